/*
 * Shows a draggable floating button in the host Activity's own window, plus a pop-out row of menu
 * items that open AppConfig URLs in JlUserinfoActivity. Touch events move the window, and on
 * release the button snaps to the nearer edge, the menu margins are set for that side, and a Timer
 * starts. The Timer posts to mTimerHandler, which dims the button to an edge icon and closes the
 * menu. mCanHide lets only the first such post after each release act. Visibility changes go
 * through mVHandler, and destroy() removes the window and stops the Timer.
 */
package com.jl.sdk.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jl.sdk.activity.JlUserinfoActivity;
import com.jl.sdk.config.AppConfig;
import com.jl.sdk.utils.FloatManager;
import com.jl.sdk.utils.Utils;

import java.util.Timer;
import java.util.TimerTask;

public class FloatView extends FrameLayout implements View.OnTouchListener {

    private WindowManager.LayoutParams mWmParams;
    private WindowManager mWindowManager;

    private FrameLayout mFlFloatLogo;
    private ImageView mIvFloatLogo;
    private LinearLayout mLlFloatMenu;
    private TextView mTvAccount;
    private TextView mTvKefu;
    private TextView mTvLibao;
    private TextView mTvTuijian;
    private TextView mTvFudian;

    private int mScreenWidth;
    private int mScreenHeight;
    /**
     * True when the last release snapped to the right edge; picks the edge icon and which way
     * refreshFloatMenu mirrors the margins.
     */
    private boolean mIsRight;
    private Context mContext;
    /**
     * Finger offset inside the view at ACTION_DOWN; subtracted from raw screen coordinates while
     * dragging so the view keeps its grip point instead of jumping its corner under the finger.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Set by timerForHide and cleared by the first hide message, so the later 3-second Timer ticks
     * do nothing until the next release or show re-arms it.
     */
    private boolean mCanHide;
    /**
     * Read by the click listener to skip the menu toggle when the gesture was a drag; reset on
     * every ACTION_DOWN.
     */
    private boolean mDraging;
    private TimerTask mTimerTask;
    private Timer mTimer;
    private final int HANDLER_TYPE_HIDE_LOGO = 100;
    /**
     * Makes show() restore the full icon and start the hide timer only the first time the view
     * becomes visible.
     */
    private boolean mShowLoader = true;

