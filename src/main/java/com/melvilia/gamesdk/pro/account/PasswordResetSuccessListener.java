package com.melvilia.gamesdk.pro.account;

import android.view.View;

import com.melvilia.gamesdk.pro.storage.AccountStore;

class PasswordResetSuccessListener implements View.OnClickListener {
	final PasswordResetCallback callback;
	
	PasswordResetSuccessListener(PasswordResetCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(View v) {
		AccountStore store = AccountStore.getInstance(callback.dialog.getContext());
		store.saveAccount(callback.phoneNum, callback.password);
		AccountLoginDialog.show(callback.dialog.getActivity());
	}
}
