/*
 * String keys for helper interface and lifecycle events: clicks on the open, refresh, close, tips,
 * customer service and floating-ball controls, the various popups and recommend windows, the user
 * award and SDK start. Each constant's value equals its own name. They fit the key parameter of
 * onEvent, which also takes an optional map of extra string attributes.
 */
package com.melvilia.dyhelper.sdk.api;

import android.content.Context;

import java.util.Map;

public class EventApi {
    public static final String HELPER_OPEN_CLICK = "HELPER_OPEN_CLICK";
    //点击刷新按钮
    public static final String HELPER_REFRESH_CLICK = "HELPER_REFRESH_CLICK";
    //点击关闭按钮
    public static final String HELPER_CLOSE_CLICK = "HELPER_CLOSE_CLICK";
    //点击提示按钮
    public static final String HELPER_TIPS_CLICK = "HELPER_TIPS_CLICK";
    //点击在线客服
    public static final String HELPER_CUSTOMER_CLICK = "HELPER_CUSTOMER_CLICK";
    //点击悬浮球事件
    public static final String HELPER_FLOAT_CLICK = "HELPER_FLOAT_CLICK";
    public static final String HELPER_INNER_RECOMMEND = "HELPER_INNER_RECOMMEND";
    //非当前绑定积分墙弹窗
    public static final String HELPER_OTHER_PLATFORM_POPUP = "HELPER_OTHER_PLATFORM_POPUP";
    public static final String HELPER_OTHER_PLATFORM_RECOMMEND = "HELPER_OTHER_PLATFORM_RECOMMEND";
    public static final String HELPER_BACK_APP = "HELPER_BACK_APP";
    //设备风险弹窗
    public static final String HELPER_DEVICE_RISK_POPUP = "HELPER_DEVICE_RISK_POPUP";
    //绑定异常弹窗
    public static final String HELPER_BIND_FAIL_POPUP = "HELPER_BIND_FAIL_POPUP";
    //试玩游戏弹窗
    public static final String HELPER_TRY_PLAY_POPUP = "HELPER_TRY_PLAY_POPUP";
    //任务过期弹窗
    public static final String HELPER_TASK_EXPIRE_POPUP = "HELPER_TASK_EXPIRE_POPUP";
    //被屏蔽任务推荐窗口
    public static final String HELPER_TASK_SHIELD_RECOMMEND = "HELPER_TASK_SHIELD_RECOMMEND";
    //屏蔽任务弹窗
    public static final String HELPER_TASK_SHIELD_POPUP = "HELPER_TASK_SHIELD_POPUP";
    //过期任务推荐窗口
    public static final String HELPER_TASK_EXPIRE_RECOMMEND = "HELPER_TASK_EXPIRE_RECOMMEND";
    //用户获取奖励事件
    public static final String HELPER_USER_AWARD = "HELPER_USER_AWARD";
    //助手启动事件
    public static final String HELPER_SDK_START = "HELPER_SDK_START";

    /**
     * Shorthand for events without attributes: passes a null map to the three-argument overload.
     */
    public static void onEvent(Context ctx, String key) {
        onEvent(ctx, key, null);
    }

    /**
     * The map may be null, as the two-argument overload shows.
     */
    public static void onEvent(Context ctx, String key, Map<String, String> map) {
    }
}
