/*
 * Shows the order total, lets the user pick one of three payment methods from a single-choice
 * list, and pays when the submit button is pressed. Tapping a row stores payType as the row
 * position plus one ("1" to "3"), and the submit handler branches on that string. "3" runs
 * AlipayUtil on a background thread that has its own Looper and a MyHandler to receive the result.
 * "1" posts the order straight to the server through ReturnOrder, and "2" only shows a message. A
 * successful Alipay result also ends in ReturnOrder, so the server call is the shared last step;
 * "orderPrice" and "orderId" must be in the arguments.
 */
package com.velbedex.wadesport.app.ui.order;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.alipay.AlipayUtil;
import com.velbedex.wadesport.alipay.MyOrderInfo;
import com.velbedex.wadesport.alipay.PayResult;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.DataInfo;
import com.velbedex.wadesport.app.ui.lookactivity.MyListview;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.core.util.IntentUtils;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class OrderPaymentFragment extends NavbarFragment {

	/**
	 * Empty until a row is tapped, and the submit handler treats empty as no method chosen; the
	 * same string is also sent to the server as payType.
	 */
	String payType = "";

	/**
	 * Trimmed price, set once in initViews, then shown on screen and passed as the Alipay amount.
	 */
	private String subZeroAndDot;

	@Override
	public int getLayoutResId() {
		return R.layout.order_payment;
	}

	/**
	 * Only strings with a dot after the first character are changed: all trailing zeros are
	 * removed, then a trailing dot, so "12.50" gives "12.5", "30.00" gives "30." and then "30",
	 * and "100" stays as it is; s must not be null.
	 */
	public static String subZeroAndDot(String s) {
		if (s.indexOf(".") > 0) {
			s = s.replaceAll("0+?$", "");// 去掉多余的0
			s = s.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return s;
	}

	private MyListview payment_list;// 支付方式
	@Override
	public void initViews(View parent) {
		getNavbar().setTitle("提交订单");

		// orderPrice must be present in the arguments, because subZeroAndDot calls indexOf on it
		// directly.
		String orderPrice = getArguments().getString("orderPrice");
		subZeroAndDot = subZeroAndDot(orderPrice);
		TextView tv_payprice = (TextView) parent.findViewById(R.id.tv_payprice);
		tv_payprice.setText(subZeroAndDot + "元");
		Button bt_pay_submit = (Button) parent.findViewById(R.id.bt_pay_submit);
		bt_pay_submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				if (payType.equals("3")) {

					// Looper.prepare must run before MyHandler is created, because a Handler binds
					// to the Looper of the thread that makes it; Looper.loop then keeps this
					// thread alive so the result message can be delivered.
					new Thread() {
						@Override
						public void run() {
							AlipayUtil aliPayUtil = new AlipayUtil();
							aliPayUtil.pay(new MyOrderInfo("趣动",
									"场地教练酬劳", subZeroAndDot));
							aliPayUtil.setActivity(getActivity());
							Looper.prepare();
							MyHandler handler = new MyHandler();
							aliPayUtil.setmHandler(handler);
							Looper.loop();
						}
					}.start();

				} else if (payType.equals("2")) {
					MsgUtils.show("暂不支持");
				} else if (payType.equals("1")) {
					// This method skips any payment SDK and asks the server to settle the order
					// directly.
					ReturnOrder();
				} else {
					MsgUtils.show("请选择支付方式");
				}

			}
		});

		// The rows come from payment_fs in array order, so the array needs at least three entries,
		// and row i maps to payType i + 1.
		String[] payment_fs = getResources().getStringArray(
				R.array.payment_fs);
		lookcontent = new ArrayList<DataInfo>();
		DataInfo info1 = new DataInfo(payment_fs[0]);		
		DataInfo info2 = new DataInfo(payment_fs[1]);	
		DataInfo info3 = new DataInfo(payment_fs[2]);
		lookcontent.add(info1);
		lookcontent.add(info2);
		lookcontent.add(info3);

		payment_list = (MyListview) parent.findViewById(R.id.payment_list);
		payment_list.setAdapter(mContentAdapter);
		payment_list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		payment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Walks every child, sets the chosen icon on the tapped view and the unchosen icon
				// on the rest, and records payType; for example, tapping the third row (position
				// 2) gives "3".
				if (ListView.CHOICE_MODE_SINGLE == payment_list
						.getChoiceMode()) {
					for (int i = 0; i < parent.getCount(); i++) {
						View v = parent.getChildAt(i);// 找到当前view
						if (position == i) {
							ImageView mcheck = (ImageView) view
									.findViewById(R.id.looking_cell_content_check);
							mcheck.setImageResource(R.drawable.site_choose);
							payType = i + 1 + "";
						} else {
							ImageView mcheck = (ImageView) v
									.findViewById(R.id.looking_cell_content_check);
							mcheck.setImageResource(R.drawable.site_nochoose);
						}
					}
				}
			}
		});

	}
	/**
	 * Filled in initViews before the adapter is attached, so getCount never sees null once the
	 * list is drawn.
	 */
	private List<DataInfo> lookcontent = null;
	/**
	 * Reuses convertView when one is given and otherwise inflates payment_item, then sets the name
	 * and the check icon from the item's checked flag.
	 */
	private BaseAdapter mContentAdapter = new BaseAdapter() {

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View cellView = convertView;

			if (convertView == null) {
				cellView = getActivity().getLayoutInflater().inflate(
						R.layout.payment_item, null);
			}

			TextView mcotent = (TextView) cellView
					.findViewById(R.id.tv_Method_payment);
			ImageView mcheck = (ImageView) cellView
					.findViewById(R.id.looking_cell_content_check);

			DataInfo item = lookcontent.get(position);
			mcotent.setText(item.getName());
			if (item.isChecked()) {
				mcheck.setImageResource(R.drawable.site_choose);
			} else {
				mcheck.setImageResource(R.drawable.site_nochoose);
			}

			return cellView;
		}

		@Override
		public long getItemId(int position) {
			// Every row reports the same id, the list size; the click handler works from position
			// instead.
			return lookcontent.size();
		}

		@Override
		public Object getItem(int position) {
			return lookcontent.get(position);
		}

		@Override
		public int getCount() {
			return lookcontent.size();
		}
	};
	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}

	//下面是提交订单方式

	public void ReturnOrder() {
		// Posts orderId, payType, os and the Session safety code to order/payOrder. On success it
		// opens OrderDetailsActivity with isClose true and the order id, passing 3000, the same
		// request code that OrderShowActivity checks.
		final String orderId = getArguments().getString("orderId");
		RequestParams params = new RequestParams();
		params.put("orderId", orderId);
		params.put("payType", payType);
		params.put("os", "android");
		params.put("safetyCode", Session.getKeySafetycodeString());
		WSHttpUtils.post("order/payOrder", params,
				new JsonHttpHandler<String>() {

					@Override
					public void onHttpSuccess(JsonResponseBean<String> result) {
						MsgUtils.show("支付成功");

						Bundle bundle = new Bundle();
						bundle.putBoolean("isClose", true);
						bundle.putString("orderId", orderId);
						IntentUtils.forward(getActivity(),
								OrderDetailsActivity.class, bundle, 3000);

					}

					@Override
					public void onHttpFailure(int errorCode, String errorMsg) {
						// Error code 2 shows the server's own message; every other code shows the
						// generic network error.
						if (2 == errorCode) {
							MsgUtils.show(errorMsg);
						} else {
							MsgUtils.showNetworkError();
						}

					}

					@Override
					public Type getDataType() {
						// The anonymous TypeToken subclass keeps the full generic type, so the
						// response is parsed as JsonResponseBean<String> and not as a raw type.
						Type type = new TypeToken<JsonResponseBean<String>>() {
						}.getType();
						return type;
					}
				});
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

	}

	/**
	 * 用于接收支付后的返回给服务器的数据
	 * 
	 */
	private static final int SDK_PAY_FLAG = 1;
	/**
	 * msg.what values handled by MyHandler; a SDK_PAY_FLAG message carries the raw payment result
	 * string in msg.obj.
	 */
	private static final int SDK_CHECK_FLAG = 2;

	/**
	 * Runs on the payment thread's Looper and dispatches on msg.what. Only the success status goes
	 * on to ReturnOrder, so the server records the payment; every other status only shows a toast
	 * and sends nothing to the server.
	 */
	public final class MyHandler extends Handler {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT)
							.show();
					ReturnOrder();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(getActivity(), "支付结果确认中",
								Toast.LENGTH_SHORT).show();

					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(getActivity(), "支付失败",
								Toast.LENGTH_SHORT).show();

					}
				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(getActivity(), "检查结果为：" + msg.obj,
						Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); // 保证 onPageEnd 在onPause 之前调用,因为
												// onPause 中会保存信息。"MainScreen"
												// 为页面名称，可自定义
	}
}
