/*
 * Keeps the screen on and registers for a sticky PrizeGoodsList event, from whose prize list it
 * builds a PrizeIconDialog. The dialog's listener does nothing on success, while on failure it
 * shows a network toast and closes the activity. The sticky list is cleared only when the activity
 * is really finishing.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.view.WindowManager;

import app.ui.dialog.PrizeIconDialog;
import app.annotation.LayoutBinding;
import app.net.handler.PrizeGoodsList;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.PrizeGoodsBean;

import java.util.List;

import app.util.ToastUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@LayoutBinding(layoutId = R.layout.activity_lottery, title = "积分抽奖")
public class LotteryActivity extends BaseActivity {

    @Override
    public void initView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PrizeGoodsList  prizeGoodsList = EventBus.getDefault().getStickyEvent(PrizeGoodsList.class);
        if (prizeGoodsList != null && isFinishing())
            EventBus.getDefault().removeStickyEvent(prizeGoodsList);
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky delivery means a list posted before this screen opened arrives as soon as initData2
     * registers, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onInit(PrizeGoodsList prizeGoodsList) {
        List<PrizeGoodsBean> prizeGoodsBeanList = prizeGoodsList.getPrizeGoods();
        // 创建奖品图标界面
        PrizeIconDialog prizeIconDialog = new PrizeIconDialog(context, prizeGoodsBeanList,
                new PrizeIconDialog.PrizeIconListener() {
                    @Override
                    public void onSuccess() {

                    }

                    @Override
                    public void onFailure() {
                        ToastUtils.showToast("网络连接失败");
                        LotteryActivity.this.finish();
                    }
        });
    }

    @Override
    public void initData2() {
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // The keep-on flag applies only to this activity's window, so it lasts only as long as
        // that window.
        EventBus.getDefault().register(this);

    }
}
