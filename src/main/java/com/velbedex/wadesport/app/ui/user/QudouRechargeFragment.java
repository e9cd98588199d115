/*
 * Lets the user pick or type a recharge amount, pay it through the Alipay helper, and, once
 * payment is confirmed, register the recharge with the server. The grid offers fixed amounts, and
 * a click copies the number into ed_recharge. The button validates that field and starts a worker
 * thread with its own Looper, where MyHandler receives the payment result. Only a success status
 * leads to AddRechargeport, which reads the amount from ed_recharge again, so the field's content
 * at that moment is what gets recorded.
 */
package com.velbedex.wadesport.app.ui.user;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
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
import com.velbedex.wadesport.app.ui.looksite.MyGridview;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

//趣豆充值
public class QudouRechargeFragment extends NavbarFragment {

	/**
	 * Message codes handled in MyHandler: this one carries the payment result string,
	 * SDK_CHECK_FLAG a check result.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;
	private MyGridview gridview_recharge;
	private List<String> data;
	private EditText ed_recharge;

	@Override
	public int getLayoutResId() {
		return R.layout.qudou_recharge;
	}

	@Override
	public void initViews(View parent) {
		getNavbar().setTitle("趣豆充值");
		gridview_recharge = (MyGridview) parent.findViewById(R.id.gridview_recharge);
		// Each label is a number followed by 元; onItemClick depends on that suffix to extract the
		// amount.
		data = new ArrayList<String>();
		data.add("100元");
		data.add("200元");
		data.add("300元");
		data.add("400元");
		data.add("500元");
		data.add("600元");
		data.add("700元");
		Myadapter myAdapter = new Myadapter();
		myAdapter.setInfos(data);
		gridview_recharge.setAdapter(myAdapter);
		Button bt_recharge=(Button) parent.findViewById(R.id.bt_recharge);
		ed_recharge = (EditText) parent.findViewById(R.id.ed_recharge);
		TextView tv_recharge_user=(TextView) parent.findViewById(R.id.tv_recharge_user);
		tv_recharge_user.setText(Session.getKeyMobileString());
		bt_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				String stringprice=ed_recharge.getText().toString().trim();
				if(!stringprice.equals("")){
					// isDigitsOnly rejects input such as "-5" or "12.5", and "0" passes the digit
					// test but fails the greater-than-zero check.
					if(TextUtils.isDigitsOnly(stringprice)&&Integer.parseInt(stringprice)>0){
						// The payment runs off the main thread; this thread then stays in
						// Looper.loop so MyHandler, created on it, can receive the result.
						new Thread() {
							@Override
							public void run() {
								AlipayUtil alipayUtil = new AlipayUtil();
								alipayUtil.pay(new MyOrderInfo("趣豆", "示例公司虚拟货币", stringprice));
								alipayUtil.setActivity(getActivity());
								// Must come before new MyHandler(), because a Handler built with
								// no arguments binds to the current thread's Looper and fails if
								// none exists.
								Looper.prepare();
								MyHandler handler = new MyHandler();
								alipayUtil.setmHandler(handler);
								Looper.loop();
							}
						}.start();
					}else{
						Toast.makeText(getActivity(), "请输入整数", 1).show();
					}
				}else{
					Toast.makeText(getActivity(), "请输入充值金额", 1).show();
				}
				
				
			}
		});
		
	}

	@Override
	public NavbarView getNavbar() {
		return this.mNavbar;
	}

	/**
	 * Builds a fresh row view on every getView call without reusing convertView, and reports 0 as
	 * every item id.
	 */
	private class Myadapter extends BaseAdapter {

		private List<String> data;
		private View itemview;

		public void setInfos(List<String> data) {
			this.data = data;
		}

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			itemview = getActivity().getLayoutInflater().inflate(R.layout.recharge_item, null);
			itemview.setBackgroundColor(Color.WHITE);
			
			TextView number_name = (TextView) itemview.findViewById(R.id.tv_item);
			// The grid's item listener is set again on every getView call; each copy is identical,
			// so the last one set is the one that runs.
			gridview_recharge.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int clickedPosition, long id) {
					// Walks the visible children by index: the clicked one is turned red with
					// white text and the rest are reset to white with black text, so only one
					// amount stays highlighted.
					for (int i = 0; i < parent.getCount(); i++) {
						View v = parent.getChildAt(i);
						if (clickedPosition == i) {
							view.setBackgroundColor(Color.RED);
							TextView tv_item=(TextView) view.findViewById(R.id.tv_item);
							tv_item.setTextColor(getResources().getColor(R.color.white));
							String pricestring=tv_item.getText().toString();
							// Cuts the text at 元, e.g. "300元" becomes "300", which then fills the
							// amount field.
							String result=pricestring.substring(0,pricestring.indexOf("元"));
							ed_recharge.setText(result);
						} else {
							v.setBackgroundColor(Color.WHITE);
							TextView tv_item=(TextView) v.findViewById(R.id.tv_item);
							tv_item.setTextColor(getResources().getColor(R.color.black));
						}
					}
				}
			});
			String string = data.get(position);
			number_name.setText(string);
			return itemview;
		}
	}
	
	/**
	 * Reports a completed payment using the amount currently in ed_recharge, the session user and
	 * safety code, and a fixed payType of 2.
	 */
	public void AddRechargeport(){
		RequestParams params = new RequestParams();
    	        params.put("os","android");  
    	        params.put("money", ed_recharge.getText().toString().trim());
    	        params.put("uid",Session.getKeyIdString());  
    	        params.put("payType",2+"");
    	        params.put("safetyCode",Session.getKeySafetycodeString());
		WSHttpUtils.post("Recharge/addRecharge", params, new JsonHttpHandler<String>() {
			@Override
			public void onHttpSuccess(JsonResponseBean<String> result) {
				// Shows the server's returned data string, then closes the whole activity.
				Toast.makeText(getActivity(), result.getData(), 1).show();
				getActivity().finish();
			}

			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				Toast.makeText(getActivity(), errorMsg, 1).show();
			}

			@Override
			public Type getDataType() {
				TypeToken<JsonResponseBean<String>> type =
						new TypeToken<JsonResponseBean<String>>() {};
				return type.getType();
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen"); // 统计页面
	}
	public final class MyHandler extends Handler {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A payment result goes to the first case; status strings are compared as text, not
			// parsed as numbers.
			switch (msg.what) {
			case SDK_PAY_FLAG: {
				PayResult payResult = new PayResult((String) msg.obj);
				payResult.getResult();// 同步返回需要验证的信息
				String resultStatus = payResult.getResultStatus();

				// Only this status registers the recharge with the server; "8000" shows a pending
				// toast and makes no server call, and any other status is reported as failure.
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(getActivity(), "支付成功", Toast.LENGTH_SHORT).show();
					AddRechargeport();
				} else if (TextUtils.equals(resultStatus, "8000")) {
					Toast.makeText(getActivity(), "支付结果确认中", Toast.LENGTH_SHORT).show();

				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”为支付结果确认中
					Toast.makeText(getActivity(), "支付失败", Toast.LENGTH_SHORT).show();

				}
				break;
			}
			case SDK_CHECK_FLAG: {
				Toast.makeText(getActivity(), "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
				break;
			}
			default:
				break;
			}
		};
	}
}
