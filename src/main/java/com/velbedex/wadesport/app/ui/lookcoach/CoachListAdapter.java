/*
 * Binds a list of CoachBean items to the rows of an adapter view. getView inflates a row only when
 * no recycled view is given, and stores its widgets in a ViewHolder tag. It then sets the content
 * of each widget for the current position, so a reused row shows no text or image from a previous
 * coach. Missing or unknown values map to fixed fallbacks: zero students, zero price, the unknown
 * type label and a default image.
 */
package com.velbedex.wadesport.app.ui.lookcoach;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.model.CoachBean;
import com.velbedex.wadesport.app.util.ViewUtils;

import java.util.List;

public class CoachListAdapter extends BaseAdapter {

	/**
	 * Held by reference, so getCount and getView read the list as it is at each call.
	 */
	private List<CoachBean> coachlist;
	private Context mContext;

	public CoachListAdapter(List<CoachBean> coachlist, Context context) {
		this.coachlist = coachlist;
		this.mContext = context;
	}

	@Override
	public int getCount() {
		return coachlist.size();
	}

	@Override
	public Object getItem(int position) {
		return coachlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewholder = null;
		// A null convertView means no recycled row is available. Otherwise the holder saved with
		// setTag is reused, and the view lookups are not repeated.
		if (convertView == null) {
			viewholder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.lookcoach_item, null);

			viewholder.Name = (TextView) convertView
					.findViewById(R.id.textview_coach_name);
			viewholder.StudentNum = (TextView) convertView
					.findViewById(R.id.textvie_stunum);
			viewholder.ratingBar = (RatingBar) convertView
					.findViewById(R.id.state_rating_web);
			viewholder.Price = (TextView) convertView
					.findViewById(R.id.textview_price);
			viewholder.sportType = (TextView) convertView
					.findViewById(R.id.textview_type);
			viewholder.imageLogo = (ImageView) convertView
					.findViewById(R.id.imageview_logo);
			viewholder.image_gender = (ImageView) convertView
					.findViewById(R.id.image_gender);
			convertView.setTag(viewholder);
		} else {
			viewholder = (ViewHolder) convertView.getTag();
		}
		CoachBean coachBean = coachlist.get(position);

		viewholder.Name.setText(coachBean.getName());
		if (coachBean.getStunum() == null) {
			viewholder.StudentNum.setText("学员:0");
		} else {
			viewholder.StudentNum.setText("学员:" + coachBean.getStunum());
		}

		// hot gives the star count, for example "3" shows three stars. A value of 0 hides the bar
		// but keeps its space, since INVISIBLE still lays it out.
		if (Integer.parseInt(coachBean.getHot()) == 0) {
			viewholder.ratingBar.setVisibility(View.INVISIBLE);
		}else{
			viewholder.ratingBar.setVisibility(View.VISIBLE);
			viewholder.ratingBar.setNumStars((Integer
					.parseInt(coachBean.getHot())));
		}
		// Prices with a dot after the first character lose their trailing zeros and then a bare
		// dot, so "12.50" shows as ￥12.5 and "12.00" as ￥12.
		if (coachBean.getCourse_price() == null) {
			viewholder.Price.setText("￥0");
		} else if (coachBean.getCourse_price().indexOf(".") > 0) {
			// 去掉小数点后面无用的0
			String price = coachBean.getCourse_price()
					.replaceAll("0+?$", "")
					.replaceAll("[.]$", "");
			viewholder.Price.setText("￥" + price);
		} else {
			viewholder.Price.setText("￥" + coachBean.getCourse_price());
		}
		
		// Codes 1 to 3 map to sport names; null or any other code shows the unknown label.
		if (coachBean.getType() != null) {
			if (coachBean.getType().equals("1")) {
				viewholder.sportType.setText("羽毛球");
			} else if (coachBean.getType().equals("2")) {
				viewholder.sportType.setText("网球");
			} else if (coachBean.getType().equals("3")) {
				viewholder.sportType.setText("足球");
			} else {
				viewholder.sportType.setText("未知");
			}
		} else {
			viewholder.sportType.setText("未知");
		}

		if (coachBean.getThumb() != null) {
			ViewUtils.displayImage(viewholder.imageLogo, coachBean.getThumb(),
					R.drawable.user_bg_default);
		} else {
			// A reused row would keep the last coach's picture: the empty uri shows the default.
			ViewUtils.displayImage(viewholder.imageLogo, null, R.drawable.user_bg_default);
		}
		// 设置性别
		if (coachBean.getSex() != null) {
			// Sex 1 and 2 choose the two gender icons. Anything else, null included, falls back to
			// the default image.
			if (coachBean.getSex().equals("1")) {
				viewholder.image_gender.setImageResource(R.drawable.coach_boy);
			} else if (coachBean.getSex().equals("2")) {
				viewholder.image_gender.setImageResource(R.drawable.coach_girl);
			} else {//未知性别
				viewholder.image_gender.setImageResource(R.drawable.user_bg_default);
			}
		} else {//未知性别
			viewholder.image_gender.setImageResource(R.drawable.user_bg_default);
		}

		return convertView;
	}

	static class ViewHolder {
		TextView Name;
		TextView StudentNum;
		RatingBar ratingBar;
		TextView Price;
		TextView sportType;
		ImageView imageLogo;
		ImageView image_gender;
	}
}
