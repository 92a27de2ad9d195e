/*
 * Click handler that reports false to the dialog's exit callback, and does nothing when no
 * callback is set.
 */
package com.melvilia.gamesdk.pro.main;

import android.view.View;

class ExitCancelClickListener implements View.OnClickListener {

    final ExitDialog dialogHolder;

    ExitCancelClickListener(ExitDialog dialogHolder) {
        this.dialogHolder = dialogHolder;
    }

    @Override
    public void onClick(View v) {
        if (dialogHolder.onExitCallback != null) {
            dialogHolder.onExitCallback.onExitCallback(false);
        }
    }
}
