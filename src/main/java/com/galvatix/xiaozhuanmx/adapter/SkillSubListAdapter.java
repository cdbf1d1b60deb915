/*
 * Feeds a horizontal RecyclerView with the sub-skills of one skill, each shown as an icon chosen
 * by skill type, a name and a price prefixed with the yuan sign. The owner hands over the list
 * through setSkillInfos, which redraws every item, and may assign itemClickListener to learn which
 * sub-skill was tapped.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.bean.SkillBean;

import java.util.List;

import app.service.ServiceCatalog;

public class SkillSubListAdapter extends RecyclerView.Adapter<SkillSubListAdapter.SkillSubHolder> {

    public Context context;
    public List<SkillBean.ListSkillInfoBean> skillInfos;
    /**
     * Stays null unless assigned from outside; while it is null, taps on items do nothing.
     */
    public OnSkillClickListener itemClickListener;

    public interface OnSkillClickListener {
        void onSkillClick(SkillBean.ListSkillInfoBean skillInfo);
    }

    public SkillSubListAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getItemCount() {
        // Until setSkillInfos is called the count is zero, so onBindViewHolder never reads a null
        // list.
        return skillInfos == null ? 0 : skillInfos.size();
    }

    public void setSkillInfos(List<SkillBean.ListSkillInfoBean> skillInfos) {
        // The list is kept by reference, not copied, so later changes to it show up on the next
        // redraw.
        this.skillInfos = skillInfos;

        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public SkillSubHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.item_skill_sub, parent, false);
        return new SkillSubHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull SkillSubHolder holder, int position) {
        SkillBean.ListSkillInfoBean skillInfo = skillInfos.get(position);

        // ServiceCatalog maps the sub-skill's type code to an image resource for the icon.
        holder.skillIcon.setImageResource(ServiceCatalog
                .getInstance()
                .getImageByType(skillInfo.getSkill()));
        holder.skillName.setText(skillInfo.getName());
        holder.skillPrice.setText("¥" + skillInfo.getPrice());

        // The listener captures this position's bean, so a tap reports the sub-skill bound most
        // recently to this holder.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onSkillClick(skillInfo);
                }
            }
        });
    }

    public class SkillSubHolder extends RecyclerView.ViewHolder {
        public ImageView skillIcon;
        public TextView skillName;
        public TextView skillPrice;

        public SkillSubHolder(@NonNull View itemView) {
            super(itemView);
            skillIcon = itemView.findViewById(R.id.ImageView_icon);
            skillName = itemView.findViewById(R.id.TextView_name);
            skillPrice = itemView.findViewById(R.id.TextView_price);
        }
    }
}
