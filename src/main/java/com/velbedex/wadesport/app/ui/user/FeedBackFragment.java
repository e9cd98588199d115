/*
 * Shows a feedback screen that loads the user's earlier feedback into a list as soon as the views
 * are built, keeps a live character count for the input, and posts new feedback. initViews wires
 * the views and immediately calls getFeedBack, whose success handler passes the server's list to
 * resetItemData. The submit button goes through onClick, which rejects blank text before
 * AddFeedBack posts it. Both requests identify the user by the session id and treat failures the
 * same way: error code 2 shows the server's own message, anything else a generic network error.
 */
package com.velbedex.wadesport.app.ui.user;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.FeedBackBean;
import com.velbedex.wadesport.app.ui.lookactivity.MyListview;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

//意见反馈
public class FeedBackFragment extends NavbarFragment implements View.OnClickListener{

	/**
	 * Read by onClick for submission and cleared after a successful post.
	 */
	private EditText ed_feed_content;
	private TextView tv_character_size;
	private MyListview feedback_lv;
	@Override
	public int getLayoutResId() {
		return R.layout.user_feed_back;
	}

	@Override
	public void initViews(View parent) {
		getNavbar().setTitle("意见反馈");
		ed_feed_content = (EditText) parent.findViewById(R.id.ed_feed_content);
		Button feed_back_subimt = (Button) parent.findViewById(R.id.feed_back_subimt);
		feed_back_subimt.setOnClickListener(this);
		tv_character_size = (TextView) parent.findViewById(R.id.tv_character_size);
		feedback_lv = (MyListview) parent.findViewById(R.id.feedback_lv);
		getFeedBack();
		
		ed_feed_content.addTextChangedListener(new TextWatcher() {
			// Set by onTextChanged, which the framework calls before afterTextChanged for the same
			// edit, so it is never null when the counter is updated.
			private CharSequence text;
			
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				text=s;
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// Shows the current length over a fixed 100, e.g. 37 typed characters give
				// "37/100"; this listener only displays the count and does not block longer input.
				tv_character_size.setText(text.length()+"/"+100);
				
			}
		});
		
	}
	@Override
	public NavbarView getNavbar() {
		return this.mNavbar;
	}
	
	
	/**
	 * Receives text that onClick has already trimmed and checked to be non-empty.
	 */
	private void AddFeedBack(String content){
		RequestParams params = new RequestParams();
    	        params.put("os","android");  
    	        params.put("uid", Session.getKeyIdString());
    	        params.put("content",content);
		WSHttpUtils.post("FeedBack/addFeedBack", params, new JsonHttpHandler<String>() {
			@Override
			public void onHttpSuccess(JsonResponseBean<String> result) {
				MsgUtils.show("提交反馈成功");
				// The toast and clearing happen even if the fragment has been detached; only
				// hiding the keyboard and navigating back need the activity.
				ed_feed_content.setText("");
				if (getActivity() == null) {
					return; // the user has left the screen already
				}
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);   
				imm.hideSoftInputFromWindow(ed_feed_content.getApplicationWindowToken(), 0);
				// Leaves the screen after success, so the list is not reloaded here to show the
				// new entry.
				getActivity().onBackPressed();
			}

			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				if (2 == errorCode){
					MsgUtils.show(errorMsg);
				}else{
					MsgUtils.showNetworkError();
				}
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
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.feed_back_subimt:
			// Whitespace-only input trims to "" and is rejected, so "   " shows the prompt toast
			// instead of posting.
			if(!ed_feed_content.getText().toString().trim().equals("")){
				AddFeedBack(ed_feed_content.getText().toString().trim());
			}else{
				Toast.makeText(getActivity(), "请输入反馈内容", Toast.LENGTH_LONG).show();
			}
			break;

		default:
			break;
		}
	}
	
	
	private void getFeedBack(){
		RequestParams params = new RequestParams();
    	        params.put("os","android");  
    	        params.put("uid", Session.getKeyIdString());
		WSHttpUtils.post("FeedBack/getList", params, new JsonHttpHandler<List<FeedBackBean>>() {
			@Override
			public void onHttpSuccess(JsonResponseBean<List<FeedBackBean>> result) {
				resetItemData(result.getData());
			}
			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				if (2 == errorCode){
					MsgUtils.show(errorMsg);
				}else{
					MsgUtils.showNetworkError();
				}
			}

			@Override
			public Type getDataType() {
				TypeToken<JsonResponseBean<List<FeedBackBean>>> type =
						new TypeToken<JsonResponseBean<List<FeedBackBean>>>() {};
				return type.getType();
			}
		});
	}
	 /**
	  * Creates a new adapter on every call instead of updating an existing one; the list from the
	  * server is passed to it unchanged.
	  */
	 protected void resetItemData(List<FeedBackBean> feedBackBeanList) {
	        FeedBackAdapter adapter = new FeedBackAdapter(feedBackBeanList,getActivity());
	        feedback_lv.setAdapter(adapter);
	    }
	 @Override
		public void onResume() {
			super.onResume();
			// Paired with onPageEnd in onPause so page time is counted only while the screen is
			// visible.
			MobclickAgent.onPageStart("MainScreen"); // 统计页面
		}

		@Override
		public void onPause() {
			super.onPause();
			MobclickAgent.onPageEnd("MainScreen"); // 统计页面
		}
}
