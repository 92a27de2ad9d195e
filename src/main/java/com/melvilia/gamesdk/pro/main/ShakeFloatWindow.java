/*
 * Manages a small extra window attached to one activity, along with an accelerometer listener that
 * reports strong shakes. One instance per activity holds the window manager and layout params.
 * attachView must run first: it inflates the view and adds it as GONE. showView then makes the
 * view visible and caches an enlarged touch rectangle, which isTouchInside tests against. Shake
 * detection does not depend on the view: registerSensor installs a listener that calls the
 * caller's ShakeListener whenever any axis exceeds 20, and unregisterSensor removes it.
 */
package com.melvilia.gamesdk.pro.main;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.melvilia.gamesdk.common.utils.ResUtils;
import com.melvilia.gamesdk.pro.display.ScreenUtils2;
import com.tencent.mm.opensdk.utils.Log;

public class ShakeFloatWindow {

    private final WindowManager windowManager;
    private final WindowManager.LayoutParams layoutParams;
    private SensorManager sensorManager;
    private SensorEventListener sensorListener;
    private View floatView;

    private Activity activity;

    /**
     * getInstance replaces this reference when the activity changes, so detach the view and
     * unregister the sensor on the old instance before switching.
     */
    private static ShakeFloatWindow instance;

    /**
     * Screen-pixel touch bounds that showView computes; isTouchInside treats left and top as
     * inclusive and right and bottom as exclusive.
     */
    private int touchLeft, touchTop, touchRight, touchBottom;

    public interface ShakeListener {
        void onShake();
    }

    public static ShakeFloatWindow getInstance(Activity activity) {
        // The comparison is by identity, so a recreated activity object gets a new instance with
        // its own window manager.
        if (instance == null || instance.activity != activity) {
            instance = new ShakeFloatWindow(activity);
        }
        return instance;
    }

    private ShakeFloatWindow(Activity activity) {
        this.activity = activity;
        this.windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        this.layoutParams = new WindowManager.LayoutParams();
        layoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable and not touch-modal, so key input and touches outside this window still
        // reach the activity; no-limits lets it extend past the screen edges.
        layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;

        layoutParams.windowAnimations = 0;
    }

    public void attachView() {
        try {
            // A second call while a view exists does nothing.
            if (floatView != null) {
                return;
            }
            // Without a decor view there is no window token to attach the sub-window to.
            if (this.activity.getWindow() == null || this.activity.getWindow().getDecorView() == null) {
                return;
            }
            int screenHeight = ScreenUtils2.getScreenHeight();
            floatView = this.activity.getLayoutInflater().inflate(ResUtils.getLayoutId(this.activity, "dy_disappear_layout"), null);
            floatView.setVisibility(View.GONE);

            IBinder windowToken = this.activity.getWindow().getDecorView().getWindowToken();
            // An attached-dialog window shares the activity window's token, so its lifetime is
            // tied to that activity.
            layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG;
            layoutParams.width = 95;
            layoutParams.height = 285;
            layoutParams.gravity = Gravity.TOP | Gravity.RIGHT;
            // Anchored top-right and pushed down three fifths of the screen height: on a
            // 2000-pixel-tall screen, y = 3 * 2000 / 5 = 1200.
            layoutParams.y = 3 * screenHeight / 5;
            layoutParams.token = windowToken;
            windowManager.addView(floatView, layoutParams);
        } catch (Exception e) {
            e.printStackTrace();
            // Reset so that a later attachView can retry after a failed add.
            floatView = null;
        }
    }

    public void detachView() {
        try {
            // After removal the field is cleared, so attachView can inflate and add a fresh view.
            if (this.floatView != null) {
                windowManager.removeView(this.floatView);
                this.floatView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showView() {
        // Bounds are recomputed only on the change to visible; repeated calls while visible keep
        // the cached rectangle.
        if (this.floatView != null && this.floatView.getVisibility() != View.VISIBLE) {
            this.floatView.setVisibility(View.VISIBLE);
            // 计算浮窗的位置
            int containerWidth = 95;
            int containerHeight = 285;
            int[] position = new int[2];
            // The rectangle spans the view's width plus 100 pixels to the left of its origin and
            // 100 to the right. Example: origin (1000, 1200) gives left 805, right 1100, top 1100,
            // bottom 1100 + 285 + 100 = 1485.
            floatView.getLocationOnScreen(position);
            int x = position[0];
            int y = position[1];
            // 在x轴扩展100像素
            int extraX = 100;
            // 在y轴扩展100像素
            int extraY = 100;
            touchLeft = x - containerWidth - extraX;
            touchRight = x + extraX;
            touchTop = y - extraY;
            touchBottom = touchTop + containerHeight + extraY;
        }
    }

    /**
     * 取消注册
     */
    public void unregisterSensor() {
        try {
            if (this.sensorManager != null && this.sensorListener != null) {
                this.sensorManager.unregisterListener(this.sensorListener);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void hideView() {
        // The view stays attached and isTouchInside returns false, while the cached rectangle is
        // kept until the next showView.
        if (this.floatView != null) {
            this.floatView.setVisibility(View.GONE);
        }
    }

    public boolean isTouchInside(int x, int y) {
        if (this.floatView != null && floatView.getVisibility() == View.VISIBLE) {
            // 判断点是否在view内部
            // 检查坐标是否在当前浮窗的范围内
            Log.i("dy1 x =", x + "");
            Log.i("dy1 y =", y + "");
            Log.i("dy1 mX =", touchLeft + "");
            Log.i("dy1 mY =", touchTop + "");
            Log.i("dy1 mX1 =", touchRight + "");
            Log.i("dy1 mY1 =", touchBottom + "");
            // Half-open test: with left 805 and right 1100, x = 1100 counts as outside.
            if (x >= touchLeft && x < touchRight && y >= touchTop && y < touchBottom) {
                return true;
            }
        }
        return false;
    }

    /**
     * 功能简述：注册传感器监听器
     *
     * @param context       上下文参数
     * @param shakeListener 抖动监听器
     */
    public void registerSensor(final Context context, final ShakeListener shakeListener) {
        try {
            // 获取传感器管理器实例
            this.sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
            // Both the manager and the listener are kept in fields so unregisterSensor can remove
            // the listener. A missing manager or accelerometer leaves nothing registered.
            if (this.sensorManager == null) return;
            // 获取加速度传感器
            Sensor accelerometerSensor = this.sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (accelerometerSensor == null) return;
            this.sensorListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    try {
                        // 检查传感器事件是否为加速度传感器；如果是加速度传感器
                        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                            // 获取加速度传感器在x、y、z三个轴上的值
                            float x = event.values[0];
                            float y = event.values[1];
                            float z = event.values[2];
                            // Values are in m/s², so a device at rest (about 9.8 on one axis)
                            // stays under 20. Each sample above the threshold calls onShake, so
                            // one shake can fire it several times.
                            if ((Math.abs(x) > 20 || Math.abs(y) > 20 || Math.abs(z) > 20) && shakeListener != null) {
                                shakeListener.onShake();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {
                    // 不需要实现这个方法
                }
            };
            // The UI delay rate gives a moderate sample rate for this check.
            this.sensorManager.registerListener(this.sensorListener, accelerometerSensor, SensorManager.SENSOR_DELAY_UI);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
