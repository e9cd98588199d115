/*
 * Lists feedback entries. Each row shows an entry's content, its creation time formatted as a
 * date, and a nested list of that entry's replies. For every row, getView builds a fresh
 * MyFeedReplyAdapter over the entry's reply list and sets it on the MyListview inside that row.
 * The inner adapter formats its rows the same way, using the outer adapter's Context to inflate
 * them.
 */
package com.velbedex.wadesport.app.ui.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.model.FeedBackBean;
import com.velbedex.wadesport.app.model.Reply;
import com.velbedex.wadesport.app.ui.lookactivity.MyListview;

import java.text.SimpleDateFormat;
import java.util.List;

public class FeedBackAdapter extends BaseAdapter {

	private List<FeedBackBean> feedbacklist;
	private Context mContext;
	public FeedBackAdapter(List<FeedBackBean> feedbacklist, Context context) {
		this.feedbacklist = feedbacklist;
		mContext = context;
	}

	@Override
	public int getCount() {
		return feedbacklist.size();
	}

	@Override
	public Object getItem(int position) {
		return feedbacklist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so item ids do not tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		// A new row is inflated on every call instead of reusing convertView, so the nested reply
		// adapter is also rebuilt each time.
		convertView = LayoutInflater.from(mContext).inflate(R.layout.user_feed_item, null);
		TextView tv_wenti = (TextView) convertView.findViewById(R.id.tv_wenti);
		TextView tv_wentime = (TextView) convertView.findViewById(R.id.tv_wentime);
		FeedBackBean feedBackBean = feedbacklist.get(position);
		tv_wenti.setText(feedBackBean.getContent());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        // createTime holds seconds and is parsed as an int. The 1000L literal turns the product
        // into a long milliseconds value, so it cannot overflow int. For example, "1500000000"
        // becomes 1500000000000 ms. A non-numeric value, or one above Integer.MAX_VALUE, makes
        // parseInt throw.
        String date = sdf.format(new java.sql.Date(Integer.parseInt(feedBackBean.getCreateTime()) * 1000L));
		tv_wentime.setText(date);
		MyFeedReplyAdapter adapter = new MyFeedReplyAdapter(feedBackBean.getReply());
		MyListview feedback_reply_lv = (MyListview) convertView.findViewById(R.id.feedback_reply_lv);
		feedback_reply_lv.setAdapter(adapter);
		return convertView;
	}
/**
 * A non-static inner class, so getView can use the outer mContext to inflate rows.
 */
private class MyFeedReplyAdapter extends BaseAdapter{
		
		private List<Reply> replylist;
		public MyFeedReplyAdapter(List<Reply> replylist) {
			this.replylist = replylist;
			
		}

		@Override
		public int getCount() {
			// Requires that getReply() returned a list. An entry with no replies needs an empty
			// list rather than null.
			return replylist.size();
		}

		@Override
		public Object getItem(int position) {
			
			return replylist.get(position);
		}

		@Override
		public long getItemId(int position) {
			
			return 0;
		} 

		@Override
		public View getView(int position, View convertView, ViewGroup parent) { 
			convertView = LayoutInflater.from(mContext).inflate(R.layout.user_feed_reply_item, null);
			TextView tv_huida = (TextView) convertView.findViewById(R.id.tv_huida);
			TextView tv_huidatime = (TextView) convertView.findViewById(R.id.tv_huidatime);
			Reply reply = replylist.get(position);
			tv_huida.setText(reply.getContent());
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	        // The same seconds-to-milliseconds conversion and date format as the feedback row, so
	        // the same parse limits apply.
	        String date = sdf.format(new java.sql.Date(Integer.parseInt(reply.getCreateTime()) * 1000L));
			tv_huidatime.setText(date);
			return convertView;
		}
		
	}
}
