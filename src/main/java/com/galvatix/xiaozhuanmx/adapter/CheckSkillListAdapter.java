/*
 * Lets the user pick up to three service skills from a RecyclerView list and set a price for each
 * picked one, showing the income left after calcIncome's charge. Selection is stored in
 * checkedStates, a Boolean list indexed in step with skillList. toggleItem and updateCheck change
 * that list and report to the SelectionListener whether any skill is selected. The context must be
 * a PublishServiceActivity, which supplies the pricing values and the skills that start
 * preselected. setListener must come before setSkillList, because binding can apply a default
 * selection that reaches the listener.
 */
package com.galvatix.xiaozhuanmx.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.PublishServiceActivity;
import com.galvatix.xiaozhuanmx.bean.CheckSkillBean;
import com.galvatix.xiaozhuanmx.enums.DataEnum;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import app.service.ServiceCatalog;
import app.ui.dialog.PriceInputDialog2;
import app.util.ToastUtils;

public class CheckSkillListAdapter extends RecyclerView.Adapter<CheckSkillListAdapter.SkillViewHolder> {
    public List<CheckSkillBean> skillList;
    /** 保存每个的选中状态 */
    public List<Boolean> checkedStates = new ArrayList<>();
    /** Positions whose default selection has already been applied */
    private final Set<Integer> defaultsApplied = new HashSet<>();

    public Context context;

    public PublishServiceActivity activity;

    public SelectionListener listener;

    public CheckSkillListAdapter(Context context) {
        this.context = context;
        // Throws ClassCastException if the context is not a PublishServiceActivity.
        this.activity = (PublishServiceActivity) context;
    }

    @Override
    public int getItemCount() {
        return skillList == null ? 0 : skillList.size();
    }

