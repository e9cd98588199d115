/*
 * Runs the app's home screen: a paged venue list with pull-to-refresh and load-more, four dropdown
 * filters (area, tag, type and price sort), a slide-out menu, and a header that shows the
 * signed-in user and uploads a new avatar. Every filter pick stores an id in a string field and
 * reloads page 1 through getListdata, which either replaces or extends mSitelistItems, the list
 * mMainlistAdapter reads. Filter lists and upload results both reach the screen through UIhandler:
 * HTTP callbacks post codes 200–202 with a list, and the upload thread posts 10086 or 10087. The
 * avatar flow goes pick dialog, then onActivityResult for request codes 1 or 2, then a crop, then
 * request code 3, and ends in a background multipart POST.
 */
package com.velbedex.wadesport.app.ui.home;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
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
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.llc.xlistview.XListView;
import com.llc.xlistview.XListView.IXListViewListener;
import com.loopj.android.http.RequestParams;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.BaseFragmentActivity;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.AreaBean;
import com.velbedex.wadesport.app.model.BallTypeBean;
import com.velbedex.wadesport.app.model.PageVenue;
import com.velbedex.wadesport.app.model.Tags;
import com.velbedex.wadesport.app.model.TextUser;
import com.velbedex.wadesport.app.model.Venue;
import com.velbedex.wadesport.app.ui.login.LoginActivity;
import com.velbedex.wadesport.app.ui.looksite.SiteDetailsActivity;
import com.velbedex.wadesport.app.ui.user.SheQuCameraUtil;
import com.velbedex.wadesport.app.ui.user.UserHomeActivity;
import com.velbedex.wadesport.app.ui.widget.roundedimageview.RoundImageView;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.app.util.ViewUtils;
import com.velbedex.wadesport.core.config.Config;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the toolbar and filter bars, its own item listener for the
 * venue list, and its own XListView listener for refresh and load-more.
 */
