/*
 * Form that creates or edits one address, made of a text field and a default checkbox. It starts
 * in add mode. If a sticky AddressManager event is waiting when initData2 registers with EventBus,
 * onEditAddress fills the form, turns on editMode and keeps the address id. The save button then
 * posts to either the update or the add endpoint, and a reply with result 1 closes the screen.
 * onDestroy clears the sticky event only when the activity is really finishing.
 */
package com.galvatix.xiaozhuanmx.activity.address;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.AddressBean;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.EventBus;

import app.annotation.LayoutBinding;
import app.common.UrlConfig;
import app.net.handler.AddressManager;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

@LayoutBinding(layoutId = R.layout.activity_add_address, title = "添加地址")
public class AddAddressActivity extends BaseActivity implements View.OnClickListener {
    public TextView saveText;

    public EditText addressInput;

    public CheckBox defaultCheckBox;

    /**
     * Set only by onEditAddress and never reset, so once an edit event arrives every save goes to
     * the update endpoint.
     */
    public boolean editMode = false;
    /**
     * Meaningful only while editMode is true; updateAddress sends it as aid.
     */
    public int addressId;

    @Override
    public void initView() {
        saveText = findView(R.id.TextView_save);
        addressInput = findView(R.id.EditText_address);
        defaultCheckBox = findView(R.id.CheckBox_default);

        // Routes to onClick, which reacts only when the clicked view has the save id.
        saveText.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_save) {
            if (editMode) {
                updateAddress();
            } else {
                addAddress();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drop the sticky edit event so it is not delivered to the next screen
        AddressManager address = EventBus.getDefault().getStickyEvent(AddressManager.class);
        // isFinishing is false when the activity is destroyed to be recreated, for example on
        // rotation. In that case the event survives and the new instance re-enters edit mode.
        if (address != null && isFinishing()) {
            EventBus.getDefault().removeStickyEvent(address);
        }

        // Pairs with the register in initData2, so this destroyed instance stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so an event posted before this screen opened is still delivered. It arrives during
     * register in initData2, which means the views must already be bound.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEditAddress(AddressManager manager) {
        AddressBean address = manager.getAddress();
        editMode = true;
        addressId = address.getId();
        addressInput.setText(address.getAddr());
        // Only a stored value of 1 checks the box. Saving always sends back 1 or 0, so any other
        // stored value is sent as 0.
        defaultCheckBox.setChecked(address.getDefaultValue() == 1);
    }

    public final void updateAddress() {
        String addr = addressInput.getText().toString();
        int defaultValue = defaultCheckBox.isChecked() ? 1 : 0;


        // Only a zero-length entry is rejected; a string of spaces passes and is sent unchanged.
        if (addr.isEmpty()) {
            ToastUtils.showToast("地址不能为空");
            return;
        }

        showLoading();
        String url = UrlConfig.getXzUrl() + "api/address/uptAddress";
        AppRequestParams params = new AppRequestParams(url);
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        // Tells the update endpoint which stored address to change; addAddress sends no id.
        params.addQueryStringParameter("aid", addressId);
        params.addQueryStringParameter("addr", addr);
        params.addQueryStringParameter("defaultValue", defaultValue);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    // Only result 1 counts as saved and closes the form. A body with no result
                    // key, or one that is not JSON, falls into the catch.
                    if (resultObj.getInt("result") == 1) {
                        ToastUtils.showToast("修改成功");
                        // finish leads to onDestroy with isFinishing true, which removes the
                        // sticky edit event.
                        finish();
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
                // Runs after success, error or cancel, so the loading indicator never stays up.
                dismissLoading();
            }
        });
    }

    public final void addAddress() {
        String addr = addressInput.getText().toString();
        int defaultValue = defaultCheckBox.isChecked() ? 1 : 0;


        // Same rule as in updateAddress: only an empty string is refused before any request is
        // made.
        if (addr.isEmpty()) {
            ToastUtils.showToast("地址不能为空");
            return;
        }

        showLoading();
        String url = UrlConfig.getXzUrl() + "api/address/addAddress";
        AppRequestParams params = new AppRequestParams(url);
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("addr", addr);
        params.addQueryStringParameter("defaultValue", defaultValue);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if (resultObj.getInt("result") == 1) {
                        ToastUtils.showToast("新增成功");
                        finish();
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

    @Override
    public void initData2() {
        // Any waiting sticky AddressManager is delivered during this call, which switches the form
        // to edit mode before the user can press save.
        EventBus.getDefault().register(this);
        defaultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }
}
