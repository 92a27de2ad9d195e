/*
 * Reads an account name and password, refuses empty ones with a message, and sends them to
 * JlSDK.startRegister with the app id and key held in AppConfig. On a reply whose result is true
 * it copies the account, game token and page links into AppConfig's static fields, saves the
 * account, reports the login through wrapaLoginInfo and closes the hosting activity. A false
 * result, an unparseable body or a failed request only shows a message and leaves the screen open.
 */
package com.jl.sdk.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.jl.sdk.common.JLApi;
import com.jl.sdk.config.AppConfig;
import com.jl.sdk.httpnew.CallBackString;
import com.jl.sdk.httpnew.JSONParse;
import com.jl.sdk.model.LoginMessage;
import com.jl.sdk.sdk.JlSDK;
import com.jl.sdk.utils.Utils;

import org.json.JSONException;

/**
 * 账号注册 (layout jl_userregister): registers an account name with its password and logs it in,
 * as the phone register does with a phone number and its code.
 */
public class JlUserRegisterFragment extends JlBaseFragment implements View.OnClickListener {
	private EditText mNameEt;
	private EditText mPasswordEt;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(AppConfig.resourceId(getActivity(), "jl_userregister", "layout"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are found by resource name, so the layout must keep the ids ky_edit_user,
		// ky_edit_pwd, ky_ivback and ky_register.
		mNameEt = getView().findViewById(AppConfig.resourceId(getActivity(), "ky_edit_user", "id"));
		mPasswordEt = getView().findViewById(AppConfig.resourceId(getActivity(), "ky_edit_pwd", "id"));
		getView().findViewById(AppConfig.resourceId(getActivity(), "ky_ivback", "id")).setOnClickListener(this);
		getView().findViewById(AppConfig.resourceId(getActivity(), "ky_register", "id")).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Only the back view and the register view get this listener, so any other id here is the
		// register button.
		if (v.getId() == AppConfig.resourceId(getActivity(), "ky_ivback", "id")) {
			getActivity().onBackPressed();
			return;
		}
		// Both fields are trimmed, so input of only spaces counts as empty; the name is checked
		// before the password.
		String name = mNameEt.getText().toString().trim();
		String pwd = mPasswordEt.getText().toString().trim();
		if (TextUtils.isEmpty(name)) {
			showMsg(AppConfig.getString(getActivity(), "account_null"));
		} else if (TextUtils.isEmpty(pwd)) {
			showMsg(AppConfig.getString(getActivity(), "pwd_null"));
		} else {
			register(name, pwd);
		}
	}

	private void register(final String name, final String pwd) {
		JlSDK.get().startRegister(getActivity(), AppConfig.appId, AppConfig.appKey, Utils.getAgent(getActivity()), name, pwd, "", "", new CallBackString() {
			@Override
			public void onResponse(String response) {
				try {
					LoginMessage message = JSONParse.parseRegister(response);
					if (!message.getResult()) {
						showMsg(message.getMsg());
						return;
					}
					// These writes come before the saves and the login report below, so by the
					// time the game hears of the login AppConfig already holds the new account.
					AppConfig.gametoken = message.getGametoken();
					AppConfig.time = message.getTime();
					AppConfig.uid = message.getUid();
					AppConfig.userName = name;
					AppConfig.USERURL = message.getUserurl();
					AppConfig.ORDERURL = message.getOrderurl();
					AppConfig.LIBAOURL = message.getLibaourl();
					AppConfig.SERVICEURL = message.getServiceurl();
					AppConfig.TUIJIANURL = message.getTuijianurl();
					Utils.saveSeferencegameuser(getActivity(), message);
					mSeference.saveAccount(name, pwd, message.getUid());
					AppConfig.saveMap(name, pwd, message.getUid());
					JLApi.saveUserToSd(getActivity());
					// The session id is the one the init stored, since parseRegister reads none
					// from the register reply.
					wrapaLoginInfo("success", message.getMsg(), name, message.getUid(), message.getTime(), message.getGametoken(), AppConfig.Sessid);
					turnToIntent(message.getValid());
					showMsg(AppConfig.getString(getActivity(), "login_success"));
					getActivity().finish();
				} catch (JSONException e) {
					// A body that is not JSON shows the same net_err text as a failed request,
					// without a code.
					showMsg(AppConfig.getString(getActivity(), "net_err"));
				}
			}

			@Override
			public void onFailure(int errorCode, String message) {
				// The status is appended to the text, e.g. net_err's text followed by 500, or by
				// -1 when no connection was made.
				showMsg(AppConfig.getString(getActivity(), "net_err") + errorCode);
			}
		});
	}
}
