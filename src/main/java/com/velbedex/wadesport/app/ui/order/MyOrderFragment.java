/*
 * Lists the current user's orders in an XListView with three status tabs, pull-to-refresh and
 * paged load more. Every fetch goes through getOrderList. A refresh replaces the list and rebuilds
 * the adapter, while load more first advances mPage and then appends. The status field holds the
 * selected tab, and each response is checked against it before it touches the list. onResume and
 * every tab change request page 1 again.
 */
package com.velbedex.wadesport.app.ui.order;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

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

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyOrderFragment extends NavbarFragment implements RadioGroup.OnCheckedChangeListener,XListView.IXListViewListener {


	private RadioButton button1;
	private RadioButton button2;
	private RadioButton button3;
	/**
	 * Replaced by each refresh response and appended to by load more. The adapter wraps whichever
	 * object is current.
	 */
	ArrayList<OrderBean> mOrderlistItems = new ArrayList<OrderBean>();

	private XListView xListView = null;
	private MyOrderListAdapter orderAdapter;
	private TextView tv_Temporarily_no_Data;
	/**
	 * Month-day hour:minute, used only for the pull-to-refresh time label.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * The empty string means all orders, and no status parameter is sent for it. "0" and "1" are
	 * sent as given.
	 */
	private String status = "";
	/**
	 * The last page requested. Load more raises it before sending, a refresh response resets it to
	 * 1, and a failed load more lowers it.
	 */
	private int mPage = 1;

	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.my_order;
	}

	@Override
	public void initViews(View parent) {
		getNavbar().setTitle("我的订单");

		RadioGroup mMenuRadioGroup = (RadioGroup) parent
				.findViewById(R.id.shoplist_radiogroup_menu);
		mMenuRadioGroup.setOnCheckedChangeListener(this);

		button1 = (RadioButton) parent.findViewById(R.id.shoplist_menu1);
		// Starts red because the default status "" matches the first tab.
		button1.setTextColor(Color.RED);
		button2 = (RadioButton) parent.findViewById(R.id.shoplist_menu2);
		button3 = (RadioButton) parent.findViewById(R.id.shoplist_menu3);
		xListView = (XListView) parent.findViewById(R.id.lv_order);
		
		xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 列表带下拉刷新头部，位置需减一
				OrderBean ob = (OrderBean) orderAdapter.getItem(position-1);
				Bundle bundle = new Bundle();
				bundle.putString("orderId", ob.getOrder_id());
				IntentUtils.forward(getActivity(), OrderDetailsActivity.class, bundle, 3000);
			}
			
		});
		xListView.setXListViewListener(this);
		// orderAdapter is still null here. shipei installs the real adapter after the first
		// response.
		xListView.setAdapter(orderAdapter);
		// Turned on at first. Each refresh response then decides it from the page count.
		xListView.setPullLoadEnable(true);
		tv_Temporarily_no_Data = (TextView) parent
				.findViewById(R.id.tv_Temporarily_no_Data);
	}
	public void onResume() {
		super.onResume();
		// Reloads page 1 on every resume, including the return from OrderDetailsActivity.
		getOrderList(status, "1", true);
	}


	/**
	 * The status argument is captured by the handler, so each response knows which tab it was
	 * requested for.
	 */
	public void getOrderList(String status, String page, final boolean isRefresh) {
		RequestParams params = new RequestParams();
		params.put("os", "android");
		params.put("userId", Session.getKeyIdString());
		params.put("page", page);
		if (!status.equals("")) {
			params.put("status", status);
		}

		WSHttpUtils.post("order/getorderlist", params,
				new JsonHttpHandler<PageOrder>() {
					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onHttpSuccess(
							JsonResponseBean<PageOrder> result) {
						// The answer for a tab the user has since left is dropped.
						if (!status.equals(MyOrderFragment.this.status)) {
							return;
						}
						PageOrder pageOrder = result.getData();
						// Example: pageCount 3 after a refresh leaves mPage at 1, so load more
						// stays on. With pageCount 1 it is turned off.
						int pageCount = pageOrder.getPageCount();
						if (isRefresh) {
							mOrderlistItems = pageOrder.getOrders();
							mPage = 1;
							if (pageCount > mPage) {
								xListView.setPullLoadEnable(true);
							} else {
								xListView.setPullLoadEnable(false);
							}
							shipei();
						} else {
							// Example: with pageCount 3, a load more that raised mPage to 4
							// appends nothing, shows a toast and turns load more off.
							if (pageCount >= mPage) {
								mOrderlistItems.addAll(result.getData()
										.getOrders());
							} else {
								Toast.makeText(getActivity(), "已经加载完毕",
										Toast.LENGTH_LONG).show();
								xListView.setPullLoadEnable(false);
							}
						}
						// A load more answered before any refresh answer builds orderAdapter here.
						if (orderAdapter == null) {
							shipei();
						}
						orderAdapter.notifyDataSetChanged();
						// A page count of 0 hides the list and shows the empty-data view instead.
						if (pageCount == 0) {
							tv_Temporarily_no_Data.setVisibility(View.VISIBLE);
							xListView.setVisibility(View.GONE);
						} else {
							xListView.setVisibility(View.VISIBLE);
							tv_Temporarily_no_Data.setVisibility(View.GONE);
						}
						
					}

					private void shipei() {
						// A refresh assigns a new list object, so the adapter is rebuilt around
						// it. Load more only appends to the same list, so once the adapter exists
						// notifying is enough.
						orderAdapter = new MyOrderListAdapter(mOrderlistItems,
								getActivity());
						xListView.setAdapter(orderAdapter);
					}

					@Override
					public void onHttpFailure(int errorCode, String errorMsg) {
						// A failed load more gives its page back, so the next one asks for it again.
						if (!isRefresh && status.equals(MyOrderFragment.this.status)) {
							mPage--;
						}
						if (2 == errorCode) {
							MsgUtils.show(errorMsg);
						} else {
							MsgUtils.showNetworkError();
						}
					}

					@Override
					public Type getDataType() {
						return new TypeToken<JsonResponseBean<PageOrder>>() {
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
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Only the menu RadioGroup registers this listener, so only its id is matched.
		switch (group.getId()) {
		case R.id.shoplist_radiogroup_menu:
			switch (checkedId) {
			case R.id.shoplist_menu1:
				// 全部订单
				status = "";
				getOrderList(status, "1", true);
				button2.setTextColor(Color.BLACK);
				button1.setTextColor(Color.RED);
				button3.setTextColor(Color.BLACK);
				break;
			case R.id.shoplist_menu2:
				status = "0";
				getOrderList(status, "1", true);
				button2.setTextColor(Color.RED);
				button1.setTextColor(Color.BLACK);
				button3.setTextColor(Color.BLACK);
				break;
			case R.id.shoplist_menu3:
				status = "1";
				getOrderList(status, "1", true);
				button3.setTextColor(Color.RED);
				button1.setTextColor(Color.BLACK);
				button2.setTextColor(Color.BLACK);
				break;

			default:
				break;
			}

		default:
			break;
		}

	}


	@Override
	public void onRefresh() {
		refreshOrderList();
		// onLoad runs right after the request is sent, so the refresh header stops before the
		// response arrives.
		onLoad();
	}

	private void refreshOrderList() {
		getOrderList(status, String.valueOf(1), true);
	}

	
	@Override
	public void onLoadMore() {
		// Raised before sending, so the request asks for the next page. On failure the handler
		// gives it back.
		mPage++;
		loadmoreOrderList();
		onLoad();
	}

	private void loadmoreOrderList() {
		getOrderList(status, String.valueOf(mPage), false);
	}

	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		setLastUpdateTime();
	}
	
	private void setLastUpdateTime() {
		String text = formatDateTime(System.currentTimeMillis());
		xListView.setRefreshTime(text);
	}
	
	private String formatDateTime(long time) {
		// A time of 0 gives an empty label rather than a formatted date.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}




}
