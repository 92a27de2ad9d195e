/*
 * Click handler that confirms exit after teardown: it removes the float window, clears the shared
 * request parameters, and then reports true to the dialog's exit callback if one is set.
 */
package com.melvilia.gamesdk.pro.main;

import android.view.View;

import com.melvilia.gamesdk.pro.request.CommonParams;

class ExitOkClickListener implements View.OnClickListener {

    final ExitDialog dialogHolder;

    ExitOkClickListener(ExitDialog dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onClick(View view) {
        dialogHolder.dySdkApi.destroyFloatWindow();
        CommonParams.clear();
        if (dialogHolder.onExitCallback != null) {
            dialogHolder.onExitCallback.onExitCallback(true);
        }
    }
}
