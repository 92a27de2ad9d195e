/*
 * Phone registration page: the user requests an SMS code, types it, ticks the terms box and
 * registers. Requests go through JlSDK with CallBackString callbacks, which post to the fragment's
 * handler via sendData: 3 for code sent, 4 for registered, 20 for error text. A background thread
 * drives a 60-second resend countdown by posting message 19 every second while countingDown stays
 * true. The handler updates the button and ends the loop. On success the session data go into
 * AppConfig statics and preferences, the login is forwarded through wrapaLoginInfo, and the
 * activity finishes.
 */
package com.jl.sdk.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jl.sdk.activity.JlUserinfoActivity;
import com.jl.sdk.common.JLApi;
import com.jl.sdk.config.AppConfig;
import com.jl.sdk.httpnew.CallBackString;
import com.jl.sdk.httpnew.JSONParse;
import com.jl.sdk.model.CodeMsg;
import com.jl.sdk.model.LoginMessage;
import com.jl.sdk.sdk.JlSDK;
import com.jl.sdk.utils.Utils;

import org.json.JSONException;

public class JlPhoneRegisterFragment extends JlBaseFragment implements View.OnClickListener {
	private Button mBtcode;
	private ImageView mIvback;
	private EditText mEtphone;
	private EditText mEtcode;
	private Button mBtrercode;
	private TextView mLtermsofservice;
	private CheckBox mBpitchch;
	private String phone;
	private String codeet;

	/**
	 * Loop flag for the countdown thread. It is cleared by Back, by the handler when the count
	 * hits zero, and by onDestroy.
	 */
	private boolean countingDown = true;

	/**
	 * Ticks already shown in the current countdown; the handler resets it to 0 when the count
	 * ends.
	 */
	private int elapsedSeconds = 0;
	/**
	 * Stored from the SMS reply; the register request sends the typed code codeet instead.
	 */
	private String code;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The layout and every view id are resolved by name through AppConfig.resourceId at run
		// time.
		return inflater.inflate(AppConfig.resourceId(getActivity(), "jl_phoneregister", "layout"), container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// initView needs getView(), which is available here because onCreateView has already
		// returned the inflated layout.
		initView();
	}

	private TextView mTVzl;

	private void initView() {
		mIvback = getView().findViewById(AppConfig.resourceId(getActivity(), "ky_ivback", "id"));
		mIvback.setOnClickListener(this);
		mEtphone = getView().findViewById(AppConfig.resourceId(getActivity(), "ky_edit_phone", "id"));
		mEtcode = getView().findViewById(AppConfig.resourceId(getActivity(), "ky_edit_code", "id"));
		mBtcode = getView().findViewById(AppConfig.resourceId(getActivity(), "ky_btcode", "id"));
		mBtcode.setOnClickListener(this);
		mBtrercode = getView().findViewById(AppConfig.resourceId(getActivity(), "ky_phoneregister", "id"));
		mBtrercode.setOnClickListener(this);
		mLtermsofservice = getView().findViewById(AppConfig.resourceId(getActivity(), "termsofservice", "id"));
		mLtermsofservice.setOnClickListener(this);

		mTVzl = getView().findViewById(AppConfig.resourceId(getActivity(), "zilv", "id"));
		mTVzl.setOnClickListener(this);
		// The checkbox has no listener; its state is read only when Register is tapped.
		mBpitchch = getView().findViewById(AppConfig.resourceId(getActivity(), "pitchoncb", "id"));

	}

