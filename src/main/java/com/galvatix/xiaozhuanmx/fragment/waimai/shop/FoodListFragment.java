/*
 * Shows a shop's menu as two linked lists: food categories and the foods of the selected category,
 * each with its own StatusView for loading, error and empty states. refresh and the category retry
 * call loadGoodsCates, which posts the shop id from ShopActivity and refills goodsCates. Picking a
 * category calls loadFoodsByType, which records the type in typeId and refills foods. Both
 * requests parse a JSON envelope whose result must equal 1 before data is read; any other result,
 * a parse failure or a network error switches the matching StatusView to its error state.
 * onCreateView wires adapters and listeners but starts no request itself.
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
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.waimai.ShopActivity;
import com.galvatix.xiaozhuanmx.adapter.waimai.FoodListAdapter;
import com.galvatix.xiaozhuanmx.adapter.waimai.GoodsCateListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseSupportFragment;
import com.galvatix.xiaozhuanmx.bean.waimai.FoodBean;
import com.galvatix.xiaozhuanmx.bean.waimai.GoodsCateBean;
import com.galvatix.xiaozhuanmx.view.StatusView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.service.AppRequestParams;
import app.json.JsonUtils;
import app.util.ToastUtils;

public class FoodListFragment extends BaseSupportFragment implements View.OnClickListener {

    public ShopActivity shopActivity;
    public Context context;
    public StatusView titleStatusView;
    public RecyclerView titleList;
    public StatusView foodStatusView;
    public RecyclerView foodList;
    public List<GoodsCateBean> goodsCates = new ArrayList<>();
    public GoodsCateListAdapter goodsCateAdapter;
    public List<FoodBean> foods = new ArrayList<>();
    public FoodListAdapter foodAdapter;
    /**
     * Last category requested by loadFoodsByType; the food retry reloads it, and it stays 0 until
     * the first request.
     */
    public int typeId;

    /**
     * ---------------------------------------- 公共方法 ----------------------------------------
     */
    public static FoodListFragment newInstance() {
        Bundle args = new Bundle();
        FoodListFragment fragment = new FoodListFragment();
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
        View view = inflater.inflate(R.layout.fragment_waimai_shop_food_list, container, false);
        // Runs first so the four views below are found before adapters and listeners are attached
        // to them.
        initViews(view);

        // Each adapter is built over its field list, which the load callbacks clear and refill
        // before calling notifyDataSetChanged.
        goodsCateAdapter = new GoodsCateListAdapter(context, goodsCates);
        titleList.setAdapter(goodsCateAdapter);

        foodAdapter = new FoodListAdapter(context, foods);
        foodList.setAdapter(foodAdapter);

        // Choosing a category turns into a food request for that bean's id, which also becomes the
        // retry target.
        goodsCateAdapter.setOnTitleSelectedListener(new GoodsCateListAdapter.OnTitleSelectedListener() {
            @Override
            public void onTitleSelected(GoodsCateBean goodsCateBean) {
                loadFoodsByType(goodsCateBean.getId());
            }
        });

        titleStatusView.setOnRefreshListener(new StatusView.RefreshListener() {
            @Override
            public void onRetry() {
                // Retrying the categories reruns the whole load, including selecting the first
                // category on success.
                loadGoodsCates();
            }
        });

        foodStatusView.setOnRefreshListener(new StatusView.RefreshListener() {
            @Override
            public void onRetry() {
                // Uses the stored typeId rather than a parameter, so it repeats the last food
                // request; before any category is chosen it asks for type 0.
                loadFoodsByType(typeId);
            }
        });

        return view;
    }

    @Override
    public void onCreate2(@Nullable Bundle savedInstanceState) {
        super.onCreate2(savedInstanceState);
    }

    @Override
    public void onDestroyView2() {
        super.onDestroyView2();
    }


    public final void initViews(View view) {
        // Re-reads the host, which must be a ShopActivity for the cast to succeed, then looks up
        // each StatusView together with its RecyclerView.
        shopActivity = (ShopActivity) getActivity();
        context = getContext();
        titleStatusView = view.findViewById(R.id.StatusView_status);
        titleList = view.findViewById(R.id.RecyclerView_title);

        foodStatusView = view.findViewById(R.id.StatusView_food);
        foodList = view.findViewById(R.id.RecyclerView_food_list);
    }

    public final void loadGoodsCates() {
        titleStatusView.showLoading();
        // Posts to the takeout base URL with the shop id as sid; shopActivity must already be set,
        // so this can only run after the fragment is attached.
        AppRequestParams params = new AppRequestParams(UrlConfig.getTakeoutUrl() + "api/foodType/getAllFoodType");
        params.addQueryStringParameter("sid", shopActivity.getShopId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = JsonUtils.parseObject(result);
                    // getInteger returns null when result is absent, and unboxing it for the
                    // comparison throws; the catch below turns that into the error state.
                    if (json.getInteger("result") == 1) {
                        JSONObject data = json.getJSONObject("data");
                        JSONArray array = data.getJSONArray("list");
                        // Clearing only after a successful response keeps the old categories if
                        // the request fails.
                        goodsCates.clear();
                        for (int i = 0; i < array.size(); i++) {
                            GoodsCateBean bean = JsonUtils.parseObject(array.getString(i), GoodsCateBean.class);
                            goodsCates.add(bean);
                        }
                        goodsCateAdapter.notifyDataSetChanged();
                        titleStatusView.showContent();
                        // Selects the first category once the new categories are displayed.
                        goodsCateAdapter.selectItem(0);
                    } else {
                        // A result other than 1 shows the server's message as a toast before the
                        // error state.
                        ToastUtils.showToast(json.getString("message"));
                        titleStatusView.showError();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    titleStatusView.showError();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Network and HTTP failures land here; the list keeps whatever it held before.
                titleStatusView.showError();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    public final void loadFoodsByType(int typeId) {
        // Stored before the request so a retry after a failure repeats this same type.
        this.typeId = typeId;
        foodStatusView.showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getTakeoutUrl() + "api/food/getFoodByType");
        // The type id is sent as the IdType query parameter; the response's foods sit under
        // data.food.
        params.addQueryStringParameter("IdType", this.typeId);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = JsonUtils.parseObject(result);
                    if (json.getInteger("result") == 1) {
                        JSONObject data = json.getJSONObject("data");
                        JSONArray array = data.getJSONArray("food");
                        foods.clear();
                        for (int i = 0; i < array.size(); i++) {
                            FoodBean bean = JsonUtils.parseObject(array.getString(i), FoodBean.class);
                            foods.add(bean);
                        }
                        foodAdapter.notifyDataSetChanged();
                        // Scrolls back to the top so a newly chosen category starts from its first
                        // food.
                        foodList.smoothScrollToPosition(0);
                        // showContent runs first and showEmpty then replaces it when the category
                        // returned no foods; for example, an empty data.food array gives size 0
                        // and the empty state.
                        foodStatusView.showContent();
                        if (foods.size() == 0) {
                            foodStatusView.showEmpty();
                        }
                    } else {
                        ToastUtils.showToast(json.getString("message"));
                        foodStatusView.showError();
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    foodStatusView.showError();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                foodStatusView.showError();
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * ---------------------------------------- Activity ----------------------------------------
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Bundle data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ---------------------------------------- 访问罗列 ----------------------------------------
     */
    public void refresh() {
        // Public entry for reloading the menu; it restarts from the categories rather than
        // reloading only the current foods.
        loadGoodsCates();
    }
}
