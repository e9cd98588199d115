/*
 * Shows the signed-in user's personal center as two tabs, each backed by a list: one for orders
 * and account, one for profile settings. Both lists are filled from a user-info request that runs
 * each time the fragment resumes. Tapping the avatar opens a picker whose results return through
 * onActivityResult. The cropped bitmap is saved to a file and posted as a multipart form on a
 * background thread, which reports to UIhandler; on success the handler re-fetches user info so
 * the new avatar appears. The field type records which tab is showing, so onItemClick reads the
 * matching item list.
 */
package com.velbedex.wadesport.app.ui.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.ListViewItem;
import com.velbedex.wadesport.app.model.TextUser;
import com.velbedex.wadesport.app.ui.adapter.UserHomeAdapter;
import com.velbedex.wadesport.app.ui.adapter.UserHomeSettingsAdapter;
import com.velbedex.wadesport.app.ui.home.HomeMainActivity;
import com.velbedex.wadesport.app.ui.order.MyOrderActivity;
import com.velbedex.wadesport.app.ui.widget.roundedimageview.RoundImageView;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.app.util.ViewUtils;
import com.velbedex.wadesport.core.config.Config;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserHomeFragment extends NavbarFragment implements View.OnClickListener,AdapterView.OnItemClickListener{

	/**
	 * Order and account rows. resetItemData writes the account balance into the detail of row 1.
	 */
	private List<ListViewItem> listViewleftItems;
	/**
	 * Profile settings rows. resetItemData writes the nickname into row 0's content and the mobile
	 * number into row 1's content.
	 */
	private List<ListViewItem> listViewrightItems;
	private ListView mHomeleftlist;
	private ListView mHomerightlist;
	private UserHomeAdapter leftmadapter;
	private UserHomeSettingsAdapter rightmadapter;
	private ImageView user_setting_left;
	private ImageView user_setting_right;
	private RoundImageView userImage;
	private TextView mUsername;
	private String timeString;
	private LinearLayout mTabLeft;
	private LinearLayout mTabRight;
	/**
	 * Path returned by saveBitmap for the cropped avatar. PostImageThread sends the file at this
	 * path as the "image" part.
	 */
	private String filename;
	/**
	 * Written by the upload thread from the HTTP status line and returned by submit_Data. It is
	 * not written when the request throws before a status is read.
	 */
	private int responsecode = 0;
	/**
	 * 1 while the left (orders) list is active, 2 while the right (settings) list is active. It is
	 * 0 until initViews runs, and onItemClick ignores clicks when it is neither 1 nor 2.
	 */
	private int type = 0;
	/**
	 * Avatar upload endpoint, built by appending a fixed path to Config.WEB_URL.
	 */
	String upLoadServerUri = Config.WEB_URL+"UploadImage/uploadAvatar";

	/**
	 * Created on the main thread with the fragment, so the messages the upload thread sends here
	 * are handled on the UI thread. 10086 means the server answered 200 and 10087 means any other
	 * status, or an upload that failed before an answer (no file, no network).
	 */
	private Handler UIhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10086:// 表示上传成功！
				// Re-reads the profile so resetItemData loads the avatar URL the server now holds.
				getuserinfo(Session.getKeyIdString(),Session.getKeySafetycodeString());
				MsgUtils.show("更新图像成功");
				break;
			case 10087:// 表示上传失败！
				MsgUtils.show("更新图像失败");
				break;
			default:
				break;
			}
		}
	};
	
	@Override
	public int getLayoutResId() {
		return R.layout.user_home;
	}

	@Override
	public void initViews(View view) {
		getNavbar().setTitle("个人中心");
		Button login_finish = (Button) view.findViewById(R.id.login_finish);
		login_finish.setOnClickListener(this);
		// Computed once per fragment and kept in its saved state. The camera branch in
		// onActivityResult rebuilds the photo path from this same value, so it must not change
		// between opening the picker and getting the result.
		if (timeString == null) {
			timeString = SheQuCameraUtil.getdatatime();
		}
		userImage = (RoundImageView) view.findViewById(R.id.user_home_photo);
        userImage.setOnClickListener(this);
		mTabLeft = (LinearLayout) view.findViewById(R.id.user_llo_left);
		mTabLeft.setOnClickListener(this);
		mTabRight = (LinearLayout) view.findViewById(R.id.user_llo_right);
		mTabRight.setOnClickListener(this);
		user_setting_left = (ImageView) view.findViewById(R.id.user_setting_left);
		user_setting_left.setImageDrawable(getResources().getDrawable(R.drawable.home_left_menu_button2));
		user_setting_right = (ImageView) view.findViewById(R.id.user_setting_right);
		user_setting_right.setImageDrawable(getResources().getDrawable(R.drawable.userseeting2));
		// The starting tab colours and icons match the settings branch of onClick, and type is set
		// to 2 at the end, so item clicks read the settings list first.
		mTabLeft.setBackgroundResource(R.color.light_gray_line);
		mTabRight.setBackgroundResource(R.color.red);
		mUsername = (TextView) view.findViewById(R.id.tv_username);
		mHomeleftlist = (ListView) view.findViewById(R.id.user_home_listview1);
		mHomerightlist = (ListView) view.findViewById(R.id.user_home_listview2);
		// resetItemData later edits these lists in place and then calls notifyDataSetChanged on
		// both adapters.
		listViewleftItems = getLeftListViewItems();
		listViewrightItems = getRightListViewItems();
		leftmadapter = new UserHomeAdapter(getActivity(), listViewleftItems);
		mHomeleftlist.setAdapter(leftmadapter);
		rightmadapter = new UserHomeSettingsAdapter(getActivity(), listViewrightItems);
		mHomerightlist.setAdapter(rightmadapter);
		mHomeleftlist.setOnItemClickListener(this);
		mHomerightlist.setOnItemClickListener(this);
		type = 2;
	}

	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Brings back the camera file name saved in onSaveInstanceState, so a camera result that
		// arrives after the fragment is recreated still finds the same photo path.
		if (savedInstanceState != null) {
			timeString = savedInstanceState.getString("timeString");
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("timeString", timeString);
	}

	@Override
	public void onResume() {
		super.onResume();
		getUser();
		MobclickAgent.onPageStart("MainScreen"); // 统计页面
	}

	/**
	 * Builds one row per string in user_personal_center. The icons and details arrays hold two
	 * entries, so the string array must have at most two titles, or the loop throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private List<ListViewItem> getLeftListViewItems(){
		List<ListViewItem> items = new ArrayList<ListViewItem>();

		String[] title = getResources().getStringArray(R.array.user_personal_center);
        String[] details = new String[]{"","",};
        int[] icons = new int[]{R.drawable.user_my_order2,R.drawable.user_my_account2};

        int len = title.length;
        for(int i=0; i<len; i++) {
            ListViewItem item = new ListViewItem();
            item.setImageResId(icons[i]);
            item.setTitle(title[i]);
            item.setDetail(details[i]);
            items.add(item);
        }
        return items;
	}

	/**
	 * Builds one row per string in user_personal_seeting. The details and content arrays hold five
	 * entries, so the string array must have at most five titles; rows 0–2 carry an action label
	 * as their detail.
	 */
	private List<ListViewItem> getRightListViewItems(){
		List<ListViewItem> items = new ArrayList<ListViewItem>();

		String[] title = getResources().getStringArray(R.array.user_personal_seeting);
		String[] details = new String[]{"修改","更换","修改","",""};
        String[] content = new String[]{"","","","",""};

        int len = title.length;
        for(int i=0; i<len; i++) {
            ListViewItem item = new ListViewItem();
            item.setTitle(title[i]);
            item.setDetail(details[i]);
            item.setContent(content[i]);
            items.add(item);
        }
        return items;
	}

	private void getUser() {
		new TextUser();
		// Called from onResume, so the profile and the balance are re-read every time the fragment
		// resumes.
		getuserinfo(Session.getKeyIdString(),Session.getKeySafetycodeString());
	}

	/**
	 * Posts id, safetyCode and os to user/getUserMessageById. On success the returned user is
	 * stored in Session before the rows are refreshed. Error code 2 shows the server's own
	 * message; any other failure shows the generic network error.
	 */
	private void getuserinfo(String id, String safetyCode) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("safetyCode", safetyCode);
		params.put("os", "android");
		WSHttpUtils.post("user/getUserMessageById", params, new JsonHttpHandler<TextUser>() {

			@Override
			public void onHttpSuccess(JsonResponseBean<TextUser> result) {
				Session.save(result.getData());
				resetItemData(result.getData());
			}

			@Override
			public void onHttpFailure(int errorCode, String errorMsg) {
				if(2==errorCode){
					MsgUtils.show(errorMsg);
				}else{
					MsgUtils.showNetworkError();
				}
			}

			@Override
			public Type getDataType() {
				// Gives the handler the full generic type, so the response parses into
				// JsonResponseBean<TextUser> rather than a raw map.
				return new TypeToken<JsonResponseBean<TextUser>>(){}.getType();
			}	
		});
	
	}

	/**
	 * The avatar falls back to user_bg_default. The nickname is shown both in the header and in
	 * settings row 0. The balance is prefixed with the yuan sign; for example, a balance of 12.5
	 * becomes "￥12.5". The index checks inside the loops mean lists shorter than two rows are
	 * skipped without error.
	 */
	protected void resetItemData(TextUser data) {
		ViewUtils.displayImage(userImage, data.getUserMicon(),R.drawable.user_bg_default);
		for (int i = 0; i < listViewrightItems.size(); i++) {
			ListViewItem item = listViewrightItems.get(i);
			if (i == 0) {
				item.setContent(data.getUserNick());
				mUsername.setText(data.getUserNick());
			}
			if (i == 1) {
				item.setContent(data.getMobile());
			}
		}
		for (int i = 0; i < listViewleftItems.size(); i++) {
			ListViewItem item = listViewleftItems.get(i);
			if (i == 1) {
				item.setDetail("￥" + data.getBalance());
			}
		}
		leftmadapter.notifyDataSetChanged();
		rightmadapter.notifyDataSetChanged();
	}


	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Both ListViews share this listener; type, not parent, decides which list and which set
		// of positions apply.
		if (type == 2) {
			ListViewItem item = listViewrightItems.get(position);
			if (position == 0) {// 修改昵称
				ChangeNickNameFragment fragment = new ChangeNickNameFragment();
				Bundle args = new Bundle();
				// The edit screens receive the current value as "default", so they open pre-filled
				// with the nickname or mobile that resetItemData last wrote.
				args.putString("default", item.getContent());
				fragment.setArguments(args);
				addFragment(fragment);
			} else if (position == 1) {// 修改手机号
				ChangePhoneNumberFragment fragment = new ChangePhoneNumberFragment();
				Bundle args = new Bundle();
				args.putString("default", item.getContent());
				fragment.setArguments(args);
				addFragment(fragment);
			} else if (position == 2) {// 修改登录密码
				ChangePasswordFragment fragment = new ChangePasswordFragment();
				Bundle bundle = new Bundle();
				// ChangeType "1" is passed to the password screen for the login-password case.
				bundle.putString("ChangeType", "1");
				fragment.setArguments(bundle);
				addFragment(fragment);
			}else if (position == 3) {// 关于我们
				AboutFragment fragment = new AboutFragment();
				addFragment(fragment);
			}else if (position == 4) {// 用户反馈
				FeedBackFragment fragment = new FeedBackFragment();
				addFragment(fragment);
			}
		}else if(type==1){
			ListViewItem item = listViewleftItems.get(position);
			if (position == 0) {// 全部
				Intent intent = new Intent(getActivity(),
						MyOrderActivity.class);
				startActivity(intent);
			}else if (position == 1) {// 我的账户
				Intent intent = new Intent(getActivity(),
						MyAccountActivity.class);
				startActivity(intent);
			}
				
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.user_home_photo:
			// timeString is passed so the camera can save its photo under the name that
			// onActivityResult rebuilds for request code 2.
			SheQuCameraUtil.ShowPickDialog(this, timeString);
			break;
		case R.id.user_llo_left:
			// Each tab branch swaps which list is visible, its background colour and its icons,
			// and sets type so onItemClick indexes the list now showing.
			mHomeleftlist.setVisibility(View.VISIBLE);
			mHomerightlist.setVisibility(View.GONE);
			mTabLeft.setBackgroundResource(R.color.red);
			mTabRight.setBackgroundResource(R.color.light_gray_line);
			type = 1;
			user_setting_right.setImageDrawable(getResources().getDrawable(R.drawable.userseeting3));
			user_setting_left.setImageDrawable(getResources().getDrawable(R.drawable.home_left_menu_button3));
			break;
		case R.id.user_llo_right:
			mHomeleftlist.setVisibility(View.GONE);
			mHomerightlist.setVisibility(View.VISIBLE);
			mTabLeft.setBackgroundResource(R.color.light_gray_line);
			mTabRight.setBackgroundResource(R.color.red);
			type = 2;
			user_setting_right.setImageDrawable(getResources().getDrawable(R.drawable.userseeting2));
			user_setting_left.setImageDrawable(getResources().getDrawable(R.drawable.home_left_menu_button2));
			break;
		case R.id.login_finish:
			// The session is cleared before the activity finishes and the home activity starts, so
			// the new screen starts with no user data.
			Session.clearUp();
			getActivity().finish();
			Intent intent = new Intent(getActivity(),HomeMainActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Codes 1 (gallery) and 2 (camera) both hand an image URI to startPhotoZoom; code 3
		// carries the cropped result.
		switch (requestCode) {
		case 1:
			// 从相册返回的数据
			if (data != null) {
				SheQuCameraUtil.startPhotoZoom(data.getData(), this);
			}
			break;
		case 2:
			// 从相机返回的数据; a cancelled camera took no photo, so there is nothing to crop
			if (resultCode == Activity.RESULT_OK) {
				File photoFile = new File(Environment.getExternalStorageDirectory()
						.getPath()
						+ "/DCIM/Camera/" + timeString + ".jpg");
				SheQuCameraUtil.startPhotoZoom(Uri.fromFile(photoFile), this);
			}

			break;
		case 3:
			// 从剪切图片返回的数据
			if (data != null) {
				// This must run before the thread starts, because it sets the filename field that
				// the thread is given as the file to upload.
				setPicToView(data);
				new Thread(new PostImageThread(filename,
						upLoadServerUri)).start();
			}

			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Reads the cropped bitmap from the "data" extra and saves it through saveBitmap, whose
	 * returned path becomes filename. With no extras, filename is left as it was.
	 */
	private void setPicToView(Intent picdata) {
		Bundle bundle = picdata.getExtras();
		if (bundle != null) {
			Bitmap mBitmap = bundle.getParcelable("data");
			new BitmapDrawable(mBitmap);
			filename = SheQuCameraUtil.saveBitmap(mBitmap);
		}

	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}

	/**
	 * Runs the upload off the main thread because HttpClient.execute blocks until the server
	 * answers. Android throws NetworkOnMainThreadException for network calls made on the UI
	 * thread.
	 */
	class PostImageThread implements Runnable {

		private String username;
		private String picpath;
		private String url;

		public PostImageThread(String picpath, String url) {
			this.url = url;
			this.picpath = picpath;
		}

		@Override
		public void run() {
			int resultformServer = submit_Data(picpath, url, Session.getKeyIdString(),Session.getKeySafetycodeString());
			System.out.println("resultformServer" + resultformServer);
		}

		/**
		 * Puts the file path under "image" alongside os, id and safetyCode. The loop then turns
		 * "image" into a FileBody that reads that file, and every other pair into a UTF-8
		 * StringBody. For example, id "42" becomes a text part named "id".
		 */
		public int submit_Data(String picpath,String url,String id,String safetyCode) {
			System.out.println("在submit方法打印参数" + username + picpath);
			List<NameValuePair> data = new ArrayList<NameValuePair>();
			data.add(new BasicNameValuePair("image", picpath));
			System.out.println("picpath" + picpath);
			data.add(new BasicNameValuePair("os", "android"));
			data.add(new BasicNameValuePair("id", id));
			data.add(new BasicNameValuePair("safetyCode", safetyCode));
			System.out.println("------开始调用HTTP，上传数据啦-------");
			HttpClient httpClient = new DefaultHttpClient();
			HttpContext localContext = new BasicHttpContext();
			HttpPost httpPost = new HttpPost(url);
			try {
				// BROWSER_COMPATIBLE writes part headers the way HTML form uploads do.
				MultipartEntity entity = new MultipartEntity( HttpMultipartMode.BROWSER_COMPATIBLE);
				for (int index = 0; index < data.size(); index++) {
					if (data.get(index).getName().equalsIgnoreCase("image")) {
						System.out.println("post - if");
						// 如果表单项是文件，添加一个文件体

						entity.addPart(data.get(index).getName(),
								new FileBody(new File(data.get(index)
										.getValue())));
					} else {
						System.out.println("post - else");
						// 如果表单项是普通字段，添加一个字符串体
						System.out.println("输出数据的值" + data.get(index).getName());
						entity.addPart(data.get(index).getName(),
								new StringBody(data.get(index).getValue(),
										Charset.forName("UTF-8")));
					}
				}
				System.out.println("post - done" + entity);
				httpPost.setEntity(entity);
				HttpResponse response = httpClient.execute(httpPost,
						localContext);
				responsecode = response.getStatusLine().getStatusCode();
				if (responsecode == 200) {
					// Success is sent as soon as the status is 200, before the body is read. The
					// UI therefore reports success even if the body later fails to parse.
					UIhandler.sendEmptyMessage(10086);
					String Response = EntityUtils.toString(response.getEntity());
					Log.d("Response:", Response);
					System.out.println("Response:" + Response);
					// Wrapping the body in brackets lets it parse as a one-element array whose
					// first element is the answer object. A JSONException is thrown if the body is
					// not one object or lacks "result" or "msg".
					JSONArray jsonarray = new JSONArray("[" + Response + "]");
					JSONObject jsonobject = jsonarray.getJSONObject(0);
					String result = jsonobject.getString("result");
					String msg = jsonobject.getString("msg");
					System.out.println("返回的结果是：" + result + msg);
				} else
					UIhandler.sendEmptyMessage(10087);

			} catch (JSONException e) {
				// only the body of a 200 answer is parsed; its success went out already
				e.printStackTrace();
			} catch (Exception e) {
				System.out.println("上传出错啦！");
				e.printStackTrace();
				UIhandler.sendEmptyMessage(10087);
			} finally {
				// Each upload builds its own DefaultHttpClient; shutting down its connection
				// manager releases that client's connections whatever the outcome.
				httpClient.getConnectionManager().shutdown();
			}
			return responsecode;

		}

	}
	
}
