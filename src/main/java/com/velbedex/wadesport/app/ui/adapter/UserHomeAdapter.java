/*
 * Supplies list rows built from ListViewItem entries, each showing an image resource, a title and
 * a detail text. getView reuses a recycled row through a ViewHolder stored in the view's tag, so
 * inflation and findViewById run only when no row is passed in. The adapter keeps the caller's
 * list reference rather than a copy, so later changes to that list reach getCount and getView.
 */
package com.velbedex.wadesport.app.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.model.ListViewItem;

import java.util.List;

public class UserHomeAdapter extends BaseAdapter {

    private Context mContext;
    private List<ListViewItem> mDataList;

    public UserHomeAdapter(Context context, List<ListViewItem> dataList) {
        mContext = context;
        mDataList = dataList;
        // The size() result is discarded. Its only effect is that a null dataList throws
        // NullPointerException here at construction rather than later in getCount.
        mDataList.size();
    }

    @Override
    public int getCount() {
        return mDataList.size();
    }

    @Override
    public Object getItem(int i) {
        return mDataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();

            // Inflating with a null parent means the row root's XML layout params are not applied.
            view = LayoutInflater.from(mContext).inflate(R.layout.user_home_item_1, null);
            holder.leftImage = (ImageView) view.findViewById(R.id.user_home_item_image_left);
            holder.title = (TextView) view.findViewById(R.id.user_home_item_title);
            holder.detail = (TextView) view.findViewById(R.id.user_home_item_detail);
            holder.line = view.findViewById(R.id.user_home_item_line);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        ListViewItem bean = mDataList.get(position);
        holder.leftImage.setImageResource(bean.getImageResId());
        holder.title.setText(bean.getTitle());

        holder.detail.setText(bean.getDetail());
        // The separator shows under every row except the last. For example, with 3 items,
        // positions 0 and 1 show it and position 2 hides it. Both branches set visibility because
        // a recycled row may carry either state.
        if (position < getCount() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * getView assigns only leftImage, title, detail and line, so the other fields stay null.
     */
    static class ViewHolder {
        public ImageView leftImage;
        public ImageView rightImage;
        public TextView title;
        public TextView detail;
        public TextView extend1;
        public TextView extend2;
        public View line;
    }

}
