/*
 * Serves a fixed list of prebuilt views as ViewPager pages, and each page object is the view
 * itself. Pages are added when the pager needs them and removed when it drops them, and a view
 * still attached to another container is detached first.
 */
package com.velbedex.wadesport.app.ui.looksite;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager适配器，页面就是传入的View列表。
 * 同一组View在每次重新加载时交给新的适配器，所以先从旧的父容器上取下。
 */
public class MyPagerAdapter extends PagerAdapter {

	private List<View> mListViews;

	public MyPagerAdapter(List<View> mListViews) {
		this.mListViews = mListViews;
	}

	@Override
	public int getCount() {
		return mListViews.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View view = mListViews.get(position);
		// A view can have only one parent, so adding it while it is still attached to an earlier
		// container would throw.
		if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}
}