    @NonNull
    @Override
    public SkillViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.item_check_skill, parent, false);

        return new SkillViewHolder(view);
    }

    public void setSkillList(List<CheckSkillBean> skillList) {
        this.skillList = skillList;

        // One false entry is appended per skill, so index i of checkedStates matches position i of
        // skillList.
        for (int i=0; i<this.skillList.size(); i++)
            checkedStates.add(false);   // set default values
        notifyDataSetChanged();
    }

    public void setListener(SelectionListener listener) {
        this.listener = listener;
    }

    /**
     * Each bind redraws the row from checkedStates and attaches the click handlers again. At the
     * end, a skill the activity already contains is checked once per position: defaultsApplied.add
     * returns false after the first time, so a skill the user unchecked is not checked again when
     * its row is rebound.
     */
    @Override
    public void onBindViewHolder(@NonNull SkillViewHolder holder, int position) {
        final CheckSkillBean skill = skillList.get(position);
        if (skill == null) return;

        final int pos = position;   // constant

        // configure views
        holder.iconView.setImageResource(ServiceCatalog.getInstance().getImageByType(skill.getType()));
        holder.nameView.setText(ServiceCatalog.getInstance().getLabelByType(skill.getType()));

        // configure check box views
        // 不允许点击
        holder.checkBox.setClickable(false);
        holder.checkBox.setFocusable(false);
        holder.checkBox.setFocusableInTouchMode(false);
        holder.checkBox.setChecked(checkedStates.get(position));
        // The checkbox only mirrors the stored state; taps are handled by checkParent's listener,
        // so the box cannot change itself out of step with checkedStates.
        holder.checkBox.setEnabled(false);

        // INVISIBLE keeps the row height steady whether or not the price and income lines show.
        int rowVisibility = checkedStates.get(position) ? View.VISIBLE : View.INVISIBLE;
        ((View)holder.priceView.getParent()).setVisibility(rowVisibility);
        ((View)holder.incomeView.getParent()).setVisibility(rowVisibility);
        if (checkedStates.get(position)) {
            holder.priceView.setText("￥" + skill.getPrice());
            holder.incomeView.setText("￥" + calcIncome(skill.getPrice()));
        }
        // Each bind shows price and income only for checked items, not clickable. toggleItem reveals them
        // when an item becomes checked.
        holder.priceView.setClickable(false);
        // check click
        holder.checkParent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleItem(holder, skill, pos);
            }
        });
        // price input dialog
        ((View)holder.priceView.getParent().getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (((View)holder.priceView.getParent()).
                        getVisibility() != View.VISIBLE)
                    return;

                // 拿快递时不能改价
                if (skill.getType() == DataEnum.SUB_TYPE_RUN_COURIER.getState()) {
                    ToastUtils.showToast("拿快递不允许修改低价");
                    return;
                }
                String title = ServiceCatalog.getInstance().getLabelByType(skill.getType()) + "定价";

                // The dialog gets the activity's fixed and default prices and is seeded with the
                // skill's current price. On confirm the price is stored in the bean, so
                // getSelectedSkills and later binds use it.
                PriceInputDialog2 dialog = new PriceInputDialog2(context, title, activity.getFixedPrice(), activity.getDefaultPrice(), new PriceInputDialog2.PriceListener() {

                    @Override
                    public void onPriceConfirmed(float price) {
                        skill.setPrice(price);
                        holder.priceView.setText("￥" + price);
                        holder.incomeView.setText("￥" + calcIncome(price));
                    }
                });
                dialog.setPriceText(skill.getPrice());
                dialog.show();
            }
        });

        // default selected
        if (activity.containsSkill(skill) && defaultsApplied.add(position) && !isChecked(position))
            toggleItem(holder, skill, position);
    }

    /**
     * Unchecking always succeeds and hides price and income. Checking is refused with a toast once
     * three skills are checked; otherwise it shows the current price and its income, e.g. a price
     * of 10 with a fixed-price value of 0.2 shows an income of ￥8.0.
     */
    public final void toggleItem(SkillViewHolder holder, CheckSkillBean skill, int position) {
        if (isChecked(position)) {
            updateCheck(holder.checkBox, position, false);

            ((View)holder.priceView.getParent()).setVisibility(View.INVISIBLE);
            ((View)holder.incomeView.getParent()).setVisibility(View.INVISIBLE);
            holder.priceView.setClickable(false);
        }
        else {
            if(getCheckedCount() >= 3){
                ToastUtils.showToast(" 最多只能选择3个技能");
                return;
            }

            updateCheck(holder.checkBox, position, true);

            ((View)holder.priceView.getParent()).setVisibility(View.VISIBLE);
            ((View)holder.incomeView.getParent()).setVisibility(View.VISIBLE);
            // 设置低价和收益
            float price = skill.getPrice();

            holder.priceView.setText("￥" + price);
            holder.incomeView.setText("￥" + calcIncome(price));
        }
    }

    /** 更新每个状态，并汇报给监听者 */
    public final void updateCheck(CheckBox checkBox, int position, boolean check) {
        // The limit is tested here as well, so callers that reach updateCheck without toggleItem
        // still cannot check a fourth skill. The listener is called without a null check, so it
        // must be set before the first call.
        if (check && getCheckedCount() >= 3) {
            ToastUtils.showToast(" 最多只能选择3个技能");
            return;
        }
        checkedStates.set(position, check); 	// 保存点击后的状态[选中、未选中]
        checkBox.setChecked(check);
        // After each change the listener gets onSkillsSelected while at least one skill is checked
        // and onSkillsCleared once the count drops to zero.
        if (getCheckedCount() > 0) listener.onSkillsSelected();
        else listener.onSkillsCleared();
    }

    /**
     * Walks skillList and checkedStates by the same index and collects the checked skills in list
     * order, skipping null entries.
     */
    public List<CheckSkillBean> getSelectedSkills() {
        List<CheckSkillBean> list = new ArrayList<>();
        for(int i=0; i<skillList.size(); i++) {
            boolean checked = checkedStates.get(i);
            CheckSkillBean skill = skillList.get(i);
            if (checked && skill != null)
                list.add(skill);
        }

        return list;
    }

    public final boolean isChecked(int position){
        return checkedStates.get(position);
    }

    public class SkillViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout checkParent;
        public ImageView iconView;
        public TextView nameView;
        public CheckBox checkBox;
        public TextView priceView;
        public TextView incomeView;

        public SkillViewHolder(@NonNull View itemView) {
            super(itemView);

            checkParent = itemView.findViewById(R.id.FrameLayout_check_parent);
            iconView = itemView.findViewById(R.id.ImageView_icon);
            nameView = itemView.findViewById(R.id.TextView_name);
            checkBox = itemView.findViewById(R.id.CheckBox_isChecked);
            priceView = itemView.findViewById(R.id.TextView_price);
            incomeView = itemView.findViewById(R.id.TextView_income);
        }
    }

    public interface SelectionListener {
        void onSkillsSelected();
        void onSkillsCleared();
    }

    /**
     * Subtracts price times activity.getFixedPrice() from the price and rounds the result to two
     * decimals: a price of 10 with 0.2 gives a charge of 2 and an income of 8.0. Locale.US forces
     * a '.' separator, so Float.parseFloat can read the formatted text.
     */
    public final float calcIncome(float price) {
        // 收益 = 定价 - 定价 * 费率
        float charge = activity.getFixedPrice() * price;
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Float.parseFloat(df.format(price - charge));
    }

    /**
     * 获取选中的服务技能数量
     */
    public int getCheckedCount() {
        int count = 0;
        // 获取经过：点击事件处理后的状态[选中、未选中]
        for (int i = 0; i < checkedStates.size(); i++) {
            boolean state = checkedStates.get(i);
            if (state)
                count++;    // 如果选中，则更新选中数
        }
        return count;
    }

}
