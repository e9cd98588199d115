/*
 * Shows one course and where and when it runs on a chosen day, all from a single request.
 * initViews reads the course id and date, binds the views and sends the request. The success
 * callback fills in the texts and builds a CourseSiteAdapter over the sites that arrive inside the
 * course detail. Unlike the coach screen there is no second request, so the list appears together
 * with the details.
 */
package com.velbedex.wadesport.app.ui.lookcourse;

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
import com.velbedex.wadesport.app.model.CourseDetailBean;
import com.velbedex.wadesport.app.model.WSApi;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.app.util.ViewUtils;
import com.velbedex.wadesport.core.config.Config;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.view.widget.NavbarView;

import java.lang.reflect.Type;

/**
 * 课程详情：课程的图片、名称、介绍、授课方式，以及它在所选日期的上课地点和时间，选一个预订
 */
public class CourseDetailsFragment extends NavbarFragment {
	private ImageView course_logo;
	private TextView tv_courseTitle;
	private TextView tv_course_Introduction;
	private TextView tv_course_method;
	//上课地点和时间列表
	private ListView coorse_courseSite_list;
	//课程日期，由课程列表传来
	private String course_date;
	//课程详情
	private CourseDetailBean mCourse;

	//获取上方导航栏
	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}

	//获取布局
	@Override
	public int getLayoutResId() {
		return R.layout.lookcourse_details;
	}

	@Override
	public void initViews(View parent) {
		getNavbar().setTitle("课程详情");
		// The arguments are the extras LookingCourseFragment put: id and course_date.
		String id = getArguments().getString("id");
		// Kept in the field because the success callback builds the adapter from it; the parameter
		// of getCourseDetail shadows this field.
		course_date = getArguments().getString("course_date");
		course_logo = (ImageView) parent.findViewById(R.id.course_logo);
		tv_courseTitle = (TextView) parent.findViewById(R.id.tv_courseTitle);
		tv_course_Introduction = (TextView) parent.findViewById(R.id.tv_course_Introduction);
		tv_course_method = (TextView) parent.findViewById(R.id.tv_course_method);
		coorse_courseSite_list = (ListView) parent.findViewById(R.id.coorse_courseSite_list);
		getCourseDetail(id, course_date);
	}

	//获取课程详情及当天的上课地点和时间
	private void getCourseDetail(String id, String course_date) {
		RequestParams params = new RequestParams();
		params.put("os", "android");
		params.put("id", id);
		params.put("course_date", course_date);
		WSHttpUtils.post(WSApi.SHEQU_COURSE_DETAIL, params, new JsonHttpHandler<CourseDetailBean>() {
			@Override
			public void onStart() {
				super.onStart();
				// Paired with stopLoading in onFinish.
				showLoading();
			}

			@Override
			public void onHttpSuccess(JsonResponseBean<CourseDetailBean> result) {
				// getSite() supplies the list rows, and getThumb() serves both as the header image
				// and as the image shown on the order.
				mCourse = result.getData();
				ViewUtils.displayImage(course_logo, mCourse.getThumb(), R.drawable.user_bg_default);
				tv_courseTitle.setText(mCourse.getTitle());
				tv_course_Introduction.setText("课程介绍：" + mCourse.getIntro());
				tv_course_method.setText("授课方式：" + mCourse.getMethod());
				// Passes Config.Course_requestCode where the coach screen passes
				// Config.Coach_requestCode; the adapter forwards it unchanged when a row is
				// booked.
				coorse_courseSite_list.setAdapter(new CourseSiteAdapter(getActivity(), mCourse.getSite(), course_date,
						mCourse.getThumb(), Config.Course_requestCode));
			}

			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				//应用错误则显示错误信息，否则显示网络错误
				if (2 == errorCode) {
					MsgUtils.show(errorMsg);
				} else {
					MsgUtils.showNetworkError();
				}
			}

			@Override
			public Type getDataType() {
				// TypeToken keeps the generic JsonResponseBean<CourseDetailBean> type through
				// erasure so the response can be parsed.
				return new TypeToken<JsonResponseBean<CourseDetailBean>>(){}.getType();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				stopLoading();
			}
		});
	}
}
