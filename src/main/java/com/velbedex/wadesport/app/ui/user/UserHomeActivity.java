/*
 * Hosts the user home screen: on a fresh start it puts UserHomeFragment in place, and a recreated
 * activity keeps the fragments restored from saved state. It also holds a settings list whose rows
 * 0 to 4 open the nickname, phone, password, about and feedback screens. The user id and safety
 * code read from the "loginuser" preferences are posted to user/getUserMessageById, and the
 * answer's nickname, mobile and balance are written into fixed row positions. The field type
 * decides which click handler a row tap reaches.
 */
package com.velbedex.wadesport.app.ui.user;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.BaseFragmentActivity;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.ListViewItem;
import com.velbedex.wadesport.app.model.TextUser;
import com.velbedex.wadesport.app.ui.adapter.UserHomeSettingsAdapter;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserHomeActivity extends BaseFragmentActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private List<ListViewItem> listViewleftItems;
	private List<ListViewItem> listViewrightItems;
	/**
	 * Starts at 0 and is set to 1 by initview; onItemClick sends 1 to the settings handler and 2
	 * to the left-list handler, and any other value does nothing.
	 */
	private int type = 0;

	private UserHomeSettingsAdapter rightmadapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A recreated activity gets its fragments back from the saved state.
		if (savedInstanceState == null) {
			replaceFragment(new UserHomeFragment());
		}
	}

	private void getCachedUser(){
		new TextUser();
		//从缓存里拿
		SharedPreferences sp = getSharedPreferences("loginuser", MODE_PRIVATE);
		// Missing keys fall back to empty strings, which are still posted.
		String id = sp.getString("id", "");
		String safetyCode = sp.getString("safetyCode", "");
		// 向网络请求数据
		getuserinfo(id, safetyCode);
	}

	private void initview() {

		// 标题
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(this);

		// 右部ListView
		ListView mHomerightlist = (ListView) findViewById(R.id.user_home_listview2);
		// Runs before an adapter is attached, so getAdapter() returns null here and the list
		// height is left as it is.
		setListViewHeightBasedOnChildren(mHomerightlist);
		listViewrightItems = getRightListViewItems();
		rightmadapter = new UserHomeSettingsAdapter(this, listViewrightItems);
		// The item listener is this activity; once type is set to 1 just below, taps reach
		// rightforwardTo.
		mHomerightlist.setAdapter(rightmadapter);
		mHomerightlist.setOnItemClickListener(this);

		// 标志
		 type = 1;

	}

	private List<ListViewItem> getLeftListViewItems() {
		List<ListViewItem> mListViewItems = new ArrayList<>();
		String[] mTitleArray = getResources().getStringArray(
				R.array.user_personal_center);
		// There are only two detail and two icon entries, so the user_personal_center array must
		// hold at most two titles or the loop throws ArrayIndexOutOfBoundsException.
		String[] matterArray = { "", "" };
		int[] mImageArray = { R.drawable.user_my_order,
				R.drawable.user_my_account };
		for (int i = 0, length = mTitleArray.length; i < length; i++) {
			ListViewItem mItem = new ListViewItem();
			mItem.setImageResId(mImageArray[i]);
			mItem.setTitle(mTitleArray[i]);
			mItem.setDetail(matterArray[i]);
			mListViewItems.add(mItem);
		}
		return mListViewItems;
	}

	private List<ListViewItem> getRightListViewItems() {

		List<ListViewItem> mListViewItems = new ArrayList<>();

		String[] mTitleArray = getResources().getStringArray(
				R.array.user_personal_seeting);
		// There are five detail and five content entries, so user_personal_seeting must hold at
		// most five titles; content starts empty and resetItemData fills rows 0 and 1.
		String[] matterArray = { "修改", "更换", "修改", "", "" };
		String[] contentArray = { "", "", "", "", "" };

		for (int i = 0, length = mTitleArray.length; i < length; i++) {
			ListViewItem mItem = new ListViewItem();
			mItem.setTitle(mTitleArray[i]);
			mItem.setDetail(matterArray[i]);
			mItem.setContent(contentArray[i]);
			mListViewItems.add(mItem);
		}

		return mListViewItems;

	}

	/**
	 * 设置ListView的高度(由所有item高度计算得出)
	 *
	 * @param mListView
	 */
	public void setListViewHeightBasedOnChildren(ListView mListView) {
		if (mListView == null)
			return;
		ListAdapter mAdapter = mListView.getAdapter();
		if (mAdapter == null)
			return;
		int mTotalHeight = 0;
		for (int i = 0, length = mAdapter.getCount(); i < length; i++) {
			View mView = mAdapter.getView(i, null, mListView);
			// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height with
			// no size limit.
			mView.measure(0, 0);
			mTotalHeight += mView.getMeasuredHeight();
		}
		ViewGroup.LayoutParams mParams = mListView.getLayoutParams();
		// The list's current height is added once for each row after the first, then the total is
		// divided by 3 in integer arithmetic; e.g. five rows of 100 px with a list height of 0
		// give (0*4 + 500)/3 = 166.
		mParams.height = (mListView.getHeight() * (mAdapter.getCount() - 1)
				+ mTotalHeight) / 3;
		mListView.setLayoutParams(mParams);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 顶部声明区域
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (type == 1) {
			rightforwardTo(position);
		}
		if (type == 2) {
			leftforwardTo(position);
		}

	}

	private void leftforwardTo(int position) {
			// The left-list handler only shows a toast with the tapped position.
			Toast.makeText(getApplicationContext(), "左边条目" + position, Toast.LENGTH_LONG).show();
	}

	private void rightforwardTo(int position) {
		// The position indexes listViewrightItems directly, so row order must match the string array
		// order.
		ListViewItem listViewItem=listViewrightItems.get(position);

		switch (position) {
			case 0:
				// Nickname row: the current nickname is passed as the "default" argument, and this
				// fragment replaces the shown one, while the other rows add their fragment
				// instead.
				ChangeNickNameFragment fragment=new ChangeNickNameFragment();
				Bundle bundle=new Bundle();
				bundle.putString("default",listViewItem.getContent());
				fragment.setArguments(bundle);
				replaceFragment(fragment);

				break;
			case 1:
				// Phone row passes the current mobile number the same way; rows 2 to 4 open their
				// screens without arguments, and a position past 4 does nothing.
				ChangePhoneNumberFragment changePhoneNumberFragment=new ChangePhoneNumberFragment();
				Bundle phoneBundle=new Bundle();
				phoneBundle.putString("default",listViewItem.getContent());
				changePhoneNumberFragment.setArguments(phoneBundle);
				addFragment(changePhoneNumberFragment);

				break;
			case 2:
				ChangePasswordFragment changePasswordFragment=new ChangePasswordFragment();
				addFragment(changePasswordFragment);
				break;
			case 3:
				AboutFragment about=new AboutFragment();
				addFragment(about);
				break;
			case 4:
				FeedBackFragment feedBackFragment=new FeedBackFragment();
				addFragment(feedBackFragment);
				break;

		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	/**
	 * 获取用户数据
	 */
	private void getuserinfo(String id, String safetyCode) {
		// The request sends id, safetyCode and os as form fields.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("safetyCode", safetyCode);
		params.put("os", "android");

		WSHttpUtils.post("user/getUserMessageById", params,
				new JsonHttpHandler<TextUser>() {
					@Override
					public void onHttpSuccess(JsonResponseBean<TextUser> result) {
						// Success shows a toast and then writes the returned user fields into the
						// rows.
						Toast.makeText(UserHomeActivity.this.getApplicationContext(), "成功请求数据", Toast.LENGTH_LONG).show();
						resetItemData(result.getData());
					}

					@Override
					public void onHttpFailure(int errorCode, String errorMsg) {
						// Concatenating with "" shows a null errorMsg as the text "null".
						Toast.makeText(getApplicationContext(), "" + errorMsg, Toast.LENGTH_LONG).show();
					}

					@Override
					public Type getDataType() {
						return new TypeToken<JsonResponseBean<TextUser>>(){}.getType();
					}
				});

	}

	/**
	 * Row positions are fixed: settings row 0 holds the nickname and row 1 the mobile number. Row
	 * 1 of listViewleftItems holds the balance. Both lists must already be built.
	 */
	protected void resetItemData(TextUser data) {

		//侧边栏
		for (int i = 0; i < listViewrightItems.size(); i++) {
			ListViewItem listViewItem = listViewrightItems.get(i);
			//昵称
			if (i==0) {
				listViewItem.setContent(data.getUserNick());
			}
			//电话号码
			if (i==1) {
				listViewItem.setContent(data.getMobile());
			}
		}
		// Redraws the settings rows with the nickname and mobile just set.
		rightmadapter.notifyDataSetChanged();

		// 内部
		for (int j = 0; j < listViewleftItems.size(); j++) {
			ListViewItem listViewItem = listViewleftItems.get(j);
			// Only index 1 gets the balance; a list with fewer than two items gets nothing
			// written.
			if (j==1) {
				// 充值（竞币）
				listViewItem.setContent(data.getBalance());
			}

		}
		
	}

}
