/*
 * Handles a tap on a row's delete icon by asking for confirmation first, keeping the adapter, row
 * position, account name and row data so the confirm step can pass them to the adapter's listener.
 */
package com.melvilia.gamesdk.pro.account;

import android.view.View;

import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.pro.model.GameInfo;

class AccountDeleteListener implements View.OnClickListener {
	final AccountListAdapter adapter;
	final String accountName;
	final int position;
	final GameInfo info;
	
	AccountDeleteListener(AccountListAdapter adapter, String accountName, int position, GameInfo info) {
		this.adapter = adapter;
		this.accountName = accountName;
		this.position = position;
		this.info = info;
	}
	
	@Override
	public void onClick(View v) {
		DialogHelper.showConfirmDialog(adapter.context, "你确定要删除账号<br/>" + accountName,
				"删除", "取消", new DeleteConfirmListener(this), null);
	}
}
