/*
 * Runs an SDK start-up sequence on the Android message queue. The constructor posts INIT, and each
 * network callback or finished stage posts the next message to the same handler, so stage work
 * runs on that handler's thread. Data from the init request is copied into AppConfig statics and
 * preferences, the float view is built, and then an update check either shows an update dialog or
 * reports success to the InitListener. Network and parse failures are posted as code 20 or 2,
 * which shows a toast and calls listener.fail.
 */
package com.jl.sdk.sdk;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.jl.sdk.common.InitListener;
import com.jl.sdk.config.AppConfig;
import com.jl.sdk.httpnew.CallBackString;
import com.jl.sdk.httpnew.JSONParse;
import com.jl.sdk.model.InitMsg;
import com.jl.sdk.model.UpdateApp;
import com.jl.sdk.utils.FloatManager;
import com.jl.sdk.utils.Seference;
import com.jl.sdk.utils.UserInfo;
import com.jl.sdk.utils.Utils;
import com.jl.sdk.view.UpdataDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONException;

public class InitData {

	
	//初始化必需参数
	private int isAutoReg=0;
	private Context context;
	private String ver_id;
	private InitListener listener;
	
	public static boolean clientIsTimeDisplay=false;
	
	//初始化判断
	private boolean isOpen = true;
	private boolean isUpdate = false;
	/**
	 * Never reassigned in this class, so the no-new-version branch of contrastUpdate depends only
	 * on isOpen.
	 */
	private boolean allSend = true;
	
	//升级 和 强制升级
	public UpdataDialog updateDialog;
	public UpdataDialog forcedUpdateDialog;
	
	//升级更新常量
	private static final int UPDATE_FAILED = 33;
	/**
	 * These are message codes for the handler. The error codes 2 and 20 are used as literals and
	 * do not collide with them.
	 */
	private static final int UPDATE_SUCCESS = 32;
	private static final int INIT =34;
	private static final int FLAG_PUSH = 103;
	private static final int UPDATE=35;
	private static final int CACHE_APK=36;
	private static final int WAIT=37;
	private static final int INIT_SUCCESS=38;
	
