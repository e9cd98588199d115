/*
 * Shows one venue's bookable slots for a date as four period pages (hours 0 to 5, 6 to 11, 12 to
 * 17, 18 to 23), lets the user pick priced cells, and forwards one to five picks to the order
 * screen. getSitedata posts the venue, type and date. On a reply with sites, bianliSiteData fills
 * the left site list and the date strip on the calling thread, while a worker thread builds
 * dayList (page, then site row, then hour cell) and stamps prices into it through DayChuLi. The
 * worker hands dayList to adapterHandler, which binds the four page lists and calls DayShow, whose
 * message to UIhandler picks the opening page and ends the loading state. Selection lives in each
 * cell's type, "2" meaning picked, and getSumBottom rescans dayList whenever totals, the bottom
 * strip or the order bundle need it; tapping a date clears dayList and fetches again.
 */
package com.velbedex.wadesport.app.ui.looksite;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.Afternoon;
import com.velbedex.wadesport.app.model.BeforeDawn;
import com.velbedex.wadesport.app.model.ClassBottom;
import com.velbedex.wadesport.app.model.ClassLeftTitle;
import com.velbedex.wadesport.app.model.ClassSite;
import com.velbedex.wadesport.app.model.ClassSiteXiangqing;
import com.velbedex.wadesport.app.model.Dates;
import com.velbedex.wadesport.app.model.Morning;
import com.velbedex.wadesport.app.model.Night;
import com.velbedex.wadesport.app.model.Site;
import com.velbedex.wadesport.app.model.SiteReserve;
import com.velbedex.wadesport.app.ui.lookactivity.MyListview;
import com.velbedex.wadesport.app.ui.order.OrderSiteShowActivity;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.core.config.Config;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.core.util.IntentUtils;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 场地时间选择页面
 */
