/*
 * Shows the details of one venue and lets the user go on to book one of its sites. initViews binds
 * the views and sets both click handlers, then posts the id from the fragment arguments to
 * Venue/getDetail. A successful response fills the tag strip and the site list through two
 * adapters, and showVenue writes the venue text and caches the venue fields. The list row click
 * and the submit button both read those cached fields and a site's reserve date, and start
 * SiteServiceActivity for a result.
 */
package com.velbedex.wadesport.app.ui.looksite;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.Site;
import com.velbedex.wadesport.app.model.Tags;
import com.velbedex.wadesport.app.model.Venue;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.app.util.ViewUtils;
import com.velbedex.wadesport.core.config.Config;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.core.util.DateProcessingClass;
import com.velbedex.wadesport.core.util.IntentUtils;
import com.velbedex.wadesport.view.widget.NavbarView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Type;
import java.util.List;

public class SiteDetailsFragment extends NavbarFragment {

	private TextView tv_siteaddress;
	private ImageView site_details_logo;
	/**
	 * Built again on each successful response. The row click handler reads its Site from here by
	 * position.
	 */
	private MysiteAdapter msiteAdapter;
	private ListView mSiteListView;
	private HorizontalListView mTagGridview;
	/**
	 * Stays null until showVenue runs after a successful detail response, and the click handlers
	 * forward whatever is here.
	 */
	private String bundleid = null;
	private String bundletype = null;
	/**
	 * Together with venue_address and venue_url, set in showVenue and copied into both booking
	 * bundles.
	 */
	private String venue_name;
	private String venue_address;
	private String venue_url;
	/**
	 * The same list object that MysiteAdapter shows. It stays null until the first successful
	 * response, which the submit button checks.
	 */
	private List<Site> sitelist;
	private TextView siteSum;
	private TextView siteMaterial;
	private TextView siteLightingeffects;
	private TextView siteHigh;

	@Override
	public NavbarView getNavbar() {
		
		return this.mNavbar;
	}

	@Override
	public int getLayoutResId() {
		return R.layout.looksite_details;
	}

