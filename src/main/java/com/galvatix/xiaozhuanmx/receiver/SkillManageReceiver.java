/*
 * Reloads the skill list. sendSkillManageBroadcast sends a type 100 broadcast, and the receiver
 * answers it by calling reloadSkills on the SkillManageActivity it holds.
 */
package com.galvatix.xiaozhuanmx.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.galvatix.xiaozhuanmx.activity.SkillManageActivity;

public class SkillManageReceiver extends BroadcastReceiver {

    public SkillManageActivity activity;

    public SkillManageReceiver(SkillManageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A missing type extra defaults to 0, which matches no branch.
        int type = intent.getIntExtra("type", 0);
        if (type == 100) {
            activity.reloadSkills();
        }
    }

    public static void sendSkillManageBroadcast(Context context) {
        Intent intent = new Intent();
        intent.setAction("com.xiaozhuan.SkillManageReceiver");
        intent.putExtra("type", 100);
        context.sendBroadcast(intent);
    }

}
