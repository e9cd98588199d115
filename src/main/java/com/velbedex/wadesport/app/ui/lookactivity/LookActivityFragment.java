/*
 * Lists activities of one type code page by page. A popup menu and an all-types shortcut change
 * the type, and a link opens the release screen. Querylist is the only loader: refreshes ask for
 * page 1 and rebuild the adapter through shipei, while load-more raises mPage and appends to the
 * list the adapter already holds. UIhandler, passed to the list adapter, handles message 10000 by
 * recording mAid, mQtype and mActivity and opening the comment bar. The send button then calls
 * addComment, which adds the new comment to mActivity's comment list.
 */
package com.velbedex.wadesport.app.ui.lookactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.llc.xlistview.XListView;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.Activitie;
import com.velbedex.wadesport.app.model.Comments;
import com.velbedex.wadesport.app.model.PageActivity;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.view.widget.NavbarView;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * List of activities with a type filter, pull-to-refresh, load-more paging and an inline comment
 * bar that the list adapter opens through UIhandler.
 */
public class LookActivityFragment extends NavbarFragment implements View.OnClickListener,XListView.IXListViewListener {
	/**
	 * Shows the chosen type's label and is the anchor the popup menu drops from.
	 */
	private TextView mType;
	/**
	 * Reloaded from site_balltype2 on every type tap, but the popup copies it only when the popup
	 * is first built.
	 */
	String[] menuItems = null;
	private PopupWindow popupWindow;
	private ListView mMenuList;
	/**
	 * Empty means all types; the popup sets "1" to "3". Every Querylist call sends it as type,
	 * including the reload in onResume.
	 */
	private String activityType = "";
	/**
	 * Replaced by each refresh response and appended to by each successful load-more.
	 */
	ArrayList<Activitie> mActivitylistItems = new ArrayList<Activitie>();
	//下拉刷新列表
	private XListView xListView = null;
	//刷新的时间
	private SimpleDateFormat mDateFormat = new SimpleDateFormat("MM-dd HH:mm");
	//listview的适配器
	private LookActivityListAdapter mAdapter;
	//评论编辑
	private LinearLayout commentLinear ;
	private Button commentButton ;
	private EditText commentEdit ;
	/**
	 * Item that last opened the comment bar; addComment's success adds the new comment to its
	 * comment list.
	 */
	Activitie mActivity = null;
	/**
	 * A no-argument Handler binds to the looper of the thread that constructs this fragment, and
	 * message 10000 is handled there.
	 */
	private Handler UIhandler = new Handler(){
		 public void handleMessage(Message msg) {
			 switch (msg.what) {
			// Message 10000 opens the comment bar for one item. Its bundle supplies the activity
			// id, the item object and qtype, which are kept until addComment sends the comment.
			case 10000:
				Bundle bundle = msg.getData();
				 // These fields outlive the bar: a later send uses whatever the latest 10000
				 // message left.
				 mAid = bundle.getString("aid");
				Activitie textHD = (Activitie) bundle.getSerializable("textHD");
				mQtype = bundle.getString("qtype");
				mActivity = textHD;
					// The bar opens whether or not the keyboard comes up; KeyboardLayout's SHOW
					// state would only set the same visibility again.
					onFocusChange(true);
					commentLinear.setVisibility(View.VISIBLE);
					commentEdit.requestFocus();
				break;

			default:
				break;
			}
		};
	};

	@Override
	public int getLayoutResId() {
		return R.layout.lookactivity_list;
	}

