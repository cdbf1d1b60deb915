/*
 * Declares three constants, EXPANDED, COLLAPSED and IDLE, with no other members.
 */
package com.galvatix.xiaozhuanmx.fragment.home;

public enum HomeCommendFragment$AppBarStateChangeListener$State {
    EXPANDED,
    COLLAPSED,
    IDLE
}