public class HomeMainActivity extends BaseFragmentActivity implements
		OnClickListener, OnItemClickListener, IXListViewListener {
	/**
	 * Binds each slide-menu row's "图标" and "功能" map entries to the row's image and text views.
	 */
	SimpleAdapter listItemAdapter = null;
	private SlideMenu slideMenu;
	private ListView mMenuList;
	/**
	 * The order of these rows matters, because the menu's item listener in onCreate branches on
	 * positions 0, 1 and 2.
	 */
	private ArrayList<HashMap<String, Object>> listItem = new ArrayList<HashMap<String, Object>>();
	private RoundImageView user_home_tp;
	private TextView tv_user_nick;
	/**
	 * Path that SheQuCameraUtil.saveBitmap returns in setPicToView; PostImageThread is started
	 * with it straight afterwards.
	 */
	private String filename;
	/**
	 * Timestamp used as the camera photo's file name. It is set before the pick dialog opens, kept
	 * across recreation by onSaveInstanceState, and read again in onActivityResult to rebuild the
	 * photo path.
	 */
	private String timeString;

	/**
	 * HTTP status of the most recent avatar upload reply, written on the upload thread and
	 * returned by submit_Data.
	 */
	private int responsecode = 0;
	/**
	 * Full URL for the avatar upload. That upload uses a raw Apache HttpClient, while the other
	 * requests pass a relative path to WSHttpUtils.
	 */
	String upLoadServerUri = Config.WEB_URL + "UploadImage/uploadAvatar";
	private TextView tv_Temporarily_no_Data;
	private LinearLayout llo_screening;
	private LinearLayout lly_area;

	private TextView tv_Screening;
	private TextView tv_Area;

	private TextView tv_Type;
	private LinearLayout llo_type;
	private LinearLayout llo_sorting;
	private TextView tv_Sorting;

	/**
	 * Backing list for mMainlistAdapter. A refresh replaces the reference and load-more appends to
	 * it. Because XListView adds a header row, list row n shows element n-1.
	 */
	ArrayList<Venue> mSitelistItems = new ArrayList<Venue>();
	/**
	 * Reads mSitelistItems through the field on every call, so when getListdata swaps the list,
	 * the next notifyDataSetChanged shows it.
	 */
	private BaseAdapter mMainlistAdapter = new BaseAdapter() {
		protected DisplayImageOptions mOptions;

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			mOptions = new DisplayImageOptions.Builder()
					.showImageOnLoading(R.drawable.backgroundcolor)
					.showImageForEmptyUri(R.drawable.backgroundcolor)
					.showImageOnFail(R.drawable.backgroundcolor)
					.cacheInMemory(true)
					.cacheOnDisc(true)
					.considerExifParams(false)
					.bitmapConfig(Bitmap.Config.RGB_565)
					.build();
			View cellView = null;
			// Reuses the recycled row when the list offers one, and only inflates site_item for a
			// new row.
			if (convertView == null) {
				cellView = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
						.inflate(R.layout.site_item, null);
			} else {
				cellView = convertView;
			}

			ImageView logoImageView = (ImageView) cellView
					.findViewById(R.id.imageview_logo);
			TextView nameTextView = (TextView) cellView
					.findViewById(R.id.textview_sitetitle);
			TextView addressTextView = (TextView) cellView
					.findViewById(R.id.textvie_tese);
			TextView priceTextView = (TextView) cellView
					.findViewById(R.id.textview_price);

			// getItem indexes mSitelistItems directly, so position must stay below the current
			// list size.
			Venue item = (Venue) this.getItem(position);

			nameTextView.setText(item.getName());
			addressTextView.setText(item.getAddress());
			// The yuan sign is prefixed to the price exactly as the server sends it.
			priceTextView.setText("￥" + item.getPrice());
			// A venue with a thumbnail URL loads it, with user_bg_default as the fallback image.
			if (item.getThumb() != null) {
				ViewUtils.displayImage(logoImageView, item.getThumb(),
						R.drawable.user_bg_default);
			} else {
				// an empty uri shows the default and stops a recycled row's earlier load
				ViewUtils.displayImage(logoImageView, null,
						R.drawable.user_bg_default);
			}

			return cellView;
		}

		@Override
		public long getItemId(int position) {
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
	};

	/**
	 * These dropdown windows are built lazily the first time each filter is opened, and the same
	 * window is reused after that.
	 */
	private PopupWindow popupWindow;
	private PopupWindow areapopupWindow;
	private PopupWindow tagpopupWindow;
	private PopupWindow balltypepopupWindow;

	/**
	 * Built on the main thread, so handleMessage runs on the UI thread. That lets both the HTTP
	 * callbacks and PostImageThread touch views indirectly by sending what-codes here.
	 */
	private Handler UIhandler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Adds an "全部" entry with an empty id in front of the server's areas. Choosing it
			// sends areaId "", the same value as the unfiltered start. For example, the server
			// returns [A, B], the menu shows [全部, A, B], and picking row 0 sets quyueID to "".
			case 200:
				ArrayList<AreaBean> areaBeanlist = (ArrayList<AreaBean>) msg.obj;
				AreaBean areaBean = new AreaBean();
				areaBean.setId("");
				areaBean.setName("全部");
				if (areaBeanlist != null) {
					areaBeanlist.add(0, areaBean);
				}
				// The synthetic entry was just added, so a non-null list is never empty here; the
				// toast only appears when the server's data was null.
				if (areaBeanlist != null && areaBeanlist.size() != 0) {
					AreashowPopupWindow(tv_Area, areaBeanlist);
				} else {
					Toast.makeText(HomeMainActivity.this, "网络连接出错", Toast.LENGTH_LONG).show();
				}
				break;
			// Same pattern for ball types: an empty-id "全部" entry goes in front, then the type
			// dropdown opens, or a toast shows when the data is null.
			case 201:
				ArrayList<BallTypeBean> balltypeBeanlist = (ArrayList<BallTypeBean>) msg.obj;
				BallTypeBean balltype = new BallTypeBean();
				balltype.setId("");
				balltype.setName("全部");
				if (balltypeBeanlist != null) {
					balltypeBeanlist.add(0, balltype);
				}
				if (balltypeBeanlist != null && balltypeBeanlist.size() != 0) {
					BallTypeshowPopupWindow(tv_Type, balltypeBeanlist);
				} else {
					Toast.makeText(HomeMainActivity.this, "网络连接出错", Toast.LENGTH_LONG).show();
				}
				break;
			// Same pattern for tags, which feed the screening dropdown.
			case 202:
				ArrayList<Tags> tagslist = (ArrayList<Tags>) msg.obj;
				Tags tags = new Tags();
				tags.setId("");
				tags.setName("全部");
				if (tagslist != null) {
					tagslist.add(0, tags);
				}
				if (tagslist != null && tagslist.size() != 0) {
					TagshowPopupWindow(tv_Screening, tagslist);
				} else {
					Toast.makeText(HomeMainActivity.this, "网络连接出错", Toast.LENGTH_LONG).show();
				}
				break;
			// Sent by the upload thread on HTTP 200. Fetching the profile again makes the header
			// pick up the new avatar URL.
			case 10086:
				getuserinfo();
				MsgUtils.show("更新图像成功");
				break;
			case 10087:
				MsgUtils.show("更新图像失败");
				break;
			}
		}
	};

	/**
	 * Sort labels loaded in onClick just before SortshowPopupWindow. They are only read when the
	 * sort window is built for the first time.
	 */
	String[] itemString = null;

	/**
	 * Current filter ids, where "" means no filter. Note the call order used everywhere:
	 * getListdata(shaixuanID as tagId, quyueID as areaId, typeID as type, paixuID as sort, …).
	 */
	String quyueID = "";
	String shaixuanID = "";
	String typeID = "";

	String paixuID = "";
	int pptype = 0;
	private XListView xListView = null;

	/**
	 * Format for the "last updated" label under the pull-to-refresh header, for example 03-07
	 * 14:05.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {
			// the camera may be open while this activity is recreated
			timeString = savedInstanceState.getString("timeString");
		}
		// The title and header views below must be found after the layout is set.
		setContentView(R.layout.home_activity_main);
		((TextView) findViewById(R.id.act_title)).setText("涉趣运动");
		user_home_tp = (RoundImageView) findViewById(R.id.user_home_tp);
		tv_user_nick = (TextView) findViewById(R.id.tv_user_nick);
		slideMenu = (SlideMenu) findViewById(R.id.slide_menu);
		ListView functiontable = (ListView) slideMenu
				.findViewById(R.id.functiontable);
		ImageView menuImg = (ImageView) findViewById(R.id.back);
		menuImg.setOnClickListener(this);

		// These keys have to match the from-array passed to the SimpleAdapter below, or the row
		// shows nothing.
		HashMap<String, Object> map1 = new HashMap<String, Object>();
		map1.put("图标", R.drawable.home_site);
		map1.put("功能", "找场地");
		listItem.add(map1);

		HashMap<String, Object> map2 = new HashMap<String, Object>();
		map2.put("图标", R.drawable.home_user);
		map2.put("功能", "个人中心");
		listItem.add(map2);

		HashMap<String, Object> map3 = new HashMap<String, Object>();
		map3.put("图标", R.drawable.user_log_out);
		map3.put("功能", "退出登录");
		listItem.add(map3);

		listItemAdapter = new SimpleAdapter(this, listItem,
				R.layout.home_list_groupnode, new String[] { "图标", "功能" },
				new int[] { R.id.home_groupnode_image, R.id.home_groupnode_text });

		functiontable.setAdapter(listItemAdapter);
		functiontable.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Row 0 closes the menu and reloads page 1, keeping whichever filters are active.
				if (position == 0) {
					slideMenu.closeMenu();
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
				} else if (position == 1) {
					// Row 1 opens the user's home page when signed in; otherwise it asks the user
					// to log in.
					if (Session.getKeyIslogin()) {
						Intent intent = new Intent(HomeMainActivity.this,
								UserHomeActivity.class);
						startActivity(intent);
					} else {
						showLoginDialog();
					}
				} else if (position == 2) {
					// Row 2 asks to confirm logout, and only when someone is signed in; otherwise
					// the tap does nothing.
					if (Session.getKeyIslogin()) {
						finishDialog();
					}
				}
			}

		});
		user_home_tp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (Session.getKeyIslogin()) {
					// The timestamp is made before the dialog so that, if the camera is chosen,
					// onActivityResult can find the file by this name.
					timeString = SheQuCameraUtil.getdatatime();
					SheQuCameraUtil.ShowPickDialog(HomeMainActivity.this,
							timeString);
				} else {
					showLoginDialog();
				}
			}
		});
		initView();
	}

	/**
	 * Wires the four filter bars to onClick, loads the first unfiltered page, and attaches the
	 * adapter and refresh listener to the venue list.
	 */
	private void initView() {
		lly_area = (LinearLayout) findViewById(R.id.llo_area);
		lly_area.setOnClickListener(this);
		tv_Area = (TextView) findViewById(R.id.tv_area);

		llo_screening = (LinearLayout) findViewById(R.id.llo_screening);
		tv_Screening = (TextView) findViewById(R.id.tv_screening);
		llo_screening.setOnClickListener(this);

		llo_type = (LinearLayout) findViewById(R.id.llo_type);
		tv_Type = (TextView) findViewById(R.id.tv_type);
		llo_type.setOnClickListener(this);


		llo_sorting = (LinearLayout) findViewById(R.id.llo_sorting);
		tv_Sorting = (TextView) findViewById(R.id.tv_sorting);
		llo_sorting.setOnClickListener(this);

		// All four ids are still "" here, so the first request is unfiltered, for page 1, and
		// replaces the list.
		getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);

		xListView = (XListView) findViewById(R.id.lv_site);
		xListView.setAdapter(mMainlistAdapter);
		xListView.setOnItemClickListener(this);
		// Load-more starts out enabled; every successful refresh in getListdata then turns it on
		// or off according to pageCount.
		xListView.setPullLoadEnable(true);
		xListView.setXListViewListener(this);

		tv_Temporarily_no_Data = (TextView) findViewById(R.id.tv_Temporarily_no_Data);

	}

	@Override
	protected void onResume() {
		super.onResume();
		// These analytics calls pair with onPageEnd and onPause in onPause, under the same page
		// name.
		MobclickAgent.onPageStart("SplashScreen");
		MobclickAgent.onResume(this);
		if (Session.getKeyIslogin()) {
			getuserinfo();
		} else {
			ViewUtils.displayImage(user_home_tp, "",
					R.drawable.user_bg_default);
			tv_user_nick.setText("name");
		}

	}

	@Override
	public void onClick(View v) {
		// A filter click starts a network fetch and sets the arrow to drop_down right away. The
		// popup itself opens only when UIhandler receives the list, and its dismiss listener sets
		// the arrow back to drop_up.
		switch (v.getId()) {
		case R.id.back:
			if (slideMenu.isMainScreenShowing()) {
				slideMenu.openMenu();
			} else {
				slideMenu.closeMenu();
			}
			break;
		case R.id.llo_area:
			getAreaList();
			tv_Area.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.shequ_drop_down),
					null);

			break;
		case R.id.llo_screening:
			getTagsList();
			tv_Screening.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.shequ_drop_down),
					null);
			break;

		case R.id.llo_type:
			getBallTypeList();
			tv_Type.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.shequ_drop_down),
					null);
			break;
		case R.id.llo_sorting:
			// The labels must be in itemString before SortshowPopupWindow runs, because that
			// method copies them when it builds the window.
			String[] SortingString = getResources().getStringArray(
					R.array.site_Sorting);
			itemString = SortingString;
			SortshowPopupWindow(tv_Sorting);

			tv_Sorting.setCompoundDrawablesWithIntrinsicBounds(null, null,
					getResources().getDrawable(R.drawable.shequ_drop_down),
					null);

			break;

		default:
			break;
		}
	}

	/**
	 * Marks the refresh header with the current wall-clock time.
	 */
	private void setLastUpdateTime() {
		xListView.setRefreshTime(formatDateTime(System.currentTimeMillis()));
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty label; the only caller passes the current time.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * Last page number requested. onLoadMore raises it before the request, a failed load-more
	 * lowers it again, and a successful refresh sets it back to 1.
	 */
	private int mPage = 1;

	/**
	 * Posts the filters and page number to Venue/geList. isRefresh true replaces the list and
	 * resets paging; false appends. Take pageCount 3 as an example: a refresh sets mPage to 1 and
	 * keeps load-more on; a load-more for page 2 appends; a load-more for page 3 appends and,
	 * because mPage now equals pageCount, turns load-more off.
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
						// The loading indicator shown here is closed in onFinish, which follows
						// both success and failure.
						showLoading();
					}

					public void onHttpSuccess(JsonResponseBean<PageVenue> result) {
						PageVenue pageVenue = result.getData();
						// pageCount comes from the server; 0 means no venues match and drives the
						// empty state below.
						int pageCount = pageVenue.getPageCount();
						if (isRefresh) {
							mSitelistItems = pageVenue.getVenue();
							mPage = 1;
							// Load-more stays enabled only when there is a page after page 1.
							if (pageCount > mPage) {
								xListView.setPullLoadEnable(true);
							} else {
								xListView.setPullLoadEnable(false);
							}
						} else {
							// Pages past pageCount are not appended.
							if (mPage <= pageCount) {
								mSitelistItems.addAll(result.getData()
										.getVenue());
							}

							if (mPage == pageCount) {
								xListView.setPullLoadEnable(false);
							}
						}
						mMainlistAdapter.notifyDataSetChanged();
						// The empty-state text is chosen by pageCount, not by list size, and it
						// hides the list entirely.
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
						// A failed load-more gives back the page onLoadMore raised.
						if (!isRefresh) {
							mPage--;
						}
						// Error code 2 carries a message from the server that is shown as is; any
						// other code gets the generic network-error toast. The other handlers here
						// follow the same rule.
						if (2 == errorCode) {
							MsgUtils.show(errorMsg);
						} else {
							MsgUtils.showNetworkError();
						}
					}

					// The anonymous TypeToken subclass keeps the full generic type, so the handler
					// can parse the JSON into JsonResponseBean<PageVenue>.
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// position 0 is the list header
		Venue site = mSitelistItems.get(position - 1);
		// Passes the venue's id and name to the details screen as bundle extras.
		Intent intent = new Intent(this, SiteDetailsActivity.class);
		Bundle bundle = new Bundle();
		bundle.putString("id", site.getId());
		bundle.putString("venue_name", site.getName());
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onRefresh() {
		refreshSiteList();
		onLoad();
	}

	/**
	 * Always asks for page 1 with the current filters, and in replace mode.
	 */
	private void refreshSiteList() {
		String pageString = String.valueOf(1);
		getListdata(shaixuanID, quyueID, typeID, paixuID, pageString, true);
	}

	@Override
	public void onLoadMore() {
		// The page number is raised before the request so that loadmoreSiteList sends the next
		// page; onHttpFailure takes it back if the request fails.
		mPage++;
		loadmoreSiteList();
		onLoad();
	}

	private void loadmoreSiteList() {
		String pageString = String.valueOf(mPage);
		getListdata(shaixuanID, quyueID, typeID, paixuID, pageString, false);
	}

	/**
	 * Stops both the header and footer indicators, whichever one is running, and stamps the
	 * refresh time.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		setLastUpdateTime();
	}


	/**
	 * Fetches the area list. It does not show the popup itself; it hands the list to UIhandler as
	 * what 200, and the handler adds the "全部" entry and opens the dropdown.
	 */
	private void getAreaList() {
		RequestParams params = new RequestParams();
		params.put("os", "android");
		WSHttpUtils.post("Area/getArea", params,
				new JsonHttpHandler<ArrayList<AreaBean>>() {

					public void onHttpSuccess(
							JsonResponseBean<ArrayList<AreaBean>> result) {
						ArrayList<AreaBean> areaBeanlist = result.getData();
						// The message object can be null when the response had no data; the
						// handler then shows a toast instead of the dropdown.
						UIhandler.sendMessage(UIhandler.obtainMessage(200,
								areaBeanlist));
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
	 * Fetches ball types and hands them to UIhandler as what 201.
	 */
	private void getBallTypeList() {
		RequestParams params = new RequestParams();
		params.put("os", "android");
		WSHttpUtils.post("type/getTypeList", params,
				new JsonHttpHandler<ArrayList<BallTypeBean>>() {

					public void onHttpSuccess(
							JsonResponseBean<ArrayList<BallTypeBean>> result) {
						ArrayList<BallTypeBean> balltypelist = result.getData();
						UIhandler.sendMessage(UIhandler.obtainMessage(201,
								balltypelist));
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
	 * Fetches tags with type=1 and hands them to UIhandler as what 202.
	 */
	private void getTagsList() {
		RequestParams params = new RequestParams();
		params.put("os", "android");
		params.put("type", "1");
		WSHttpUtils.post("Tag/getTag", params,
				new JsonHttpHandler<ArrayList<Tags>>() {

					public void onHttpSuccess(
							JsonResponseBean<ArrayList<Tags>> result) {
						ArrayList<Tags> tagslist = result.getData();
						UIhandler.sendMessage(UIhandler.obtainMessage(202,
								tagslist));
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
	 * Builds the area dropdown on the first call only, using that call's list. Later calls reuse
	 * the same window and adapter and ignore areaBeanlist.
	 */
	private void AreashowPopupWindow(View v,
			ArrayList<AreaBean> areaBeanlist) {
		if (areapopupWindow == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = mLayoutInflater.inflate(
					R.layout.popuplistwindow, null);
			ListView mAreaMenuList = (ListView) popupView
					.findViewById(R.id.lv_menu);
			mAreaMenuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			final AreaMenuAdapter menuAdapter = new AreaMenuAdapter(areaBeanlist);
			mAreaMenuList.setAdapter(menuAdapter);
			mAreaMenuList.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					AreaBean areaBean = (AreaBean) menuAdapter.getItem(position);
					tv_Area.setText(areaBean.getName());
					// Area and tag filters are exclusive: choosing an area clears the tag id and
					// resets its label, while the type and sort filters stay as they are.
					quyueID = areaBean.getId();
					menuAdapter.setCheckedIndex(position);
					menuAdapter.notifyDataSetChanged();
					shaixuanID = "";
					tv_Screening.setText("全部");
					// A new filter always reloads from page 1 in replace mode.
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					areapopupWindow.dismiss();
				}
			});

			// Spans the full width and is as tall as its list.
			areapopupWindow = new PopupWindow(popupView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			areapopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					tv_Area.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getResources().getDrawable(R.drawable.shequ_drop_up),
							null);
				}
			});

			// Focusable, outside-touchable and given a background, so a tap outside the window or
			// the back key closes it. Closing triggers the dismiss listener above, which restores
			// the arrow.
			areapopupWindow.setFocusable(true);
			areapopupWindow.setOutsideTouchable(true);
			areapopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		// The x offset of minus the anchor's width moves the window left of the anchor text view;
		// the window is as wide as the screen.
		areapopupWindow.showAsDropDown(v, -v.getWidth(), 0);

	}

	/**
	 * Built once, like the area dropdown. Choosing a type sets typeID alone and leaves the area
	 * and tag filters as they are.
	 */
	private void BallTypeshowPopupWindow(View v,
			ArrayList<BallTypeBean> balltypeBeanlist) {
		if (balltypepopupWindow == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = mLayoutInflater.inflate(
					R.layout.popuplistwindow, null);
			ListView mBallTypeMenuList = (ListView) popupView
					.findViewById(R.id.lv_menu);
			mBallTypeMenuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			final BallTypeMenuAdapter menuAdapter = new BallTypeMenuAdapter(
					balltypeBeanlist);
			mBallTypeMenuList.setAdapter(menuAdapter);
			mBallTypeMenuList.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					BallTypeBean ballTypeBean = (BallTypeBean) menuAdapter
							.getItem(position);
					tv_Type.setText(ballTypeBean.getName());
					menuAdapter.setCheckedIndex(position);
					menuAdapter.notifyDataSetChanged();

					typeID = ballTypeBean.getId();

					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);

					balltypepopupWindow.dismiss();
				}
			});

			balltypepopupWindow = new PopupWindow(popupView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			balltypepopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					tv_Type.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getResources().getDrawable(R.drawable.shequ_drop_up),
							null);
				}
			});

			balltypepopupWindow.setFocusable(true);
			balltypepopupWindow.setOutsideTouchable(true);
			balltypepopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		balltypepopupWindow.showAsDropDown(v, -v.getWidth(), 0);

	}

	/**
	 * Built once with the first tag list. Choosing a tag clears the area filter, the reverse of
	 * AreashowPopupWindow.
	 */
	private void TagshowPopupWindow(View v, ArrayList<Tags> tagslist) {
		if (tagpopupWindow == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = mLayoutInflater.inflate(
					R.layout.popuplistwindow, null);
			ListView mTagMenuList = (ListView) popupView
					.findViewById(R.id.lv_menu);
			mTagMenuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			final TagMenuAdapter menuAdapter = new TagMenuAdapter(tagslist);
			mTagMenuList.setAdapter(menuAdapter);
			mTagMenuList.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					Tags tags = (Tags) menuAdapter.getItem(position);
					tv_Screening.setText(tags.getName());
					menuAdapter.setCheckedIndex(position);
					menuAdapter.notifyDataSetChanged();
					quyueID = "";
					shaixuanID = tags.getId();
					tv_Area.setText("全部");
					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);
					tagpopupWindow.dismiss();
				}
			});

			tagpopupWindow = new PopupWindow(popupView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			tagpopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					tv_Screening.setCompoundDrawablesWithIntrinsicBounds(null,
							null,
							getResources()
									.getDrawable(R.drawable.shequ_drop_up),
							null);
				}
			});

			tagpopupWindow.setFocusable(true);
			tagpopupWindow.setOutsideTouchable(true);
			tagpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		tagpopupWindow.showAsDropDown(v, -v.getWidth(), 0);

	}

	
	private PopupWindow sortpopupWindow;

	/**
	 * Maps the chosen label to a sort value: "价格降序" gives "desc", "价格升序" gives "asc", and any
	 * other label gives "" with the bar showing "全部". For example, picking "价格升序" sends sort=asc
	 * on the reload of page 1.
	 */
	private void SortshowPopupWindow(View v) {
		if (sortpopupWindow == null) {
			LayoutInflater mLayoutInflater = (LayoutInflater) this
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View popupView = mLayoutInflater.inflate(
					R.layout.popuplistwindow, null);
			ListView mSortMenuList = (ListView) popupView
					.findViewById(R.id.lv_menu);
			mSortMenuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			ArrayList<String> sortItems = new ArrayList<String>();
			// Copies the labels from itemString, so itemString must be filled before the first
			// call.
			for (String item : itemString) {
				sortItems.add(item);
			}
			final SortMenuAdapter menuAdapter = new SortMenuAdapter(sortItems);
			mSortMenuList.setAdapter(menuAdapter);
			mSortMenuList.setOnItemClickListener(new OnItemClickListener() {
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String str = (String) menuAdapter.getItem(position);
					if (str.equals("价格降序")) {
						paixuID = "desc";
						tv_Sorting.setText("价格降序");
					} else if (str.equals("价格升序")) {
						paixuID = "asc";
						tv_Sorting.setText("价格升序");
					} else {
						paixuID = "";
						tv_Sorting.setText("全部");
					}

					getListdata(shaixuanID, quyueID, typeID, paixuID, "1", true);

					sortpopupWindow.dismiss();
				}
			});

			sortpopupWindow = new PopupWindow(popupView,
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			sortpopupWindow.setOnDismissListener(new OnDismissListener() {
				@Override
				public void onDismiss() {
					tv_Sorting.setCompoundDrawablesWithIntrinsicBounds(null,
							null,
							getResources()
									.getDrawable(R.drawable.shequ_drop_up),
							null);
				}
			});

			sortpopupWindow.setFocusable(true);
			sortpopupWindow.setOutsideTouchable(true);
			sortpopupWindow.setBackgroundDrawable(new BitmapDrawable());
		}

		sortpopupWindow.showAsDropDown(v, -v.getWidth(), 0);
	}

	/**
	 * Holds the sort labels and highlights the chosen one. checkedIndex starts at 0, so the first
	 * row is highlighted until the user picks one. The four menu adapters share the cell_site_menu
	 * layout and the same colouring rule.
	 */
	class SortMenuAdapter extends BaseAdapter {
		private int checkedIndex = 0;
		private ArrayList<String> itemArrayList = new ArrayList<String>();

		public SortMenuAdapter(ArrayList<String> itemArrayList) {
			this.itemArrayList = itemArrayList;
		}

		public int getCheckedIndex() {
			return checkedIndex;
		}

		public void setCheckedIndex(int pos) {
			checkedIndex = pos;
		}

		/**
		 * Caches the row's view lookups in the view's tag, so recycled rows skip findViewById.
		 */
		public class Holder {
			TextView titleTextView;
			View lineView;
			TextView idTextView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.cell_site_menu, null);
				holder = new Holder();
				holder.titleTextView = (TextView) convertView
						.findViewById(R.id.cell_menu_title);
				holder.lineView = convertView
						.findViewById(R.id.cell_menu_line);
				holder.idTextView = (TextView) convertView
						.findViewById(R.id.cell_menu_id);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			// Both branches set a colour because rows are recycled; without the else branch, an
			// old highlight would stay on another row.
			if (position == checkedIndex) {
				holder.titleTextView.setTextColor((getResources()
						.getColor(R.color.blue)));
				holder.lineView.setBackgroundColor((getResources()
						.getColor(R.color.blue)));
			} else {
				holder.titleTextView.setTextColor((getResources()
						.getColor(R.color.gray_line)));
				holder.lineView.setBackgroundColor((getResources()
						.getColor(R.color.gray_line)));
			}
			String itemString = (String) this.getItem(position);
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

	/**
	 * Same as SortMenuAdapter, but over AreaBean items, and it also writes each item's id into the
	 * row's id text view.
	 */
	private class AreaMenuAdapter extends BaseAdapter {
		private int checkedIndex = 0;
		private ArrayList<AreaBean> itemArrayList = new ArrayList<AreaBean>();

		public AreaMenuAdapter(ArrayList<AreaBean> itemArrayList) {
			this.itemArrayList = itemArrayList;
		}

		public int getCheckedIndex() {
			return checkedIndex;
		}

		public void setCheckedIndex(int pos) {
			checkedIndex = pos;
		}

		public class Holder {
			TextView titleTextView;
			View lineView;
			TextView idTextView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.cell_site_menu, null);
				holder = new Holder();
				holder.titleTextView = (TextView) convertView
						.findViewById(R.id.cell_menu_title);
				holder.lineView = convertView
						.findViewById(R.id.cell_menu_line);
				holder.idTextView = (TextView) convertView
						.findViewById(R.id.cell_menu_id);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			if (position == checkedIndex) {
				holder.titleTextView.setTextColor((getResources()
						.getColor(R.color.blue)));
				holder.lineView.setBackgroundColor((getResources()
						.getColor(R.color.blue)));
			} else {
				holder.titleTextView.setTextColor((getResources()
						.getColor(R.color.gray_line)));
				holder.lineView.setBackgroundColor((getResources()
						.getColor(R.color.gray_line)));
			}
			AreaBean item = (AreaBean) this.getItem(position);
			holder.titleTextView.setText(item.getName());
			holder.idTextView.setText(item.getId());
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

	/**
	 * Ball-type version of the menu adapter; it shows the name and id and highlights checkedIndex.
	 */
	class BallTypeMenuAdapter extends BaseAdapter {
		private int checkedIndex = 0;
		private ArrayList<BallTypeBean> itemArrayList = new ArrayList<BallTypeBean>();

		public BallTypeMenuAdapter(ArrayList<BallTypeBean> itemArrayList) {
			this.itemArrayList = itemArrayList;
		}

		public int getCheckedIndex() {
			return checkedIndex;
		}

		public void setCheckedIndex(int pos) {
			checkedIndex = pos;
		}

		public class Holder {
			TextView titleTextView;
			View lineView;
			TextView idTextView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.cell_site_menu, null);
				holder = new Holder();
				holder.titleTextView = (TextView) convertView
						.findViewById(R.id.cell_menu_title);
				holder.lineView = convertView
						.findViewById(R.id.cell_menu_line);
				holder.idTextView = (TextView) convertView
						.findViewById(R.id.cell_menu_id);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			if (position == checkedIndex) {
				holder.titleTextView.setTextColor((getResources()
						.getColor(R.color.blue)));
				holder.lineView.setBackgroundColor((getResources()
						.getColor(R.color.blue)));
			} else {
				holder.titleTextView.setTextColor((getResources()
						.getColor(R.color.gray_line)));
				holder.lineView.setBackgroundColor((getResources()
						.getColor(R.color.gray_line)));
			}
			BallTypeBean item = (BallTypeBean) this.getItem(position);
			holder.titleTextView.setText(item.getName());
			holder.idTextView.setText(item.getId());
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

	/**
	 * Tag version of the menu adapter; it shows the name and id and highlights checkedIndex.
	 */
	class TagMenuAdapter extends BaseAdapter {
		private int checkedIndex = 0;
		private ArrayList<Tags> itemArrayList = new ArrayList<Tags>();

		public TagMenuAdapter(ArrayList<Tags> itemArrayList) {
			this.itemArrayList = itemArrayList;
		}

		public int getCheckedIndex() {
			return checkedIndex;
		}

		public void setCheckedIndex(int pos) {
			checkedIndex = pos;
		}

		public class Holder {
			TextView titleTextView;
			View lineView;
			TextView idTextView;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.cell_site_menu, null);
				holder = new Holder();
				holder.titleTextView = (TextView) convertView
						.findViewById(R.id.cell_menu_title);
				holder.lineView = convertView
						.findViewById(R.id.cell_menu_line);
				holder.idTextView = (TextView) convertView
						.findViewById(R.id.cell_menu_id);
				convertView.setTag(holder);
			} else {
				holder = (Holder) convertView.getTag();
			}

			if (position == checkedIndex) {
				holder.titleTextView.setTextColor((getResources()
						.getColor(R.color.blue)));
				holder.lineView.setBackgroundColor((getResources()
						.getColor(R.color.blue)));
			} else {
				holder.titleTextView.setTextColor((getResources()
						.getColor(R.color.gray_line)));
				holder.lineView.setBackgroundColor((getResources()
						.getColor(R.color.gray_line)));
			}
			Tags item = (Tags) this.getItem(position);
			holder.titleTextView.setText(item.getName());
			holder.idTextView.setText(item.getId());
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

	/**
	 * Asks the user to log in. The positive button opens LoginActivity, and the negative button's
	 * empty listener just lets the dialog close.
	 */
	private void showLoginDialog() {
		AlertDialog.Builder loginAlertDialog = null;
		loginAlertDialog = new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("您还没有登陆，请先登陆")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Intent intent = new Intent(
										HomeMainActivity.this,
										LoginActivity.class);
								startActivity(intent);
							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		loginAlertDialog.show();
	}

	/**
	 * Fetches the signed-in user's profile using the id and safety code stored in Session. The
	 * avatar and nickname are shown only when Session holds a non-null value for each, but the
	 * values shown come from this response.
	 */
	private void getuserinfo() {
		RequestParams params = new RequestParams();
		params.put("id", Session.getKeyIdString());
		params.put("safetyCode", Session.getKeySafetycodeString());
		params.put("os", "android");
		WSHttpUtils.post("user/getUserMessageById", params,
				new JsonHttpHandler<TextUser>() {

					public void onHttpSuccess(
							JsonResponseBean<TextUser> result) {
						if (Session.getKeyUserbiconString() != null) {
							ViewUtils.displayImage(user_home_tp, result
									.getData().getUserBicon(),
									R.drawable.user_bg_default);
						}
						if (Session.getKeyUsernickString() != null) {
							tv_user_nick.setText(result.getData().getUserNick());
						}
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
						return new TypeToken<JsonResponseBean<TextUser>>() {
						}.getType();
					}
				});

	}

	/**
	 * Confirms logout. On OK it clears Session and sets the header back to the default avatar and
	 * "name"; the venue list is left as it is.
	 */
	private void finishDialog() {
		AlertDialog.Builder logoutAlertDialog = null;
		logoutAlertDialog = new AlertDialog.Builder(this)
				.setTitle("温馨提示")
				.setMessage("确定是否退出登录")
				.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								Session.clearUp();
								ViewUtils.displayImage(user_home_tp, "",
										R.drawable.user_bg_default);
								tv_user_nick.setText("name");

							}
						})
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
							}
						});
		logoutAlertDialog.show();
	}

	/**
	 * Saves timeString so that case 2 in onActivityResult can still find the camera file after the
	 * activity is recreated.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("timeString", timeString);
	}

	@SuppressLint("SdCardPath")
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 1 returns the chosen image's Uri in data, code 2 relies on the file the camera
		// wrote, and both send the image on to cropping. Code 3 returns the cropped bitmap and
		// starts the upload.
		switch (requestCode) {
		case 1:
			if (data != null) {
				SheQuCameraUtil.startPhotoZoom(data.getData(), this);
			}
			break;

		case 2:
			// A cancelled camera took no photo, so there is nothing to crop.
			if (resultCode == RESULT_OK) {
				// Rebuilds the path the camera was given from timeString, in the form <external
				// storage>/DCIM/Camera/<timeString>.jpg, so timeString must still hold the value
				// set before the dialog.
				File photoFile = new File(Environment.getExternalStorageDirectory()
						.getPath() + "/DCIM/Camera/" + timeString + ".jpg");
				SheQuCameraUtil.startPhotoZoom(Uri.fromFile(photoFile), this);
			}
			break;
		case 3:
			if (data != null) {
				setPicToView(data);
				// The upload runs on its own thread, because HttpClient.execute blocks and the
				// platform forbids network calls on the main thread. setPicToView must run first
				// so that filename is set.
				new Thread(new PostImageThread(filename,
						upLoadServerUri)).start();

			}
			break;
		default:
			break;

		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Takes the cropped bitmap from the "data" extra, writes it out through
	 * SheQuCameraUtil.saveBitmap, and keeps the returned path in filename. If there are no extras,
	 * filename is left unchanged.
	 */
	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			Bitmap photo = extras.getParcelable("data");
			new BitmapDrawable(photo);

			filename = SheQuCameraUtil.saveBitmap(photo);
		}
	}

	/**
	 * Uploads one avatar file. The result reaches the screen only through UIhandler messages; the
	 * status value run receives is only printed.
	 */
	class PostImageThread implements Runnable {
		private String url;
		private String picpath;
		private String username;

		public PostImageThread(String picpath, String url) {
			this.url = url;
			this.picpath = picpath;
		}

		@Override
		public void run() {

			int resultformServer = submit_Data(picpath, url,
					Session.getKeyIdString(), Session.getKeySafetycodeString());
			System.out.println("resultformServer" + resultformServer);
		}

		/**
		 * Sends a multipart POST with image as a file part and os, id and safetyCode as UTF-8 text
		 * parts. Status 200 sends 10086 before the body is parsed, any other status sends 10087,
		 * and any failure other than JSON parsing also sends 10087.
		 */
		public int submit_Data(String picpath, String url, String id,
				String safetyCode) {

			System.out.println("在submit方法打印参数" + username + picpath);

			List<NameValuePair> params = new ArrayList<NameValuePair>();

			params.add(new BasicNameValuePair("image", picpath));
			params.add(new BasicNameValuePair("os", "android"));
			params.add(new BasicNameValuePair("id", id));
			params.add(new BasicNameValuePair("safetyCode", safetyCode));
			System.out.println("------开始调用HTTP，上传数据啦-------");

			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(url);
			try {
				MultipartEntity entity = new MultipartEntity(
						HttpMultipartMode.BROWSER_COMPATIBLE);
				// The loop splits parts by name: a file for image, text for the rest.
				for (int index = 0; index < params.size(); index++) {
					// the image parameter is sent as a file, the rest as text
					if (params.get(index).getName()
							.equalsIgnoreCase("image")) {

						System.out.println("post - if");
						entity.addPart(params.get(index).getName(),
								new FileBody(
										new File(params.get(index).getValue())));
					} else {
						System.out.println("post - else");
						System.out.println("输出数据的值"
								+ params.get(index).getName());
						entity.addPart(
								params.get(index).getName(),
								new StringBody(params.get(index).getValue(),
										Charset.forName("UTF-8")));
					}
				}
				System.out.println("post - done" + entity);
				httpPost.setEntity(entity);
				HttpResponse response = httpClient.execute(httpPost,
						localContext);
				responsecode = response.getStatusLine().getStatusCode();
				if (responsecode == 200) {
					UIhandler.sendEmptyMessage(10086);
					String Response = EntityUtils.toString(response.getEntity());
					Log.d("Response:", Response);
					System.out.println("Response:" + Response);

					// Wraps the body in brackets so that a single JSON object can be read as
					// element 0 of an array.
					JSONArray jsonarray = new JSONArray("[" + Response + "]");
					JSONObject jsonobject = jsonarray.getJSONObject(0);
					String result = jsonobject.getString("result");
					String msg = jsonobject.getString("msg");
					System.out.println("返回的结果是：" + result + msg);

				} else {
					UIhandler.sendEmptyMessage(10087);
				}
			} catch (JSONException e) {
				// only the body of a 200 answer is parsed; its success went out already
				e.printStackTrace();
			} catch (Exception e) {
				System.out.println("上传出错啦！");
				e.printStackTrace();
				UIhandler.sendEmptyMessage(10087);
			} finally {
				// This client is made for a single upload, so its connection manager is shut down
				// on every path.
				httpClient.getConnectionManager().shutdown();
			}

			return responsecode;
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("SplashScreen");
		MobclickAgent.onPause(this);
	}

	/**
	 * Time of the last back press that showed the exit toast; 0 until the first one.
	 */
	private long mExitTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Example of the back-key timing: a press at t=10000 ms shows the toast and records 10000;
		// a press at 11500 is 1500 ms later, which is not over 2000, so the activity finishes; a
		// press at 12500 instead would show the toast again. The menu key is consumed and does
		// nothing; other keys go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// a second back press within two seconds exits
			if ((System.currentTimeMillis() - mExitTime) > 2000) {
				Toast.makeText(HomeMainActivity.this, "在按一次退出应用",
						Toast.LENGTH_SHORT).show();
				mExitTime = System.currentTimeMillis();
			} else {
				this.finish();
			}
		} else if (keyCode == KeyEvent.KEYCODE_MENU) {
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return true;
	}
}
