/*
 * Shows the current user's recharge history as a paged list with pull-to-refresh and pull-to-load.
 * Each page is posted to Recharge/getList with the session uid. A refresh (page 1) replaces the
 * backing list and builds a new adapter. A load-more raises mPage first and appends the returned
 * records to the same list the adapter holds. mPage, mRechargelistItems and mAdapter are shared
 * between the XListView callbacks and the HTTP callback, so mPage is raised before a load-more
 * request and lowered again if that request fails.
 */
package com.velbedex.wadesport.app.ui.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.velbedex.wadesport.app.model.PageRecharge;
import com.velbedex.wadesport.app.model.RechargeBean;
import com.velbedex.wadesport.app.ui.widget.roundedimageview.CircleImageView;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.core.util.DateProcessingClass;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public class QudouRechargerecordListFragment extends NavbarFragment implements
		XListView.IXListViewListener {

	/**
	 * Built by shipei on each refresh; load-more only notifies it, which works because it wraps
	 * the same list object that load-more appends to.
	 */
	private MyRechargeRecordAdapter mAdapter;
	private TextView tv_Temporarily_no_Data;

	@Override
	public int getLayoutResId() {
		return R.layout.qudou_recharge_record_list;
	}

	private XListView xListView = null;
	/**
	 * Pattern for the refresh time shown in the pull header, used by formatDateTime.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	 /**
	  * A refresh replaces this reference with the server's list, so the adapter must be rebuilt
	  * then; load-more appends to it in place.
	  */
	 ArrayList<RechargeBean> mRechargelistItems=new ArrayList<RechargeBean>();
	/**
	 * Number of the last page requested: reset to 1 by a refresh, raised by onLoadMore before its
	 * request and lowered again on failure.
	 */
	private int mPage=1;

	@Override
	public void initViews(View parent) {
		getNavbar().setTitle("充值记录");

		xListView = (XListView) parent.findViewById(R.id.recharge_record_list);
		xListView.setXListViewListener(this);// 启动接口
		setLastUpdateTime();

		//在这个模块传进来参数 1 	默认数据
		getRecordList("1" ,true);

		tv_Temporarily_no_Data = (TextView) parent.findViewById(R.id.tv_Temporarily_no_Data);
	}

	/**
	 * 充值列表
	 * @param page 第几页
	 * @param isRefresh 是否刷新
	 */
	private void getRecordList( final String page,final boolean isRefresh) {
		// Each request carries os, the session uid and the page number as a string, so "1" asks
		// for the first page.
		RequestParams params = new RequestParams();
		params.put("os", "android");
		String uid= Session.getKeyIdString();
		params.put("uid", uid);
		params.put("page", page);
		WSHttpUtils.post("Recharge/getList",params,new JsonHttpHandler<PageRecharge>(){
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}

			@Override
			public void onHttpSuccess(JsonResponseBean<PageRecharge> result) {
				// the user may have left the screen before the answer came
				if (getActivity() == null) {
					return;
				}
				PageRecharge pageRecharge=result.getData();

				int pageCount=pageRecharge.getPageCount();
				if (isRefresh){
					mRechargelistItems=pageRecharge.getRecharges();
					mPage=1;
					// Pull-to-load is offered only when there is more than one page, e.g.
					// pageCount 3 turns it on and pageCount 1 turns it off.
					if(pageCount>mPage){
						xListView.setPullLoadEnable(true);
					}else {
						xListView.setPullLoadEnable(false);
					}
					shipei();
				}else {
					// mPage was already raised by onLoadMore, so with pageCount 3 a request for
					// page 3 appends its rows, and the next one, page 4, shows the finished toast
					// and turns pull-to-load off without adding rows.
					if(pageCount>=mPage){
						mRechargelistItems.addAll(result.getData().getRecharges());
						mAdapter.notifyDataSetChanged();
					}else {
						Toast.makeText(getActivity(), "已经加载完毕", Toast.LENGTH_LONG).show();
						xListView.setPullLoadEnable(false);
					}
				}

				//当加载到数据为零显示提示文字
				if (pageCount==0) {
					// pageCount 0 means there are no records, so the empty-data text takes the
					// list's place; this check runs after both refresh and load-more.
					tv_Temporarily_no_Data.setVisibility(View.VISIBLE);
					xListView.setVisibility(View.GONE);
				} else {
					xListView.setVisibility(View.VISIBLE);
					tv_Temporarily_no_Data.setVisibility(View.GONE);
				}
			}

			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				// A failed load-more gives back the page onLoadMore raised, so the next one asks
				// for it again.
				if (!isRefresh) {
					mPage--;
				}
				// Error code 2 comes with a server message that is shown as is; every other code
				// gets the generic network error.
				if (2 == errorCode) {
					MsgUtils.show(errorMsg);
				} else {
					MsgUtils.showNetworkError();
				}
			}

			@Override
			public Type getDataType() {
				// The TypeToken carries the full generic type to the handler so the data field is
				// parsed as PageRecharge.
				return new TypeToken<JsonResponseBean<PageRecharge>>() {
				}.getType();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				stopLoading();
			}
		});
	}

	protected void shipei() {
		mAdapter = new MyRechargeRecordAdapter(mRechargelistItems);
		xListView.setAdapter(mAdapter);
	}

	private class MyRechargeRecordAdapter extends BaseAdapter {
		private List<RechargeBean> rechargeBeanlit;

		public MyRechargeRecordAdapter(List<RechargeBean> rechargeBeanlit) {
			this.rechargeBeanlit=rechargeBeanlit;
		}

		@Override
		public int getCount() {
			return rechargeBeanlit.size();
		}

		@Override
		public Object getItem(int position) {
			return rechargeBeanlit.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Each row reports id 0.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			// A new row view is inflated on each call and convertView is not used.
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.qudou_recharge_record_item, null);
			TextView tv_recharge_week=(TextView) view.findViewById(R.id.tv_recharge_week);
			TextView tv_recharge_date=(TextView) view.findViewById(R.id.tv_recharge_date);
			CircleImageView image_user=(CircleImageView) view.findViewById(R.id.image_user);
			TextView tv_recharge_price=(TextView) view.findViewById(R.id.tv_recharge_price);
			TextView tv_recharge_userName=(TextView) view.findViewById(R.id.tv_recharge_userName);
			TextView tv_recharge_payType=(TextView) view.findViewById(R.id.tv_recharge_payType);

			RechargeBean rechargeBean=rechargeBeanlit.get(position);

			// 头像
			if (rechargeBean.getUserSicon()!=null){
				// When the icon URL is null no image is loaded and the avatar stays as inflated.
				mImageLoader.displayImage(rechargeBean.getUserSicon(), image_user, mOptions);

			}

			//时间戳转换时间
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// payTime is a string of seconds; it is parsed as an int and multiplied by 1000L in
			// long arithmetic, e.g. "1500000000" becomes 1500000000000 ms, and a non-numeric value
			// throws NumberFormatException. The formatted string also feeds the weekday lookup
			// below.
			String format = sdf.format(new Date(Integer.parseInt(rechargeBean.getPayTime())*1000L));
			tv_recharge_date.setText(format);

			// 充值哪一天的时间
			String processGetWeek = DateProcessingClass.dateProcessingGetWeek(format);
			tv_recharge_week.setText(processGetWeek);
			tv_recharge_price.setText(rechargeBean.getMoney());
			tv_recharge_userName.setText(rechargeBean.getUserNick());

			// Pay type "1" and "2" map to two fixed payment labels and anything else to the
			// unknown label; equals is called on the value itself, so a null pay type throws here.
			if (rechargeBean.getPayType().equals("1")) {
				tv_recharge_payType.setText("微信支付");
			} else if (rechargeBean.getPayType().equals("2")) {
				tv_recharge_payType.setText("支付宝");
			} else {
				tv_recharge_payType.setText("未知");
			}
			return view;
		}
	}

	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}

	private void setLastUpdateTime() {
		xListView.setRefreshTime(formatDateTime(System.currentTimeMillis()));
	}

	private String formatDateTime(long time) {
		// A time of 0 gives an empty refresh label.
		if (0 == time) {
			return "";
		}

		return mDateFormat.format(new Date(time));
	}

	/**
	 * Stops both the pull header and footer animations and stamps the current time on the header.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		setLastUpdateTime();
	}

	@Override
	public void onRefresh() {
		// onLoad runs right after the request is posted, not when it answers; the request's
		// onStart and onFinish show and stop the loading indicator for the wait.
		refreshRecord();
		onLoad();
	}

	private void refreshRecord() {
		String pageString=String.valueOf(1);

		getRecordList(pageString,true);
	}
	@Override
	public void onLoadMore() {

		// Raised before the request so loadmoreRecord sends the next page number; onHttpFailure
		// lowers it again if the load fails.
		mPage++;
		loadmoreRecord();
		onLoad();
	}

	private void loadmoreRecord() {
		String pageString=String.valueOf(mPage);

		getRecordList(pageString,false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Analytics page timing, paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

}
