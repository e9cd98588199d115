/*
 * Shows the bookable slots of one venue for one date as four swipeable pages of site-by-hour
 * grids, lets the user pick up to five priced slots, and forwards them to an order screen.
 * initViews reads the arguments and calls getSitedata. Its success handler passes sites and dates
 * to bianliSiteData, which builds empty cells for hours 0 to 23 into dayList, has DayChuLi copy
 * server prices into matching cells, binds every adapter and asks DayShow for a starting page.
 * Selection lives only in each cell's type string, "1" for bookable and "2" for picked, and
 * getSumBottom rescans dayList whenever the totals, the bottom strip or the order payload are
 * needed. The radio buttons, MyPageListener and UIhandler each move the pager and repaint the
 * buttons, so the page and the highlighted button stay in step.
 */
package com.velbedex.wadesport.app.ui.looksite;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.RequestParams;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.app.base.NavbarFragment;
import com.velbedex.wadesport.app.http.JsonHttpHandler;
import com.velbedex.wadesport.app.http.WSHttpUtils;
import com.velbedex.wadesport.app.model.Afternoon;
import com.velbedex.wadesport.app.model.BeforeDawn;
import com.velbedex.wadesport.app.model.ClassBottom;
import com.velbedex.wadesport.app.model.ClassLeftTitle;
import com.velbedex.wadesport.app.model.ClassSite;
import com.velbedex.wadesport.app.model.ClassSiteXiangqing;
import com.velbedex.wadesport.app.model.Dates;
import com.velbedex.wadesport.app.model.Morning;
import com.velbedex.wadesport.app.model.Night;
import com.velbedex.wadesport.app.model.Site;
import com.velbedex.wadesport.app.model.SiteReserve;
import com.velbedex.wadesport.app.ui.lookactivity.MyListview;
import com.velbedex.wadesport.app.ui.order.OrderSiteShowActivity;
import com.velbedex.wadesport.app.util.MsgUtils;
import com.velbedex.wadesport.core.config.Config;
import com.velbedex.wadesport.core.http.JsonResponseBean;
import com.velbedex.wadesport.core.util.IntentUtils;
import com.velbedex.wadesport.view.widget.NavbarView;

import java.lang.reflect.Type;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The fragment listens to its own radio group and its order button, so onCheckedChanged and
 * onClick receive those events directly.
 */
