/*
 * Shows a paged list of venues fetched from the server, filtered by area, tag and type and ordered
 * by price, with four drop-down menus that change those filters. Each filter change or
 * pull-to-refresh calls getListdata with page "1", which replaces the list; pull-up calls it with
 * the next page, which appends. The area, type and tag menus first fetch their entries over HTTP
 * and pass them through mHandler to the main thread, which builds the popup. The four filter id
 * fields and mPage are shared state read by every list request. Tapping a venue opens its detail
 * screen.
 */
package com.velbedex.wadesport.app.ui.looksite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.llc.xlistview.XListView;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.AreaBean;
import com.velbedex.wadesport.app.model.BallTypeBean;
import com.velbedex.wadesport.app.model.PageVenue;
import com.velbedex.wadesport.app.model.Tags;
import com.velbedex.wadesport.app.model.Venue;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 发现场馆
 */
public class DiscoversiteFragment2 extends NavbarFragment implements View.OnClickListener, AdapterView.OnItemClickListener, XListView.IXListViewListener {

	/**
	 * Each filter bar is a clickable LinearLayout with a TextView beside it that shows the current
	 * choice and an up or down arrow.
	 */
	private LinearLayout lly_area;
	private LinearLayout llo_sorting;
	private LinearLayout llo_screening;
	private LinearLayout llo_type;
	private TextView tv_Temporarily_no_Data;
	/**
	 * Stays null until initViews runs, and every list callback and onLoad use it.
	 */
	private XListView xListView = null;
	private TextView tv_Area;
	private TextView tv_Screening;
	private TextView tv_Type;
	private TextView tv_Sorting;
	private ListView mMenuList;
	private PopupWindow popupWindow;
	/**
	 * Each popup is built on its first show and then kept, so later shows reuse the same window,
	 * adapter and highlighted row.
	 */
	private PopupWindow areapopupWindow;
	private PopupWindow tagpopupWindow;
	private PopupWindow balltypepopupWindow;
	private PopupWindow sortpopupWindow;
	/**
	 * Filled from R.array.site_Sorting in onClick just before SortshowPopupWindow, which reads it
	 * only when it first builds the sort menu.
	 */
	String[] itemString = null;
	int pptype = 0;

