/*
 * Shows a filterable, paged list of coaches, with a navigation bar title and three tappable filter
 * bars above the list. The chosen sport and gender labels are turned into request codes by
 * BarPanduan, which then calls getNetworkData to post them with a page number. The response
 * callback either replaces the list and its adapter on a refresh, or appends to the shared
 * mCoachlistItems on a load-more. The XListView pull callbacks drive mPage, while the dropdown
 * popups and the reset bar each start a fresh first-page load.
 */
package com.velbedex.wadesport.app.ui.lookcoach;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.llc.xlistview.XListView;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.CoachBean;
import com.velbedex.wadesport.app.model.PageCoach;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.core.util.IntentUtils;
import com.velbedex.wadesport.view.widget.NavbarView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** 找教练 */
public class LookCoachFragment extends NavbarFragment implements View.OnClickListener, XListView.IXListViewListener {
	private LinearLayout rlTopBar;
	private TextView tvLeft;
	private TextView tvMiddle;
	private TextView tvRight;
	private ListView menulistLeft;
	private ListView menulistMiddle;
	private ListView menulistRight;
	/**
	 * Row data for the two dropdown menus; each map holds one label under the key "item", which
	 * SimpleAdapter binds to R.id.menuitem.
	 */
	private List<Map<String,String>> listLeft;
	private List<Map<String,String>> listMiddle;
	private List<Map<String,String>> listRight;
	/**
	 * Rebuilt each time its bar is tapped while closed; the field is kept so a second tap, or an
	 * item choice, can dismiss the popup that is showing.
	 */
	private PopupWindow popLeft;
	private PopupWindow popMiddle;
	private PopupWindow popRight;
	private View layoutLeft;
	private View layoutMiddle;
	private View layoutRight;
	private CoachListAdapter mAdapter;
	private XListView xListView = null;
	/**
	 * Formats the pull-header refresh time as month-day hour:minute.
	 */
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	/**
	 * Request codes sent as "type" and "sex"; BarPanduan rewrites both from the bar labels before
	 * every load, and an empty string means no filter.
	 */
	String SportType = "";
	String Gender = "";

	/**
	 * The list the adapter shows; a refresh replaces it with the server's list, so mAdapter must
	 * be rebuilt then, while a load-more appends in place.
	 */
	ArrayList<CoachBean> mCoachlistItems = new ArrayList<CoachBean>();
	/**
	 * Page number of the last request; a refresh resets it to 1, a failed load-more steps it back.
	 */
	private int mPage = 1;

	private TextView tv_Temporarily_no_Data;

	@Override
	public int getLayoutResId() {
		return R.layout.lookcoach_list;
	}

