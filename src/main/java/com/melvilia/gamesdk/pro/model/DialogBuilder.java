/*
 * Collects a dialog's title, body text, left and right button labels and their click listeners,
 * with each setter returning the same builder so calls can be chained. The fields are public and
 * start null, and nothing here checks them, so a reader of the builder sees null for any part left
 * unset.
 */
package com.melvilia.gamesdk.pro.model;

import android.view.View;

public class DialogBuilder {
    public String title;
    public String content;
    public String leftText;
    public String rightText;
    public View.OnClickListener rightListener;
    public View.OnClickListener leftListener;

    public DialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public DialogBuilder setContent(String content) {
        this.content = content;
        return this;
    }

    public DialogBuilder setLeftText(String leftText) {
        this.leftText = leftText;
        return this;
    }

    public DialogBuilder setRightText(String rightText) {
        this.rightText = rightText;
        return this;
    }

    public DialogBuilder setLeftListener(View.OnClickListener leftListener) {
        this.leftListener = leftListener;
        return this;
    }

    public DialogBuilder setRightListener(View.OnClickListener rightListener) {
        this.rightListener = rightListener;
        return this;
    }
}