public class TextSiteServiceFragment3 extends NavbarFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
	/**
	 * Holds the four period pages from viewList; bianliSiteData sets its adapter, and the tabs,
	 * MyPageListener and UIhandler move it.
	 */
	private ViewPager viewPager;
	private RadioGroup mDayRadioGroupMenu;
	private RadioButton mDayLingcheng;
	private RadioButton mDayShangwu;
	private RadioButton mDayXiawu;
	private RadioButton mDayWanshang;
	private LayoutInflater inflater;
	private View site_gridview1;
	private View site_gridview2;
	private View site_gridview3;
	private View site_gridview4;
	/**
	 * Three levels: dayList.get(p) is period page p (0 to 3), each row in it is one site and each
	 * cell one hour. The worker thread appends four pages and adapterHandler reads indices 0 to 3,
	 * so the list must be empty when a load starts; the date tap clears it. The cells also carry
	 * the pick state that getSumBottom reads.
	 */
	List<List<List<ClassSiteXiangqing>>> dayList = new ArrayList<List<List<ClassSiteXiangqing>>>();
	/**
	 * The four inflated page views in period order, added only while the list is empty, so later
	 * loads reuse the same views.
	 */
	List<View> viewList = new ArrayList<View>();
	private ListView mTiaomuListview;
	/**
	 * The list inside each period page, in page order; adapterHandler gives each one a
	 * MysiteAdapter over its page of dayList.
	 */
	private MyListview sitelv1;
	private MyListview sitelv2;
	private MyListview sitelv3;
	private MyListview sitelv4;
	private TextView tv_total_money;// 累计金额
	private TextView tv_total_number;// 累计场数
	/**
	 * Strip of the currently picked cells; it gets a fresh MyAdapterBottom after each pick or
	 * unpick and an empty one on a date change.
	 */
	private HorizontalListView bottomGridview;
	private HorizontalListView datesGridview;// 日期GridView
	/**
	 * The date on screen: starts as the reserveDate argument and changes on a date tap.
	 * MydatesAdapter highlights the chip equal to it, and onClick sends it as siteDate.
	 */
	private String venuetime;
	/**
	 * Last page reported by MyPageListener.
	 */
	int index;
	private int leftnumbersize;// 左侧场地的数字，用于判断是否有当天数据
	/**
	 * One entry per site that has a site_reserve, in server order, each being that site's slot
	 * list for one period, which may be null. The worker thread replaces all four lists on each
	 * load; DayChuLi and DayShow read them.
	 */
	private List<List<BeforeDawn>> countBeforeDawn;
	private List<List<Morning>> countMorning;
	private List<List<Afternoon>> countAfternoon;
	private List<List<Night>> countNight;
	private Button bt_reload;// 网络数据加载重试按钮

	@Override
	public int getLayoutResId() {
		return R.layout.looksite_reservice3;
	}

	@Override
	public void initViews(View parent) {
		// The order button goes to onClick, which checks the pick count and forwards the picks.
		Button bt_site_order = (Button) parent.findViewById(R.id.bt_site_order);
		bt_site_order.setOnClickListener(this);
		viewPager = (ViewPager) parent.findViewById(R.id.viewpager);
		inflater = LayoutInflater.from(getActivity());

		// reserveDate must be present, because MydatesAdapter calls equals on venuetime for each
		// date chip.
		venuetime = getArguments().getString("reserveDate");
		String venuename = getArguments().getString("name");
		getNavbar().setTitle(venuename);
		// The request starts before init() and before the lookups below, yet its callbacks use
		// mTiaomuListview, bt_reload and the pages init() inflates, so they rely on arriving after
		// initViews returns.
		getSitedata(venuetime);
		// Inflates the four period pages once; bianliSiteData later puts them into viewList.
		init();
		mTiaomuListview = (ListView) parent.findViewById(R.id.tiaomulv);
		tv_total_money = (TextView) parent.findViewById(R.id.tv_total_money);
		tv_total_number = (TextView) parent.findViewById(R.id.tv_total_number);
		bottomGridview = (HorizontalListView) parent
				.findViewById(R.id.gridview_Bottom);
		datesGridview = (HorizontalListView) parent
				.findViewById(R.id.gridview_top);
		datesGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
					long id) {

				// Clearing dayList first matters twice: getSumBottom then finds no picked cells,
				// so the bottom strip below is emptied, and the next load's worker thread appends
				// its four pages at indices 0 to 3.
				dayList.removeAll(dayList);
				Dates dates = (Dates) adapterView.getItemAtPosition(position);
				String reserve_date = dates.getReserve_date();
				// venuetime is updated before the reply so the rebuilt date strip highlights the
				// tapped chip and the order bundle carries the new date.
				venuetime = reserve_date;
				List<ClassBottom> sumBottoms = getSumBottom();
				sumBottoms.removeAll(sumBottoms);
				MyAdapterBottom adapter = new MyAdapterBottom(sumBottoms);
				bottomGridview.setAdapter(adapter);
				getSitedata(reserve_date);
				// Totals are reset by hand because no pick survives a date change.
				tv_total_money.setText("0");
				tv_total_number.setText("0");
			}
		});
		mDayRadioGroupMenu = (RadioGroup) parent
				.findViewById(R.id.daylist_radiogroup_menu);
		// 上面RadioButton的点击事件监听器
		mDayRadioGroupMenu.setOnCheckedChangeListener(this);
		// Tab buttons for the four periods, in page order 0 to 3.
		mDayLingcheng = (RadioButton) parent.findViewById(R.id.daylist_menu1);
		mDayShangwu = (RadioButton) parent.findViewById(R.id.daylist_menu2);
		mDayXiawu = (RadioButton) parent.findViewById(R.id.daylist_menu3);
		mDayWanshang = (RadioButton) parent.findViewById(R.id.daylist_menu4);
		bt_reload = (Button) parent.findViewById(R.id.bt_reload);
	}

	private void init() {
		// Each page layout is inflated without a parent and kept in a field; the MyListview found
		// in it is what adapterHandler fills.
		site_gridview1 = inflater.inflate(R.layout.site_gridview1, null);
		sitelv1 = (MyListview) site_gridview1.findViewById(R.id.sitelv1);
		site_gridview2 = inflater.inflate(R.layout.site_gridview2, null);
		sitelv2 = (MyListview) site_gridview2.findViewById(R.id.sitelv2);
		site_gridview3 = inflater.inflate(R.layout.site_gridview3, null);
		sitelv3 = (MyListview) site_gridview3.findViewById(R.id.sitelv3);
		site_gridview4 = inflater.inflate(R.layout.site_gridview4, null);
		sitelv4 = (MyListview) site_gridview4.findViewById(R.id.sitelv4);
	}

	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}

	/**
	 * 获取场地数据
	 */
	private void getSitedata(final String time) {

		// venueId and type are read from the fragment arguments on every call, so a retry or a
		// date change queries the same venue.
		String venueId = getArguments().getString("id");
		String venuetype = getArguments().getString("type");
		RequestParams params = new RequestParams();
		params.put("venueId", venueId);
		params.put("type", venuetype);
		params.put("os", "android");
		params.put("reserveDate", time);
		WSHttpUtils.post("Venue/getVenueSite", params,
				new JsonHttpHandler<ClassSite>() {

					@Override
					public void onStart() {
						// The loading state begun here ends in UIhandler, in the no-site branch
						// below, or in onHttpFailure.
						showLoading();
						super.onStart();
					}

					@Override
					public Type getDataType() {
						return new TypeToken<JsonResponseBean<ClassSite>>() {
						}.getType();
					}

					@Override
					public void onHttpSuccess(JsonResponseBean<ClassSite> result) {
						ClassSite classSite = result.getData();
						// getData must be non-null with a non-null site list, since size is read
						// without a check.
						List<Site> sitelists = classSite.getSite();
						List<Dates> dates = classSite.getDates();
						// With sites, loading continues until DayShow's message reaches UIhandler;
						// with none, loading stops here and no page is rebuilt.
						if (0 != sitelists.size()) {
							bianliSiteData(sitelists, dates);
						} else {
							stopLoading();
							Toast.makeText(getActivity(), "暂无数据", Toast.LENGTH_LONG).show();
						}
						// Both views are shown after every successful reply,
						// undoing the GONE set by a failed one, and the retry button goes.
						viewPager.setVisibility(View.VISIBLE);
						mTiaomuListview.setVisibility(View.VISIBLE);
						bt_reload.setVisibility(View.GONE);
						
					}

					@Override
					public void onHttpFailure(int errorCode, String errorMsg) {
						// Error code 2 carries a message for the user and leaves the views as they
						// are; any other code is handled as a network failure.
						if (2 == errorCode) {
							MsgUtils.show(errorMsg);
							stopLoading();
						} else {
							MsgUtils.showNetworkError();
							stopLoading();
							// The retry button takes the place of the pager and the site list.
							bt_reload.setVisibility(View.VISIBLE);
							viewPager.setVisibility(View.GONE);
							mTiaomuListview.setVisibility(View.GONE);
							bt_reload.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									// Retries with the captured time, the date this request was
									// made for, not the current venuetime.
									getSitedata(time);
								}
							});
						}
					}
				});
	}

	/**
	 * 左侧场地遍历数据
	 */
	protected void bianliSiteData(final List<Site> sitelists,
			final List<Dates> dates) {
		// Site numbers as ints, in server order; a num that is not a decimal integer makes
		// Integer.parseInt throw NumberFormatException.
		final List<Integer> SitenumList = new ArrayList<Integer>();
		// Left column titles, one per site, in server order.
		final List<ClassLeftTitle> SitenumStringList = new ArrayList<ClassLeftTitle>();
		for (Site site : sitelists) {
			String SNumString = site.getNum();
			String name = site.getName();
			int SiteparseInt = Integer.parseInt(SNumString);
			SitenumList.add(SiteparseInt);
			SitenumStringList.add(new ClassLeftTitle(name));
		}
		// leftnumbersize is the largest site number, whatever the server's order: sites 1, 2, 4
		// and 4, 1, 2 both give 4. sitelists is non-empty here because the caller checks its size
		// first.
		leftnumbersize = Collections.max(SitenumList);
		// 子线程中遍历各场地的预约数据并生成子界面数据
		new Thread() {
			@Override
			public void run() {
				// 按时段收集每个场地的预约数据
				countBeforeDawn = new ArrayList<List<BeforeDawn>>();
				countMorning = new ArrayList<List<Morning>>();
				countAfternoon = new ArrayList<List<Afternoon>>();
				countNight = new ArrayList<List<Night>>();
				// A site without site_reserve adds no entry, so position j in the four count lists
				// is the j-th site that has one, in server order; its period lists may still be
				// null.
				for (Site sites : sitelists) {
					SiteReserve site_reserve = sites.getSite_reserve();
					if (site_reserve != null) {
						List<BeforeDawn> beforeDawn = site_reserve
								.getBeforeDawn();
						List<Morning> morning = site_reserve.getMorning();
						List<Afternoon> afternoon = site_reserve
								.getAfternoon();
						List<Night> night = site_reserve.getNight();
						countBeforeDawn.add(beforeDawn);
						countMorning.add(morning);
						countAfternoon.add(afternoon);
						countNight.add(night);
					}
				}

				getViewItem1(leftnumbersize, SitenumList);
				getViewItem2(leftnumbersize, SitenumList);
				getViewItem3(leftnumbersize, SitenumList);
				getViewItem4(leftnumbersize, SitenumList);

				// Pages go in period order, so dayList.get(0) holds hours 0 to 5 and get(3) hours
				// 18 to 23; DayChuLi, adapterHandler and the tabs rely on that order.
				List<List<ClassSiteXiangqing>> viewItem1 = getViewItem1(
						leftnumbersize, SitenumList);
				dayList.add(viewItem1);
				List<List<ClassSiteXiangqing>> viewItem2 = getViewItem2(
						leftnumbersize, SitenumList);
				dayList.add(viewItem2);
				List<List<ClassSiteXiangqing>> viewItem3 = getViewItem3(
						leftnumbersize, SitenumList);
				dayList.add(viewItem3);
				List<List<ClassSiteXiangqing>> viewItem4 = getViewItem4(
						leftnumbersize, SitenumList);
				dayList.add(viewItem4);
				// 处理每个场地上的时间段标签
				DayChuLi();
				// 传递过去数据
				Message message = adapterHandler.obtainMessage();
				message.what = 11111;
				message.obj = dayList;
				adapterHandler.sendMessage(message);
			}
		}.start();

		// The left list, date strip and pager are set right away, before the worker finishes; the
		// page lists get adapters only when adapterHandler runs.
		final MyTiaomuAdapter tmadapter = new MyTiaomuAdapter(SitenumStringList);
		mTiaomuListview.setAdapter(tmadapter);
		// 左侧场地列表设置adapter完成
		MydatesAdapter myTopTimeadapter = new MydatesAdapter(dates);
		datesGridview.setAdapter(myTopTimeadapter);
		if (viewList.isEmpty()) {
			// 防止累加viewList，子界面被加载多次
			viewList.add(site_gridview1);
			viewList.add(site_gridview2);
			viewList.add(site_gridview3);
			viewList.add(site_gridview4);
		}
		// Each load sets a new pager adapter over the same four views.
		viewPager.setAdapter(new MyPagerAdapter(viewList));
		// 保留全部四个时段页面
		viewPager.setOffscreenPageLimit(4);
		// Swipes update the tabs through MyPageListener.
		viewPager.setOnPageChangeListener(new MyPageListener());
	}

	/**
	 * Builds the hours 0 to 5 page. For each site number i from 1 to leftnumbersize it adds one
	 * row per occurrence of i in SitenumList, each of six cells made from the hour j, an empty
	 * string, i as text and the text "null". Rows therefore follow ascending site number, a
	 * repeated number gives repeated rows and a number below 1 gives none. Example: sites 4, 1, 2
	 * give rows for 1, 2 and 4, 18 cells in all.
	 */
	private List<List<ClassSiteXiangqing>> getViewItem1(int leftnumbersize,
			List<Integer> SitenumList) {
		// Plus one because the loop bound is exclusive, so i reaches leftnumbersize itself.
		int leftnumber = leftnumbersize + 1;
		List<List<ClassSiteXiangqing>> viewitemlist = new ArrayList<List<ClassSiteXiangqing>>();
		for (int i = 1; i < leftnumber; i++) {
			for (Integer s : SitenumList) {
				if (i == s) {
					List<ClassSiteXiangqing> sitelists = new ArrayList<ClassSiteXiangqing>();
					for (int j = 0; j < 6; j++) {

						// Both values are text, and DayChuLi compares the cells' getId and
						// getSitename with reser_time and num as exact strings.
						sitelists.add(new ClassSiteXiangqing("" + j, "", "" + i
								+ "", "null"));
					}
					viewitemlist.add(sitelists);
				}
			}
		}
		return viewitemlist;
	}

	/**
	 * Same as getViewItem1 for hours 6 to 11, the second page.
	 */
	private List<List<ClassSiteXiangqing>> getViewItem2(int leftnumbersize,
			List<Integer> SitenumList) {
		int leftnumber = leftnumbersize + 1;
		List<List<ClassSiteXiangqing>> viewitemlist = new ArrayList<List<ClassSiteXiangqing>>();
		for (int i = 1; i < leftnumber; i++) {
			for (Integer s : SitenumList) {
				if (s == i) {
					List<ClassSiteXiangqing> sitelists = new ArrayList<ClassSiteXiangqing>();
					for (int j = 6; j < 12; j++) {

						sitelists.add(new ClassSiteXiangqing("" + j, "", "" + i
								+ "", "null"));
					}
					viewitemlist.add(sitelists);
				}
			}
		}
		return viewitemlist;
	}

	/**
	 * Same as getViewItem1 for hours 12 to 17, the third page.
	 */
	private List<List<ClassSiteXiangqing>> getViewItem3(int leftnumbersize,
			List<Integer> SitenumList) {
		int leftnumber = leftnumbersize + 1;
		List<List<ClassSiteXiangqing>> viewitemlist = new ArrayList<List<ClassSiteXiangqing>>();
		for (int i = 1; i < leftnumber; i++) {
			for (Integer s : SitenumList) {
				if (s == i) {
					List<ClassSiteXiangqing> sitelists = new ArrayList<ClassSiteXiangqing>();
					for (int j = 12; j < 18; j++) {

						sitelists.add(new ClassSiteXiangqing("" + j, "", "" + i
								+ "", "null"));
					}
					viewitemlist.add(sitelists);
				}
			}
		}
		return viewitemlist;
	}

	/**
	 * Same as getViewItem1 for hours 18 to 23, the fourth page.
	 */
	private List<List<ClassSiteXiangqing>> getViewItem4(int leftnumbersize,
			List<Integer> SitenumList) {
		int leftnumber = leftnumbersize + 1;
		List<List<ClassSiteXiangqing>> viewitemlist = new ArrayList<List<ClassSiteXiangqing>>();
		for (int i = 1; i < leftnumber; i++) {
			for (Integer s : SitenumList) {
				if (s == i) {
					List<ClassSiteXiangqing> sitelists = new ArrayList<ClassSiteXiangqing>();
					for (int j = 18; j < 24; j++) {
						sitelists.add(new ClassSiteXiangqing("" + j, "", "" + i
								+ "", "null"));
					}
					viewitemlist.add(sitelists);
				}
			}
		}
		return viewitemlist;
	}

	/**
	 * Keeps the four tab buttons in step with swipes: the current page's tab is checked, red with
	 * white text, and the others are light gray with black text. With four pages, the index is
	 * always 0 to 3.
	 */
	class MyPageListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int position) {
			// Stores the page, then checks and paints the matching tab; checking a tab also runs
			// onCheckedChanged, which applies the same colors.
			index = position;
			if (index == 0) {
				mDayLingcheng.setChecked(true);
				mDayLingcheng.setBackgroundResource(R.color.red);
				mDayShangwu.setBackgroundResource(R.color.light_gray_line);
				mDayXiawu.setBackgroundResource(R.color.light_gray_line);
				mDayWanshang.setBackgroundResource(R.color.light_gray_line);
				mDayLingcheng.setTextColor(getResources().getColor(
						R.color.white));
				mDayShangwu.setTextColor(getResources().getColor(R.color.black));
				mDayXiawu.setTextColor(getResources().getColor(R.color.black));
				mDayWanshang.setTextColor(getResources().getColor(R.color.black));
			} else if (index == 1) {
				mDayShangwu.setChecked(true);
				mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
				mDayShangwu.setBackgroundResource(R.color.red);
				mDayXiawu.setBackgroundResource(R.color.light_gray_line);
				mDayWanshang.setBackgroundResource(R.color.light_gray_line);
				mDayLingcheng.setTextColor(getResources()
						.getColor(R.color.black));
				mDayShangwu.setTextColor(getResources().getColor(R.color.white));
				mDayXiawu.setTextColor(getResources().getColor(R.color.black));
				mDayWanshang.setTextColor(getResources().getColor(R.color.black));
			} else if (index == 2) {
				mDayXiawu.setChecked(true);
				mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
				mDayShangwu.setBackgroundResource(R.color.light_gray_line);
				mDayXiawu.setBackgroundResource(R.color.red);
				mDayWanshang.setBackgroundResource(R.color.light_gray_line);
				mDayLingcheng.setTextColor(getResources()
						.getColor(R.color.black));
				mDayShangwu.setTextColor(getResources()
						.getColor(R.color.black));
				mDayXiawu.setTextColor(getResources().getColor(R.color.white));
				mDayWanshang.setTextColor(getResources().getColor(R.color.black));
			} else if (index == 3) {
				mDayWanshang.setChecked(true);
				mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
				mDayShangwu.setBackgroundResource(R.color.light_gray_line);
				mDayXiawu.setBackgroundResource(R.color.light_gray_line);
				mDayWanshang.setBackgroundResource(R.color.red);
				mDayLingcheng.setTextColor(getResources()
						.getColor(R.color.black));
				mDayShangwu.setTextColor(getResources()
						.getColor(R.color.black));
				mDayXiawu.setTextColor(getResources().getColor(R.color.black));
				mDayWanshang.setTextColor(getResources()
						.getColor(R.color.white));
			} else {
				Toast.makeText(getActivity(), "数组越界", Toast.LENGTH_LONG).show();
			}

		}

	}

	/**
	 * Date strip: one chip per entry of the reply's dates, showing the date and "剩余" followed by
	 * its count.
	 */
	private class MydatesAdapter extends BaseAdapter {
		private List<Dates> dateslist;

		public MydatesAdapter(List<Dates> dateslist) {
			this.dateslist = dateslist;
		}

		@Override
		public int getCount() {
			return dateslist.size();
		}

		@Override
		public Object getItem(int position) {
			return dateslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.look_site_reserve_date_item, null);
			TextView item_dates = (TextView) view
					.findViewById(R.id.item_dates);
			TextView item_dates_count = (TextView) view
					.findViewById(R.id.item_dates_count);
			Dates dates = dateslist.get(position);
			item_dates.setText(dates.getReserve_date());
			item_dates_count.setText("剩余" + dates.getCount());
			LinearLayout llo_bg = (LinearLayout) view
					.findViewById(R.id.llo_bg);
			// The chip equal to venuetime gets the gray rectangle with white text and every other
			// chip light gray with black text.
			if (venuetime.equals(dates.getReserve_date())) {
				llo_bg.setBackgroundResource(R.drawable.site_rect_gray);
				item_dates.setTextColor(getResources().getColor(R.color.white));
				item_dates_count.setTextColor(getResources().getColor(
						R.color.white));
			} else {
				llo_bg.setBackgroundResource(R.color.light_gray_line);
				item_dates.setTextColor(getResources().getColor(R.color.black));
				item_dates_count.setTextColor(getResources().getColor(
						R.color.black));
			}
			return view;
		}
	}

	/**
	 * View holder for one site row: the GridView of its six hour cells.
	 */
	class Siteholder1 {
		GridView site_gridview;
	}

	/**
	 * View holder for one hour cell; of its three text views only ItemMoney stays visible.
	 */
	class Siteholder2 {
		TextView ItemID;
		TextView ChangguanNumber;
		TextView ItemMoney;
	}

	/**
	 * Left column: one view per site showing the ClassLeftTitle name, in server order.
	 */
	private class MyTiaomuAdapter extends BaseAdapter {
		private List<ClassLeftTitle> lefttitles;

		public MyTiaomuAdapter(List<ClassLeftTitle> lefttitles) {
			this.lefttitles = lefttitles;
		}

		@Override
		public int getCount() {
			return lefttitles.size();
		}

		@Override
		public Object getItem(int position) {
			return lefttitles.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.my_left_tiaomu, null);
			TextView tv_changguan_number = (TextView) view
					.findViewById(R.id.tv_changguan_number);
			ClassLeftTitle liftTitle = lefttitles.get(position);
			tv_changguan_number.setText(liftTitle.getName());
			return view;

		}
	}

	/**
	 * Draws the six cells of one site row and, while doing so, sets an unpicked priced cell's type
	 * to "1", the state the row's click listener treats as pickable.
	 */
	private class MyItemGridView extends BaseAdapter {
		private List<ClassSiteXiangqing> sitexiangqings;

		public MyItemGridView(List<ClassSiteXiangqing> sitexiangqings) {
			this.sitexiangqings = sitexiangqings;
		}

		@Override
		public int getCount() {
			return sitexiangqings.size();
		}

		@Override
		public Object getItem(int position) {
			return sitexiangqings.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Siteholder2 siteholder2;
			// Inflates and looks up the three text views only when no recycled view is passed in;
			// otherwise the holder comes from the tag.
			if (convertView == null) {
				siteholder2 = new Siteholder2();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.gridview_item, null);
				siteholder2.ItemID = (TextView) convertView
						.findViewById(R.id.item_id);
				siteholder2.ItemMoney = (TextView) convertView
						.findViewById(R.id.item_money);
				siteholder2.ChangguanNumber = (TextView) convertView
						.findViewById(R.id.item_changguan_numer);

				convertView.setTag(siteholder2);
			} else {
				siteholder2 = (Siteholder2) convertView.getTag();
			}

			ClassSiteXiangqing xiangqing = sitexiangqings.get(position);
			// The id and site number are bound but hidden; only the price shows.
			siteholder2.ItemID.setVisibility(View.GONE);
			siteholder2.ChangguanNumber.setVisibility(View.GONE);
			siteholder2.ItemID.setText(xiangqing.getId());
			String money = xiangqing.getMoney();
			// An empty money marks a cell with no slot from the server.
			if (!money.equals("")) {
				// Same trimming for display, so "80.00" shows as ￥80 and "12.50" as ￥12.5. Prices
				// without a point are shown as they are.
				if (money.indexOf(".") > 0) {
					money = money.replaceAll("0+?$", "");
					money = money.replaceAll("[.]$", "");
				}
				siteholder2.ItemMoney.setText("￥" + money);
				siteholder2.ItemMoney.setTextColor(getResources().getColor(
						R.color.red));
			} else {
				siteholder2.ItemMoney.setText("");
			}
			siteholder2.ChangguanNumber.setText(xiangqing.getSitename());
			LinearLayout linitem = (LinearLayout) convertView
					.findViewById(R.id.linitem);
			// Background from state: no price gives the gray outline, type "2" gives the filled
			// red, and any other priced cell is set to "1" and gets the red outline.
			if (xiangqing.getMoney().equals("")) {
				linitem.setBackgroundResource(R.drawable.site_rect_linegray_gray);
			} else {
				linitem.setBackgroundResource(R.drawable.site_rect_linered_gray);
				if (xiangqing.getType().equals("2")) {
					linitem.setBackgroundResource(R.drawable.site_rect_red_gray);
				} else {
					// Cells are built with type "null", so drawing is where a priced cell first
					// becomes "1", the pickable state.
					xiangqing.setType("1");
					linitem.setBackgroundResource(R.drawable.site_rect_linered_gray);
				}
			}
			return convertView;
		}
	}

	/**
	 * One row per site of a period page, each row a GridView over a MyItemGridView; each row's
	 * click listener toggles picks and refreshes the totals and the bottom strip.
	 */
	private class MysiteAdapter extends BaseAdapter {
		private List<List<ClassSiteXiangqing>> viewItems;

		public MysiteAdapter(List<List<ClassSiteXiangqing>> viewItems) {
			this.viewItems = viewItems;
		}

		@Override
		public int getCount() {
			return viewItems.size();
		}

		@Override
		public Object getItem(int position) {
			return viewItems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@SuppressLint("ShowToast")
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			Siteholder1 siteholder1;
			if (convertView == null) {
				siteholder1 = new Siteholder1();
				convertView = getActivity().getLayoutInflater().inflate(
						R.layout.my_site_gridview, null);
				siteholder1.site_gridview = (GridView) convertView
						.findViewById(R.id.site_gridview);
				convertView.setTag(siteholder1);
			} else {
				siteholder1 = (Siteholder1) convertView.getTag();
			}
			List<ClassSiteXiangqing> list = viewItems.get(position);
			MyItemGridView itemadapter = new MyItemGridView(list);
			// A new cell adapter and click listener are set on every bind, so a recycled row never
			// keeps the previous site's cells.
			siteholder1.site_gridview.setAdapter(itemadapter);
			siteholder1.site_gridview
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> adapterView,
								final View itemView, int itemPosition, long id) {

							// position is the row this listener was made for, itemPosition the
							// hour cell within that row.
							final List<ClassSiteXiangqing> list = viewItems
									.get(position);
							final ClassSiteXiangqing xiangqing = list
									.get(itemPosition);
							// Type "1" with a price means pickable: the cell turns filled red, is
							// marked "2", and the totals are recounted from every picked cell on
							// all four pages, this one included.
							if (xiangqing.getType().equals("1")
									&& !xiangqing.getMoney().equals("")) {
								itemView.setBackgroundResource(R.drawable.site_rect_red_gray);
								TextView item_money = (TextView) itemView
										.findViewById(R.id.item_money);
								item_money
										.setTextColor(getResources().getColor(
												R.color.white));

								xiangqing.setType("2");
								List<ClassBottom> sumBottom = getSumBottom();
								// Prices are summed as BigDecimal so decimal amounts add exactly.
								List<BigDecimal> prices = new ArrayList<BigDecimal>();
								for (ClassBottom c : sumBottom) {
									String price = c.getPrice();
									// A price with a decimal point loses its trailing zeros and
									// then a trailing dot, so "80.00" becomes "80." and then "80",
									// and "12.50" becomes "12.5". A price without a point is
									// parsed unchanged.
									if (price.indexOf(".") > 0) {
										price = price
												.replaceAll("0+?$", "");// 去掉多余的0
										price = price.replaceAll("[.]$", "");
										// 如最后一位是.则去掉
									}
									prices.add(new BigDecimal(price));
								}
								BigDecimal sumMoney = BigDecimal.ZERO;
								for (int i = 0; i < prices.size(); i++) {
									sumMoney = sumMoney.add(prices.get(i));
								}
								// Example: picks priced "80.00" and "12.50" sum to 92.5 and show
								// as "92.5"; for a sum of 100, toPlainString gives "100" where
								// stripTrailingZeros alone would print "1E+2". With no picks the
								// text is "0".
								tv_total_money.setText(sumMoney.stripTrailingZeros().toPlainString());
								// The count is the number of picked cells across all pages.
								tv_total_number.setText("" + prices.size());

								// 设置底部编辑gridview

								MyAdapterBottom adapter = new MyAdapterBottom(
										sumBottom);
								// A new adapter is set each time so the strip shows the fresh list
								// from getSumBottom.
								bottomGridview.setAdapter(adapter);
								adapter.notifyDataSetChanged();
							} else if (!xiangqing.getMoney().equals("")) {
								itemView.setBackgroundResource(R.drawable.site_rect_linered_gray);
								// 取消选择
								xiangqing.setType("1");
								TextView item_money = (TextView) itemView
										.findViewById(R.id.item_money);
								item_money
										.setTextColor(getResources().getColor(
												R.color.red));
								// 更新底部已选列表
								List<ClassBottom> sumBottoms = getSumBottom();
								List<BigDecimal> prices = new ArrayList<BigDecimal>();
								for (ClassBottom c : sumBottoms) {
									String price = c.getPrice();
									if (price.indexOf(".") > 0) {
										price = price
												.replaceAll("0+?$", "");// 去掉多余的0
										price = price.replaceAll("[.]$", "");
										// 如最后一位是.则去掉
									}
									prices.add(new BigDecimal(price));
								}
								BigDecimal sumMoney = BigDecimal.ZERO;
								for (int i = 0; i < prices.size(); i++) {
									sumMoney = sumMoney.add(prices.get(i));
								}
								MyAdapterBottom adapter = new MyAdapterBottom(
										sumBottoms);
								bottomGridview.setAdapter(adapter);
								adapter.notifyDataSetChanged();
								tv_total_money.setText(sumMoney.stripTrailingZeros().toPlainString());
								// Same number as prices.size(), one entry per picked cell.
								tv_total_number.setText("" + sumBottoms.size());
							} else {
								// A cell without a price is never picked; only its gray outline is
								// redrawn.
								itemView.setBackgroundResource(R.drawable.site_rect_linegray_gray);
							}
						}

					});
			return convertView;
		}
	}

	/**
	 * Bottom strip: each picked cell as its site number plus "号场" in red above its time slot text.
	 */
	private class MyAdapterBottom extends BaseAdapter {
		private List<ClassBottom> classbottomlists;

		private MyAdapterBottom(List<ClassBottom> classbottomlists) {
			this.classbottomlists = classbottomlists;
		}

		@Override
		public int getCount() {
			return classbottomlists.size();
		}

		@Override
		public Object getItem(int position) {
			return classbottomlists.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.look_site_reserve_date_item2, null);
			TextView item_dates = (TextView) view
					.findViewById(R.id.item_dates);
			TextView item_dates_count = (TextView) view
					.findViewById(R.id.item_dates_count);
			ClassBottom bottom = classbottomlists.get(position);
			item_dates.setText(bottom.getSiteNumber() + "号场");
			item_dates.setTextColor(Color.RED);
			item_dates_count.setText(bottom.getShijianduan());

			return view;
		}
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Tab taps move the pager to the tab's period and repaint all four tabs so only the chosen
		// one is red with white text. A page change also fires MyPageListener, which checks and
		// paints the same tab.
		switch (group.getId()) {
		// 上面表头RadioGroup点击事件
		case R.id.daylist_radiogroup_menu:
			switch (checkedId) {

			case R.id.daylist_menu1:
				viewPager.setCurrentItem(0);

				mDayLingcheng.setBackgroundResource(R.color.red);
				mDayShangwu.setBackgroundResource(R.color.light_gray_line);
				mDayXiawu.setBackgroundResource(R.color.light_gray_line);
				mDayWanshang.setBackgroundResource(R.color.light_gray_line);
				mDayLingcheng.setTextColor(getResources().getColor(
						R.color.white));
				mDayShangwu.setTextColor(getResources().getColor(R.color.black));
				mDayXiawu.setTextColor(getResources().getColor(R.color.black));
				mDayWanshang.setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.daylist_menu2:
				viewPager.setCurrentItem(1);

				mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
				mDayShangwu.setBackgroundResource(R.color.red);
				mDayXiawu.setBackgroundResource(R.color.light_gray_line);
				mDayWanshang.setBackgroundResource(R.color.light_gray_line);
				mDayLingcheng.setTextColor(getResources()
						.getColor(R.color.black));
				mDayShangwu.setTextColor(getResources().getColor(R.color.white));
				mDayXiawu.setTextColor(getResources().getColor(R.color.black));
				mDayWanshang.setTextColor(getResources().getColor(R.color.black));
				break;

			case R.id.daylist_menu3:
				viewPager.setCurrentItem(2);
				mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
				mDayShangwu.setBackgroundResource(R.color.light_gray_line);
				mDayXiawu.setBackgroundResource(R.color.red);
				mDayWanshang.setBackgroundResource(R.color.light_gray_line);
				mDayLingcheng
						.setTextColor(getResources().getColor(R.color.black));
				mDayShangwu
						.setTextColor(getResources().getColor(R.color.black));
				mDayXiawu.setTextColor(getResources().getColor(R.color.white));
				mDayWanshang.setTextColor(getResources().getColor(R.color.black));
				break;

			case R.id.daylist_menu4:
				viewPager.setCurrentItem(3);
				mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
				mDayShangwu.setBackgroundResource(R.color.light_gray_line);
				mDayXiawu.setBackgroundResource(R.color.light_gray_line);
				mDayWanshang.setBackgroundResource(R.color.red);
				mDayLingcheng
						.setTextColor(getResources().getColor(R.color.black));
				mDayShangwu
						.setTextColor(getResources().getColor(R.color.black));
				mDayXiawu.setTextColor(getResources().getColor(R.color.black));
				mDayWanshang.setTextColor(getResources().getColor(R.color.white));
				break;
			default:
				break;
			}
			break;

		default:
			break;
		}
	}

	/**
	 * 如果有数据，根据数据情况跳转到相应界面
	 * 
	 * @param leftnumbersize
	 */
	private void DayShow(int leftnumbersize) {

		// Only the first site with any reservation decides the page. For that site the earliest
		// non-empty period wins, and 10086 to 10089 select pages 0 to 3. A site with nothing sends
		// 10010, which UIhandler ignores, and the loop moves on. If the last site is empty as
		// well, 10090 reports that the day has no data. The count lists hold one entry per site
		// with a site_reserve, so they can be shorter than leftnumbersize; past their end a site
		// counts as empty.
		for (int j = 0; j < leftnumbersize; j++) {
			// j is a position in the count lists, not a site number: with sites 4, 1, 2 all
			// carrying site_reserve, j = 0 is site 4.
			List<BeforeDawn> listcountBeforeDawn = j < countBeforeDawn.size() ? countBeforeDawn.get(j) : null;
			List<Morning> listcountMorning = j < countMorning.size() ? countMorning.get(j) : null;
			List<Afternoon> listcountAfternoon = j < countAfternoon.size() ? countAfternoon.get(j) : null;
			List<Night> listcountNight = j < countNight.size() ? countNight.get(j) : null;
			if (listcountBeforeDawn != null && !listcountBeforeDawn.isEmpty()) {
				UIhandler.sendEmptyMessage(10086);
				break;
			} else if (listcountMorning != null && !listcountMorning.isEmpty()) {
				UIhandler.sendEmptyMessage(10087);
				break;
			} else if (listcountAfternoon != null && !listcountAfternoon.isEmpty()) {
				UIhandler.sendEmptyMessage(10088);
				break;
			} else if (listcountNight != null && !listcountNight.isEmpty()) {
				UIhandler.sendEmptyMessage(10089);
				break;
			} else if (j == leftnumbersize - 1) {
				UIhandler.sendEmptyMessage(10090);
				break;
			}
			UIhandler.sendEmptyMessage(10010);
		}
	}

	/**
	 * 子线程数据处理
	 */
	private void DayChuLi() {

		// Every reservation list is tried against every row of the page. A cell takes price, slot
		// text, date and id from an item whose num equals the cell's site name and whose
		// reser_time equals its id. An item whose reser_time lies outside the page's range fills
		// no cell, for example "3" on the morning page (6 to 11). When two items match one cell,
		// the later one wins. A site whose period list is null has nothing on that page.
		for (List<BeforeDawn> beforedawns : countBeforeDawn) {
			if (beforedawns == null) {
				continue;
			}
			// Example: an item with num "2" and reser_time "1" fills, on the hours 0 to 5 page,
			// the cell whose getId is "1" in the row whose getSitename is "2". Matching is exact,
			// so "01" would not match "1".
			for (List<ClassSiteXiangqing> siteRow : dayList.get(0)) {
				for (BeforeDawn beforeDawnItem : beforedawns) {
					String siteNum = beforeDawnItem.getNum();
					String reser_time = beforeDawnItem.getReser_time();
					for (ClassSiteXiangqing siteCell : siteRow) {
						String id = siteCell.getId();
						String sitename = siteCell.getSitename();
						// Prints each comparison to standard output, one line per item and cell
						// pair.
						System.out.println("上午X轴：" + siteNum + "Y轴:"
								+ reser_time + "++++" + "x轴：" + id + "y轴"
								+ sitename);
						// num and reser_time must be non-null, since equals is called on them.
						if (siteNum.equals(sitename)
								&& reser_time.equals(id)) {
							// The four values copied here are what getSumBottom turns into a
							// ClassBottom and what onClick sends as the order detail and
							// reserveId.
							siteCell.setMoney(beforeDawnItem.getPrice());
							siteCell.setShijianduan(beforeDawnItem
									.getTime_solt());
							siteCell.setReserve_date(beforeDawnItem.getReserve_date());
							siteCell.setChangciID(beforeDawnItem.getId());
						}
					}
				}
			}
		}
		// The worker thread assigns all four count lists before calling this, so the null check
		// only ever skips work; an empty list simply fills nothing.
		if (countMorning != null && !countMorning.isEmpty()) {
			for (List<Morning> mornings : countMorning) {
				if (mornings == null) {
					continue;
				}
				// dayList.get(1) is the hours 6 to 11 page; the blocks below use index 2 for 12 to
				// 17 and index 3 for 18 to 23.
				for (List<ClassSiteXiangqing> siteRow : dayList.get(1)) {
					for (Morning m : mornings) {
						String siteNum = m.getNum();
						String reser_time = m.getReser_time();
						for (ClassSiteXiangqing siteCell : siteRow) {
							String id = siteCell.getId();
							String sitename = siteCell.getSitename();
							System.out.println("上午X轴：" + siteNum + "Y轴:"
									+ reser_time + "++++" + "x轴：" + id
									+ "y轴" + sitename);
							if (siteNum.equals(sitename)
									&& reser_time.equals(id)) {
								siteCell.setMoney(m.getPrice());
								siteCell.setShijianduan(m.getTime_solt());
								siteCell.setReserve_date(m.getReserve_date());
								siteCell.setChangciID(m.getId());
							}
						}
					}
				}
			}
		}
		if (countAfternoon != null && !countAfternoon.isEmpty()) {

			for (List<Afternoon> afters : countAfternoon) {
				if (afters == null) {
					continue;
				}
				for (List<ClassSiteXiangqing> siteRow : dayList.get(2)) {
					for (Afternoon m : afters) {
						String siteNum = m.getNum();
						String reser_time = m.getReser_time();
						for (ClassSiteXiangqing siteCell : siteRow) {
							String id = siteCell.getId();
							String sitename = siteCell.getSitename();
							System.out.println("下午X轴：" + siteNum + "Y轴:"
									+ reser_time + "++++" + "x轴：" + id
									+ "y轴" + sitename);
							if (siteNum.equals(sitename)
									&& reser_time.equals(id)) {
								siteCell.setMoney(m.getPrice());
								siteCell.setShijianduan(m.getTime_solt());
								siteCell.setReserve_date(m.getReserve_date());
								siteCell.setChangciID(m.getId());
							}
						}
					}
				}
			}
		}
		if (countNight != null && !countNight.isEmpty()) {
			for (List<Night> afters : countNight) {
				if (afters == null) {
					continue;
				}
				for (List<ClassSiteXiangqing> siteRow : dayList.get(3)) {
					for (Night m : afters) {
						String siteNum = m.getNum();
						String reser_time = m.getReser_time();
						for (ClassSiteXiangqing siteCell : siteRow) {
							String id = siteCell.getId();
							String sitename = siteCell.getSitename();
							System.out.println("晚上X轴：" + siteNum + "Y轴:"
									+ reser_time + "++++" + "x轴：" + id
									+ "y轴" + sitename);
							if (siteNum.equals(sitename)
									&& reser_time.equals(id)) {
								siteCell.setMoney(m.getPrice());
								siteCell.setShijianduan(m.getTime_solt());
								siteCell.setReserve_date(m.getReserve_date());
								siteCell.setChangciID(m.getId());
							}
						}
					}
				}
			}
		}

	}

	/**
	 * 获取已选择数据
	 * 
	 * @return
	 */
	private List<ClassBottom> getSumBottom() {
		List<ClassBottom> classbottomlist = new ArrayList<ClassBottom>();
		// Walks pages in period order, then rows by site number, then cells by hour, so picks come
		// out in that order in the bottom strip and the order strings. With dayList empty, as
		// right after a date tap, the result is empty.
		for (List<List<ClassSiteXiangqing>> dayPage : dayList) {
			for (List<ClassSiteXiangqing> siteRow : dayPage) {
				for (ClassSiteXiangqing siteCell : siteRow) {
					// Only "2" counts; "1" and the initial "null" do not, and getType must be
					// non-null.
					if (siteCell.getType().equals("2")) {
						String shijianduan = siteCell.getShijianduan();
						String sitename = siteCell.getSitename();
						String reserve_date = siteCell.getReserve_date();
						String money = siteCell.getMoney();
						String changciID = siteCell.getChangciID();
						
						// Built from the cell's site name, slot text, date, money and slot id, the
						// values DayChuLi copied in.
						classbottomlist.add(new ClassBottom(sitename,
								shijianduan, reserve_date, money, changciID));
					}
				}

			}
		}
		return classbottomlist;
	}

	/**
	 * Applies DayShow's result on the looper thread: 10086 to 10089 open pages 0 to 3 with the
	 * matching tab painted and stop loading, 10090 stops loading and shows that the day has no
	 * data, and any other code, such as 10010, is ignored.
	 */
	private Handler UIhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 10086:
				viewPager.setCurrentItem(0);
				mDayLingcheng.setChecked(true);
				mDayLingcheng.setBackgroundResource(R.color.red);
				mDayShangwu.setBackgroundResource(R.color.light_gray_line);
				mDayXiawu.setBackgroundResource(R.color.light_gray_line);
				mDayWanshang.setBackgroundResource(R.color.light_gray_line);
				mDayLingcheng.setTextColor(getResources().getColor(R.color.white));
				mDayShangwu.setTextColor(getResources().getColor(R.color.black));
				mDayXiawu.setTextColor(getResources().getColor(R.color.black));
				mDayWanshang.setTextColor(getResources().getColor(R.color.black));
				stopLoading();
				break;
			case 10087:
				viewPager.setCurrentItem(1);
				mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
				mDayShangwu.setBackgroundResource(R.color.red);
				mDayXiawu.setBackgroundResource(R.color.light_gray_line);
				mDayWanshang.setBackgroundResource(R.color.light_gray_line);
				mDayLingcheng.setTextColor(getResources().getColor(R.color.black));
				mDayShangwu.setTextColor(getResources().getColor(R.color.white));
				mDayXiawu.setTextColor(getResources().getColor(R.color.black));
				mDayWanshang.setTextColor(getResources().getColor(R.color.black));
				stopLoading();
				break;
			case 10088:
				viewPager.setCurrentItem(2);
				mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
				mDayShangwu.setBackgroundResource(R.color.light_gray_line);
				mDayXiawu.setBackgroundResource(R.color.red);
				mDayWanshang.setBackgroundResource(R.color.light_gray_line);
				mDayLingcheng.setTextColor(getResources().getColor(R.color.black));
				mDayShangwu.setTextColor(getResources().getColor(R.color.black));
				mDayXiawu.setTextColor(getResources().getColor(R.color.white));
				mDayWanshang.setTextColor(getResources().getColor(R.color.black));
				stopLoading();
				break;
			case 10089:
				viewPager.setCurrentItem(3);
				mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
				mDayShangwu.setBackgroundResource(R.color.light_gray_line);
				mDayXiawu.setBackgroundResource(R.color.light_gray_line);
				mDayWanshang.setBackgroundResource(R.color.red);
				mDayLingcheng.setTextColor(getResources().getColor(R.color.black));
				mDayShangwu.setTextColor(getResources().getColor(R.color.black));
				mDayXiawu.setTextColor(getResources().getColor(R.color.black));
				mDayWanshang.setTextColor(getResources().getColor(R.color.white));
				stopLoading();
				break;
			case 10090:
				stopLoading();
				Toast.makeText(getActivity(), "当天没有数据", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Receives the built dayList from the worker thread and binds one MysiteAdapter per page, in
	 * page order; only after that does DayShow choose the opening page.
	 */
	private Handler adapterHandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 11111:

				// The local name hides the field, but msg.obj is the field's list itself.
				final List<List<List<ClassSiteXiangqing>>> dayList = (List<List<List<ClassSiteXiangqing>>>) msg.obj;
				MysiteAdapter adapter = new MysiteAdapter(dayList.get(0));
				sitelv1.setAdapter(adapter);
				MysiteAdapter adapter2 = new MysiteAdapter(dayList.get(1));
				sitelv2.setAdapter(adapter2);
				MysiteAdapter adapter3 = new MysiteAdapter(dayList.get(2));
				sitelv3.setAdapter(adapter3);
				MysiteAdapter adapter4 = new MysiteAdapter(dayList.get(3));
				sitelv4.setAdapter(adapter4);
				// leftnumbersize here is the field bianliSiteData set for this load.
				DayShow(leftnumbersize);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.bt_site_order:
			// Picks are read fresh from dayList, not from the bottom strip's adapter.
			List<ClassBottom> sumBottoms = getSumBottom();

			int Sitesize = sumBottoms.size();

			// Accepts one to five picks; zero asks the user to choose a site, and six or more
			// warns not to exceed five.
			if (sumBottoms.isEmpty() || Sitesize > 5) {
				if (Sitesize == 0) {
					Toast.makeText(getActivity(), "请选择场地", Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(getActivity(), "请勿超过5个场地！！！", Toast.LENGTH_LONG).show();
				}
			} else {
				// Three parallel lists, one element per pick, in getSumBottom's order.
				List<String> siteids = new ArrayList<String>();
				List<String> sitedetails = new ArrayList<String>();
				List<String> orderchangciid =new ArrayList<String>();
				for (ClassBottom bootom : sumBottoms) {
					String reserve_date = bootom.getReserve_date();
					String shijianduan = bootom.getShijianduan();
					String siteNumber = bootom.getSiteNumber();
					String price = bootom.getPrice();
					String changciid = bootom.getChangciid();
					// Each pick becomes reserve date, time slot, site number with "号场" and price
					// with "元", joined by "*"; the detail strings are then joined by "|".
					String orderDetail = reserve_date + "*" + shijianduan + "*"
							+ siteNumber + "号场" + "*" + price + "元";
					sitedetails.add(orderDetail);
					siteids.add(siteNumber);
					orderchangciid.add(changciid);
				}
				String orderDetailString = listToString(sitedetails);
				String siteidstring = listToString(siteids);
				String reserveId= listToString(orderchangciid);
				String site_name = getArguments().getString("name");
				String site_address = getArguments().getString("address");
				String site_type = getArguments().getString("type");
				String venue_url = getArguments().getString("venue_url");
				Bundle bundle = new Bundle();
				// Example: picks on sites 3 and 5 give siteId "3|5", and reserveId joins their
				// slot ids the same way.
				bundle.putString("siteId", siteidstring);
				bundle.putString("siteDate", venuetime);
				// orderPrice is the total's text as shown, so it equals the last recount, for
				// example "92.5".
				bundle.putString("orderPrice", tv_total_money.getText().toString());
				bundle.putString("orderDetail", orderDetailString);
				bundle.putString("reserveId", reserveId);
				bundle.putString("site_name", site_name);
				bundle.putString("site_address", site_address);
				bundle.putString("site_type", site_type);
				bundle.putString("venue_url", venue_url);
				IntentUtils.forward(getActivity(), OrderSiteShowActivity.class, bundle,Config.Site_requestCode);
			}
			break;

		default:
			break;
		}

	}

	/**
	 * 将List<String> 转换为|分割的字符串
	 * @param stringList
	 * @return
	 */
	public static String listToString(List<String> stringList) {
		// Returns null for a null list and "" for an empty one; ["3", "5"] gives "3|5", since
		// notFirst puts the separator before every element but the first.
		if (stringList != null) {
			StringBuilder result = new StringBuilder();
			boolean notFirst = false;
			for (String string : stringList) {
				if (notFirst) {
					result.append("|");
				} else {
					notFirst = true;
				}
				result.append(string);
			}
			return result.toString();
		} else {
			return null;
		}
	}
	@Override
	public void onResume() {
		// The page name matches the one passed to onPageEnd in onPause, so both calls refer to the
		// same page.
		super.onResume();
		// 统计场地的游览次数
		MobclickAgent.onPageStart("MainScreen");
	}


	@Override
	public void onPause() {
		super.onPause();
		// 统计场地的游览时长
		MobclickAgent.onPageEnd("MainScreen");
		
	}
}
