/*
 * Binds SkillBean offers into item_skill rows that each hold two nested horizontal RecyclerViews:
 * a SkillSubListAdapter for the offer's sub-skills and a PhotoListAdapter for its images. The
 * nested lists and their adapters are built once per inflated row and kept in a SkillViewHolder on
 * the view's tag, so later binds only hand them new data. Tapping the take-order text opens a
 * SkillSelectDialog for the offer unless its uid equals the user id stored in UserPrefs.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.SkillBean;

import java.util.ArrayList;
import java.util.List;

import app.common.ColorHelper;
import app.ui.dialog.SkillSelectDialog;
import app.prefs.UserPrefs;
import app.util.ToastUtils;

/**
 * 技能列表适配器
 */
public class SkillListAdapter extends BaseAdapter{

    public Context context;
    public List<SkillBean> items;

    public SkillListAdapter(Context context, List<SkillBean> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SkillViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_skill, null);
            viewHolder = new SkillViewHolder();
            viewHolder.sexView = convertView.findViewById(R.id.ImageView_sex);
            viewHolder.nickView = convertView.findViewById(R.id.TextView_nick);
            viewHolder.userLabelView = convertView.findViewById(R.id.TextView_userLabel);
            viewHolder.statsView = convertView.findViewById(R.id.TextView_stats);
            viewHolder.serviceTimeView = convertView.findViewById(R.id.TextView_service_time);
            viewHolder.subSkillList = convertView.findViewById(R.id.RecyclerView_subskill);
            viewHolder.descriptionView = convertView.findViewById(R.id.TextView_description);
            viewHolder.photosList = convertView.findViewById(R.id.RecyclerView_photos);
            viewHolder.takeOrderView = convertView.findViewById(R.id.TextView_take_order);

            // Each inflated row owns its own sub-skill adapter, laid out horizontally, and nested
            // scrolling is turned off so this strip does not take part in nested scrolling with
            // its parent.
            viewHolder.subSkillAdapter = new SkillSubListAdapter(context);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            viewHolder.subSkillList.setLayoutManager(layoutManager);
            viewHolder.subSkillList.setAdapter(viewHolder.subSkillAdapter);
            viewHolder.subSkillList.setNestedScrollingEnabled(false);

            // The photo strip gets its own horizontal adapter in the same way, built once per
            // inflated row.
            viewHolder.photoAdapter = new PhotoListAdapter(context);
            LinearLayoutManager photoLayoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
            viewHolder.photosList.setLayoutManager(photoLayoutManager);
            viewHolder.photosList.setAdapter(viewHolder.photoAdapter);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (SkillViewHolder) convertView.getTag();
        }

        final SkillBean skill = items.get(position);
        // Sex codes 0, 1 and 2 pick the neutral, boy and girl icons.
        switch (skill.getSex()) {
            case 0:
                viewHolder.sexView.setImageResource(R.mipmap.ic_commn);
                break;
            case 1:
                viewHolder.sexView.setImageResource(R.mipmap.ic_boy);
                break;
            case 2:
                viewHolder.sexView.setImageResource(R.mipmap.ic_girl);
                break;
        }

        viewHolder.nickView.setText(skill.getUserName());

        viewHolder.userLabelView.setText(skill.getOfficialAuthName());
        // ColorHelper colours the auth label according to the officialAuth value.
        ColorHelper.getInstance().applyAuthColor(viewHolder.userLabelView, skill.getOfficialAuth());

        // A zero browse count drops that half of the line: 0 views and 5 orders show as 5人已下单,
        // while 12 views and 5 orders show as 12人已看过  |  5人已下单.
        if (skill.getBrowseCount() == 0) {
            viewHolder.statsView.setText(skill.getOrderCount() + "人已下单");
        } else {
            viewHolder.statsView.setText(skill.getBrowseCount() + "人已看过  |  " + skill.getOrderCount() + "人已下单");
        }

        viewHolder.serviceTimeView.setText(skill.getTimeStart() + " 至 " + skill.getTimeEnd());

        viewHolder.descriptionView.setText(skill.getDes());

        viewHolder.takeOrderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The offer's uid is compared with the stored user id parsed as an int, so on the
                // user's own offer only a toast appears and no dialog opens.
                if (skill.getUid() == Integer.parseInt(UserPrefs.getInstance().getUserId())) {
                    ToastUtils.showToast("不能向自己下单");
                    return;
                }
                // 接单
                SkillSelectDialog dialog = new SkillSelectDialog(context);
                // Before it is shown, the dialog gets the full sub-skill list, the offer id and
                // the offer type, and the type preselects the matching skill.
                dialog.showSkills(skill.getListSkillInfo());
                dialog.setSkillIndex(skill.getId());
                dialog.onIndexChanged(skill.getType()); // 选择技能
                dialog.show();
            }
        });

        // Sub-skill data is pushed to the nested adapter; a null list gives an empty one.
        if (skill.getListSkillInfo() != null) {
            viewHolder.subSkillAdapter.setSkillInfos(skill.getListSkillInfo());
        } else {
            viewHolder.subSkillAdapter.setSkillInfos(new ArrayList<>());
        }

        // With no images, the photo list's parent container is hidden. Otherwise the container is
        // made visible again, which recycled rows that were hidden need, and the adapter gets the
        // image list.
        if (skill.getImgs() == null || skill.getImgs().size() == 0) {
            ((View)viewHolder.photosList.getParent()).setVisibility(View.GONE);
        } else {
            ((View)viewHolder.photosList.getParent()).setVisibility(View.VISIBLE);
            viewHolder.photoAdapter.setPhotos(skill.getImgs());
        }

        return convertView;
    }

    /**
     * Besides the row's views, the holder keeps the nested adapters, so a recycled row reuses them
     * instead of creating new ones.
     */
    public class SkillViewHolder {
        public ImageView sexView;
        public TextView nickView;
        public TextView userLabelView;
        public TextView statsView;
        public TextView serviceTimeView;
        public TextView descriptionView;
        public TextView takeOrderView;

        public RecyclerView subSkillList;
        public RecyclerView photosList;

        public SkillSubListAdapter subSkillAdapter;
        public PhotoListAdapter photoAdapter;
    }
}
