/*
 * Lets the player log in with a phone number recorded on the device, picked from a history
 * dropdown, after accepting the user agreement. initData fills the number field from the first
 * history entry and shows the dropdown arrow only when there is more than one entry. The arrow
 * toggles a lazily built PhoneHistoryPopup, whose selection updates selectedPhone, and the login
 * control passes selectedPhone to loginWithPhone. The back and resume controls switch to account
 * login or a fresh one-tap attempt and dismiss this dialog.
 */
package com.melvilia.gamesdk.pro.login;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.AnimUtils;
import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.account.AccountLoginCallback;
import com.melvilia.gamesdk.pro.account.AccountLoginDialog;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.mobhelper.openapi.DyMobApi;

import java.util.List;

public class MobLoginDialog extends BaseDialog2 {

    TextView phoneNumText;
    ImageView arrowView;

    private ImageView backButton;
    private TextView protocolText;
    private TextView resumeText;
    private CheckBox agreeCheckBox;
    private TextView loginText;
    private View protocolLayout;

    private boolean localLogin;
    PhoneHistoryPopup phonePopup;
    /**
     * Holds the unmasked number that login uses, while the text view shows only the masked form.
     * It stays null when the history is empty, and loginWithPhone rejects that.
     */
    String selectedPhone;

    public MobLoginDialog(Activity activity, boolean localLogin) {
        super(activity);
        this.localLogin = localLogin;
    }

    @Override
    public void initData() {
        AnimUtils.underlineText(protocolText);
        List<String> historyPhoneList = DyMobApi.getHistoryPhoneList(getActivity());
        // The null check and size test stop an empty or missing history from throwing. In that
        // case the number text keeps its layout default.
        if (historyPhoneList != null && historyPhoneList.size() > 0) {
            selectedPhone = historyPhoneList.get(0);
            phoneNumText.setText(CommonUtils2.maskPhoneLong(selectedPhone));
        }
        // With a single number there is nothing to choose, so the arrow is hidden: a history of
        // two entries shows it, a history of one does not.
        if (historyPhoneList != null && historyPhoneList.size() > 1) {
            arrowView.setVisibility(View.VISIBLE);
        } else {
            arrowView.setVisibility(View.GONE);
        }

        protocolLayout.setVisibility(View.VISIBLE);

    }

    @Override
    public void initListener() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AccountLoginDialog.show(getActivity());
                dismiss();
            }
        });
        resumeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobLoginHelper.startLogin(getActivity());
                dismiss();
            }
        });
        arrowView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is built on the first click and reused, so its listener is attached
                // once and isShowing refers to the same window on later clicks.
                if (phonePopup == null) {
                    phonePopup = new PhoneHistoryPopup(getActivity());
                    phonePopup.setListener(new HistoryPhoneAdapter.PhoneSelectListener() {
                        @Override
                        public void onPhoneSelected(int position, String phoneNum) {
                            selectedPhone = phoneNum;
                            phoneNumText.setText(CommonUtils2.maskPhoneLong(phoneNum));
                            phonePopup.dismiss();
                            // Rotation 0 marks the closed state and 180 the open state; each path
                            // that closes the popup resets it so the arrow matches.
                            arrowView.setRotation(0);
                        }
                    });
                }
                if (phonePopup.isShowing()) {
                    phonePopup.dismiss();
                    arrowView.setRotation(0);
                } else {
                    // Anchors the list directly under the number text, with no offset.
                    phonePopup.showAsDropDown(phoneNumText, 0, 0);
                    arrowView.setRotation(180);
                }
            }
        });
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If the agreement is unchecked, a confirmation is shown; confirming ticks the box
                // and proceeds, while the cancel action is null and does nothing further.
                if (!agreeCheckBox.isChecked()) {
                    DialogHelper.showConfirmDialog(
                            getActivity(),
                            "您尚未同意星河平台用户服务协议",
                            "确定", "取消",
                            new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    agreeCheckBox.setChecked(true);
                                    // Reads the field when the confirm fires, not when the prompt
                                    // opened.
                                    loginWithPhone(MobLoginDialog.this.selectedPhone);
                                }
                            },
                            null);
                } else {
                    loginWithPhone(MobLoginDialog.this.selectedPhone);
                }
            }
        });
    }

    @Override
    public void initView() {
        backButton = findViewByName("back_iv");
        phoneNumText = findViewByName("phone_num_tv");
        arrowView = findViewByName("arrow_down_iv");
        protocolText = findViewByName("protrocal_tv");
        resumeText = findViewByName("resume_tv");
        agreeCheckBox = findViewByName("agree_ck");
        loginText = findViewByName("login_tv");
        protocolLayout = findViewByName("protocol_layout");
    }

    @Override
    public String getLayoutName() {
        return "dy_login_mob_local_layout";
    }

    private void loginWithPhone(String phone) {
        // Empty covers both null (no history) and an empty string; then no request is made and the
        // dialog stays open.
        if (TextUtils.isEmpty(phone)) {
            ToastUtils2.showToast("暂无本机号码，请使用其他方式登录");
            return;
        }
        // Loading is shown before the request, and nothing in this method hides it.
        LoadingUtils2.showLoading(getActivity());
        // uploadMobData runs straight after loginByMob returns, without waiting for
        // AccountLoginCallback, so it runs whatever the login outcome.
        new MemberApi().loginByMob(phone, "2", new AccountLoginCallback(getActivity(), "", "1", this));
        DyMobApi.uploadMobData(getActivity(), phone);
    }

    /**
     * Each call shows a fresh instance through DialogHelper.
     */
    public static void showDialog(Activity activity, boolean localLogin) {
        DialogHelper.showDialog(activity, new MobLoginDialog(activity, localLogin));
    }

}
