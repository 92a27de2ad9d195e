/*
 * Payment screen. It reads a PaymentInfo from the "pay_info" extra, asks PayRequest for the
 * payment setup and shows the returned pay methods in a grid, where each pick starts another
 * PayRequest call. Messages reaching the handler drive the screen: 6 loads the setup, 7 shows an
 * error and closes, 8 opens a pay web page, 9 and 18 show a result, 21 is only logged. The close
 * paths call callBack("close"), which clears AppConfig.ispay and posts what=2 to JLApi.handler
 * before finishing.
 */
package com.jl.sdk.activity;

import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jl.sdk.adapter.PaymethodAdapter;
import com.jl.sdk.common.JLApi;
import com.jl.sdk.config.AppConfig;
import com.jl.sdk.model.MsmPay;
import com.jl.sdk.model.PayConfig;
import com.jl.sdk.model.PayData;
import com.jl.sdk.model.PaymentInfo;
import com.jl.sdk.sdk.PayRequest;
import com.jl.sdk.view.ResultDialog;

import java.util.ArrayList;
import java.util.List;

public class JlPaymentActivity extends JlBaseActivity  {

    private ImageView mIvback;
    private TextView mQusername;
    private TextView mQmoney;
    private TextView mQqq;
    private TextView mQiphone;
    public PaymentInfo payInfo;

    public String appKey = "";
    public String agent = "";
    public String serverId = "";
    public String billNo = "";
    public String amount = "";
    public String extraInfo = "";
    public String subject = "";
    public String uid = "";
    public String isTest = "";
    public String oritation = "";
    public String pt="";
    private GridView mCardgrid;
    private PaymethodAdapter mPaymethodAdapter;
    private List<PayData> mkypaydataList;
    public String gudinjine = "";
    private String gameuid;
    private String rolename;
    private String level;
    private String roleid;
    /**
     * Ensures only one pay web page is open at a time. turnToActivity sets it to false, and only a
     * request-10 result carrying data sets it back to true.
     */
    private Boolean ispay=true;
    private Boolean isportrait=true;
    private Button mBFflatpay;

    private TextView mTeflat;

    private Boolean ispayback=false;
    private LinearLayout mLlpt;
    private ResultDialog mQresultdialog;

    /**
     * Created while the activity is built, so the handler is bound to the main thread's looper and
     * its cases may touch views directly.
     */
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 6:

                    PayConfig config = (PayConfig) msg.obj;

                    initConfigData(config);
                    break;
                case 7:

                    String retmsg1 = (String) msg.obj;
                    showMsg(retmsg1);

                    // Reporting "close" before finish lets JLApi.handler learn the payment screen
                    // ended.
                    callBack("close");
                    finish();
                    break;
                case 8:
                    MsmPay msmPay = (MsmPay) msg.obj;
                    // 10 is both the "type" extra and the request code, which onActivityResult
                    // matches to show the page's result.
                    turnToActivity(10, msmPay.getPayurl());
                    break;
                case 21:
                    MsmPay placedPay = (MsmPay) msg.obj;
                    Log.i("kk", "zhi" + placedPay.getBillno() + "" + placedPay.getMchntOrderNo());

                    break;
                case 18:
                    MsmPay refusedPay = (MsmPay) msg.obj;
                    showResult(refusedPay.getMsg());

                    break;

                case 9:
                    String retmsg = (String) msg.obj;
                    // 有支付链接就直接跳转网页
                    if(TextUtils.isEmpty(AppConfig.PURL)){
                        // The dialog's close button later reports "close" and finishes, so the
                        // screen stays open until the user dismisses it.
                        showResult(retmsg);
                    }else{
                        callBack("close");
                        goTopay(AppConfig.PURL);
                        finish();
                    }
                    break;


