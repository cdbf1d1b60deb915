/*
 * Declares one accessor whose return type is a MagicIndicator BadgeAnchor.
 */
package app.indicator.badge;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge.BadgeAnchor;

public class BadgeAnchorHolder {
    public BadgeAnchor getBadgeAnchor() {
        throw null;
    }
}
