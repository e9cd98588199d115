/*
 * Shows a pull-to-refresh list of sports venues that can be narrowed by four drop-down filters:
 * area, facility tag, ball type and price order. Tapping a header records which filter is open in
 * pptype and opens a popup menu. A menu choice maps its label to an ID, stores that ID in one of
 * four string fields and reloads page 1 through getListdata. getListdata posts all four IDs with a
 * page number, and its handler replaces or extends mSitelistItems, which the inner adapter
 * renders. Pull-down refresh and pull-up load-more reuse the same filters, with mPage tracking the
 * last requested page, and tapping a row opens that venue's detail screen.
 */
package com.velbedex.wadesport.app.ui.looksite;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.llc.xlistview.XListView;
import com.llc.xlistview.XListView.IXListViewListener;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.AreaBean;
import com.velbedex.wadesport.app.model.PageVenue;
import com.velbedex.wadesport.app.model.Venue;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.view.widget.NavbarView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DiscoversiteFragment extends NavbarFragment implements
		OnClickListener, OnItemClickListener, IXListViewListener {

	private LinearLayout lly_area;
	private TextView tv_Area;
	private LinearLayout llo_screening;
	private TextView tv_Screening;
	private LinearLayout llo_type;
	private TextView tv_Type;
	private LinearLayout llo_sorting;
	private TextView tv_Sorting;
	private PopupWindow popupWindow;
	private ListView mMenuList;
	/**
	 * Backing list for mMainlistAdapter. A refresh response swaps in the server's list object, and
	 * a load-more response appends to it.
	 */
	ArrayList<Venue> mSitelistItems = new ArrayList<Venue>();
	/**
	 * Formats the pull header's last-refresh time as month-day and hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	private TextView tv_Temporarily_no_Data;
	/**
	 * Records which drop-down was opened last: 1 area, 2 screening, 3 type, 4 sorting, 0 before
	 * any tap. The popup's item and dismiss listeners both read it.
	 */
	int pptype = 0;
	/**
	 * Filter IDs sent with every list request. An empty string is what the 全部 choice stores, and
	 * it is also the starting value.
	 */
	String quyueID = "";// 区域ID
	String shaixuanID = "";// 筛选ID
	String typeID = "";// 球种ID
	String paixuID = "";// 排序ID
	private XListView xListView = null;
	/**
	 * Renders one venue per row from mSitelistItems, with name, address, price and thumbnail.
	 */
	private BaseAdapter mMainlistAdapter = new BaseAdapter() {
		protected DisplayImageOptions mOptions;
		TextView textview_sitetitle, texttview_address, textview_price;

		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows show the backgroundcolor drawable while loading, for an empty URI and on
			// failure. Images are cached in memory and on disc, and RGB_565 stores 2 bytes per
			// pixel instead of ARGB_8888's 4.
			mOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.backgroundcolor)
					.showImageForEmptyUri(R.drawable.backgroundcolor)
					.showImageOnFail(R.drawable.backgroundcolor)
					.cacheInMemory(true).cacheOnDisc(true)
					.considerExifParams(false).bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			// A recycled row is reused, and a new one is inflated only when the list offers none.
			// Child views are looked up again on every call because no holder is kept.
			if (convertView == null) {
				LayoutInflater inflater = (LayoutInflater) getActivity()
						.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.site_item, null);
			}

			ImageView logoImageView = (ImageView) convertView
					.findViewById(R.id.imageview_logo);
			textview_sitetitle = (TextView) convertView
					.findViewById(R.id.textview_sitetitle);
			texttview_address = (TextView) convertView
					.findViewById(R.id.textvie_tese);
			textview_price = (TextView) convertView
					.findViewById(R.id.textview_price);
			Venue site = (Venue) getItem(position);
			textview_sitetitle.setText(site.getName());
			texttview_address.setText(site.getAddress());
			// The yuan sign is prepended to the price, so a price of 30 shows as ￥30.
			textview_price.setText("￥" + site.getPrice());
			// A null thumb shows the empty-uri default, so a recycled row keeps no other
			// venue's image.
			if (site.getThumb() != null) {
				mImageLoader.displayImage(site.getThumb(), logoImageView,
						DiscoversiteFragment.this.mOptions);
			} else {
				mImageLoader.displayImage(null, logoImageView, DiscoversiteFragment.this.mOptions);
			}

			return convertView;
		}

		public long getItemId(int position) {
			return position;
		}

		public Object getItem(int position) {
			return mSitelistItems.get(position);
		}

		public int getCount() {
			return mSitelistItems.size();
		}
	};
	/**
	 * Last page requested. It is reset to 1 by each refresh response, raised by onLoadMore and
	 * stepped back when a load-more fails.
	 */
	private int mPage = 1;

	public int getLayoutResId() {
		return R.layout.site_search_listfragment;
	}

	public NavbarView getNavbar() {
		return mNavbar;
	}

	/**
	 * Wires the four filter headers to onClick, attaches the venue adapter and pull listeners to
	 * the XListView, and starts the first load.
	 */
	public void initViews(View parent) {
		getNavbar().setTitle("所有场馆");
		lly_area = (LinearLayout) parent.findViewById(R.id.llo_area);
		lly_area.setOnClickListener(this);
		tv_Area = (TextView) parent.findViewById(R.id.tv_area);

		llo_screening = (LinearLayout) parent
				.findViewById(R.id.llo_screening);
		tv_Screening = (TextView) parent.findViewById(R.id.tv_screening);
		llo_screening.setOnClickListener(this);

		llo_type = (LinearLayout) parent.findViewById(R.id.llo_type);
		tv_Type = (TextView) parent.findViewById(R.id.tv_type);
		llo_type.setOnClickListener(this);

		llo_sorting = (LinearLayout) parent.findViewById(R.id.llo_sorting);
		tv_Sorting = (TextView) parent.findViewById(R.id.tv_sorting);
		llo_sorting.setOnClickListener(this);

		// The first load asks for page 1 with every filter ID still empty, so all venues are
		// listed.
		getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
		xListView = (XListView) parent.findViewById(R.id.lv_site);
		xListView.setAdapter(mMainlistAdapter);
		xListView.setOnItemClickListener(this);
		// Pull-up loading starts enabled, and each refresh response then turns it on or off by
		// comparing pageCount with page 1.
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);
		tv_Temporarily_no_Data = (TextView) parent
				.findViewById(R.id.tv_Temporarily_no_Data);
	}

	@Override
	public void onClick(View v) {
		// Each header sets pptype before opening its menu, so the popup listeners later know which
		// filter field to update. It also switches that header's arrow to the drop_down icon,
		// which the dismiss listener turns back to drop_up.
		switch (v.getId()) {
		case R.id.llo_area:
			pptype = 1;
			String[] areastring = getResources().getStringArray(
					R.array.site_distance);
			showPopupWindow(tv_Area, areastring);
			tv_Area.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.shequ_drop_down),
					null);
			break;
		case R.id.llo_screening:
			pptype = 2;
			String[] screeningstring = getResources().getStringArray(
					R.array.site_screening);

			showPopupWindow(tv_Screening, screeningstring);
			tv_Screening.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.shequ_drop_down),
					null);
			break;
		case R.id.llo_type:
			pptype = 3;
			String[] balltypestring = getResources().getStringArray(
					R.array.site_balltype2);
			showPopupWindow(tv_Type, balltypestring);
			tv_Type.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.shequ_drop_down),
					null);
			break;
		case R.id.llo_sorting:
			pptype = 4;
			String[] sortingstring = getResources().getStringArray(
					R.array.site_Sorting);
			showPopupWindow(tv_Sorting, sortingstring);
			tv_Sorting.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.shequ_drop_down),
					null);

			break;

		default:
			break;
		}
	}

	/**
	 * Builds a new popup list for the given labels on each call and anchors it under the tapped
	 * header's text view. The item listener maps the chosen label to a filter ID and reloads page
	 * 1.
	 */
	private void showPopupWindow(View v, String itemString[]) {

		View view = ((LayoutInflater) getActivity().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.popuplistwindow, null);
		mMenuList = (ListView) view.findViewById(R.id.lv_menu);

		// The label array is copied into an ArrayList because MenuAdapter takes a list.
		ArrayList<String> arrayList = new ArrayList<String>();
		for (String item : itemString) {
			arrayList.add(item);
		}
		mMenuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		MenuAdapter menuAdapter = new MenuAdapter(arrayList);
		mMenuList.setAdapter(menuAdapter);
		menuAdapter.notifyDataSetChanged();

		mMenuList.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Area labels are matched by exact text against fixed district names. A label that
				// matches none of them leaves quyueID as it was, so the string array entries must
				// stay identical to these literals.
				if (pptype == 1) {
					tv_Area.setText(getResources().getStringArray(
							R.array.site_distance)[position]);
					if (getResources().getStringArray(R.array.site_distance)[position]
							.equals("浦东新区")) {
						quyueID = "2";

					}
					if (getResources().getStringArray(R.array.site_distance)[position]
							.equals("黄浦区")) {
						quyueID = "3";

					}
					if (getResources().getStringArray(R.array.site_distance)[position]
							.equals("杨浦区")) {
						quyueID = "4";
					}
					if (getResources().getStringArray(R.array.site_distance)[position]
							.equals("松江区")) {
						quyueID = "5";

					}
					if (getResources().getStringArray(R.array.site_distance)[position]
							.equals("全部")) {
						quyueID = "";
					}
					if (getResources().getStringArray(R.array.site_distance)[position]
							.equals("普陀区")) {
						quyueID = "6";

					}
					if (getResources().getStringArray(R.array.site_distance)[position]
							.equals("徐汇区")) {
						quyueID = "7";

					}
					if (getResources().getStringArray(R.array.site_distance)[position]
							.equals("长宁区")) {
						quyueID = "8";

					}
					if (getResources().getStringArray(R.array.site_distance)[position]
							.equals("静安区")) {
						quyueID = "9";

					}
					if (getResources().getStringArray(R.array.site_distance)[position]
							.equals("虹口区")) {
						quyueID = "10";

					}
					if (getResources().getStringArray(R.array.site_distance)[position]
							.equals("闵行区")) {
						quyueID = "11";

					}
					if (getResources().getStringArray(R.array.site_distance)[position]
							.equals("宝山区")) {
						quyueID = "12";

					}
					if (getResources().getStringArray(R.array.site_distance)[position]
							.equals("嘉定区")) {
						quyueID = "13";

					}
					if (getResources().getStringArray(R.array.site_distance)[position]
							.equals("青浦区")) {
						quyueID = "14";

					}
					// Choosing an area resets the screening filter to 全部, so area and facility tag
					// never narrow a request together.
					tv_Screening.setText("全部");// 选择区域清空筛选条件
					shaixuanID = "";
				}
				if (pptype == 2) {
					tv_Screening.setText(getResources().getStringArray(
							R.array.site_screening)[position]);
					// The reverse also holds: picking a facility tag clears the area label and its
					// ID before the new tag is mapped.
					tv_Area.setText("全部");// 选择筛选清空区域条件
					quyueID = "";
					if (getResources().getStringArray(R.array.site_screening)[position]
							.equals("停车场")) {
						shaixuanID = "1";
					}
					if (getResources().getStringArray(R.array.site_screening)[position]
							.equals("WIFI")) {
						shaixuanID = "2";
					}
					if (getResources().getStringArray(R.array.site_screening)[position]
							.equals("设备维修")) {
						shaixuanID = "3";
					}
					if (getResources().getStringArray(R.array.site_screening)[position]
							.equals("全部")) {
						shaixuanID = "";
					}
				}

				// Ball type is independent of the other filters. For example, choosing 篮球 stores
				// "2" and keeps the chosen area or tag.
				if (pptype == 3) {
					tv_Type.setText(getResources().getStringArray(
							R.array.site_balltype2)[position]);
					if (getResources().getStringArray(R.array.site_balltype2)[position]
							.equals("羽毛球")) {
						typeID = "1";
					}
					if (getResources().getStringArray(R.array.site_balltype2)[position]
							.equals("篮球")) {
						typeID = "2";
					}
					if (getResources().getStringArray(R.array.site_balltype2)[position]
							.equals("足球")) {
						typeID = "3";
					}
					if (getResources().getStringArray(R.array.site_balltype2)[position]
							.equals("全部")) {
						typeID = "";
					}
				}
				if (pptype == 4) {
					tv_Sorting.setText(getResources().getStringArray(
							R.array.site_Sorting)[position]);
					// The sort ID is the literal "desc" or "asc" sent as the sort parameter, and
					// 全部 sends an empty string.
					if (getResources().getStringArray(R.array.site_Sorting)[position]
							.equals("价格降序")) {
						paixuID = "desc";
					}
					if (getResources().getStringArray(R.array.site_Sorting)[position]
							.equals("价格升序")) {
						paixuID = "asc";
					}
					if (getResources().getStringArray(R.array.site_Sorting)[position]
							.equals("全部")) {
						paixuID = "";
					}
				}

				// Every position from 0 to 13 reloads page 1 with the updated filters and marks it
				// a refresh. A position above 13 only closes the popup, with the new filter stored
				// but no request sent.
				switch (position) {
				case 0:
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					break;
				case 1:
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					break;
				case 2:
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					break;
				case 3:
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					break;
				case 4:
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					break;
				case 5:
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					break;
				case 6:
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					break;
				case 7:
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					break;
				case 8:
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					break;
				case 9:
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					break;
				case 10:
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					break;
				case 11:
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					break;
				case 12:
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					break;
				case 13:
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					break;
				default:
					break;
				}

				// Dismissing the popup fires the dismiss listener below, which restores the header
				// arrow.
				popupWindow.dismiss();
			}
		});

		// The popup spans the full width, and its height wraps the menu list.
		popupWindow = new PopupWindow(view, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);

		// The arrow restored depends on pptype, which still holds the value set by the tap that
		// opened this popup.
		popupWindow.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss() {
				if (pptype == 1) {
					tv_Area.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getResources().getDrawable(
									R.drawable.shequ_drop_up), null);
				}
				if (pptype == 2) {
					tv_Screening.setCompoundDrawablesWithIntrinsicBounds(null,
							null, getResources().getDrawable(
									R.drawable.shequ_drop_up), null);
				}
				if (pptype == 3) {
					tv_Type.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getResources().getDrawable(
									R.drawable.shequ_drop_up), null);
				}
				if (pptype == 4) {
					tv_Sorting.setCompoundDrawablesWithIntrinsicBounds(null,
							null, getResources().getDrawable(
									R.drawable.shequ_drop_up), null);
				}

			}
		});
		// Focusable, outside-touchable and a non-null background together let a tap outside the
		// popup or the back key close it.
		popupWindow.setFocusable(true);

		popupWindow.setOutsideTouchable(true);
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		// The drop-down is anchored under the tapped text view and shifted left by that view's own
		// width.
		popupWindow.showAsDropDown(v, -v.getWidth(), 0);
	}

	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		xListView.setRefreshTime(text);
	}

	/**
	 * A time of 0 yields an empty string, and any other millisecond time is formatted with
	 * mDateFormat.
	 */
	private String formatDateTime(long time) {
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * Posts the four filter IDs, the platform and the page number to Venue/geList. isRefresh
	 * decides whether the response replaces the list or is appended to it, and the loading
	 * indicator is shown in onStart and stopped in onFinish.
	 */
	private void getListdata(String tagId, String areaId, String type,
			String sort, String page, final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("tagId", tagId);
		params.put("areaId", areaId);
		params.put("type", type);
		params.put("sort", sort);
		params.put("os", "android");
		params.put("page", page);
		WSHttpUtils.post("Venue/geList", params,
				new JsonHttpHandler<PageVenue>() {

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					public void onHttpSuccess(
							final JsonResponseBean<PageVenue> result) {
						PageVenue pageVenue = result.getData();
						// pageCount is the server's total page count for the current filters, and
						// it decides both pull-up availability and the empty view.
						int pageCount = pageVenue.getPageCount();

						// On refresh, with pageCount 3, mPage becomes 1 and pull-up stays enabled
						// because 3 > 1. With pageCount 1, pull-up is disabled at once.
						if (isRefresh) {// isRefresh为true，刷新列表
							mSitelistItems = pageVenue.getVenue();
							mPage = 1;

							if (pageCount > mPage) {
								xListView.setPullLoadEnable(true);
							} else {
								xListView.setPullLoadEnable(false);
							}
						} else {// isRefresh为false，加载更多。
							// A load-more appends only while mPage is within pageCount. With
							// pageCount 3, pages 2 and 3 are appended, and reaching mPage 3
							// disables pull-up.
							if (mPage <= pageCount) {
								mSitelistItems.addAll(result.getData()
										.getVenue());
							}

							if (mPage == pageCount) {
								xListView.setPullLoadEnable(false);// 加载完毕
							}
						}

						mMainlistAdapter.notifyDataSetChanged();
						// A pageCount of 0 hides the list and shows the no-data text, and any
						// other count shows the list again.
						if (pageCount == 0) {
							tv_Temporarily_no_Data.setVisibility(View.VISIBLE);
							xListView.setVisibility(View.GONE);
						} else {
							xListView.setVisibility(View.VISIBLE);
							tv_Temporarily_no_Data.setVisibility(View.GONE);
						}
					}

					@Override
					public void onHttpFailure(int errorCode, final String errorMsg) {
						// A failed load-more steps mPage back, so the next one asks for the same
						// page.
						if (!isRefresh) {
							mPage--;
						}
						// Error code 2 shows the server's own message, and every other failure
						// shows the generic network error.
						if (2 == errorCode) {
							MsgUtils.show(errorMsg);
						} else {
							MsgUtils.showNetworkError();
						}
					}

					@Override
					public Type getDataType() {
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
	 * Opens SiteDetailsActivity for the tapped venue, passing its id and name in the extras
	 * bundle.
	 */
	public void onItemClick(AdapterView<?> parent, View view,
			int position, long id) {

		// list positions are offset by one for the header view
		Venue site = mSitelistItems.get(position - 1);
		Intent intent = new Intent(getActivity(), SiteDetailsActivity.class);
		Bundle bun = new Bundle();
		bun.putString("id", site.getId());
		bun.putString("venue_name", site.getName());
		intent.putExtras(bun);
		getActivity().startActivity(intent);

	}

	/**
	 * Pull-down reloads page 1 with the current filters. The pull indicators are stopped and the
	 * time stamped as soon as the request is queued, not when it answers.
	 */
	@Override
	public void onRefresh() {
		refreshSiteList();
		onLoad();
	}

	private void refreshSiteList() {
		String page = String.valueOf(1);
		getListdata(shaixuanID, quyueID, typeID, paixuID, page, true);
	}

	/**
	 * Raises mPage before the request, so the load-more asks for the next page. A failed response
	 * lowers it again.
	 */
	@Override
	public void onLoadMore() {
		mPage++;
		loadmoreSiteList();
		onLoad();
	}

	private void loadmoreSiteList() {
		String page = String.valueOf(mPage);
		getListdata(shaixuanID, quyueID, typeID, paixuID, page, false);
	}

	/**
	 * Ends both the refresh and load-more animations and records the current time in the pull
	 * header.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		setLastUpdateTime();
	}

	/**
	 * Posts the platform to Area/getArea and keeps the returned area list in the handler's own
	 * field. Failures are reported the same way as in getListdata.
	 */
	private void getAreaList() {

		RequestParams params = new RequestParams();

		params.put("os", "android");

		WSHttpUtils.post("Area/getArea", params,
				new JsonHttpHandler<List<AreaBean>>() {

					private List<AreaBean> areaBeanlist;

					public void onHttpSuccess(
							final JsonResponseBean<List<AreaBean>> result) {
						areaBeanlist = result.getData();

					}

					@Override
					public void onHttpFailure(int errorCode, final String errorMsg) {
						if (2 == errorCode) {
							MsgUtils.show(errorMsg);
						} else {
							MsgUtils.showNetworkError();
						}
					}

					@Override
					public Type getDataType() {
						return new TypeToken<JsonResponseBean<List<AreaBean>>>() {
						}.getType();
					}

				});
	}

	/**
	 * Renders the popup's label list, one cell_site_menu row per string, and the list passed to
	 * the constructor is used directly.
	 */
	class MenuAdapter extends BaseAdapter {

		public class Holder {

			TextView titleTextView;
			View lineView;
		}

		/**
		 * Holds a selected position through its getter and setter, and getView does not read it.
		 */
		private int checkedIndex = 0;
		private ArrayList<String> itemArrayList = new ArrayList<String>();

		public MenuAdapter(ArrayList<String> itemArrayList) {
			super();
			this.itemArrayList = itemArrayList;
		}

		public int getCheckedIndex() {
			return checkedIndex;
		}

		public void setCheckedIndex(int checkedIndex) {
			this.checkedIndex = checkedIndex;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if (convertView == null) {

				convertView = LayoutInflater.from(getActivity()).inflate(
						R.layout.cell_site_menu, null);

				holder = new Holder();
				holder.titleTextView = (TextView) convertView
						.findViewById(R.id.cell_menu_title);
				holder.lineView = convertView.findViewById(R.id.cell_menu_line);
				convertView.setTag(holder);

			} else {
				holder = (Holder) convertView.getTag();
			}

			// Every row gets the same light-gray text and divider, so the chosen item is not
			// highlighted by this adapter.
			holder.titleTextView.setTextColor(getResources().getColor(
					R.color.light_gray));
			holder.lineView.setBackgroundColor(getResources().getColor(
					R.color.light_gray));

			String itemString = (String) getItem(position);
			holder.titleTextView.setText(itemString);

			return convertView;
		}

		@Override
		public int getCount() {
			return itemArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemArrayList.get(position);

		}

		@Override
		public long getItemId(int position) {

			return position;
		}
	}

}