	@Override
	public int getLayoutResId() {
		return R.layout.site_search_listfragment;
	}

	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}

	@Override
	public void initViews(View parent) {
		getNavbar().setTitle("所有场馆");

		lly_area = (LinearLayout) parent.findViewById(R.id.llo_area);
		lly_area.setOnClickListener(this);
		tv_Area = (TextView) parent.findViewById(R.id.tv_area);

		llo_screening = (LinearLayout) parent.findViewById(R.id.llo_screening);
		tv_Screening = (TextView) parent.findViewById(R.id.tv_screening);
		llo_screening.setOnClickListener(this);

		llo_type = (LinearLayout) parent.findViewById(R.id.llo_type);
		tv_Type = (TextView) parent.findViewById(R.id.tv_type);
		llo_type.setOnClickListener(this);

		llo_sorting = (LinearLayout) parent.findViewById(R.id.llo_sorting);
		tv_Sorting = (TextView) parent.findViewById(R.id.tv_sorting);
		llo_sorting.setOnClickListener(this);

		// The first page is requested before the list view is looked up below; its success
		// callback uses xListView and the empty-data label, both of which are set by the end of
		// this method.
		getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);

		xListView = (XListView) parent.findViewById(R.id.lv_site);
		// The adapter reads mSitelistItems on each call, so replacing that list in a refresh
		// followed by notifyDataSetChanged is enough to redraw.
		xListView.setAdapter(mMainlistAdapter);
		xListView.setOnItemClickListener(this);
		// 允许上拉加载更多
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);

		tv_Temporarily_no_Data = (TextView) parent.findViewById(R.id.tv_Temporarily_no_Data);
	}

	@Override
	public void onClick(View view) {
		// The area, tag and type bars open their menus only after a network fetch returns through
		// mHandler, while the sort menu opens at once from a local string array. The arrow turns
		// to drop_down here and back to drop_up in each popup's dismiss listener.
		switch (view.getId()) {
		case R.id.llo_area:
			getAreaList();
			tv_Area.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_down), null);
			break;
		case R.id.llo_screening:
			getTagsList();
			tv_Screening.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_down), null);
			break;
		case R.id.llo_type:
			getBallTypeList();
			tv_Type.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_down), null);
			break;
		case R.id.llo_sorting:
			itemString = getResources().getStringArray(R.array.site_Sorting);
			SortshowPopupWindow(tv_Sorting);
			tv_Sorting.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_down), null);
			break;
		}

	}

	/**
	 * Stamps the list header with the current time, formatted by mDateFormat.
	 */
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		xListView.setRefreshTime(text);
	}

	/**
	 * A time of zero yields an empty string, not a formatted date; any other value is rendered as
	 * month-day hour:minute.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}

	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	/**
	 * Replaced whole on refresh and appended to on load-more; a new list object is fine because
	 * the adapter always reads this field.
	 */
	ArrayList<Venue> mSitelistItems = new ArrayList<Venue>();

	/**
	 * The filter ids sent with every list request, where an empty string means no filter: quyueID
	 * is sent as areaId, shaixuanID as tagId, typeID as type and paixuID as sort ("desc", "asc" or
	 * "").
	 */
	String quyueID = "";
	String shaixuanID = "";
	String typeID = "";
	String paixuID = "";

	/**
	 * The page last asked for; a refresh sets it to 1 and each load-more moves it up by one.
	 */
	private int mPage = 1;

	/**
	 * The first argument is the tag id and the second the area id, so callers pass shaixuanID
	 * before quyueID. isRefresh picks between replacing the list and appending to it.
	 */
	private void getListdata(String tagId, String areaId, String type, String sort, String page, final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("tagId", tagId);
		params.put("areaId", areaId);
		params.put("type", type);
		params.put("sort", sort);
		params.put("os", "android");
		params.put("page", page);
		WSHttpUtils.post("Venue/geList", params, new JsonHttpHandler<PageVenue>() {

			@Override
			public void onStart() {
				super.onStart();
				// showLoading here pairs with stopLoading in onFinish, which the handler calls on
				// success and on failure.
				showLoading();
			}

			@Override
			public void onHttpSuccess(JsonResponseBean<PageVenue> result) {

				PageVenue pageVenue = result.getData();

				// The server's total page count drives both whether pull-up loading stays enabled
				// and whether the empty-data label shows.
				int pageCount = pageVenue.getPageCount();

				if (isRefresh) {
					// A refresh swaps in the returned page as the new list rather than clearing
					// and refilling the old one.
					mSitelistItems = pageVenue.getVenue();
					// 重置页数
					mPage = 1;

					// With pageCount 3 a refresh leaves pull-up enabled; with pageCount 1 or 0 it
					// is turned off, since no second page exists.
					if (pageCount > mPage) {
						xListView.setPullLoadEnable(true);
					} else {
						xListView.setPullLoadEnable(false);
					}
				} else {
					// With pageCount 3, pulling up at mPage 2 appends page two; at mPage 3 it
					// appends page three and then turns pull-up off because mPage equals
					// pageCount.
					if (mPage <= pageCount) {
						mSitelistItems.addAll(result.getData().getVenue());
					}
					if (mPage == pageCount) {
						xListView.setPullLoadEnable(false);
					}
				}

				mMainlistAdapter.notifyDataSetChanged();
				// A page count of zero hides the list and shows the no-data label instead; any
				// other count shows the list.
				if (pageCount == 0) {
					tv_Temporarily_no_Data.setVisibility(View.VISIBLE);
					xListView.setVisibility(View.GONE);
				} else {
					xListView.setVisibility(View.VISIBLE);
					tv_Temporarily_no_Data.setVisibility(View.GONE);
				}
			}

			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				// A failed load-more steps mPage back, so the next one asks for the same page.
				if (!isRefresh) {
					mPage--;
				}
				// Error code 2 shows the message the server sent; any other code shows the generic
				// network error.
				if (2 == errorCode) {
					MsgUtils.show(errorMsg);
				} else {
					MsgUtils.showNetworkError();
				}
			}

			@Override
			public Type getDataType() {
				// The full generic type has to be built with a TypeToken because Java erases
				// PageVenue from JsonHttpHandler at runtime.
				return new TypeToken<JsonResponseBean<PageVenue>>() {
				}.getType();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				stopLoading();
			}

		});
	}

	/**
	 * Supplies one row per venue from mSitelistItems, showing its name, address, price and
	 * thumbnail.
	 */
	private BaseAdapter mMainlistAdapter = new BaseAdapter() {
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// A recycled row is reused as is, so every field below is set again on each call to
			// overwrite the old venue's values.
			if (null == convertView) {
				LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				view = inflater.inflate(R.layout.site_item, null);
			} else {
				view = convertView;
			}

			// Rebuilt on each row: the backgroundcolor drawable is shown while loading, for an
			// empty uri and on failure, with memory and disk caching and RGB_565 bitmaps.
			mOptions = new DisplayImageOptions.Builder().showImageOnLoading(R.drawable.backgroundcolor).showImageForEmptyUri(R.drawable.backgroundcolor)
					.showImageOnFail(R.drawable.backgroundcolor).cacheInMemory(true).cacheOnDisc(true).considerExifParams(false)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			ImageView logoImageView = (ImageView) view.findViewById(R.id.imageview_logo);

			TextView nameTextView = (TextView) view.findViewById(R.id.textview_sitetitle);

			TextView teseTextView = (TextView) view.findViewById(R.id.textvie_tese);

			TextView priceTextView = (TextView) view.findViewById(R.id.textview_price);

			Venue item = (Venue) getItem(position);

			nameTextView.setText(item.getName());
			teseTextView.setText(item.getAddress());
			// The price is shown with a "￥" prefix, so a price of 80 reads "￥80".
			priceTextView.setText("￥" + item.getPrice());
			if (item.getThumb() != null) {
				// 图片加载
				mImageLoader.displayImage(item.getThumb(), logoImageView, DiscoversiteFragment2.this.mOptions);
			} else {
				// The empty uri shows the default, so a recycled row keeps no other venue's image.
				mImageLoader.displayImage(null, logoImageView, DiscoversiteFragment2.this.mOptions);
			}
			return view;
		}

		@Override
		public long getItemId(int position) {
			// Row ids are just positions; nothing here looks a venue up by id.
			return position;
		}

		@Override
		public Object getItem(int position) {
			return mSitelistItems.get(position);
		}

		@Override
		public int getCount() {
			return mSitelistItems.size();
		}

		protected DisplayImageOptions mOptions;
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The venue index is position minus one, so tapping list position 1 opens mSitelistItems
		// item 0. The venue's id and name go to SiteDetailsActivity under the keys "id" and
		// "venue_name".
		Venue site = mSitelistItems.get(position - 1);
		Intent intent = new Intent(getActivity(), SiteDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", site.getId());
		bundle.putString("venue_name", site.getName());
		intent.putExtras(bundle);
		getActivity().startActivity(intent);
	}

	@Override
	public void onRefresh() {
		// onLoad runs right after the request is sent, so the pull indicators stop and the time is
		// stamped before the response arrives; the loading view started in onStart covers the
		// wait.
		refreshSiteList();
		onLoad();
	}

	private void refreshSiteList() {
		// A refresh always asks for page 1, whatever mPage holds; onHttpSuccess then resets mPage
		// to 1.
		String page = String.valueOf(1);
		getListdata(shaixuanID, quyueID, typeID, paixuID, page, true);
	}

	@Override
	public void onLoadMore() {

		// mPage advances before the request, so the value sent is the page wanted. A failed
		// request steps it back in onHttpFailure.
		mPage++;

		loadmoreSiteList();
		onLoad();
	}

	private void loadmoreSiteList() {
		String page = String.valueOf(mPage);
		getListdata(shaixuanID, quyueID, typeID, paixuID, page, false);
	}

	/**
	 * Stops both the pull-down and the pull-up indicators, because it is shared by onRefresh and
	 * onLoadMore.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		setLastUpdateTime();
	}

	/**
	 * Runs on the main thread and shows the menu that matches msg.what: 200 for areas, 201 for
	 * types, 202 for tags. The values must match those sent by getAreaList, getBallTypeList and
	 * getTagsList.
	 */
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 200:
				ArrayList<AreaBean> areaBeanlist = (ArrayList<AreaBean>) msg.obj;
				// An "全部" entry with an empty id is put at index 0, so the first row of every menu
				// means no filter; that index matches each menu adapter's default checkedIndex of
				// 0.
				AreaBean areaBean = new AreaBean();
				areaBean.setId("");
				areaBean.setName("全部");
				if (areaBeanlist != null) {
					areaBeanlist.add(0, areaBean);
				}
				// Because a non-null list has just grown by one, only a null list reaches the
				// toast; an empty but non-null list still opens a menu holding only "全部". The same
				// holds for the type and tag cases below.
				if (areaBeanlist == null || areaBeanlist.size() == 0) {
					Toast.makeText(getActivity(), "网络连接出错", Toast.LENGTH_LONG).show();
				} else
					AreashowPopupWindow(tv_Area, areaBeanlist);
				break;
			case 201:
				ArrayList<BallTypeBean> balltypeBeanlist = (ArrayList<BallTypeBean>) msg.obj;
				BallTypeBean ballTypeBean = new BallTypeBean();
				ballTypeBean.setId("");
				ballTypeBean.setName("全部");
				if (balltypeBeanlist != null) {
					balltypeBeanlist.add(0, ballTypeBean);
				}
				if (balltypeBeanlist == null || balltypeBeanlist.size() == 0) {
					Toast.makeText(getActivity(), "网络连接出错", Toast.LENGTH_LONG).show();
				} else
					BallTypeshowPopupWindow(tv_Type, balltypeBeanlist);
				break;
			case 202:
				ArrayList<Tags> tagslist = (ArrayList<Tags>) msg.obj;
				Tags tags = new Tags();
				tags.setId("");
				tags.setName("全部");
				if (tagslist != null) {
					tagslist.add(0, tags);
				}
				if (tagslist == null || tagslist.size() == 0) {
					Toast.makeText(getActivity(), "网络连接出错", Toast.LENGTH_LONG).show();
				} else
					TagshowPopupWindow(tv_Screening, tagslist);
				break;
			}
		}
	};

	/**
	 * Fetches the area list and hands it to mHandler under what 200; a failed request shows a
	 * message and opens no menu.
	 */
	private void getAreaList() {
		RequestParams params = new RequestParams();
		params.put("os", "android");
		WSHttpUtils.post("Area/getArea", params, new JsonHttpHandler<ArrayList<AreaBean>>() {

			@Override
			public void onHttpSuccess(JsonResponseBean<ArrayList<AreaBean>> result) {
				ArrayList<AreaBean> areaBeanlist = result.getData();

				// The list is passed as the message object, and the handler later inserts "全部"
				// into this same list.
				mHandler.sendMessage(mHandler.obtainMessage(200, areaBeanlist));

			}

			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				if (2 == errorCode) {
					MsgUtils.show(errorMsg);
				} else {
					MsgUtils.showNetworkError();
				}
			}

			@Override
			public Type getDataType() {
				return new TypeToken<JsonResponseBean<ArrayList<AreaBean>>>() {
				}.getType();
			}

		});
	}

	/**
	 * Fetches the type list and hands it to mHandler under what 201, the same way as getAreaList.
	 */
	private void getBallTypeList() {
		RequestParams params = new RequestParams();
		params.put("os", "android");
		WSHttpUtils.post("type/getTypeList", params, new JsonHttpHandler<ArrayList<BallTypeBean>>() {
			@Override
			public void onHttpSuccess(JsonResponseBean<ArrayList<BallTypeBean>> result) {
				ArrayList<BallTypeBean> balltypelist = result.getData();
				mHandler.sendMessage(mHandler.obtainMessage(201, balltypelist));

			}

			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				if (2 == errorCode) {
					MsgUtils.show(errorMsg);
				} else {
					MsgUtils.showNetworkError();
				}
			}

			@Override
			public Type getDataType() {
				return new TypeToken<JsonResponseBean<ArrayList<BallTypeBean>>>() {
				}.getType();
			}

		});
	}

	/**
	 * Fetches the tag list with type "1" added to the request and hands it to mHandler under what
	 * 202.
	 */
	private void getTagsList() {
		RequestParams params = new RequestParams();
		params.put("os", "android");
		params.put("type", "1");
		WSHttpUtils.post("Tag/getTag", params, new JsonHttpHandler<ArrayList<Tags>>() {
			@Override
			public void onHttpSuccess(JsonResponseBean<ArrayList<Tags>> result) {
				ArrayList<Tags> tagslist = result.getData();

				mHandler.sendMessage(mHandler.obtainMessage(202, tagslist));

			}

			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				if (2 == errorCode) {
					MsgUtils.show(errorMsg);
				} else {
					MsgUtils.showNetworkError();
				}
			}

			@Override
			public Type getDataType() {
				return new TypeToken<JsonResponseBean<ArrayList<Tags>>>() {
				}.getType();
			}

		});
	}

	/**
	 * Drops the area menu down from the area label, shifted left by the label's width.
	 */
	private void AreashowPopupWindow(View v, ArrayList<AreaBean> areaBeanlist) {
		// areaBeanlist is used only when the window is first built; on later calls the existing
		// adapter keeps the entries from that first fetch.
		if (null == areapopupWindow) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.popuplistwindow, null);
			ListView mAreaMenuList = (ListView) view.findViewById(R.id.lv_menu);
			mAreaMenuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			final AreaMenuAdapter menuAdapter = new AreaMenuAdapter(areaBeanlist);
			mAreaMenuList.setAdapter(menuAdapter);

			mAreaMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					AreaBean area = (AreaBean) menuAdapter.getItem(position);
					tv_Area.setText(area.getName());
					quyueID = area.getId();
					// The chosen row becomes the highlighted one, and notifyDataSetChanged
					// repaints every row so the old highlight is cleared.
					menuAdapter.setCheckedIndex(position);
					menuAdapter.notifyDataSetChanged();
					// Picking an area clears the tag filter and resets its label and its menu's
					// highlight to "全部", so an area and a tag are never sent together.
					shaixuanID = "";
					tv_Screening.setText("全部");
					if (tagpopupWindow != null) {
						TagMenuAdapter tagAdapter = (TagMenuAdapter) ((ListView) tagpopupWindow.getContentView().findViewById(R.id.lv_menu)).getAdapter();
						tagAdapter.setCheckedIndex(0);
						tagAdapter.notifyDataSetChanged();
					}
					// Any filter change reloads from page 1 as a refresh, so the list is replaced,
					// not appended to.
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					areapopupWindow.dismiss();
				}
			});
			// Full width and only as tall as its content.
			areapopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			areapopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					tv_Area.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_up), null);
				}
			});
			// Focusable and outside-touchable with a background drawable set, so a tap outside or
			// the back key closes the window and fires the dismiss listener.
			areapopupWindow.setFocusable(true);
			areapopupWindow.setOutsideTouchable(true);
			areapopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		// Every call shows the window again, whether it was just built or reused.
		areapopupWindow.showAsDropDown(v, -v.getWidth(), 0);

	}

	/**
	 * Unlike the area and tag menus, choosing a type touches no other filter, so it combines with
	 * whatever area or tag is set.
	 */
	private void BallTypeshowPopupWindow(View v, ArrayList<BallTypeBean> balltypeBeanlist) {
		if (null == balltypepopupWindow) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.popuplistwindow, null);
			ListView mBallTypeMenuList = (ListView) view.findViewById(R.id.lv_menu);
			mBallTypeMenuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			final BallTypeMenuAdapter menuAdapter = new BallTypeMenuAdapter(balltypeBeanlist);
			mBallTypeMenuList.setAdapter(menuAdapter);

			mBallTypeMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					BallTypeBean ballTypeBean = (BallTypeBean) menuAdapter.getItem(position);
					tv_Type.setText(ballTypeBean.getName());
					menuAdapter.setCheckedIndex(position);
					menuAdapter.notifyDataSetChanged();
					// An empty id from the "全部" row sends no type filter.
					typeID = ballTypeBean.getId();
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					balltypepopupWindow.dismiss();
				}
			});
			balltypepopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			balltypepopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					tv_Type.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_up), null);
				}
			});
			balltypepopupWindow.setFocusable(true);
			balltypepopupWindow.setOutsideTouchable(true);
			balltypepopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		balltypepopupWindow.showAsDropDown(v, -v.getWidth(), 0);

	}

	/**
	 * Built and shown the same way as the area menu, with the tag list from the first fetch kept
	 * for later shows.
	 */
	private void TagshowPopupWindow(View v, ArrayList<Tags> tagslist) {
		if (null == tagpopupWindow) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.popuplistwindow, null);
			ListView mTagMenuList = (ListView) view.findViewById(R.id.lv_menu);
			mTagMenuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			final TagMenuAdapter menuAdapter = new TagMenuAdapter(tagslist);
			mTagMenuList.setAdapter(menuAdapter);

			mTagMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Tags tags = (Tags) menuAdapter.getItem(position);
					tv_Screening.setText(tags.getName());
					menuAdapter.setCheckedIndex(position);
					menuAdapter.notifyDataSetChanged();
					// This mirrors the area menu: choosing a tag clears the area filter and resets
					// its label and its menu's highlight.
					quyueID = "";
					shaixuanID = tags.getId();
					tv_Area.setText("全部");
					if (areapopupWindow != null) {
						AreaMenuAdapter areaAdapter = (AreaMenuAdapter) ((ListView) areapopupWindow.getContentView().findViewById(R.id.lv_menu)).getAdapter();
						areaAdapter.setCheckedIndex(0);
						areaAdapter.notifyDataSetChanged();
					}
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					tagpopupWindow.dismiss();
				}
			});
			tagpopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			tagpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					tv_Screening.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_up), null);
				}
			});
			tagpopupWindow.setFocusable(true);
			tagpopupWindow.setOutsideTouchable(true);
			tagpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		tagpopupWindow.showAsDropDown(v, -v.getWidth(), 0);

	}

	/**
	 * Unlike the other menus, its entries come from the local itemString array rather than from a
	 * request.
	 */
	private void SortshowPopupWindow(View v) {
		if (null == sortpopupWindow) {
			LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.popuplistwindow, null);
			ListView mSortMenuList = (ListView) view.findViewById(R.id.lv_menu);
			mSortMenuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			ArrayList<String> arrayList = new ArrayList<String>();
			// Copied into an ArrayList because SortMenuAdapter takes a list, not an array.
			for (String item : itemString) {
				arrayList.add(item);
			}
			final SortMenuAdapter menuAdapter = new SortMenuAdapter(arrayList);
			mSortMenuList.setAdapter(menuAdapter);
			mSortMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					String string = (String) menuAdapter.getItem(position);
					// The order value is picked by comparing the row's text: "价格降序" sends "desc",
					// "价格升序" sends "asc", and any other entry sends an empty order and sets the
					// label to "全部".
					if (string.equals("价格降序")) {
						paixuID = "desc";
						tv_Sorting.setText("价格降序");
					} else if (string.equals("价格升序")) {
						paixuID = "asc";
						tv_Sorting.setText("价格升序");
					} else {
						paixuID = "";
						tv_Sorting.setText("全部");
					}
					menuAdapter.setCheckedIndex(position);
					menuAdapter.notifyDataSetChanged();

					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					sortpopupWindow.dismiss();
				}
			});
			sortpopupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			sortpopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

				@Override
				public void onDismiss() {
					tv_Sorting.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_up), null);
				}
			});
			sortpopupWindow.setFocusable(true);
			sortpopupWindow.setOutsideTouchable(true);
			sortpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		sortpopupWindow.showAsDropDown(v, -v.getWidth(), 0);
	}

	/**
	 * Each of the four menu adapters keeps its items and the index of the highlighted row, which
	 * this fragment moves through setCheckedIndex.
	 */
	private class AreaMenuAdapter extends BaseAdapter {
		private ArrayList<AreaBean> itemArrayList = new ArrayList<AreaBean>();
		/**
		 * Starts at 0, the "全部" row placed first by mHandler, so a new menu shows no filter as
		 * picked.
		 */
		private int checkedIndex = 0;

		public AreaMenuAdapter(ArrayList<AreaBean> arrayList) {
			this.itemArrayList = arrayList;
		}

		public int getCheckedIndex() {
			return checkedIndex;
		}

		public void setCheckedIndex(int checkedIndex) {
			this.checkedIndex = checkedIndex;
		}

		@Override
		public int getCount() {
			return this.itemArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.itemArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (null == convertView) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_site_menu, null);
				holder = new Holder();
				holder.titleTextView = (TextView) convertView.findViewById(R.id.cell_menu_title);
				holder.lineView = convertView.findViewById(R.id.cell_menu_line);
				holder.idTextView = (TextView) convertView.findViewById(R.id.cell_menu_id);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			// The row at checkedIndex gets blue text and a blue line, and every other row
			// gray_line for both, so each recycled row is fully repainted.
			if (position == this.checkedIndex) {
				holder.titleTextView.setTextColor(getActivity().getResources().getColor(R.color.blue));
				holder.lineView.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
			} else {
				holder.titleTextView.setTextColor(getResources().getColor(R.color.gray_line));
				holder.lineView.setBackgroundColor(getResources().getColor(R.color.gray_line));
			}
			AreaBean item = (AreaBean) getItem(position);
			holder.titleTextView.setText(item.getName());
			holder.idTextView.setText(item.getId());
			return convertView;
		}

		public class Holder {
			TextView titleTextView;
			View lineView;
			TextView idTextView;
		}
	}

	/**
	 * Same layout and highlight rules as AreaMenuAdapter, for type entries.
	 */
	class BallTypeMenuAdapter extends BaseAdapter {
		private ArrayList<BallTypeBean> itemArrayList = new ArrayList<BallTypeBean>();
		private int checkedIndex = 0;

		public BallTypeMenuAdapter(ArrayList<BallTypeBean> arrayList) {
			this.itemArrayList = arrayList;
		}

		public int getCheckedIndex() {
			return checkedIndex;
		}

		public void setCheckedIndex(int checkedIndex) {
			this.checkedIndex = checkedIndex;
		}

		@Override
		public int getCount() {
			return this.itemArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.itemArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (null == convertView) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_site_menu, null);
				holder = new Holder();
				holder.titleTextView = (TextView) convertView.findViewById(R.id.cell_menu_title);
				holder.lineView = convertView.findViewById(R.id.cell_menu_line);
				holder.idTextView = (TextView) convertView.findViewById(R.id.cell_menu_id);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (position == this.checkedIndex) {
				holder.titleTextView.setTextColor(getActivity().getResources().getColor(R.color.blue));
				holder.lineView.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
			} else {
				holder.titleTextView.setTextColor(getResources().getColor(R.color.gray_line));
				holder.lineView.setBackgroundColor(getResources().getColor(R.color.gray_line));
			}
			BallTypeBean item = (BallTypeBean) getItem(position);
			holder.titleTextView.setText(item.getName());
			holder.idTextView.setText(item.getId());
			return convertView;
		}

		public class Holder {
			TextView titleTextView;
			View lineView;
			TextView idTextView;
		}
	}

	/**
	 * Same layout and highlight rules as AreaMenuAdapter, for tag entries; the area menu's click
	 * handler also resets its highlight to row 0.
	 */
	class TagMenuAdapter extends BaseAdapter {
		private ArrayList<Tags> itemArrayList = new ArrayList<Tags>();
		private int checkedIndex = 0;

		public TagMenuAdapter(ArrayList<Tags> arrayList) {
			this.itemArrayList = arrayList;
		}

		public int getCheckedIndex() {
			return checkedIndex;
		}

		public void setCheckedIndex(int checkedIndex) {
			this.checkedIndex = checkedIndex;
		}

		@Override
		public int getCount() {
			return this.itemArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.itemArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (null == convertView) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_site_menu, null);
				holder = new Holder();
				holder.titleTextView = (TextView) convertView.findViewById(R.id.cell_menu_title);
				holder.lineView = convertView.findViewById(R.id.cell_menu_line);
				holder.idTextView = (TextView) convertView.findViewById(R.id.cell_menu_id);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (position == this.checkedIndex) {
				holder.titleTextView.setTextColor(getActivity().getResources().getColor(R.color.blue));
				holder.lineView.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
			} else {
				holder.titleTextView.setTextColor(getResources().getColor(R.color.gray_line));
				holder.lineView.setBackgroundColor(getResources().getColor(R.color.gray_line));
			}
			Tags item = (Tags) getItem(position);
			holder.titleTextView.setText(item.getName());
			holder.idTextView.setText(item.getId());
			return convertView;
		}

		public class Holder {
			TextView titleTextView;
			View lineView;
			TextView idTextView;
		}
	}

	/**
	 * Same highlight rules as the other menus, but its items are plain strings and it sets only
	 * the title, never the id field.
	 */
	class SortMenuAdapter extends BaseAdapter {
		private ArrayList<String> itemArrayList = new ArrayList<String>();
		private int checkedIndex = 0;

		public SortMenuAdapter(ArrayList<String> arrayList) {
			this.itemArrayList = arrayList;
		}

		public int getCheckedIndex() {
			return checkedIndex;
		}

		public void setCheckedIndex(int checkedIndex) {
			this.checkedIndex = checkedIndex;
		}

		@Override
		public int getCount() {
			return this.itemArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return this.itemArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (null == convertView) {
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_site_menu, null);
				holder = new Holder();
				holder.titleTextView = (TextView) convertView.findViewById(R.id.cell_menu_title);
				holder.lineView = convertView.findViewById(R.id.cell_menu_line);
				holder.idTextView = (TextView) convertView.findViewById(R.id.cell_menu_id);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}
			if (position == this.checkedIndex) {
				holder.titleTextView.setTextColor(getActivity().getResources().getColor(R.color.blue));
				holder.lineView.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
			} else {
				holder.titleTextView.setTextColor(getResources().getColor(R.color.gray_line));
				holder.lineView.setBackgroundColor(getResources().getColor(R.color.gray_line));
			}
			// This local name hides the fragment's itemString field within this method.
			String itemString = (String) getItem(position);
			holder.titleTextView.setText(itemString);
			return convertView;
		}

		public class Holder {
			TextView titleTextView;
			View lineView;
			TextView idTextView;
		}
	}

	/**
	 * The page name given to onPageStart here has to match the one given to onPageEnd in onPause
	 * so the analytics library can pair the two calls.
	 */
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
}
