/*
 * Shows one coach and the courses the coach teaches on one day. initViews reads the coach id and
 * date from the arguments, binds the views and starts the detail request. Only when that request
 * succeeds is the course request sent, and the course adapter it builds takes the coach's
 * thumbnail from mCoach. The loading indicator covers the detail request only; the course list
 * fills in afterwards without it.
 */
package com.velbedex.wadesport.app.ui.lookcoach;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.CoachDetailBean;
import com.velbedex.wadesport.app.model.CourseSiteBean;
import com.velbedex.wadesport.app.model.WSApi;
import com.velbedex.wadesport.app.ui.lookcourse.CourseSiteAdapter;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.app.util.ViewUtils;
import com.velbedex.wadesport.core.config.Config;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.view.widget.NavbarView;

import java.lang.reflect.Type;
import java.util.ArrayList;

/** 教练详情：教练的照片、姓名、介绍、教龄、学员数，以及他当天的课程，选一节预订 */
public class CoachDetailsFragment extends NavbarFragment {
	private ImageView coach_logo;
	private TextView tv_coachName;
	private TextView tv_coach_Introduction;
	private TextView tv_coachage;
	private TextView tv_stucount;
	private ListView coach_course_list;
	/**
	 * Today as "yyyy-M-d" without zero padding, as LookCoachFragment sends it.
	 */
	private String currentDate;
	/**
	 * Null until the detail request succeeds; the course request's success callback reads its
	 * thumbnail.
	 */
	private CoachDetailBean mCoach;

	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.lookcoach_details;
	}

	@Override
	public void initViews(View parent) {
		mNavbar.setTitle("教练详情");
		// Both id and currentDate come from the fragment's arguments, which must be set before the
		// fragment is shown.
		String id = getArguments().getString("id");
		currentDate = getArguments().getString("currentDate");
		coach_logo = (ImageView) parent.findViewById(R.id.coach_logo);
		tv_coachName = (TextView) parent.findViewById(R.id.tv_coachName);
		tv_coach_Introduction = (TextView) parent.findViewById(R.id.tv_coach_Introduction);
		tv_coachage = (TextView) parent.findViewById(R.id.tv_coachage);
		tv_stucount = (TextView) parent.findViewById(R.id.tv_stucount);
		coach_course_list = (ListView) parent.findViewById(R.id.coach_course_list);
		getCoachDetail(id);
	}

	// 教练详情，成功后再取教练当天的课程
	private void getCoachDetail(final String id) {
		RequestParams params = new RequestParams();
		params.put("os", "android");
		params.put("id", id);
		WSHttpUtils.post(WSApi.SHEQU_COACH_DETAIL, params, new JsonHttpHandler<CoachDetailBean>() {

			@Override
			public void onStart() {
				super.onStart();
				// Hidden again in onFinish.
				showLoading();
			}

			@Override
			public void onHttpSuccess(JsonResponseBean<CoachDetailBean> result) {
				mCoach = result.getData();
				ViewUtils.displayImage(coach_logo, mCoach.getThumb(), R.drawable.user_bg_default);
				tv_coachName.setText(mCoach.getName());
				tv_coach_Introduction.setText("教练介绍：" + mCoach.getIntro());
				tv_coachage.setText("教龄：" + mCoach.getYears() + "年");
				tv_stucount.setText("学员：" + mCoach.getStunum());
				// The courses are asked for only now, so booking always has the coach.
				getCoachCourse(id, currentDate);
			}

			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				// Code 2 shows the text sent with the error; every other code, transport failures
				// included, shows the generic network error.
				if (2 == errorCode) {
					MsgUtils.show(errorMsg);
				} else {
					MsgUtils.showNetworkError();
				}
			}

			@Override
			public Type getDataType() {
				// The anonymous TypeToken subclass keeps the full generic type that erasure would
				// drop, so the response can be parsed into a CoachDetailBean.
				return new TypeToken<JsonResponseBean<CoachDetailBean>>() {
				}.getType();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				stopLoading();
			}
		});
	}

	// 教练在course_date这天的课程
	private void getCoachCourse(String id, String course_date) {
		RequestParams params = new RequestParams();
		params.put("os", "android");
		params.put("id", id);
		// The same date string that came in the arguments, so the course list and any booking made
		// from it refer to that day.
		params.put("course_date", course_date);
		WSHttpUtils.post(WSApi.SHEQU_COACH_OR_COURSE, params, new JsonHttpHandler<ArrayList<CourseSiteBean>>() {

			@Override
			public void onHttpSuccess(JsonResponseBean<ArrayList<CourseSiteBean>> result) {
				// The adapter gets currentDate for the order details, the coach's thumbnail as the
				// order image and Config.Coach_requestCode, which it passes on unchanged with each
				// booking.
				coach_course_list.setAdapter(new CourseSiteAdapter(getActivity(), result.getData(), currentDate,
						mCoach.getThumb(), Config.Coach_requestCode));
			}

			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				if (2 == errorCode) {
					MsgUtils.show(errorMsg);
				} else {
					MsgUtils.showNetworkError();
				}
			}

			@Override
			public Type getDataType() {
				return new TypeToken<JsonResponseBean<ArrayList<CourseSiteBean>>>() {
				}.getType();
			}
		});
	}
}
