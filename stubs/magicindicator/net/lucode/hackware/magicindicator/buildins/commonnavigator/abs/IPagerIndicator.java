// Stand-in for MagicIndicator's IPagerIndicator: a view drawn over the titles that marks the selected one.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.view.View;

public interface IPagerIndicator {
    void onPageSelected(int position, View selectedTitle);
}
