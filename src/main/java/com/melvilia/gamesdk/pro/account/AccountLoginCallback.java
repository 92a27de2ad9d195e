/*
 * Handles the server reply to an account-and-password login. On success it fills the shared
 * UserSession, persists it through UserDao, stores the last username and token in preferences, and
 * saves the account pair. On failure or error it blanks those two preference entries and shows the
 * error text. Each reply then goes to exactly one place: successful replies go to the optional
 * chained callback when one is set, and every other reply goes to DySdkApi.processLoginResult.
 */
package com.melvilia.gamesdk.pro.account;

import android.app.Dialog;
import android.content.Context;

import com.melvilia.gamesdk.common.utils.CommonUtils2;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.SpUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.storage.UserDao;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.model.UserSession;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

public class AccountLoginCallback extends ResponseCallback<String> {
    private Context context;
    private Dialog dialog;
    /**
     * This is the password exactly as typed. It is written into the session and the saved-account
     * store, because the reply itself is not read for it here.
     */
    private String password;
    private String loginType;
    /**
     * This follow-up is set through setNextCallback and may stay null. While it is null, every
     * result ends at DySdkApi.processLoginResult.
     */
    private ResponseCallback<String> nextCallback;

    public AccountLoginCallback(Context context, String password, String loginType, Dialog dialog) {
        this.context = context;
        this.password = password;
        this.loginType = loginType;
        this.dialog = dialog;
    }

    @Override public void onSuccess(String response) {
        // The loading indicator that login() opened is closed before anything else, so it goes
        // away whether the reply is accepted or rejected.
        LoadingUtils2.dismissLoading();
        if (JsonUtils.isSuccess(response)) {
            // The session must be updated first, because the next three statements read the
            // username and token back from it. Reordering them would persist the previous user's
            // values.
            UserSession.getInstance().updateFromResponse(response, password, loginType);
            UserDao.getInstance(context).saveUserInfo(UserSession.getInstance());
            SpUtils.putString(context, "last_username", UserSession.getInstance().getUsername());
            SpUtils.putString(context, "last_login_token", UserSession.getInstance().getAccessToken());
            String msg = JsonUtils.parseMessage(response);
            ToastUtils2.showToast(msg);
            // The dialog closes only on success. After a rejected reply the fields stay on screen
            // so the user can correct them and retry.
            DialogHelper.dismissDialog(context, dialog);
            CommonUtils2.saveAccount(context, UserSession.getInstance().getUsername(), password);
        } else {
            // Blanking both entries on rejection means a failed attempt never leaves an earlier
            // account's token recorded as the last login.
            SpUtils.putString(context, "last_username", "");
            SpUtils.putString(context, "last_login_token", "");
            ToastUtils2.showToast(JsonUtils.formatErrorMessage(response));
        }
        // isSuccess is checked again here, so a rejected reply never reaches nextCallback, even
        // when one is set.
        if (nextCallback != null && JsonUtils.isSuccess(response)) {
            nextCallback.onSuccess(response);
        } else {
            DySdkApi.getInstance().processLoginResult(response);
        }
    }

    @Override public void onError(Throwable error, boolean isJson) {
        LoadingUtils2.dismissLoading();
        SpUtils.putString(context, "last_username", "");
        SpUtils.putString(context, "last_login_token", "");
        ToastUtils2.showToast(ErrorFormatter.formatError(error));

        // The Throwable is turned into a JSON error string, so processLoginResult receives text in
        // every case rather than an exception.
        DySdkApi.getInstance().processLoginResult(ErrorFormatter.toJsonError(error));
    }

    public void setNextCallback(ResponseCallback<String> nextCallback) {
        this.nextCallback = nextCallback;
    }
}
