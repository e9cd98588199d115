/*
 * Lays out one child per adapter item in a horizontal row and scrolls them by moving this view's
 * scrollX. Data changes only set mDataChanged and ask for a layout; the next onMeasure or onLayout
 * then calls fillChildren to rebuild all children. The children are measured side by side and
 * placed left to right, and the layout pass derives mMaxScrollX, the limit every scroll is clamped
 * to. Touch handling uses the touch slop to tell a drag from a tap: drags scroll directly, a
 * release above the minimum velocity starts a Scroller fling that computeScroll advances, and a
 * tap is mapped to a child and reported with performItemClick.
 */
package com.velbedex.wadesport.app.ui.looksite;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * 横向列表：子View从左到右排开，可横向滑动；
 * 第i个子View就是适配器的第i项，点击时回调该项的位置。
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

	private ListAdapter mAdapter;
	/**
	 * Set by setAdapter and by the observer, cleared by fillChildren; while it is true, the next
	 * measure or layout rebuilds every child.
	 */
	private boolean mDataChanged = false;
	/**
	 * The furthest scrollX allowed, recomputed in onLayout from the laid-out content width.
	 */
	private int mMaxScrollX = 0;

	private Scroller mScroller;
	private VelocityTracker mVelocityTracker;
	private int mTouchSlop;
	private int mMinimumVelocity;
	private int mMaximumVelocity;
	/**
	 * mDownX is where the gesture began and is used for the slop test; mLastX is the previous
	 * position and gives each drag step.
	 */
	private float mDownX;
	private float mLastX;
	/**
	 * True once a horizontal drag is under way; it decides both whether to intercept and whether
	 * UP flings or clicks.
	 */
	private boolean mIsBeingDragged = false;

	/**
	 * Both callbacks only mark the data stale and ask for a new pass; the rebuild itself happens
	 * in fillChildren.
	 */
	private DataSetObserver mDataObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}

		@Override
		public void onInvalidated() {
			mDataChanged = true;
			requestLayout();
			invalidate();
		}
	};

	public HorizontalListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		mTouchSlop = configuration.getScaledTouchSlop();
		mMinimumVelocity = configuration.getScaledMinimumFlingVelocity();
		mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
	}

	@Override
	public ListAdapter getAdapter() {
		return mAdapter;
	}

	/**
	 * 换适配器时清空子View并回到最左边
	 */
	@Override
	public void setAdapter(ListAdapter adapter) {
		// Unregistering first stops the old adapter from triggering rebuilds of this view.
		if (mAdapter != null) {
			mAdapter.unregisterDataSetObserver(mDataObserver);
		}
		mAdapter = adapter;
		if (mAdapter != null) {
			mAdapter.registerDataSetObserver(mDataObserver);
		}
		// Stops any fling and returns to the left edge before the old children are dropped, so the
		// new data starts at position 0.
		mScroller.forceFinished(true);
		scrollTo(0, 0);
		removeAllViewsInLayout();
		mDataChanged = true;
		requestLayout();
		invalidate();
	}

	@Override
	public int getCount() {
		return mAdapter == null ? 0 : mAdapter.getCount();
	}

	@Override
	public View getSelectedView() {
		return null;
	}

	@Override
	public void setSelection(int position) {
	}

	@Override
	protected LayoutParams generateDefaultLayoutParams() {
		// Children without their own params take their natural width and the full height of this
		// view.
		return new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
	}

	/**
	 * 数据变化后按适配器重新生成全部子View
	 */
	private void fillChildren() {
		if (!mDataChanged) {
			return;
		}
		mDataChanged = false;
		removeAllViewsInLayout();
		int count = getCount();
		for (int i = 0; i < count; i++) {
			// convertView is always null, so every item is created anew: nothing is recycled, and
			// all children exist at once.
			View child = mAdapter.getView(i, null, this);
			LayoutParams params = child.getLayoutParams();
			if (params == null) {
				params = generateDefaultLayoutParams();
			}
			// With preventRequestLayout set to true, the child is added without asking for another
			// layout, since this runs inside measure or layout.
			addViewInLayout(child, -1, params, true);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		fillChildren();
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int widthSize = MeasureSpec.getSize(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int heightSize = MeasureSpec.getSize(heightMeasureSpec);
		int paddingH = getPaddingLeft() + getPaddingRight();
		int paddingV = getPaddingTop() + getPaddingBottom();

		int totalWidth = paddingH;
		int maxHeight = 0;
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Only match_parent children are offered the inner width; wrap_content children are
			// measured unbounded and keep their natural width.
			measureItem(child, widthSize - paddingH, heightMeasureSpec, paddingV);
			totalWidth += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
		}

		// Under EXACTLY or AT_MOST the view takes the full offered width even when the children
		// are narrower; only UNSPECIFIED wraps them, e.g. three 200px children with 10px padding
		// on each side give 620.
		int width = widthMode == MeasureSpec.UNSPECIFIED ? totalWidth : widthSize;
		int height;
		if (heightMode == MeasureSpec.EXACTLY) {
			height = heightSize;
		} else if (heightMode == MeasureSpec.AT_MOST) {
			// e.g. a tallest child of 80 with padding 16 and a limit of 120 gives 96; with a limit
			// of 90 it gives 90.
			height = Math.min(maxHeight + paddingV, heightSize);
		} else {
			height = maxHeight + paddingV;
		}
		setMeasuredDimension(width, height);

		// 高度为match_parent的子View按最终高度重新测量
		int childHeightSpec = MeasureSpec.makeMeasureSpec(
				Math.max(0, height - paddingV), MeasureSpec.EXACTLY);
		// The first pass measured match_parent children against the parent's spec, which under
		// AT_MOST or UNSPECIFIED can differ from the final height; this pass pins them to the
		// height just chosen.
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (child.getLayoutParams().height == LayoutParams.MATCH_PARENT) {
				child.measure(MeasureSpec.makeMeasureSpec(
						child.getMeasuredWidth(), MeasureSpec.EXACTLY),
						childHeightSpec);
			}
		}
	}

	private void measureItem(View child, int availableWidth,
			int heightMeasureSpec, int paddingV) {
		LayoutParams params = child.getLayoutParams();
		int childWidthSpec;
		// A fixed pixel width is used exactly; the negative constants mark match_parent and
		// wrap_content.
		if (params.width >= 0) {
			childWidthSpec = MeasureSpec.makeMeasureSpec(params.width,
					MeasureSpec.EXACTLY);
		} else if (params.width == LayoutParams.MATCH_PARENT) {
			childWidthSpec = MeasureSpec.makeMeasureSpec(
					Math.max(0, availableWidth), MeasureSpec.EXACTLY);
		} else {
			childWidthSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		// Height follows the normal ViewGroup rules, using this view's own height spec less its
		// vertical padding.
		int childHeightSpec = getChildMeasureSpec(heightMeasureSpec, paddingV,
				params.height);
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		// Does nothing when onMeasure has already rebuilt the children; it covers a layout that
		// comes without a fresh measure.
		fillChildren();
		int childLeft = getPaddingLeft();
		int childTop = getPaddingTop();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// Children sit side by side in adapter order, each at its measured size, starting
			// inside the left padding.
			child.layout(childLeft, childTop,
					childLeft + child.getMeasuredWidth(),
					childTop + child.getMeasuredHeight());
			childLeft += child.getMeasuredWidth();
		}
		// e.g. children ending at 600 with no right padding in a 480px view allow 120px of scroll;
		// content narrower than the view gives 0.
		mMaxScrollX = Math.max(0, childLeft + getPaddingRight() - getWidth());
		// If the content shrank, pull the current scroll back into range, e.g. 100 drops to 0 when
		// the maximum becomes 0.
		if (getScrollX() > mMaxScrollX) {
			scrollTo(mMaxScrollX, 0);
		}
	}

	private void scrollToClamped(int x) {
		// Keeps scrollX within 0..mMaxScrollX, e.g. -30 becomes 0 and 500 becomes 120 when the
		// maximum is 120.
		scrollTo(Math.max(0, Math.min(x, mMaxScrollX)), 0);
	}

	@Override
	public void computeScroll() {
		// On each frame of a fling, move to the Scroller's clamped position and ask for another
		// frame until the fling ends.
		if (mScroller.computeScrollOffset()) {
			scrollToClamped(mScroller.getCurrX());
			postInvalidate();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = ev.getX();
			mLastX = mDownX;
			// A DOWN during a fling is intercepted at once, so the touch stops the fling instead
			// of reaching a child.
			mIsBeingDragged = !mScroller.isFinished();
			mScroller.forceFinished(true);
			break;
		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mIsBeingDragged = true;
				mLastX = ev.getX();
				// Once past the slop, the enclosing views are told not to intercept, so they
				// cannot take over the drag.
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mIsBeingDragged = false;
			break;
		}
		return mIsBeingDragged;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mVelocityTracker == null) {
			mVelocityTracker = VelocityTracker.obtain();
		}
		mVelocityTracker.addMovement(ev);
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mScroller.forceFinished(true);
			mDownX = ev.getX();
			mLastX = mDownX;
			mIsBeingDragged = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mIsBeingDragged && Math.abs(ev.getX() - mDownX) > mTouchSlop) {
				mIsBeingDragged = true;
				getParent().requestDisallowInterceptTouchEvent(true);
			}
			if (mIsBeingDragged) {
				// A finger moving left makes mLastX - x positive, so scrollX grows: a 12px move to
				// the left scrolls the content 12px.
				scrollToClamped(getScrollX() + (int) (mLastX - ev.getX()));
			}
			// Updated even before the drag starts, so the first drag step covers only the last
			// move and the content does not jump by the slop distance.
			mLastX = ev.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (mIsBeingDragged) {
				// Velocity is in pixels per second and is negated because the content moves
				// opposite to the finger.
				mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
				int velocity = (int) mVelocityTracker.getXVelocity();
				if (Math.abs(velocity) > mMinimumVelocity) {
					mScroller.fling(getScrollX(), 0, -velocity, 0, 0,
							mMaxScrollX, 0, 0);
					postInvalidate();
				}
			} else {
				// A touch that never passed the slop counts as a tap.
				clickChildAt(ev.getX(), ev.getY());
			}
			endTouch();
			break;
		case MotionEvent.ACTION_CANCEL:
			endTouch();
			break;
		}
		// Always consuming keeps the whole gesture here, so UP arrives and the tracker gets
		// recycled.
		return true;
	}

	private void endTouch() {
		mIsBeingDragged = false;
		if (mVelocityTracker != null) {
			mVelocityTracker.recycle();
			mVelocityTracker = null;
		}
	}

	/**
	 * 点中的子View的位置就是适配器里的位置
	 */
	private void clickChildAt(float x, float y) {
		// Adding the scroll offset turns a touch point into child coordinates, e.g. x 50 with
		// scrollX 120 gives 170, inside a child spanning 0..200.
		int contentX = (int) x + getScrollX();
		int contentY = (int) y + getScrollY();
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			if (contentX >= child.getLeft() && contentX < child.getRight()
					&& contentY >= child.getTop() && contentY < child.getBottom()) {
				// Child index i equals the adapter position because fillChildren adds every item
				// in order.
				performItemClick(child, i, mAdapter.getItemId(i));
				return;
			}
		}
	}
}
