/*
 * Tests HorizontalListView's own layout and touch handling inside a bare Activity. Five fixed
 * 100×40 children are laid out side by side in a list 250 pixels wide. A drag scrolls the content,
 * and a later tap maps the screen x plus the scroll offset to the adapter item under the finger.
 * Setting a new adapter resets both the scroll position and the children.
 */
package com.velbedex.wadesport.app.ui.looksite;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HorizontalListViewTest {

	private static ArrayAdapter<String> adapter(Activity activity, String... items) {
		// Layout resource 0 is never inflated, because getView builds every TextView itself and
		// ignores convertView.
		return new ArrayAdapter<String>(activity, 0, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = new TextView(getContext());
				// Each child asks for exactly 100 by 40 pixels, so the children start at x = 0,
				// 100, 200 and so on.
				tv.setLayoutParams(new ViewGroup.LayoutParams(100, 40));
				tv.setText(getItem(position));
				return tv;
			}
		};
	}

	private static void touch(View v, int action, float x) {
		long now = SystemClock.uptimeMillis();
		MotionEvent ev = MotionEvent.obtain(now, now, action, x, 20, 0);
		v.dispatchTouchEvent(ev);
		ev.recycle();
	}

	private static void measureAndLayout(View v) {
		// Measuring and laying out at exactly 250 by 40 stands in for the pass a window would run,
		// so that children and getLeft values exist.
		v.measure(MeasureSpec.makeMeasureSpec(250, MeasureSpec.EXACTLY),
				MeasureSpec.makeMeasureSpec(40, MeasureSpec.EXACTLY));
		v.layout(0, 0, 250, 40);
	}

	@Test
	public void tapAfterDragReportsTheAdapterItemUnderTheFinger() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		HorizontalListView list = new HorizontalListView(activity, null);
		// The list is added to a FrameLayout so that it has a parent, as it would inside a real
		// layout.
		new FrameLayout(activity).addView(list);
		list.setAdapter(adapter(activity, "a", "b", "c", "d", "e"));
		measureAndLayout(list);
		assertEquals(5, list.getChildCount());
		assertEquals(100, list.getChildAt(1).getLeft());

		final Object[] clicked = new Object[1];
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				clicked[0] = parent.getItemAtPosition(position);
			}
		});
		// 向左拖100像素，再点左边第50像素处：内容坐标150，即第2项
		touch(list, MotionEvent.ACTION_DOWN, 200);
		touch(list, MotionEvent.ACTION_MOVE, 150);
		touch(list, MotionEvent.ACTION_MOVE, 100);
		touch(list, MotionEvent.ACTION_UP, 100);
		// The drag from x 200 to x 100 scrolls the content by exactly the 100 pixels moved.
		assertEquals(100, list.getScrollX());
		touch(list, MotionEvent.ACTION_DOWN, 50);
		touch(list, MotionEvent.ACTION_UP, 50);
		assertEquals("b", clicked[0]);

		// 换适配器回到最左边
		list.setAdapter(adapter(activity, "x", "y"));
		measureAndLayout(list);
		// After the new adapter and a fresh layout the scroll is back at 0, and only the two new
		// items are children.
		assertEquals(0, list.getScrollX());
		assertEquals(2, list.getChildCount());
	}
}
