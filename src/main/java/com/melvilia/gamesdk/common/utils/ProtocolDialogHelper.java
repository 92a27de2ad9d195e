/*
 * Decides whether the agreement dialog must come before login, and shows it.
 */
package com.melvilia.gamesdk.common.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.melvilia.gamesdk.pro.account.ProtocolDialog;
import com.melvilia.gamesdk.pro.login.MobLoginHelper;

/**
 * 可以一键登录时（配置了秒验 appKey 且本机支持），登录前先弹协议选择框：勾选协议后选一键登录或账号登录
 */
public class ProtocolDialogHelper {

    public boolean needsAgreement(Activity activity) {
        // Needs both a non-empty app key in meta-data and a detected carrier. With no carrier
        // identified, e.g. no SIM, the dialog is skipped.
        return !TextUtils.isEmpty(MobLoginHelper.getAppKey(activity)) && MobLoginHelper.isVerifySupported();
    }

    public void showAgreement(Activity activity) {
        ProtocolDialog.show(activity);
    }
}
