/*
 * Callback interface that is handed the clicked view, the banner item data and a path-area string.
 */
package app.banner.listener;

import android.view.View;

import com.growingio.android.sdk.gtouch.widget.banner.BannerItemData;

public interface BannerClickListener {

    void onBannerClick(View view, BannerItemData item, String pathArea);
}