public class TextSiteServiceFragment extends NavbarFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Bottom strip listing the picked slots; it gets a new MyAdapterBottom each time the selection
     * or the date changes, rather than having its data updated in place.
     */
    private HorizontalListView bottomGridview;
    /**
     * The four period lists hold one entry per site whose site_reserve is non-null, in the
     * server's order. bianliSiteData replaces them on each load, DayChuLi skips null entries and
     * DayShow reads them by site index.
     */
    private List<List<Afternoon>> countAfternoon;
    private List<List<BeforeDawn>> countBeforeDawn;
    private List<List<Morning>> countMorning;
    private List<List<Night>> countNight;
    /**
     * Top strip of reservable dates; tapping one reloads the whole grid for that date.
     */
    private HorizontalListView datesGridview;
    /**
     * Last page position reported by MyPageListener; nothing else writes it.
     */
    int index;
    private LayoutInflater inflater;
    /**
     * In this field order, the four buttons map to pages 0 to 3. The handler, the radio listener
     * and the page listener all paint the current button red with white text and the others gray
     * with black text.
     */
    private RadioButton mDayLingcheng;
    private RadioGroup mDayRadioGroupMenu;
    private RadioButton mDayShangwu;
    private RadioButton mDayWanshang;
    private RadioButton mDayXiawu;
    /**
     * Left column with one name per site, in the order the server sent them.
     */
    private ListView mTiaomuListview;
    /**
     * Page roots inflated once by init and put into viewList on the first load; later loads reuse
     * them with fresh adapters.
     */
    private View site_gridview1;
    private View site_gridview2;
    private View site_gridview3;
    private View site_gridview4;
    /**
     * Lists inside those pages; on every load each one receives a MysiteAdapter over the matching
     * dayList page.
     */
    private MyListview sitelv1;
    private MyListview sitelv2;
    private MyListview sitelv3;
    private MyListview sitelv4;
    /**
     * Sum of the picked prices and count of picked slots. The order button sends the money text as
     * the order price, so every selection change must rewrite both.
     */
    private TextView tv_total_money;
    private TextView tv_total_number;
    /**
     * Date currently shown. It starts from the reserveDate argument and is replaced when a date
     * tile is tapped. It decides which tile is highlighted and is sent as the order date.
     */
    private String venuetime;
    private ViewPager viewPager;
    /**
     * Nested as page, then site row, then hour cell. bianliSiteData adds pages in order, so
     * indexes 0 to 3 hold the BeforeDawn, Morning, Afternoon and Night data. The cell objects here
     * are the same ones the adapters show and getSumBottom scans, so marking a cell picked in the
     * grid is all it takes to select it.
     */
    List<List<List<ClassSiteXiangqing>>> dayList = new ArrayList();
    /**
     * Holds the four page roots in pager order; it is filled only while empty, so reloads do not
     * append them again.
     */
    List<View> viewList = new ArrayList();
    /**
     * Moves the pager to a starting page on DayShow's request. Codes 10086 to 10089 pick pages 0
     * to 3 and repaint the buttons, 10090 reports an empty day with a toast, and any other code
     * does nothing. Each handled code ends the loading indicator.
     */
    private Handler UIhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 10086:
                    TextSiteServiceFragment.this.viewPager.setCurrentItem(0);
                    // Only this case checks its button itself; the other cases rely on
                    // setCurrentItem reaching MyPageListener, which checks the button for the new
                    // page when the page changes.
                    TextSiteServiceFragment.this.mDayLingcheng.setChecked(true);
                    TextSiteServiceFragment.this.mDayLingcheng.setBackgroundResource(R.color.red);
                    TextSiteServiceFragment.this.mDayShangwu.setBackgroundResource(R.color.light_gray_line);
                    TextSiteServiceFragment.this.mDayXiawu.setBackgroundResource(R.color.light_gray_line);
                    TextSiteServiceFragment.this.mDayWanshang.setBackgroundResource(R.color.light_gray_line);
                    TextSiteServiceFragment.this.mDayLingcheng.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.white));
                    TextSiteServiceFragment.this.mDayShangwu.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                    TextSiteServiceFragment.this.mDayXiawu.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                    TextSiteServiceFragment.this.mDayWanshang.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                    TextSiteServiceFragment.this.stopLoading();
                    return;
                case 10087:
                    TextSiteServiceFragment.this.viewPager.setCurrentItem(1);
                    TextSiteServiceFragment.this.mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
                    TextSiteServiceFragment.this.mDayShangwu.setBackgroundResource(R.color.red);
                    TextSiteServiceFragment.this.mDayXiawu.setBackgroundResource(R.color.light_gray_line);
                    TextSiteServiceFragment.this.mDayWanshang.setBackgroundResource(R.color.light_gray_line);
                    TextSiteServiceFragment.this.mDayLingcheng.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                    TextSiteServiceFragment.this.mDayShangwu.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.white));
                    TextSiteServiceFragment.this.mDayXiawu.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                    TextSiteServiceFragment.this.mDayWanshang.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                    TextSiteServiceFragment.this.stopLoading();
                    return;
                case 10088:
                    TextSiteServiceFragment.this.viewPager.setCurrentItem(2);
                    TextSiteServiceFragment.this.mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
                    TextSiteServiceFragment.this.mDayShangwu.setBackgroundResource(R.color.light_gray_line);
                    TextSiteServiceFragment.this.mDayXiawu.setBackgroundResource(R.color.red);
                    TextSiteServiceFragment.this.mDayWanshang.setBackgroundResource(R.color.light_gray_line);
                    TextSiteServiceFragment.this.mDayLingcheng.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                    TextSiteServiceFragment.this.mDayShangwu.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                    TextSiteServiceFragment.this.mDayXiawu.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.white));
                    TextSiteServiceFragment.this.mDayWanshang.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                    TextSiteServiceFragment.this.stopLoading();
                    return;
                case 10089:
                    TextSiteServiceFragment.this.viewPager.setCurrentItem(3);
                    TextSiteServiceFragment.this.mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
                    TextSiteServiceFragment.this.mDayShangwu.setBackgroundResource(R.color.light_gray_line);
                    TextSiteServiceFragment.this.mDayXiawu.setBackgroundResource(R.color.light_gray_line);
                    TextSiteServiceFragment.this.mDayWanshang.setBackgroundResource(R.color.red);
                    TextSiteServiceFragment.this.mDayLingcheng.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                    TextSiteServiceFragment.this.mDayShangwu.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                    TextSiteServiceFragment.this.mDayXiawu.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                    TextSiteServiceFragment.this.mDayWanshang.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.white));
                    TextSiteServiceFragment.this.stopLoading();
                    return;
                case 10090:
                    TextSiteServiceFragment.this.stopLoading();
                    // Reached when DayShow found no site with a slot in any period; loading is
                    // stopped before the toast appears.
                    Toast.makeText(TextSiteServiceFragment.this.getActivity(), "当天没有数据", Toast.LENGTH_LONG).show();
                    return;
                default:
                    return;
            }
        }
    };

    @Override
    public int getLayoutResId() {
        return R.layout.looksite_reservice3;
    }

    /**
     * Looks up views in parent, reads the venue arguments, starts the first request and wires the
     * views that the response will fill.
     */
    @Override
    public void initViews(View parent) {
        // Loading stays visible until UIhandler handles a page code or 10090, or until
        // onHttpFailure runs; the success path never stops it directly.
        showLoading();
        Button bt_site_order = (Button) parent.findViewById(R.id.bt_site_order);
        bt_site_order.setOnClickListener(this);
        this.viewPager = (ViewPager) parent.findViewById(R.id.viewpager);
        this.inflater = LayoutInflater.from(getActivity());
        // First date requested; MydatesAdapter compares it with each tile's date to choose the
        // highlighted tile.
        this.venuetime = getArguments().getString("reserveDate");
        String venuename = getArguments().getString("name");
        getNavbar().setTitle(venuename);
        // The request goes out before init and the lookups below. Its success handler uses the
        // pages, the left list and both strips, so all of them must be assigned by the time it
        // runs.
        getSitedata(this.venuetime);
        init();
        this.mTiaomuListview = (ListView) parent.findViewById(R.id.tiaomulv);
        this.tv_total_money = (TextView) parent.findViewById(R.id.tv_total_money);
        this.tv_total_number = (TextView) parent.findViewById(R.id.tv_total_number);
        this.bottomGridview = (HorizontalListView) parent.findViewById(R.id.gridview_Bottom);
        this.datesGridview = (HorizontalListView) parent.findViewById(R.id.gridview_top);
        // Switches to another date: clears the old grid and selection, resets the totals and
        // requests the new date's slots.
        this.datesGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemview, int position, long id) {
                TextSiteServiceFragment.this.showLoading();
                // Emptying dayList lets the next bianliSiteData add its pages at indexes 0 to 3
                // again; otherwise DayChuLi and getSumBottom would keep reading the old date's
                // cells.
                TextSiteServiceFragment.this.dayList.removeAll(TextSiteServiceFragment.this.dayList);
                Dates dates = (Dates) adapterView.getItemAtPosition(position);
                String reserve_date = dates.getReserve_date();
                // Set before the request, so the rebuilt date strip highlights the tapped tile and
                // the order uses this date.
                TextSiteServiceFragment.this.venuetime = reserve_date;
                // getSumBottom returns a fresh list, so emptying it and binding it simply blanks
                // the strip; the old picked cells are dropped along with dayList.
                List<ClassBottom> sumBottomlists = TextSiteServiceFragment.this.getSumBottom();
                sumBottomlists.removeAll(sumBottomlists);
                MyAdapterBottom adapter = new MyAdapterBottom(sumBottomlists);
                TextSiteServiceFragment.this.bottomGridview.setAdapter(adapter);
                TextSiteServiceFragment.this.getSitedata(reserve_date);
                // Totals go back to zero to match the empty selection.
                TextSiteServiceFragment.this.tv_total_money.setText("0");
                TextSiteServiceFragment.this.tv_total_number.setText("0");
            }
        });
        this.mDayRadioGroupMenu = (RadioGroup) parent.findViewById(R.id.daylist_radiogroup_menu);
        this.mDayRadioGroupMenu.setOnCheckedChangeListener(this);
        this.mDayLingcheng = (RadioButton) parent.findViewById(R.id.daylist_menu1);
        this.mDayShangwu = (RadioButton) parent.findViewById(R.id.daylist_menu2);
        this.mDayXiawu = (RadioButton) parent.findViewById(R.id.daylist_menu3);
        this.mDayWanshang = (RadioButton) parent.findViewById(R.id.daylist_menu4);
    }

    /**
     * Inflates the four page layouts and finds the list in each. It runs once per initViews, and
     * the results are reused for every date loaded.
     */
    private void init() {
        this.site_gridview1 = this.inflater.inflate(R.layout.site_gridview1, null);
        this.sitelv1 = (MyListview) this.site_gridview1.findViewById(R.id.sitelv1);
        this.site_gridview2 = this.inflater.inflate(R.layout.site_gridview2, null);
        this.sitelv2 = (MyListview) this.site_gridview2.findViewById(R.id.sitelv2);
        this.site_gridview3 = this.inflater.inflate(R.layout.site_gridview3, null);
        this.sitelv3 = (MyListview) this.site_gridview3.findViewById(R.id.sitelv3);
        this.site_gridview4 = this.inflater.inflate(R.layout.site_gridview4, null);
        this.sitelv4 = (MyListview) this.site_gridview4.findViewById(R.id.sitelv4);
    }

    @Override
    public NavbarView getNavbar() {
        return this.mNavbar;
    }

    /**
     * Posts venueId and type from the arguments, the platform name and the date to
     * Venue/getVenueSite; only the time parameter changes between calls.
     */
    private void getSitedata(String time) {
        String venueId = getArguments().getString("id");
        String venuetype = getArguments().getString("type");
        RequestParams params = new RequestParams();
        params.put("venueId", venueId);
        params.put("type", venuetype);
        params.put("os", "android");
        params.put("reserveDate", time);
        WSHttpUtils.post("Venue/getVenueSite", params, new JsonHttpHandler<ClassSite>() {
            @Override
            public void onHttpSuccess(JsonResponseBean<ClassSite> result) {
                // The response's site list and date list go straight to bianliSiteData, which also
                // triggers DayShow and, through it, the end of loading.
                ClassSite classSite = result.getData();
                List<Site> site = classSite.getSite();
                List<Dates> dates = classSite.getDates();
                TextSiteServiceFragment.this.bianliSiteData(site, dates);
            }

            @Override
            public void onHttpFailure(int errorCode, String errorMsg) {
                // Error code 2 shows the server's own message; any other code shows a generic
                // network error. Both end the loading indicator.
                if (2 == errorCode) {
                    MsgUtils.show(errorMsg);
                    TextSiteServiceFragment.this.stopLoading();
                    return;
                }
                MsgUtils.showNetworkError();
                TextSiteServiceFragment.this.stopLoading();
            }

            @Override
            public Type getDataType() {
                // A TypeToken keeps the ClassSite type argument, which erasure would drop from a
                // plain class literal, so Gson can build the nested data object.
                return new TypeToken<JsonResponseBean<ClassSite>>() {
                }.getType();
            }
        });
    }

    /**
     * Binds one page: one row per site, each row a GridView of six hour cells backed by the lists
     * in dayList.
     */
    private class MysiteAdapter extends BaseAdapter {
        private List<List<ClassSiteXiangqing>> viewItems;

        public MysiteAdapter(List<List<ClassSiteXiangqing>> viewItems) {
            this.viewItems = viewItems;
        }

        @Override
        public int getCount() {
            return this.viewItems.size();
        }

        @Override
        public Object getItem(int position) {
            return this.viewItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; rows are told apart only by position.
            return 0L;
        }

        /**
         * The holder saves the GridView lookup, but the cell adapter and the click listener are
         * rebuilt on every bind, so a recycled row always shows and edits the cells for its
         * current position.
         */
        @Override
        @SuppressLint({"ShowToast"})
        public View getView(final int position, View convertView, ViewGroup parent) {
            Siteholder1 siteholder1;
            if (convertView == null) {
                siteholder1 = new Siteholder1();
                convertView = TextSiteServiceFragment.this.getActivity().getLayoutInflater().inflate(R.layout.my_site_gridview, null);
                siteholder1.site_gridview = (GridView) convertView.findViewById(R.id.site_gridview);
                convertView.setTag(siteholder1);
            } else {
                siteholder1 = (Siteholder1) convertView.getTag();
            }
            List<ClassSiteXiangqing> lists = this.viewItems.get(position);
            // The cell adapter holds the row list itself, so it and the tap handler below work on
            // the same cell objects.
            MyItemGridView itemadapter = new MyItemGridView(lists);
            siteholder1.site_gridview.setAdapter(itemadapter);
            // Tapping a priced slot toggles its selection and recomputes the totals
            siteholder1.site_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int arg2, long arg3) {
                    // Reads the row through viewItems at the bound position, reaching the same
                    // cell objects that getSumBottom scans.
                    List<ClassSiteXiangqing> lists2 = MysiteAdapter.this.viewItems.get(position);
                    ClassSiteXiangqing list = lists2.get(arg2);
                    // A priced cell of type "1" becomes picked. A priced cell with any other type,
                    // in practice "2" once MyItemGridView has drawn it, is released. A cell with
                    // empty money is only repainted gray.
                    if (list.getType().equals("1") && !list.getMoney().equals("")) {
                        view.setBackgroundResource(R.drawable.site_rect_red_gray);
                        TextView item_money = (TextView) view.findViewById(R.id.item_money);
                        item_money.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.white));
                        // The type changes before getSumBottom runs, so the tapped cell is
                        // counted; changing it afterwards would leave the totals one tap behind.
                        list.setType("2");
                        List<ClassBottom> sumBottomlists1 = TextSiteServiceFragment.this.getSumBottom();
                        List<BigDecimal> sunmoney1 = new ArrayList<>();
                        for (ClassBottom bottom : sumBottomlists1) {
                            String pricenew = bottom.getPrice();
                            // The dot check keeps whole prices such as "120" intact. "120.00"
                            // loses its trailing zeros and then the dot, leaving "120"; "12.50"
                            // leaves "12.5".
                            if (pricenew.indexOf(".") > 0) {
                                pricenew = pricenew.replaceAll("0+?$", "").replaceAll("[.]$", "");
                            }
                            // BigDecimal throws NumberFormatException for a price that is not a
                            // plain number, and the tap then fails.
                            BigDecimal price = new BigDecimal(pricenew);
                            sunmoney1.add(price);
                        }
                        // Example: picked prices "120.00" and "12.50" become 120 and 12.5, summing
                        // to 132.5, shown as "132.5" with count "2". A lone "120.00" becomes 120,
                        // which stripTrailingZeros turns into 1.2E+2, but toPlainString still
                        // prints "120".
                        BigDecimal sumMoney = BigDecimal.ZERO;
                        for (int i = 0; i < sunmoney1.size(); i++) {
                            sumMoney = sumMoney.add(sunmoney1.get(i));
                        }
                        TextSiteServiceFragment.this.tv_total_money.setText(sumMoney.stripTrailingZeros().toPlainString());
                        // The count covers picked slots on all four pages, not only the visible
                        // one.
                        TextSiteServiceFragment.this.tv_total_number.setText(new StringBuilder(String.valueOf(sunmoney1.size())).toString());
                        // A new strip adapter over the fresh list replaces the old one; the strip
                        // lists picked slots in page, row and hour order.
                        MyAdapterBottom adapterBottom = new MyAdapterBottom(sumBottomlists1);
                        TextSiteServiceFragment.this.bottomGridview.setAdapter(adapterBottom);
                        adapterBottom.notifyDataSetChanged();
                    } else if (!list.getMoney().equals("")) {
                        view.setBackgroundResource(R.drawable.site_rect_linered_gray);
                        list.setType("1");
                        TextView item_money2 = (TextView) view.findViewById(R.id.item_money);
                        item_money2.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.red));
                        List<ClassBottom> sumBottomlists2 = TextSiteServiceFragment.this.getSumBottom();
                        List<BigDecimal> sunmoney2 = new ArrayList<>();
                        for (ClassBottom bottom2 : sumBottomlists2) {
                            String pricenew2 = bottom2.getPrice();
                            if (pricenew2.indexOf(".") > 0) {
                                pricenew2 = pricenew2.replaceAll("0+?$", "").replaceAll("[.]$", "");
                            }
                            BigDecimal price2 = new BigDecimal(pricenew2);
                            sunmoney2.add(price2);
                        }
                        BigDecimal sumMoney2 = BigDecimal.ZERO;
                        for (int i2 = 0; i2 < sunmoney2.size(); i2++) {
                            sumMoney2 = sumMoney2.add(sunmoney2.get(i2));
                        }
                        MyAdapterBottom adapterBottom2 = new MyAdapterBottom(sumBottomlists2);
                        TextSiteServiceFragment.this.bottomGridview.setAdapter(adapterBottom2);
                        adapterBottom2.notifyDataSetChanged();
                        TextSiteServiceFragment.this.tv_total_money.setText(sumMoney2.stripTrailingZeros().toPlainString());
                        TextSiteServiceFragment.this.tv_total_number.setText(new StringBuilder(String.valueOf(sunmoney2.size())).toString());
                    } else {
                        // Cells without a price never change state and leave the totals untouched.
                        view.setBackgroundResource(R.drawable.site_rect_linegray_gray);
                    }
                }
            });
            return convertView;
        }
    }

    /**
     * Rebuilds the whole screen for one response: parses site numbers, builds the four empty
     * pages, gathers each site's period lists, fills prices with DayChuLi, binds every adapter and
     * lets DayShow choose the first page. The site list must be non-empty and every num must parse
     * as an int; otherwise parseInt or Collections.max throws.
     */
    protected void bianliSiteData(List<Site> sitelists, List<Dates> dates) {
        List<Integer> SitenumList = new ArrayList<>();
        List<ClassLeftTitle> SitenumStringList = new ArrayList<>();
        for (Site Sitenum : sitelists) {
            String num = Sitenum.getNum();
            String name = Sitenum.getName();
            // Example: nums "1" and "3" give SitenumList [1, 3] and a maximum of 3, so each page
            // gets rows for sites 1 and 3 only. Two sites sharing num 3 would each match, giving
            // two rows for 3.
            SitenumList.add(Integer.parseInt(num));
            SitenumStringList.add(new ClassLeftTitle(name));
        }
        // leftnumbersize is the highest num, not the number of sites. Rows are built only for
        // nums 1..leftnumbersize, and sitelists must not be empty.
        int leftnumbersize = Collections.max(SitenumList);
        List<List<ClassSiteXiangqing>> viewItem1 = getViewItem1(leftnumbersize, SitenumList);
        // The order of these adds fixes dayList indexes 0 to 3, which DayChuLi reads by index.
        this.dayList.add(viewItem1);
        List<List<ClassSiteXiangqing>> viewItem2 = getViewItem2(leftnumbersize, SitenumList);
        this.dayList.add(viewItem2);
        List<List<ClassSiteXiangqing>> viewItem3 = getViewItem3(leftnumbersize, SitenumList);
        this.dayList.add(viewItem3);
        List<List<ClassSiteXiangqing>> viewItem4 = getViewItem4(leftnumbersize, SitenumList);
        this.dayList.add(viewItem4);
        // New lists on each load, so a date reloaded after a tap never mixes in the previous
        // date's periods.
        this.countBeforeDawn = new ArrayList();
        this.countMorning = new ArrayList();
        this.countAfternoon = new ArrayList();
        this.countNight = new ArrayList();
        for (Site site : sitelists) {
            SiteReserve site_reserve2 = site.getSite_reserve();
            if (site_reserve2 != null) {
                List<BeforeDawn> beforeDawn = site_reserve2.getBeforeDawn();
                List<Morning> morning = site_reserve2.getMorning();
                List<Afternoon> afternoon = site_reserve2.getAfternoon();
                List<Night> night = site_reserve2.getNight();
                this.countBeforeDawn.add(beforeDawn);
                this.countMorning.add(morning);
                this.countAfternoon.add(afternoon);
                this.countNight.add(night);
            }
        }
        MyTiaomuAdapter tmadapter = new MyTiaomuAdapter(SitenumStringList);
        this.mTiaomuListview.setAdapter(tmadapter);
        // DayChuLi needs all four pages in dayList and the period lists collected, so it has to
        // run after both steps above.
        DayChuLi();
        // Each adapter wraps the same row lists stored in dayList, so edits made through the grid
        // are what getSumBottom later sees.
        MysiteAdapter mysiteAdapter1 = new MysiteAdapter(viewItem1);
        this.sitelv1.setAdapter(mysiteAdapter1);
        MysiteAdapter mysiteAdapter2 = new MysiteAdapter(viewItem2);
        this.sitelv2.setAdapter(mysiteAdapter2);
        MysiteAdapter mysiteAdapter3 = new MysiteAdapter(viewItem3);
        this.sitelv3.setAdapter(mysiteAdapter3);
        MysiteAdapter mysiteAdapter4 = new MysiteAdapter(viewItem4);
        this.sitelv4.setAdapter(mysiteAdapter4);
        // The date strip is rebuilt on every load; tiles read venuetime at bind time to pick the
        // highlighted one.
        MydatesAdapter myTopTimeadapter = new MydatesAdapter(dates);
        this.datesGridview.setAdapter(myTopTimeadapter);
        // Only the first load fills viewList; later loads keep the same four page roots and just
        // swap the lists' adapters.
        if (this.viewList.isEmpty()) {
            this.viewList.add(this.site_gridview1);
            this.viewList.add(this.site_gridview2);
            this.viewList.add(this.site_gridview3);
            this.viewList.add(this.site_gridview4);
        }
        // A fresh pager adapter is set on each load; an offscreen limit of 4 with four pages keeps
        // every page attached while swiping.
        this.viewPager.setAdapter(new MyPagerAdapter(this.viewList));
        this.viewPager.setOffscreenPageLimit(4);
        this.viewPager.setOnPageChangeListener(new MyPageListener());
        // Runs last, so the chosen page already has its data bound; its handler message also ends
        // loading.
        DayShow(leftnumbersize);
    }

    // Empty slots for hours 0-5, one row per site number
    private List<List<ClassSiteXiangqing>> getViewItem1(int leftnumbersize, List<Integer> SitenumList) {
        // Example: leftnumbersize 3 and nums [1, 3] give two rows, for site 1 and site 3, each
        // with six cells for hours "0" to "5". Every cell is built from the hour, an empty string,
        // the site number and the string "null". The loop bound is leftnumbersize + 1, so the
        // highest number is included.
        int leftnumber = leftnumbersize + 1;
        List<List<ClassSiteXiangqing>> viewitemlist = new ArrayList<>();
        for (int i = 1; i < leftnumber; i++) {
            for (int s : SitenumList) {
                if (i == s) {
                    List<ClassSiteXiangqing> sitelists1 = new ArrayList<>();
                    for (int j = 0; j < 6; j++) {
                        sitelists1.add(new ClassSiteXiangqing(new StringBuilder(String.valueOf(j)).toString(), "", new StringBuilder(String.valueOf(i)).toString(), "null"));
                    }
                    viewitemlist.add(sitelists1);
                }
            }
        }
        return viewitemlist;
    }

    /**
     * Same construction as getViewItem1, but for hours 6 to 11 on the second page; DayChuLi
     * matches morning slots against these hour strings.
     */
    private List<List<ClassSiteXiangqing>> getViewItem2(int leftnumbersize, List<Integer> SitenumList) {
        int leftnumber = leftnumbersize + 1;
        List<List<ClassSiteXiangqing>> viewitemlist = new ArrayList<>();
        for (int i = 1; i < leftnumber; i++) {
            for (int s : SitenumList) {
                if (s == i) {
                    List<ClassSiteXiangqing> sitelists1 = new ArrayList<>();
                    for (int j = 6; j < 12; j++) {
                        sitelists1.add(new ClassSiteXiangqing(new StringBuilder(String.valueOf(j)).toString(), "", new StringBuilder(String.valueOf(i)).toString(), "null"));
                    }
                    viewitemlist.add(sitelists1);
                }
            }
        }
        return viewitemlist;
    }

    /**
     * Hours 12 to 17 for the third page, matched against afternoon slots.
     */
    private List<List<ClassSiteXiangqing>> getViewItem3(int leftnumbersize, List<Integer> SitenumList) {
        int leftnumber = leftnumbersize + 1;
        List<List<ClassSiteXiangqing>> viewitemlist = new ArrayList<>();
        for (int i = 1; i < leftnumber; i++) {
            for (int s : SitenumList) {
                if (s == i) {
                    List<ClassSiteXiangqing> sitelists1 = new ArrayList<>();
                    for (int j = 12; j < 18; j++) {
                        sitelists1.add(new ClassSiteXiangqing(new StringBuilder(String.valueOf(j)).toString(), "", new StringBuilder(String.valueOf(i)).toString(), "null"));
                    }
                    viewitemlist.add(sitelists1);
                }
            }
        }
        return viewitemlist;
    }

    /**
     * Hours 18 to 23 for the fourth page, matched against night slots; together the four pages
     * cover hours 0 to 23.
     */
    private List<List<ClassSiteXiangqing>> getViewItem4(int leftnumbersize, List<Integer> SitenumList) {
        int leftnumber = leftnumbersize + 1;
        List<List<ClassSiteXiangqing>> viewitemlist = new ArrayList<>();
        for (int i = 1; i < leftnumber; i++) {
            for (int s : SitenumList) {
                if (s == i) {
                    List<ClassSiteXiangqing> sitelists1 = new ArrayList<>();
                    for (int j = 18; j < 24; j++) {
                        sitelists1.add(new ClassSiteXiangqing(new StringBuilder(String.valueOf(j)).toString(), "", new StringBuilder(String.valueOf(i)).toString(), "null"));
                    }
                    viewitemlist.add(sitelists1);
                }
            }
        }
        return viewitemlist;
    }

    /**
     * Keeps a row's GridView so a recycled row skips the lookup.
     */
    class Siteholder1 {
        GridView site_gridview;
    }

    /**
     * Keeps a cell's three text views for recycled cells.
     */
    class Siteholder2 {
        TextView ChangguanNumber;
        TextView ItemID;
        TextView ItemMoney;
    }

    /**
     * Binds the six cells of one site row; drawing a cell also fixes its type, so taps always find
     * a known state.
     */
    private class MyItemGridView extends BaseAdapter {
        private List<ClassSiteXiangqing> sitexiangqings;

        public MyItemGridView(List<ClassSiteXiangqing> sitexiangqings) {
            this.sitexiangqings = sitexiangqings;
        }

        @Override
        public int getCount() {
            return this.sitexiangqings.size();
        }

        @Override
        public Object getItem(int position) {
            return this.sitexiangqings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Siteholder2 siteholder2;
            if (convertView == null) {
                siteholder2 = new Siteholder2();
                convertView = TextSiteServiceFragment.this.getActivity().getLayoutInflater().inflate(R.layout.gridview_item, null);
                siteholder2.ItemID = (TextView) convertView.findViewById(R.id.item_id);
                siteholder2.ItemMoney = (TextView) convertView.findViewById(R.id.item_money);
                siteholder2.ChangguanNumber = (TextView) convertView.findViewById(R.id.item_changguan_numer);
                convertView.setTag(siteholder2);
            } else {
                siteholder2 = (Siteholder2) convertView.getTag();
            }
            ClassSiteXiangqing xiangqing = this.sitexiangqings.get(position);
            // The id and site number are bound to the cell but not shown.
            siteholder2.ItemID.setVisibility(View.GONE);
            siteholder2.ChangguanNumber.setVisibility(View.GONE);
            siteholder2.ItemID.setText(xiangqing.getId());
            String money = xiangqing.getMoney();
            // Prices containing a dot have trailing zeros and then a bare dot stripped. For
            // example, "35.50" shows "￥35.5", "35.00" and "35" show "￥35", and "" shows nothing.
            if (!money.equals("")) {
                String money2 = money.indexOf(".") > 0 ? money.replaceAll("0+?$", "").replaceAll("[.]$", "") : money;
                siteholder2.ItemMoney.setText("￥" + money2);
                siteholder2.ItemMoney.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.red));
            } else {
                siteholder2.ItemMoney.setText("");
            }
            siteholder2.ChangguanNumber.setText(xiangqing.getSitename());
            LinearLayout linitem = (LinearLayout) convertView.findViewById(R.id.linitem);
            // Empty money means there is no slot for that site and hour, and the cell is drawn
            // gray. A priced cell keeps "2" if picked and is set to "1" otherwise. This turns the
            // "null" given by getViewItem1 to 4 into a selectable state the first time the cell is
            // drawn.
            if (xiangqing.getMoney().equals("")) {
                linitem.setBackgroundResource(R.drawable.site_rect_linegray_gray);
            } else {
                linitem.setBackgroundResource(R.drawable.site_rect_linered_gray);
                if (xiangqing.getType().equals("2")) {
                    linitem.setBackgroundResource(R.drawable.site_rect_red_gray);
                } else {
                    xiangqing.setType("1");
                    linitem.setBackgroundResource(R.drawable.site_rect_linered_gray);
                }
            }
            return convertView;
        }
    }

    // Collects every slot currently selected (type "2") across all four pages
    private List<ClassBottom> getSumBottom() {
        // Walks pages, then rows, then hours, so the result lists picked slots in that order. Each
        // call builds a new list, which callers may empty or hand to an adapter.
        List<ClassBottom> classbottomlist = new ArrayList<>();
        for (List<List<ClassSiteXiangqing>> daylists2 : this.dayList) {
            for (List<ClassSiteXiangqing> daylists1 : daylists2) {
                for (ClassSiteXiangqing daylists : daylists1) {
                    if (daylists.getType().equals("2")) {
                        String shijianduan = daylists.getShijianduan();
                        String sitename = daylists.getSitename();
                        String reserve_date = daylists.getReserve_date();
                        String money = daylists.getMoney();
                        String changciID = daylists.getChangciID();
                        ClassBottom bootom = new ClassBottom(sitename, shijianduan, reserve_date, money, changciID);
                        classbottomlist.add(bootom);
                    }
                }
            }
        }
        return classbottomlist;
    }

    /**
     * One tile per picked slot, showing its site number with a fixed suffix and its time slot; a
     * new view is inflated for every position.
     */
    private class MyAdapterBottom extends BaseAdapter {
        private List<ClassBottom> classbottomlists;

        private MyAdapterBottom(List<ClassBottom> classbottomlists) {
            this.classbottomlists = classbottomlists;
        }

        @Override
        public int getCount() {
            return this.classbottomlists.size();
        }

        @Override
        public Object getItem(int position) {
            return this.classbottomlists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = TextSiteServiceFragment.this.getActivity().getLayoutInflater().inflate(R.layout.look_site_reserve_date_item2, null);
            TextView item_dates = (TextView) view.findViewById(R.id.item_dates);
            TextView item_dates_count = (TextView) view.findViewById(R.id.item_dates_count);
            ClassBottom bottom = this.classbottomlists.get(position);
            item_dates.setText(String.valueOf(bottom.getSiteNumber()) + "号场");
            item_dates.setTextColor(Color.RED);
            item_dates_count.setText(bottom.getShijianduan());
            return view;
        }
    }

    /**
     * One tile per site, showing the site's name; a new view is inflated for every position.
     */
    private class MyTiaomuAdapter extends BaseAdapter {
        private List<ClassLeftTitle> lefttitles;

        public MyTiaomuAdapter(List<ClassLeftTitle> lefttitles) {
            this.lefttitles = lefttitles;
        }

        @Override
        public int getCount() {
            return this.lefttitles.size();
        }

        @Override
        public Object getItem(int position) {
            return this.lefttitles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = TextSiteServiceFragment.this.getActivity().getLayoutInflater().inflate(R.layout.my_left_tiaomu, null);
            TextView tv_changguan_number = (TextView) view.findViewById(R.id.tv_changguan_number);
            ClassLeftTitle liftTitle = this.lefttitles.get(position);
            tv_changguan_number.setText(liftTitle.getName());
            return view;
        }
    }

    /**
     * Keeps the buttons in step when the user swipes between pages; scroll callbacks are ignored.
     */
    class MyPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int position) {
            TextSiteServiceFragment.this.index = position;
            // The four buttons follow swipes, with page i checking and highlighting button i+1.
            // setCurrentItem calls from the radio group or the handler also arrive here when the
            // page changes.
            if (TextSiteServiceFragment.this.index == 0) {
                TextSiteServiceFragment.this.mDayLingcheng.setChecked(true);
                TextSiteServiceFragment.this.mDayLingcheng.setBackgroundResource(R.color.red);
                TextSiteServiceFragment.this.mDayShangwu.setBackgroundResource(R.color.light_gray_line);
                TextSiteServiceFragment.this.mDayXiawu.setBackgroundResource(R.color.light_gray_line);
                TextSiteServiceFragment.this.mDayWanshang.setBackgroundResource(R.color.light_gray_line);
                TextSiteServiceFragment.this.mDayLingcheng.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.white));
                TextSiteServiceFragment.this.mDayShangwu.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                TextSiteServiceFragment.this.mDayXiawu.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                TextSiteServiceFragment.this.mDayWanshang.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
            } else if (TextSiteServiceFragment.this.index == 1) {
                TextSiteServiceFragment.this.mDayShangwu.setChecked(true);
                TextSiteServiceFragment.this.mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
                TextSiteServiceFragment.this.mDayShangwu.setBackgroundResource(R.color.red);
                TextSiteServiceFragment.this.mDayXiawu.setBackgroundResource(R.color.light_gray_line);
                TextSiteServiceFragment.this.mDayWanshang.setBackgroundResource(R.color.light_gray_line);
                TextSiteServiceFragment.this.mDayLingcheng.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                TextSiteServiceFragment.this.mDayShangwu.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.white));
                TextSiteServiceFragment.this.mDayXiawu.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                TextSiteServiceFragment.this.mDayWanshang.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
            } else if (TextSiteServiceFragment.this.index == 2) {
                TextSiteServiceFragment.this.mDayXiawu.setChecked(true);
                TextSiteServiceFragment.this.mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
                TextSiteServiceFragment.this.mDayShangwu.setBackgroundResource(R.color.light_gray_line);
                TextSiteServiceFragment.this.mDayXiawu.setBackgroundResource(R.color.red);
                TextSiteServiceFragment.this.mDayWanshang.setBackgroundResource(R.color.light_gray_line);
                TextSiteServiceFragment.this.mDayLingcheng.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                TextSiteServiceFragment.this.mDayShangwu.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                TextSiteServiceFragment.this.mDayXiawu.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.white));
                TextSiteServiceFragment.this.mDayWanshang.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
            } else if (TextSiteServiceFragment.this.index == 3) {
                TextSiteServiceFragment.this.mDayWanshang.setChecked(true);
                TextSiteServiceFragment.this.mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
                TextSiteServiceFragment.this.mDayShangwu.setBackgroundResource(R.color.light_gray_line);
                TextSiteServiceFragment.this.mDayXiawu.setBackgroundResource(R.color.light_gray_line);
                TextSiteServiceFragment.this.mDayWanshang.setBackgroundResource(R.color.red);
                TextSiteServiceFragment.this.mDayLingcheng.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                TextSiteServiceFragment.this.mDayShangwu.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                TextSiteServiceFragment.this.mDayXiawu.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                TextSiteServiceFragment.this.mDayWanshang.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.white));
            } else {
                Toast.makeText(TextSiteServiceFragment.this.getActivity(), "数组越界", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
    }

    /**
     * Handles button taps from the period group by picking the matching page and repainting the
     * four buttons. The page change then reaches MyPageListener, which calls setChecked on the
     * button that is already checked; that call changes nothing, so no loop follows.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Only daylist_radiogroup_menu is registered with this listener; any other group id falls
        // to the empty default.
        switch (group.getId()) {
            case R.id.daylist_radiogroup_menu:
                switch (checkedId) {
                    case R.id.daylist_menu1:
                        this.viewPager.setCurrentItem(0);
                        this.mDayLingcheng.setBackgroundResource(R.color.red);
                        this.mDayShangwu.setBackgroundResource(R.color.light_gray_line);
                        this.mDayXiawu.setBackgroundResource(R.color.light_gray_line);
                        this.mDayWanshang.setBackgroundResource(R.color.light_gray_line);
                        this.mDayLingcheng.setTextColor(getResources().getColor(R.color.white));
                        this.mDayShangwu.setTextColor(getResources().getColor(R.color.black));
                        this.mDayXiawu.setTextColor(getResources().getColor(R.color.black));
                        this.mDayWanshang.setTextColor(getResources().getColor(R.color.black));
                        return;
                    case R.id.daylist_menu2:
                        this.viewPager.setCurrentItem(1);
                        this.mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
                        this.mDayShangwu.setBackgroundResource(R.color.red);
                        this.mDayXiawu.setBackgroundResource(R.color.light_gray_line);
                        this.mDayWanshang.setBackgroundResource(R.color.light_gray_line);
                        this.mDayLingcheng.setTextColor(getResources().getColor(R.color.black));
                        this.mDayShangwu.setTextColor(getResources().getColor(R.color.white));
                        this.mDayXiawu.setTextColor(getResources().getColor(R.color.black));
                        this.mDayWanshang.setTextColor(getResources().getColor(R.color.black));
                        return;
                    case R.id.daylist_menu3:
                        this.viewPager.setCurrentItem(2);
                        this.mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
                        this.mDayShangwu.setBackgroundResource(R.color.light_gray_line);
                        this.mDayXiawu.setBackgroundResource(R.color.red);
                        this.mDayWanshang.setBackgroundResource(R.color.light_gray_line);
                        this.mDayLingcheng.setTextColor(getResources().getColor(R.color.black));
                        this.mDayShangwu.setTextColor(getResources().getColor(R.color.black));
                        this.mDayXiawu.setTextColor(getResources().getColor(R.color.white));
                        this.mDayWanshang.setTextColor(getResources().getColor(R.color.black));
                        return;
                    case R.id.daylist_menu4:
                        this.viewPager.setCurrentItem(3);
                        this.mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
                        this.mDayShangwu.setBackgroundResource(R.color.light_gray_line);
                        this.mDayXiawu.setBackgroundResource(R.color.light_gray_line);
                        this.mDayWanshang.setBackgroundResource(R.color.red);
                        this.mDayLingcheng.setTextColor(getResources().getColor(R.color.black));
                        this.mDayShangwu.setTextColor(getResources().getColor(R.color.black));
                        this.mDayXiawu.setTextColor(getResources().getColor(R.color.black));
                        this.mDayWanshang.setTextColor(getResources().getColor(R.color.white));
                        return;
                    default:
                        return;
                }
            default:
                return;
        }
    }

    // Opens the first time-of-day page that has reservable slots
    private void DayShow(int leftnumbersize) {
        // j runs from 0 to leftnumbersize - 1 and indexes all four count lists by j. Each list
        // gains one entry per site whose site_reserve is non-null, in the order the server sends
        // the sites, so it can be shorter than leftnumbersize; past its end a site counts as empty.
        for (int j = 0; j < leftnumbersize; j++) {
            List<BeforeDawn> listcountBeforeDawn = j < this.countBeforeDawn.size() ? this.countBeforeDawn.get(j) : null;
            List<Morning> listcountMorning = j < this.countMorning.size() ? this.countMorning.get(j) : null;
            List<Afternoon> listcountAfternoon = j < this.countAfternoon.size() ? this.countAfternoon.get(j) : null;
            List<Night> listcountNight = j < this.countNight.size() ? this.countNight.get(j) : null;
            // Within one site the earliest period wins, and across sites the first j with any slot
            // decides. Example: if site 0 has empty before-dawn and morning lists and a non-empty
            // afternoon list, 10088 opens page 2, even if site 1 has before-dawn slots.
            if (listcountBeforeDawn != null && !listcountBeforeDawn.isEmpty()) {
                this.UIhandler.sendEmptyMessage(10086);
                return;
            }
            if (listcountMorning != null && !listcountMorning.isEmpty()) {
                this.UIhandler.sendEmptyMessage(10087);
                return;
            }
            if (listcountAfternoon != null && !listcountAfternoon.isEmpty()) {
                this.UIhandler.sendEmptyMessage(10088);
                return;
            }
            if (listcountNight != null && !listcountNight.isEmpty()) {
                this.UIhandler.sendEmptyMessage(10089);
                return;
            } else if (j != leftnumbersize - 1) {
                this.UIhandler.sendEmptyMessage(10010);
            } else {
                this.UIhandler.sendEmptyMessage(10090);
                return;
            }
        }
    }

    // Copies price, time slot, date and slot id from the server data into the matching grid cells
    private void DayChuLi() {
        // A cell is filled when the slot's num equals the cell's site number and its reser_time
        // equals the cell's hour, both compared as strings. For example, a morning slot with num
        // "2" and reser_time "7" fills site 2's hour-7 cell on page 1. Because matching is by
        // value, the server's order does not matter. Cells that no slot matches keep an empty
        // money and stay unbookable. A site whose period list is null has nothing on that page.
        for (List<BeforeDawn> beforedawns : this.countBeforeDawn) {
            if (beforedawns == null) {
                continue;
            }
            // Each non-null list is compared with every row of page 0, and each slot with every
            // cell in the row, so the work grows with sites times slots times cells. When two
            // slots match one cell, the later slot's values are kept.
            for (List<ClassSiteXiangqing> viewItem : this.dayList.get(0)) {
                for (BeforeDawn beforeDawn : beforedawns) {
                    String Site_id = beforeDawn.getNum();
                    String reser_time = beforeDawn.getReser_time();
                    for (ClassSiteXiangqing xiangqing : viewItem) {
                        String id = xiangqing.getId();
                        String ycoordinate = xiangqing.getSitename();
                        System.out.println("上午X轴：" + Site_id + "Y轴:" + reser_time + "++++" + "x轴：" + id + "y轴" + ycoordinate);
                        if (Site_id.equals(ycoordinate) && reser_time.equals(id)) {
                            xiangqing.setMoney(beforeDawn.getPrice());
                            xiangqing.setShijianduan(beforeDawn.getTime_solt());
                            xiangqing.setReserve_date(beforeDawn.getReserve_date());
                            xiangqing.setChangciID(beforeDawn.getId());
                        }
                    }
                }
            }
        }
        // The same matching follows for morning slots against page 1, afternoon against page 2 and
        // night against page 3. The null and empty checks on the period lists pass because
        // bianliSiteData always assigns them before calling this.
        if (this.countMorning != null && !this.countMorning.isEmpty()) {
            for (List<Morning> mornings : this.countMorning) {
                if (mornings == null) {
                    continue;
                }
                for (List<ClassSiteXiangqing> viewItem2 : this.dayList.get(1)) {
                    for (Morning m : mornings) {
                        String Site_id2 = m.getNum();
                        String reser_time2 = m.getReser_time();
                        for (ClassSiteXiangqing xiangqing2 : viewItem2) {
                            String id2 = xiangqing2.getId();
                            String ycoordinate2 = xiangqing2.getSitename();
                            System.out.println("上午X轴：" + Site_id2 + "Y轴:" + reser_time2 + "++++" + "x轴：" + id2 + "y轴" + ycoordinate2);
                            if (Site_id2.equals(ycoordinate2) && reser_time2.equals(id2)) {
                                xiangqing2.setMoney(m.getPrice());
                                xiangqing2.setShijianduan(m.getTime_solt());
                                xiangqing2.setReserve_date(m.getReserve_date());
                                xiangqing2.setChangciID(m.getId());
                            }
                        }
                    }
                }
            }
        }
        if (this.countAfternoon != null && !this.countAfternoon.isEmpty()) {
            for (List<Afternoon> afters : this.countAfternoon) {
                if (afters == null) {
                    continue;
                }
                for (List<ClassSiteXiangqing> viewItem3 : this.dayList.get(2)) {
                    for (Afternoon m2 : afters) {
                        String Site_id3 = m2.getNum();
                        String reser_time3 = m2.getReser_time();
                        for (ClassSiteXiangqing xiangqing3 : viewItem3) {
                            String id3 = xiangqing3.getId();
                            String ycoordinate3 = xiangqing3.getSitename();
                            System.out.println("下午X轴：" + Site_id3 + "Y轴:" + reser_time3 + "++++" + "x轴：" + id3 + "y轴" + ycoordinate3);
                            if (Site_id3.equals(ycoordinate3) && reser_time3.equals(id3)) {
                                xiangqing3.setMoney(m2.getPrice());
                                xiangqing3.setShijianduan(m2.getTime_solt());
                                xiangqing3.setReserve_date(m2.getReserve_date());
                                xiangqing3.setChangciID(m2.getId());
                            }
                        }
                    }
                }
            }
        }
        if (this.countNight != null && !this.countNight.isEmpty()) {
            for (List<Night> afters2 : this.countNight) {
                if (afters2 == null) {
                    continue;
                }
                for (List<ClassSiteXiangqing> viewItem4 : this.dayList.get(3)) {
                    for (Night m3 : afters2) {
                        String Site_id4 = m3.getNum();
                        String reser_time4 = m3.getReser_time();
                        for (ClassSiteXiangqing xiangqing4 : viewItem4) {
                            String id4 = xiangqing4.getId();
                            String ycoordinate4 = xiangqing4.getSitename();
                            System.out.println("晚上X轴：" + Site_id4 + "Y轴:" + reser_time4 + "++++" + "x轴：" + id4 + "y轴" + ycoordinate4);
                            if (Site_id4.equals(ycoordinate4) && reser_time4.equals(id4)) {
                                xiangqing4.setMoney(m3.getPrice());
                                xiangqing4.setShijianduan(m3.getTime_solt());
                                xiangqing4.setReserve_date(m3.getReserve_date());
                                xiangqing4.setChangciID(m3.getId());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends the picked slots to the order screen. Between one and five picks are allowed: no picks
     * shows one toast, six or more shows another, and neither case starts the order.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_site_order:
                List<ClassBottom> sumBottomlists = getSumBottom();
                // Example: four picks pass; six picks fail the size check and, since Sitesize is
                // not 0, get the limit toast.
                int Sitesize = sumBottomlists.size();
                if (sumBottomlists.isEmpty() || Sitesize >= 6) {
                    if (Sitesize == 0) {
                        Toast.makeText(getActivity(), "请选择场地", Toast.LENGTH_LONG).show();
                        return;
                    } else {
                        Toast.makeText(getActivity(), "请勿超过5个场地！！！", Toast.LENGTH_LONG).show();
                        return;
                    }
                }
                List<String> siteids = new ArrayList<>();
                List<String> sitedetails = new ArrayList<>();
                List<String> orderchangciid = new ArrayList<>();
                for (ClassBottom bootom : sumBottomlists) {
                    String reserve_date = bootom.getReserve_date();
                    String shijianduan = bootom.getShijianduan();
                    String siteNumber = bootom.getSiteNumber();
                    String price = bootom.getPrice();
                    String changciid = bootom.getChangciid();
                    // Each detail joins date, time slot, site number and price with "*", adding
                    // fixed suffixes after the number and the price; String.valueOf turns a null
                    // date into "null".
                    String orderDetail = String.valueOf(reserve_date) + "*" + shijianduan + "*" + siteNumber + "号场" + "*" + price + "元";
                    sitedetails.add(orderDetail);
                    siteids.add(siteNumber);
                    orderchangciid.add(changciid);
                }
                // The three lists are parallel, with one entry per pick in getSumBottom's order,
                // and each is joined with "|". Position k in siteId, orderDetail and reserveId
                // therefore describes the same slot.
                String orderDetailString = listToString(sitedetails);
                String siteidstring = listToString(siteids);
                String reserveId = listToString(orderchangciid);
                String site_name = getArguments().getString("name");
                String site_address = getArguments().getString("address");
                String site_type = getArguments().getString("type");
                String venue_url = getArguments().getString("venue_url");
                Bundle bundle = new Bundle();
                bundle.putString("siteId", siteidstring);
                bundle.putString("siteDate", this.venuetime);
                // The order price is taken from the displayed total, not recomputed, so it is only
                // right while the tap handlers keep that text current.
                bundle.putString("orderPrice", this.tv_total_money.getText().toString());
                bundle.putString("orderDetail", orderDetailString);
                bundle.putString("reserveId", reserveId);
                bundle.putString("site_name", site_name);
                bundle.putString("site_address", site_address);
                bundle.putString("site_type", site_type);
                bundle.putString("venue_url", venue_url);
                // The bundle also carries venuetime as the order date, and the venue name,
                // address, type and venue_url from this fragment's arguments unchanged.
                IntentUtils.forward(getActivity(), OrderSiteShowActivity.class, bundle, Config.Site_requestCode);
                return;
            default:
                return;
        }
    }

    /**
     * Example: ["1", "3", "4"] gives "1|3|4". An empty list gives "", a null list gives null, and
     * a null element is appended as "null". The flag skips the separator only before the first
     * element.
     */
    public static String listToString(List<String> stringList) {
        if (stringList != null) {
            StringBuilder result = new StringBuilder();
            boolean flag = false;
            for (String string : stringList) {
                if (flag) {
                    result.append("|");
                } else {
                    flag = true;
                }
                result.append(string);
            }
            return result.toString();
        }
        return null;
    }

    /**
     * Date tiles show each date with its remaining count; the tile whose date equals venuetime is
     * highlighted, and the rest are gray.
     */
    private class MydatesAdapter extends BaseAdapter {
        private List<Dates> dateslist;

        public MydatesAdapter(List<Dates> dateslist) {
            this.dateslist = dateslist;
        }

        @Override
        public int getCount() {
            return this.dateslist.size();
        }

        @Override
        public Object getItem(int position) {
            return this.dateslist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = TextSiteServiceFragment.this.getActivity().getLayoutInflater().inflate(R.layout.look_site_reserve_date_item, null);
            TextView item_dates = (TextView) view.findViewById(R.id.item_dates);
            TextView item_dates_count = (TextView) view.findViewById(R.id.item_dates_count);
            Dates dates = this.dateslist.get(position);
            item_dates.setText(dates.getReserve_date());
            item_dates_count.setText("剩余" + dates.getCount());
            LinearLayout llo_bg = (LinearLayout) view.findViewById(R.id.llo_bg);
            // venuetime is compared with equals, so the highlight needs the tile's string to match
            // the requested date exactly.
            if (TextSiteServiceFragment.this.venuetime.equals(dates.getReserve_date())) {
                llo_bg.setBackgroundResource(R.drawable.site_rect_gray);
                item_dates.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.white));
                item_dates_count.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.white));
            } else {
                llo_bg.setBackgroundResource(R.color.light_gray_line);
                item_dates.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
                item_dates_count.setTextColor(TextSiteServiceFragment.this.getResources().getColor(R.color.black));
            }
            return view;
        }
    }
}
