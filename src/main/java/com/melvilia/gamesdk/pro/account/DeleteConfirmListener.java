/*
 * Runs when the delete confirmation is accepted and passes the row's position and data to the
 * adapter's listener, doing nothing if none is set.
 */
package com.melvilia.gamesdk.pro.account;

import android.view.View;

class DeleteConfirmListener implements View.OnClickListener {
	final AccountDeleteListener parent;
	
	DeleteConfirmListener(AccountDeleteListener parent) {
		this.parent = parent;
	}
	
	@Override
	public void onClick(View v) {
		if (parent.adapter.listener != null) {
			parent.adapter.listener.onAccountDelete(parent.position, parent.info);
		}
	}
}
