/*
 * Abstract contract for a floating window that is set up from an Activity. Subclasses must supply
 * setup, placement, content, size and dismissal. Position reads default to 0 and position updates
 * default to doing nothing.
 */
package com.melvilia.gamesdk.c.view.floatwindow;

import android.app.Activity;
import android.view.View;

abstract class FloatView {
    abstract void init(Activity activity);

    abstract void setGravity(int gravity, int offsetX, int offsetY);

    abstract void setView(View v);

    abstract void setSize(int width, int height);

    abstract void dismiss();

    int getX() {
        return 0;
    }

    int getY() {
        return 0;
    }

    void updateX(int offsetX) {
    }

    void updateY(int offsetY) {
    }

    void updateXY(int offsetX, int offsetY) {
    }
}
