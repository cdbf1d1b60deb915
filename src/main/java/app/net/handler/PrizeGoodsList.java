/*
 * Holds a list of prize goods, exposed through getPrizeGoods; nothing here loads or fills it.
 */
package app.net.handler;

import com.galvatix.xiaozhuanmx.bean.PrizeGoodsBean;

import java.util.List;

import app.base.LoadingHelper;

public class PrizeGoodsList extends LoadingHelper {
    public List<PrizeGoodsBean> prizeGoods;

    protected PrizeGoodsList() {
        super(null);
    }

    public List<PrizeGoodsBean> getPrizeGoods() {
        return prizeGoods;
    }
}
