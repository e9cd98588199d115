/*
 * Turns a list of activities into rows, inflating each row once and then rebinding it through a
 * ViewHolder kept in the row's tag. Each bind builds a fresh CommentsAdapter over that activity's
 * comment list and gives it to a MyListview, so every comment shows inside the row. The list,
 * context and handler come from the constructor and are shared by both adapters. A tap on the
 * comment text goes back to the handler's owner as a message, while a tap anywhere else on the row
 * starts ActivityDetailsActivity.
 */
package com.velbedex.wadesport.app.ui.lookactivity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.model.Activitie;
import com.velbedex.wadesport.app.model.Comments;
import com.velbedex.wadesport.app.util.ViewUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 活动列表的适配器：每行一个活动（发布人、类型、时间、地点、内容）和它的评论。
 * It reads the list it was given, so rows that LookActivityFragment appends to that list, and
 * comments it adds to an activity, show after notifyDataSetChanged. Comment taps are sent to the
 * handler as message 10000.
 */
public class LookActivityListAdapter extends BaseAdapter {
	/**
	 * Held by reference; getCount, getItem and getView index straight into it, so positions here
	 * are positions in that list.
	 */
	private List<Activitie> mActivitylist;
	private Context mContext;
	/**
	 * Must be non-null before the first comment tap, since obtainMessage is called on it; the
	 * message is obtained from this handler and sent back to it.
	 */
	private Handler mHandler;

	public LookActivityListAdapter(List<Activitie> activitylist, Context context, Handler handler) {
		super();
		this.mActivitylist = activitylist;
		this.mContext = context;
		this.mHandler = handler;
	}

	@Override
	public int getCount() {
		return mActivitylist.size();
	}

	@Override
	public Object getItem(int position) {
		return mActivitylist.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is just the position, so it stays stable only while the list order does not
		// change.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to reuse: inflate, look up every child once and
		// park the lookups in the tag, so recycled rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.lookactivity_item, null);
			holder.userLogo = (ImageView) convertView.findViewById(R.id.activity_user_logo);
			holder.name = (TextView) convertView.findViewById(R.id.tv_lookactivity_name);
			holder.type = (TextView) convertView.findViewById(R.id.tv_lookactivity_type);
			holder.time = (TextView) convertView.findViewById(R.id.tv_lookactivity_time);
			holder.site = (TextView) convertView.findViewById(R.id.tv_lookactivity_site);
			holder.content = (TextView) convertView.findViewById(R.id.tv_lookactivity_content);
			holder.comment = (TextView) convertView.findViewById(R.id.et_comment);
			holder.commentsList = (MyListview) convertView.findViewById(R.id.lv_comments);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Final so the two click listeners below capture this row's activity; they are replaced on
		// every bind, so a recycled row never acts on the activity it showed before.
		final Activitie activitie = mActivitylist.get(position);
		holder.name.setText(activitie.getUserNick());
		ViewUtils.displayImage(holder.userLogo, activitie.getUserBicon(), R.drawable.user_bg_default);
		// 类型：1 羽毛球，2 篮球，3 足球，与活动详情一致
		if (activitie.getType().equals("1")) {
			// getType() must be non-null, because equals is called on it directly.
			holder.type.setText("羽毛球");
		} else if (activitie.getType().equals("2")) {
			holder.type.setText("篮球");
		} else if (activitie.getType().equals("3")) {
			holder.type.setText("足球");
		} else {
			// Any value but the three, e.g. "4" or an empty string, ends up here.
			holder.type.setText("未知");
		}
		// publicTime is in seconds, as in the details.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		// Multiplying by 1000L widens to long before the product, so e.g. 1700000000 s becomes
		// 1700000000000 ms without int overflow; a non-numeric string makes parseInt throw
		// NumberFormatException.
		holder.time.setText(sdf.format(new Date(Integer.parseInt(activitie.getPublicTime()) * 1000L)));
		holder.site.setText(activitie.getAddress());
		holder.content.setText(activitie.getContent());
		// The comment list is the activity's own list, so a comment added to it shows on redraw.
		holder.commentsList.setAdapter(new CommentsAdapter(activitie.getComment()));
		holder.comment.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 评论：把活动id、活动本身和类型交给列表页，打开评论栏
				Message msg = mHandler.obtainMessage(10000);
				// The handler side gets the id, the whole activity as a Serializable and its type
				// under the keys aid, textHD and qtype.
				Bundle bundle = new Bundle();
				bundle.putString("aid", activitie.getId());
				bundle.putSerializable("textHD", activitie);
				bundle.putString("qtype", activitie.getType());
				msg.setData(bundle);
				mHandler.sendMessage(msg);
			}
		});
		convertView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 查看活动详情
				Intent intent = new Intent(mContext, ActivityDetailsActivity.class);
				// Only the id is passed, under the key id.
				intent.putExtra("id", activitie.getId());
				mContext.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		ImageView userLogo;
		TextView name;
		TextView type;
		TextView time;
		TextView site;
		TextView content;
		TextView comment;
		MyListview commentsList;
	}

	/**
	 * 一个活动的评论列表
	 */
	class CommentsAdapter extends BaseAdapter {
		private List<Comments> commentslist;

		public CommentsAdapter(List<Comments> commentslist) {
			this.commentslist = commentslist;
		}

		@Override
		public int getCount() {
			return commentslist.size();
		}

		@Override
		public Object getItem(int position) {
			return commentslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Every call inflates a new row and ignores convertView, so nothing from another
			// comment can carry over.
			View view = LayoutInflater.from(mContext).inflate(R.layout.lookactivity_item_comments, null);
			ImageView logo = (ImageView) view.findViewById(R.id.comments_user_logo);
			TextView name = (TextView) view.findViewById(R.id.tv_comments_name);
			TextView content = (TextView) view.findViewById(R.id.tv_comments_content);
			Comments comments = commentslist.get(position);
			// The nickname gets a trailing colon, e.g. "abc:", and the content goes in its own
			// view.
			name.setText(comments.getUserNick() + ":");
			content.setText(comments.getContent());
			ViewUtils.displayImage(logo, comments.getUserBicon(), R.drawable.user_bg_default);
			return view;
		}
	}
}
