/*
 * Confirms a course order before payment. initViews reads the course, venue and price from the
 * fragment arguments, fills the summary and wires the submit button, which checks login on each
 * tap. A logged-in tap posts the order to order/addcourseorder. On success the returned order id
 * and the argument price open OrderPaymentActivity for result 3000. On failure the user sees a
 * toast, a prompt to pay an existing unpaid order, or a network error.
 */
package com.velbedex.wadesport.app.ui.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.OrderReturnBean;
import com.velbedex.wadesport.app.ui.login.LoginActivity;
import com.velbedex.wadesport.app.ui.widget.roundedimageview.CircleImageView;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.app.util.ViewUtils;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.core.util.IntentUtils;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

public class OrderShowFragment extends NavbarFragment {
	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}
	@Override
	public int getLayoutResId() {
		return R.layout.ordershow2;
	}
	@Override
	public void initViews(View parent) {
		getNavbar().setTitle("确认订单");
		// Every value comes from the arguments bundle and is final so the click listener can
		// capture it. orderDetail must be present because replace is called on it, while other
		// missing strings show as the text null in their labels.
		final String orderType = getArguments().getString("orderType");
		final String siteId = getArguments().getString("siteId");
		final String courseId = getArguments().getString("courseId");
		final String orderDetail = getArguments().getString("orderDetail");
		final String venue_address = getArguments().getString("venue_address");
		final String venue_name = getArguments().getString("venue_name");
		final String title = getArguments().getString("title");
		final String tuxiang_url = getArguments().getString("tuxiang_url");
		final String course_price = getArguments().getString("course_price");
		TextView tv_title = (TextView) parent.findViewById(R.id.tv_title);
		CircleImageView image_tuxiang = (CircleImageView) parent.findViewById(R.id.image_tuxiang);
		// Without a url no image is requested, so the view keeps whatever the layout sets.
		if(tuxiang_url!=null){
			ViewUtils.displayImage(image_tuxiang, tuxiang_url, R.drawable.user_bg_default);
		}
		tv_title.setText("项目："+title);

		TextView tv_venue_name = (TextView) parent.findViewById(R.id.tv_venue_name);
		tv_venue_name.setText("场馆："+venue_name);

		TextView tv_orderDetail = (TextView) parent.findViewById(R.id.tv_orderDetail);
		// Only the displayed copy swaps each @ for a space, so "A@B" shows as "A B". The
		// unmodified orderDetail is what gets submitted.
		tv_orderDetail.setText("详情:"+orderDetail.replace("@"," "));

		TextView tv_venue_address = (TextView) parent.findViewById(R.id.tv_venue_address);
		tv_venue_address.setText("地址："+venue_address);

		TextView tv_price = (TextView) parent.findViewById(R.id.tv_price);
		tv_price.setText("金额:"+course_price);

		Button show_order1 = (Button) parent.findViewById(R.id.show_order1);
		show_order1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The session is checked on every tap rather than once when the view is built.
				if (Session.getKeyIslogin()) {
					getSubmitOrder(orderType,siteId,courseId,course_price,orderDetail);
				}else{
					showLoginDialog();
				}
			}
		});
	}

	private void getSubmitOrder(final String orderType,final String siteId,final String courseId,final String course_price,final String orderDetail) {

		RequestParams params = new RequestParams();
		params.put("orderType", orderType);
		params.put("siteId", siteId);
		params.put("courseId", courseId);
		params.put("orderPrice", course_price);
		// userId is read from the session when the request is sent, and os is always android.
		params.put("userId",Session.getKeyIdString());
		params.put("os", "android");
		params.put("orderDetail", orderDetail);
		
		WSHttpUtils.post("order/addcourseorder", params, new JsonHttpHandler<OrderReturnBean>() {
			@Override
			public void onStart() {
				super.onStart();
				showLoading();
			}
			@Override
			public void onHttpSuccess(JsonResponseBean<OrderReturnBean> result) {

				Bundle bundle = new Bundle();//返回订单的id,传到支付界面
				// The payment screen gets the order id from the server but the price from the
				// arguments, not from the response. result.getData() has to be non-null here.
				bundle.putString("orderId" , result.getData().getOrder_id());
				bundle.putString("orderPrice" , course_price);
				// The request is started from the host activity for result 3000, so the payment
				// result arrives at that activity's onActivityResult.
				IntentUtils.forward(getActivity(),OrderPaymentActivity.class, bundle,3000);
			
			}
			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				// Code 2 carries a server message: the conflict message is shown as a toast and
				// any other code-2 message opens the unpaid-order prompt. Every other code is
				// reported as a network error.
				if(2 == errorCode) {
					if("生成订单有冲突,请重新预定".equals(errorMsg)){
						MsgUtils.show(errorMsg);
					}else{
						dialog();
					}
					
				} else {
					MsgUtils.showNetworkError();
				}
			}

			@Override
			public Type getDataType() {
				// A TypeToken subclass keeps the generic argument that erasure would drop, so the
				// handler can parse data as OrderReturnBean.
				return new TypeToken<JsonResponseBean<OrderReturnBean>>(){}.getType();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				stopLoading();
			}
		});
	}
	/**
	 * Offers to open the order list so an existing unpaid order can be paid. Confirming starts
	 * MyOrderActivity for result 3000, and cancelling only dismisses the prompt.
	 */
	protected void dialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setMessage("您有一笔订单未支付,立即去支付?");
		builder.setTitle("提示");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				IntentUtils.forwardForResult(getActivity(), MyOrderActivity.class, 3000);
				dialog.dismiss();
			}
		});

		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}
	/**
	 * Asks the user to log in. Confirming starts LoginActivity without waiting for a result, so
	 * the user taps submit again afterwards, and cancelling does nothing.
	 */
	private void showLoginDialog() {
		AlertDialog.Builder loginAlertDialog = new AlertDialog.Builder(getActivity()).setTitle("温馨提示").setMessage("您还没有登陆，请先登陆").setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent(getActivity(), LoginActivity.class);
				startActivity(intent);
			}
		}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				return;
			}
		});
		loginAlertDialog.show();
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); //统计页面
	}


	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");//保证 onPageEnd 在onPause 之前调用,因为 onPause 中会保存信息。"MainScreen"为页面名称，可自定义
	}
}
