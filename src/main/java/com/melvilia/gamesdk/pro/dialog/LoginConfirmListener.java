/*
 * Click handler that ticks the agreement box of a LoginWithPhoneDialog and then starts its login.
 * It uses the phone and code captured when the listener was built, not the current field text.
 */
package com.melvilia.gamesdk.pro.dialog;

import android.view.View;

class LoginConfirmListener implements View.OnClickListener {
    final LoginWithPhoneDialog loginWithPhoneDialog;
    final String phone;
    final String code;

    LoginConfirmListener(final LoginWithPhoneDialog loginWithPhoneDialog, final String phone, final String code) {
        this.loginWithPhoneDialog = loginWithPhoneDialog;
        this.phone = phone;
        this.code = code;
    }

    @Override
    public void onClick(View v) {
        loginWithPhoneDialog.agreeCheckBox.setChecked(true);
        loginWithPhoneDialog.login(phone, code);
    }
}
