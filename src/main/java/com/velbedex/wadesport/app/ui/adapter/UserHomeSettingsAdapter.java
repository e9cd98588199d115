/*
 * Feeds a ListView from a list of ListViewItem using the view holder pattern. getView inflates
 * user_home_item_2 only for a new row, keeps the child views in its tag, and on every call writes
 * the item's three texts and sets the divider. Item ids are simply positions.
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

/**
 * Rows with a text content field, title and detail. It holds the caller's list by reference, so
 * edits appear after notifyDataSetChanged.
 */
public class UserHomeSettingsAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Must not be null, because getCount calls size on it.
     */
    private List<ListViewItem> mDataList;

    public UserHomeSettingsAdapter(Context context, List<ListViewItem> dataList) {
        mContext = context;
        mDataList = dataList;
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
        // Ids follow positions, so they shift when rows are inserted or removed; BaseAdapter's
        // hasStableIds stays false.
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        ViewHolder holder;
        // Inflates only when no recycled view is given. It caches lookups in the tag so scrolling
        // skips findViewById.
        if (view == null) {
            holder = new ViewHolder();

            // Inflated with a null parent, so the root layout params of user_home_item_2 are
            // ignored.
            view = LayoutInflater.from(mContext).inflate(R.layout.user_home_item_2, null);
            holder.content = (TextView) view.findViewById(R.id.user_home_item_content);
            holder.title = (TextView) view.findViewById(R.id.user_home_item_title);
            holder.detail = (TextView) view.findViewById(R.id.user_home_item_detail);
            holder.line = view.findViewById(R.id.user_home_item_line);
            view.setTag(holder);
        } else {
            // A recycled row is expected to have been inflated here, so its tag is a ViewHolder.
            holder = (ViewHolder) view.getTag();
        }
        // Read by position on every call, so a recycled row always shows the current item's texts.
        ListViewItem bean = mDataList.get(position);
        holder.content.setText(bean.getContent());
        holder.title.setText(bean.getTitle());

        holder.detail.setText(bean.getDetail());
        // The divider hides only on the last row. With 3 items, positions 0-1 show it and 2 hides
        // it. Both branches reset recycled views.
        if (position < getCount() - 1) {
            holder.line.setVisibility(View.VISIBLE);
        } else {
            holder.line.setVisibility(View.GONE);
        }
        return view;
    }

    /**
     * Static, so it holds no reference to the adapter; getView assigns content, title, detail and
     * line.
     */
    static class ViewHolder {
        public ImageView leftImage;
        public ImageView rightImage;
        public TextView content;
        public TextView title;
        public TextView detail;
        public TextView extend1;
        public TextView extend2;
        public View line;
    }

}
