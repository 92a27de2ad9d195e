/*
 * When the success notice is confirmed, stores the new password for the reset phone number through
 * UserDao, using the values the callback captured, then reopens AccountLoginDialog.
 */
package com.melvilia.gamesdk.pro.account;

import android.view.View;

import com.melvilia.gamesdk.pro.storage.UserDao;

class PasswordResetSuccessListener implements View.OnClickListener {
	final PasswordResetCallback callback;
	
	PasswordResetSuccessListener(PasswordResetCallback callback) {
		this.callback = callback;
	}
	
	@Override
	public void onClick(View v) {
		UserDao store = UserDao.getInstance(callback.dialog.getContext());
		store.updatePassword(callback.phoneNum, callback.password);
		AccountLoginDialog.show(callback.dialog.getActivity());
	}
}
