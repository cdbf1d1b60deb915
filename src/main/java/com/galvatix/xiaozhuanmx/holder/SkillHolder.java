/*
 * Holds the views of one skill list item and, once per holder, sets up two nested horizontal
 * lists, for sub-skills and for photos, each with its own adapter. Because the layout managers and
 * adapters are already attached here, binding code only has to feed data to subSkillAdapter and
 * photoAdapter.
 */
package com.galvatix.xiaozhuanmx.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.PhotoListAdapter;
import com.galvatix.xiaozhuanmx.adapter.SkillSubListAdapter;

public class SkillHolder extends RecyclerView.ViewHolder {

    public ImageView sexIcon;
    public TextView nickText;
    public TextView userLabelText;
    public TextView statsText;
    public TextView serviceTimeText;
    public RecyclerView subSkillList;
    public TextView descriptionText;
    public RecyclerView photoList;
    public TextView takeOrderText;

    /**
     * Each holder owns its two nested adapters, and they are kept for as long as the holder is
     * reused.
     */
    public SkillSubListAdapter subSkillAdapter;
    public PhotoListAdapter photoAdapter;

    /**
     * The context builds both nested adapters and their layout managers; every view id is looked
     * up inside itemView.
     */
    public SkillHolder(Context context, @NonNull View itemView) {
        super(itemView);
        sexIcon = itemView.findViewById(R.id.ImageView_sex);
        nickText = itemView.findViewById(R.id.TextView_nick);
        userLabelText = itemView.findViewById(R.id.TextView_userLabel);
        statsText = itemView.findViewById(R.id.TextView_stats);
        serviceTimeText = itemView.findViewById(R.id.TextView_service_time);
        subSkillList = itemView.findViewById(R.id.RecyclerView_subskill);
        descriptionText = itemView.findViewById(R.id.TextView_description);
        photoList = itemView.findViewById(R.id.RecyclerView_photos);
        takeOrderText = itemView.findViewById(R.id.TextView_take_order);

        //子技能
        subSkillAdapter = new SkillSubListAdapter(context);
        // Horizontal and not reversed, so sub-skills run left to right in a single row.
        LinearLayoutManager subSkillManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        subSkillList.setLayoutManager(subSkillManager);
        subSkillList.setAdapter(subSkillAdapter);
        // Only the sub-skill list opts out of nested scrolling, so it takes no part in the
        // parent's scroll handling; the photo list keeps the default.
        subSkillList.setNestedScrollingEnabled(false);

        //图片
        photoAdapter = new PhotoListAdapter(context);
        LinearLayoutManager photoManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        photoList.setLayoutManager(photoManager);
        photoList.setAdapter(photoAdapter);
    }
}
