/*
 * Shows the current user's contacts and addresses in two list views and lets the user add, edit or
 * delete them. Each onResume reloads the contacts from the server. When that request ends in any
 * way, the addresses load next, so the two requests run one after the other and each replaces its
 * whole list before notifying its adapter. Add taps open the add screens directly. Edit taps first
 * store the chosen item in the shared AddressManager and hand that helper to ChatManager, and
 * deletes go to the same helper.
 */
package com.galvatix.xiaozhuanmx.activity.address;

import android.view.View;
import android.widget.TextView;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.adapter.AddressListAdapter;
import com.galvatix.xiaozhuanmx.adapter.ContactListAdapter;
import com.galvatix.xiaozhuanmx.base.BaseActivity;
import com.galvatix.xiaozhuanmx.bean.AddressBean;
import com.galvatix.xiaozhuanmx.bean.ContactBean;
import com.galvatix.xiaozhuanmx.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import event.bus.core.ChatManager;

import app.common.UrlConfig;
import app.annotation.LayoutBinding;
import app.net.handler.AddressManager;
import app.service.AppRequestParams;
import app.prefs.UserPrefs;
import app.json.JsonUtils;
import app.util.ToastUtils;

@LayoutBinding(layoutId = R.layout.activity_address_manage, title = "联系人与地址管理")
public class AddressManageActivity extends BaseActivity implements View.OnClickListener,
        ContactListAdapter.ContactActionListener, AddressListAdapter.AddressActionListener {

    /**
     * These lists are shared with the adapters built in initData2. The load methods clear and
     * refill them in place rather than replacing them, so the adapters keep pointing at the same
     * list objects.
     */
    public List<ContactBean> contacts = new ArrayList<>();
    public List<AddressBean> addresses = new ArrayList<>();

    public TextView addContactView, addAddressView;
    public MyListView contactListView, addressListView;

    public ContactListAdapter contactAdapter;
    public AddressListAdapter addressAdapter;

    /**
     * One helper instance, created in initView, holds the item chosen for editing and performs
     * deletes for both lists.
     */
    public AddressManager selectionHelper;

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up changes made in the add and edit screens when the
        // user returns here.
        loadContacts();
    }

    @Override
    public void initView() {
        contactListView = findView(R.id.ListView_contact);
        addContactView = findView(R.id.TextView_add_contact);
        addressListView = findView(R.id.ListView_address);
        addAddressView = findView(R.id.TextView_add_address);

        addContactView.setOnClickListener(this);
        addAddressView.setOnClickListener(this);

        selectionHelper = new AddressManager(this);
    }

    @Override
    public void initData2() {
        contactAdapter = new ContactListAdapter(context, contacts);
        addressAdapter = new AddressListAdapter(context, addresses);

        contactListView.setAdapter(contactAdapter);
        addressListView.setAdapter(addressAdapter);

        // The activity receives edit and delete taps from both adapters, and the bean type picks
        // which onEdit or onDelete overload runs.
        contactAdapter.setListener(this);
        addressAdapter.setListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.TextView_add_address:
                // 添加一个地址
                navigateTo(AddAddressActivity.class);
                break;

            case R.id.TextView_add_contact:
                // 添加一个联系人
                navigateTo(AddContactActivity.class);
                break;
        }
    }

    // 加载联系人，完成后再加载地址
    public final void loadContacts() {
        showLoading();
        // The user id is sent as a query string parameter even though the request is a POST.
        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/contact/getAllContact");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());

        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int resultCode = jsonObject.getInt("result");
                    // Only result 1 counts as success. Any other code, or a parse exception such
                    // as a missing data.list, leaves the list as it was and shows the generic busy
                    // toast.
                    if (resultCode == 1) {
                        // Clearing before refilling makes each successful load replace the list
                        // rather than append duplicates; the size check only skips clearing a list
                        // that is already empty.
                        if (contacts.size() != 0) {
                            contacts.clear();
                        }
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = data.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // Each element is turned back into text and parsed into a bean. If one
                            // fails, the catch runs with the earlier beans already added and the
                            // adapter not notified.
                            ContactBean bean = JsonUtils.parseObject(jsonArray.getJSONObject(i).toString(), ContactBean.class);
                            contacts.add(bean);
                        }
                        contactAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast("服务器繁忙");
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
                // onFinished runs after success, error and cancel alike, so addresses are still
                // loaded when the contact request fails.
                loadAddresses();
            }
        });
    }

    public final void loadAddresses() {
        showLoading();
        AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/address/getAllAdddress");
        params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int resultCode = jsonObject.getInt("result");
                    if (resultCode == 1) {
                        // Same replace-on-success rule as the contact list: only result 1 clears
                        // and refills, and anything else keeps the old entries.
                        if (addresses.size() != 0) {
                            addresses.clear();
                        }
                        JSONObject data = jsonObject.getJSONObject("data");
                        JSONArray jsonArray = data.getJSONArray("list");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AddressBean bean = JsonUtils.parseObject(jsonArray.getJSONObject(i).toString(), AddressBean.class);
                            addresses.add(bean);
                        }
                        addressAdapter.notifyDataSetChanged();
                    } else {
                        ToastUtils.showToast("服务器繁忙");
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
                // This is the end of the contact-then-address chain, so nothing further is started
                // here.
                dismissLoading();
            }
        });

    }

    /**
     * A full refresh goes through loadContacts, so addresses are reloaded as well.
     */
    public void reloadContacts() {
        loadContacts();
    }

    /**
     * Deleting is left to the helper, and this method does not touch the local lists.
     */
    @Override
    public void onDelete(AddressBean bean) {
        // 删除地址
        selectionHelper.deleteAddress(bean.getId());
    }

    // 联系人的编辑按钮点击
    @Override
    public void onEdit(ContactBean contactBean) {
        // The selected contact is stored in the helper, and the helper is registered with
        // ChatManager before the same screen used for adding is opened.
        selectionHelper.setContact(contactBean);
        ChatManager.getInstance().setAddressManager(selectionHelper);
        navigateTo(AddContactActivity.class);
    }

    //地址的编辑按钮点击
    @Override
    public void onEdit(AddressBean bean) {
        // This follows the contact edit path: the address goes into the helper, the helper goes to
        // ChatManager, then the add-address screen opens.
        selectionHelper.setAddress(bean);
        ChatManager.getInstance().setAddressManager(selectionHelper);
        navigateTo(AddAddressActivity.class);
    }

    @Override
    public void onDelete(ContactBean bean) {
        selectionHelper.deleteContact(bean.getId());
    }
}
