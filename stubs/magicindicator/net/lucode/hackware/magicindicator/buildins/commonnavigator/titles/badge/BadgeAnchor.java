// Stand-in for MagicIndicator's BadgeAnchor (where a badge sits on a title). The project only names
// the type (app.indicator.badge.BadgeAnchorHolder), so no anchor is listed.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.badge;

public enum BadgeAnchor {
}