    /**
     * Timer callbacks run on the Timer's own thread, so they post here; this Handler runs on the
     * looper of the thread that built the view, where updating views and window layout is allowed.
     */
    final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == HANDLER_TYPE_HIDE_LOGO) {
                if (mCanHide) {
                    mCanHide = false;
                    if (mIsRight) {
                        // The edge icon with the trailing r is chosen while either SERVICENEW or
                        // LIBAONEW is "1"; tapping mTvKefu or mTvLibao clears its flag, so a later
                        // hide picks the plain icon.
                        if (AppConfig.SERVICENEW.equals("1") || AppConfig.LIBAONEW.equals("1")) {
                            mIvFloatLogo.setImageResource(AppConfig.resourceId(mContext, "jl_floatrightr", "drawable"));
                        } else {
                            mIvFloatLogo.setImageResource(AppConfig.resourceId(mContext, "jl_floatright", "drawable"));
                        }
                    } else {
                        if (AppConfig.SERVICENEW.equals("1") || AppConfig.LIBAONEW.equals("1")) {
                            mIvFloatLogo.setImageResource(AppConfig.resourceId(mContext, "jl_floatleftr", "drawable"));
                        } else {
                            mIvFloatLogo.setImageResource(AppConfig.resourceId(mContext, "jl_floatleft", "drawable"));
                        }
                    }
                    // Changes to mWmParams only reach the screen through updateViewLayout.
                    mWmParams.alpha = 0.7f;
                    mWindowManager.updateViewLayout(FloatView.this, mWmParams);
                    refreshFloatMenu(mIsRight);
                    mLlFloatMenu.setVisibility(GONE);
                }
            }
            super.handleMessage(msg);
        }
    };

    //handler用来接收消息，来发送view相关的
    final Handler mVHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 199:
                    FloatView.this.setVisibility(GONE);
                    break;
                case 188:
                    FloatView.this.setVisibility(VISIBLE);
                    break;
            }
            super.handleMessage(msg);
        }

        ;
    };

    public FloatView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
        // The cast means the Context must be an Activity; any other Context throws
        // ClassCastException here.
        mWindowManager = ((Activity) mContext).getWindowManager();
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        // 获取屏幕的宽、高
        mScreenHeight = metrics.heightPixels;

        mWmParams = new WindowManager.LayoutParams();
        // 设置window type
        mWmParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
        mWmParams.format = PixelFormat.RGBA_8888;
        // FLAG_NOT_FOCUSABLE keeps key input focus with the Activity's window underneath.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;// 调整悬浮窗口至左上角
        // 获取浮动窗口视图所在布局的高
        mScreenHeight = mWindowManager.getDefaultDisplay().getHeight();
        // 以屏幕左上角为原点，设置x、y初始值
        mWmParams.x = 0;
        // Starts on the left edge at half the screen height, e.g. a height of 1920 gives y = 960.
        mWmParams.y = mScreenHeight / 2;
        // 设置悬浮窗口长宽数据
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;

        // Any failure while inflating or adding to the window is swallowed, so construction never
        // throws from here.
        try {
            addView(createView(context));
            mWindowManager.addView(this, mWmParams);
        } catch (Exception e) {
        }

        // Shared by every timerForHide call; only destroy() cancels it.
        mTimer = new Timer();
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        DisplayMetrics metrics = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        // 获取屏幕的宽、高
        mScreenHeight = metrics.heightPixels;
        // Saved before the switch so only x changes for a right-docked view.
        int x = mWmParams.x;
        int y = mWmParams.y;
        switch (newConfig.orientation) {
            case Configuration.ORIENTATION_LANDSCAPE:
            case Configuration.ORIENTATION_PORTRAIT:
                // A right-docked view is moved to the new width so it stays on the right edge
                // after rotation; a left-docked view keeps its old x.
                if (mIsRight) {
                    mWmParams.x = mScreenWidth;
                } else {
                    mWmParams.x = x;
                }
                mWmParams.y = y;
                break;
        }
        mWindowManager.updateViewLayout(this, mWmParams);
    }

    private View createView(Context context) {
        // Inflated without a parent; init then adds it as the only child of this FrameLayout.
        View view = LayoutInflater.from(context).inflate(AppConfig.resourceId(context, "jl_float_view", "layout"), null);

        mFlFloatLogo = view.findViewById(AppConfig.resourceId(context, "float_view", "id"));
        mIvFloatLogo = view.findViewById(AppConfig.resourceId(context, "float_view_icon_imageView", "id"));

        mLlFloatMenu = view.findViewById(AppConfig.resourceId(context, "ll_menu", "id"));
        mTvAccount = view.findViewById(AppConfig.resourceId(context, "tv_account", "id"));
        mTvAccount.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                mLlFloatMenu.setVisibility(GONE);
                turnToIntent(AppConfig.USERURL);
            }
        });
        mTvKefu = view.findViewById(AppConfig.resourceId(context, "tv_kefu", "id"));
        mTvKefu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clears the flag before the next hide so the plain edge icon is used, and swaps
                // to the jl_kefut background at once.
                AppConfig.SERVICENEW = "0";
                mTvKefu.setBackgroundResource(AppConfig.resourceId(mContext, "jl_kefut", "drawable"));
                turnToIntent(AppConfig.SERVICEURL);
                mLlFloatMenu.setVisibility(GONE);
            }
        });
        // onTouch returns false, so the click listener below still fires after a touch; mDraging
        // then decides whether it was a tap.
        view.setOnTouchListener(this);
        view.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!mDraging) {
                    if (mLlFloatMenu.getVisibility() == VISIBLE) {
                        mLlFloatMenu.setVisibility(GONE);
                    } else {
                        mLlFloatMenu.setVisibility(VISIBLE);
                        // Runs each time the menu opens, not when it closes.
                        Utils.getSeferencegameuser(mContext);
                    }
                }
            }
        });

        mTvLibao = view.findViewById(AppConfig.resourceId(context, "tv_libao", "id"));
        mTvLibao.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                AppConfig.LIBAONEW = "0";
                mTvLibao.setBackgroundResource(AppConfig.resourceId(mContext, "jl_libaot", "drawable"));
                turnToIntent(AppConfig.LIBAOURL);
                mLlFloatMenu.setVisibility(GONE);
            }
        });
        view.measure(MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0,
                MeasureSpec.UNSPECIFIED));
        mTvTuijian = view.findViewById(AppConfig.resourceId(context, "tv_tuijian", "id"));
        mTvTuijian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                turnToIntent(AppConfig.TUIJIANURL);
                mLlFloatMenu.setVisibility(GONE);
            }
        });
        mTvFudian = view.findViewById(AppConfig.resourceId(context, "tv_fudian", "id"));
        mTvFudian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Unlike the other items, this one opens no URL; it tears the float down through
                // FloatManager and clears AppConfig.isShow.
                FloatManager.destroyFloat();
                AppConfig.isShow = false;
            }
        });

        // Each of these items is shown only when its flag equals "1"; mTvFudian has no flag and is
        // always shown.
        if (!(AppConfig.USERFLOAT.equals("1"))) {
            mTvAccount.setVisibility(GONE);
        }

        if (!(AppConfig.LIBAOFLOAT.equals("1"))) {
            mTvLibao.setVisibility(GONE);
        }
        if (!(AppConfig.SERVICEFLOAT.equals("1"))) {
            mTvKefu.setVisibility(GONE);
        }
        if (!(AppConfig.TUIJIANFLOAT.equals("1"))) {
            mTvTuijian.setVisibility(GONE);
        }


        // The starting background of mTvLibao and mTvKefu mirrors their NEW flags at the moment
        // the view is built.
        if (AppConfig.LIBAONEW.equals("1")) {
            mTvLibao.setBackgroundResource(AppConfig.resourceId(mContext, "jl_libaor", "drawable"));

        } else {
            mTvLibao.setBackgroundResource(AppConfig.resourceId(mContext, "jl_libaot", "drawable"));
        }

        if (AppConfig.SERVICENEW.equals("1")) {
            mTvKefu.setBackgroundResource(AppConfig.resourceId(mContext, "jl_kefur", "drawable"));

        } else {
            mTvKefu.setBackgroundResource(AppConfig.resourceId(mContext, "jl_kefut", "drawable"));

        }

        return view;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Every touch event cancels the pending hide task, so the button stays fully visible while
        // touched; ACTION_UP or ACTION_CANCEL starts a fresh one.
        removeTimerTask();
        int x = (int) event.getRawX();
        int y = (int) event.getRawY();
        int action = event.getAction();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // getX/getY are relative to the view, not the screen.
                mTouchStartX = event.getX();
                mTouchStartY = event.getY();
                // Every touch-down restores the full logo and full opacity, undoing a dimmed edge
                // state.
                mIvFloatLogo.setImageResource(AppConfig.resourceId(mContext, "jl_floatlogo", "drawable"));
                mWmParams.alpha = 1.0f;
                mWindowManager.updateViewLayout(this, mWmParams);
                mDraging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float moveX = event.getX();
                float moveY = event.getY();
                // 如果移动量大于3才移动
                if (Math.abs(mTouchStartX - moveX) > 3
                        || Math.abs(mTouchStartY - moveY) > 3) {
                    // Once set, stays true until the next ACTION_DOWN, even if the finger returns
                    // within 3 px.
                    mDraging = true;
                    // getRawX是触摸位置相对于屏幕的坐标，getX是相对于按钮的坐标
                    mWmParams.x = (int) (x - mTouchStartX);
                    mWmParams.y = (int) (y - mTouchStartY);
                    // 手指移动的时候更新小悬浮窗的位置
                    mWindowManager.updateViewLayout(this, mWmParams);
                    mLlFloatMenu.setVisibility(GONE);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Snaps to the nearer half: with a width of 1080 the split is 540, so x = 600
                // becomes 1080 (right) and x = 300 becomes 0 (left).
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                mIvFloatLogo.setImageResource(AppConfig.resourceId(mContext, "jl_floatlogo", "drawable"));
                refreshFloatMenu(mIsRight);
                // Restarts the 6-second countdown to the dimmed edge state.
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);
                // Clears the offsets so a later move without a fresh down starts from zero.
                mTouchStartY = mTouchStartX = 0;
                break;

        }
        // Returning false leaves the event unconsumed, which lets the root view's click listener
        // run.
        return false;
    }

    /**
     * Only the pending task is cancelled; mTimer stays alive so timerForHide can schedule again.
     */
    private void removeTimerTask() {
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    private void removeFloatView() {
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Besides hiding the whole view, posts one hide-logo message, which only acts if mCanHide is
     * still set, then drops any pending Timer task.
     */
    public void hide() {
        // 隐藏浮动窗口
        Message msg = mVHandler.obtainMessage();
        msg.what = 199;
        mVHandler.sendMessage(msg);

        Message msg2 = mTimerHandler.obtainMessage();
        msg2.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(msg2);

        removeTimerTask();
    }

    public void show() {
        try {

            // Does nothing when already visible, so repeated calls do not restart the hide timer.
            if (getVisibility() != VISIBLE) {
                // 显示浮动窗口
                Message msg = mVHandler.obtainMessage();
                msg.what = 188;
                mVHandler.sendMessage(msg);

                // Only on the first show; later shows keep whatever icon and opacity the view had.
                if (mShowLoader) {
                    mIvFloatLogo.setImageResource(AppConfig.resourceId(mContext, "jl_floatlogo", "drawable"));
                    mWmParams.alpha = 1.0f;
                    mWindowManager.updateViewLayout(this, mWmParams);
                    timerForHide();
                    mShowLoader = false;
                }
            }
        } catch (Exception e) {

        }
    }

    // 悬浮窗发生变化的时候调用这个方法 isRight是否靠右
    private void refreshFloatMenu(boolean isRight) {
        // Margins are mirrored by side. At density 2.0, 4 dp is 8 px and 45 dp is 90 px. On the
        // right, mTvAccount gets 16 dp on its left and mTvFudian 45 dp on its right; on the left,
        // mTvAccount gets 45 dp on its left and mTvFudian 16 dp on its right. All other items get
        // 4 dp on each side.
        if (isRight) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            params.gravity = Gravity.RIGHT;
            mIvFloatLogo.setLayoutParams(params);

            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            params2.gravity = Gravity.RIGHT;
            mFlFloatLogo.setLayoutParams(params2);

            int right = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources()
                            .getDisplayMetrics());

            int right2 = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 45, mContext.getResources()
                            .getDisplayMetrics());


            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) mTvAccount.getLayoutParams();
            params3.rightMargin = right;
            params3.leftMargin = right * 4;
            mTvAccount.setLayoutParams(params3);

            LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) mTvKefu.getLayoutParams();
            params4.rightMargin = right;
            params4.leftMargin = right;
            mTvKefu.setLayoutParams(params4);

            LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) mTvLibao.getLayoutParams();
            params5.rightMargin = right;
            params5.leftMargin = right;
            mTvLibao.setLayoutParams(params5);

            LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) mTvTuijian.getLayoutParams();
            params6.rightMargin = right;
            params6.leftMargin = right;
            mTvTuijian.setLayoutParams(params6);

            LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) mTvFudian.getLayoutParams();
            params7.rightMargin = right2;
            params7.leftMargin = right;
            mTvFudian.setLayoutParams(params7);

        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mIvFloatLogo.getLayoutParams();
            // Only the left branch zeroes the logo margins; the right branch keeps whatever
            // margins the layout set.
            params.setMargins(0, 0, 0, 0);
            params.gravity = Gravity.LEFT;
            mIvFloatLogo.setLayoutParams(params);

            FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) mFlFloatLogo.getLayoutParams();
            params2.gravity = Gravity.LEFT;
            mFlFloatLogo.setLayoutParams(params2);

            int right = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 4, mContext.getResources()
                            .getDisplayMetrics());
            int left = (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, 45, mContext.getResources()
                            .getDisplayMetrics());

            LinearLayout.LayoutParams params3 = (LinearLayout.LayoutParams) mTvAccount.getLayoutParams();
            params3.rightMargin = right;
            params3.leftMargin = left;
            mTvAccount.setLayoutParams(params3);

            LinearLayout.LayoutParams params4 = (LinearLayout.LayoutParams) mTvKefu.getLayoutParams();
            params4.rightMargin = right;
            params4.leftMargin = right;
            mTvKefu.setLayoutParams(params4);

            LinearLayout.LayoutParams params5 = (LinearLayout.LayoutParams) mTvLibao.getLayoutParams();
            params5.rightMargin = right;
            params5.leftMargin = right;
            mTvLibao.setLayoutParams(params5);

            LinearLayout.LayoutParams params6 = (LinearLayout.LayoutParams) mTvTuijian.getLayoutParams();
            params6.rightMargin = right;
            params6.leftMargin = right;
            mTvTuijian.setLayoutParams(params6);

            LinearLayout.LayoutParams params7 = (LinearLayout.LayoutParams) mTvFudian.getLayoutParams();
            params7.rightMargin = right * 4;
            params7.leftMargin = right;
            mTvFudian.setLayoutParams(params7);
        }
    }

    // 计时隐藏
    private void timerForHide() {
        // Arms the hide handler before scheduling, so the first Timer post after this call is
        // acted on.
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {

            }
        }
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                Message msg = mTimerHandler.obtainMessage();
                msg.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(msg);
            }
        };
        if (mCanHide) {
            // First post after 6 s, then every 3 s. E.g. a release at 0 s dims the button at 6 s,
            // and the posts at 9 s, 12 s and so on are ignored because mCanHide is already false.
            mTimer.schedule(mTimerTask, 6000, 3000);
        }
    }

    // 销毁所有资源
    public void destroy() {
        // Order matters: hide, remove from the window manager, stop the task and the Timer thread,
        // then drop queued hide messages. That keeps mTimerHandler from calling updateViewLayout
        // on a view no longer in the window manager, including the message hide() just queued.
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception e) {

        }

    }

    private void turnToIntent(String url) {
        // An empty or null URL only shows the "nonactivated" string as a toast and opens nothing.
        if (TextUtils.isEmpty(url)) {
            Toast.makeText(mContext,AppConfig.getString(mContext,"nonactivated"),Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        // SINGLE_TOP reuses a JlUserinfoActivity already on top instead of stacking another. The
        // target reads the address from the "url" extra.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP
                | Intent.FLAG_ACTIVITY_NEW_TASK);// 新task
        intent.putExtra("url", url);
        intent.setClass(mContext, JlUserinfoActivity.class);
        mContext.startActivity(intent);
    }
}
