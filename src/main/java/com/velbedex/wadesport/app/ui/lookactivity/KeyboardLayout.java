/*
 * Reports keyboard changes from its own height. The tallest height seen at the current width
 * counts as hidden, and anything shorter as shown; mKeyboardShowing makes each transition fire
 * once.
 */
package com.velbedex.wadesport.app.ui.lookactivity;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根据自身高度变化判断软键盘的显示和隐藏（窗口需adjustResize）：
 * 变矮为显示（-3），恢复原高度为隐藏（-2）。
 */
public class KeyboardLayout extends RelativeLayout {

	static final int KEYBOARD_STATE_SHOW = -3;
	static final int KEYBOARD_STATE_HIDE = -2;

	private OnKeyboardStateChangeListener mListener;
	private int mMaxHeight = 0;
	private boolean mKeyboardShowing = false;

	public KeyboardLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnKeyboardStateListener(OnKeyboardStateChangeListener listener) {
		mListener = listener;
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		if (oldh == 0 || w != oldw) {
			// 第一次布局或横竖屏切换：记下完整高度
			mMaxHeight = h;
			return;
		}
		if (h > mMaxHeight) {
			mMaxHeight = h;
		}
		// Example: with mMaxHeight 1800, a height of 1000 sends SHOW once. Going back to 1800
		// sends HIDE, while a partial restore such as 1500 sends nothing.
		if (h < mMaxHeight && !mKeyboardShowing) {
			mKeyboardShowing = true;
			notifyState(KEYBOARD_STATE_SHOW);
		} else if (h == mMaxHeight && mKeyboardShowing) {
			mKeyboardShowing = false;
			notifyState(KEYBOARD_STATE_HIDE);
		}
	}

	/**
	 * 布局过程中不改子View，回调放到布局之后
	 */
	private void notifyState(final int state) {
		post(new Runnable() {
			@Override
			public void run() {
				// The listener is read when the posted task runs, so one set after the post still
				// receives it.
				if (mListener != null) {
					mListener.onKeyBoardStateChange(state);
				}
			}
		});
	}

	public interface OnKeyboardStateChangeListener {
		void onKeyBoardStateChange(int state);
	}
}