	@Override
	public void initViews(View parent) {
		// The fragment must be created with arguments holding "id". It is the only input to the
		// detail request.
		String id = getArguments().getString("id");
		tv_siteaddress = (TextView) parent.findViewById(R.id.tv_siteaddress);
		site_details_logo = (ImageView) parent.findViewById(R.id.site_details_logo);
		siteSum  = (TextView) parent.findViewById(R.id.siteSum);
		siteMaterial = (TextView) parent.findViewById(R.id.siteMaterial);
		siteLightingeffects = (TextView) parent.findViewById(R.id.siteLightingeffects);
		siteHigh = (TextView) parent.findViewById(R.id.siteHigh);
		mTagGridview = (HorizontalListView) parent
				.findViewById(R.id.gridview_tags);

		mSiteListView = (ListView) parent.findViewById(R.id.listview_site);
		mSiteListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// No header views are added to this ListView, so position indexes the site list
				// directly, unlike the order list.
				Site site = (Site) msiteAdapter.getItem(position);
				String reserveDate = site.getReserve_date();
				Bundle bundle = new Bundle();
				bundle.putString("id", bundleid);
				bundle.putString("type", bundletype);
				bundle.putString("reserveDate", reserveDate);
				bundle.putString("name", venue_name);
				bundle.putString("address", venue_address);
				bundle.putString("venue_url", venue_url);
				// Started with Config.Site_requestCode, so the result comes back under that code.
				IntentUtils.forward(getActivity(), SiteServiceActivity.class,
						bundle, Config.Site_requestCode);

			}

		});
		// 根据id查询详情
		querydetails(id);
		// The request above returns at once and the views fill in later, so this button can be
		// tapped before any data exists.
		Button submit = (Button) parent.findViewById(R.id.yuding_subimt);
		submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Before the first response the tap does nothing. An empty site list shows a long
				// toast instead of forwarding.
				if (null != sitelist) {
					if (!sitelist.isEmpty()) {
						// The button always books the first site, so its reserve date is the one
						// forwarded.
						Site site = sitelist.get(0);
						Bundle bundle = new Bundle();
						bundle.putString("id", bundleid);
						bundle.putString("type", bundletype);
						bundle.putString("reserveDate", site.getReserve_date());
						bundle.putString("name", venue_name);
						bundle.putString("address", venue_address);
						bundle.putString("venue_url", venue_url);

						IntentUtils.forward(getActivity(),
								SiteServiceActivity.class, bundle,
								Config.Site_requestCode);
					} else {
						Toast.makeText(getActivity(), "暂无场地", Toast.LENGTH_LONG)
								.show();
					}
				}
			}
		});
	}

	private void querydetails(String id) {
		RequestParams params = new RequestParams();
		params.put("id", id);
		// Sent on every detail request along with the venue id.
		params.put("os", "android");
		WSHttpUtils.post("Venue/getDetail", params,
				new JsonHttpHandler<Venue>() {
					public void onStart() {
						// The loading indicator shown here is stopped in onFinish, after
						// super.onFinish.
						showLoading();
						super.onStart();
					}

					@Override
					public void onHttpSuccess(JsonResponseBean<Venue> result) {
						Venue venue = result.getData();
						List<Tags> tags = venue.getTags();
						// Replaces the shared list that the submit button reads. The new
						// MysiteAdapter below wraps this same object.
						sitelist = venue.getSite();

						MytagsAdapter mtagsAdapter = new MytagsAdapter(tags);
						mTagGridview.setAdapter(mtagsAdapter);
						msiteAdapter = new MysiteAdapter(sitelist, venue);
						mSiteListView.setAdapter(msiteAdapter);

						// Runs after both adapters are set, so the cached ids used by the click
						// handlers are filled last.
						showVenue(venue);
					}

					@Override
					public void onHttpFailure(int errorCode, String errorMsg) {
						// Error code 2 shows the message from the response. Any other code shows
						// the generic network error.
						if (2 == errorCode) {
							MsgUtils.show(errorMsg);
						} else {
							MsgUtils.showNetworkError();
						}
					}

					@Override
					public Type getDataType() {
						// The anonymous TypeToken subclass keeps the generic type, so Gson can
						// parse the data field as a Venue.
						return new TypeToken<JsonResponseBean<Venue>>() {
						}.getType();
					}

					@Override
					public void onFinish() {
						super.onFinish();
						stopLoading();
					}
				});
	}

	/**
	 * Copies id, type, name, address and image url into fields for the booking bundles, then fills
	 * the header views. When the url is null the image load is skipped and the logo keeps its
	 * current drawable.
	 */
	protected void showVenue(Venue venue) {
		bundleid = venue.getId();
		bundletype = venue.getType();
		venue_name = venue.getName();
		getNavbar().setTitle(venue_name);
		venue_address = venue.getAddress();
		venue_url = venue.getUrl();
		tv_siteaddress.setText("地址:" + venue_address);
		if (null != venue.getUrl()) {
			ViewUtils.displayImage(
					site_details_logo,
					venue.getUrl(), R.drawable.shopdetail_post_1);
		}
		// Adds unit suffixes to the count and the height, e.g. a count of 4 becomes "场地数量:4片".
		siteSum.setText("场地数量:"+venue.getVen_count()+"片");
		siteMaterial.setText("场地材质:"+venue.getVen_mater());
		// The value "1" selects the indoor label. Any other value selects the outdoor one.
		if (venue.getVen_environ().equals("1")) {
			siteLightingeffects.setText("灯光效果:"+"室内");
		} else {
			siteLightingeffects.setText("灯光效果:"+"室外");
		}
		siteHigh.setText("场地挑高:"+venue.getVen_hight()+"米");

	}

	/**
	 * mysitetags adapter class 标签适配器
	 * 
	 */
	private class MytagsAdapter extends BaseAdapter {
		/**
		 * Held by reference, so changes to the venue's tag list show on the next redraw.
		 */
		private List<Tags> tagslist;

		public MytagsAdapter(List<Tags> tags) {
			this.tagslist = tags;
		}

		@Override
		public int getCount() {
			return tagslist.size();
		}

		@Override
		public Object getItem(int position) {
			return tagslist.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Every row reports id 0. No code here reads rows by id.
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new row is inflated on every call, and convertView is not reused.
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.looksite_details_tagsitem, null);
			ImageView teseImageLogo = (ImageView) view
					.findViewById(R.id.teseImageLogo);
			TextView tags_name = (TextView) view.findViewById(R.id.tags_name);
			Tags tags = tagslist.get(position);
			tags_name.setText(tags.getName());

			mImageLoader.displayImage(tags.getUrl(), teseImageLogo, mOptions);

			return view;
		}
	}

	/**
	 * 场地信息的adapter
	 * 
	 */

	private class MysiteAdapter extends BaseAdapter {
		private List<Site> sitelist;
		/**
		 * The price range belongs to the venue, so every site row shows the same range.
		 */
		private Venue venue;

		private MysiteAdapter(List<Site> sitelist, Venue venue) {
			this.sitelist = sitelist;
			this.venue = venue;
		}

		@Override
		public int getCount() {
			return sitelist.size();
		}

		@Override
		public Object getItem(int position) {
			return sitelist.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = getActivity().getLayoutInflater().inflate(
					R.layout.looksite_details_siteitem, null);
			TextView item_date = (TextView) view.findViewById(R.id.item_date);
			TextView item_price_range = (TextView) view
					.findViewById(R.id.item_price_range);
			TextView item_week = (TextView) view.findViewById(R.id.item_week);
			TextView item_count = (TextView) view.findViewById(R.id.item_count);
			Site site = sitelist.get(position);
			item_date.setText(site.getReserve_date());
			// Shows how many sessions remain for that date, in red.
			item_count.setText("剩余" + site.getCount() + "场");
			item_count
					.setTextColor(getResources().getColor(R.color.red));
			item_price_range.setText(venue.getPrice_range());
			// The weekday label is worked out from the same reserve date string shown in
			// item_date.
			String dateProcessingGetWeek = DateProcessingClass
					.dateProcessingGetWeek(site.getReserve_date());
			item_week.setText(dateProcessingGetWeek);

			return view;
		}
	}
	
	public void onResume() {
		super.onResume();
		// Umeng page tracking: each resume starts the "MainScreen" page, and the matching pause
		// ends it.
		MobclickAgent.onPageStart("MainScreen");
		 
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("MainScreen");
	}
	
	

}
