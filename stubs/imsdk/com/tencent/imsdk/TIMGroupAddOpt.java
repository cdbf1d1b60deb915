/*
 * Stand-in for the Tencent IM SDK's legacy TIMGroupAddOpt: how users may join a group. The project's
 * TIMGroupBaseInfo picks one by ordinal.
 */
package com.tencent.imsdk;

public enum TIMGroupAddOpt {
    TIM_GROUP_ADD_FORBID,
    TIM_GROUP_ADD_AUTH,
    TIM_GROUP_ADD_ANY
}
