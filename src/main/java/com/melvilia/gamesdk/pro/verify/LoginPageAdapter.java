/*
 * Customizes the FlyVerify authorization page. The library's own body and title are hidden and a
 * custom full-screen layout is inflated into its container, while the library's login button and
 * agreement checkbox stay in place and are driven from the custom views. onCreate builds the views
 * and lets the window draw under the status bar and display cutout. onResume fills the custom
 * layout, mirrors the custom agreement box onto the library's box, and forwards the custom login
 * tap to the library button with performClick, so verification still runs through the library.
 */
package com.melvilia.gamesdk.pro.verify;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fly.verify.FlyVerify;
import cn.fly.verify.ui.component.LoginAdapter;

import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.LoadingUtils2;
import com.melvilia.gamesdk.common.utils.OperatorUtils;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.c.webview.WebViewActivity;
import com.melvilia.gamesdk.pro.login.MobLoginHelper;
import com.melvilia.gamesdk.pro.main.DySdkApi;
import com.melvilia.gamesdk.pro.model.DialogBuilder;

/**
 * Description: 登录授权页适配
 */
public class LoginPageAdapter extends LoginAdapter {

    private Activity activity;
    private ViewGroup bodyView;
    private LinearLayout containerView;
    //标题栏描容器
    private RelativeLayout titleLayout;
    private Button loginButton;
    private TextView securityPhoneText;
    //我已阅读并同意
    private CheckBox agreementCheckbox;
    /**
     * Starts empty and is set by buildProtocolText for carrier types 1 to 3; the consent dialog in
     * onResume embeds it, so it holds whatever the last build produced.
     */
    private String protocolName = "";
    /**
     * Read by the ClickableSpan when tapped rather than captured at build time; stays null until
     * one of the three carrier branches has run.
     */
    private String protocolUrl;
    //指定登录界面
    private View loginView;
    private TextView titleText;
    private TextView subtitleText;
    private String operatorName;

