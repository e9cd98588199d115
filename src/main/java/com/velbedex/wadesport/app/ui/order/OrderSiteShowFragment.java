/*
 * Confirms a court booking before payment. initViews reads the booking from the fragment
 * arguments, shows the sport label, venue, date, formatted detail and price, and wires the submit
 * button. A logged-in tap posts the booking to order/addsiteorder with orderType fixed to 1. On
 * success the returned order id and the argument price open OrderPaymentActivity for
 * Config.Site_requestCode, and a failure ends in a toast, the unpaid-order prompt or a network
 * error. Page start and end are reported to the analytics agent around each visible period.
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
import com.velbedex.wadesport.core.config.Config;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.core.util.IntentUtils;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;

/**
 * 订单界面
 */
public class OrderSiteShowFragment extends NavbarFragment{


    @Override
    public NavbarView getNavbar() {
        return mNavbar;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.site_order_show2;
    }

    @Override
    public void initViews(final View parent) {
        // Everything below comes from getArguments(), so the fragment has to be created with an
        // arguments bundle.
        getNavbar().setTitle("订单");

        // These five values are final because the submit click listener captures them and sends
        // them to the server unchanged.
        final String siteId = getArguments().getString("siteId");
        final String siteDate = getArguments().getString("siteDate");
        final String orderPrice  = getArguments().getString("orderPrice");
        final String orderDetail  = getArguments().getString("orderDetail");
        final String reserveId = getArguments().getString("reserveId");

        // These four are only displayed and never submitted. A missing site_name or site_address
        // shows as the text null, because string concatenation prints null.
        String site_name = getArguments().getString("site_name");
        String site_address = getArguments().getString("site_address");
        String site_type = getArguments().getString("site_type");
        String venue_url = getArguments().getString("venue_url");

        // The views are looked up in the inflated parent. The submit button uses the same
        // show_order1 id as the course order screen.
        TextView tv_title = (TextView) parent.findViewById(R.id.tv_title);
        TextView tv_venue_name = (TextView) parent.findViewById(R.id.tv_venue_name);
        TextView tv_orderDetail = (TextView) parent.findViewById(R.id.tv_orderDetail);
        TextView tv_venue_address = (TextView) parent.findViewById(R.id.tv_venue_address);
        TextView tv_price = (TextView) parent.findViewById(R.id.tv_price);
        Button show_order_button = (Button)parent.findViewById(R.id.show_order1);
        CircleImageView venue_logo = (CircleImageView)parent.findViewById(R.id.venue_logo);
        TextView tv_venue_time = (TextView) parent.findViewById(R.id.tv_venue_time);

        // With no url the logo view is left as the layout defines it.
        if (venue_url!=null){
            ViewUtils.displayImage(venue_logo, venue_url, R.drawable.user_bg_default);
        }

        // Only "1" and "2" are matched, and any other value shows the football label. The code
        // calls equals on site_type directly, so the argument has to be present.
        if (site_type.equals("1")){
           tv_title.setText("项目: 羽毛球");
        }else if (site_type.equals("2")){
            tv_title.setText("项目: 篮球");
        }else {
            tv_title.setText("项目: 足球");
        }

        tv_venue_name.setText("场馆: "+site_name);
        // siteDate is shown exactly as received, with no date formatting.
        tv_venue_time.setText("日期: "+siteDate);
        // Only the display is rewritten: "*" becomes a space and "|" becomes a line break. For
        // example, "A*10:00|B*11:00" shows as "A 10:00" and "B 11:00" on two lines. The raw string
        // is still what gets submitted.
        tv_orderDetail.setText("详情: \n"+orderDetail.replace("*"," ").replace("|", "\n"));
        tv_venue_address.setText("地址:"+site_address);
        // The price is shown with a 元 suffix, so "50" appears as "金额: 50元". The submitted
        // orderPrice has no suffix.
        tv_price.setText("金额: "+orderPrice+"元");

        show_order_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Login is checked at click time rather than when the view is built. After logging
                // in from the dialog, the same button can submit without rebuilding the screen.
                if(Session.getKeyIslogin()){
                    getSubmit(siteId,siteDate,orderPrice,orderDetail,reserveId);
                }else{
                    showLoginDialog();
                }
            }
        });

    }

    /**
     * orderPrice is final because the success callback passes it on to the payment screen.
     */
    private void getSubmit(String siteId, String siteDate, final String orderPrice, String orderDetail, String reserveId) {
        // The parameters repeat the values shown on screen and add the session user, the platform
        // and the reservation id.
        RequestParams params = new RequestParams();
        params.put("siteId", siteId);
        params.put("siteDate", siteDate);
        params.put("orderPrice", orderPrice);
        params.put("orderDetail", orderDetail);
        // The user id is read from the session at submit time, so it belongs to whoever is logged
        // in when the button is tapped.
        params.put("userId", Session.getKeyIdString());
        params.put("os","android");
        // This is fixed at 1 here, whereas the course order screen passes orderType from its
        // arguments.
        params.put("orderType","1");
        // reserveId is passed through from the arguments unchanged.
        params.put("reserveId",reserveId);

        // This handler overrides no start or finish hooks, so no loading indicator is shown while
        // the request runs.
        WSHttpUtils.post("order/addsiteorder", params, new JsonHttpHandler<OrderReturnBean>() {
            @Override
            public Type getDataType() {
                // The TypeToken subclass keeps the generic response type that erasure would drop,
                // which lets the handler parse data as OrderReturnBean.
                return new TypeToken<JsonResponseBean<OrderReturnBean>>() {}.getType();
            }

            @Override
            public void onHttpSuccess(JsonResponseBean<OrderReturnBean> result) {
                // The new bundle carries only orderId and orderPrice to the payment screen, and
                // none of the venue details go with it.
                Bundle bundle = new Bundle();
                // On success the response data is expected to carry an order id.
                bundle.putString("orderId",result.getData().getOrder_id());
                // The price passed on is the one from the arguments, not a value from the server.
                bundle.putString("orderPrice",orderPrice);
                // Request code 3000 is also used when opening MyOrderActivity from dialog().
                IntentUtils.forward(getActivity(), OrderPaymentActivity.class, bundle,Config.Site_requestCode);
            }

            @Override
            public void onHttpFailure(int errorCode, String errorMsg) {
                // Only errorCode 2 carries a server message. Every other code is reported as a
                // network error.
                if(2 == errorCode){
                    // Two known messages are shown as a toast. Any other code-2 message is taken
                    // to mean an unpaid order exists and opens the pay prompt.
                    if("生成订单有冲突,请重新预定".equals(errorMsg)){
                        MsgUtils.show(errorMsg);
                    }else if("参数缺少".equals(errorMsg)){
                        MsgUtils.show(errorMsg);
                    }else{
                        dialog();
                    }
                }else{
                    MsgUtils.showNetworkError();
                }
            }
        });
    }

    /**
     * This asks whether to go to the order list to pay the existing order. Confirming opens
     * MyOrderActivity for a result with code 3000.
     */
    protected void dialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("您有一笔订单未支付,立即去支付?");
        builder.setTitle("提示");
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        IntentUtils.forwardForResult(getActivity(),MyOrderActivity.class,Config.Site_requestCode);
                        // Dismissing after starting the activity keeps the prompt from still
                        // covering the screen when the user comes back.
                        dialog.dismiss();
                    }
                });
        builder.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    private void showLoginDialog(){
        AlertDialog.Builder loginAlertDialog =  new AlertDialog.Builder(getActivity())
                .setTitle("温馨提示").setMessage("您还没有登陆，请先登陆")
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {

                    // LoginActivity is started without waiting for a result, so the user taps the
                    // order button again after logging in.
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    // The cancel handler is empty: the dialog closes and the screen stays as it
                    // was.
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                    }
                });
        loginAlertDialog.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This is paired with onPageEnd in onPause under the same page name, so each visible
        // period is counted once.
        MobclickAgent.onPageStart("MainScreen"); //手动统计页面("MainScreen"为页面名称，可自定义)
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MainScreen");
    }
}
