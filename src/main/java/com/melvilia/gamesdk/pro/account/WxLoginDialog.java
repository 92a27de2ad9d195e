/*
 * Builds the WeiXin login prompt with a continuously rotating icon. The WeiXin button calls
 * DySdkApi.loginWithWeiXin right away when the agreement box is ticked; otherwise it first asks
 * for confirmation. The account-password link switches to AccountLoginDialog, and closing calls
 * DySdkApi.cancelLogin. The protocol link opens the user agreement in WebViewActivity.
 */
package com.melvilia.gamesdk.pro.account;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.AnimUtils;
import com.melvilia.gamesdk.common.utils.ConfigManager;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.c.webview.WebViewActivity;
import com.melvilia.gamesdk.pro.main.DySdkApi;

public class WxLoginDialog extends BaseDialog2 {
    private ImageView wxLoginIv;
    private TextView accountPasswordLoginTv;
    private CheckBox agreeCk;
    private TextView protocolTv;
    private ImageView closeIv;
    private ImageView wxRedIv;
    private View protocolLayout;
    /**
     * The animator is created once in initData and reused for the life of the dialog.
     */
    private ObjectAnimator wxAnimator;

    public WxLoginDialog(Activity activity) {
        super(activity);
    }

    @Override public void initData() {
        // The animator is created only on the first call. The isRunning check means a repeated
        // initData call does not restart a rotation that is already running.
        if (wxAnimator == null) {
            wxAnimator = AnimUtils.rotateLoop(wxRedIv);
            // Setting INFINITE keeps the icon spinning until the animator is stopped, whatever
            // repeat count rotateLoop sets.
            wxAnimator.setRepeatCount(ValueAnimator.INFINITE);
        }
        if (!wxAnimator.isRunning()) {
            wxAnimator.start();
        }
        // The agreement row is always shown, so the checkbox that gates login is visible.
        protocolLayout.setVisibility(View.VISIBLE);
    }

    @Override public void bindListeners() {
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                dismiss();
                // The dialog is closed first, and then the pending login is cancelled through
                // DySdkApi.
                DySdkApi.getInstance().cancelLogin();
            }
        });
        wxLoginIv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (!agreeCk.isChecked()) {
                    // The confirm action is passed for the "确定" button, and no action is passed
                    // for the other button.
                    DialogHelper.showConfirmDialog(WxLoginDialog.this.getActivity(), "您尚未同意示例平台用户服务协议", "确定", "取消", new View.OnClickListener() {
                        @Override public void onClick(View v) {
                            // dismiss() here closes WxLoginDialog itself, because the click
                            // listener has no dismiss method of its own. The box is then ticked,
                            // and WeiXin login starts.
                            dismiss();
                            agreeCk.setChecked(true);
                            DySdkApi.getInstance().loginWithWeiXin(WxLoginDialog.this.getActivity());
                        }
                    } , null);
                    return;
                }
                // With the agreement already given, the dialog closes and WeiXin login starts
                // straight away.
                dismiss();
                DySdkApi.getInstance().loginWithWeiXin(WxLoginDialog.this.getActivity());
            }
        });
        accountPasswordLoginTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The dialog is closed first and the account screen shown second, the reverse of
                // the order used in the other dialogs.
                dismiss();
                AccountLoginDialog.show(WxLoginDialog.this.getActivity());
            }
        });
        protocolTv.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                // The agreement URL always comes from ConfigManager here, with no override from
                // DySdkApi.
                WebViewActivity.start(getActivity(), ConfigManager.getInstance().getUserAgreementUrl());
            }
        });
    }

    @Override public void findViews() {
        wxLoginIv = findViewByName("wx_login_iv");
        accountPasswordLoginTv = findViewByName("account_password_login_tv");
        protocolTv = findViewByName("protocol_tv");
        agreeCk = findViewByName("agree_ck");
        closeIv = findViewByName("close_iv");
        wxRedIv = findViewByName("wx_red_iv");
        protocolLayout = findViewByName("protocol_layout");
    }

    public static void show(Activity activity) {
        DialogHelper.showDialog(activity, new WxLoginDialog(activity));
    }

    @Override public String getLayoutName() {
        return "dy_login_with_wx_layout";
    }
}
