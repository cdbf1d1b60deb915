/*
 * Form that creates or edits one contact: a name, an 11-character phone number and a default flag.
 * It opens in add mode. When initData2 registers with EventBus, a waiting sticky AddressManager
 * event is passed to onEditContact, which fills the fields, sets editMode and keeps the contact id
 * for the update request. Both save paths validate in the same order, post the user id with the
 * fields, and finish only when the reply's result is 1. onDestroy removes the sticky event only
 * when the screen is actually finishing.
 */
package com.galvatix.xiaozhuanmx.activity.address;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.ContactBean;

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

@LayoutBinding(layoutId = R.layout.activity_add_contact, title = "添加联系人")
public class AddContactActivity extends BaseActivity implements View.OnClickListener {
    public TextView saveText;

    public EditText nameInput;

    public EditText phoneInput;

    public CheckBox defaultCheckBox;

    /**
     * Turned on only by onEditContact and never turned off, so one edit event routes every later
     * save to updateContact.
     */
    public boolean editMode = false;
    /**
     * Stays 0 until an edit event arrives; used only as cid in the update request.
     */
    public int contactId;

    @Override
    public void initView() {
        saveText = findView(R.id.TextView_save);
        nameInput = findView(R.id.EditText_name);
        phoneInput = findView(R.id.EditText_phone);
        defaultCheckBox = findView(R.id.CheckBox_default);

        // Sends clicks to onClick, which checks the view id, so only the save view triggers a
        // request.
        saveText.setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.TextView_save) {
            if (editMode) {
                updateContact();
            } else {
                addContact();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drop the sticky edit event so it is not delivered to the next screen
        AddressManager address = EventBus.getDefault().getStickyEvent(AddressManager.class);
        // Skipped during recreation, when isFinishing is false, so a rebuilt instance receives the
        // event again and stays in edit mode.
        if (address != null && isFinishing()) {
            EventBus.getDefault().removeStickyEvent(address);
        }

        // Balances the register in initData2 so this instance stops receiving events after
        // destruction.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Sticky, so it fires during register in initData2 even though the event was posted before
     * this screen existed. The fields bound in initView must be ready by then.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEditContact(AddressManager manager) {
        // Reads the contact part of the AddressManager event. The address form subscribes to the
        // same event class and reads getAddress instead.
        ContactBean contact = manager.getContact();
        editMode = true;
        contactId = contact.getId();
        nameInput.setText(contact.getName());
        // Appending an empty string turns the tel value into text for setText, whatever type
        // getTel returns.
        phoneInput.setText(contact.getTel() + "");
        // Only 1 checks the box; saves always send 1 or 0.
        defaultCheckBox.setChecked(contact.getDefaultValue() == 1);
    }

    public final void updateContact() {
        String phone = phoneInput.getText().toString();
        String name = nameInput.getText().toString();
        int defaultValue = defaultCheckBox.isChecked() ? 1 : 0;

        // Checks run in this order: phone empty, phone length, then name. Only the first failure
        // shows a toast, so a 10-character phone with an empty name reports the phone, not the
        // name.
        if (phone.isEmpty()) {
            ToastUtils.showToast("电话号码不能为空");
            return;
        } else if (phone.length() != 11) {
            ToastUtils.showToast("请输入正确的电话号码");
            return;
        } else if (name.isEmpty()) {
            ToastUtils.showToast("联系人姓名不能为空");
            return;
        }

        showLoading();
        String url = UrlConfig.getXzUrl() + "api/contact/uptContact";
        AppRequestParams params = new AppRequestParams(url);
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        // Identifies the contact to change. onClick calls this method only when editMode is set,
        // which means contactId came from the edit event.
        params.addQueryStringParameter("cid", contactId);
        params.addQueryStringParameter("tel", phone);
        params.addQueryStringParameter("name", name);
        params.addQueryStringParameter("defaultValue", defaultValue);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    // Only result 1 closes the form. A missing result key or a non-JSON body falls
                    // into the catch and shows the busy-server toast.
                    if (resultObj.getInt("result") == 1) {
                        ToastUtils.showToast("修改成功");
                        // finish makes onDestroy run with isFinishing true, which clears the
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
                // Runs after every outcome, including errors, so the loading indicator is always
                // dismissed.
                dismissLoading();
            }
        });
    }

    public final void addContact() {
        String phone = phoneInput.getText().toString();
        String name = nameInput.getText().toString();
        int defaultValue = defaultCheckBox.isChecked() ? 1 : 0;

        // Same validation as updateContact, applied before any request, so an invalid form never
        // reaches the network.
        if (phone.isEmpty()) {
            ToastUtils.showToast("电话号码不能为空");
            return;
        } else if (phone.length() != 11) {
            ToastUtils.showToast("请输入正确的电话号码");
            return;
        } else if (name.isEmpty()) {
            ToastUtils.showToast("联系人姓名不能为空");
            return;
        }

        showLoading();
        String url = UrlConfig.getXzUrl() + "api/contact/addContact";
        AppRequestParams params = new AppRequestParams(url);
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        params.addQueryStringParameter("tel", phone);
        params.addQueryStringParameter("name", name);
        params.addQueryStringParameter("defaultValue", defaultValue);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject resultObj = new JSONObject(result);
                    if (resultObj.getInt("result") == 1) {
                        ToastUtils.showToast("新增成功");
                        // A successful add also ends the screen, and onDestroy then clears any
                        // leftover sticky event.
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
        // Registration delivers any waiting AddressManager at once, so edit mode is settled before
        // the save view can be tapped.
        EventBus.getDefault().register(this);
        defaultCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
    }
}
