/*
 * A two-page pager, with PaotuiFragment at index 0 and OtherFragment at index 1, is filled from
 * one of two sticky EventBus events, for either publishing a new skill or editing an existing one.
 * initData2 builds the pages first and then registers, so the sticky handlers find the fragments
 * and pager ready. editSkill (SkillDetailLoader) first collects priced skills into serviceSkills,
 * then builds skills2017 and skills2018 from the skill-list keys, pricing each through findPrice
 * with defaultPrice as the fallback. initData (SkillPublishPrepare) takes each price straight from
 * the JSON value. onDestroy drops both sticky events only when the activity is finishing, then
 * unregisters.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.SectionsPagerAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.CheckSkillBean;
import com.galvatix.xiaozhuanmx.bean.EditSkillInfo;
import com.galvatix.xiaozhuanmx.enums.DataEnum;
import com.galvatix.xiaozhuanmx.fragment.pubservice.OtherFragment;
import com.galvatix.xiaozhuanmx.fragment.pubservice.PaotuiFragment;
import com.galvatix.xiaozhuanmx.widget.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.ThreadMode;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import app.annotation.LayoutBinding;
import app.net.handler.SkillDetailLoader;
import app.net.handler.SkillPublishPrepare;

@LayoutBinding(layoutId = R.layout.activity_publish_service, title = "发布我的技能")
public class PublishServiceActivity_Bak extends BaseActivity {
    public LinearLayout parentLayout;
    /**
     * Holds two pages in the order setupPages adds them: index 0 is paotuiFragment and index 1 is
     * otherFragment.
     */
    public NoScrollViewPager viewPager;

    /**
     * 跑腿
     */
    public PaotuiFragment paotuiFragment;
    /**
     * 其他
     */
    public OtherFragment otherFragment;
    /**
     * 默认价格
     */
    public float defaultPrice;

    /**
     * 服务技能
     */
    public List<CheckSkillBean> serviceSkills = new ArrayList<>();
    /**
     * 给2017的技能赋值
     */
    public List<CheckSkillBean> skills2017 = new ArrayList<>();
    /**
     * 给2018的技能赋值
     */
    public List<CheckSkillBean> skills2018 = new ArrayList<>();


    @Override
    public void initView() {
        parentLayout = findView(R.id.LinearLayout_parent);
        viewPager = findView(R.id.ViewPager_pagers);
    }

    /**
     * 更新技能数据
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void editSkill(SkillDetailLoader loader) {
        loader.getSkillId();
        // Set before the loops below because findPrice returns defaultPrice for any skill without
        // its own price.
        defaultPrice = loader.getRecommendPrice();
        loader.getPercentage();
        // 服务技能的价钱
        for (EditSkillInfo.ListSkillInfoBean bean : loader.getSkillInfo().getListSkillInfo()) {
            // Skills are grouped by the text prefix of their decimal form. For example, 20171 is
            // kept and 30001 is dropped, and an id matching neither prefix never enters
            // serviceSkills.
            if (String.valueOf(bean.getSkill()).startsWith("2017")) {
                serviceSkills.add(new CheckSkillBean(bean.getSkill(), bean.getPrice()));
            }
            if (String.valueOf(bean.getSkill()).startsWith("2018")) {
                serviceSkills.add(new CheckSkillBean(bean.getSkill(), bean.getPrice()));
            }
        }

        // 遍历有哪些技能
        for (String key : loader.getSkillList().keySet()) {
            // This loop runs after serviceSkills is filled so that findPrice can see the priced
            // skills. Integer.parseInt throws NumberFormatException for a key that has the prefix
            // but contains non-digits or exceeds int range.
            if (key.startsWith("2017")) {
                int keyInt = Integer.parseInt(key);
                // If serviceSkills holds (20171, 12.5), key "20171" gets 12.5, while a key with no
                // match gets defaultPrice.
                skills2017.add(new CheckSkillBean(keyInt, findPrice(keyInt)));
            }
            if (key.startsWith("2018")) {
                int keyInt = Integer.parseInt(key);
                skills2018.add(new CheckSkillBean(keyInt, findPrice(keyInt)));
            }
        }

        // Date reads the value as milliseconds since the epoch.
        Date startTime = new Date(loader.getSkillInfo().getTimestart());
        Date endTime = new Date(loader.getSkillInfo().getTimeend());
        String des = loader.getSkillInfo().getDes();
        loader.getSkillInfo().getType();
        // The fragment fields are written directly, which relies on setupPages having already
        // created the fragments. If the type matches neither state, the title and current page
        // stay as they were.
        if (loader.getSkillInfo().getType() == DataEnum.ORDER_PAOTUI.getState()) {
            setTitleText("修改跑腿技能");
            paotuiFragment.startTime = startTime;
            paotuiFragment.endTime = endTime;
            paotuiFragment.description = des;
            viewPager.setCurrentItem(0);
        }
        if (loader.getSkillInfo().getType() == DataEnum.ORDER_HELP.getState()) {
            setTitleText("修改其他技能");
            otherFragment.startTime = startTime;
            otherFragment.endTime = endTime;
            otherFragment.description = des;
            viewPager.setCurrentItem(1);
        }

    }

    /**
     * 初始化数据
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void initData(SkillPublishPrepare prepare) {
        defaultPrice = prepare.getRecommendPrice();
        prepare.getPercentage();

        // 遍历有哪些技能
        JSONObject skills = prepare.getSkillList();
        // Each price is the key's JSON value parsed as a float, and a non-numeric value makes
        // Float.parseFloat throw. Keys with other prefixes are skipped.
        for (String key : skills.keySet()) {
            if (key.startsWith("2017")) {
                skills2017.add(new CheckSkillBean(
                        Integer.parseInt(key),
                        Float.parseFloat(skills.getString(key))));
            }
            if (key.startsWith("2018")) {
                skills2018.add(new CheckSkillBean(
                        Integer.parseInt(key),
                        Float.parseFloat(skills.getString(key))));
            }
        }

        // Skill type 386 selects page 0 and 387 selects page 1. Any other value leaves the title
        // and page unchanged.
        if (prepare.getSkillType() == 386) {
            DataEnum.ORDER_PAOTUI.getState();
            setTitleText("发布跑腿技能");
            viewPager.setCurrentItem(0);
        }
        if (prepare.getSkillType() == 387) {
            DataEnum.ORDER_HELP.getState();
            setTitleText("发布其他技能");
            viewPager.setCurrentItem(1);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Sticky events are removed only when finishing, so an instance recreated after a
        // configuration change receives them again at register.
        SkillPublishPrepare prepareEvent = EventBus.getDefault().getStickyEvent(SkillPublishPrepare.class);
        if (prepareEvent != null && isFinishing()) {
            EventBus.getDefault().removeStickyEvent(prepareEvent);
        }
        SkillDetailLoader loaderEvent = EventBus.getDefault().getStickyEvent(SkillDetailLoader.class);
        if (loaderEvent != null && isFinishing()) {
            EventBus.getDefault().removeStickyEvent(loaderEvent);
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Creates fresh fragment instances on every call and replaces the fields that the event
     * handlers write to.
     */
    public final void setupPages() {
        ArrayList<Fragment> pages = new ArrayList<>();
        paotuiFragment = new PaotuiFragment();
        otherFragment = new OtherFragment();

        paotuiFragment.setType(DataEnum.ORDER_PAOTUI.getState());
        otherFragment.setType(DataEnum.ORDER_HELP.getState());

        pages.add(paotuiFragment);
        pages.add(otherFragment);
        String[] adapterTitles = {"跑腿", "其他"};
        viewPager.setCurrentItem(0);
        // A limit of 2 keeps both pages alive while the other one is shown.
        viewPager.setOffscreenPageLimit(2);
        SectionsPagerAdapter adapter = new SectionsPagerAdapter(getSupportFragmentManager(), pages, adapterTitles);
        viewPager.setAdapter(adapter);
    }

    /**
     * Searches linearly and returns the price of the first bean whose type equals skillId, so the
     * first one wins among duplicates. With no match it returns defaultPrice, which must already
     * be set.
     */
    public final float findPrice(int skillId) {
        for (CheckSkillBean bean : serviceSkills) {
            if (skillId == bean.getType()) {
                return bean.getPrice();
            }
        }
        return defaultPrice;
    }


    @Override
    public void initData2() {
        // Sticky events already posted are delivered at register, and the handlers write to the
        // fragments and pager, so setupPages must run first.
        setupPages();
        EventBus.getDefault().register(this);
    }
}
