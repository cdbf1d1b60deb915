/*
 * Shows a searchable list of skills fetched 20 at a time from "api/skill/skillList" into a
 * ListView, with load-more paging and a status view. The search box starts locked: tapping it
 * unlocks editing and shows a cancel button. The keyboard's search action reloads the list with
 * the typed keyword, and cancel clears the keyword and reloads. loadSkills(true) restarts from
 * page 0 and replaces the list on success; loadSkills(false) appends. Each page is sorted by order
 * before it is appended, so the ordering holds only within a page.
 */
package com.galvatix.xiaozhuanmx.fragment.commend;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import cn.beingyi.androidcore.base.BaseFragment;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.activity.MainActivity;
import com.galvatix.xiaozhuanmx.adapter.SkillListAdapter;
import com.galvatix.xiaozhuanmx.bean.SkillBean;
import com.galvatix.xiaozhuanmx.view.StatusView;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.x;

import app.service.AppRequestParams;
import app.prefs.UserPrefs;
import app.common.ApiConfig;
import com.blankj.utilcode.util.KeyboardUtils;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;

public class SkillListFragment extends BaseFragment {

    public boolean viewInflated;
    public boolean loaded;

    public MainActivity activity;
    public Context context;

    public StatusView statusView;

    public LinearLayout searchLayout;
    public TextView searchLabel;
    public EditText searchInput;
    public TextView cancelButton;

    public SmartRefreshLayout refreshLayout;
    /**
     * The view with this id must be a ListView, since the result is assigned to a ListView field.
     */
    public ListView listView;

    /**
     * Shared with the adapter, so every change is followed by notifyDataSetChanged.
     */
    public List<SkillBean> skills = new ArrayList<>();
    /**
     * Index of the next page to request: reset on refresh and incremented only after a successful
     * response.
     */
    public int page = 0;
    public SkillListAdapter adapter;

    public static void loadSkillsOf(SkillListFragment fragment, boolean refresh) {
        fragment.loadSkills(refresh);
    }

    public final void initView() {
        activity = (MainActivity) getActivity();
        context = getContext();
        statusView = rootView.findViewById(R.id.StatusView_status);
        searchLayout = rootView.findViewById(R.id.LinearLayout_search);
        searchLabel = rootView.findViewById(R.id.TextView_search_label);
        searchInput = rootView.findViewById(R.id.EditText_search);
        cancelButton = rootView.findViewById(R.id.TextView_cancel);
        refreshLayout = rootView.findViewById(R.id.SmartRefreshLayout_refresh);
        listView = rootView.findViewById(R.id.RecyclerView_skills);
    }

