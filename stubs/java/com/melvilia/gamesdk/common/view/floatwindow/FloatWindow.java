package com.melvilia.gamesdk.common.view.floatwindow;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the FloatWindow library (a small working replacement written from the SDK's calls):
 * one floating view laid over the activity's window, dragged with the finger and, when released,
 * slid to the nearer side edge with the given duration and interpolator. It needs no overlay
 * permission, so it is never shown outside the app (setDesktopShow and the move margins are
 * accepted and not used).
 */
public class FloatWindow {

    private static FloatWindow current;

    private final Builder builder;
    private ViewStateListener listener;

    private FloatWindow(Builder builder) {
        this.builder = builder;
    }

    public static Builder with(Activity activity) {
        return new Builder(activity);
    }

    public static FloatWindow get() {
        return current;
    }

    public static void destroy() {
        if (current != null) {
            View view = current.builder.view;
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            if (current.listener != null) {
                current.listener.onDismiss();
            }
            current = null;
        }
    }

    public FloatWindow setViewStateListener(ViewStateListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(Activity activity) {
        final View view = builder.view;
        if (view.getParent() == null) {
            ((ViewGroup) activity.getWindow().getDecorView()).addView(view, new FrameLayout.LayoutParams(builder.width, builder.height));
            view.setX(builder.x);
            view.setY(builder.y);
            view.setOnTouchListener(new DragListener());
        }
        view.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onShow();
        }
    }

    public void hide() {
        builder.view.setVisibility(View.GONE);
        if (listener != null) {
            listener.onHide();
        }
    }

    private void moved(View view) {
        if (listener != null) {
            listener.onPositionUpdate((int) view.getX(), (int) view.getY());
        }
    }

    private class DragListener implements View.OnTouchListener {
        private float downX;
        private float downY;
        private float startX;
        private float startY;
        private boolean dragging;

        @Override
        public boolean onTouch(final View view, MotionEvent event) {
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getRawX();
                    downY = event.getRawY();
                    startX = view.getX();
                    startY = view.getY();
                    dragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dx = event.getRawX() - downX;
                    float dy = event.getRawY() - downY;
                    int slop = ViewConfiguration.get(view.getContext()).getScaledTouchSlop();
                    if (dragging || Math.abs(dx) > slop || Math.abs(dy) > slop) {
                        dragging = true;
                        view.setX(startX + dx);
                        view.setY(startY + dy);
                        moved(view);
                        if (listener != null) {
                            listener.onMove((int) view.getX(), (int) view.getY());
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    if (dragging) {
                        if (listener != null) {
                            listener.onMoveUp();
                        }
                        slideToEdge(view);
                    }
                    break;
                default:
                    break;
            }
            // a tap is left to the view's own click listener
            return dragging;
        }

        private void slideToEdge(final View view) {
            int screenWidth = Util.getScreenWidth(builder.activity);
            float edge = view.getX() + view.getWidth() / 2f < screenWidth / 2f ? 0 : screenWidth - view.getWidth();
            ValueAnimator animator = ValueAnimator.ofFloat(view.getX(), edge);
            animator.setDuration(builder.duration);
            if (builder.interpolator != null) {
                animator.setInterpolator(builder.interpolator);
            }
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    view.setX((Float) animation.getAnimatedValue());
                    moved(view);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (listener != null) {
                        listener.onMoveAnimStart();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (listener != null) {
                        listener.onMoveAnimEnd();
                    }
                }
            });
            animator.start();
        }
    }

    public static class Builder {
        private final Activity activity;
        private View view;
        private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int x;
        private int y;
        private long duration;
        private TimeInterpolator interpolator;

        Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setView(View view) {
            this.view = view;
            return this;
        }

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * @param screenType 0: ratio of the screen width, 1: of the screen height
         */
        public Builder setX(int screenType, float ratio) {
            x = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public Builder setY(int screenType, float ratio) {
            y = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public Builder setMoveType(int moveType, int leftMargin, int rightMargin) {
            // moveType is ignored: the library can fix the view in place or leave it where it is
            // dropped, but here every drag ends with a slide to an edge. The library also uses the
            // two margins to stop the slide that far from the left or right edge. Here they are
            // dropped, so slideToEdge always ends at x 0 or at the screen width minus the view's
            // width.
            return this;
        }

        public Builder setMoveStyle(long duration, TimeInterpolator interpolator) {
            this.duration = duration;
            this.interpolator = interpolator;
            return this;
        }

        public Builder setDesktopShow(boolean show) {
            // The library's setDesktopShow(true) keeps the window shown over the home screen after
            // the app goes to the background. The flag is dropped here.
            return this;
        }

        /**
         * One float window at a time: building a new one removes the previous.
         */
        public FloatWindow build() {
            destroy();
            current = new FloatWindow(this);
            return current;
        }

        private int screenSize(int screenType) {
            return screenType == 0 ? Util.getScreenWidth(activity) : activity.getResources().getDisplayMetrics().heightPixels;
        }
    }
}
