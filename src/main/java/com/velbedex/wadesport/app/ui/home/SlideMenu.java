/*
 * Slides its single child row sideways by scroll offset: mMenuWidth hides the menu, and 0 shows
 * it. openMenu and closeMenu set the flag first, then animate with a Scroller that mScrollStep
 * advances once per frame. onLayout applies the same offsets.
 */
package com.velbedex.wadesport.app.ui.home;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 首页侧滑菜单。唯一的子View是一行横排的布局：先是菜单，后是主界面。
 * 主界面和本View一样宽；关闭时左移一个菜单宽度只露出主界面，打开时露出菜单。
 */
public class SlideMenu extends ViewGroup {

	private Scroller mScroller;
	private int mMenuWidth;
	/**
	 * Starts true, so the first layout scrolls to mMenuWidth and shows the main screen.
	 */
	private boolean mMainScreenShowing = true;

	public SlideMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int width = getMeasuredWidth();
		int heightSpec = MeasureSpec.makeMeasureSpec(getMeasuredHeight(),
				MeasureSpec.EXACTLY);
		// Expects the row to be a ViewGroup whose first child is the menu; any other layout fails
		// the cast.
		ViewGroup row = (ViewGroup) getChildAt(0);
		View menu = row.getChildAt(0);
		menu.measure(getChildMeasureSpec(widthMeasureSpec, 0,
				menu.getLayoutParams().width), heightSpec);
		// For example, a 240 px menu in a 720 px view gives mMenuWidth 240 and a row 960 px wide.
		mMenuWidth = menu.getMeasuredWidth();
		// 菜单宽度加上一屏宽，主界面(match_parent)得到剩下的一屏宽
		row.measure(MeasureSpec.makeMeasureSpec(mMenuWidth + width,
				MeasureSpec.EXACTLY), heightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		View row = getChildAt(0);
		row.layout(0, 0, row.getMeasuredWidth(), row.getMeasuredHeight());
		// During an animation a relayout keeps the animated offset instead of jumping to the end
		// state.
		if (mScroller.computeScrollOffset()) {
			scrollTo(mScroller.getCurrX(), 0);
		} else {
			scrollTo(mMainScreenShowing ? mMenuWidth : 0, 0);
		}
	}

	/**
	 * 主界面是否完整显示（菜单是否关闭）
	 */
	public boolean isMainScreenShowing() {
		return mMainScreenShowing;
	}

	/**
	 * 打开菜单
	 */
	public void openMenu() {
		mMainScreenShowing = false;
		scrollToX(0);
	}

	/**
	 * 关闭菜单
	 */
	public void closeMenu() {
		mMainScreenShowing = true;
		scrollToX(mMenuWidth);
	}

	private void scrollToX(int x) {
		// Starts from the current offset over 300 ms, so opening or closing mid-animation turns
		// back smoothly from where it is.
		mScroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 300);
		postOnAnimation(mScrollStep);
	}

	/**
	 * 每一帧按Scroller的位置滑动，直到滑完
	 */
	private Runnable mScrollStep = new Runnable() {
		@Override
		public void run() {
			// The call that passes the end time sets X to the final value and returns true; the
			// next call returns false, which ends the chain of posts.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), 0);
				postOnAnimation(this);
			}
		}
	};
}
