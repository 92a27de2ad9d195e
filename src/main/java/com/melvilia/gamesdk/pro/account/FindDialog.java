/*
 * Offers a choice between recovering an account and recovering a password, plus a back button to
 * the login dialog. findViews binds the three clickable views and bindListeners attaches handlers
 * to them, so findViews must have run first. Each handler opens the next dialog and then dismisses
 * this one, so only one of these dialogs stays open.
 */
package com.melvilia.gamesdk.pro.account;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.DialogHelper;

/**
 * Description : 找回密码/账号页面
 */
public class FindDialog extends BaseDialog2 {

    private ImageView backIv;
    private View findPasswordLayout;
    private View findAccountLayout;

    public FindDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getLayoutName() {
        return "dy_find_dialog";
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AccountLoginDialog.show(getActivity());
                dismiss();
            }
        });
        // The account route leads to FindAccountDialog, which lists the accounts fetched from the
        // server.
        findAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FindAccountDialog.show(getActivity());
                dismiss();
            }
        });
        findPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ForgetPasswordDialog.show(getActivity(), "");
                dismiss();
            }
        });
    }

    @Override
    public void findViews() {
        super.findViews();
        backIv = findViewByName("back_iv");
        findAccountLayout = findViewByName("find_account_layout");
        findPasswordLayout = findViewByName("find_password_layout");
    }

    public static void show(Activity activity) {
        DialogHelper.showDialog(activity, new FindDialog(activity));
    }

}
