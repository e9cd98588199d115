/*
 * Binds a list of orders to ListView rows of two layouts, one for site bookings and one for
 * courses, and picks the layout for each row from the order type. getItemViewType picks the row
 * kind and getViewTypeCount tells ListView there are two kinds. getView then inflates a view or
 * reuses one whose tag holds the matching holder, and fills it from the OrderBean at that
 * position. Both kinds show status and price, and unpaid orders get a pay button that opens
 * OrderPaymentActivity with the order id and price under request code 3000.
 */
package com.velbedex.wadesport.app.ui.order;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.model.OrderBean;
import com.velbedex.wadesport.app.ui.widget.roundedimageview.CircleImageView;
import com.velbedex.wadesport.app.util.ViewUtils;
import com.velbedex.wadesport.core.util.IntentUtils;

import java.util.List;

/**
 * @Package:com.velbedex.wadesport.app.ui.order
 * @ClassName:MyOrderListAdapter
 * @Description:我的订单列表加载ListView适配器
 */
public class MyOrderListAdapter extends BaseAdapter {
	/**
	 * The adapter keeps the reference it was given and reads it on every call, including later
	 * button clicks, so the list must stay in step with what the ListView last displayed.
	 */
	private List<OrderBean> orderbeanList;
	/**
	 * Used both to inflate rows and as the activity that starts the payment screen.
	 */
	private Activity mContext;

	/**
	 * Caches the child views of a site row so a recycled row skips findViewById; it is stored as
	 * the row view's tag.
	 */
	class SiteViewHolder {
		TextView orderNumber, orderStatus, Sport, SportTime, Title, Price;
		CircleImageView site_image_logo;
		Button confirm_paymentSite;
	}

	/**
	 * Plays the same role as SiteViewHolder for course rows, which have coach, place and
	 * class-time fields instead of sport fields.
	 */
	class CoachViewHolder {
		TextView orderNumber, orderStatus, teachingCoach, classSite, classTime,
				Title, Price;
		CircleImageView coach_image_logo;
		Button confirm_paymentCoach;
	}

