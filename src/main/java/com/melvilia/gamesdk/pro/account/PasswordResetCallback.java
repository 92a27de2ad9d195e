/*
 * Handles the reply to a password-reset request. On success it reads the account name from the
 * reply's data object and shows a notice whose "确定" button is wired to
 * PasswordResetSuccessListener, then dismisses the reset dialog; on failure it toasts the
 * formatted error. The dialog, phone and password fields are package-visible so that listener can
 * read them.
 */
package com.melvilia.gamesdk.pro.account;

import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.model.DialogBuilder;
import com.melvilia.gamesdk.pro.request.ErrorFormatter;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

import org.json.JSONObject;

class PasswordResetCallback extends ResponseCallback<String> {
	final ForgetPasswordDialog dialog;
	final String phoneNum;
	final String password;
	
	PasswordResetCallback(ForgetPasswordDialog dialog, String phoneNum, String password) {
		this.dialog = dialog;
		this.phoneNum = phoneNum;
		this.password = password;
	}
	
	@Override
	public void onSuccess(String result) {
		LoadingUtils2.dismissLoading();
		if (JsonUtils.isSuccess(result)) {
			// optString gives an empty string for a missing "account" key, so the notice still
			// shows.
			JSONObject jsonObject = JsonUtils.parseDataObject(result);
			String account = jsonObject.optString("account");
			DialogBuilder builder = new DialogBuilder();
			builder.setTitle("密码修改成功").setContent("您的星辰账号：" + account + "\n密码已经修改成功")
					.setLeftText("确定").setLeftListener(new PasswordResetSuccessListener(this));
			DialogHelper.showTwoButtonDialog(dialog.getActivity(), builder);
			dialog.dismiss();
		} else {
			ToastUtils2.showToast(JsonUtils.formatErrorMessage(result));
		}
	}
	
	@Override
	public void onError(Throwable e, boolean isHostChange) {
		LoadingUtils2.dismissLoading();
		ToastUtils2.showToast(ErrorFormatter.formatError(e));
	}
}
