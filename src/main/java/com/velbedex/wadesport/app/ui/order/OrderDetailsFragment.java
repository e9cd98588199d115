/*
 * Shows one order's details and lets the user cancel the order. initViews reads the orderId
 * argument, posts order/getorderdetail and binds the views. The success handler fills the views
 * through fillViews and sets the host activity's result to 3001 with isClose true. The cancel
 * button posts order/cancelorder with the same id and a session safety code, then shows the
 * server's reply and goes back; both requests show a loading indicator while they run and report
 * failures the same way.
 */
package com.velbedex.wadesport.app.ui.order;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.OrderDetailsBean;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;

/**
 * @Package:com.velbedex.wadesport.app.ui.order
 * @ClassName:OrderDetailsFragment
 * @Description:订单详情Fragment
 */
public class OrderDetailsFragment extends NavbarFragment {
	private TextView order_venue_name;
	private TextView order_venue_address;
	private TextView order_id;
	private TextView order_time;
	private TextView order_status;
	private TextView order_com_type;
	private TextView order_detail;
	private TextView order_price;
	private TextView order_username;
	private TextView order_userphone;
	/**
	 * Taken from the fragment arguments, which OrderDetailsActivity fills from its intent; the
	 * cancel request reuses it.
	 */
	private String orderId;
	private Button bt_cancel_order;

	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.order_details;
	}

	@Override
	public void initViews(View rootView) {
		getNavbar().setTitle("订单详情");
		// The request is sent before the views below are looked up. fillViews writes to those
		// fields, so this relies on the response arriving after initViews returns.
		orderId = getArguments().getString("orderId");
		getDetails(orderId);

		order_venue_name = (TextView) rootView
				.findViewById(R.id.order_venue_name);
		order_venue_address = (TextView) rootView
				.findViewById(R.id.order_venue_address);
		order_id = (TextView) rootView.findViewById(R.id.order_id);
		order_time = (TextView) rootView.findViewById(R.id.order_time);
		order_status = (TextView) rootView.findViewById(R.id.order_status);
		order_com_type = (TextView) rootView.findViewById(R.id.order_com_type);
		order_detail = (TextView) rootView.findViewById(R.id.order_detail);
		order_price = (TextView) rootView.findViewById(R.id.order_price);
		order_username = (TextView) rootView.findViewById(R.id.order_username);
		order_userphone = (TextView) rootView.findViewById(R.id.order_userphone);
		bt_cancel_order = (Button) rootView.findViewById(R.id.bt_cancel_order);

		bt_cancel_order.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				RequestParams params = new RequestParams();
				params.put("orderId", orderId);
				params.put("os", "android");
				// Only the cancel request carries the safety code from Session; the details
				// request sends just os and orderId.
				params.put("safetyCode", Session.getKeySafetycodeString());
				WSHttpUtils.post("order/cancelorder", params,
						new JsonHttpHandler<String>() {
							@Override
							public Type getDataType() {
								return new TypeToken<JsonResponseBean<String>>() {
								}.getType();
							}

							@Override
							public void onStart() {
								super.onStart();
								showLoading();
							}

							@Override
							public void onFinish() {
								super.onFinish();
								stopLoading();
							}

							@Override
							public void onHttpSuccess(
									JsonResponseBean<String> result) {
								// The data string returned by the server becomes the toast text,
								// then onBackPressed leaves this screen.
								String data = result.getData();
								Toast.makeText(getActivity(), data,
										Toast.LENGTH_LONG).show();
								getActivity().onBackPressed();
							}

							@Override
							public void onHttpFailure(int errorCode,
									String errorMsg) {
								// Error code 2 carries a message meant for the user; any other
								// code is reported as a network error.
								if (2 == errorCode) {
									MsgUtils.show(errorMsg);
								} else {
									MsgUtils.showNetworkError();
								}
							}
						});
			}
		});
	}

	/**
	 * Called with the parsed bean once the details request succeeds; every getter used here must
	 * return non-null, or setText, parsing or replace will fail.
	 */
	protected void fillViews(OrderDetailsBean orderdetailbean) {
		order_venue_name.setText(orderdetailbean.getVenue_name());
		order_venue_address.setText(orderdetailbean.getVenue_address());
		order_id.setText("订单编号:" + orderdetailbean.getOrder_id());

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// create_time is a count of seconds. parseInt yields an int, and multiplying by the long
		// 1000L widens it first, so "1500000000" becomes 1500000000000 ms without int overflow. A
		// non-numeric value throws NumberFormatException.
		String time = sdf.format(new Date(Integer.parseInt(orderdetailbean
				.getCreate_time()) * 1000L));
		order_time.setText("下单时间:" + time);
		// Only a closed order ("2") hides the cancel button; paid and unpaid orders keep the
		// visibility the layout gives it.
		if (orderdetailbean.getStatus().equals("2")) {
			order_status.setText("已经关闭");
			bt_cancel_order.setVisibility(View.GONE);
		} else if (orderdetailbean.getStatus().equals("1")) {
			order_status.setText("已付款");
		} else {
			order_status.setText("未付款");
		}
		if (orderdetailbean.getCom_type().equals("1")) {
			order_com_type.setText("项目:羽毛球");
		} else if (orderdetailbean.getCom_type().equals("2")) {
			order_com_type.setText("项目:篮球");
		} else {
			order_com_type.setText("项目:足球");
		}

		// The detail string separates fields with "@" and entries with "|", so "A@1|B@2" shows as
		// "A 1" and "B 2" on separate lines under the heading.
		order_detail.setText("场地:\n"
				+ orderdetailbean.getDetail().replace("@", " ")
						.replace("|", "\n"));
		order_price.setText("订单金额:" + orderdetailbean.getPrice());
		order_username.setText("联系人:" + orderdetailbean.getUserNick());
		order_userphone.setText("电话:" + orderdetailbean.getMobile());
	}

	private void getDetails(String orderId) {
		RequestParams params = new RequestParams();
		params.put("os", "android");
		params.put("orderId", orderId);
		WSHttpUtils.post("order/getorderdetail", params,
				new JsonHttpHandler<OrderDetailsBean>() {
					@Override
					public Type getDataType() {
						return new TypeToken<JsonResponseBean<OrderDetailsBean>>() {
						}.getType();
					}

					@Override
					public void onStart() {
						super.onStart();
						showLoading();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						stopLoading();
					}

					@Override
					public void onHttpSuccess(
							JsonResponseBean<OrderDetailsBean> result) {
						fillViews(result.getData());
						// With result 3001 and isClose true set, a caller that started this
						// activity with request code 3000 receives the close signal when the
						// activity finishes.
						Intent intent = new Intent();
						intent.putExtra("isClose", true);
						getActivity().setResult(3001, intent);
					}

					@Override
					public void onHttpFailure(int errorCode, String errorMsg) {
						if (2 == errorCode) {
							MsgUtils.show(errorMsg);
						} else {
							MsgUtils.showNetworkError();
						}
					}
				});
	}

	/**
	 * onPageStart here and onPageEnd in onPause must use the same page name to pair up, and both
	 * use "MainScreen".
	 */
	@Override
	public void onResume() {
		super.onResume();
		// 友盟
		MobclickAgent.onPageStart("MainScreen");
	}

	@Override
	public void onPause() {
		super.onPause();
		// 友盟
		MobclickAgent.onPageEnd("MainScreen");
	}
}