                default:
                    break;

            }

            ;
        }

    };



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //判断屏幕方向
        int orientation = this.getResources()
                .getConfiguration().orientation;
        // Only these two orientations choose a layout. isportrait keeps its default true
        // otherwise.
        if(orientation == Configuration.ORIENTATION_PORTRAIT){
            setContentView(AppConfig.resourceId(this, "jl_pay_portrait","layout"));
            isportrait=true;

        }else if(orientation == Configuration.ORIENTATION_LANDSCAPE){
            setContentView(AppConfig.resourceId(this, "jl_pay","layout"));
            isportrait=false;
        }

        // The order matters: initData creates mkypaydataList before initView builds the adapter on
        // it, and requestHttp runs last so replies find the views already looked up.
        initData();
        initView();
        requestHttp();
    }

    private void initView() {
        mIvback=findViewById(AppConfig.resourceId(this, "ky_backiv", "id"));
        mQusername=findViewById(AppConfig.resourceId(this, "usernametv","id"));
        mQmoney=findViewById(AppConfig.resourceId(this, "tvamount","id"));
        mQqq=findViewById(AppConfig.resourceId(this, "tvqq","id"));
        mQiphone=findViewById(AppConfig.resourceId(this, "tviphone","id"));
        mCardgrid=findViewById(AppConfig.resourceId(this, "cardgrid","id"));
        // The list is still empty here, so the grid shows nothing until message 6 replaces both
        // the list and the adapter.
        mPaymethodAdapter=new PaymethodAdapter(this,mkypaydataList);
        mCardgrid.setAdapter(mPaymethodAdapter);
        mCardgrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // position indexes mkypaydataList, which initConfigData replaces together with the
                // adapter, so the clicked cell and the list entry match.
                PayData payData = mkypaydataList.get(position);
                // "platform" sends req "2" to CenterToPayRequest; "smspay" and "wechatxcx" send
                // "5" to CentertoMSMPayRequest; any other method sends "5" to CenterToPayRequest.
                // The method name always goes as pt.
                if (payData.getPaychar().equals("platform")) {
                    requestpayHttp("2", "" + payData.getPaychar());
                }else if(payData.getPaychar().equals("smspay")){///短信
                    requestMSMpayHttp("5", "" + payData.getPaychar());
                }else if(payData.getPaychar().equals("wechatxcx")){
                    requestMSMpayHttp("5", "" + payData.getPaychar());
                }else{ //接口
                    requestpayHttp("5", "" + payData.getPaychar());
                }
            }
        });

        mIvback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callBack("close");
                finish();
            }
        });

        mBFflatpay=findViewById(AppConfig.resourceId(this, "btptb","id"));
        mBFflatpay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The browser is opened first, then "close" is reported and the screen finishes.
                goTopay(AppConfig.PURL);
                callBack("close");
                finish();
            }
        });
        mTeflat=findViewById(AppConfig.resourceId(this, "kyflatpaymoney","id"));
        mLlpt=findViewById(AppConfig.resourceId(this, "ptl","id"));

    }

    public void initData() {

        if(getIntent() !=null) {
            // The launching intent must carry "pay_info"; every field below is copied from it.
            payInfo = getIntent().getParcelableExtra("pay_info");
            appId = payInfo.getAppid();
            appKey = payInfo.getAppKey();
            agent = payInfo.getAgent();
            serverId = payInfo.getServerid();
            billNo = payInfo.getBillno();
            amount = payInfo.getAmount();
            extraInfo = payInfo.getExtrainfo();
            subject = payInfo.getSubject();
            uid = payInfo.getUid();
            pt="0";
            // An empty or missing uid in the payment info falls back to AppConfig.uid.
            if (uid == null || uid.equals("")) {
                uid = AppConfig.uid;
            }
            isTest = payInfo.getIstest();
            rolename = payInfo.getRolename();
            level = payInfo.getRolelevel();
            roleid = payInfo.getRoleid();
            mkypaydataList = new ArrayList<PayData>();
        }
    }

    // 调用sdk http请求的方法
    private void requestHttp() {
        // Each request first hands the full parameter set to the PayRequest.get() instance through
        // handleData, then triggers one call. This first one uses req "5" with an empty pay
        // method.
        PayRequest.get().handleData(this, appId, appKey, agent, billNo, uid, amount, "5", "", serverId, extraInfo, subject, isTest, rolename, level, gameuid, roleid, "", handler);
        PayRequest.get().initRequest();
    }


    public void msmPAY(MsmPay rq) {
        rq.getMz();
        rq.getBillno();
        rq.getSpid();
        rq.getSign();
        rq.getSpurl();
        rq.getWzm();
    }

    public void initConfigData(PayConfig msgin) {
        // Any exception stops the remaining updates without notice, so later views keep their
        // layout defaults.
        try {
            mkypaydataList = msgin.getPaylist();// 集合
            mPaymethodAdapter = new PaymethodAdapter(JlPaymentActivity.this, mkypaydataList);
            mPaymethodAdapter.notifyDataSetChanged();
            mCardgrid.setAdapter(mPaymethodAdapter);

            mQmoney.setText(amount);
            if(isportrait){//竖屏
                mQqq.setText(AppConfig.getString(this, "wechat")+AppConfig.initMap.get("qq"));
            }else{//横屏
                mQqq.setText(AppConfig.getString(this, "wechat")+AppConfig.initMap.get("qq"));
            }

            mQiphone.setText(AppConfig.getString(this, "website")+AppConfig.initMap.get("phone"));

            String u=AppConfig.userName;
            // Shows the user name, or the uid when the name is null or empty.
            u = (u == null || u.equals("")) ? AppConfig.uid : u;

            // Without a platform pay link, the button that opens AppConfig.PURL and its row are
            // hidden.
            if(TextUtils.isEmpty(AppConfig.PURL)){
                //支付链接如果是null隐藏布局
                mBFflatpay.setVisibility(View.GONE);
                mLlpt.setVisibility(View.GONE);
            }
            mQusername.setText(u+"");
            mTeflat.setText(""+msgin.getMoney());

        } catch (Exception e) {

        }

    }

    private void requestpayHttp(String req, String pt) {
        PayRequest.get().handleData(this, appId, appKey, agent, billNo, uid, amount, req, pt, serverId, extraInfo, subject, isTest, rolename, level, gameuid, roleid, "", handler);
        PayRequest.get().CenterToPayRequest();

    }

    //请求调用MSMPAY
    private void requestMSMpayHttp(String req, String pt) {
        PayRequest.get().handleData(this, appId, appKey, agent, billNo, uid, amount, req, pt, serverId, extraInfo, subject, isTest, rolename, level, gameuid, roleid, "", handler);
        PayRequest.get().CentertoMSMPayRequest();

    }

    public void turnToActivity(int flag, String url) {
        if (ispay){
        Intent i = new Intent();
        i.putExtra("url", url);
        i.putExtra("type", flag);
        i.setClass(JlPaymentActivity.this, JlPaywebActivity.class);
        // The request code equals flag, so the result comes back to onActivityResult under that
        // number.
        startActivityForResult(i, flag);
        ispay=false;}
    }


    // 显示充值结果
    public void showResult(String resultmsg){
        //封装的dialog
        if(mQresultdialog==null){
            // The dialog is built only once. While it exists, later showResult calls do nothing
            // and the first message stays on screen. The style is looked up by name in this
            // package.
            mQresultdialog=new ResultDialog(this, getResources().getIdentifier("jl_MyDialog", "style", getPackageName()), resultmsg, new ResultDialog.ResultListener() {
                @Override
                public void onClick(String string) {
                    if(string.equals("close")){
                        if (mQresultdialog != null) {
                            mQresultdialog.dismiss();
                        }
                        callBack("close");
                        finish();
                    }
                }
            });
            if(mQresultdialog!=null){
                // Because the dialog cannot be cancelled, only its close button dismisses it, and
                // that path always reports "close" and finishes.
                mQresultdialog.setCancelable(false);
                mQresultdialog.show();
            }


        }

    }

    public void callBack(String result) {
        Intent intent = new Intent();
        intent.putExtra("billno", result);
        Message message = new Message();
        message.obj = result;
        // AppConfig.ispay is cleared before what=2 with the result string is queued on
        // JLApi.handler.
        message.what = 2;
        AppConfig.ispay = false;
        JLApi.handler.sendMessage(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // With no result data, ispay stays false, so this screen will not open another pay web
        // page.
        if (data == null) return;
        if (requestCode == 10) {
            ispay=true;
            showResult(data.getStringExtra("result"));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // "close" is reported, and then the default Back handling finishes the activity.
            this.callBack("close");
        }
        return super.onKeyDown(keyCode, event);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("kk","payonRestart");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if(ispayback){
            showResult(AppConfig.getString(this, "close_pay"));
        }
        Log.i("kk","payonResume");


    }


    //跳转浏览器
    public void goTopay(String url){
        // ACTION_VIEW lets the system pick an app, usually a browser, for the link. Without a
        // matching app, startActivity throws ActivityNotFoundException.
        Intent intent= new  Intent(Intent. ACTION_VIEW); intent.setData(Uri.parse(url));
        startActivity(intent);
    }

    //去掉0
    public static String subZeroAndDot(String s){
        // Only strings whose dot is past index 0 are trimmed: "12.500" becomes "12.5", "12.00"
        // becomes "12." and then "12", while "100" and ".50" stay unchanged.
        if(s.indexOf(".") > 0){
            s = s.replaceAll("0+?$", "");//去掉多余的0
            s = s.replaceAll("[.]$", "");//如最后一位是.则去掉
        }
        return s;
    }

}