    @Override
    public void onAttach(@NonNull Activity activity) {
        super.onAttach(activity);
        context = activity;
        this.activity = (MainActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(
                    R.layout.fragment_commend_skill, container, false);
            initView();
            viewInflated = true;
            lazyLoad();
            // The first load happens here only if the page is already visible; otherwise
            // setUserVisibleHint starts it later.
            if (getUserVisibleHint()) {
                loadSkills(true);
            }
        }

        // The kept rootView must leave its old container before being returned, since a View has
        // only one parent.
        ViewGroup parent = (ViewGroup) rootView.getParent();
        if (parent != null) {
            parent.removeView(rootView);
        }

        // While the box is not focusable, a tap arrives as a click and switches into search mode
        // through showSearchInput.
        searchInput.setFocusable(false);
        searchInput.setFocusableInTouchMode(false);
        searchInput.setLongClickable(false);
        searchInput.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showSearchInput();
            }
        });
        // Sets the keyboard's action key to search, which the editor listener below handles.
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setInputType(InputType.TYPE_CLASS_TEXT);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int action, KeyEvent keyEvent) {
                // The search action starts a search; an IME_NULL action needs a KeyEvent. Returning
                // false lets the default editor handling continue.
                if (action == EditorInfo.IME_ACTION_SEARCH || (action == EditorInfo.IME_NULL && keyEvent != null)) {
                    loadSkillsOf(SkillListFragment.this, true);
                }
                return false;
            }
        });


        // Cancel stays hidden until showSearchInput reveals it.
        cancelButton.setVisibility(View.GONE);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The text is cleared before the reload, so the request sends an empty keyword.
                hideSearchInput(true);
                searchInput.setText("");
                loadSkillsOf(SkillListFragment.this, true);
            }
        });

        //初始化列表
        adapter = new SkillListAdapter(context, skills);
        listView.setAdapter(adapter);

        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                loadSkillsOf(SkillListFragment.this,false);
            }
        });

        statusView.setOnRefreshListener(new StatusView.RefreshListener() {
            @Override
            public void onRetry() {
                loadSkillsOf(SkillListFragment.this,true);
            }
        });

        return rootView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Every time the page becomes visible it reloads from page 0. loadSkills returns early if
        // the views are not bound yet; onCreateView then does the first load.
        if (isVisibleToUser) {
            loadSkills(true);
        }
    }

    public final void loadSkills(boolean refresh) {

        // initView assigns refreshLayout after statusView and searchInput, so this check stops any
        // load that starts before the view is built.
        if (refreshLayout == null) return;

        if (refresh) {
            page = 0;
            refreshLayout.setNoMoreData(false);
            statusView.showLoading();
        }

        AppRequestParams request = new AppRequestParams(ApiConfig.getXzUrl() + "api/skill/skillList");
        // Read timeout 10000 ms and connect timeout 5000 ms; exceeding either ends in onError.
        request.setReadTimeout(10000);
        request.setConnectTimeout(5000);
        request.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        // An empty box sends an empty keyword.
        request.addQueryStringParameter("keyword", getKeyword());
        request.addQueryStringParameter("page", page);
        // Page size 20 must match the 20 in the end-of-list check below.
        request.addQueryStringParameter("pagesize", 20);
        request.addQueryStringParameter("isMySkill", false);
        x.http().post(request, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObject = JSON.parseObject(result);
                    if (resultObject.getIntValue("result") == 1) {
                        // The list is cleared only on success, so a failed refresh keeps the old
                        // rows behind the error status.
                        if (refresh && skills.size() != 0) {
                            skills.clear();
                        }
                        JSONObject dataObject = resultObject.getJSONObject("data");
                        JSONArray jsonArray = dataObject.getJSONArray("list");
                        List<SkillBean> data = new ArrayList<>();
                        for (int i = 0; i < jsonArray.size(); i++) {
                            SkillBean skill = JSON.parseObject(jsonArray.getJSONObject(i).toString(), SkillBean.class);
                            data.add(skill);
                        }

                        // Sorts ascending by order within this page only: orders 3, 1, 2 become 1,
                        // 2, 3, and a later page with order 0 still lands after them. An explicit
                        // comparison is used because returning the long difference as an int could
                        // overflow and flip the sign.
                        Collections.sort(data, new Comparator<SkillBean>() {
                            @Override
                            public int compare(SkillBean o1, SkillBean o2) {
                                long x = o1.getOrder();
                                long y = o2.getOrder();
                                if (x == y) {
                                    return 0;
                                } else if (x > y) {
                                    return 1;
                                } else {
                                    return -1;
                                }
                            }
                        });

                        skills.addAll(data);
                        adapter.notifyDataSetChanged();
                        // showContent runs first; an empty first page then switches to the empty
                        // state.
                        statusView.showContent();
                        if (refresh && jsonArray.size() == 0) {
                            statusView.showEmpty();
                        }
                        // A short page marks the end; if the last page has exactly 20 rows, one
                        // more request returns 0 rows before load-more stops.
                        if (jsonArray.size() < 20) {
                            refreshLayout.setNoMoreData(true);
                        }
                        page++;
                    }else {
                        // A failed load-more changes no status; only its indicator is ended in
                        // onFinished.
                        if (refresh) {
                            statusView.showError();
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    if (refresh) {
                        statusView.showError();
                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                if (refresh){
                    statusView.showError();
                }
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                // onFinished runs after success, error or cancellation and ends the indicator this
                // call started.
                if (refresh){
                    refreshLayout.finishRefresh();
                }else {
                    refreshLayout.finishLoadMore();
                }
            }
        });
    }

    // Marks the fragment as loaded once its view exists and it is visible
    @Override
    public void lazyLoad() {
        if (viewInflated && userVisible && !loaded) {
            loaded = true;
        }
    }

    public String getKeyword(){
     // Requires searchInput to be bound; loadSkills calls this only after its refreshLayout check.
     return searchInput.getText().toString();
    }

    /**
     * Unlocks the box for typing and swaps the label for the cancel button. Exceptions, such as
     * views not yet bound, are printed and ignored.
     */
    public void showSearchInput(){
        try {
            cancelButton.setVisibility(View.VISIBLE);
            searchLabel.setVisibility(View.GONE);
            searchInput.setFocusable(true);
            searchInput.setFocusableInTouchMode(true);
            searchInput.setLongClickable(true);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Restarts from page 0 with the current keyword.
     */
    public void reload(){
        loadSkills(true);
    }

    /**
     * Locks the box again and hides the soft keyboard through cancelButton's window; the keyword
     * text is left as is.
     */
    public void hideSearchInput(boolean hideCursor){
        try {
            cancelButton.setVisibility(View.GONE);
            searchLabel.setVisibility(View.VISIBLE);
            searchInput.setFocusable(false);
            searchInput.setFocusableInTouchMode(false);
            searchInput.setLongClickable(false);
            KeyboardUtils.hideSoftInput(cancelButton);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
