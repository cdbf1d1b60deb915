/*
 * Lets the user pick a school from a server list grouped by area headers, or from a history of
 * chosen schools shown as labels. The search text is sent as a keyword, and the response is
 * flattened into one list where each area header is followed by that area's schools, while each
 * school's raw JSON is cached in SchoolPrefs by id. Picking a school from a list row or a label
 * reads that cached JSON, asks for confirmation, and posts the change to the server. On success it
 * records the current school, stamps a history label, broadcasts refreshes and returns to
 * MainActivity. History labels sit in a local table keyed by SchoolID and are pruned or renamed
 * each time the list loads.
 */
package com.galvatix.xiaozhuanmx.activity;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.SchoolListAdapter;
import com.galvatix.xiaozhuanmx.application.MyApp;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.SchoolBase;
import com.galvatix.xiaozhuanmx.bean.SchoolBean;
import com.galvatix.xiaozhuanmx.bean.SchoolLabelBean;
import com.galvatix.xiaozhuanmx.fragment.HomeFragment;
import com.galvatix.xiaozhuanmx.fragment.grab.GrabWaitingAcceptFragment;
import com.donkingliang.labels.LabelsView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.common.util.KeyValue;
import org.xutils.db.sqlite.WhereBuilder;
import org.xutils.ex.DbException;
import org.xutils.x;

import common.core.util.tools.TokenGenerator;
import app.util.ToastUtils;

import app.annotation.LayoutBinding;
import app.share.dialog.DialogHelper;
import app.service.AppRequestParams;
import app.prefs.SchoolPrefs;
import app.prefs.UserPrefs;
import app.json.JsonUtils;
import app.common.UrlConfig;

@LayoutBinding(layoutId = R.layout.activity_school_select, title = "学校选择")
public class SchoolSelectActivity extends BaseActivity implements View.OnClickListener {
    public EditText searchInput;
    public TextView cancelText;
    public LabelsView labelsView;
    public ListView schoolList;

    /**
     * Mixes plain SchoolBase header rows with SchoolBean school rows in display order. The adapter
     * holds this same list, so it is changed in place and then notified rather than replaced.
     */
    public List<SchoolBase> schools = new ArrayList<>();
    public SchoolListAdapter schoolAdapter;

