/*
 * Lists a user's goods history, one row per UserGoodsBean, showing its name, creation time, points
 * with the 积分 suffix and an icon loaded by Glide. Views are looked up once per inflated row and
 * cached in a GoodsHistoryHolder stored in the view's tag.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.UserGoodsBean;

import java.util.List;

import com.bumptech.glide.Glide;

public class UserGoodsHistoryListAdapter extends BaseAdapter {
    public Context context;
    public List<UserGoodsBean> goodsList;

    /**
     * @param context 上下文对象
     * @param goodsList 商品列表
     */
    public UserGoodsHistoryListAdapter(Context context, List<UserGoodsBean> goodsList) {
        this.context = context;
        this.goodsList = goodsList;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so the list view asks getView and getItem for no entries.
        return goodsList == null ? 0 : goodsList.size();
    }

    @Override
    public Object getItem(int position) { return goodsList.get(position); }

    @Override
    public long getItemId(int position) { return position; }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GoodsHistoryHolder holder;

        if (convertView == null) {
            holder = new GoodsHistoryHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_user_goods_history, null);
            holder.nameText = convertView.findViewById(R.id.TextView_name);
            holder.timeText = convertView.findViewById(R.id.TextView_time);
            holder.pointText = convertView.findViewById(R.id.TextView_point);
            holder.iconImage = convertView.findViewById(R.id.ImageView_icon);
            convertView.setTag(holder);
        } else {
            holder = (GoodsHistoryHolder) convertView.getTag();
        }

        UserGoodsBean goodsBean = goodsList.get(position);
        holder.nameText.setText(goodsBean.getName());
        holder.timeText.setText(goodsBean.getCreateTime());
        // Points are shown as the number followed by 積分 written as 积分; for example, 50 becomes
        // "50积分".
        holder.pointText.setText(goodsBean.getPoints() + "积分");

        // Any exception thrown while starting the image load is logged and swallowed, so the row
        // still shows its text even when the icon cannot load.
        try {
            Glide.with(context).load(goodsBean.getIcon()).into(holder.iconImage);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * Holds one row's child views; because it is stored in the row view's tag, recycled rows skip
     * the findViewById lookups.
     */
    public class GoodsHistoryHolder {
        public TextView timeText;
        public ImageView iconImage;
        public TextView nameText;
        public TextView pointText;
    }

}
