/*
 * Drives the account login screen. It fills the name and password fields from stored accounts, or
 * asks for a visitor registration when there are none, and then counts down to an automatic login
 * behind a dialog the user can cancel. The login and registration callbacks, the popup timer and
 * the auto-login thread do not touch views themselves. They pass a numeric code to handler, which
 * does the UI step: 5 is login success, 4 a registration result, 20 an error, 14 shows the account
 * popup, and 51/52 are the auto-login tick and request. Three parallel lists hold the saved
 * accounts and back the account picker popup. initView needs the inflated view, and inipopWindow
 * must run before code 14 is handled.
 */
package com.jl.sdk.fragment;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.jl.sdk.activity.JlUserinfoActivity;
import com.jl.sdk.common.JLApi;
import com.jl.sdk.config.AppConfig;
import com.jl.sdk.httpnew.CallBackString;
import com.jl.sdk.httpnew.JSONParse;
import com.jl.sdk.model.LoginMessage;
import com.jl.sdk.sdk.JlSDK;
import com.jl.sdk.utils.Utils;
import com.jl.sdk.view.AutiLoginDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;

/**
 * Handles all five clickable views itself through onClick, comparing the clicked id against ids
 * looked up at runtime by name and type.
 */
public class JlUserLoginFragment extends JlBaseFragment implements View.OnClickListener{



