/*
 * Fills a list of payment-method rows from PayData entries. Each row is inflated from the
 * "jl_payitem" layout, and AppConfig.resourceId looks up its resources by name. The row's views
 * are cached in an Item holder kept in the view's tag, so a recycled row skips the findViewById
 * lookups. The row's icon is chosen from the entry's paychar.
 */
package com.jl.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jl.sdk.config.AppConfig;
import com.jl.sdk.model.PayData;

import java.util.List;

public class PaymethodAdapter extends BaseAdapter{
	private Context context;
	/**
	 * Held by reference, not copied; getCount and getView read it on every call and never modify
	 * it.
	 */
	private List<PayData> list;
	public PaymethodAdapter(Context context,List<PayData> list) {
		super();
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Item item=null;
		// A null convertView means there is no recycled row, so a new one is inflated and its
		// child views are looked up once. Any other view was built here earlier and carries its
		// Item in the tag.
		if(convertView==null){
			// With a null root, the layout's own root layout_ attributes are not applied against a
			// parent.
			convertView=LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "jl_payitem", "layout"), null);
			item=new Item();
			item.payimge = convertView.findViewById(AppConfig.resourceId(context, "payimage", "id"));
			item.payname = convertView.findViewById(AppConfig.resourceId(context, "payname", "id"));
			item.payl=convertView.findViewById(AppConfig.resourceId(context,"payli","id"));
			convertView.setTag(item);
		}else{
			item=(Item)convertView.getTag();
		}
		// position comes from the ListView and lies in 0..getCount()-1.
		PayData payData=list.get(position);
		item.payname.setText(""+payData.getPayname());	
		// The checks run in order and the first match wins. "alipaywap" must match exactly, while
		// any paychar containing "wechat" matches, e.g. "wechatwap" gets jl_wechat. A value such
		// as "alipay" matches no case and falls through to jl_credit.
		if(payData.getPaychar().equals("alipaywap")){
			item.payimge.setBackgroundResource(AppConfig.resourceId(context, "jl_alipay", "drawable"));
		}else if(payData.getPaychar().contains("wechat")){
			item.payimge.setBackgroundResource(AppConfig.resourceId(context, "jl_wechat", "drawable"));
		}else if(payData.getPaychar().equals("deposit")){
			item.payimge.setBackgroundResource(AppConfig.resourceId(context, "jl_deposit", "drawable"));
		}
		else if(payData.getPaychar().equals("union")){
			item.payimge.setBackgroundResource(AppConfig.resourceId(context, "jl_deposit", "drawable"));
		}
		else if(payData.getPaychar().equals("credit")){
			item.payimge.setBackgroundResource(AppConfig.resourceId(context, "jl_deposit", "drawable"));
		}else if(payData.getPaychar().equals("platform")){
			// Only "platform" also sets a background on the payli container, not just on the icon.
			item.payl.setBackgroundResource(AppConfig.resourceId(context, "jl_pyb", "drawable"));
			item.payimge.setBackgroundResource(AppConfig.resourceId(context, "jl_ptb", "drawable"));
		}
		else{
			item.payimge.setBackgroundResource(AppConfig.resourceId(context, "jl_credit", "drawable"));
		}
		
		return convertView;
	}
    class Item{
    	private LinearLayout payl;
    	private ImageView payimge;
    	private TextView payname;
    }
}
