package event.bus.core;

import com.galvatix.xiaozhuanmx.bean.OrderInfo;
import com.galvatix.xiaozhuanmx.bean.PointGoodsBean;
import com.galvatix.xiaozhuanmx.bean.PublishArrivingOrderBean;
import com.galvatix.xiaozhuanmx.bean.ServiceDetailBean;

import org.greenrobot.eventbus.EventBus;

import app.net.handler.AddressManager;
import app.net.handler.OrderPreparer;
import app.net.handler.QuestionLoader;
import app.net.handler.SkillAssignPrepare;
import app.net.handler.SkillDetailLoader;
import app.net.handler.SkillPublishPrepare;

/**
 * Hands data to the screen that is opened next. Each call posts a sticky event on the default
 * EventBus, because that screen registers only after the post; it takes the event and removes it.
 */
public class ChatManager {

    private static final ChatManager instance = new ChatManager();

    public static ChatManager getInstance() {
        return instance;
    }

    private void postSticky(Object event) {
        EventBus.getDefault().postSticky(event);
    }

    /** A prepared new order, for PublishOrderActivity. */
    public void submit(OrderPreparer preparer) {
        postSticky(preparer);
    }

    /** An order to publish again, for PublishOrderActivity. */
    public void republishOrder(OrderInfo orderInfo) {
        postSticky(orderInfo);
    }

    /** The skill to assign an order to, for PublishOrderActivity. */
    public void setAssignPrepare(SkillAssignPrepare prepare) {
        postSticky(prepare);
    }

    /** The goods to show in GoodsDetailActivity. */
    public void sendGoods(PointGoodsBean goods) {
        postSticky(goods);
    }

    /** The order whose card the conversation with its receiver shows. */
    public void removeMsgLimit(PublishArrivingOrderBean order) {
        postSticky(order);
    }

    /** The order whose card the conversation with its publisher shows. */
    public void setCurrentOrder(OrderInfo order) {
        postSticky(order);
    }

    /** The address list, for the add/edit address and contact screens. */
    public void setAddressManager(AddressManager manager) {
        postSticky(manager);
    }

    /** The publish prices, for PublishServiceActivity. */
    public void onSkillPrepared(SkillPublishPrepare prepare) {
        postSticky(prepare);
    }

    /** The skill being edited, for PublishServiceActivity. */
    public void setSkillLoader(SkillDetailLoader loader) {
        postSticky(loader);
    }

    /** The after-sale detail, for ReceiverFeedbackActivity. */
    public void setServiceDetail(ServiceDetailBean detail) {
        postSticky(detail);
    }

    /** The test questions, for AuthTestActivity, which the loader opens once they arrive. */
    public void post(QuestionLoader loader) {
        postSticky(loader);
    }
}
