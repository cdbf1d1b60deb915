package app.common;

import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.galvatix.xiaozhuanmx.R;
import com.galvatix.xiaozhuanmx.enums.DataEnum;

/**
 * Colours user labels from the colour resources.
 */
public class ColorHelper {

    public static ColorHelper instance;

    public static ColorHelper getInstance() {
        if (instance == null) {
            instance = new ColorHelper();
        }
        return instance;
    }

    public void applyColor(TextView view, int colorRes) {
        view.setTextColor(ContextCompat.getColor(view.getContext(), colorRes));
    }

    /**
     * Picks the label colour for an official auth state: normal users, real-name users, and the
     * station and office auths.
     */
    public void applyAuthColor(TextView view, int officialAuth) {
        if (officialAuth == DataEnum.OFFICIAL_AUTH_REAL_NAME.getState()) {
            applyColor(view, R.color.user_label_real_name);
        } else if (officialAuth == DataEnum.OFFICIAL_AUTH_EXPRESS_STATION.getState()
                || officialAuth == DataEnum.OFFICIAL_AUTH_OFFICE.getState()) {
            applyColor(view, R.color.user_label_real_delivery);
        } else {
            applyColor(view, R.color.user_label_normal);
        }
    }

    /** The plain user-label colour. */
    public void applyLabelColor(TextView view) {
        applyColor(view, R.color.user_label_normal);
    }
}
