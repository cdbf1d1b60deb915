/*
 * Holds a single charge id string in the "tmp" file behind a lazily created shared instance;
 * clear() empties only this file.
 */
package app.prefs;

import app.base.BasePrefs;

public class TmpPrefs extends BasePrefs {

    public static TmpPrefs tmpPrefs;

    public static TmpPrefs getInstance() {
        if (tmpPrefs == null) {
            tmpPrefs = new TmpPrefs();
        }
        return tmpPrefs;
    }

    @Override
    public String getPrefName() {
        return "tmp";
    }

    public void setChargeId(String id) {
        putString("ChargeId", id);
    }


    public String getChargeId() {
        return getString("ChargeId");
    }

}
