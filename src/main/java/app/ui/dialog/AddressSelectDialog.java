/*
 * Bottom dialog that lets the user pick one of their saved addresses or add a new one, and reports
 * either choice to an AddressSelectListener. The constructor builds the views and then fetches the
 * user's address list from the server into addressList, the same list the adapter was built with.
 * Picking a row reports that row's text and id and closes the dialog. The add button posts the
 * typed text, and a successful reply is parsed into an AddressBean, reported and closes the
 * dialog. Both requests show a spinning HUD while they run and hide it in onFinished.
 */
package app.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.SimpleAddressListAdapter;
import com.galvatix.xiaozhuanmx.bean.AddressBean;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.core.dialog.BaseDialog2;

import app.prefs.UserPrefs;

import app.common.UrlConfig;

import app.service.AppRequestParams;

import app.util.ToastUtils;

import app.json.JsonUtils;

public class AddressSelectDialog extends BaseDialog2 {
    private TextView addButton;
    private EditText addressEditText;
    private ListView addressListView;
    private SimpleAddressListAdapter adapter;
    private List<AddressBean> addressList;
    /**
     * Receives both outcomes and is called without a null check, so the constructor must be given
     * a non-null listener.
     */
    private AddressSelectListener listener;

    /**
     * Configured once in initView and reused by both requests through showLoading and
     * dismissLoading.
     */
    private KProgressHUD loadingHud;

    public AddressSelectDialog(Context context, AddressSelectListener listener) {
        super(context);
        this.listener = listener;
        // loadAddresses uses loadingHud, addressList and adapter, which initView sets; create()
        // runs it before the dialog is shown.
        create();
        loadAddresses();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_select_address;
    }

    @Override
    public void initView() {
        addressList = new ArrayList<>();
        loadingHud = KProgressHUD.create(context);
        loadingHud.setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                .setLabel("请稍候")
                .setDetailsLabel("示例应用正在为您努力加载...")
                .setAnimationSpeed(2)
                .setDimAmount(0.5f);

        addressListView = findView(R.id.ListView_address);
        // The adapter is built from addressList itself, so loadAddresses refills that list and
        // calls notifyDataSetChanged instead of handing the adapter a new list.
        adapter = new SimpleAddressListAdapter(context, addressList);
        addressListView.setAdapter(adapter);

        addressEditText = findView(R.id.EditText_address);
        addButton = findView(R.id.TextView_add);
    }

    @Override
    public void bindListener() {
        addressListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes addressList, so rows must match that list in order.
                // loadAddresses keeps this by adding items only in reply order.
                AddressBean bean = addressList.get(position);
                listener.onAddressSelected(bean.getAddr(), bean.getId());
                dismiss();
            }
        });

        addButton.setOnClickListener(v -> {
            addAddress();
        });
    }

    /**
     * Sends the typed address for the current user id, with defaultValue fixed at 1. On result 1
     * it clears the field, parses data into an AddressBean and passes its addr and id to
     * onAddressAdded before closing. Other result codes and parse errors only show a toast and
     * leave the dialog open.
     */
    private void addAddress() {
        String address = addressEditText.getText().toString();
        // Only a zero-length entry is stopped here, because the text is not trimmed.
        if(address.isEmpty()) {
            ToastUtils.showToast("地址不能为空");
            return;
        }

        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/address/addAddress");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("addr", address);
        params.addQueryStringParameter("defaultValue", 1);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    // data is read only after result is checked, so a failure reply without a data
                    // object shows the add-failed toast.
                    if(json.getInt("result") == 1) {
                        JSONObject data = json.getJSONObject("data");
                        ToastUtils.showToast("新增成功");
                        addressEditText.setText("");
                        AddressBean bean = JsonUtils.parseObject(data.toString(), AddressBean.class);
                        listener.onAddressAdded(bean.getAddr(), bean.getId());
                        dismiss();
                    } else {
                        ToastUtils.showToast("新增失败");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {

            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    /**
     * Fetches every address of the current user and rebuilds addressList from data.list, one
     * AddressBean per JSON object in reply order. A reply whose result is not 1 leaves the old
     * list untouched.
     */
    private void loadAddresses() {
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/address/getAllAdddress");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject json = new JSONObject(result);
                    if(json.getInt("result") == 1){
                        // Clearing first keeps a repeated load from appending the same addresses a
                        // second time.
                        if(addressList.size() != 0)
                            addressList.clear();
                        JSONArray addrs = json.getJSONObject("data").getJSONArray("list");
                        for(int i = 0; i < addrs.length(); i ++){
                            AddressBean bean = JsonUtils.parseObject(addrs.getJSONObject(i).toString(), AddressBean.class);
                            addressList.add(bean);
                        }
                        adapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast("服务器繁忙");
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An exception after the clear can leave addressList partly filled. Notifying
                    // here makes the list view show what the list now holds rather than rows that
                    // are gone.
                    adapter.notifyDataSetChanged();
                    ToastUtils.showToast("服务器繁忙");
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ToastUtils.showToast("网络连接失败");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
                dismissLoading();
            }
        });
    }

    /**
     * runOnUiThread makes the HUD change on the main thread whichever thread calls this. The cast
     * requires context to be an Activity, and dismissLoading has the same requirement.
     */
    public void showLoading(){
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingHud.show();
            }
        });
    }

    public void dismissLoading(){
        ((Activity)context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loadingHud.dismiss();
            }
        });
    }

    /**
     * onAddressSelected reports a picked row and onAddressAdded reports a row the server accepted.
     * Both pass the address text and its id.
     */
    public interface AddressSelectListener {
        void onAddressSelected(String address,int id);
        void onAddressAdded(String address,int id);
    }

    @Override
    public DialogConfig createConfig() {
        DialogConfig config = new DialogConfig();
        config.setGravity(Gravity.BOTTOM);
        config.setCancelable(true);
        config.setCanceledOnTouchOutside(true);
        return config;
    }
}
