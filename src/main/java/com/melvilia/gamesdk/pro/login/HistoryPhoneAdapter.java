/*
 * List adapter that shows saved phone numbers, each masked through CommonUtils2.maskPhoneLong, one
 * per simple_list_item_1 row. A tapped row's position and unmasked number go to a single
 * PhoneSelectListener. The list is held by reference, so the owner must call notifyDataSetChanged
 * after changing it.
 */
package com.melvilia.gamesdk.pro.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.melvilia.gamesdk.common.utils.CommonUtils2;

import java.util.List;

/**
 * 本机历史手机号列表，点一行把序号和号码交给监听者
 */
public class HistoryPhoneAdapter extends BaseAdapter {

    private Context context;
    private List<String> phones;
    private PhoneSelectListener listener;

    public HistoryPhoneAdapter(Context context, List<String> phones) {
        this.context = context;
        this.phones = phones;
    }

    @Override
    public int getCount() {
        // phones must not be null.
        return phones.size();
    }

    @Override
    public String getItem(int position) {
        return phones.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        final String phone = phones.get(position);
        ((TextView) convertView).setText(CommonUtils2.maskPhoneLong(phone));
        // A new click listener is set on every bind because recycled rows change position. It
        // reads the listener field at click time, so a setListener call made after rows exist
        // still takes effect.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPhoneSelected(position, phone);
                }
            }
        });
        return convertView;
    }

    public void setListener(PhoneSelectListener listener) {
        this.listener = listener;
    }

    /**
     * Receives the full number, not the masked text shown in the row.
     */
    public interface PhoneSelectListener {
        void onPhoneSelected(int position, String phoneNum);
    }
}
