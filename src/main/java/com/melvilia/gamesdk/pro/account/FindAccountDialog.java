/*
 * Shows a list of accounts fetched from the server so a user can find which account they own, with
 * a back button that returns to the account login dialog. findViews binds the back button and the
 * list, then initData attaches the adapter and calls loadAccounts, so findViews must run first or
 * listView is null. The network callback refills the shared accounts list and notifies the
 * adapter, which draws each row from that same list.
 */
package com.melvilia.gamesdk.pro.account;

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
import com.melvilia.gamesdk.pro.member.MemberApi;
import com.melvilia.gamesdk.pro.model.RoleInfo;
import com.melvilia.gamesdk.pro.request.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description : 找回账号页面
 */
public class FindAccountDialog extends BaseDialog2 {


    private ListView listView;
    private AccountAdapter adapter;
    private ImageView backIv;


    /**
     * Backing store for the adapter. loadAccounts replaces its contents and AccountAdapter reads
     * it by position, so both must agree on which RoleInfo field holds which value.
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
        // The adapter is created before loadAccounts runs because the success callback calls
        // adapter.notifyDataSetChanged.
        adapter = new AccountAdapter();
        listView.setAdapter(adapter);
        loadAccounts();
    }

    @Override
    public void bindListeners() {
        super.bindListeners();
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closes this dialog before opening the login dialog, so only the login dialog
                // stays on screen.
                dismiss();
                AccountLoginDialog.show(getActivity());
            }
        });
    }


    @Override
    public void findViews() {
        super.findViews();
        backIv = findViewByName("back_iv");
        listView = findViewByName("list_view");
    }

    /**
     * Fetches the account list. On a success response the list is rebuilt from the data array;
     * otherwise the server's error message is toasted. Network failures go to showError instead.
     */
    public void loadAccounts() {
        new MemberApi().retrieveAccount(
                getContext(), new ResponseCallback<String>() {
                    @Override
                    public void onSuccess(String response) {
                        if (JsonUtils.isSuccess(response)) {
                            JSONArray jsonArray = JsonUtils.parseDataArray(response);
                            // Cleared before refilling so that calling loadAccounts again replaces
                            // the entries instead of appending duplicates.
                            accounts.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject object = jsonArray.optJSONObject(i);
                                RoleInfo info = new RoleInfo();
                                // The JSON keys are stored in RoleInfo fields: account in roleId,
                                // mobile in roleName, last_login in serverId and game_name in
                                // serverName. getView reads them back with the same pairing.
                                // optString yields an empty string for a missing key, so a missing
                                // field shows as blank text.
                                info.roleId = object.optString("account");
                                info.roleName = object.optString("mobile");
                                info.serverId = object.optString("last_login");
                                info.serverName = object.optString("game_name");
                                accounts.add(info);
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            ToastUtils2.showToast(JsonUtils.formatErrorMessage(response));
                        }
                    }

                    @Override
                    public void onError(Throwable t, boolean isOnCallback) {
                        ToastUtils2.showError(t);
                    }
                }

        );
    }


    /**
     * Adapter over accounts that uses the list position as the item id.
     */
    class AccountAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int i) {
            return accounts.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View convertView, ViewGroup viewGroup) {
            // Reuses a recycled row when the ListView provides one, and inflates the item layout
            // only when it does not.
            if (convertView == null) {
                convertView = LayoutInflater.from(getContext()).inflate(ResUtils.getLayoutId(getContext(), "dy_find_account_list_item"), null);
            }
            TextView accountTv = convertView.findViewById(ResUtils.getIdId(getContext(), "dy_sdk_account_tv"));
            TextView phoneTv = convertView.findViewById(ResUtils.getIdId(getContext(), "dy_sdk_phone_tv"));
            TextView loginTimeTv = convertView.findViewById(ResUtils.getIdId(getContext(), "dy_login_time_tv"));
            TextView gameNameTv = convertView.findViewById(ResUtils.getIdId(getContext(), "dy_game_name_tv"));

            // Row i shows account, phone, last login time and game name, in the same field pairing
            // that loadAccounts used to store them.
            RoleInfo roleInfo = accounts.get(i);
            accountTv.setText(roleInfo.roleId);
            phoneTv.setText(roleInfo.roleName);
            loginTimeTv.setText(roleInfo.serverId);
            gameNameTv.setText(roleInfo.serverName);
            return convertView;
        }
    }

    public static void show(Activity activity) {
        DialogHelper.showDialog(activity, new FindAccountDialog(activity));
    }

}