    private Button mBlogin;
    private EditText mNameEt;
    private EditText mPasswordEt;
    private TextView mForgetpassword;
    private LinearLayout mLinearUl;
    private ImageView mIuserlist;
    private PopupWindow popupWindow;
    /**
     * Screen rectangle of the name field; created in inipopWindow and refreshed by handler code
     * 14, which places the popup from it.
     */
    private Rect mRectSrc;
    private TextView mBphoneregister;
    private TextView mBuserregister;
    private String path = "";
    /**
     * Built lazily on the first showAutoDialog call and reused after that; codes 5 and 20 dismiss
     * it.
     */
    private AutiLoginDialog mAutodialog;
    /**
     * Created in initView and cancelled in onDestroyView; a cancelled java.util.Timer rejects
     * further schedule calls, so a new one is made each time the view is set up again.
     */
    private Timer timer;
    /**
     * Filled from the trimmed field text right before each login, whether started by the button or
     * by auto-login.
     */
    private String username = "";
    private String pwd;
    /**
     * Keeps the auto-login thread posting ticks; cleared by the tick that starts the login or by
     * the dialog's cancel button, and not set back to true anywhere in this class.
     */
    private boolean autoLoginWaiting=true;
    /**
     * Starts at 1: the ticks that see 1 and 2 only advance it, and the tick that sees 3 starts the
     * login, so with ticks 900 ms apart the request goes out about 1.8 seconds after the dialog
     * appears.
     */
    private int autoLoginCount=1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // The layout id is looked up at runtime from a name and a type string through
        // AppConfig.resourceId.
        View rootView = inflater.inflate(AppConfig.resourceId(getActivity(), "jl_login_main", "layout"), container, false);
        // A clickable root consumes touches, so taps on its empty areas do not fall through to
        // views beneath this fragment.
        rootView.setClickable(true);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setup waits until here so that getView() returns the inflated layout that initView
        // searches.
        initView();
    }

    private void initView() {

        mNameEt=getView().findViewById(AppConfig.resourceId(getActivity(), "ky_edit_user", "id"));
        mPasswordEt=getView().findViewById(AppConfig.resourceId(getActivity(), "ky_edit_pwd", "id"));
        mForgetpassword=getView().findViewById(AppConfig.resourceId(getActivity(), "ky_forgetpassword", "id"));
        mForgetpassword.setOnClickListener(this);
        mBlogin = getView().findViewById(AppConfig.resourceId(getActivity(), "ky_login", "id"));
        mBlogin.setOnClickListener(this);
        mBphoneregister=getView().findViewById(AppConfig.resourceId(getActivity(), "ky_phonerregister", "id"));
        mBphoneregister.setOnClickListener(this);
        mBuserregister= getView().findViewById(AppConfig.resourceId(getActivity(), "ky_userregister", "id"));
        mBuserregister.setOnClickListener(this);
        mIuserlist = getView().findViewById(AppConfig.resourceId(getActivity(), "ky_userlist", "id"));
        mIuserlist.setOnClickListener(this);
        mLinearUl= getView().findViewById(AppConfig.resourceId(getActivity(), "linear", "id"));
        timer= new Timer();

        // Order of account sources: stored preference data first, then the user file, and a
        // visitor registration only when neither gives an account.
        if(mSeference.isExitData()){
            //优先读配置文件
          String account=mSeference.getPreferenceData("jl_account_file_name","jl_account_1");
           String password=mSeference.getContentPW("jl_password_1");
            String uid=mSeference.getPreferenceData("jl_account_file_name","jl_uid_1");
            mNameEt.setText(account);
            mPasswordEt.setText(password);
            // The first stored account fills both fields and goes to AppConfig.saveMap before the
            // countdown starts.
            AppConfig.saveMap(account,password,uid);
            showAutoDialog();
        }else {
            //没有配置文件再读文件
            if(mUserinfo.isFile()){
                insertDataFromFile();
                // The file can exist yet hold no complete entries; the lists then stay empty and
                // registration is used instead.
                if (moreCountList.size()>0){
                    String account=moreCountList.get(0);
                    String password=morePwdList.get(0);
                    String uid=moreUidList.get(0);
                    mNameEt.setText(account);
                    mPasswordEt.setText(password);
                    AppConfig.saveMap(account,password,uid);
                    showAutoDialog();
                }else {
                    // Sends an empty account, password and verify code with visitor "1". A
                    // successful reply arrives as code 4, which shows the returned credentials and
                    // starts auto-login.
                    getRegister("","","","1");
                }
            }else {
                getRegister("","","","1");
            }
        }
    }

    /**
     * On a true result, copies the token, time, uid, name and URLs from the reply into AppConfig
     * statics. It then stores the account through preferences, AppConfig.saveMap, the game-user
     * preferences and the SD copy before posting code 5. A false result posts the server message
     * as code 20. Unparsable JSON and a null response post the net_err text, and a transport
     * failure appends its code, e.g. 404 gives the net_err text followed by 404.
     */
    private void login(final String userName,final String passWord) {

                JlSDK.get().startLogon(getActivity(), AppConfig.appId, AppConfig.appKey, Utils.getAgent(getActivity()),
                        userName,passWord, new CallBackString() {
                            @Override
                            public void onResponse(String response) {
                                if (response != null) {
                                    try {
                                        LoginMessage loginMessage = JSONParse.parseRegister(response);
                                        if (loginMessage.getResult()) {
                                            AppConfig.gametoken = loginMessage.getGametoken();
                                            AppConfig.time = loginMessage.getTime();
                                            AppConfig.uid = loginMessage.getUid();
                                            AppConfig.userName = userName;
                                            AppConfig.USERURL = loginMessage.getUserurl();
                                            AppConfig.ORDERURL = loginMessage.getOrderurl();
                                            AppConfig.LIBAOURL = loginMessage.getLibaourl();
                                            AppConfig.SERVICEURL = loginMessage.getServiceurl();
                                            AppConfig.TUIJIANURL = loginMessage.getTuijianurl();
                                            mSeference.saveAccount(userName, passWord, loginMessage.getUid());
                                            AppConfig.saveMap(userName, passWord, loginMessage.getUid());
                                            Utils.saveSeferencegameuser(getActivity(), loginMessage);
                                            JLApi.saveUserToSd(getActivity());
                                            wrapaLoginInfo("success", loginMessage.getMsg(), userName,
                                                    loginMessage.getUid(), loginMessage.getTime(), loginMessage.getGametoken(), AppConfig.Sessid);
                                            sendData(5, loginMessage, handler);
                                        } else {
                                            sendData(20, loginMessage.getMsg(), handler);
                                        }

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        sendData(20, AppConfig.getString(getActivity(),"net_err"), handler);

                                    }
                                } else {
                                    // Only this null-response branch reports "fail" through
                                    // wrapaLoginInfo, with all other fields empty; the other
                                    // failure branches do not call it.
                                    wrapaLoginInfo("fail","","","","","","");
                                    sendData(20, AppConfig.getString(getActivity(),"net_err"), handler);
                                }

                            }
                            @Override
                            public void onFailure(int code, String error) {
                                sendData(20, AppConfig.getString(getActivity(),"net_err")+code, handler);
                            }
                        });
            }

    /**
     * Handler codes for the auto-login countdown: 51 is a tick from the background thread, and 52
     * runs the login on the handler's thread.
     */
    private final int FLAG_AUTO_LOGIN = 51;

    private final int FLAG_AUTO_LOGIN_HTTP = 52;

    /**
     * Parallel lists: index i in each refers to the same saved account, which the popup's item
     * click relies on. contentList keeps the raw maps read from preferences.
     */
    List<String> moreCountList = new ArrayList<String>();
    List<String> morePwdList = new ArrayList<String>();
    List<String> moreUidList = new ArrayList<String>();
    List<HashMap<String, String>> contentList = new ArrayList<HashMap<String, String>>();

    @Override
    public void onClick(View v) {

        // Ids are resolved again on every click and compared in turn; a view whose id matches none
        // of them does nothing.
        if (v.getId() == AppConfig.resourceId(getActivity(), "ky_login", "id")) {
            // Both values are trimmed, so input made only of whitespace counts as empty and no
            // request is sent.
            username = mNameEt.getText().toString().trim();
            pwd = mPasswordEt.getText().toString().trim();
            if (TextUtils.isEmpty(username)) {
                showMsg(AppConfig.getString(getActivity(),"account_null"));
                return;
            }
            if (TextUtils.isEmpty(pwd)) {
                showMsg(AppConfig.getString(getActivity(),"pwd_null") );
                return;
            }
            login(username,pwd);


        }else if (v.getId()==AppConfig.resourceId(getActivity(), "ky_userregister", "id")){
            JlUserRegisterFragment jlUserRegisterFragment=new JlUserRegisterFragment();
            // Both register screens are added into the kycontent container of the hosting
            // activity.
            addFragmentToActivity(getFragmentManager(), jlUserRegisterFragment,AppConfig.resourceId(getActivity(), "kycontent", "id"));
        }else if (v.getId()==AppConfig.resourceId(getActivity(), "ky_phonerregister", "id")){
            JlPhoneRegisterFragment jlPhoneRegisterFragment=new JlPhoneRegisterFragment();
            addFragmentToActivity(getFragmentManager(), jlPhoneRegisterFragment,AppConfig.resourceId(getActivity(), "kycontent", "id"));
        }else if (v.getId()==AppConfig.resourceId(getActivity(), "ky_forgetpassword", "id")){
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.putExtra("url", AppConfig.FPWD);
            intent.setClass(getActivity(), JlUserinfoActivity.class);
            startActivity(intent);
        }else if (v.getId()==AppConfig.resourceId(getActivity(), "ky_userlist", "id")){
            // The list opens when either account source exists. The popup is built now and shown 5
            // ms later from the timer through code 14, so its position is computed on the
            // handler's thread once inipopWindow has finished.
            if(mSeference.isExitData()){
                inipopWindow();
                timer.schedule(new ShowPopupTask(), 5);
            }else {
                if (mUserinfo.isFile()){
                    inipopWindow();
                    timer.schedule(new ShowPopupTask(), 5);
                }else {
                    showMsg(AppConfig.getString(getActivity(),"please_login"));
                }
            }
        }

    }


    /**
     * Reads the entries user0 to user(n-1), where n is the map size, each expected as
     * account:password:uid. Example: "amy:pw1:77" adds amy, pw1 and 77 to the three lists.
     * "amy:pw1", a missing key, or a value with extra colons (which splits into more than three
     * parts) is skipped. Keys numbered at or above the map size are never read.
     */
    private void insertDataFromFile() {
        moreCountList.clear();
        morePwdList.clear();
        moreUidList.clear();
        String countstr = "empty";
        String pwdstr = "empty";
        String uidstr = "empty";
        HashMap<String, String> map = new HashMap<String, String>();
        Map<String, String> m = mUserinfo.userMap();
        // 先正序放进去
        for (int i = 0; i < m.size(); i++) {
            String s = m.get("user" + i);
            countstr = s != null && s.split(":").length == 3 ? s.split(":")[0] : "empty";
            pwdstr = s != null && s.split(":").length == 3 ? s.split(":")[1] : "empty";
            uidstr = s != null && s.split(":").length == 3 ? s.split(":")[2] : "empty";
            if (!uidstr.equals("empty") && !countstr.equals("empty") && !pwdstr.equals("empty")) {
                moreCountList.add(countstr);
                morePwdList.add(pwdstr);
                moreUidList.add(uidstr);
            }
        }
        // 再反序存入配置
        for (int i = m.size() - 1; i >= 0; i--) {
            String s = m.get("user" + i);
            countstr = s != null && s.split(":").length == 3 ? s.split(":")[0] : "empty";
            pwdstr = s != null && s.split(":").length == 3 ? s.split(":")[1] : "empty";
            uidstr = s != null && s.split(":").length == 3 ? s.split(":")[2] : "empty";
            if (!countstr.equals("empty") && !pwdstr.equals("empty") && !uidstr.equals("empty")) {
                mSeference.saveAccount(countstr, pwdstr, uidstr);
            }
        }
    }

    /**
     * Rebuilds the parallel lists from the preference content list. A null list leaves them
     * cleared and returns false; an empty list returns true with no entries.
     */
    public boolean insertDataFromSerference(){
        moreCountList.clear();
        morePwdList.clear();
        moreUidList.clear();
        contentList=mSeference.getContentList();
        if (contentList==null){
            return false;
        }
        for (int i=0;i<contentList.size();i++){
            moreCountList.add(contentList.get(i).get("account"));
            morePwdList.add(contentList.get(i).get("password"));
            moreUidList.add(contentList.get(i).get("uid"));
        }

        return true;

    }

    /**
     * Builds the account popup without showing it. It snapshots the name field's screen rect,
     * reloads the lists from preferences or the file, binds the account names to the list view and
     * sizes the popup to the field's width.
     */
    private void inipopWindow() {
        mRectSrc = new Rect();
        mNameEt.getGlobalVisibleRect(mRectSrc);
        View popview = LayoutInflater.from(getActivity()).inflate(AppConfig.resourceId(getActivity(), "jl_popwindow", "layout"), null);
        popview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Returns false after dismissing, so this listener does not consume the touch.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
        if (mSeference.isExitData()) {
            insertDataFromSerference();
        } else {
            insertDataFromFile();
        }
        ListView pop_list = popview.findViewById(AppConfig.resourceId(getActivity(), "poplist", "id"));
        ArrayAdapter<String> adapter1 = new ArrayAdapter<String>(getActivity(),AppConfig.resourceId(getActivity(), "jl_itemcountlist", "layout"), AppConfig.resourceId(getActivity(), "TextView", "id"), moreCountList);
        pop_list.setAdapter(adapter1);
        pop_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Choosing an account fills both fields and sets AppConfig.uid from the same
                // index.
                mNameEt.setText(moreCountList.get(position));
                mPasswordEt.setText(morePwdList.get(position));
                AppConfig.uid = moreUidList.get(position);
                popupWindow.dismiss();
            }
        });
        popupWindow = new PopupWindow(popview, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable PopupWindow receives key events, so the back key dismisses it.
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(AppConfig.resourceId(getActivity(), "jl_popwindow_anim_style", "style"));
        popupWindow.setWidth(mRectSrc.width());
    }

    /**
     * Handles results like login but saves nothing. A successful reply goes to code 4; anything
     * else goes to code 20 with the server message or the net_err text, plus the failure code on
     * transport errors.
     */
    public void getRegister(String account, String pwd, final String verifycode, String visitor) {
        // 调用注册的方法

                JlSDK.get().startRegister(getActivity(), AppConfig.appId, AppConfig.appKey, Utils.getAgent(getActivity()),
                        account, pwd, verifycode, visitor, new CallBackString() {
                            @Override
                            public void onResponse(String response) {
                                if (response != null) {
                                    try {
                                        LoginMessage loginMessage = JSONParse.parseRegister(response);
                                        if (loginMessage.getResult()) {
                                            sendData(4, loginMessage, handler);
                                        } else {
                                            sendData(20, loginMessage.getMsg(), handler);
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        sendData(20, AppConfig.getString(getActivity(),"net_err"), handler);
                                    }
                                } else {

                                    sendData(20, AppConfig.getString(getActivity(),"net_err"), handler);
                                }

                            }
                            @Override
                            public void onFailure(int code, String error) {
                                sendData(20,AppConfig.getString(getActivity(),"net_err")+code, handler);
                            }
                        });
            }

    /**
     * Created with no Looper argument, so it runs messages on the looper of the thread that
     * constructs the fragment. The network callbacks, the timer task and the auto-login thread
     * reach views only through it.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    if (mAutodialog != null) {
                        mAutodialog.dismiss();
                    }
                    showMsg(  AppConfig.getString(getActivity(),"login_success" ));
                    LoginMessage loginMessage = (LoginMessage) msg.obj;
                    // turnToIntent gets the reply's valid value before the activity is closed; the
                    // null check guards finish() in case the fragment is already detached.
                    turnToIntent(loginMessage.getValid());
                    if (getActivity()!=null)
                        getActivity().finish();

                    break;
                case 4:
                    LoginMessage registerMessage = (LoginMessage) msg.obj;
                    // The registration reply's name and password go into the fields, and the
                    // countdown then logs in with them unless the user cancels or edits them
                    // first.
                    mNameEt.setText(registerMessage.getUname());
                    mPasswordEt.setText(registerMessage.getPwd());
                    showAutoDialog();
                    break;
                case 20:
                    String msg_result = (String) msg.obj;
                    //取消自动登录
                    if (mAutodialog != null) {
                        // Any error also closes the auto-login dialog, leaving the fields for a
                        // manual retry.
                        mAutodialog.dismiss();
                    }
                    showMsg(msg_result);
                    break;
                case 14:
                    // Trace: a name field spanning left 100, right 500, top 200, bottom 260 gives
                    // centerX 300 and width 400, so x = 100; centerY 230 and height 60 give y =
                    // 260. The popup's top-left corner therefore sits at the field's bottom-left.
                    mNameEt.getGlobalVisibleRect(mRectSrc);
                    int x = mRectSrc.centerX() - (mRectSrc.width() / 2);
                    int y = mRectSrc.centerY() + (mRectSrc.height() / 2);
                    popupWindow.showAtLocation(mLinearUl, Gravity.NO_GRAVITY, x, y);
                    break;
                case FLAG_AUTO_LOGIN:
                    // Clearing the flag stops the thread at its next check after its sleep, before
                    // it can post another tick.
                    if (autoLoginCount > 2) {
                        handler.sendEmptyMessage(FLAG_AUTO_LOGIN_HTTP);
                        autoLoginWaiting=false;
                    }
                    autoLoginCount++;
                    break;
                case FLAG_AUTO_LOGIN_HTTP:
                    // The text is read at request time, so any edits made during the countdown are
                    // what gets sent.
                    username = mNameEt.getText().toString().trim();
                    pwd = mPasswordEt.getText().toString().trim();
                    login(username,pwd);
                    break;
            }
        }

    };

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Discards any pending popup task so it cannot post code 14 after the view is gone.
        timer.cancel();
    }

    /**
     * When AppConfig.ISACCOUNT is true, shows a dialog the back key cannot dismiss and starts a
     * thread that posts FLAG_AUTO_LOGIN every 900 ms while autoLoginWaiting holds. When it is
     * false, the method only sets it to true, so the countdown is skipped this once and the next
     * call shows it.
     */
    public void showAutoDialog(){
        // 弹出自动登录
        if (  AppConfig.ISACCOUNT== true) {

            if (mAutodialog == null) {
                mAutodialog = new AutiLoginDialog(getActivity(), AppConfig.resourceId (getActivity(),"jl_MyDialog", "style"),
                        new AutiLoginDialog.CancelListener() {

                            @Override
                            public void onClick(View v) {
                                // Cancelling only stops the ticking; the fields keep their values
                                // for a manual login.
                                autoLoginWaiting=false;
                                mAutodialog.dismiss();
                            }
                        });
            }
            mAutodialog.setCancelable(false);
            mAutodialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    while (autoLoginWaiting) {
                        handler.sendEmptyMessage(FLAG_AUTO_LOGIN);
                        try {
                            Thread.sleep(900);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }).start();

        }else{
            AppConfig.ISACCOUNT = true;
        }

    }

    /**
     * Runs on the timer's own thread, so it only posts code 14 and leaves showing the popup to
     * handler.
     */
    private class ShowPopupTask extends TimerTask {

        @Override
        public void run() {
            Message msg = new Message();
            msg.what = 14;
            handler.sendMessage(msg);
        }

    }

}
