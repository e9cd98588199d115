/*
 * Shows the user's orders in three swipeable tabs, each an XListView fed from the
 * order/getorderlist endpoint: tab 0 sends no status, tab 1 sends status 0 and tab 2 sends status
 * 1. Tab clicks, page swipes and onResume set pageType and load page 1 for that tab.
 * Pull-to-refresh and load-more go through the same getOrderList, which records the tab at request
 * time. All three lists share one item list, mOrderlistItems, and one adapter, orderAdapter, which
 * each refresh answer rebuilds and attaches to the current tab's list. A cursor image under the
 * tab headers follows the pager's scrolling.
 */
package com.velbedex.wadesport.app.ui.order;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.llc.xlistview.XListView;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.OrderBean;
import com.velbedex.wadesport.app.model.PageOrder;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.core.util.IntentUtils;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class MyOrderFragment2 extends NavbarFragment implements XListView.IXListViewListener{
	private ImageView cursor;
	private TextView text1;
	private TextView text2;
	private TextView text3;
	private ViewPager viewPager; 
	/**
	 * One third of the screen width in pixels, set in InitImageView; it is both the cursor's width
	 * and the distance the cursor moves per page.
	 */
	private int width=0;
	/**
	 * Page last selected in the pager; onPageScrolled compares the scroll position with it to tell
	 * which way the user is dragging.
	 */
	private int currentPage=0;
	/**
	 * X offset where the cursor's last animation ended, so the next TranslateAnimation starts
	 * there instead of jumping.
	 */
	private int beforePosition = 0; 
	/**
	 * Tab being loaded and shown, 0 to 2, matching the pager pages; it picks the status sent and
	 * which of the three lists each step touches.
	 */
	private int pageType=0;

	/**
	 * Orders of the current tab: a refresh answer replaces the list and a load-more answer appends
	 * to it.
	 */
	ArrayList<OrderBean> mOrderlistItems = new ArrayList<OrderBean>();
	
	private XListView xListView1=null;
	private XListView xListView2=null;
	private XListView xListView3=null;
	/**
	 * One adapter for whichever list refreshed last; it stays null until the first shipei call.
	 */
	private MyOrderListAdapter orderAdapter;
	private TextView tv_Temporarily_no_Data1;
	private TextView tv_Temporarily_no_Data2;
	private TextView tv_Temporarily_no_Data3;
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Last page requested: a refresh answer resets it to 1, load-more raises it before sending,
	 * and a failed load-more lowers it again.
	 */
	private int mPage = 1;
	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}
	@Override
	public int getLayoutResId() {
		return R.layout.my_order2;
	}
	
	@Override
	public void initViews(View parent) {
		getNavbar().setTitle("我的订单");
		
		InitImageView(parent);
		initTextView(parent);
		initViewPager(parent);
		
	}
	
	public void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause.
		MobclickAgent.onPageStart("MainScreen"); // 友盟统计界面
		if(pageType==0){
			getOrderList("","1",true);
		}else if(pageType==1){
			getOrderList("0","1",true);
		}else if(pageType==2){
			getOrderList("1","1",true);
		}
	}
	
	/**
	 * 初始化图片的位移像素
	 */
	private void InitImageView(View view) {
		cursor = (ImageView)view.findViewById(R.id.cursor);

		WindowManager wm = (WindowManager) getActivity()
				.getSystemService(Context.WINDOW_SERVICE);
		// Example: on a 1080-pixel-wide display each tab, and so the cursor, is 360 pixels wide.
		width = wm.getDefaultDisplay().getWidth() / 3;// 获取分辨率宽度
		ViewGroup.LayoutParams layoutParams = cursor.getLayoutParams();
		layoutParams.width = width;// 设置滚动条宽度
		layoutParams.height = 5;
		cursor.setLayoutParams(layoutParams);
	}
	
	/*
	 * 定制ViewPager
	 */
	 
	private void initViewPager(View parent) {
		viewPager = (ViewPager) parent.findViewById(R.id.vPager);
		List<View> viewList = new ArrayList<View>();// 将要分页显示的View装入数组中
				
		LayoutInflater layoutInflater = getActivity().getLayoutInflater();
		// Each page inflates its own layout but finds its list and empty-text view under the same
		// ids, lv_order and tv_Temporarily_no_Data.
		View view1 = layoutInflater.inflate(R.layout.my_order_list1, null);
		View view2 = layoutInflater.inflate(R.layout.my_order_list2, null);
		View view3 = layoutInflater.inflate(R.layout.my_order_list3, null);
		
		xListView1=(XListView)view1.findViewById(R.id.lv_order);
		xListView2=(XListView)view2.findViewById(R.id.lv_order);
		xListView3=(XListView)view3.findViewById(R.id.lv_order);
		
		// Each of the three lists opens the clicked order's details, passing its id under orderId
		// with request code 3000.
		xListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
						// The clicked list's own adapter gives the row (its header sits at
						// position 0). orderAdapter is shared by all three lists and rebuilt in
						// shipei for whichever tab refreshed last.
						OrderBean ob = (OrderBean) parent.getItemAtPosition(position);
						Bundle bundle = new Bundle();
						bundle.putString("orderId", ob.getOrder_id());
				IntentUtils.forward(getActivity(), OrderDetailsActivity.class, bundle, 3000);
			}
			});
		xListView2.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OrderBean ob = (OrderBean) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putString("orderId", ob.getOrder_id());
				IntentUtils.forward(getActivity(), OrderDetailsActivity.class, bundle, 3000);
			}
			});
		xListView3.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				OrderBean ob = (OrderBean) parent.getItemAtPosition(position);
				Bundle bundle = new Bundle();
				bundle.putString("orderId", ob.getOrder_id());
				IntentUtils.forward(getActivity(), OrderDetailsActivity.class, bundle, 3000);
			}
			});
		
		xListView1.setXListViewListener(this);
		// Unless an answer has already arrived, orderAdapter is still null here; a list gets a
		// real adapter only when shipei runs for its tab.
		xListView1.setAdapter(orderAdapter);
		// Load-more starts enabled; the first refresh answer turns it off when there is no second
		// page.
		xListView1.setPullLoadEnable(true);
		
		xListView2.setXListViewListener(this);
		xListView2.setAdapter(orderAdapter);
		xListView2.setPullLoadEnable(true);
		
		
		xListView3.setXListViewListener(this);
		xListView3.setAdapter(orderAdapter);
		xListView3.setPullLoadEnable(true);
		
		tv_Temporarily_no_Data1=(TextView)view1.findViewById(R.id.tv_Temporarily_no_Data);
		tv_Temporarily_no_Data2=(TextView)view2.findViewById(R.id.tv_Temporarily_no_Data);
		tv_Temporarily_no_Data3=(TextView)view3.findViewById(R.id.tv_Temporarily_no_Data);
		
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);

		MyPageAdapter adapter = new MyPageAdapter(viewList);
		viewPager.setAdapter(adapter);
		// Page 0 matches pageType's starting value of 0 and the red text1 set in initTextView.
		viewPager.setCurrentItem(0);//设置默认显示项
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * 初始化头部按钮事件
	 *
	 */
	private void initTextView(View view) {
		text1 = (TextView)view.findViewById(R.id.text1);
		text2 = (TextView)view.findViewById(R.id.text2);
		text3 = (TextView)view.findViewById(R.id.text3);

		text1.setOnClickListener(new MyOnClickListener(0));
		text2.setOnClickListener(new MyOnClickListener(1));
		text3.setOnClickListener(new MyOnClickListener(2));
		// text1 starts red and the others black, marking tab 0 as selected; onPageSelected
		// recolours all three on each change.
		text1.setTextColor(getResources().getColor(
				R.color.red));
		text2.setTextColor(getResources().getColor(
				R.color.black));
		text3.setTextColor(getResources().getColor(
				R.color.black));
	}
	/**
	 * 头部按钮的单击事件
	 *
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int postion) {
			index = postion;
		}

		@Override
		public void onClick(View v) {
			// Only moves the pager and sets pageType; loading and recolouring come from
			// onPageSelected.
			viewPager.setCurrentItem(index);//切换ViewPager不同项
			pageType=index;
		}
	}
       
	  /**
	 * 定义滑动时事件监听(ViewPager事件)
	 * 
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

			@Override
			public void onPageScrollStateChanged(int position) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// position equals currentPage while dragging from the current page toward the next
				// one. The target is the current tab's left edge plus the dragged fraction, e.g.
				// width 360, currentPage 0 and offset 0.5 give 180.
				if(position==currentPage){
					TranslateAnimation anima=new TranslateAnimation(beforePosition,
                             currentPage*width+width*positionOffset, 0, 0);
					
					// Truncated to int and kept as the start of the next animation.
					beforePosition=(int) (currentPage*width+width*positionOffset);
					// setFillAfter leaves the cursor at the end offset after the 500 ms animation
					// instead of letting it snap back.
					anima.setFillAfter(true);
					anima.setDuration(500);
					cursor.startAnimation(anima);
				}else if((position+1)==currentPage){
					TranslateAnimation anima=new TranslateAnimation(beforePosition,
                             width*position+width*positionOffset, 0, 0);
					beforePosition=(int) (width*position+width*positionOffset);
					anima.setFillAfter(true);
					anima.setDuration(500);
					cursor.startAnimation(anima);
				}
			}

			@Override
			public void onPageSelected(int position) {
				// Selecting a page always reloads page 1 of that tab, replacing what the shared
				// list held for the previous tab.
				currentPage=position;
				pageType=position;
				if(pageType==0){
					getOrderList("", "1", true);
					text1.setTextColor(getResources().getColor(R.color.red));
					text2.setTextColor(getResources().getColor(R.color.black));
					text3.setTextColor(getResources().getColor(R.color.black));
				}else if(pageType==1){
					getOrderList("0","1",true);
					text1.setTextColor(getResources().getColor(R.color.black));
					text2.setTextColor(getResources().getColor(R.color.red));
					text3.setTextColor(getResources().getColor(R.color.black));
				}else if(pageType==2){
					getOrderList("1","1",true);
					text1.setTextColor(getResources().getColor(R.color.black));
					text2.setTextColor(getResources().getColor(R.color.black));
					text3.setTextColor(getResources().getColor(R.color.red));
				}
			}
		}
	
	/*
	 * 定义ViewPager适配器
	 */
	 
	private class MyPageAdapter extends PagerAdapter {
		private List<View> viewList;// 分页显示的view的数组
		/**
		 * 构造函数
		 * @param viewList
		 */
		public MyPageAdapter(List<View> viewList) {
			this.viewList = viewList;
		}
		/**
		 * 销毁View
		 */
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the prebuilt view; viewList keeps it, so it is added again when the page
			// comes back into range.
			container.removeView(viewList.get(position));
		}
		/**
		 * 判断哟是否生成界面
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the view itself as the page key, so an identity check is
			// enough.
			return view == object;
		}
		/**
		 * 当前的View的数量
		 */
		@Override
		public int getCount() {
			return viewList.size();
		}
       
		/**
		 * 初始化View
		 */
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt view for this page to the pager; no view is inflated here.
			container.addView(viewList.get(position));
			return viewList.get(position);
		}
	}

	
	
	
	/*
	 * 我的订单
	 */
	
	public void getOrderList( final String status,final String page,final boolean isRefresh) {
		
		
		// Sends one page request. An empty status (tab 0) is left out of the parameters; any other
		// status is sent as given. isRefresh true makes the answer replace the list, false makes
		// it append.
		RequestParams params = new RequestParams();
		params.put("os", "android");		
		params.put("userId", Session.getKeyIdString());	
		params.put("page", page);
		if(!status.equals("")){
			params.put("status", status);
		}
		// Recorded now because pageType can change before the answer arrives.
		final int tab = pageType;
		
		WSHttpUtils.post("order/getorderlist", params, new JsonHttpHandler<PageOrder>() {
			
			@Override
			public void onStart() {
				super.onStart();
			
               // Paired with stopLoading in onFinish.
               showLoading();
			}
			
			@Override
			public void onHttpSuccess(JsonResponseBean<PageOrder> result) {
				// The answer for a tab the user has since left is dropped; that tab reloads when it
				// is shown again.
				if (tab != pageType) {
					return;
				}
				PageOrder pageOrder = result.getData();
				
				int pageCount = pageOrder.getPageCount();
				if (isRefresh) {
					mOrderlistItems = pageOrder.getOrders();
					mPage = 1;
					// Load-more stays on only if the server reports more than one page: pageCount
					// 3 keeps it on, while 1 or 0 turns it off.
					if (pageCount > mPage) {
						if(pageType==0){
							xListView1.setPullLoadEnable(true);
						}else if(pageType==1){
							xListView2.setPullLoadEnable(true);
						}else if(pageType==2){
							xListView3.setPullLoadEnable(true);
						}
					} else {
						if(pageType==0){
							xListView1.setPullLoadEnable(false);
						}else if(pageType==1){
							xListView2.setPullLoadEnable(false);
						}else if(pageType==2){
							xListView3.setPullLoadEnable(false);
						}
					}
                      // Wraps the new list in a fresh adapter on this tab's list.
                      shipei();
					
				} else {
					// Appends only when the requested page exists, e.g. mPage 2 with pageCount 3;
					// a page past the end is not appended.
					if (pageCount >= mPage) {
						mOrderlistItems.addAll(result.getData().getOrders());
					}
					// The last page turns load-more off: with pageCount 3, the answer for mPage 3
					// disables it.
					if (mPage == pageCount) {
						if(pageType==0){
							xListView1.setPullLoadEnable(false);
						}else if(pageType==1){
							xListView2.setPullLoadEnable(false);
						}else if(pageType==2){
							xListView3.setPullLoadEnable(false);
						}
					}
				}
				// A load-more answered before any refresh answer builds orderAdapter here.
				if (orderAdapter == null) {
					shipei();
				}
				orderAdapter.notifyDataSetChanged();
				
				// pageCount 0 hides this tab's list and shows its empty-text view; any other count
				// shows the list again.
				if (pageCount == 0) {
					if(pageType==0){
						xListView1.setVisibility(View.GONE);
						tv_Temporarily_no_Data1.setVisibility(View.VISIBLE);
					}else if(pageType==1){
						xListView2.setVisibility(View.GONE);
						tv_Temporarily_no_Data2.setVisibility(View.VISIBLE);
					}else if(pageType==2){
						xListView3.setVisibility(View.GONE);
						tv_Temporarily_no_Data3.setVisibility(View.VISIBLE);
					}
				}else{
					if(pageType==0){
						xListView1.setVisibility(View.VISIBLE);
						tv_Temporarily_no_Data1.setVisibility(View.GONE);
					}else if(pageType==1){
						tv_Temporarily_no_Data2.setVisibility(View.GONE);
						xListView2.setVisibility(View.VISIBLE);
					}else if(pageType==2){
						tv_Temporarily_no_Data3.setVisibility(View.GONE);
						xListView3.setVisibility(View.VISIBLE);
					}
				}
				
			}
			
    // Builds a new MyOrderListAdapter over the current mOrderlistItems and sets it on the current
    // tab's list only; the other two lists keep whatever adapter they had.
    private void shipei(){
				
				
				orderAdapter=new MyOrderListAdapter(mOrderlistItems, getActivity());
				if(pageType==0){
					xListView1.setAdapter(orderAdapter);
				}else if(pageType==1){
					xListView2.setAdapter(orderAdapter);
				}else if(pageType==2){
					xListView3.setAdapter(orderAdapter);
				}
			
			
			}
			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				// A failed load-more gives its page back, so the next one asks for it again.
				if (!isRefresh && tab == pageType) {
					mPage--;
				}
				// Error code 2 shows the message from the response; every other code shows the
				// generic network error.
				if(2==errorCode){
			MsgUtils.show(errorMsg);
			}else{
				MsgUtils.showNetworkError();
				}
			}
			
			@Override
			public Type getDataType() {
				// Tells the handler to parse the body as JsonResponseBean<PageOrder>; the
				// TypeToken subclass keeps the generic type at run time.
				return new TypeToken<JsonResponseBean<PageOrder>>() {
				}.getType();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				// Closes the loading indicator opened in onStart.
				stopLoading();
			}
			
		});
	}
	
	@Override
	public void onRefresh() {
		// Sends the page-1 request, then stops the pull indicators at once, without waiting for
		// the answer.
		refreshOrderList();
		onLoad();
	}
	
	private void refreshOrderList() {
		// A refresh always asks for page 1; its answer resets mPage to 1.
		String pageString = String.valueOf(1);
		if(pageType==0){
			getOrderList("",pageString,true);
		}else if(pageType==1){
			getOrderList("0",pageString,true);
		}else if(pageType==2){
			getOrderList("1",pageString,true);
		}
		
	}
	
	@Override
	public void onLoadMore() {
		// Raised before the request so the next page is asked for, e.g. 1 becomes 2.
		mPage++;
		loadmoreOrderList();
		onLoad();
	}
	private void loadmoreOrderList() {
		String pageString = String.valueOf(mPage);
		if(pageType==0){
			getOrderList("",pageString,false);
		}else if(pageType==1){
			getOrderList("0",pageString,false);
		}else if(pageType==2){
			getOrderList("1",pageString,false);
		}
	}
	
	/**
	 * Only the current tab's list stops its indicators and gets a new time stamp.
	 */
	private void onLoad() {
		if(pageType==0){
			xListView1.stopRefresh();
			xListView1.stopLoadMore();
		}else if(pageType==1){
			xListView2.stopRefresh();
			xListView2.stopLoadMore();
		}else if(pageType==2){
			xListView3.stopRefresh();
			xListView3.stopLoadMore();
		}
		
		setLastUpdateTime();
	}
	
	private void setLastUpdateTime() {
		// The label is the current time in month-day hour:minute form, from mDateFormat.
		String text = formatDateTime(System.currentTimeMillis());
		if(pageType==0){
			xListView1.setRefreshTime(text);
		}else if(pageType==1){
			xListView2.setRefreshTime(text);
		}else if(pageType==2){
			xListView3.setRefreshTime(text);
		}
	}
	
	private String formatDateTime(long time) {
		// A time of 0 gives an empty label.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}
	
	
	public void onPause() {
		super.onPause();
		// Ends the analytics page started in onResume.
		MobclickAgent.onPageEnd("MainScreen");
	}
	
}
