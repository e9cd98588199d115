/*
 * Lists a course's sessions for one date and turns a tap on a row's booking button into an order
 * screen launch. The owner supplies the sessions, the date, an image URL and a request code.
 * getView rebinds every field and a fresh click listener for the row's session. order then packs
 * that session together with the fixed values into a bundle for OrderShowActivity.
 */
package com.velbedex.wadesport.app.ui.lookcourse;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.model.CourseSiteBean;
import com.velbedex.wadesport.app.ui.order.OrderShowActivity;
import com.velbedex.wadesport.app.util.ViewUtils;
import com.velbedex.wadesport.core.util.IntentUtils;

import java.util.List;

/**
 * 课程在某天的上课地点和时间，每行一个预订按钮（课程详情和教练详情共用）。
 * 预订由Activity以requestCode(3000)打开确认订单，支付后返回的3001(isClose)由详情页的Activity关闭。
 */
public class CourseSiteAdapter extends BaseAdapter {
	private Activity activity;
	/**
	 * Held by reference and read on each getView, so it must not be null.
	 */
	private List<CourseSiteBean> courseList;
	//上课日期
	private String date;
	//确认订单上显示的图片
	private String tuxiang_url;
	/**
	 * Passed to IntentUtils.forward unchanged with every booking.
	 */
	private int requestCode;

	public CourseSiteAdapter(Activity activity, List<CourseSiteBean> courseList, String date,
			String tuxiang_url, int requestCode) {
		this.activity = activity;
		this.courseList = courseList;
		this.date = date;
		this.tuxiang_url = tuxiang_url;
		this.requestCode = requestCode;
	}

	@Override
	public int getCount() {
		return courseList.size();
	}

	@Override
	public Object getItem(int position) {
		return courseList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Rows are reused, so every text, the image and the listener below are set on each call,
		// leaving nothing from the session the row showed before.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.lookchorce_item, null);
		}
		final CourseSiteBean course = courseList.get(position);
		ViewUtils.displayImage((ImageView) convertView.findViewById(R.id.imageview_logo), course.getThumb(), R.drawable.user_bg_default);
		((TextView) convertView.findViewById(R.id.textview_course_name)).setText(course.getTitle());
		((TextView) convertView.findViewById(R.id.textvie_method)).setText("授课方式：" + course.getMethod());
		((TextView) convertView.findViewById(R.id.textview_venue_name)).setText("上课地点：" + course.getVenue_name());
		((TextView) convertView.findViewById(R.id.textview_time)).setText("上课时间：" + course.getCourse_time());
		((TextView) convertView.findViewById(R.id.textview_money)).setText("￥" + course.getPrice());
		// A new listener on each bind captures the current course, so a recycled button books the
		// session it now shows.
		convertView.findViewById(R.id.bt_order_submit).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				order(course);
			}
		});
		return convertView;
	}

	private void order(CourseSiteBean course) {
		// Session fields come from the tapped row, while the date and image URL are the same for
		// every row of this adapter.
		Bundle bundle = new Bundle();
		bundle.putString("orderType", "2");
		bundle.putString("siteId", course.getSiteId());
		bundle.putString("courseId", course.getId());
		// "@" shows as a space on the confirmation, e.g. "2024-05-01 09:00-10:00".
		bundle.putString("orderDetail", date + "@" + course.getCourse_time());
		bundle.putString("venue_address", course.getVenue_address());
		bundle.putString("venue_name", course.getVenue_name());
		bundle.putString("title", course.getTitle());
		// The price is passed as the session's own string, the same one shown after ￥ in the row.
		bundle.putString("course_price", course.getPrice());
		bundle.putString("tuxiang_url", tuxiang_url);
		IntentUtils.forward(activity, OrderShowActivity.class, bundle, requestCode);
	}
}
