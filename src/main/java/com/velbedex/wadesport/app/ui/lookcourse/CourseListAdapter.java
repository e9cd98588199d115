/*
 * Binds a list of CourseBean objects to rows of the looking_course_item layout, one row per
 * element. getView inflates a row only when no recycled view is passed in. It caches the row's
 * four child views in a ViewHolder kept as the view's tag, then fills title, sport label, price
 * and logo from the bean at that position. The adapter keeps the caller's list itself, not a copy,
 * so a caller that appends to that list and calls notifyDataSetChanged gets the new rows shown.
 */
package com.velbedex.wadesport.app.ui.lookcourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.model.CourseBean;
import com.velbedex.wadesport.app.util.ViewUtils;

import java.util.List;

public class CourseListAdapter extends BaseAdapter{
	private Context mContext;
	private List<CourseBean> CourseBeanList;
	
	public CourseListAdapter(List<CourseBean> CourseBeanList, Context mContext) {
		super();
		this.CourseBeanList = CourseBeanList;
		this.mContext = mContext;
	}
	
	@Override
	public int getCount() {
		return CourseBeanList.size();
	}

	@Override
	public Object getItem(int position) {
		return CourseBeanList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so items must be looked up by position, as getItem and
		// getItemAtPosition do.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled row already carries its ViewHolder, so the findViewById lookups happen once
		// per inflated row, not once per bind.
		if (convertView == null ) {
			
			viewHolder = new ViewHolder();
			
			convertView = LayoutInflater.from(mContext).inflate(R.layout.looking_course_item,null);			
			viewHolder.Title = (TextView) convertView.findViewById(R.id.textview_title);			
			viewHolder.type = (TextView) convertView.findViewById(R.id.textvie_type);
			viewHolder.price = (TextView) convertView.findViewById(R.id.textview_price);
			viewHolder.logoImage = (ImageView) convertView.findViewById(R.id.course_logo);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		CourseBean courseBean = CourseBeanList.get(position);
		viewHolder.Title.setText(courseBean.getTitle());
		
		// Type code "1" shows the badminton label and "2" the tennis label; any other value,
		// unknown codes included, falls through to the football label.
		if(courseBean.getType().equals("1")){
			viewHolder.type.setText("羽毛球");			
		}else if(courseBean.getType().equals("2")){			
			viewHolder.type.setText("网球");			
		}else{			
			viewHolder.type.setText("足球");
		}
		
		// Every field is set on every bind, so a reused row never keeps text from the course it
		// showed before.
		viewHolder.price.setText(courseBean.getPrice());
		// Without a thumb, no image load is started for this row; the empty uri shows the default,
		// so a reused row does not keep the last course's picture.
		if (courseBean.getThumb() != null) {
			ViewUtils.displayImage(viewHolder.logoImage, courseBean.getThumb(), R.drawable.user_bg_default);
		} else {
			ViewUtils.displayImage(viewHolder.logoImage, null, R.drawable.user_bg_default);
		}
		return convertView;
	}
	
	class ViewHolder {
		TextView Title;
		TextView type;
		TextView price;
		ImageView logoImage;
	}
}
