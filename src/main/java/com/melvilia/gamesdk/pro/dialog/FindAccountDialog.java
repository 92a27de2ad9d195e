/*
 * Shows the accounts that the member service returns for the current context, one row each with
 * account, mobile, last-login and game-name text. initViews finds the list and back button, and
 * initData attaches the adapter and starts the request. The success callback refills the shared
 * accounts list and then calls notifyDataSetChanged. The adapter reads that same list for its
 * count and its rows. The back button closes this dialog and opens the account login dialog.
 */
package com.melvilia.gamesdk.pro.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melvilia.gamesdk.common.base.BaseDialog2;
import com.melvilia.gamesdk.common.utils.DialogHelper;
import com.melvilia.gamesdk.common.utils.JsonUtils;
import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.common.utils.ToastUtils2;
import com.melvilia.gamesdk.pro.account.AccountLoginDialog;
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.model.RoleInfo;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FindAccountDialog extends BaseDialog2 {


    private ListView listView;
    private AccountAdapter adapter;
    private ImageView backIv;
    /**
     * Backing store for the adapter. It starts empty, so no rows show until the request succeeds.
     * It is cleared and refilled but never reassigned, so the adapter always reads the same
     * object.
     */
    private List<RoleInfo> accounts = new ArrayList<>();

    public FindAccountDialog(Activity activity) {
        super(activity);
    }

    @Override
    public String getLayoutName() {
        return "dy_find_account_dialog";
    }

    @Override
    public void initData() {
        super.initData();
        // Uses listView, so initViews must already have run. The adapter is set before loading so
        // the later notifyDataSetChanged has a list to refresh.
        adapter = new AccountAdapter();
        listView.setAdapter(adapter);
        loadAccounts();


    }

    @Override
    public void bindListeners() {
        super.bindListeners();

        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                AccountLoginDialog.show(getActivity());
            }
        });
    }

    @Override
    public void initViews() {
        super.initViews();
        backIv = findViewByName("back_iv");

        listView = findViewByName("list_view");
    }

    public void loadAccounts() {
        new MemberApi().retrieveAccount(getContext(), new ResponseCallback<String>() {
            @Override
            public void onSuccess(String s) {
                if (JsonUtils.isSuccess(s)) {
                    JSONArray array = JsonUtils.parseDataArray(s);
                    // Clearing first means a repeat call replaces the rows instead of appending
                    // duplicates.
                    accounts.clear();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.optJSONObject(i);
                        RoleInfo info = new RoleInfo();
                        // The RoleInfo fields carry account data: roleId holds the account,
                        // roleName the mobile, serverId the last login and serverName the game
                        // name. getView reads them back in the same pairing. A missing key becomes
                        // an empty string through optString.
                        info.roleId = object.optString("account");
                        info.roleName = object.optString("mobile");
                        info.serverId = object.optString("last_login");
                        info.serverName = object.optString("game_name");
                        accounts.add(info);
                    }
                    adapter.notifyDataSetChanged();

                } else {
                    // A reply that is not a success leaves the previous rows untouched and only
                    // shows the formatted error.
                    ToastUtils2.showToast(JsonUtils.formatErrorMessage(s));
                }
            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                ToastUtils2.showError(e);
            }
        });
    }

    class AccountAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered. A recycled row keeps its
            // layout and only gets new text below.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(ResUtils.getLayoutId(getContext(), "dy_find_account_list_item"), null);
            }
            TextView accountTV = convertView.findViewById(ResUtils.getIdId(getContext(), "dy_sdk_account_tv"));
            TextView phoneTV = convertView.findViewById(ResUtils.getIdId(getContext(), "dy_sdk_phone_tv"));
            TextView loginTimeTV = convertView.findViewById(ResUtils.getIdId(getContext(), "dy_login_time_tv"));
            TextView gameNameTV = convertView.findViewById(ResUtils.getIdId(getContext(), "dy_game_name_tv"));
            RoleInfo info = accounts.get(position);
            accountTV.setText(info.roleId);
            phoneTV.setText(info.roleName);
            loginTimeTV.setText(info.serverId);
            gameNameTV.setText(info.serverName);

            return convertView;
        }
    }

    public static void show(Activity activity) {
        DialogHelper.showDialog(activity, new FindAccountDialog(activity));
    }
}
