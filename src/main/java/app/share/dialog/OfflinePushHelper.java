/*
 * Turns on offline push in the Tencent IM SDK and registers this device's vendor push channel with
 * it. enableOfflinePush picks a business ID and a stored vendor token by checking the device ROM,
 * then enables offline push through the legacy TIMManager settings. It then passes the ID and
 * token to the V2 offline push manager, whose result is only printed.
 */
package app.share.dialog;

import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMOfflinePushSettings;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMOfflinePushConfig;

import app.common.DeviceRomChecker;
import app.prefs.PushTokenPrefs;

public class OfflinePushHelper {
    /**
     * Created on the first getInstance call and returned on every later call.
     */
    public static OfflinePushHelper instance;

    public static OfflinePushHelper getInstance() {
        if (instance == null) {
            instance = new OfflinePushHelper();
        }
        return instance;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String token;

    public void enableOfflinePush() {
        int businessID = 0;
        String vendorToken = "";
        // The checks run in order and the first match wins. If none matches, businessID stays 0
        // and vendorToken keeps its initial value, and both are still sent below.
        if (DeviceRomChecker.isXiaomi()) {
            businessID = 14697;
            vendorToken = PushTokenPrefs.getInstance().getXiaomiToken();
        } else if (DeviceRomChecker.isHuawei()) {
            businessID = 14701;
            vendorToken = PushTokenPrefs.getInstance().getHuaweiToken();
        } else if (DeviceRomChecker.isVivo()) {
            businessID = 14703;
            vendorToken = PushTokenPrefs.getInstance().getVivoToken();
        } else if (DeviceRomChecker.isMeizu()) {
            businessID = 14702;
            vendorToken = PushTokenPrefs.getInstance().getMeizu();
        } else if (DeviceRomChecker.isOppo()) {
            businessID = 14704;
            vendorToken = PushTokenPrefs.getInstance().getOppoToken();
        }
        // Offline push is enabled on the legacy manager first, and only then is the per-vendor
        // config registered through the V2 manager.
        TIMOfflinePushSettings offlinePushSettings = new TIMOfflinePushSettings();
        offlinePushSettings.setEnabled(true);
        TIMManager.getInstance().setOfflinePushSettings(offlinePushSettings);

        V2TIMOfflinePushConfig config = new V2TIMOfflinePushConfig(businessID, vendorToken);
        V2TIMManager.getOfflinePushManager().setOfflinePushConfig(config, new V2TIMCallback() {
            // Neither outcome is passed back to the caller; success prints an empty line and an error
            // prints its code and description.
            @Override
            public void onSuccess() {
                System.out.println();
            }

            @Override
            public void onError(int code, String desc) {
                System.out.println("setOfflinePushConfig failed, code=" + code + ", desc=" + desc);
            }
        });
    }
}
