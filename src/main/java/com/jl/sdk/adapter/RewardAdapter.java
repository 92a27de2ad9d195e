/*
 * Shows reward amounts as tiles, inflating "jl_amountitem" by name and caching its single TextView
 * in an Item tag so recycled rows skip the lookup. The amount appears only as a background
 * drawable picked by exact value. This code never sets the TextView's text.
 */
package com.jl.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jl.sdk.config.AppConfig;
import com.jl.sdk.model.Reward;

import java.util.List;

public class RewardAdapter extends BaseAdapter{
	private Context context;
	private List<Reward> list;
	public RewardAdapter(Context context,List<Reward> list) {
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
		// Only a brand-new row is inflated; a recycled one already holds its Item in the tag.
		if(convertView==null){
			convertView=LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "jl_amountitem", "layout"), null);
			item=new Item();
			item.amount = convertView.findViewById(AppConfig.resourceId(context, "payamount", "id"));
			convertView.setTag(item);
		}else{
			item=(Item)convertView.getTag();
		}
		Reward reward=list.get(position);
		// Only five exact amounts map to drawables: 500 → jl_one, 1000 → jl_two, 2000 → jl_three,
		// 3000 → jl_four, 5000 → jl_five. Any other amount, e.g. 800, leaves the background
		// unchanged.
		if(reward.getAmount() == 500){
			item.amount.setBackgroundResource(AppConfig.resourceId(context, "jl_one", "drawable"));
		}else if(reward.getAmount() == 1000){
			item.amount.setBackgroundResource(AppConfig.resourceId(context, "jl_two", "drawable"));
		}else if(reward.getAmount() == 2000){
			item.amount.setBackgroundResource(AppConfig.resourceId(context, "jl_three", "drawable"));
		}
		else if(reward.getAmount() == 3000){
			item.amount.setBackgroundResource(AppConfig.resourceId(context, "jl_four", "drawable"));
		}
		else if(reward.getAmount() == 5000){
			item.amount.setBackgroundResource(AppConfig.resourceId(context, "jl_five", "drawable"));
		}
		return convertView;
	}
    class Item{
    	private TextView amount;
    }
}
