package com.melvilia.gamesdk.common.view.floatwindow;

/**
 * Stand-in for the FloatWindow library's state listener (see FloatWindow).
 */
public interface ViewStateListener {

    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();

    void onMove(int x, int y);

    void onMoveUp();
}
