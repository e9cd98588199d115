/*
 * Turns a list of comments into rows. Each row has the comment's nick, text and optional avatar,
 * plus an embedded list that MyReplyAdapter fills from that comment's replies. Both levels read
 * their lists on every getCount and getView, so additions to either list appear once
 * notifyDataSetChanged is called on this adapter. That call rebuilds every row and its reply
 * adapter. A tap on a row's reply icon becomes message 10001, carrying the comment's id, nick and
 * object, queued on the handler given to the constructor.
 */
package com.velbedex.wadesport.app.ui.lookactivity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.Session;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.Comments;
import com.velbedex.wadesport.app.model.Reply;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.app.util.ViewUtils;
import com.velbedex.wadesport.core.http.JsonResponseBean;

import java.lang.reflect.Type;
import java.util.List;

/**
 * Lists the comments of one activity, each row with its own nested list of replies. Reply taps are
 * not handled here but sent to the handler given to the constructor.
 */
public class ActivityDetailsAdapter extends BaseAdapter {
	public Context mContext;
	public List<Comments> mcomments;
	private Handler mHandler;
	/**
	 * Overwritten by every getView call, so it only ever refers to the reply adapter of the row
	 * drawn last.
	 */
	private MyReplyAdapter radapter;

	/**
	 * The comment list is stored as given, with no copy. It must not be null, because getCount
	 * reads its size directly.
	 */
	public ActivityDetailsAdapter(List<Comments> mcomments, Context mContext,
			Handler handler) {
		super();
		this.mcomments = mcomments;
		this.mContext = mContext;
		this.mHandler = handler;
	}

	@Override
	public int getCount() {
		return mcomments.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mcomments.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports id 0, so row ids cannot be used to tell comments apart.
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup arg0) {
		LayoutInflater mInflater = LayoutInflater.from(mContext);
		// A new row is inflated on every call and convertView is ignored, so no state from an
		// earlier row carries over, at the cost of one inflation per visible row.
		View view = mInflater.inflate(R.layout.activity_details_reply_list,
				null);// 加载布局
		ImageView reply_user_logo = (ImageView) view
				.findViewById(R.id.reply_user_logo);
		TextView rname = (TextView) view.findViewById(R.id.tv_reply_name);
		TextView rcontent = (TextView) view.findViewById(R.id.tv_reply_content);
		ImageView image_reply = (ImageView) view.findViewById(R.id.image_reply);
		MyListview commentsList = (MyListview) view
				.findViewById(R.id.lv_details_comments);
		final Comments comments = mcomments.get(position);
		rname.setText(comments.getUserNick());
		rcontent.setText(comments.getContent());
		// With no avatar url the row keeps the image set in the layout.
		if (comments.getUserBicon() != null) {
			ViewUtils.displayImage(reply_user_logo, comments.getUserBicon(),
					R.drawable.user_bg_default);
		}
		// The nested adapter holds this same list object, so appending to getReply() and then
		// calling notifyDataSetChanged on this adapter shows the new reply.
		final List<Reply> reply = comments.getReply();// 获取回复消息列表
		// Each row builds its own MyReplyAdapter, so rebuilding the rows after a change also
		// rebuilds every nested reply list.
		radapter = new MyReplyAdapter(mContext, reply);
		commentsList.setAdapter(radapter);
		image_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The comment is looked up again at tap time by the captured position, which is
				// why position is final.
				Comments comments = mcomments.get(position);
				String cid = comments.getId();
				String cuserNick = comments.getUserNick();
				// The receiver expects what 10001 and the keys "cid", "cuserNick", "comments" and
				// "Type"; both sides must change together.
				Message msg = mHandler.obtainMessage(10001);
				Bundle bundler = new Bundle();
				bundler.putString("cid", cid);
				bundler.putString("cuserNick", cuserNick);
				bundler.putSerializable("comments", comments);
				// "2" puts the fragment's send button in reply mode, so it calls addReply and not
				// addComment.
				bundler.putString("Type", "2");
				msg.setData(bundler);
				// sendMessage only queues the message, so the receiver's handleMessage runs after
				// this click has returned.
				mHandler.sendMessage(msg);
			}
		});
		return view;
	}

	private void addReply(final String content, final String cuserNick,
			final String cid,final List<Reply> replyslist) {
		RequestParams params = new RequestParams();
		params.put("content", content);
		params.put("uid", Session.getKeyIdString());
		params.put("cuserNick", cuserNick);
		params.put("cid", cid);
		params.put("os", "android");
		WSHttpUtils.post("reply/addReply", params,
				new JsonHttpHandler<String>() {
					@Override
					public void onHttpSuccess(JsonResponseBean<String> result) {
						String data = result.getData();
						Toast.makeText(mContext, "" + data, Toast.LENGTH_LONG).show();
						Reply r = new Reply();
						r.setCuserNick(cuserNick);
						r.setContent(content);
						r.setRuserNick(Session.getKeyUsernickString());
						replyslist.add(r);
						notifyDataSetChanged();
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
						return new TypeToken<JsonResponseBean<String>>() {}.getType();
					}
				});
	}

	/**
	 * 嵌套的回复列表适配器
	 */

	public class MyReplyAdapter extends BaseAdapter {
		public Context mContext;
		public List<Reply> replyslist;

		/**
		 * Keeps the list by reference, with no copy, so items added to it later show up after a
		 * redraw.
		 */
		public MyReplyAdapter(Context context, List<Reply> replyslist) {
			super();
			this.mContext = context;
			this.replyslist = replyslist;
		}

		@Override
		public int getCount() {
			// The reply list must not be null, since its size is read with no check; an empty list
			// draws no reply lines.
			return replyslist.size();
		}

		@Override
		public Object getItem(int arg0) {
			return replyslist.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Always 0, like the outer adapter.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup arg0) {
			LayoutInflater mInflater = LayoutInflater.from(mContext);
			// Each reply line is inflated afresh, ignoring convertView, so its three text views
			// are always set from the current reply.
			View view = mInflater.inflate(R.layout.activity_details_reply_item,
					null);// 加载布局
			TextView name1 = (TextView) view
					.findViewById(R.id.tv_details_reply_name1);
			TextView name2 = (TextView) view
					.findViewById(R.id.tv_details_reply_name2);
			TextView content = (TextView) view
					.findViewById(R.id.tv_details_reply_content);
			Reply reply = replyslist.get(position);
			// The row reads "sender target:" and then the content, e.g. "Tom Ann:" followed by the
			// reply text.
			name1.setText(reply.getRuserNick());
			name2.setText(reply.getCuserNick() + ":");
			content.setText(reply.getContent());
			return view;
		}
	}

}