    @Override
    public void onCreate() {
        super.onCreate();
        // initViews must come before initWindow, which uses the activity and container fields it
        // sets; the loading message shown while the page was opening is then closed.
        initViews();
        initWindow();
        LoadingUtils2.dismissLoading();


    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        LoadingUtils2.dismissLoading();
        // Every view comes from the custom layout by resource name, and each listener is set again
        // on every resume, replacing the previous one rather than adding another.
        final TextView phoneNumText = loginView.findViewById(ResUtils.getIdId(getActivity(), "dy_security_phone_tv"));
        TextView oneClickLoginText = loginView.findViewById(ResUtils.getIdId(getActivity(), "resume_login_btn"));
        final CheckBox customAgreementCheckbox = loginView.findViewById(ResUtils.getIdId(getActivity(), "agreen_protrocal_ck"));
        TextView protocolText = loginView.findViewById(ResUtils.getIdId(getActivity(), "protocal_tv"));
        TextView mobVersionText = loginView.findViewById(ResUtils.getIdId(getActivity(), "dy_mob_sdk_version_tv"));
        TextView soundVerifyText = loginView.findViewById(ResUtils.getIdId(getActivity(), "dy_sound_verify_tv"));
        phoneNumText.setText(securityPhoneText.getText());
        // LinkMovementMethod is required for the ClickableSpan built in buildProtocolText to
        // receive taps.
        protocolText.setMovementMethod(LinkMovementMethod.getInstance());
        protocolText.setText(buildProtocolText());
        mobVersionText.setText(MobLoginHelper.getSdkVersion());
        // The library's checkbox is forced checked on each resume; the real gate is the custom
        // checkbox tested in the click handler below, and later changes to it are copied onto the
        // library's box.
        agreementCheckbox.setChecked(true);
        customAgreementCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                agreementCheckbox.setChecked(isChecked);
            }
        });

        //一键登录
        oneClickLoginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With the custom box unchecked, a two-button dialog asks for consent; its "同意"
                // button checks the box, which through the listener above also checks the
                // library's box, and then taps the library button. With it checked, the tap goes
                // straight to the library button.
                if (!customAgreementCheckbox.isChecked()) {
                    DialogBuilder builder = new DialogBuilder();
                    builder.setTitle("用户协议及隐私协议")
                            .setContent("确定即同意<font color='#000000'>" + protocolName + "</font>授权完成验证")
                            .setRightText("取消")
                            .setLeftText("同意")
                            .setLeftListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    customAgreementCheckbox.setChecked(true);
                                    loginButton.performClick();
                                }
                            });
                    DialogHelper.showTwoButtonDialog(getActivity(), builder);
                } else {
                    loginButton.performClick();
                }
            }
        });

        //语音验证
        soundVerifyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The authorization page is finished first, and the dialog is shown on DySdkApi's
                // current activity rather than through getActivity.
                FlyVerify.finishOAuthPage();
                // 授权页已关闭且未重开，本次一键验证结束：语音页的返回键可再次拉起授权页
                OneClickLogin.loginInProgress = false;
                SoundVerifyDialog.show(DySdkApi.getInstance().getCurrentActivity());
            }
        });

    }

    private void initViews() {
        // The library getters are read here, after super.onCreate; their views stay attached even
        // though bodyView and titleLayout are set GONE, so onResume can still use the login
        // button, number view and checkbox.
        bodyView = getBodyView();
        containerView = (LinearLayout) getContainerView();
        activity = getActivity();
        titleLayout = getTitlelayout();
        loginButton = getLoginBtn();
        securityPhoneText = getSecurityPhoneText();
        agreementCheckbox = getAgreementCheckbox();
        operatorName = getOperatorName();
        bodyView.setVisibility(View.GONE);
        titleLayout.setVisibility(View.GONE);
        //实例化登录界面布局
        loginView = View.inflate(activity, ResUtils.getLayoutId(getActivity(), "dy_machine_mob_verify_layout"), null);
        //设置登录界面自动适配全屏
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        //将登录页面布局添加到授权页中
        containerView.addView(loginView, layoutParams);
        containerView.setBackgroundColor(Color.parseColor("#80000000"));
    }

    private void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            //最外层布局设为全屏显示
            activity.getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            //设置状态栏颜色为透明色，保证布局放到状态栏之后
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(Color.TRANSPARENT);

            //浅色状态栏，布局内容全屏显示
            if (Build.VERSION.SDK_INT >= 23) {
                // setSystemUiVisibility replaces rather than merges flags, so on API 23 and later
                // this value supersedes the one set above and LAYOUT_STABLE is no longer included.
                activity.getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
            }
        }
        //设置刘海全屏显示
        containerView.setFitsSystemWindows(false);
        // SHORT_EDGES lets the window extend into a display cutout on the short edges; the changed
        // attributes take effect only once written back with setAttributes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(attributes);
        }
    }

    private SpannableString buildProtocolText() {
        // Carrier types 1, 2 and 3 each select a name and URL; any other value leaves both fields
        // as they were. getCarrierType is called again for each branch tested.
        if (OperatorUtils.getCarrierType() == 1) {
            protocolName = "《中国移动认证服务条款》";
            protocolUrl = "https://wap.cmpassport.com/resources/html/contract.html";
        } else if (OperatorUtils.getCarrierType() == 2) {
            protocolName = "《中国联通认证服务条款》";
            protocolUrl = "https://ms.zzx9.cn/html/oauth/protocol2.html";
        } else if (OperatorUtils.getCarrierType() == 3) {
            protocolName = "《中国电信认证服务条款》";
            protocolUrl = "https://e.189.cn/sdk/agreement/content.do?type=main&appKey=&hidetop=true&returnUrl=";
        }
        // Worked example: each protocol name here is 12 characters and the prefix "确定即同意" is 5, so
        // protocolKeyStart is 5 and the name spans 5 to 17 of a 23-character string.
        String protocol = "确定即同意" + protocolName + "授权完成验证";
        int protocolColor = Color.parseColor("#999999");
        int highLightColor = Color.parseColor("#FFFE7A4E");
        SpannableString protocolString = new SpannableString(protocol);
        //找到正文协议关键字位置
        int protocolKeyStart = protocol.indexOf(protocolName);
        //正文设置前景色
        protocolString.setSpan(new ForegroundColorSpan(protocolColor), 0, protocol.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        protocolString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                openProtocol(protocolUrl);
            }

            @Override
            public void updateDrawState(TextPaint textPaint) {
                // super is not called, so ClickableSpan's default link color and underline are not
                // applied and the ForegroundColorSpans alone set the color.
                textPaint.setUnderlineText(false);
            }
        }, protocolKeyStart, protocolKeyStart + protocolName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        //协议字段设置前景色
        protocolString.setSpan(new ForegroundColorSpan(
                highLightColor), protocolKeyStart, protocolKeyStart + protocolName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        return protocolString;
    }

    private void openProtocol(String protocolUrl) {
        WebViewActivity.start(getActivity(), protocolUrl);
    }

}