	@Override
	public void onClick(View v) {
		// Each branch compares the clicked id with an id looked up again by name.
		if (v.getId() == AppConfig.resourceId(getActivity(), "ky_ivback", "id")) {
			countingDown = false;
			getActivity().onBackPressed();
		} else if (v.getId() == AppConfig.resourceId(getActivity(), "ky_btcode", "id")) {
			phone = mEtphone.getText().toString().trim();
			// Only emptiness is checked; the number's format is left to the server.
			if (TextUtils.isEmpty(phone)) {
				showMsg(AppConfig.getString(getActivity(), "enter_phone"));
				return;
			}
			getCode(phone);

			// countingDown is set after getCode starts the request, and a new thread starts on each tap
			// that gets here; the button stays unclickable until the count ends.
			countingDown = true;
			mBtcode.setClickable(false);
			mBtcode.setText("发送60秒");
			new Thread(new Runnable() {
				@Override
				public void run() {
					while (countingDown) {
						handler.sendEmptyMessage(19);
						try {
							Thread.sleep(1000);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}).start();
		} else if (v.getId() == AppConfig.resourceId(getActivity(), "ky_phoneregister", "id")) {

			phone = mEtphone.getText().toString().trim();
			codeet = mEtcode.getText().toString().trim();
			if (TextUtils.isEmpty(codeet)) {
				showMsg(AppConfig.getString(getActivity(), "enter_code"));
				return;
			}

			if (!mBpitchch.isChecked()) {
				showMsg("请阅读并勾选服务条款");
				return;
			}


			// Password and visitor are sent empty, and the phone is not checked for emptiness on
			// this path.
			getRegister(phone, "", codeet, "");
		} else if (v.getId() == AppConfig.resourceId(getActivity(), "termsofservice", "id")) {  // 服务条款

			// The terms and zilv links open JlUserinfoActivity directly with their URL and, unlike
			// turnToIntent, leave AppConfig.show untouched.
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("url", AppConfig.TERMSOFSERVICEURL);
			intent.setClass(getActivity(), JlUserinfoActivity.class);
			startActivity(intent);
		}  else if (v.getId() == AppConfig.resourceId(getActivity(), "zilv", "id")) {

			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("url", AppConfig.ZLGY);
			intent.setClass(getActivity(), JlUserinfoActivity.class);
			startActivity(intent);
		}
	}

	/**
	 * Built with no Looper argument, so it uses the looper of the thread that constructs the
	 * fragment, normally the main thread. That lets handleMessage change views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A reply or tick that comes after Back has detached this page is dropped.
			if (getActivity() == null) {
				return;
			}
			switch (msg.what) {
			case 3:
				// Keeps the server's code and shows its message; the countdown keeps running.
				CodeMsg codeMsg = (CodeMsg) msg.obj;
				code = codeMsg.getCode();
				showMsg(codeMsg.getMsg());
				break;

			case 4:
				LoginMessage loginMessage = (LoginMessage) msg.obj;
				// The user is saved first, then the valid URL opens if it is non-empty, then a
				// toast shows, and only then does the activity finish.
				JLApi.saveUserToSd(getActivity());
				turnToIntent(loginMessage.getValid());
				showMsg(AppConfig.getString(getActivity(), "login_success"));
				getActivity().finish();
				break;
			case 19:
				// The first tick shows 60 and raises elapsedSeconds to 1, and the 60th shows 1.
				// The 61st tick, about 60 s after the tap, finds 60 - 60 == 0: it re-enables the
				// button and stops the loop, whose thread exits after its current sleep.
				if (60 - elapsedSeconds == 0) {
					mBtcode.setClickable(true);
					countingDown = false;
					mBtcode.setText(AppConfig.getString(getActivity(), "get_code"));
					elapsedSeconds = 0;

				} else {
					mBtcode.setText(AppConfig.getString(getActivity(), "send") + (60 - elapsedSeconds)
							+ AppConfig.getString(getActivity(), "second"));
					elapsedSeconds++;
				}
				break;
			case 20:
				// Error text always arrives as a String in obj.
				String str = (String) msg.obj;
				showMsg(str);
				break;
			}
		}
	};

	/**
	 * @param phone 手機號碼
	 */
	public void getCode(String phone) {
		// The callback may fire after the page is gone, so each path first checks getActivity().
		JlSDK.get().startRequestSMS(getActivity(), AppConfig.appId, AppConfig.appKey, Utils.getAgent(getActivity()), phone, "1", new CallBackString() {

			@Override
			public void onResponse(String responseurl) {
				if (getActivity() == null) {
					return;
				}

				// A null body is treated as a network error, the same as a reply that fails to
				// parse.
				if (responseurl != null) {
					CodeMsg codeMsg = null;
					try {
						codeMsg = JSONParse.parseRequestSMS(responseurl);
						if (codeMsg.getResult()) {
							sendData(3, codeMsg, handler);
						} else {
							sendData(20, codeMsg.getMsg(), handler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendData(20, AppConfig.getString(getActivity(), "net_err"), handler);
					}
				}
				else {
					sendData(20, AppConfig.getString(getActivity(), "net_err"), handler);
				}
			}

			@Override
			public void onFailure(int errorCode, String message) {
				if (getActivity() == null) {
					return;
				}
				sendData(20, AppConfig.getString(getActivity(), "net_err"), handler);
			}
		});
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the countdown loop, so its thread ends after the next sleep instead of posting to
		// a destroyed page.
		countingDown = false;
	}

	/**
	 * 手机号码注册
	 *
	 * @param phone    手机号码
	 * @param password 密码
	 * @param code     验证码
	 * @param visitor  游客
	 */

	public void getRegister(String phone, String password, String code, String visitor) {

		JlSDK.get().startRegister(getActivity(), AppConfig.appId, AppConfig.appKey, Utils.getAgent(getActivity()), phone, password, code, visitor, new CallBackString() {
			@Override
			public void onResponse(String responseurl) {
				if (getActivity() == null) {
					return;
				}

				if (responseurl != null) {
					LoginMessage message = null;
					try {
						message = JSONParse.parseRegister(responseurl);
						// Order on success: AppConfig statics, then preferences, then the login
						// result to JLApi.handler, then the saved account, and only then message
						// 4, which closes the page.
						if (message.getResult()) {
							AppConfig.gametoken = message.getGametoken();
							AppConfig.time = message.getTime();
							AppConfig.uid = message.getUid();
							AppConfig.userName = phone;
							AppConfig.USERURL = message.getUserurl();
							AppConfig.ORDERURL = message.getOrderurl();
							AppConfig.LIBAOURL = message.getLibaourl();
							AppConfig.SERVICEURL = message.getServiceurl();
							AppConfig.TUIJIANURL = message.getTuijianurl();
							Utils.saveSeferencegameuser(getActivity(), message);
							wrapaLoginInfo("success", message.getMsg(), phone, message.getUid(),
									message.getTime(), message.getGametoken(), AppConfig.Sessid);
							// codeet, the typed SMS code, is stored as the second value beside the
							// phone and uid.
							mSeference.saveAccount(phone, codeet, message.getUid());
							AppConfig.saveMap(phone, codeet, message.getUid());
							sendData(4, message, handler);
						} else {
							sendData(20, message.getMsg(), handler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendData(20, AppConfig.getString(getActivity(), "net_err"), handler);
					}
				}  else {
					sendData(20, AppConfig.getString(getActivity(), "net_err"), handler);
				}
			}

			@Override
			public void onFailure(int errorCode, String message) {
				if (getActivity() == null) {
					return;
				}
				// Unlike the SMS path, the error code is appended to the text; for example, code
				// 500 shows the net_err text followed by 500.
				sendData(20, AppConfig.getString(getActivity(), "net_err") + errorCode, handler);
			}
		});

	}

}
