package cn.fly.verify.ui.component;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

/**
 * Stand-in for FlyVerify's authorization-page adapter (sign-in): the base an app extends to dress
 * the page; the stand-in page (OAuthPageActivity) hands it its views.
 */
public abstract class LoginAdapter {

    OAuthPageActivity page;

    public void onCreate() {
    }

    public void onResume() {
    }

    public void onDestroy() {
    }

    public Activity getActivity() {
        return page;
    }

    public ViewGroup getBodyView() {
        return page.body;
    }

    public View getContainerView() {
        return page.container;
    }

    public RelativeLayout getTitlelayout() {
        return page.title;
    }

    public Button getLoginBtn() {
        return page.login;
    }

    public TextView getSecurityPhoneText() {
        return page.phone;
    }

    public CheckBox getAgreementCheckbox() {
        return page.agreement;
    }

    public String getOperatorName() {
        return page.getOperator();
    }
}
