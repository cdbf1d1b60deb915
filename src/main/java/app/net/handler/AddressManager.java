/*
 * Sends delete requests for one of the current user's saved addresses or contacts and, when the
 * server confirms, asks the owning activity to reload its list. Each delete shows the activity's
 * loading indicator first and hides it in onFinished, so it is cleared after success, a bad reply
 * or a network error alike. A request carries the stored user id plus the item id, and a reply
 * counts as done only when its result field equals 1. The contact and address fields are only held
 * for callers and play no part in either request.
 */
package app.net.handler;

import com.galvatix.xiaozhuanmx.activity.address.AddressManageActivity;
import com.galvatix.xiaozhuanmx.bean.AddressBean;
import com.galvatix.xiaozhuanmx.bean.ContactBean;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.x;

import app.common.UrlConfig;
import app.prefs.UserPrefs;
import app.service.AppRequestParams;
import app.util.ToastUtils;

/**
 * 管理联系人信息 + 管理地址信息
 */
public class AddressManager {

	/**
	 * Stored and returned only by the accessors below; neither delete request reads this or
	 * address.
	 */
	public ContactBean contact;
	public AddressBean address;
	public AddressManageActivity activity;

	/**
	 * Both delete callbacks call back into this activity after the reply arrives, for the loading
	 * indicator and the list reload.
	 */
	public AddressManager(AddressManageActivity activity) {
		this.activity = activity;
	}

	/**
	 * 删除地址
	 *
	 * @param aid
	 */
	public void deleteAddress(int aid) {
		// Shown before posting; onFinished hides it whatever the outcome.
		activity.showLoading();
		AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() +
				"api/address/delAddress");
		params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
		params.addQueryStringParameter("aid", aid);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject resp = new JSONObject(result);
					// Only result 1 counts as success. A missing result key or a reply that is not
					// JSON makes the parse or getInt throw, so it ends in the busy toast instead.
					if (resp.getInt("result") == 1) {
						ToastUtils.showToast("操作成功");
						// An address delete refreshes the screen through the same reload call the
						// contact delete uses.
						activity.reloadContacts();
					} else {
						ToastUtils.showToast("操作失败");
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
				// ignore
			}

			@Override
			public void onFinished() {
				activity.dismissLoading();
			}
		});
	}

	/**
	 * 删除联系人信息
	 *
	 * @param cid
	 */
	public void deleteContact(int cid) {
		activity.showLoading();
		AppRequestParams params = new AppRequestParams(UrlConfig.getXzUrl() +
				"api/contact/delContact");
		params.addQueryStringParameter("uid", UserPrefs.getInstance().getUserId());
		// The contact id goes as cid, where the address delete sends aid.
		params.addQueryStringParameter("cid", cid);
		x.http().post(params, new Callback.CommonCallback<String>() {
			@Override
			public void onSuccess(String result) {
				try {
					JSONObject resp = new JSONObject(result);
					if (resp.getInt("result") == 1) {
						ToastUtils.showToast("操作成功");
						activity.reloadContacts();
					} else {
						ToastUtils.showToast("操作失败");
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
				// ignore
			}

			@Override
			public void onFinished() {
				activity.dismissLoading();
			}
		});
	}

	public void setContact(ContactBean contact) {
		this.contact = contact;
	}

	public ContactBean getContact() {
		return contact;
	}

	public AddressBean getAddress() {
		return address;
	}

	public void setAddress(AddressBean address) {
		this.address = address;
	}

}