	@Override
	public void initViews(View parent) {
		//键盘监听事件
		KeyboardLayout mainView = (KeyboardLayout) parent.findViewById(R.id.keyboardLayout1);
		// State -3 shows the comment bar and -2 hides it. Hiding also clears the text, so an
		// unsent comment is discarded.
		mainView.setOnKeyboardStateListener(new KeyboardLayout.OnKeyboardStateChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				switch (state) {
				case KeyboardLayout.KEYBOARD_STATE_SHOW:
					// 软键盘显示
					commentLinear.setVisibility(View.VISIBLE);
					break;
				case KeyboardLayout.KEYBOARD_STATE_HIDE:
					// 软键盘被隐藏
					commentLinear.setVisibility(View.GONE);
					commentEdit.setText("");
					break;
				default:
					break;
				}
			}
		});
		//活动类型
		mType = (TextView) parent.findViewById(R.id.tv_activity_type);
		//快速发起活动
		TextView releaseActivity = (TextView) parent.findViewById(R.id.tv_release_activity);
		//最新活动
		TextView mNewActivity = (TextView) parent.findViewById(R.id.tv_latest_activity);
		
		mType.setOnClickListener(this);
		releaseActivity.setOnClickListener(this);
		mNewActivity.setOnClickListener(this);
		getNavbar().setTitle("找活动");
		xListView = (XListView)parent.findViewById(R.id.lookactivity_list);
		commentLinear=(LinearLayout)parent.findViewById(R.id.commentLinear);
		commentButton=(Button)parent.findViewById(R.id.commentButton);
		commentEdit=(EditText)parent.findViewById(R.id.commentEdit);
		commentButton.setOnClickListener( new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Blank or whitespace-only input sends nothing and leaves the bar open.
				if(!commentEdit.getText().toString().trim().equals("")){
					
					 // addComment relies on mAid, mQtype and mActivity set by the 10000 message
					 // that opened the bar.
					 addComment(commentEdit.getText().toString().trim(), mAid);

				onFocusChange(false);
				// The bar is hidden at once; its text is cleared when KeyboardLayout then reports
				// the keyboard hidden.
				commentLinear.setVisibility(View.GONE);	
				}
			}
		});

		// Used by every Querylist response to show the empty state.
		tv_Temporarily_no_Data = (TextView)parent.findViewById(R.id.tv_Temporarily_no_Data);
		//设置适配器
		xListView.setAdapter(mAdapter);
		// Stamps the refresh label once when the view is built; onLoad stamps it again after each
		// pull.
		setLastUpdateTime();
		//设置可以上拉加载
		xListView.setPullLoadEnable(true);
		//设置监听器
		xListView.setXListViewListener(this);
	}

	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Every return to this fragment reloads page 1 with the current type, which replaces the
		// list and resets paging.
		Querylist(activityType,"1",true);
	}
	//当前界面的页面
	private int mPage = 1;
	/**
	 * With isRefresh the response replaces the list and mPage goes back to 1. Otherwise the page
	 * is appended to the existing list.
	 */
	private void Querylist(String activityType,String page,final boolean isRefresh){
		//设置参数
		RequestParams params = new RequestParams();
		params.put("type", activityType);
		params.put("os", "android");
		params.put("page", page);
		//发送http请求
		WSHttpUtils.post("Activity/geList",params, new JsonHttpHandler<PageActivity>() {
			//Http请求结束
			public void onFinish(){
				super.onFinish();
				//等待框结束
				stopLoading();
			}
			//http开始请求
			public void onStart(){
				// showLoading runs for every Querylist call, load-more included.
				super.onStart();
				//等待框开始
				showLoading();
			}
			//http请求成功
			@Override
			public void onHttpSuccess(JsonResponseBean<PageActivity> result) {
				// The screen was left before the answer came.
				if(getActivity() == null){
					return;
				}
				//返回的一页组成的数据
				PageActivity pageActivity = result.getData();
				//数据的总共的页数
				int pageCount = pageActivity.getPageCount();
				//刷新或者加载数据
				if(isRefresh){
					//刷新数据
					mActivitylistItems = pageActivity.getActivity();
					// After this reset the next load-more asks for page 2.
					mPage = 1;
					//有下一页
					if(pageCount > mPage){
						//可以继续加载
						xListView.setPullLoadEnable(true);
					}else{
						//设置为禁止加载
						xListView.setPullLoadEnable(false);
					}
					//重新适配数据
					shipei();
				}else{
					// mPage was already advanced by onLoadMore. For example, with pageCount 3,
					// mPage 3 appends and mPage 4 shows the toast. mPage is not stepped back
					// afterwards.
					if(pageCount >= mPage){
						//加载数据
						mActivitylistItems.addAll(result.getData().getActivity());
						//适配器更新
						mAdapter.notifyDataSetChanged();
					}else{
						//没有更多数据了
						Toast.makeText(getActivity(), "已经加载完毕", Toast.LENGTH_LONG).show();
						//设置为禁止加载
						xListView.setPullLoadEnable(false);
					}
				}
				// A pageCount of 0 means no activities, so the empty text replaces the list.
				if(pageCount==0){
					tv_Temporarily_no_Data.setVisibility(View.VISIBLE);
					xListView.setVisibility(View.GONE);
				}else{
					// Any nonzero pageCount brings the list back, including after an earlier empty
					// response.
					xListView.setVisibility(View.VISIBLE);
					tv_Temporarily_no_Data.setVisibility(View.GONE);
				}
			}
			//http请求失败
			public void onHttpFailure(int errorCode, String errorMsg) {
				// A failed load-more steps mPage back, so the next one asks for the same page.
				if(!isRefresh){
					mPage--;
				}
				// Error code 2 carries a message from the server to show as is. Any other code
				// gets the generic network error.
				if(2 == errorCode){
					MsgUtils.show(errorMsg);
				}else{
					MsgUtils.showNetworkError();
				}
	        }

			@Override
			public Type getDataType() {
				// The anonymous TypeToken subclass keeps the generic type
				// JsonResponseBean<PageActivity>, which erasure would lose.
				return new TypeToken<JsonResponseBean<PageActivity>>(){}.getType();
			}
		});
	}
	
	/**
	 * A refresh puts a new list object in mActivitylistItems, so a new adapter is built around it.
	 * notifyDataSetChanged on the old adapter would still show the old list.
	 */
	private void shipei(){
		// Each new adapter gets the same UIhandler, the one that handles message 10000.
		mAdapter = new LookActivityListAdapter(mActivitylistItems,getActivity(),UIhandler);
		//设置适配器
		xListView.setAdapter(mAdapter);
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		//显示活动的类型
		case R.id.tv_activity_type:
			// The menu items must be read first, because showPopupWindow builds the menu from
			// menuItems only on its first call.
			menuItems = getResources().getStringArray(R.array.site_balltype2);
			showPopupWindow(mType);
			// The arrow switches while the popup is open; the dismiss listener switches it back.
			mType.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_down), null);
			break;
		case R.id.tv_release_activity:
			// The release screen starts with no extras; the list reloads in onResume on return.
			intent = new Intent(getActivity(), ReleaseActivityActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_latest_activity:
			//获得所有的活动类型
			activityType = "";
			//刷新活动列表
			refreshActivityList();
			// The label and arrow are updated after the reload is sent; the activityType field set
			// above is what the request reads.
			mType.setText("全部");
			mType.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.shequ_drop_up), null);
			break;
		default:
			break;
		}
	}
	/**
	 * Menu rows for the type popup. The row at checkedIndex is drawn in blue and the others in
	 * gray.
	 */
	class MenuAdapter extends BaseAdapter{
		
		/**
		 * Starts at 0, the first menu row, and changes only through setCheckedIndex, called from
		 * the row click listener.
		 */
		private int checkedIndex=0;
		private ArrayList<String> itemArrayList = new ArrayList<String>();
		
		
		/**
		 * Holds the given list without copying; the empty list set at the field is replaced here.
		 */
		public MenuAdapter(ArrayList<String> arrayList) {
			itemArrayList = arrayList;
		}
		
		
		public int getCheckedIndex() {
			return checkedIndex;
		}


		public void setCheckedIndex(int checkedIndex) {
			this.checkedIndex = checkedIndex;
		}


		@Override
		public int getCount() {
			
			return itemArrayList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemArrayList.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder = null;
			// Recycled rows reuse their Holder, so both color branches and the text below must be
			// applied on every call.
			if(convertView==null){
				// Inflated with a null parent, so the row root's layout params are not applied
				// from the list.
				convertView = LayoutInflater.from(getActivity()).inflate(R.layout.cell_site_menu,null);
				holder = new Holder();
				holder.titleTextView = (TextView)convertView.findViewById(R.id.cell_menu_title);
				holder.lineView = convertView.findViewById(R.id.cell_menu_line);
				convertView.setTag(holder);
			}else{
				holder = (Holder)convertView.getTag();
			}
			
			if(position==checkedIndex){
				holder.titleTextView.setTextColor(getActivity().getResources().getColor(R.color.blue));
				holder.lineView.setBackgroundColor(getActivity().getResources().getColor(R.color.blue));
			}else{
				holder.titleTextView.setTextColor(getResources().getColor(R.color.gray_line));
				holder.lineView.setBackgroundColor(getResources().getColor(R.color.gray_line));
			}
			String itemString = (String) getItem(position);
			holder.titleTextView.setText(itemString);			
			return convertView;
		}
		/**
		 * Caches the two views of a menu row in the row's tag, so recycled rows skip findViewById.
		 */
		public class Holder{
			TextView titleTextView;
			View lineView;
		}
	}
	/**
	 * The popup is built once and reused, so the menu items and the checked row persist between
	 * openings.
	 */
	private void showPopupWindow(View v) {
		// 一个自定义的布局，作为显示的内容
		if(popupWindow==null){
			//气泡布局
			View view = ((LayoutInflater) getActivity().getSystemService(
					Context.LAYOUT_INFLATER_SERVICE)).inflate(
							R.layout.popuplistwindow , null);
			mMenuList = (ListView) view.findViewById(R.id.lv_menu);
			// menuItems must already be set, since it is copied into this list. The menu adapter
			// wraps the copy, so later changes to menuItems do not reach the menu.
			final ArrayList<String> arrayList = new ArrayList<String>();
			//菜单条目
			for(String string:menuItems){
				arrayList.add(string);
			}
			//设置选择模式为单选
			mMenuList.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			//适配器
			final MenuAdapter menuAdapter = new MenuAdapter(arrayList);
			mMenuList.setAdapter(menuAdapter);
			//子气泡的条目点击监听器
			mMenuList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Positions 0 to 3 map to type "", "1", "2" and "3". Any other position only
					// changes the label.
					mType.setText(getResources().getStringArray(R.array.site_balltype2)[position]);
					// The checked row follows the tap, and notifyDataSetChanged recolors all rows.
					menuAdapter.setCheckedIndex(position);
					menuAdapter.notifyDataSetChanged();
					//获得选中的活动类型
					switch (position) {
					case 0:
						//全部活动
						activityType = "";
						//刷新活动列表
						refreshActivityList();
						break;
					case 1:
						activityType = "1";
						//刷新活动列表
						refreshActivityList();
						break;
					case 2:
						activityType = "2";
						//刷新活动列表
						refreshActivityList();
						break;
					case 3:
						activityType = "3";
						//刷新活动列表
						refreshActivityList();
						break;

					default:
						break;
					}
					//消失气泡
					popupWindow.dismiss();
				}
			});

			//新建气泡
			popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			//气泡消失时监听器
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				// The arrow is reset to drop_up on every dismissal, whether by a row tap, back or
				// an outside touch.
				@Override
				public void onDismiss() {
					//气泡消失时，下拉框变为向上
					mType.setCompoundDrawablesWithIntrinsicBounds(null, null,
							getResources().getDrawable(R.drawable.shequ_drop_up), null);
				}
			});
			//气泡设置取得焦点
			popupWindow.setFocusable(true);
			//气泡设置触碰监听器，触碰在气泡外，也可以消失
			popupWindow.setOutsideTouchable(true);
			//设置背景，使点击外部可以关闭气泡
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		}
			//显示popupwindow
			popupWindow.showAsDropDown(v, -v.getWidth(), 0);
	}
	//下拉刷新
	@Override
	public void onRefresh() {
		// The refresh header is stopped right away instead of waiting for the response.
		refreshActivityList();
		onLoad();
	}
	/**
	 * 刷新活动列表
	 */
	private void refreshActivityList() {
		//从第一页开始
		Querylist(activityType,String.valueOf(1),true);
	}
	/**
	 * 上拉加载
	 */
	@Override
	public void onLoadMore() {
		// The page number is advanced before the request is sent.
		mPage++;
		loadmoreActivityList();
		// onLoad stops the footer without waiting for the response.
		onLoad();
	}
	private void loadmoreActivityList(){
		// mPage has already been raised by onLoadMore, so the first load-more after a refresh asks
		// for "2".
		Querylist(activityType, String.valueOf(mPage), false);
	}
	/**
	 * 停止刷新
	 */
	private void onLoad() {
		// Stops both the refresh header and the load-more footer, then stamps the label with the
		// current time.
		xListView.stopRefresh();
		xListView.stopLoadMore();
		setLastUpdateTime();
	}
	/**
	 * Empty-state text shown instead of the list when a response reports pageCount 0.
	 */
	private TextView tv_Temporarily_no_Data;
	/**
	 * Activity id from the last 10000 message, sent as aid by addComment.
	 */
	private String mAid;
	/**
	 * qtype from the last 10000 message, sent unchanged by addComment.
	 */
	private String mQtype;
	private void setLastUpdateTime() {
		//刷新的时间
		String text = formatDateTime(System.currentTimeMillis());
		// Runs when the view is built and after every refresh or load-more, so the label shows
		// when a load was last triggered.
		xListView.setRefreshTime(text);
	}
	private String formatDateTime(long time) {
		// A time of 0 gives an empty string instead of a date.
		return (0 == time) ? "" : mDateFormat.format(new Date(time));
	}
	private void onFocusChange(final boolean  isFocus){
		
		// The 100 ms delay lets the visibility and focus changes made by the caller take effect
		// before the keyboard is shown or hidden.
		new Handler().postDelayed(new Runnable(){
		    public void run() {
		    	InputMethodManager imm = (InputMethodManager)commentEdit.getContext().getSystemService(getActivity().INPUT_METHOD_SERVICE);
				if (isFocus) {
					// showSoftInput leaves a keyboard that is already open as it is.
					imm.showSoftInput(commentEdit, 0);
				}else{
					// Hiding uses the edit's window token, and getActivity is read when the task
					// runs, so the fragment must still be attached 100 ms after the call.
					imm.hideSoftInputFromWindow(commentEdit.getWindowToken(), 0);
				}
		    }

		}, 100);
	}

	/**
	 * Posts a comment on activity aid with the qtype from the last 10000 message. On success the
	 * comment is added locally to mActivity, so it appears without reloading the list.
	 */
	private void addComment(final String content,final String aid) {
		
		
		// 评论传参

		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("uid",Session.getKeyIdString());
		params.put("qtype", mQtype);
		params.put("aid", aid);
		params.put("os", "android");
		// type is always "1" for comments sent from this screen.
		params.put("type", "1");
		// A failed post only shows a message; the send button has already closed the bar.
		WSHttpUtils.post("comment/addComment",params, new JsonHttpHandler<String>() {



			@Override
			public void onHttpSuccess(JsonResponseBean<String> result) {
				// The screen was left before the answer came.
				if(getActivity() == null){
					return;
				}
				Toast.makeText(getActivity(), result.getData(), Toast.LENGTH_LONG).show();
				// The local comment carries only content, activity id, and the current user's nick
				// and avatar from Session; other fields stay unset until the list is loaded again.
				Comments mComments = new Comments();
				mComments.setContent(content);
				mComments.setA_id(aid);
				mComments.setUserNick(Session.getKeyUsernickString());
				mComments.setUserBicon(Session.getKeyUserbiconString());
				// mActivity and its comment list must be non-null, which the 10000 message has to
				// ensure.
				List<Comments> mList=mActivity.getComment();
				mList.add(mComments);
				mAdapter.notifyDataSetChanged();

			}


			public void onHttpFailure(int errorCode, String errorMsg) {
				if(2 == errorCode){
					MsgUtils.show(errorMsg);
				}else{
					MsgUtils.showNetworkError();
				}
	        }

			@Override
			public Type getDataType() {

				return new TypeToken<JsonResponseBean<String>>(){}.getType();
			}
		});

	}
}
