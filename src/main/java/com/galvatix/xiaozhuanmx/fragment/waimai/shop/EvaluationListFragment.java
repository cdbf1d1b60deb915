/*
 * Lists shop reviews under a rating bar. onAttach and initViews both record the ShopActivity host
 * and its context. onCreateView then looks up the two views, fixes the rating at 3, and wires a
 * vertical EvaluationListAdapter over the evaluations list. It fills that list with ten
 * EvaluationBean entries built from indexes 0 to 9. Nothing is loaded from outside; the entries
 * come only from that loop.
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
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.waimai.ShopActivity;
import com.galvatix.xiaozhuanmx.adapter.waimai.EvaluationListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseSupportFragment;
import com.galvatix.xiaozhuanmx.bean.waimai.EvaluationBean;

import java.util.ArrayList;
import java.util.List;

import me.zhanghai.android.materialratingbar.MaterialRatingBar;

public class EvaluationListFragment extends BaseSupportFragment implements View.OnClickListener {

    public ShopActivity shopActivity;
    public Context context;
    public MaterialRatingBar ratingBar;
    public RecyclerView evaluationList;
    /**
     * Created once per fragment instance; onCreateView appends to it without clearing it first, so
     * each new view adds ten more entries.
     */
    public List<EvaluationBean> evaluations = new ArrayList<>();
    public EvaluationListAdapter adapter;

    /**
     * ---------------------------------------- 公共方法 ----------------------------------------
     */
    public static EvaluationListFragment newInstance() {
        Bundle args = new Bundle();
        EvaluationListFragment fragment = new EvaluationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        context = activity;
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
        View view = inflater.inflate(R.layout.fragment_waimai_shop_evaluation_list, container, false);
        // Must run before the lines below, which use ratingBar and evaluationList; initViews is
        // what looks them up, and until then they are null.
        initViews(view);

        ratingBar.setRating(3);

        adapter = new EvaluationListAdapter(context, evaluations);
        // The false argument keeps normal top-to-bottom order rather than reversing the layout.
        LinearLayoutManager manager = new LinearLayoutManager(context,
                LinearLayoutManager.VERTICAL, false);
        evaluationList.setLayoutManager(manager);
        evaluationList.setAdapter(adapter);

        for (int i = 0; i < 10; i++) {
            evaluations.add(new EvaluationBean(i));
        }

        // The list was filled after the adapter was set, so this call is what makes the
        // RecyclerView rebind and show the ten rows.
        adapter.notifyDataSetChanged();


        return view;
    }


    @Override
    public void onDestroyView2() {
        super.onDestroyView2();
    }

    public final void initViews(View view) {
        shopActivity = (ShopActivity) getActivity();
        // Overwrites the context stored in onAttach with the fragment's getContext().
        context = getContext();
        ratingBar = view.findViewById(R.id.MaterialRatingBar_shop_score);

        evaluationList = view.findViewById(R.id.RecyclerView_evaluation);

    }

    /**
     * ---------------------------------------- Activity ----------------------------------------
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

}