	//本地存储
	private Seference seference;
	private UserInfo userInfo;
	
	
	/**
	 * isAll is unboxed into isOpen, so passing null throws NullPointerException. The handler field
	 * is initialized before this body runs, so posting INIT here is valid, and INIT is handled
	 * later on the looper rather than inside the constructor.
	 */
	public InitData(final Context context, final String ver_id, Boolean isAll,  final InitListener listener) {
		this.context=context;
		this.ver_id=ver_id;
		this.listener=listener;
		this.isOpen = isAll;
		seference=new Seference(context);
		userInfo=new UserInfo();
		
		// isAutoReg becomes 1 only when neither saved preference data nor the user-info file
		// exists. If either one is present, it is 0.
		if(!seference.isExitData()&&!userInfo.isFile()){
			isAutoReg=1;
		}else{
			isAutoReg=0;
		}
			handler.sendEmptyMessage(INIT);
	}
	

	
	/**
	 * All stages run in this order: INIT, then INIT_SUCCESS, then FLAG_PUSH, then UPDATE,
	 * then UPDATE_SUCCESS. 20 and 2 do the same: each shows a toast and reports fail to the
	 * listener.
	 */
	private Handler handler = new Handler() {

		

		// Runs on the looper of the thread that created this InitData, because the Handler is
		// built with no arguments. InitData must therefore be constructed on a thread that has a
		// Looper.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case UPDATE_SUCCESS:
				UpdateApp updateApp = (UpdateApp) msg.obj;
				contrastUpdate(updateApp.getNewversion(),updateApp.getUpdatetype(),updateApp.getVersionurl(),updateApp.getUpdatecontent());
				break;
			case FLAG_PUSH:
				FloatManager.intview(context);
				AppConfig.showinit=true;
				handler.sendEmptyMessage(UPDATE);
				break;
			case 2:
			case 20:
				Toast.makeText(context, (String) msg.obj, Toast.LENGTH_SHORT).show();
				listener.fail("fail");
				break;
			case INIT:
					Init();
				break;
			case UPDATE:
					updateVersion();
				break;
			case CACHE_APK:
					toCache();
				break;
			case WAIT:
					// Reposts WAIT with no delay until AppConfig.isApkCacheExit is true, then
					// moves on to FLAG_PUSH. toCache sets that flag before it first posts WAIT.
					if(AppConfig.isApkCacheExit){
						handler.sendEmptyMessage(FLAG_PUSH);
					}else{
						handler.sendEmptyMessage(WAIT);
					}
					
				break;
			case INIT_SUCCESS:
				InitMsg initMsg = (InitMsg) msg.obj;
				setInit(initMsg);
				break;

			default:
				break;
			}
		}
	};
	
	public void Init(){
		initHttp();

	}
	
	
	/**
	 * Copies an asset to path in 1024-byte chunks and returns true only after the whole stream is
	 * written. An IOException shows the assets_missing_files toast and returns false.
	 */
	public  boolean retrieveApkFromAssets(Context context,String fileName, String path) {  
	        boolean result = false;  
	        InputStream is = null;  
	        FileOutputStream fos = null;  
	        try {  
	            
	            File file = new File(path);  
	            is = context.getAssets().open(fileName);  
	            // The boolean this returns is ignored. The FileOutputStream opened next creates
	            // the file or truncates an existing one either way.
	            file.createNewFile();
	            fos = new FileOutputStream(file);  
	  
	           
	            byte[] temp = new byte[1024];  
	            int i = 0;  
	            while ((i = is.read(temp)) > 0) {  
	                fos.write(temp, 0, i);  
	            }  
	            result=true;
	            fos.close();  
	            is.close(); 
	            
	        } catch (IOException e) {  
	        	Toast.makeText(context, AppConfig.getString(context, "assets_missing_files"), Toast.LENGTH_SHORT).show(); 
	        	result=false;
	            e.printStackTrace();  
	        }
	        
	        return result;  
	    }  
	
	 /**
		*发送初始化请求
		* */
	public void initHttp(){

        // The callbacks only post messages, so results are handled on the handler's thread. Result
        // true posts INIT_SUCCESS with the InitMsg, result false posts code 20 with the server
        // message, and a null body, bad JSON or a transport failure posts code 20 with the net_err
        // text.
        JlSDK.get().startInit(context,AppConfig.appId, AppConfig.appKey, ver_id, new CallBackString() {
			
			@Override
			public void onResponse(String response) {
				if(response!=null){
					try {
						InitMsg msg=JSONParse.parseInitMsg(response);
						if(msg.isResult()){
							sendData(INIT_SUCCESS, msg, handler);
						}else{
							sendData(20, msg.getMsg(),handler);
						}
					} catch (JSONException e) {
						e.printStackTrace();
						sendData(20, AppConfig.getString(context,"net_err"),handler);
					}
				}else{
					sendData(20, AppConfig.getString(context,"net_err"),handler);
				}
			}
			
			@Override
			public void onFailure(int errorNo, String strMsg) {
				sendData(20, AppConfig.getString(context,"net_err"),handler);
			}
		  });
		
	}
	
	public void updateVersion() {
		String agent = "jl";
		// Any exception from the Utils calls is only logged. No update request is then sent, so
		// neither listener callback fires for this stage.
		try {
			agent = Utils.getAgent(context);
			Utils.getSeferencegame(context);
			// An empty ver_id means the agent from Utils is sent, while any other value, null
			// included, is sent in its place. For example, ver_id "" sends getAgent's result and
			// ver_id "abc" sends "abc".
			if("".equals(ver_id)){
				updateHttp(agent);
			}else{
				updateHttp(ver_id);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * 版本升级
	 */
	public void updateHttp(String agent){
		
	   // Result true posts UPDATE_SUCCESS with the UpdateApp, and result false posts code 20 with
	   // the server message. Bad JSON or a null body posts code 2 with request_err, and a
	   // transport failure posts code 2 with net_err.
	   JlSDK.get().startUpdateApp(context,AppConfig.appId, AppConfig.appKey, agent, new CallBackString() {
		
		

		@Override
		public void onResponse(String response) {
			if(response!=null){
				try {
					UpdateApp msg=JSONParse.parseUpdateApp(response);
					if(msg.getResult()){
						sendData(UPDATE_SUCCESS, msg, handler);
					}else{
						sendData(20, msg.getMsg(),handler);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					sendData(2, AppConfig.getString(context,"request_err"),handler);
				}
			}else{
				sendData(2, AppConfig.getString(context,"request_err"),handler);
			}
		}
		
		@Override
		public void onFailure(int errorNo, String strMsg) {
			sendData(2, AppConfig.getString(context,"net_err"),handler);
		}
	  });
	}
	
	public void sendData(int what, Object obj,Handler handler) {
		// The message is taken from the given handler, so sendToTarget delivers it to that
		// handler's queue. Every call in this class passes its own handler.
		Message msg = handler.obtainMessage();
		msg.what = what;
		msg.obj = obj;
		msg.sendToTarget();
	}
	
	
    public void toCache(){
		// Copies the bundled asset into the app cache as temp.apk and records the outcome in
		// AppConfig.isApkCacheExit before posting WAIT, which polls that flag.
		String path = context.getCacheDir().getAbsolutePath() + "/"
				+ "temp.apk";
        //从assets复制到缓存目录

    

         AppConfig.isApkCacheExit = retrieveApkFromAssets(context, "HeepayService.apk", path);

         handler.sendEmptyMessage(WAIT);

    }
    
    
    public void setInit(InitMsg msg) {
    	try {
            //保存token和sessid
            AppConfig.initMap.put("token", String.valueOf(msg.getToken()));
            AppConfig.initMap.put("sessid", String.valueOf(msg.getSessid()));
            AppConfig.initMap.put("qq", String.valueOf(msg.getQq()));
            AppConfig.initMap.put("phone", String.valueOf(msg.getPhone()));
            AppConfig.Token = msg.getToken();
            AppConfig.Sessid = msg.getSessid();
            // The sessid and token are also written to the "game" group through Seference, in
            // addition to the in-memory copies.
            seference.savePreferenceData("game", "sessid", msg.getSessid());
            seference.savePreferenceData("game", "token", msg.getToken());
            //控制活动是否显示和开关
            AppConfig.FPWD = msg.getFpwd();
            AppConfig.USERFLOAT = msg.getUserfloat();
            AppConfig.SERVICEFLOAT = msg.getServicefloat();
            AppConfig.LIBAOFLOAT = msg.getLibaofloat();
            AppConfig.TUIJIANFLOAT = msg.getTuijianfloat();
            AppConfig.SERVICENEW = msg.getServicenew();
            AppConfig.LIBAONEW = msg.getLibaonew();
            AppConfig.TERMSOFSERVICEURL = msg.getTermsofservice();
            AppConfig.ZLGY = msg.getZlgy();
            // This is sent only after every setting above is stored, so the float view built on
            // FLAG_PUSH sees the new flags. An exception anywhere before this line stops the whole
            // chain.
            handler.sendEmptyMessage(FLAG_PUSH);



        } catch (Exception e) {
            e.printStackTrace();
        }
	}



	/**
	 * newversion is unboxed and updatetype is compared with equals, so neither may be null. Update
	 * type "2" shows the optional dialog and reports "success", and any other type shows the
	 * forced dialog and reports "update". With no new version, success is reported only when
	 * isOpen is true. The init_success toast appears in every branch.
	 */
	public void contrastUpdate(Boolean newversion, String updatetype,
			String versionurl, String updatecontent) {
		if (newversion) {

			if (updatetype.equals("2")) {
				SelectUpdata(updatecontent,versionurl);
				listener.Success("success");
			} else {
				CoerceUpdata(updatecontent,versionurl);
				listener.Success("update");
			}

		} else {
			if (isOpen&&allSend) {
				listener.Success("success");
			} 

		}
		Toast.makeText(context, AppConfig.getString(context,"init_success"), Toast.LENGTH_LONG).show();
	}

	public void Downloadwebview(String url){
		// Hands the update URL to whichever activity handles ACTION_VIEW for it.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		context.startActivity(intent);
	}
	
	/**
	 * Differs from CoerceUpdata only in passing false rather than true to UpdataDialog. In both,
	 * back-press cancellation is turned off and either button dismisses the dialog, with the
	 * update button first opening app_url.
	 */
	public void SelectUpdata(String content,final String app_url) {

		updateDialog = new UpdataDialog(context, AppConfig.resourceId(context,"jl_MyDialog","style"), content,
				false, new UpdataDialog.UpdataListener() {

					@Override
					public void onClick(View v) {
						// Button IDs are looked up by resource name on each click. The listener
						// reads updateDialog, which is assigned before show, so it is set by the
						// time a button is pressed.
						if (v.getId() == AppConfig.resourceId(context,"button_updata","id")) {
							Downloadwebview(app_url);
							updateDialog.dismiss();
						} else if (v.getId() == AppConfig.resourceId(context,"next_button_updata","id")) {
							updateDialog.dismiss();
						}
					}
				});

		updateDialog.setCancelable(false);
		updateDialog.show();
	}

	public void CoerceUpdata(String content,final String app_url) {


		forcedUpdateDialog = new UpdataDialog(context, AppConfig.resourceId(context,"jl_MyDialog","style"), content,
				true, new UpdataDialog.UpdataListener() {

			@Override
			public void onClick(View v) {
				if (v.getId() == AppConfig.resourceId(context,"button_updata","id")) {
					Downloadwebview(app_url);
					forcedUpdateDialog.dismiss();
				} else if (v.getId() == AppConfig.resourceId(context,"next_button_updata","id")) {
					forcedUpdateDialog.dismiss();
				}
			}
		});
		forcedUpdateDialog.setCancelable(false);
		forcedUpdateDialog.show();
	}
	
    
}
