/*
 * Shows a dialog built from a layout looked up by name and sends clicks from its cancel button and
 * its "zilv" view to the caller's CancelListener. A "zilv" click also clears AppConfig.show and
 * starts JlUserinfoActivity with AppConfig.ZLGY as the "url" extra.
 */
package com.jl.sdk.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jl.sdk.activity.JlUserinfoActivity;
import com.jl.sdk.config.AppConfig;

public class AutiLoginDialog extends Dialog implements android.view.View.OnClickListener{

	private View mView;
	private Context mContext;
	private CancelListener mListener;
	
	public AutiLoginDialog(Context context, int theme, CancelListener listener) {
		super(context,theme);
		mContext = context;
		mListener = listener;
		mView = LayoutInflater.from(context).inflate(
				AppConfig.resourceId(context, "jl_logindialog", "layout"), null);
	}
	private TextView zilvView;
	private Button button;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(mView);
		// The children can only be found after setContentView above has attached the inflated
		// view.
		button = findViewById(AppConfig.resourceId(mContext, "button_cancel", "id"));
		button.setOnClickListener(this);
		
		zilvView=findViewById(AppConfig.resourceId(mContext,"zilv", "id"));
        zilvView.setOnClickListener(this);
        
	}
	
	@Override
	public void onClick(View view) {
		
		// Ids are looked up by resource name on every click and compared with the clicked view's
		// id.
		if (view.getId() == AppConfig.resourceId(mContext, "button_cancel", "id")) {
			mListener.onClick(view);
		}
		
		
		else if(view.getId() == AppConfig.resourceId(mContext, "zilv", "id")){
			// The listener is called before the activity starts.
			mListener.onClick(view);
			 Intent zilvIntent=new Intent();
             zilvIntent.putExtra("url", AppConfig.ZLGY);
             // Clears a shared static flag before the activity is launched.
             AppConfig.show=false;
             zilvIntent.setClass(mContext,JlUserinfoActivity.class);
             mContext.startActivity(zilvIntent);
		}
		
	}
	
	/**
	 * Gets the clicked view, so the caller can tell which of the two views was pressed.
	 */
	public interface CancelListener {
		void onClick(View view);
	}
	
}
