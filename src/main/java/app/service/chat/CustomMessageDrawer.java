/*
 * Draws custom chat messages in the Tencent IM UI by decoding the JSON payload of the message's
 * custom element and choosing a layout from its integer type field. Type 1001 inflates a
 * full-width warning row showing the message content. Type 1002 inflates a full-width order card
 * with info text, the total price and a button that opens the order detail page. Non-custom
 * messages and other types add no view, and any exception during parsing or inflating is printed
 * and swallowed.
 */
package app.service.chat;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.OrderDetailActivity;
import com.galvatix.xiaozhuanmx.bean.im.CustomOrderMessage;
import com.galvatix.xiaozhuanmx.bean.im.CustomWarnMessage;
import com.tencent.imsdk.v2.V2TIMCustomElem;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.ICustomMessageViewGroup;
import com.tencent.qcloud.tim.uikit.modules.chat.layout.message.holder.IOnCustomMessageDrawListener;
import com.tencent.qcloud.tim.uikit.modules.message.MessageInfo;
import com.wei.android.lib.colorview.view.ColorButton;

import app.json.JsonUtils;
import app.ui.util.ViewUtils;

public class CustomMessageDrawer implements IOnCustomMessageDrawListener {

    /**
     * Used for inflating layouts and, when the order button is clicked, cast to Activity, so the
     * order button only works when this is an Activity.
     */
    public Context context;

    public CustomMessageDrawer(Context context) {
        this.context = context;
    }

    @Override
    public void onDraw(ICustomMessageViewGroup parent, MessageInfo msgInfo) {
        // Only custom messages carry the JSON payload handled below; any other message returns
        // before a view is added.
        if (msgInfo.getMsgType() != MessageInfo.MSG_TYPE_CUSTOM)
            return;

        V2TIMCustomElem customElem = msgInfo.getTimMessage().getCustomElem();
        try {
            // The bytes are decoded with the platform default charset. The JSON is then parsed
            // twice: once to read the type, and again into the matching message class.
            String elemStr = new String(customElem.getData());
            int type = JsonUtils.parseObject(elemStr).getIntValue("type");
            switch (type) {
                case 1001:
                    CustomWarnMessage customWarnMessage = JsonUtils.parseObject(elemStr, CustomWarnMessage.class);
                    // Inflating with a null root discards the root layout params from the XML, so
                    // full-width params are set in code before the view is added.
                    View warnView = LayoutInflater.from(context).inflate(R.layout.item_message_warn, null);
                    ViewGroup.LayoutParams layoutParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    layoutParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    warnView.setLayoutParams(layoutParam);
                    parent.addMessageItemView(warnView);
                    TextView msgTV = warnView.findViewById(R.id.TextView_msg);
                    msgTV.setText(customWarnMessage.getContent());
                    break;
                case 1002:
                    //订单消息
                    CustomOrderMessage orderMessage = JsonUtils.parseObject(elemStr, CustomOrderMessage.class);
                    View orderView = LayoutInflater.from(context).inflate(R.layout.view_chat_order, null);
                    ViewGroup.LayoutParams orderParam = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    orderParam.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    orderView.setLayoutParams(orderParam);
                    parent.addMessageItemView(orderView);

                    ImageView iconIV = orderView.findViewById(R.id.ImageView_icon);
                    TextView contentTV = orderView.findViewById(R.id.TextView_content);
                    TextView priceTV = orderView.findViewById(R.id.TextView_price);
                    ColorButton orderBtn = orderView.findViewById(R.id.ColorButton_view);


                    // When info is null, the content text keeps whatever the layout defines.
                    if (orderMessage.getInfo() != null)
                        contentTV.setText(orderMessage.getInfo());
                    // The string form of the total price follows a yuan sign, so a priceAll of 30
                    // is shown as ￥30.
                    priceTV.setText("￥" + orderMessage.getPriceAll());

                    orderBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The anonymous listener captures orderMessage, which is effectively
                            // final, and opens the detail page for its order id.
                            OrderDetailActivity.startPage((Activity) context, orderMessage.getOrderId());
                        }
                    });

                    ViewUtils.setAlpha(orderBtn, 0.5f);
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            // Malformed JSON or a failing field access only prints the trace. Because the view is
            // added before its fields are set, a failure can leave an empty or partly filled row.
            e.printStackTrace();
        }

    }
}
