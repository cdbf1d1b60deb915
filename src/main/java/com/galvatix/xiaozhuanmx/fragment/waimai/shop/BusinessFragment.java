/*
 * Shows the shop's business page inside ShopActivity: onCreateView inflates a fixed layout and
 * passes it to initViews, which only re-reads the hosting activity. The fragment holds no data of
 * its own and starts no loading, so nothing is added to the view beyond the inflated layout.
 */
package com.galvatix.xiaozhuanmx.fragment.waimai.shop;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.waimai.ShopActivity;
import com.galvatix.xiaozhuanmx.base.BaseSupportFragment;

public class BusinessFragment extends BaseSupportFragment implements View.OnClickListener {

    public ShopActivity shopActivity;
    public Context context;

    /**
     * ---------------------------------------- 公共方法 ----------------------------------------
     */
    public static BusinessFragment newInstance() {
        Bundle args = new Bundle();
        BusinessFragment fragment = new BusinessFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        context = activity;
        // The cast requires the host to be a ShopActivity; attaching to any other activity throws
        // ClassCastException here.
        shopActivity = (ShopActivity) activity;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    /**
     * ---------------------------------------- 生命周期 ----------------------------------------
     */


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_waimai_shop_business, container, false);
        initViews(view);

        return view;
    }


    @Override
    public void onDestroyView2() {
        super.onDestroyView2();
    }

    public final void initViews(View view) {
        shopActivity = (ShopActivity) getActivity();
        getContext();

    }

    /**
     * ---------------------------------------- Activity ----------------------------------------
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
