/*
 * Offers a small menu that routes to other recovery screens. The back button returns to the
 * account login dialog, one entry opens the account list dialog and the other opens the
 * forgot-password dialog. Every handler shows its target first and then dismisses this dialog, so
 * the menu does not stay open behind the screen it opened. initViews must run before
 * bindListeners, because the handlers are attached to the views it finds.
 */
package com.melvilia.gamesdk.pro.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.pro.account.AccountLoginDialog;
import com.melvilia.gamesdk.pro.account.ForgetPasswordDialog;

public class FindDialog extends BaseDialog2 {


    private View findAccountLayout, findPasswordLayout;
    private ImageView backIv;

    public FindDialog(Activity activity) {
        super(activity);
    }

    public static void show(Activity activity) {
        DialogHelper.showDialog(activity, new FindDialog(activity));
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
            public void onClick(View v) {
                AccountLoginDialog.show(getActivity());
                dismiss();
            }
        });

        findAccountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FindAccountDialog.show(getActivity());
                dismiss();
            }
        });
        findPasswordLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ForgetPasswordDialog.show(getActivity(), "");
                dismiss();
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        backIv = findViewByName("back_iv");
        // Both entries are looked up as plain Views, so a click anywhere in each layout triggers
        // its handler.
        findAccountLayout = findViewByName("find_account_layout");
        findPasswordLayout = findViewByName("find_password_layout");
    }
}