	@Override
	public void initViews(View parent) {
		// 设置标题
		mNavbar.setTitle("找教练");
		
		// 初始化筛选器
		initparam(parent);
		xListView = (XListView) parent.findViewById(R.id.lv_coach);
		setLastUpdateTime();
		xListView.setXListViewListener(this);
		// A tap opens the coach's details, passing the coach id and today's date formatted without
		// zero padding.
		xListView.setOnItemClickListener( new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				Date date = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-M-d");
				String currentDate = sdf.format(date);//获取当前日期

				// The cast holds because the adapter's items are CoachBean objects from
				// mCoachlistItems.
				CoachBean itemAtPosition = (CoachBean)arg0.getItemAtPosition(arg2);
				String id = itemAtPosition.getId();

				Bundle bundle = new Bundle();
				bundle.putString("id",id);
				bundle.putString("currentDate",currentDate);
				IntentUtils.forward(getActivity(), CoachDetailsActivity.class,bundle);

			}
		});
		
		
		/** 暂无数据 */
		tv_Temporarily_no_Data = (TextView) parent.findViewById(R.id.tv_Temporarily_no_Data);

	}
	
	// 初始化筛选器
	private void initparam(View parent) { 
				
		// Its bottom edge is later used to place the dropdown popups.
		rlTopBar = (LinearLayout) parent.findViewById(R.id.llo_The_closest);

		// 筛选器1
		tvLeft = (TextView) parent.findViewById(R.id.tv_type);  

		// 筛选器1内容
		listLeft= new ArrayList<Map<String,String>>();
		// The order here must match the label checks in BarPanduan; the first entry matches none
		// of them, so it maps to an empty type.
		List<String> sportTypes = new ArrayList<String>();
		sportTypes.add("所有");
		sportTypes.add("羽毛球");
		sportTypes.add("网球");
		sportTypes.add("足球");
		for (int j = 0; j < sportTypes.size(); j++) {
			HashMap<String, String> mapTemp = new HashMap<String, String>();
			mapTemp.put("item", sportTypes.get(j));
			listLeft.add(mapTemp);
		}
		 
		// 筛选器2
		tvMiddle = (TextView) parent.findViewById(R.id.tv_gender);

		// 筛选器2内容
		
		listMiddle = new ArrayList<Map<String, String>>();

		List<String> gender = new ArrayList<String>();
		gender.add("所有");
		gender.add("男");
		gender.add("女");
		for (int j = 0; j < gender.size(); j++) {
			HashMap<String, String> mapTemp = new HashMap<String, String>();
			mapTemp.put("item", gender.get(j));
			listMiddle.add(mapTemp);
		}

		// 筛选器3
		tvRight = (TextView) parent.findViewById(R.id.tv_evaluation);

		// 筛选1按钮
		LinearLayout llo_type = (LinearLayout) parent.findViewById(R.id.llo_type);
		llo_type.setOnClickListener(this); 
		
		//筛选2按钮
		LinearLayout llo_gender = (LinearLayout) parent.findViewById(R.id.llo_gender);
		llo_gender.setOnClickListener(this);
		
		//筛选3按钮
		LinearLayout llo_evaluation= (LinearLayout) parent.findViewById(R.id.llo_evaluation);
		// The first load needs the three bars found and the labels initialised, so it runs only
		// after everything above is set up.
		llo_evaluation.setOnClickListener(this);
		
		//根据筛选器的值加载数据
		BarPanduan("1", true);
	}
	 
	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}
	
    /**
     * Page is passed as a string; isRefresh picks whether the answer replaces the list or extends
     * it.
     */
    private void getNetworkData(String type, String sex,String page,final boolean isRefresh) {
        RequestParams params = new RequestParams();
        params.put("os", "android");
        params.put("type", type);
        params.put("sex", sex);
        params.put("page", page);
        WSHttpUtils.post("coach/getcoachlist", params, new JsonHttpHandler<PageCoach>() {

            @Override
            public void onStart() {
                super.onStart();
                showLoading();
            }

			
            @Override
            public void onHttpSuccess(JsonResponseBean<PageCoach> result) {
                // The screen was left before the answer came.
                if (getActivity() == null) {
                    return;
                }
                PageCoach pageCoach = result.getData();
                int pageCount = pageCoach.getPageCount();
                // On a refresh, pull-to-load is enabled only when more than one page exists, e.g.
                // pageCount 3 enables it and pageCount 1 disables it.
                if (isRefresh) {
                	mCoachlistItems = pageCoach.getCoach();
                	mPage = 1;
                	if (pageCount > mPage) {
                        xListView.setPullLoadEnable(true);
                    } else {
                        xListView.setPullLoadEnable(false);
                    }
                	// A new adapter is needed because mCoachlistItems now refers to a different
                	// list object.
                	shipei(); 
				}else {
                    // mPage was already raised by onLoadMore; with pageCount 3, page 3 is
                    // appended, but page 4 fails this test, so the toast shows and load-more is
                    // turned off.
                    if (pageCount >= mPage) {
                    	mCoachlistItems.addAll(result.getData().getCoach());
                        mAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(getActivity(), "已经加载完毕", Toast.LENGTH_LONG).show();
                        xListView.setPullLoadEnable(false);
                    }
                }
                // An empty result shows the no-data text instead of the list, whichever mode
                // requested it.
                if (pageCount == 0) {
                    tv_Temporarily_no_Data.setVisibility(View.VISIBLE);  
                    xListView.setVisibility(View.GONE);
                } else {
                    xListView.setVisibility(View.VISIBLE);
                    tv_Temporarily_no_Data.setVisibility(View.GONE);
                }
            }
            

			private void shipei() {

				mAdapter = new CoachListAdapter(mCoachlistItems,getActivity());
				xListView.setAdapter(mAdapter);
			}

			@Override
            public void onHttpFailure(int errorCode, String errorMsg) {
                // A failed load-more steps mPage back, so the next one asks for the same page.
                if (!isRefresh) {
                    mPage--;
                }
                // Error code 2 carries a message meant for the user; any other code gets the
                // generic network error.
                if (2 == errorCode) {
                    MsgUtils.show(errorMsg);
                } else {
                    MsgUtils.showNetworkError();
                }
            }

            @Override
            public Type getDataType() {
                // Tells the handler which generic type to parse the JSON into.
                return new TypeToken<JsonResponseBean<PageCoach>>() {
                }.getType();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Pairs with showLoading in onStart, so the indicator is cleared on success and
                // failure alike.
                stopLoading();
            }
        });
    }
    private void setLastUpdateTime() {
        String text = formatDateTime(System.currentTimeMillis());
        xListView.setRefreshTime(text);
    }

    /**
     * A time of zero yields an empty string instead of a 1970 timestamp.
     */
    private String formatDateTime(long time) {
        return (0L == time) ? "" : mDateFormat.format(new Date(time));
    }
    
	@Override
	public void onClick(View arg0) {
		// The two dropdown bars toggle their popup, while the third bar clears both filters.
		switch (arg0.getId()) {
		case R.id.llo_type:

			// pop点击上下时图标变化
			if ((popLeft != null) && (popLeft.isShowing())) {
				popLeft.dismiss();
			} else {
				tvLeft.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_down), null);

				// 初始化pop内容
				layoutLeft = getActivity().getLayoutInflater().inflate(R.layout.pop_menulist, null);
				// A fresh view, adapter and popup are built on every opening, so listLeft is the
				// only state kept between openings.
				menulistLeft = (ListView) layoutLeft.findViewById(R.id.menulist);
				SimpleAdapter listAdapter = new SimpleAdapter(getActivity(), listLeft, R.layout.pop_menuitem, new String[] { "item" }, new int[] { R.id.menuitem });
				menulistLeft.setAdapter(listAdapter);
				
				// pop点击事件
				menulistLeft.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						String strItem = listLeft.get(arg2).get("item");
						tvLeft.setText(strItem);

						// Re-reads both bar labels, so the sport just chosen is combined with the
						// current gender filter and page 1 is reloaded.
						BarPanduan("1", true);
						
						if ((popLeft != null) && (popLeft.isShowing())) {
							popLeft.dismiss();
						}
					}
				});

				// pop位置及点击空白处的事件
				popLeft = new PopupWindow(layoutLeft, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// A background drawable is set so the popup handles outside touches and back
				// presses.
				ColorDrawable cd = new ColorDrawable(0x000000);
				popLeft.setBackgroundDrawable(cd);
				popLeft.update();
				popLeft.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popLeft.setTouchable(true);
				popLeft.setOutsideTouchable(true);
				popLeft.setFocusable(true);
				// Offsets the popup by half the gap between the bar's bottom and the label height;
				// a bottom of 120 px and a label of 40 px gives 40 px.
				int topBarHeight = rlTopBar.getBottom();
				popLeft.showAsDropDown(tvLeft, 0, (topBarHeight - tvLeft.getHeight()) / 2);
				// An outside touch closes the popup and consumes the event, so it does not also
				// reach the views behind it.
				popLeft.setTouchInterceptor(new View.OnTouchListener() {
					public boolean onTouch(View v, MotionEvent event) {
						if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
							popLeft.dismiss();
							return true;
						}
						return false;
					}
				});
				// Any dismissal, whether by selection, outside touch or a second tap, resets the
				// arrow icon.
				popLeft.setOnDismissListener(new PopupWindow.OnDismissListener() {
					@Override
					public void onDismiss() {
						tvLeft.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_up), null);
					}
				});
			}

			break;
		

		case R.id.llo_gender:

			// pop点击上下时图标变化
			if ((popMiddle != null) && (popMiddle.isShowing())) {
				popMiddle.dismiss();
			} else {
				tvMiddle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_down), null);

				// 初始化pop内容
				layoutMiddle = getActivity().getLayoutInflater().inflate(R.layout.pop_menulist, null);
				menulistMiddle = (ListView) layoutMiddle.findViewById(R.id.menulist);
				SimpleAdapter listAdapter = new SimpleAdapter(getActivity(), listMiddle, R.layout.pop_menuitem, new String[] { "item" }, new int[] { R.id.menuitem });
				menulistMiddle.setAdapter(listAdapter);

				// pop点击事件
				menulistMiddle.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
						String strItem = listMiddle.get(arg2).get("item");
						tvMiddle.setText(strItem);
						
						BarPanduan("1", true);
						
						if ((popMiddle != null) && (popMiddle.isShowing())) {
							popMiddle.dismiss();
						}
					}
				});

				// pop位置及点击空白处的事件
				popMiddle = new PopupWindow(layoutMiddle, LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				ColorDrawable cd = new ColorDrawable(0x000000);
				popMiddle.setBackgroundDrawable(cd);
				popMiddle.update();
				popMiddle.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
				popMiddle.setTouchable(true);
				popMiddle.setOutsideTouchable(true);
				popMiddle.setFocusable(true);
				int topBarHeight = rlTopBar.getBottom();
				popMiddle.showAsDropDown(tvMiddle, 0, (topBarHeight - tvMiddle.getHeight()) / 2);
				popMiddle.setTouchInterceptor(new View.OnTouchListener() {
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
			case R.id.llo_evaluation:
			     // 重置筛选条件并重新加载
			     SportType = "";
    	         Gender = "";
    	         // Loads with the codes cleared here rather than through BarPanduan, so the
    	         // request does not depend on the label updates that follow.
    	         getNetworkData(SportType,Gender,"1",true);
    	         tvLeft.setText("所有");
    	         tvLeft.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_up), null);
    	         tvMiddle.setText("所有");
    	         tvMiddle.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_up), null);
    	    	break;
		default:
			break;
		}
	}

	/**
	 * Maps the visible labels to request codes, e.g. the second sport label gives "1" and the
	 * third gender label gives "2"; any other text gives an empty code.
	 */
	private void BarPanduan(String page,boolean refresh) {
		CharSequence leftContent = tvLeft.getText();
		// Compares the CharSequence to a String, so the match holds only when the label's text
		// object is a String with the same characters.
		if (leftContent.equals("羽毛球")) {
			SportType = "1";
		} else if (leftContent.equals("网球")) {
			SportType = "2";
		} else if (leftContent.equals("足球")) {
			SportType = "3";
		} else {
			SportType = "";
		}

		CharSequence middleContent = tvMiddle.getText();
		if (middleContent.equals("男")) {
			Gender = "1";
		} else if (middleContent.equals("女")) {
			Gender = "2";
		} else {
			Gender = "";
		}

		// Stores the codes in SportType and Gender before requesting, so they reflect the labels
		// at the time of the call.
		getNetworkData(SportType,Gender,page,refresh);
	}

	@Override
	public void onRefresh() {
		// The refresh and load-more indicators are stopped straight after the request is sent, not
		// when its answer arrives.
		refreshCoachList();
		onLoad();

	}

	private void refreshCoachList() {
		BarPanduan(String.valueOf(1),true);
	}
	@Override
	public void onLoadMore() {
		// Raised before the request so the callback compares the new page with pageCount; a
		// failure lowers it again.
		mPage++;
		loadmoreCoachList();
		onLoad();

	}

	private void loadmoreCoachList() {
		BarPanduan(String.valueOf(mPage),false);
	}


	/**
	 * Stops both pull indicators and stamps the current time into the header.
	 */
	private void onLoad() {
		xListView.stopRefresh();
		xListView.stopLoadMore();
		setLastUpdateTime();
	}
}
