/*
 * Clickable text span that logs its URL when tapped and hands it to an optional listener; the
 * caller can turn off the underline drawn for the link.
 */
package com.velbedex.wadesport.view.widget;

import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.velbedex.wadesport.core.util.Logger;

/**
 * 自定义链接的点击事件
 */
public class CustomLinkClickableSpan extends ClickableSpan {

    private OnLinkClickListener mLinkClickListener;
    private String mUrl = "";
    /**
     * The single-argument constructor keeps this default, so such spans are underlined and have no
     * listener until setOnLinkClickListener is called.
     */
    private boolean mHasUnderLine = true;


    public CustomLinkClickableSpan(String url) {
        super();
        mUrl = url;
    }

    public CustomLinkClickableSpan(String url, OnLinkClickListener listener, boolean hasUnderLine) {
        super();
        mUrl = url;
        mLinkClickListener = listener;
        mHasUnderLine = hasUnderLine;
    }


    @Override
    public void onClick(View widget) {
        Logger.v("CustomClickableSpan click:" + mUrl);
        // With no listener, a click is only logged.
        if (mLinkClickListener != null) {
            mLinkClickListener.onClick(widget, mUrl);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
        // Applied after super so it overrides the underline flag set by the default link styling.
        ds.setUnderlineText(mHasUnderLine);
    }

    public void setOnLinkClickListener(OnLinkClickListener listener) {
        mLinkClickListener = listener;
    }

    public static interface OnLinkClickListener {
        public void onClick(View v, String url);
    }
}
