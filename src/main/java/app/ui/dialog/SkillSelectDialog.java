/*
 * Centered dialog that lists sub-skills in a horizontal RecyclerView. Callers supply the skill
 * list and skillIndex. Tapping an item starts an assignment: a new SkillAssignPrepare is
 * registered with ChatManager and given this dialog, skillIndex and the item's skill and price.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.adapter.SkillDialogSubListAdapter;
import com.galvatix.xiaozhuanmx.bean.SkillBean;

import java.util.List;

import event.bus.core.ChatManager;

import app.core.dialog.BaseDialog2;

import app.net.handler.SkillAssignPrepare;

public class SkillSelectDialog extends BaseDialog2 implements View.OnClickListener {

    private ImageView closeButton;
    private RecyclerView subSkillList;
    private SkillDialogSubListAdapter subSkillAdapter;

    /**
     * Passed unchanged to prepareAssign, so setSkillIndex must run before an item is tapped for
     * the intended value to be sent.
     */
    private int skillIndex;

    /**
     * Holds the last list from showSkills so that initView can apply it if the list arrives first.
     */
    private List<SkillBean.ListSkillInfoBean> skills;

    public SkillSelectDialog(Context context) {
        super(context);
    }

    @Override
    public DialogConfig createConfig() {
        DialogConfig config = new DialogConfig();
        config.setCanceledOnTouchOutside(true);
        config.setCancelable(true);
        config.setGravity(Gravity.CENTER);
        return config;
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_skill;
    }

    @Override
    public void initView() {
        closeButton = findView(R.id.ImageView_close);
        subSkillList = findView(R.id.RecyclerView_subskill);

        closeButton.setOnClickListener(this::onClick);

        subSkillAdapter = new SkillDialogSubListAdapter(context);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        subSkillList.setLayoutManager(layoutManager);
        subSkillList.setAdapter(subSkillAdapter);
        if (skills != null) {
            subSkillAdapter.setItems(skills);
        }
    }

    @Override
    public void bindListener() {
        subSkillAdapter.setOnItemClickListener(new SkillDialogSubListAdapter.SkillClickListener() {
            @Override
            public void onItemClick(SkillBean.ListSkillInfoBean skillInfo) {
                // The cast requires this dialog to be built with a MainActivity context.
                SkillAssignPrepare prepare = new SkillAssignPrepare((MainActivity) context);
                // Registered before prepareAssign runs, so ChatManager already holds this prepare
                // during that call.
                ChatManager.getInstance().setAssignPrepare(prepare);
                prepare.prepareAssign(SkillSelectDialog.this, skillIndex, skillInfo.getSkill(), skillInfo.getPrice());
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ImageView_close:
                this.dismiss();
                break;
        }
    }

    public void onIndexChanged(int newIndex) {
    }

    /**
     * Replaces the adapter's items. Callers give the list before show(), so it is kept until
     * initView has created subSkillAdapter.
     */
    public void showSkills(List<SkillBean.ListSkillInfoBean> list) {
        skills = list;
        if (subSkillAdapter != null) {
            subSkillAdapter.setItems(list);
            subSkillAdapter.notifyDataSetChanged();
        }
    }

    public void setSkillIndex(int index) {
        skillIndex = index;
    }
}
