/*
 * Loads one activity by the id from the fragment arguments, fills the header views and gives its
 * comment list to ActivityDetailsAdapter, passing UIhandler so reply taps return here. One input
 * bar serves two flows. The comment icon sets sendType to "1", while message 10001 sets "2" and
 * records the target comment in Mcid, McuserNick and MComments. The send button reads that state:
 * a comment is posted and the whole detail is fetched again, while a reply is posted and appended
 * to MComments' reply list in place. KeyboardLayout closes and empties the bar whenever the soft
 * keyboard is hidden.
 */
package com.velbedex.wadesport.app.ui.lookactivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.Activitie;
import com.velbedex.wadesport.app.model.Comments;
import com.velbedex.wadesport.app.model.Reply;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.app.util.ViewUtils;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.view.widget.NavbarView;

import java.lang.reflect.Type;
import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 查看活动详情
 */
public class ActivityDetailsFragment extends NavbarFragment implements
		View.OnClickListener {
	/**
	 * Shows one activity and its comments. A single input bar serves both new comments (sendType
	 * "1") and replies to a comment (sendType "2").
	 */
	private ImageView activity_detalis_user_tp;
	private EditText commentEdit;
	private Button commentButton;
	private LinearLayout commentLinear;
	private ListView mListview;
	/**
	 * Replaced by each successful detail load; addReply redraws through whichever instance is
	 * current.
	 */
	private ActivityDetailsAdapter madapter;
	/**
	 * Id of the comment being replied to, written by message 10001 and read only by the send
	 * button.
	 */
	private String Mcid;
	private String McuserNick;
	private TextView mUsername;
	private TextView mTime;
	private TextView mSite;
	private TextView mType;
	private TextView mDescribe;
	private String aid;
	/**
	 * Unset until the comment icon ("1") or message 10001 ("2") assigns it. The send button calls
	 * equals on it, so one of these must happen before a send.
	 */
	private String sendType;
	/**
	 * Type code from the last detail load, sent as qtype; it stays unset until that load succeeds.
	 */
	private String mActivityType;
	/**
	 * The comment being replied to, set by message 10001. The reply is appended to its reply list
	 * after the server accepts it.
	 */
	Comments MComments = null;

	@Override
	public NavbarView getNavbar() {
		return mNavbar;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.activity_details;
	}

	/**
	 * Created during construction on the main thread, so messages from the adapter are handled on
	 * the UI thread.
	 */
	private Handler UIhandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 10001:
				Bundle bundle = msg.getData();
				String cid = bundle.getString("cid");
				String cuserNick = bundle.getString("cuserNick");
				Comments comments = (Comments) bundle
						.getSerializable("comments");
				// Saves the reply target for the send button, then opens the input bar in reply
				// mode.
				MComments = comments;
				Mcid = cid;
				McuserNick = cuserNick;
				sendType = bundle.getString("Type");
				// The keyboard request runs 100 ms later, after the bar below has been made
				// visible and focused.
				onFocusChange(true);
				commentLinear.setVisibility(View.VISIBLE);
				commentEdit.requestFocus();
				break;
			}

		}
	};

	@Override
	public void initViews(View parent) {
		KeyboardLayout mainView = (KeyboardLayout) parent
				.findViewById(R.id.keyboardLayout2);
		// Only the hide state is handled. The bar is opened by the comment icon or a reply tap,
		// never by the keyboard appearing on its own.
		mainView.setOnKeyboardStateListener(new KeyboardLayout.OnKeyboardStateChangeListener() {
			@Override
			public void onKeyBoardStateChange(int state) {
				switch (state) {
				// On state -2 from KeyboardLayout the bar is hidden and its text cleared, so
				// unsent text is dropped.
				case KeyboardLayout.KEYBOARD_STATE_HIDE:
					commentLinear.setVisibility(View.GONE);
					commentEdit.setText("");
					break;
				}
			}
		});
		getNavbar().setTitle("活动详情");
		// The arguments must contain "id"; ActivityDetailsActivity fills them from its intent
		// extras.
		aid = getArguments().getString("id");
		mListview = (ListView) parent.findViewById(R.id.lv_activitv_details);
		mUsername = (TextView) parent.findViewById(R.id.tv_username);
		mTime = (TextView) parent.findViewById(R.id.tv_details_time);
		mSite = (TextView) parent.findViewById(R.id.tv_details_site);
		mType = (TextView) parent.findViewById(R.id.tv_details_type);
		mDescribe = (TextView) parent.findViewById(R.id.tv_details_describe);
		activity_detalis_user_tp = (ImageView) parent
				.findViewById(R.id.activity_detalis_user_tp);
		ImageView image_pinglu = (ImageView) parent
				.findViewById(R.id.image_pinglu);
		image_pinglu.setOnClickListener(this);
		// Everything the success callback touches (list, text views, avatar) is looked up above
		// this call.
		getdetails(aid);
		commentLinear = (LinearLayout) parent.findViewById(R.id.commentLinear);
		commentButton = (Button) parent.findViewById(R.id.commentButton);
		commentEdit = (EditText) parent.findViewById(R.id.commentEdit);
		commentButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Blank or whitespace-only input is ignored, and the text is sent trimmed.
				if (!commentEdit.getText().toString().trim().equals("")) {
					// "2" replies to comment Mcid; any other value posts a new comment on activity
					// aid.
					if (sendType.equals("2")) {
						addReply(commentEdit.getText().toString().trim(),
								McuserNick, Mcid);
						// The keyboard is hidden right after posting, without waiting for the
						// server. KeyboardLayout then reports the hide, which closes the bar and
						// clears the text.
						onFocusChange(false);
					} else {
						addComment(commentEdit.getText().toString().trim(), aid);
						onFocusChange(false);
					}
				}
			}
		});
	}

	/** 获取活动详情及评论 */
	private void getdetails(String id) {
		// Runs on first display and again after every successful comment; each success builds a
		// new adapter and refills the header fields.
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("os", "android");
		WSHttpUtils.post("Activity/getDetail", params,
				new JsonHttpHandler<Activitie>() {

					@Override
					public void onStart() {
						super.onStart();
						// showLoading here is paired with stopLoading in onFinish.
						showLoading();
					}

					@Override
					public void onHttpSuccess(
							JsonResponseBean<Activitie> result) {
						// The screen was left before the answer came.
						if (getActivity() == null) {
							return;
						}
						Activitie activitie = result.getData();
						// The adapter keeps this list by reference and reads its size, so the
						// response must carry a non-null comment list.
						List<Comments> comment = activitie.getComment();
						// UIhandler is passed in so reply taps on the new rows come back to this
						// fragment as message 10001.
						madapter = new ActivityDetailsAdapter(comment,
								getActivity(), UIhandler);
						mListview.setAdapter(madapter);

						mUsername.setText(activitie.getUserNick());
						// The pattern is applied in the device's default time zone.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						// publicTime must be decimal seconds that fit in an int, otherwise
						// parseInt throws. Because of 1000L the product is a long, e.g. "1500"
						// becomes 1500000 ms.
						String date = sdf.format(new Date(Integer
								.parseInt(activitie.getPublicTime()) * 1000L));
						mTime.setText(date);
						mSite.setText(activitie.getAddress());
						ViewUtils.displayImage(activity_detalis_user_tp,
								activitie.getUserBicon(),
								R.drawable.user_bg_default);
						// Kept so that addComment and addReply can send it as "qtype". Codes 1 to 3
						// have labels; any other code shows 未知.
						mActivityType = activitie.getType();
						// equals is called on the type, so the response must always carry one.
						if (mActivityType.equals("1")) {
							mType.setText("羽毛球");
						} else if (mActivityType.equals("2")) {
							mType.setText("篮球");
						} else if (mActivityType.equals("3")) {
							mType.setText("足球");
						} else {
							mType.setText("未知");
						}
						mDescribe.setText(activitie.getContent());
					}

					@Override
					public void onHttpFailure(int errorCode, String errorMsg) {
						// Only code 2 shows the server's own text; every other code shows the
						// generic network message.
						if (2 == errorCode) {
							MsgUtils.show(errorMsg);
						} else {
							MsgUtils.showNetworkError();
						}
					}

					@Override
					public Type getDataType() {
						// The anonymous TypeToken subclass keeps the generic type
						// JsonResponseBean<Activitie>, which erasure would otherwise lose, so the
						// data can be parsed as Activitie.
						return new TypeToken<JsonResponseBean<Activitie>>() {
						}.getType();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						// Closes the loading indicator opened in onStart.
						stopLoading();
					}
				});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_pinglu:
			onFocusChange(true);
			commentLinear.setVisibility(View.VISIBLE);
			commentEdit.requestFocus();
			// Comment mode: the send button calls addComment for this activity.
			sendType = "1";
			break;
		default:
			break;
		}
	}

	/**
	 * Posts a top-level comment. On success the whole detail is loaded again, rebuilding the
	 * adapter from server data.
	 */
	private void addComment(final String content, final String aid) {
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("uid", Session.getKeyIdString());
		params.put("type", "1");
		params.put("aid", aid);
		params.put("os", "android");
		params.put("type", "1");
		// qtype is the activity's type code from the last detail load.
		params.put("qtype", mActivityType);
		WSHttpUtils.post("comment/addComment", params,
				new JsonHttpHandler<String>() {
					@Override
					public void onHttpSuccess(JsonResponseBean<String> result) {
						// The screen was left before the answer came.
						if (getActivity() == null) {
							return;
						}
						String data = result.getData();
						Toast.makeText(getActivity(), "" + data,
								Toast.LENGTH_LONG).show();
						// Reloading replaces the adapter and its list, so the new comment shows as
						// the server now returns it.
						getdetails(aid);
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
						return new TypeToken<JsonResponseBean<String>>() {
						}.getType();
					}
				});
	}

	/**
	 * Callers set visibility and focus first; the 100 ms delay lets those take effect before the
	 * keyboard is asked to show, and hiding needs the edit's window token. The Handler is made
	 * with no looper argument, so it binds to the calling thread's looper, and every caller here
	 * runs on the main thread.
	 */
	private void onFocusChange(final boolean isFocus) {
		// 延时显示或隐藏键盘
		new Handler().postDelayed(new Runnable() {
			public void run() {
				// showSoftInput leaves a keyboard that is already up as it is.
				InputMethodManager imm = (InputMethodManager) commentEdit
						.getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				if (isFocus) {
					imm.showSoftInput(commentEdit, 0);
				} else {
					imm.hideSoftInputFromWindow(
							commentEdit.getWindowToken(), 0);
				}
			}
		}, 100);
	}

	/**
	 * Posts a reply to comment cid. On success the reply is added locally and the list redrawn,
	 * with no reload; the sender nick comes from Session.
	 */
	private void addReply(final String content, final String cuserNick,
			final String cid) {
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("uid", Session.getKeyIdString());
		params.put("cuserNick", cuserNick);
		params.put("cid", cid);
		params.put("os", "android");
		params.put("qtype", mActivityType);
		WSHttpUtils.post("reply/addReply", params,
				new JsonHttpHandler<String>() {
					@Override
					public void onHttpSuccess(JsonResponseBean<String> result) {
						// The screen was left before the answer came.
						if (getActivity() == null) {
							return;
						}
						String data = result.getData();
						Toast.makeText(getActivity(), "" + data,
								Toast.LENGTH_LONG).show();
						Reply r = new Reply();
						r.setCuserNick(cuserNick);
						r.setContent(content);
						r.setRuserNick(Session.getKeyUsernickString());
						// MComments must still hold the comment from the 10001 message that opened
						// the bar, with a non-null reply list.
						List<Reply> replyslist = MComments.getReply();
						replyslist.add(r);
						// notifyDataSetChanged on the outer adapter rebuilds every row, including
						// a new reply adapter for each, so the added reply is drawn.
						madapter.notifyDataSetChanged();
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
						return new TypeToken<JsonResponseBean<String>>() {
						}.getType();
					}
				});
	}
}
