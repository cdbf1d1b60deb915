/*
 * A bottom-anchored dialog that loads the user's saved contacts from the server, lets the user
 * pick one, or lets them add a new one. The constructor builds the views and starts loadContacts.
 * parseContacts refills the shared contacts list, shows the dialog and refreshes the adapter. A
 * list tap or a successful add reports the contact's name, phone and id to ContactListener, then
 * dismisses. Each request shows the loading HUD first and hides it in onFinished.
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
import com.galvatix.xiaozhuanmx.adapter.SimpleContactListAdapter;
import com.galvatix.xiaozhuanmx.bean.ContactBean;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.json.JsonUtils;
import app.core.dialog.BaseDialog2;
import app.util.ToastUtils;

public class ContactSelectDialog extends BaseDialog2 {

	public ListView contactList;

	public EditText phoneInput;

	public EditText nameInput;

	public TextView addButton;

	/**
	 * The same list object is given to the adapter and read by the item click handler.
	 * parseContacts refills it in place, so the adapter positions stay aligned with its indexes.
	 */
	public List<ContactBean> contacts;

	public SimpleContactListAdapter adapter;

	/**
	 * Called with onContactSelected for a tapped row or onContactAdded after a successful add,
	 * each time just before dismiss.
	 */
	public ContactListener listener;

	public ContactSelectDialog(Context context, ContactListener listener) {
		super(context);
		this.listener = listener;
		// The dialog is not shown here. parseContacts shows it only after a successful load, so a
		// failed load never displays it. create() makes its views (initViews) for the load.
		create();
		loadContacts();

	}

	/**
	 * Built in initViews. It is shown and hidden only through runOnUiThread, so network callbacks
	 * can toggle it.
	 */
	public KProgressHUD loadingHud;

	@Override
	public void initViews() {
		contacts = new ArrayList<>();

		loadingHud = KProgressHUD.create(context).setStyle(KProgressHUD.Style.SPIN_INDETERMINATE).setLabel("请稍候")
				.setDetailsLabel("小帮手正在为您努力加载...").setAnimationSpeed(2).setDimAmount(0.5f);

		contactList = findViewById(R.id.ListView_contact);
		adapter = new SimpleContactListAdapter(context, contacts);
		contactList.setAdapter(adapter);

		nameInput = findViewById(R.id.EditText_name);
		phoneInput = findViewById(R.id.EditText_phone);
		addButton = findViewById(R.id.TextView_add);

	}

	@Override
	public void setListeners() {
		contactList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes straight into contacts because the adapter was built over
				// that same list.
				ContactBean contactBean = contacts.get(position);
				listener.onContactSelected(contactBean.getName(), contactBean.getTel(), contactBean.getId());
				dismiss();
			}
		});

		addButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				addContact();
			}
		});
	}

	/**
	 * The checks stop at the first failure: empty phone, then a length other than 11, then empty
	 * name. For example, "1380013800" has 10 characters and is rejected with the second toast.
	 * Only the length is checked.
	 */
	public final void addContact() {
		String tel = phoneInput.getText().toString();
		String name = nameInput.getText().toString();
		if (tel.isEmpty()) {
			ToastUtils.showToast("电话号码不能为空");
			return;
		}
		if (tel.length() != 11) {
			ToastUtils.showToast("请输入正确的电话号码");
			return;
		}
		if (name.isEmpty()) {
			ToastUtils.showToast("联系人姓名不能为空");
			return;
		}
		showLoading();
		AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/contact/addContact");
		params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
		params.addQueryStringParameter("tel", tel);
		params.addQueryStringParameter("name", name);
		params.addQueryStringParameter("defaultValue", 1);

		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String response) {
				try {
					JSONObject jsonObject = new JSONObject(response);
					// data is read before result is checked. It is null when the response has no
					// data object, so a failure result still shows its own toast.
					JSONObject data = jsonObject.optJSONObject("data");
					int result = jsonObject.getInt("result");
					// Only a result of 1 counts as success. Any other value shows the failure
					// toast and leaves the inputs as typed.
					if (result == 1) {
						ToastUtils.showToast("新增成功");
						nameInput.setText("");
						phoneInput.setText("");
						ContactBean newContact = JsonUtils.parseObject(data.toString(), ContactBean.class);
						listener.onContactAdded(newContact.getName(), newContact.getTel(), newContact.getId());
						dismiss();
					} else {
						ToastUtils.showToast("新增失败");
					}
				} catch (Exception e) {
					// A body that is not JSON, lacks result, or has no data on success ends here
					// with the generic busy toast.
					e.printStackTrace();
					ToastUtils.showToast("服务器繁忙");
				}
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showToast("网络连接失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {
			}

			@Override
			public void onFinished() {
				dismissLoading();
			}
		});
	}

	/**
	 * The context is cast to Activity for runOnUiThread, so the dialog must be created from an
	 * Activity.
	 */
	public void showLoading() {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loadingHud.show();
			}
		});
	}

	public void dismissLoading() {
		((Activity) context).runOnUiThread(new Runnable() {

			@Override
			public void run() {
				loadingHud.dismiss();
			}
		});
	}

	/**
	 * Sends only the user id. If the request fails, only a toast appears and the dialog is never
	 * shown.
	 */
	public final void loadContacts() {
		showLoading();
		AppRequestParams params = new AppRequestParams(UrlConfig.getBaseUrl() + "api/contact/getAllContact");
		params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
		x.http().post(params, new Callback.CommonCallback<String>() {

			@Override
			public void onSuccess(String result) {
				parseContacts(result);
			}

			@Override
			public void onError(Throwable ex, boolean isOnCallback) {
				ToastUtils.showToast("网络连接失败");
			}

			@Override
			public void onCancelled(Callback.CancelledException cex) {

			}

			@Override
			public void onFinished() {
				dismissLoading();
			}
		});
	}

	public final void parseContacts(String result) {
		try {
			JSONObject contactsObject = new JSONObject(result);
			int resultCode = contactsObject.getInt("result");
			if (resultCode == 1) {
				// Emptying first keeps a repeated load from doubling the entries.
				if (contacts.size() != 0) {
					contacts.clear();
				}
				// Expects {"result":1,"data":{"list":[...]}}. A missing data or list throws and
				// falls to the catch below, and the dialog stays hidden.
				JSONObject dataObject = contactsObject.getJSONObject("data");
				JSONArray contactArray = dataObject.getJSONArray("list");
				for (int i = 0; i < contactArray.length(); i++) {
					JSONObject contactObject = contactArray.getJSONObject(i);
					ContactBean contactBean = JsonUtils.parseObject(contactObject.toString(), ContactBean.class);
					contacts.add(contactBean);
				}
				// the dialog is shown once the contact list has been loaded
				show();
				adapter.notifyDataSetChanged();
			} else {
				ToastUtils.showToast("服务器繁忙");
			}
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast("服务器繁忙");
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.dialog_select_contact;
	}

	@Override
	public DialogConfig createConfig() {
		DialogConfig config = new DialogConfig();
		// Anchored at the bottom of the screen, unlike the centered choosers.
		config.setGravity(Gravity.BOTTOM);
		config.setCanceledOnTouchOutside(true);
		config.setCancelable(true);
		return config;
	}

	public interface ContactListener {
		void onContactSelected(String name, String tel, int contactId);

		void onContactAdded(String name, String tel, int contactId);
	}
}
