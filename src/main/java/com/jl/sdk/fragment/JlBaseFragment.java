/*
 * Base fragment for the SDK pages. On creation it builds a Seference for the hosting activity and
 * a UserInfo, exposed to subclasses as public fields, and calls Utils.getSeferencegame. Subclasses
 * use sendData to post results to their own Handler, showMsg for short toasts, turnToIntent to
 * open a URL in JlUserinfoActivity, and wrapaLoginInfo to hand a login result to JLApi.handler.
 * Every created view consumes all touches, so taps never reach views beneath the fragment.
 */
package com.jl.sdk.fragment;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.jl.sdk.activity.JlUserinfoActivity;
import com.jl.sdk.common.JLApi;
import com.jl.sdk.config.AppConfig;
import com.jl.sdk.model.LoginMessageinfo;
import com.jl.sdk.utils.Seference;
import com.jl.sdk.utils.UserInfo;
import com.jl.sdk.utils.Utils;

/**
 * Fragment 基类，提供通用的消息发送、提示与页面跳转方法
 */
public class JlBaseFragment extends Fragment implements View.OnTouchListener {

	public Seference mSeference;
	public UserInfo mUserinfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mSeference = new Seference(getActivity());
		mUserinfo = new UserInfo();
		Utils.getSeferencegame(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return super.onCreateView(inflater, container, savedInstanceState);
	}

	/**
	 * Adds the fragment over whatever the container already holds and pushes it on the back stack,
	 * so Back pops it. containerId must name a view in the activity's layout.
	 */
	public void addFragmentToActivity(FragmentManager fragmentManager, Fragment fragment, int containerId) {
		Utils.checkNotNull(fragmentManager);
		Utils.checkNotNull(fragment);
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.add(containerId, fragment).addToBackStack(null);
		transaction.commit();
	}

	/**
	 * 封装登录结果并发送给 JLApi.handler
	 *
	 * @param code   状态
	 * @param msg    信息描述
	 * @param uname  账户名
	 * @param uid    id
	 * @param time   时间戳
	 * @param gametoken 游戏令牌
	 * @param sessid sessid
	 */
	public void wrapaLoginInfo(String code, String msg, String uname, String uid, String time, String gametoken,
			String sessid) {
		// code must not be null. Only the exact string "success" sets AppConfig.isShow; any other
		// code still posts the message.
		if (code.equals("success")) {
			AppConfig.isShow = true;
		}
		LoginMessageinfo loginInfo = new LoginMessageinfo();
		loginInfo.setMsg(msg);
		loginInfo.setResult(code);
		loginInfo.setTime(time);
		loginInfo.setGametoken(gametoken);
		loginInfo.setUid(uid);
		loginInfo.setSessid(sessid);
		Message message = new Message();
		message.obj = loginInfo;
		// Sent with what = 1 and the LoginMessageinfo as obj; handleMessage runs on
		// JLApi.handler's looper.
		message.what = 1;
		JLApi.handler.sendMessage(message);
	}

	public void sendData(int what, Object obj, Handler mHandler) {
		// obtainMessage binds the message to mHandler, so sendToTarget queues it on that handler's
		// thread. This is how network callbacks pass results back to the handler's thread.
		Message msg = mHandler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}

	public void showMsg(String content) {
		// Any exception from building or showing the toast is swallowed, for instance when no
		// activity is attached any more.
		try {
			Toast.makeText(getActivity(), content, Toast.LENGTH_SHORT).show();
		} catch (Exception e) {

		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Making this fragment the root view's touch listener routes touches on empty areas to
		// onTouch, which consumes them.
		view.setOnTouchListener(this);
	}

	/**
	 * @param url 要打开的页面地址，为空时不跳转
	 */
	public void turnToIntent(String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		Intent intent = new Intent();
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		intent.putExtra("url", url);
		// AppConfig.show is set before the page starts. getActivity() must be non-null here, or
		// startActivity throws.
		AppConfig.show = true;
		intent.setClass(getActivity(), JlUserinfoActivity.class);
		getActivity().startActivity(intent);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// 消费触摸事件，不向下层传递
		return true;
	}

}
