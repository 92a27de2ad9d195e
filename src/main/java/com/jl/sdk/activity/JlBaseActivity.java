/*
 * Base for the SDK's screens. In onCreate every subclass gets a full-screen window with no title
 * bar and a call to Utils.getSeferencegame. It also gets helpers for toasts, handler messages,
 * starting activities, adding fragments and checking account and password fields. wrapaLoginInfo
 * is where a login outcome leaves the screen: it fills a LoginMessageinfo, sets AppConfig.isShow
 * on success and posts what=1 to the shared static JLApi.handler.
 */
package com.jl.sdk.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.Toast;

import com.jl.sdk.common.JLApi;
import com.jl.sdk.config.AppConfig;
import com.jl.sdk.model.LoginMessageinfo;
import com.jl.sdk.utils.Utils;

public class JlBaseActivity extends Activity {
    /**
     * JlPaymentActivity inherits and assigns appId but declares its own appKey and serverId. Those
     * hide these two fields, so code typed as JlBaseActivity reads the empty defaults here.
     */
    public int appId;
    public String appKey = "";
    public String serverId = "";
    public String verId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before content is added, which is why
        // subclasses call super.onCreate before setContentView.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Utils.getSeferencegame(this);

    }

    // 发送数据
    public void sendData(int what, Object obj, Handler hand) {
        // obtainMessage takes a message from the pool with hand already set as its target, so
        // sendToTarget delivers it on the thread of hand's looper.
        Message msg = hand.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        msg.sendToTarget();
    }
    // 显示消息
    public void showMsg(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    public void changePage(Activity from, Class<?> to) {

        Intent intent = new Intent(from, to);
        // The bundle is empty, so the started activity receives no extras from this helper.
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        from.startActivity(intent);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return super.onKeyDown(keyCode, event);
    }

    private void initData() {
    }

    /**
     * Returns true when validation failed and a hint toast was shown, false when the input is
     * acceptable. Example: account "" gives the "enter_account" toast and true; account "a" with
     * password "" gives the "enter_pwd" toast and true; "a" and "b" give false.
     */
    public boolean verfy(EditText et1, EditText et2) {
        if (et1 != null && et2 != null) {
            if (et1.getText() == null || "".equals(et1.getText().toString())) {
                String hint=AppConfig.getString(JlBaseActivity.this, "enter_account");
                showMsg(hint);
                return true;
            }
            if (et2.getText() == null || "".equals(et2.getText().toString())) {

                String hint=AppConfig.getString(JlBaseActivity.this, "enter_pwd");
                showMsg(hint);
                return true;
            }
        }
        // With only the password field passed (et1 null), just that field is checked, using the
        // "enter_pwd" hint.
        if (et1 == null && (et2.getText() == null || "".equals(et2.getText().toString()))) {
            String hint=AppConfig.getString(JlBaseActivity.this, "enter_pwd");
            showMsg(hint);
            return true;
        }

        // With only the account field passed (et2 null), just that field is checked, using the
        // "enter_account" hint.
        if (et2 == null && (et1.getText() == null || "".equals(et1.getText().toString()))) {
            String hint=AppConfig.getString(JlBaseActivity.this, "enter_account");
            showMsg(hint);
            return true;
        }

        return false;
    }

    // 登录错误回调
    public void showLoginFinish(String succ, int flag, int errorcode, int state) {
    }

    public void addFragmentToActivity(FragmentManager fragmentManager,
                                      Fragment fragment, int framId) {
        Utils.checkNotNull(fragmentManager);
        Utils.checkNotNull(fragment);
        // commit() only schedules the add on the main thread, so the fragment is not attached yet
        // when this method returns. It must run before the activity's state is saved.
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.add(framId, fragment);
        transaction.commit();
    }
    /**
     * Packs the login outcome into message what=1 for JLApi.handler; only the exact result
     * "success" sets AppConfig.isShow, and uname is not forwarded.
     */
    public void wrapaLoginInfo(String result, String msg, String uname, String uid,
                               String time, String gametoken, String sessid) {
        if (result.equals("success")) {

            AppConfig.isShow = true;

        }

        LoginMessageinfo loginInfo = new LoginMessageinfo();
        loginInfo.setMsg(msg);
        loginInfo.setResult(result);
        loginInfo.setTime(time);
        loginInfo.setGametoken(gametoken);
        loginInfo.setUid(uid);
        loginInfo.setSessid(sessid);

        // The message is queued on JLApi.handler and handled later on that handler's thread, not
        // inside this call.
        Message message = new Message();
        message.obj = loginInfo;
        message.what = 1;
        JLApi.handler.sendMessage(message);

    }



    /**
     * JlPaymentActivity's one-argument callBack is an overload, not an override, so this
     * seven-argument version stays empty there.
     */
    public void callBack(String result, String orderno, String trano,String sign,String subject,String gutao,String bzcs) {


    }

}