    @Override
    public void initView() {
        cancelText = findView(R.id.TextView_cancel);
        searchInput = findView(R.id.EditText_search);
        labelsView = findView(R.id.LabelsView_history);
        schoolList = findView(R.id.ListView_schools);

        // Only the cancel text gets this listener; clearing the field does not reload the list.
        cancelText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_cancel:
                searchInput.setText("");
                break;
        }
    }

    /**
     * Posts the current search text as the keyWord query parameter, which is an empty string when
     * nothing is typed. onFinished runs after both success and error, so the loading indicator is
     * dismissed either way; a cancel does nothing more.
     */
    public final void loadSchools() {
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/school/getAllSchool");
        params.addQueryStringParameter("keyWord", getSearchText());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                onSchoolsLoaded(result);
            }

            @Override
            public void onFinished() {
                dismissLoading();
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }
        });
    }

    public final String getSearchText() {
        return searchInput.getText().toString();
    }

    /**
     * Rebuilds the labels from the table, newest first. When getSortedLabels returns null, the
     * view is still given an empty list, so it ends up cleared.
     */
    public final void refreshLabels() {
        List<String> labels = new ArrayList<>();
        labelsView.getLabels().clear();
        labelsView.clearAllSelect();
        List<SchoolLabelBean> schoolLabels = getSortedLabels();
        if (schoolLabels != null) {
            for (SchoolLabelBean label : schoolLabels) {
                labels.add(label.Label);
            }
            labelsView.setLabels(labels);
        }
        labelsView.setLabels(labels);
    }

    public final void setupSearch() {
        searchInput.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchInput.setInputType(EditorInfo.TYPE_CLASS_TEXT);
        searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action always loads. IME_NULL loads only when a key event comes with
                // it, which is the case for an Enter key press. Returning false leaves the view's
                // default handling in place.
                if (actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (event != null || actionId == EditorInfo.IME_ACTION_SEARCH) {
                        loadSchools();
                    }
                }
                return false;
            }
        });
    }

    @Override
    public void initData2() {
        // The adapter must exist before loadSchools, because its success callback calls
        // schoolAdapter.notifyDataSetChanged.
        schoolAdapter = new SchoolListAdapter(context, schools);
        schoolList.setAdapter(schoolAdapter);
        loadSchools();

        schoolList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes straight into schools, so header rows are included; they
                // are plain SchoolBase and fall through the instanceof check, which makes taps on
                // them do nothing.
                SchoolBase item = schools.get(position);
                if (item instanceof SchoolBean) {
                    SchoolBean bean = (SchoolBean)item;
                    confirmSchoolSelect(bean.getId());
                }
            }
        });

        refreshLabels();
        setupSearch();

        labelsView.setOnLabelClickListener(new LabelsView.OnLabelClickListener() {
            @Override
            public void onLabelClick(TextView label, Object data, int position) {
                String label_text = data.toString();
                try {
                    // Labels hold school names, so this takes the first history row whose Label
                    // equals the tapped text; two schools stored under the same name resolve to
                    // whichever row comes first. A database error is only logged.
                    SchoolLabelBean bean = MyApp.getDb().selector(SchoolLabelBean.class).where("Label", "=", label_text).findFirst();
                    if (bean != null) {
                        confirmSchoolSelect(bean.SchoolID);
                    } else {
                        ToastUtils.showToast("学校不存在");
                    }
                } catch (DbException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public final void confirmSchoolSelect(int school_id) {
        // Relies on the JSON that parseSchools cached under this id, so the school must have come
        // back in an earlier list load.
        final SchoolBean school = JsonUtils.parseObject(SchoolPrefs.getInstance().getSchoolData(school_id), SchoolBean.class);
        DialogHelper.getInstance().showConfirm(this, "选择学校", "你确定要选择 " + school.getName() + " 吗？", new DialogHelper.ConfirmCallback() {
            @Override
            public void onConfirm() {
                showLoading();
                AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() + "api/school/changeSchool");
                params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
                params.addQueryStringParameter("schoolId", school.getId());
                x.http().post(params, new Callback.CommonCallback<String>() {
                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            // A result of 1 means the server accepted the change. The school is
                            // stored as current before the label is saved and the view refreshed.
                            // The broadcasts are sent before this screen navigates away and
                            // finishes.
                            if (json.getInt("result") == 1) {
                                SchoolPrefs.getInstance().setCurrentSchoolId(school.getId());
                                SchoolPrefs.getInstance().setCurrentSchoolName(school.getName());
                                // Gives the school a fresh CreateTime so it sorts to the front of
                                // the history.
                                saveLabel(school.getName(), school.getId());
                                refreshLabels();

                                GrabWaitingAcceptFragment.broadcastOrderRefresh();
                                HomeFragment.broadcastDataRefresh();

                                navigateTo(MainActivity.class);
                                finish();
                            } else {
                                ToastUtils.showToast(json.getString("message"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtils.showToast("服务器繁忙");
                        }
                    }

                    @Override
                    public void onFinished() {
                        dismissLoading();
                    }

                    @Override
                    public void onError(Throwable ex, boolean isOnCallback) {
                        ToastUtils.showToast("网络连接失败");
                    }

                    @Override
                    public void onCancelled(CancelledException cex) {

                    }
                });
            }
        });
    }

    /**
     * Example: indexs ["A","B"] with a list whose areas are A, B, A gives [header A, school1,
     * school3, header B, school2]. parseSchools runs once per index, so the whole list is
     * re-parsed and the labels are pruned once per header. A result other than 1 leaves the
     * previous list on screen.
     */
    public final void onSchoolsLoaded(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.getInt("result") == 1) {
                if (this.schools.size() != 0) {
                    this.schools.clear();
                }
                JSONObject data = json.getJSONObject("data");
                JSONArray indexs = data.getJSONArray("indexs");
                JSONArray list = data.getJSONArray("list");
                for (int i = 0; i < indexs.length(); i++) {
                    SchoolBase base = new SchoolBase();
                    String label = indexs.getString(i);
                    base.setLabel(true);
                    base.setLabel(label);
                    this.schools.add(base);
                    this.schools.addAll(parseSchools(list, label));
                }
                schoolAdapter.notifyDataSetChanged();
            } else {
                ToastUtils.showToast("服务器繁忙");
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastUtils.showToast("服务器繁忙");
        }
    }

    /**
     * Returns only the schools whose area equals idx, but it also caches every school's JSON and
     * reconciles the history against the full list. If parsing throws partway through, the schools
     * matched so far are still returned and reconciliation runs against the partial list.
     */
    public final List<SchoolBean> parseSchools(JSONArray list, String idx) {
        List<SchoolBean> result = new ArrayList<>();
        List<SchoolBean> allSchools = new ArrayList<>();
        try {
            for (int j = 0; j < list.length(); j++) {
                String school_json = list.getJSONObject(j).toString();
                SchoolBean school = JsonUtils.parseObject(school_json, SchoolBean.class);
                // An exact, case-sensitive string match between the school's area and the header
                // text.
                if (school.getArea().equals(idx)) {
                    result.add(school);
                }
                allSchools.add(school);

                // 删除重复
                int school_id = school.getId();
                // If a school has more than one history row, all of its rows are removed, so it
                // drops out of the history until it is chosen again.
                removeDuplicateLabels(school_id);

                SchoolPrefs.getInstance().setSchoolData(school_id, school_json);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // 删除不存在的和更新名称
            List<SchoolLabelBean> labels = getSortedLabels();
            if (labels != null) {
                for (SchoolLabelBean label : labels) {
                    int school_id = label.SchoolID;
                    // Without a keyword, a history label whose school is no longer returned is
                    // deleted. The others take the school's current name.
                    if (!containsSchool(allSchools, school_id)) {
                        // With a keyword the server returns a filtered subset, so a school that is
                        // absent is not treated as gone.
                        if (getSearchText().isEmpty()) {
                            deleteLabels(label.SchoolID);
                        }
                    } else {
                        // 更新
                        for (SchoolBean bean : allSchools) {
                            if (label.SchoolID == bean.getId()) {
                                // Rewrites the stored label text to the school's current name and
                                // refreshes the view once for each match.
                                updateLabel(label.SchoolID, bean.getName());
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * A linear scan by id; it returns false for an empty list.
     */
    public final boolean containsSchool(List<SchoolBean> schools, int id) {
        for (SchoolBean b : schools) {
            if (b.getId() == id) {
                return true;
            }
        }
        return false;
    }

    /**
     * Static, so the whole history table can be emptied without an instance of this screen; errors
     * are only logged.
     */
    public static void clearLabels() {
        try {
            MyApp.getDb().delete(SchoolLabelBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Updates every row with this SchoolID, then redraws the labels.
     */
    public final void updateLabel(int school_id, String name) {
        try {
            KeyValue kv = new KeyValue("Label", name);
            WhereBuilder where = WhereBuilder.b("SchoolID", "=", school_id);
            MyApp.getDb().update(SchoolLabelBean.class, where, kv);
            refreshLabels();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Inserts a row only when none exists for this SchoolID. Otherwise only the existing row's
     * CreateTime is renewed, so its stored Label keeps its old text until updateLabel runs during
     * a list load.
     */
    public final void saveLabel(String label, int school_id) {
        try {
            SchoolLabelBean bean = new SchoolLabelBean();
            bean.Label = label;
            bean.CreateTime = TokenGenerator.currentTime();
            bean.SchoolID = school_id;
            SchoolLabelBean exist = MyApp.getDb().selector(SchoolLabelBean.class).where("SchoolID", "=", school_id).findFirst();
            if (exist == null) {
                MyApp.getDb().saveBindingId(bean);
            } else {
                exist.CreateTime = TokenGenerator.currentTime();
                MyApp.getDb().saveOrUpdate(exist);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Sorts newest first by parsed CreateTime. Any exception, including sorting a null result from
     * findAll, makes it return null, and callers check for that.
     */
    public final List<SchoolLabelBean> getSortedLabels() {
        List<SchoolLabelBean> labels = null;
        try {
            labels = MyApp.getDb().findAll(SchoolLabelBean.class);
            Collections.sort(labels, new Comparator<SchoolLabelBean>() {
                @Override
                public int compare(SchoolLabelBean o1, SchoolLabelBean o2) {
                    long t1 = TokenGenerator.parseTime(o1.CreateTime);
                    long t2 = TokenGenerator.parseTime(o2.CreateTime);
                    // Compares explicitly instead of subtracting, so the long values cannot
                    // overflow an int result; with t1=200 and t2=100 it returns -1 and o1 sorts
                    // first.
                    if (t1 > t2) {
                        return -1;
                    } else if (t1 < t2) {
                        return 1;
                    } else {
                        return 0;
                    }
                }
            });
            return labels;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The first matching row deletes every row with this SchoolID and refreshes the view. Any
     * later match in the already-loaded list repeats the same delete and refresh.
     */
    public final void deleteLabels(int school_id) {
        try {
            List<SchoolLabelBean> labels = MyApp.getDb().findAll(SchoolLabelBean.class);
            if (labels != null) {
                for (SchoolLabelBean label : labels) {
                    if (label.SchoolID == school_id) {
                        WhereBuilder whereBuilder = WhereBuilder.b();
                        whereBuilder.and("SchoolID", "=", school_id);
                        MyApp.getDb().delete(SchoolLabelBean.class, whereBuilder);
                        refreshLabels();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A single row counts as normal. Two or more trigger deleteLabels, which removes all of them.
     */
    public final void removeDuplicateLabels(int school_id) {
        try {
            WhereBuilder whereBuilder = WhereBuilder.b("SchoolID", "=", school_id);
            List<SchoolLabelBean> labels = MyApp.getDb().selector(SchoolLabelBean.class).where(whereBuilder).findAll();
            if (labels != null) {
                if (labels.size() > 1) {
                    deleteLabels(school_id);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