	public MyOrderListAdapter(List<OrderBean> orderbeanList, Activity mContext) {
		this.orderbeanList = orderbeanList;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return orderbeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return orderbeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Order type "1" (site) maps to view type 0 and "2" (course) maps to view type 1; any other
	 * type is shown as a site row. ListView only recycles a view into a row of the same type,
	 * so a convertView tagged with one holder class never reaches the other branch.
	 */
	@Override
	public int getItemViewType(int position) {
		return orderbeanList.get(position).getOrder_type().equals("1") ? 0 : // 场地
				orderbeanList.get(position).getOrder_type().equals("2") ? 1
						: // 课程
						0;
	}

	@Override
	public int getViewTypeCount() {
		// Must equal the number of distinct values getItemViewType returns (0 and 1); otherwise
		// ListView could hand a view of one kind to a row of the other.
		return 2;
	}

	/**
	 * getItemViewType only ever returns 0 or 1, so one of the two branches below always runs and
	 * sets convertView before it is returned.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		int itemViewType = getItemViewType(position);
		SiteViewHolder siteholder;
		CoachViewHolder coachholder;
		OrderBean orderBean = orderbeanList.get(position);
		View siteitem, coachitem;
		if (itemViewType == 0) {
			// A null convertView means there is nothing to recycle: inflate the site layout, look
			// up each child once and keep them in a holder set as the tag.
			if (convertView == null) {
				siteholder = new SiteViewHolder();
				siteitem = LayoutInflater.from(mContext).inflate(
						R.layout.my_order_site_item, null);
				siteholder.orderNumber = (TextView) siteitem
						.findViewById(R.id.tv_order_number);
				siteholder.orderStatus = (TextView) siteitem
						.findViewById(R.id.tv_money_type);
				siteholder.Sport = (TextView) siteitem
						.findViewById(R.id.tv_sports);
				siteholder.SportTime = (TextView) siteitem
						.findViewById(R.id.tv_sports_time);
				siteholder.Title = (TextView) siteitem
						.findViewById(R.id.tv_sitename);
				siteholder.Price = (TextView) siteitem.findViewById(R.id.price);
				siteholder.site_image_logo = (CircleImageView) siteitem
						.findViewById(R.id.site_image_logo);
				siteholder.confirm_paymentSite = (Button) siteitem
						.findViewById(R.id.bt_confirm_payment);
				siteitem.setTag(siteholder);
				convertView = siteitem;
			} else {
				siteitem = convertView;
				siteholder = (SiteViewHolder) siteitem.getTag();
			}
			
			siteholder.orderNumber.setText("订单编号:" + orderBean.getOrder_id());
			// Status "2" (closed) and "1" (paid) both hide the pay button, and any other value
			// counts as unpaid and shows it. Every branch sets visibility, which matters because a
			// recycled row still carries the previous row's state. getStatus must be non-null.
			if (orderBean.getStatus().equals("2")) {
				siteholder.orderStatus.setText("已经关闭");
				siteholder.confirm_paymentSite.setVisibility(View.GONE);
			} else if(orderBean.getStatus().equals("1")) {
				siteholder.orderStatus.setText("已付款");
				siteholder.confirm_paymentSite.setVisibility(View.GONE);
			}else{
				siteholder.orderStatus.setText("未付款");
				siteholder.confirm_paymentSite.setVisibility(View.VISIBLE);
			}
			// Sport types "1" and "2" have their own labels, and every other value falls through
			// to the third label; getCom_type must be non-null.
			if (orderBean.getCom_type().equals("1")) {
				siteholder.Sport.setText("运动项目:羽毛球");
			} else if (orderBean.getCom_type().equals("2")) {
				siteholder.Sport.setText("运动项目:篮球");
			} else {
				siteholder.Sport.setText("运动项目:足球");
			}

			siteholder.SportTime.setText("运动日期:" + orderBean.getSite_date());
			siteholder.Title.setText(orderBean.getTitle());
			siteholder.Price.setText("订单金额:" + orderBean.getPrice());
			// The image is only loaded when a thumbnail is present; user_bg_default is passed as
			// the placeholder, and without a thumbnail it replaces a recycled row's image.
			if (orderBean.getThumb() != null) {
				ViewUtils.displayImage(siteholder.site_image_logo,
						orderBean.getThumb(), R.drawable.user_bg_default);
			} else {
				ViewUtils.displayImage(siteholder.site_image_logo, null,
						R.drawable.user_bg_default);
			}
			// Set again on every bind, so a recycled button drops the listener of the row it
			// showed before. The list is read at click time with the captured position. orderId
			// and orderPrice are the keys OrderPaymentActivity reads, and 3000 is the request code
			// the order activities test in onActivityResult.
			siteholder.confirm_paymentSite
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							OrderBean orderBean = orderbeanList.get(position);
							Bundle bundle = new Bundle();
							bundle.putString("orderId", orderBean.getOrder_id());
							bundle.putString("orderPrice", orderBean.getPrice());
							IntentUtils
									.forward(mContext,
											OrderPaymentActivity.class, bundle,
											3000);
						}
					});
		} else if (itemViewType == 1) {
			// Course rows follow the same inflate-or-reuse steps with their own layout and holder.
			if (convertView == null) {
				coachholder = new CoachViewHolder();
				coachitem = LayoutInflater.from(mContext).inflate(
						R.layout.my_order_course_item, null);
				coachholder.orderNumber = (TextView) coachitem
						.findViewById(R.id.tv_order_number);
				coachholder.orderStatus = (TextView) coachitem
						.findViewById(R.id.tv_money_type);
				coachholder.teachingCoach = (TextView) coachitem
						.findViewById(R.id.tv_coach_name);
				coachholder.classSite = (TextView) coachitem
						.findViewById(R.id.tv_class_site);
				coachholder.classTime = (TextView) coachitem
						.findViewById(R.id.tv_class_time);
				coachholder.Title = (TextView) coachitem
						.findViewById(R.id.tv_pavilion_site);
				coachholder.Price = (TextView) coachitem
						.findViewById(R.id.price);
				coachholder.coach_image_logo = (CircleImageView) coachitem
						.findViewById(R.id.coach_image_logo);
				coachholder.confirm_paymentCoach = (Button) coachitem
						.findViewById(R.id.bt_confirm_payment);
				coachitem.setTag(coachholder);
				convertView = coachitem;
			} else {
				coachitem = convertView;
				coachholder = (CoachViewHolder) coachitem.getTag();
			}
			coachholder.orderNumber.setText("订单编号:" + orderBean.getOrder_id());

			// Same status rules as site rows: only an order that is neither closed ("2") nor paid
			// ("1") shows the pay button.
			if (orderBean.getStatus().equals("2")) {
				coachholder.orderStatus.setText("已经关闭");
				coachholder.confirm_paymentCoach.setVisibility(View.GONE);
			} else if (orderBean.getStatus().equals("1")) {
				coachholder.orderStatus.setText("已付款");
				coachholder.confirm_paymentCoach.setVisibility(View.GONE);
			} else {
				coachholder.orderStatus.setText("未付款");
				coachholder.confirm_paymentCoach.setVisibility(View.VISIBLE);
			}
			coachholder.teachingCoach.setText("授课教练:"
					+ orderBean.getCoach_name());
			coachholder.classSite.setText("上课地点:" + orderBean.getVenue_name());
			coachholder.classTime.setText("上课时间:"
					+ orderBean.getCourse_time());
			// The title is the coach name followed directly by the order title, with no separator
			// between them.
			coachholder.Title
					.setText(orderBean.getCoach_name() + orderBean.getTitle());
			coachholder.Price.setText("订单金额:" + orderBean.getPrice());
			if (orderBean.getThumb() != null) {
				ViewUtils.displayImage(coachholder.coach_image_logo,
						orderBean.getThumb(), R.drawable.user_bg_default);
			} else {
				ViewUtils.displayImage(coachholder.coach_image_logo, null,
						R.drawable.user_bg_default);
			}
			// Identical to the site row's pay handler, so both row kinds launch payment with the
			// same bundle and request code.
			coachholder.confirm_paymentCoach
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							OrderBean orderBean = orderbeanList.get(position);
							Bundle bundle = new Bundle();
							bundle.putString("orderId", orderBean.getOrder_id());
							bundle.putString("orderPrice", orderBean.getPrice());
							IntentUtils
									.forward(mContext,
											OrderPaymentActivity.class, bundle,
											3000);
						}
					});
		}
		return convertView;
	}
}
