/*
 * Lists courses from the server with three drop-down filters (date, sport type and course level),
 * plus pull-to-refresh and load-more paging. Every filter choice and every refresh goes through
 * TypeJudge. TypeJudge reads the labels now shown in the three filter TextViews, turns them into
 * request codes and calls getNetworkData, so those TextViews are where the filter state lives.
 * getNetworkData posts to course/getcourselist; on success it either replaces the list and adapter
 * (refresh) or appends to the list (load more), and mPage is shared by onLoadMore and both
 * response handlers. Tapping a course opens CourseDetailsActivity with its id and date.
 */
package com.velbedex.wadesport.app.ui.lookcourse;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.LinearLayout;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.llc.xlistview.XListView;
import com.llc.xlistview.XListView.IXListViewListener;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.CourseBean;
import com.velbedex.wadesport.app.model.PageCourse;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.core.util.DateProcessingClass;
import com.velbedex.wadesport.core.util.IntentUtils;
import com.velbedex.wadesport.view.widget.NavbarView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/***
 * 浏览找所有课程界面
 *
 */
public class LookingCourseFragment extends NavbarFragment implements View.OnClickListener, IXListViewListener{
	//获取上方导航栏
	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}

	//获取布局
	@Override
	public int getLayoutResId() {
		return R.layout.looking_course_list;
	}

	/**
	 * The filter bar; its bottom edge is used to place each drop-down under its button.
	 */
	private LinearLayout rlTopBar;
	private TextView tvLeft, tvRight, tvMiddle;
	/**
	 * Pop-up menu contents, each entry a map with the single key "item" that SimpleAdapter binds
	 * to R.id.menuitem.
	 */
	private List<Map<String, String>> listLeft;
	private List<Map<String, String>> listRight;
	private List<Map<String, String>> listMiddle;
	private ListView menulistLeft;
	private ListView menulistRight;
	private ListView menulistMiddle;
	/**
	 * Each pop-up is rebuilt on every open; the field is kept so a second tap on the same button
	 * can dismiss the one showing.
	 */
	private PopupWindow popLeft;
	private PopupWindow popRight;
	private PopupWindow popMiddle;
	private View layoutLeft;
	private View layoutMiddle;
	private View layoutRight;
	/**
	 * Request codes last derived by TypeJudge; an empty string is sent when the label is the "all"
	 * entry or unrecognised.
	 */
	String sport_type = "";
	String course_level = "";
	
	//Adapter
	private CourseListAdapter mAdapter;
	//课程对象集合
	ArrayList<CourseBean> mCourselistItems = new ArrayList<CourseBean>();
	
	//通过xml获取一个ListView
	private XListView xListView = null;
	//日期的格式化
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	
	/**
	 * This is the page last requested. It is reset to 1 when a refresh succeeds, increased
	 * before each load-more request and stepped back when that request fails.
	 */
	private int mPage = 1;
	
	//当没有数据的时候显示的页面
	private TextView tv_Temporarily_no_Data;
	
	//初始化界面
	@Override
	public void initViews(View parentView) {
		//设置上方导航标题为找课程
		getNavbar().setTitle("找课程");
		//初始化参数
		initParam(parentView);
		//默认情况下，需要将课程列表显示
		TypeJudge("1", true);
		//初始化ListView
		xListView = (XListView)parentView.findViewById(R.id.lv_course);
		//日期格式化设置，显示上次刷新的时间
		setLastUpdateTime();
		//设置ListView监听器
		xListView.setXListViewListener(this);
		//设置课程列表项目监听器
		xListView.setOnItemClickListener(new OnItemClickListener() {
			// The clicked row yields its CourseBean from the list's adapter; its id and
			// course_date travel in the bundle that CourseDetailsActivity hands to
			// CourseDetailsFragment.
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				//获取当前选中的CourseBean对象
				CourseBean courseBean = (CourseBean) arg0.getItemAtPosition(arg2);
				//获取选中课程的id
				String id = courseBean.getId();
				Bundle bundle = new Bundle();
				//id根据键值对传递
				bundle.putString("id", id);
				bundle.putString("course_date", courseBean.getCourse_date());
				//跳转到当前课程详情页面
				IntentUtils.forward(getActivity(), CourseDetailsActivity.class, bundle, 3000);
			}
		});
		
		//初始化没有数据时显示的页面的TextView对象
		tv_Temporarily_no_Data = (TextView) parentView.findViewById(R.id.tv_Temporarily_no_Data);
	}

	//初始化通过按钮获取类型信息
	private void initParam(View view) {
		// Must run before the first TypeJudge call, since TypeJudge reads the three filter
		// TextViews found here.
		rlTopBar = (LinearLayout) view.findViewById(R.id.rl_topbar);
		//日期按钮
		LinearLayout llo_time = (LinearLayout) view.findViewById(R.id.llo_time);
		llo_time.setOnClickListener(this);
		//体育类型按钮
		LinearLayout llo_type = (LinearLayout) view.findViewById(R.id.llo_type);
		llo_type.setOnClickListener(this);
		//课程类型按钮
		LinearLayout llo_course = (LinearLayout) view.findViewById(R.id.llo_course);
		llo_course.setOnClickListener(this);
		
		//日期的按钮内容初始化
		tvLeft = (TextView) view.findViewById(R.id.tv_time);
		// The first course date is preselected. Its label is the weekday text followed by the
		// date, and TypeJudge drops the first two characters to get the date back, so menu items
		// must keep the same shape.
		tvLeft.setText(DateProcessingClass.dateProcessingGetWeek(DateProcessingClass.getCourseDates().get(0)) + DateProcessingClass.getCourseDates().get(0));
		listLeft = new ArrayList<Map<String, String>>();
		// The try covers only the menu loop; the preselection above runs outside it.
		try {
			for (int i = 0; i < DateProcessingClass.getCourseDates().size(); i ++) {
				Map<String, String> map = new HashMap<String, String>();
				map.put("item", DateProcessingClass.dateProcessingGetWeek(DateProcessingClass.getCourseDates().get(i)) + DateProcessingClass.getCourseDates().get(i));
				listLeft.add(map);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		//课程的按钮内容初始化
		tvRight = (TextView) view.findViewById(R.id.tv_course);
		listRight = new ArrayList<Map<String, String>>();
		// The level labels must match TypeJudge's strings exactly: "all" sends an empty code, and
		// the next three send "1", "2" and "3".
		List<String> courseLevels = new ArrayList<String>();
		courseLevels.add("全部");
		courseLevels.add("初级");
		courseLevels.add("中级");
		courseLevels.add("高级");
		for(int i = 0; i < courseLevels.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("item", courseLevels.get(i));
			listRight.add(map);
		}
		
		//体育类型的按钮内容初始化
		tvMiddle = (TextView) view.findViewById(R.id.tv_type);
		listMiddle = new ArrayList<Map<String, String>>();
		// Sport labels map to "", "1", "2" and "3" in TypeJudge, the same codes CourseListAdapter
		// turns back into labels.
		List<String> sportTypes = new ArrayList<String>();
		sportTypes.add("全部");
		sportTypes.add("羽毛球");
		sportTypes.add("网球");
		sportTypes.add("足球");
		for(int i = 0; i < sportTypes.size(); i++) {
			Map<String, String> map = new HashMap<String, String>();
			map.put("item", sportTypes.get(i));
			listMiddle.add(map);
		}
	}
	
	//处理点击事件
	@Override
	public void onClick(View v) {
		// Each button toggles its own pop-up: a tap while it shows closes it; otherwise a fresh
		// list and PopupWindow are built and shown under the button.
		switch (v.getId()) {
		//体育类型按钮
		case R.id.llo_type:
			if (popMiddle != null && popMiddle.isShowing()) {
				popMiddle.dismiss();
			} else {
				//设置修改体育类型时的箭头图标
				tvMiddle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_down), null);
				layoutMiddle = getActivity().getLayoutInflater().inflate(R.layout.pop_menulist, null);
				menulistMiddle = (ListView) layoutMiddle.findViewById(R.id.menulist);
				SimpleAdapter adapter = new SimpleAdapter(getActivity(), listMiddle, R.layout.pop_menuitem,new String[] {"item"}, new int[] { R.id.menuitem });
				menulistMiddle.setAdapter(adapter);
				menulistMiddle.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// The label is written to the TextView before TypeJudge runs, because
						// TypeJudge reads the filters back from the TextViews; any choice reloads
						// from page 1 as a refresh.
						String strItem = listMiddle.get(arg2).get("item");
						tvMiddle.setText(strItem);
						TypeJudge("1", true);
						if (popMiddle != null && popMiddle.isShowing()) {
							popMiddle.dismiss();
						}
					}
				});
				popMiddle = new PopupWindow(layoutMiddle, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				// Colour 0 is fully transparent, so only the list itself is visible.
				ColorDrawable cd = new ColorDrawable(0); 
				popMiddle.setBackgroundDrawable(cd);
				popMiddle.update();
				popMiddle.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
				popMiddle.setTouchable(true);
				popMiddle.setOutsideTouchable(true);
				popMiddle.setFocusable(true);
				// Half of the bar's bottom minus the label height; a bar bottom of 120 px and a 40
				// px label give (120 - 40) / 2 = 40 px below the label.
				int moveToY = (rlTopBar.getBottom() - tvMiddle.getHeight()) / 2;
				popMiddle.showAsDropDown(tvMiddle, 0, moveToY);
				// Touches outside the pop-up close it and are consumed; all other touches go to
				// the list as usual.
				popMiddle.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popMiddle.dismiss();
							return true;
						}
						return false;
					}
				});
				popMiddle.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						tvMiddle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_up), null);
					}
				});
			}
			break;
		//日期按钮
		case R.id.llo_time:
			// Same toggle as the sport menu, for the date list.
			if (popLeft != null && popLeft.isShowing()) {
				popLeft.dismiss();
			} else {
				tvLeft.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_down), null);
				layoutLeft = getActivity().getLayoutInflater().inflate(
						R.layout.pop_menulist, null);
				menulistLeft = (ListView) layoutLeft.findViewById(R.id.menulist);
				SimpleAdapter adapter = new SimpleAdapter(getActivity(), listLeft, R.layout.pop_menuitem, new String[] { "item" }, new int[] { R.id.menuitem });
				menulistLeft.setAdapter(adapter);
				menulistLeft.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						// The stored label keeps its weekday prefix, which TypeJudge strips off
						// again.
						String strItem = listLeft.get(arg2).get("item");
						tvLeft.setText(strItem);
						TypeJudge("1", true);
						if (popLeft != null && popLeft.isShowing()) {
							popLeft.dismiss();
						}
					}
				});
				popLeft = new PopupWindow(layoutLeft, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				ColorDrawable cd = new ColorDrawable(0); 
				popLeft.setBackgroundDrawable(cd);
				popLeft.update();
				popLeft.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
				popLeft.setTouchable(true);
				popLeft.setOutsideTouchable(true);
				popLeft.setFocusable(true);
				int moveToY = (rlTopBar.getBottom() - tvLeft.getHeight()) / 2;
				popLeft.showAsDropDown(tvLeft, 0, moveToY);
				popLeft.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popLeft.dismiss();
							return true;
						}
						return false;
					}
				});
				popLeft.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						tvLeft.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_up), null);
					}
				});
			}
			break;
		//课程类型按钮
		case R.id.llo_course:
			// Same toggle as the sport menu, for the level list.
			if (popRight != null && popRight.isShowing()) {
				popRight.dismiss();
			} else {
				tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_down), null);
				layoutRight = getActivity().getLayoutInflater().inflate(R.layout.pop_menulist, null);
				menulistRight = (ListView) layoutRight.findViewById(R.id.menulist);
				SimpleAdapter adapter = new SimpleAdapter(getActivity(), listRight, R.layout.pop_menuitem, new String[] { "item" }, new int[] { R.id.menuitem });
				menulistRight.setAdapter(adapter);
				menulistRight.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						String strItem = listRight.get(arg2).get("item");
						tvRight.setText(strItem);
						TypeJudge("1", true);
						if (popRight != null && popRight.isShowing()) {
							popRight.dismiss();
						}
					}
				});
				popRight = new PopupWindow(layoutRight, LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
				ColorDrawable cd = new ColorDrawable(0); 
				popRight.setBackgroundDrawable(cd);
				popRight.update();
				popRight.setInputMethodMode(ListPopupWindow.INPUT_METHOD_NEEDED);
				popRight.setTouchable(true);
				popRight.setOutsideTouchable(true);
				popRight.setFocusable(true);
				int moveToY = (rlTopBar.getBottom() - tvRight.getHeight()) / 2;
				popRight.showAsDropDown(tvRight, 0, moveToY);
				popRight.setTouchInterceptor(new View.OnTouchListener() {
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popRight.dismiss();
							return true;
						}
						return false;
					}
				});
				popRight.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						tvRight.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_up), null);
					}
				});
			}
			break;
		default:
			break;
		}
	}
	
	//初始化数据的方法，参数分别为：体育类型、课程级别、时间、页数、是否刷新
	private void getNetworkData(final String sport_type, final String course_level, String course_date, String page, final boolean isRefresh){
		//新建一个RequestParams对象请求网络
		RequestParams params = new RequestParams();
		// Every value is sent as a string, including the page number.
		params.put("os", "android");
		//根据服务端数据可知下面的参数作为客户端要上传的网络参数
		params.put("course_date", course_date);
		params.put("type", sport_type);
		params.put("course_level", course_level);
		
		params.put("page", page);
		
		//使用WSHttpUtils以post方式请求课程列表
		WSHttpUtils.post("course/getcourselist", params, new JsonHttpHandler<PageCourse>() {
			//准备请求
			@Override
            public void onStart() {
                super.onStart();
                //显示加载等待
                showLoading();
            }
			@Override
			public void onHttpSuccess(JsonResponseBean<PageCourse> bean) {
				// The screen was left before the answer came.
				if (getActivity() == null) {
					return;
				}
				// On refresh the returned list replaces mCourselistItems and mPage goes back to 1.
				// Load more is enabled only when pageCount exceeds 1: with 3 pages it is on, with
				// 1 page it is off.
				PageCourse pageCourse = bean.getData();
				//获得总页数
				int pageCount = pageCourse.getPageCount();
				//根据传进来的isRefresh参数进行刷新
				if (isRefresh) {
					//将返回的课程信息保存起来
					mCourselistItems = pageCourse.getCourse();
					//返回第一页
					mPage = 1;
					//当总页数大于当前页的时候
					if (pageCount > mPage) {
						//可以上拉加载分页
						xListView.setPullLoadEnable(true);
					} else {
						//无法上拉加载分页
						xListView.setPullLoadEnable(false);
					}
					//更新UI当前页面的Adapter
					shipei();
				} else {
					// Load-more answer: with 3 pages, a request for page 3 is appended; a request
					// for page 4 instead shows the all-loaded toast and turns load more off.
					if (pageCount >= mPage) {
						//所有信息都保存起来
						mCourselistItems.addAll(bean.getData().getCourse());
						//刷新UI
						mAdapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getActivity(), "已经加载完毕", Toast.LENGTH_LONG).show();
						xListView.setPullLoadEnable(false);
					}
				}
				// This also runs for load-more answers; a page count of 0 swaps the list for the
				// empty-state text.
				if (pageCount == 0) {
					tv_Temporarily_no_Data.setVisibility(View.VISIBLE);
					xListView.setVisibility(View.GONE);
				} else {
					xListView.setVisibility(View.VISIBLE);
					tv_Temporarily_no_Data.setVisibility(View.GONE);
				}
			}
			//更新页面
			private void shipei() {
				// The adapter is bound to the list just assigned in the refresh branch.
				mAdapter = new CourseListAdapter(mCourselistItems, getActivity());
				xListView.setAdapter(mAdapter);
			}
			@Override
			public void onHttpFailure(int errorType, String msg) {
				// A failed load-more steps mPage back, so the next one asks for the same page.
				if (!isRefresh) {
					mPage--;
				}
				//应用错误则显示错误信息
                if (2 == errorType) {
                	// Error type 2 carries a message to show as it is; any other type gets the
                	// generic network error.
                	MsgUtils.show(msg);
                } else {
                	//否则显示网络错误
                	MsgUtils.showNetworkError();
                }
			}
			//设置想要JsonResponseBean返回的参数
			@Override
			public Type getDataType() {
				// Gson needs the full generic wrapper type, so the TypeToken captures
				// JsonResponseBean<PageCourse>.
				return new TypeToken<JsonResponseBean<PageCourse>>(){}.getType();
			}
			//HTTP请求完成时的回调
			@Override
			public void onFinish() {
				// Runs after success or failure, so the loading indicator from onStart is always
				// stopped.
				super.onFinish();
				//停止Loading
				stopLoading();
			}
		});
	}
	//根据体育类型、课程类型、时间类型和页数获得对应的数据
	private void TypeJudge(String page, final boolean isRefresh){
		//体育类型获得数据处理
		String SportType = tvMiddle.getText().toString();
		// Anything other than the three sport names, including the "all" entry, becomes an empty
		// code.
		if (SportType.equals("羽毛球")) {
			sport_type = "1";
		} else if (SportType.equals("网球")) {
			sport_type = "2";
		} else if (SportType.equals("足球")) {
			sport_type = "3";
		} else {
			sport_type = "";
		}
		//课程类型获得数据处理
		String CourseType = tvRight.getText().toString();
		if (CourseType.equals("初级")) {
			course_level = "1";
		} else if (CourseType.equals("中级")) {
			course_level = "2";
		} else if (CourseType.equals("高级")) {
			course_level = "3";
		} else {
			course_level = "";
		}
		//时间类型获得数据处理
		String dateLabel = tvLeft.getText().toString();
		// Drops the first two characters, the weekday text that initParam and the date menu put
		// before the date.
		final String courseDate = dateLabel.substring(2);
		
		//更新数据
		getNetworkData(sport_type, course_level, courseDate, page, isRefresh);
	}
	
	/**
	 * 下拉刷新事件
	 */
	@Override
	public void onRefresh() {
		
		//刷新第一页数据
		refreshCourseList();
		
		//停止刷新并更新刷新时间
		onLoad();
	}

	/**
	 * Always asks for page 1; mPage is reset only when that answer succeeds.
	 */
	private void refreshCourseList() {
		//到了初始值了
		//刷新数据-->可以进行网络请求-->当刷新的时候就会将第一页的数据也刷新一次
		TypeJudge(String.valueOf(1),true);
	}

	//上拉加载更多事件
	@Override
	public void onLoadMore() {
		//请求下一页数据
		mPage++;
		// mPage is raised first, so TypeJudge requests the new value; the failure handler steps it
		// back.
		loadmoreCourseList();
		
		//停止加载并更新刷新时间
		onLoad();
	}
	private void loadmoreCourseList() {
		//加载更多数据
		TypeJudge(String.valueOf(mPage), false);
	}

	/**
	 * Called right after the request is sent, not when it answers, so the list's own indicators
	 * stop while the showLoading indicator covers the wait.
	 */
	private void onLoad() {
		//停止刷新
		xListView.stopRefresh();
		//停止加载更多
		xListView.stopLoadMore();
		//对时间格式化并且设置
		setLastUpdateTime();
	}

	private void setLastUpdateTime() {
		//获取当前时间并格式化
		String text = formatDateTime(System.currentTimeMillis());
		// Shows the current time as the list's last refresh time.
		xListView.setRefreshTime(text);
	}

	//格式化date时间为MM-dd HH:mm结构
	private String formatDateTime(long time) {
		// A time of 0 gives an empty string instead of a formatted epoch.
		if (0 == time) {
			return "";
		}
		return mDateFormat.format(new Date(time));
	}
}
