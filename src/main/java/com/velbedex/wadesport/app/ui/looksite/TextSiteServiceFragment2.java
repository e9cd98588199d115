/*
 * Shows one venue's bookable sites for a date as four pages of six-cell rows, lets the user pick
 * cells, and forwards up to five picks to an order screen. initViews reads the fragment arguments
 * and posts a request, and the response goes to bianliSiteData. It fills the site list and date
 * strip, then starts a worker thread that builds the four pages in dayList, copies each period's
 * records into matching cells in DayChuLi, and hands the result to adapterHandler. That handler
 * binds one MysiteAdapter per page and calls DayShow, which opens the first page with data through
 * UIhandler. Picks live in each cell's type field; getSumBottom rebuilds the pick list from
 * dayList whenever totals, the bottom strip or the order need it.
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
 * 场馆预定
 */
public class TextSiteServiceFragment2 extends NavbarFragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {
    /**
     * Message codes for UIhandler, all sent by DayShow. TOUCHM, TOUCHY, TOUCHA and TOUCHE open
     * pages 0 to 3 in that order. TOUCHY_NODATA stops loading and shows a toast. NOTOUCH is sent
     * once for each leading site with no records; it has no case in the handler, so it does
     * nothing.
     */
    private static final int TOUCHM = 10086;
    private static final int NOTOUCH = 10010;
    private static final int TOUCHY = 10087;
    private static final int TOUCHA = 10088;
    private static final int TOUCHE = 10089;
    private static final int TOUCHY_NODATA = 10090;
    /**
     * Per-site period records, with one entry for each site that has a site_reserve, in server
     * order. The position in these lists is not the site num: DayShow walks them by position,
     * while DayChuLi matches records to cells by the num inside each record. The worker thread
     * rebuilds them on each fetch, and both readers allow an entry to be null.
     */
    private List<List<Morning>> countMorning;
    private List<List<Afternoon>> countAfternoon;
    private List<List<Night>> countNight;
    private List<List<BeforeDawn>> countBeforeDawn;
    /**
     * Set in initViews before init() runs, because init inflates the four page views with it.
     */
    private LayoutInflater inflater;
    private ViewPager viewPager;
    private RadioButton mDayLingcheng;
    private RadioButton mDayShangwu;
    private RadioButton mDayXiawu;
    private RadioButton mDayWanshang;
    private RadioGroup mDayRadioGroupMenu;
    /**
     * Date strip on top and strip of picked cells at the bottom; the bottom strip gets a new
     * MyAdapterBottom every time the picks change.
     */
    private HorizontalListView datesGridview;
    private HorizontalListView bottomGridview;
    private ListView mTiaomuListview;
    /**
     * Lists inside the four page views, one per period; adapterHandler gives each a MysiteAdapter
     * over the matching entry of dayList.
     */
    private MyListview sitelv1;
    private MyListview sitelv2;
    private MyListview sitelv3;
    private MyListview sitelv4;
    /**
     * Page views inflated once in init and added to viewList in this order, so pager index 0 to 3
     * lines up with dayList index 0 to 3 and with the four radio buttons.
     */
    private View site_gridview1;
    private View site_gridview2;
    private View site_gridview3;
    private View site_gridview4;
    /**
     * Running total and count of picked cells. onClick sends the money text as orderPrice, so it
     * has to stay in step with the picks.
     */
    private TextView tv_total_money;
    private TextView tv_total_number;
    /**
     * Four pages; each page is a list of site rows, and each row holds six cells. The worker
     * thread in bianliSiteData fills it, and adapterHandler, the click handler and getSumBottom
     * read it. A cell type of "2" marks a pick, so this list is also the whole selection state. It
     * is cleared when another date is tapped.
     */
    List<List<List<ClassSiteXiangqing>>> dayList = new ArrayList<>();

    /**
     * Filled with the four page views on the first response; later fetches reuse the same four
     * entries.
     */
    List<View> viewList = new ArrayList<>();
    /**
     * Page last reported by onPageSelected.
     */
    int index;
    /**
     * Date now on screen. It starts from the reserveDate argument and follows date taps; it
     * decides which date is highlighted and is sent as siteDate.
     */
    private String venuetime;
    /**
     * Taken from the highest site num, not from the list size. It bounds the row loops in the
     * getViewItem methods and in DayShow.
     */
    private int leftnumbersize;

    @Override
    public int getLayoutResId() {
        return R.layout.looksite_reservice3;
    }

    @Override
    public void initViews(View parent) {
        // The spinner is stopped by the request's onFinish, by a failure, or by UIhandler once the
        // opening page is chosen.
        showLoading();
        Button bt_site_order = (Button) parent.findViewById(R.id.bt_site_order);
        bt_site_order.setOnClickListener(this);
        viewPager = (ViewPager) parent.findViewById(R.id.viewpager);
        inflater = LayoutInflater.from(getActivity());
        // The fragment must be opened with arguments holding reserveDate, name, id, type, address
        // and venue_url; getArguments() is read without a check here, in getSitedata and in
        // onClick.
        venuetime = getArguments().getString("reserveDate");
        String venuename = getArguments().getString("name");
        getNavbar().setTitle(venuename);
        getSitedata(venuetime);
        // init needs the inflater set above, and it has to run before bianliSiteData adds the page
        // views to viewList.
        init();
        mTiaomuListview = (ListView) parent.findViewById(R.id.tiaomulv);
        tv_total_money = (TextView) parent.findViewById(R.id.tv_total_money);
        tv_total_number = (TextView) parent.findViewById(R.id.tv_total_number);
        bottomGridview = (HorizontalListView) parent.findViewById(R.id.gridview_Bottom);
        datesGridview = (HorizontalListView) parent.findViewById(R.id.gridview_top);
        // A date tap drops all picks and totals for the old date and fetches the new one.
        datesGridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                showLoading();
                // Clearing first matters: the worker thread appends four new pages and
                // adapterHandler reads indexes 0 to 3, so old pages would otherwise stay in front.
                // The old picks go with them, since selection lives in the cells.
                dayList.removeAll(dayList);
                Dates dates = (Dates) parent.getItemAtPosition(position);
                String reserve_date = dates.getReserve_date();
                // Updated before the fetch so the new MydatesAdapter highlights the tapped date
                // and onClick sends it as siteDate.
                venuetime = reserve_date;
                // dayList is already empty here, so getSumBottom returns an empty list and the
                // bottom strip is reset to show no picks.
                List<ClassBottom> sumBottom = getSumBottom();
                sumBottom.removeAll(sumBottom);
                MyAdapterBottom adapter = new MyAdapterBottom(sumBottom);
                bottomGridview.setAdapter(adapter);
                getSitedata(reserve_date);
                // Totals are reset to match the cleared picks.
                tv_total_money.setText("0");
                tv_total_number.setText("0");
            }
        });
        mDayRadioGroupMenu = (RadioGroup) parent.findViewById(R.id.daylist_radiogroup_menu);
        // This group's listener is onCheckedChanged, which moves the pager; onPageSelected moves
        // the buttons the other way.
        mDayRadioGroupMenu.setOnCheckedChangeListener(this);
        mDayLingcheng = (RadioButton) parent.findViewById(R.id.daylist_menu1);
        mDayShangwu = (RadioButton) parent.findViewById(R.id.daylist_menu2);
        mDayXiawu = (RadioButton) parent.findViewById(R.id.daylist_menu3);
        mDayWanshang = (RadioButton) parent.findViewById(R.id.daylist_menu4);
    }

    private void init() {
        // Inflated without a parent; the ViewPager adapter attaches them later. Each view holds
        // the list for one period.
        site_gridview1 = inflater.inflate(R.layout.site_gridview1, null);
        sitelv1 = (MyListview) site_gridview1.findViewById(R.id.sitelv1);
        site_gridview2 = inflater.inflate(R.layout.site_gridview2, null);
        sitelv2 = (MyListview) site_gridview2.findViewById(R.id.sitelv2);
        site_gridview3 = inflater.inflate(R.layout.site_gridview3, null);
        sitelv3 = (MyListview) site_gridview3.findViewById(R.id.sitelv3);
        site_gridview4 = inflater.inflate(R.layout.site_gridview4, null);
        sitelv4 = (MyListview) site_gridview4.findViewById(R.id.sitelv4);
    }

    @Override
    public NavbarView getNavbar() {
        return mNavbar;
    }

    /**
     * 获取网络数据
     *
     * @param time 时间
     */
    private void getSitedata(String time) {
        // Posts the venue id, type, a fixed os value and the date to Venue/getVenueSite. The id
        // and type are read from the arguments on every call, so they stay the ones the fragment
        // was opened with when only the date changes.
        String venueId = getArguments().getString("id");
        final String venuetype = getArguments().getString("type");
        RequestParams params = new RequestParams();
        params.put("venueId", venueId);
        params.put("type", venuetype);
        params.put("os", "android");
        params.put("reserveDate", time);
        WSHttpUtils.post("Venue/getVenueSite", params,
                new JsonHttpHandler<ClassSite>() {

                    @Override
                    public void onHttpSuccess(JsonResponseBean<ClassSite> result) {
                        // getData() must hold a ClassSite whose site and date lists are present;
                        // bianliSiteData also needs the site list to be non-empty.
                        ClassSite classSite = result.getData();
                        List<Site> site = classSite.getSite();
                        List<Dates> dates = classSite.getDates();
                        bianliSiteData(site, dates);
                    }

                    @Override
                    public void onHttpFailure(int errorCode, String errorMsg) {
                        // Error code 2 shows the server's own message; any other code shows the
                        // generic network error.
                        if (2 == errorCode) {
                            MsgUtils.show(errorMsg);
                            stopLoading();
                        } else {
                            MsgUtils.showNetworkError();
                            stopLoading();
                        }
                    }

                    @Override
                    public Type getDataType() {
                        // The anonymous TypeToken subclass keeps the generic type, so the JSON is
                        // read as JsonResponseBean<ClassSite>.
                        TypeToken<JsonResponseBean<ClassSite>> token = new TypeToken<JsonResponseBean<ClassSite>>() {
                        };
                        return token.getType();
                    }

                    @Override
                    public void onFinish() {
                        // Stops the spinner on every outcome; UIhandler also stops it after
                        // DayShow has chosen a page.
                        super.onFinish();
                        stopLoading();
                    }

                });

    }

    /**
     * 遍历数据
     *
     * @param sitelists
     * @param dates
     */
    protected void bianliSiteData(final List<Site> sitelists, List<Dates> dates) {
        // Builds the nums and left-column titles in server order. Each num must be a decimal
        // integer string, because Integer.parseInt throws NumberFormatException on anything else.
        List<Integer> SitenumList = new ArrayList<>();
        List<ClassLeftTitle> SitenumStringList = new ArrayList<>();
        for (Site Sitenum : sitelists) {
            String num = Sitenum.getNum();
            String name = Sitenum.getName();
            int SiteparseInt = Integer.parseInt(num);
            SitenumList.add(SiteparseInt);
            SitenumStringList.add(new ClassLeftTitle(name));
        }
        // sitelists must not be empty. The largest num sets the number of rows. Example: nums
        // 1, 2, 4, in any order, give leftnumbersize 4 and rows for 1, 2 and 4 only.
        leftnumbersize = Collections.max(SitenumList);
        // The page building runs on a worker thread: it rebuilds the count lists and the four
        // pages, fills them in DayChuLi and posts dayList to adapterHandler under code 11111. The
        // grid pages are bound only from that handler.
        new Thread() {
            public void run() {
                countBeforeDawn = new ArrayList<>();
                countMorning = new ArrayList<>();
                countAfternoon = new ArrayList<>();
                countNight = new ArrayList<>();
                // Sites without a site_reserve add nothing, so the count lists can be shorter than
                // the site list and positions shift. Example: with three sites where the second
                // has no reserve, the count lists have two entries, for the first and third sites.
                for (Site sites : sitelists) {
                    SiteReserve site_reserve = sites.getSite_reserve();
                    if (site_reserve != null) {
                        List<BeforeDawn> beforeDawn = site_reserve.getBeforeDawn();
                        List<Morning> morning = site_reserve.getMorning();
                        List<Afternoon> afternoon = site_reserve.getAfternoon();
                        List<Night> night = site_reserve.getNight();
                        countBeforeDawn.add(beforeDawn);
                        countMorning.add(morning);
                        countAfternoon.add(afternoon);
                        countNight.add(night);
                    }
                }
                getViewItem1(leftnumbersize, SitenumList);
                getViewItem2(leftnumbersize, SitenumList);
                getViewItem3(leftnumbersize, SitenumList);
                getViewItem4(leftnumbersize, SitenumList);
                // The pages go in at indexes 0 to 3 in this order, and the getViewItem methods
                // number their cells 0-5, 6-11, 12-17 and 18-23. DayChuLi, adapterHandler and the
                // radio buttons all rely on this order.
                List<List<ClassSiteXiangqing>> viewItem1 = getViewItem1(leftnumbersize, SitenumList);
                dayList.add(viewItem1);
                List<List<ClassSiteXiangqing>> viewItem2 = getViewItem2(leftnumbersize, SitenumList);
                dayList.add(viewItem2);
                List<List<ClassSiteXiangqing>> viewItem3 = getViewItem3(leftnumbersize, SitenumList);
                dayList.add(viewItem3);
                List<List<ClassSiteXiangqing>> viewItem4 = getViewItem4(leftnumbersize, SitenumList);
                dayList.add(viewItem4);
                // DayChuLi must run after all four pages are in dayList, because it reads indexes
                // 0 to 3.
                DayChuLi();
                // dayList itself is sent, not a copy; the handler and later taps work on these
                // same cell objects.
                Message message = adapterHandler.obtainMessage();
                message.what = 11111;
                message.obj = dayList;
                adapterHandler.sendMessage(message);
            }
        }.start();

        // These two adapters are set on this thread at once, before the worker finishes; the grid
        // pages follow later through adapterHandler.
        MyTiaomuAdapter tmadapter = new MyTiaomuAdapter(SitenumStringList);
        mTiaomuListview.setAdapter(tmadapter);
        MydatesAdapter myTopTimeadapter = new MydatesAdapter(dates);
        datesGridview.setAdapter(myTopTimeadapter);
        // The guard stops the four page views from being added again on each new date, so viewList
        // keeps exactly four entries.
        if (viewList.isEmpty()) {
            viewList.add(site_gridview1);
            viewList.add(site_gridview2);
            viewList.add(site_gridview3);
            viewList.add(site_gridview4);
        }
        viewPager.setAdapter(new MyPagerAdapter(viewList));
        // A limit of 4 keeps all four pages alive whichever page is shown.
        viewPager.setOffscreenPageLimit(4);
        viewPager.setOnPageChangeListener(new MyPageListener());
    }

    /**
     * Builds page 0 with one row per site num from 1 to leftnumbersize. Rows come out in ascending
     * num whatever the server order, and each row gets six cells that carry the index j from 0 to
     * 5 and the num i as strings. A num listed twice gives two rows for it, and nums below 1 give
     * none. Example: nums 3, 1 give a row for 1 and then one for 3.
     */
    private List<List<ClassSiteXiangqing>> getViewItem1(int leftnumbersize, List<Integer> SitenumList) {
        // The +1 makes the loop include leftnumbersize itself: with a largest num of 4, i runs
        // from 1 to 4.
        int leftnumber = leftnumbersize + 1;
        List<List<ClassSiteXiangqing>> viewitemlist = new ArrayList<>();
        for (int i = 1; i < leftnumber; i++) {
            for (int s : SitenumList) {
                if (i == s) {
                    List<ClassSiteXiangqing> sitelists = new ArrayList<>();
                    for (int j = 0; j < 6; j++) {
                        sitelists.add(new ClassSiteXiangqing(j + "", "", i + "", "null"));
                    }
                    viewitemlist.add(sitelists);
                }
            }
        }
        return viewitemlist;
    }

    /**
     * Same rows as getViewItem1, for page 1, with cell indexes 6 to 11.
     */
    private List<List<ClassSiteXiangqing>> getViewItem2(int leftnumbersize, List<Integer> SitenumList) {
        int leftnumber = leftnumbersize + 1;
        List<List<ClassSiteXiangqing>> viewitemlist = new ArrayList<>();
        for (int i = 1; i < leftnumber; i++) {
            for (int s : SitenumList) {
                if (s == i) {
                    List<ClassSiteXiangqing> sitelists = new ArrayList<>();
                    for (int j = 6; j < 12; j++) {
                        sitelists.add(new ClassSiteXiangqing(j + "", "", i + "", "null"));
                    }
                    viewitemlist.add(sitelists);
                }
            }
        }
        return viewitemlist;
    }

    /**
     * Same rows as getViewItem1, for page 2, with cell indexes 12 to 17.
     */
    private List<List<ClassSiteXiangqing>> getViewItem3(int leftnumbersize, List<Integer> SitenumList) {
        int leftnumber = leftnumbersize + 1;
        List<List<ClassSiteXiangqing>> viewitemlist = new ArrayList<>();
        for (int i = 1; i < leftnumber; i++) {
            for (int s : SitenumList) {
                if (s == i) {
                    List<ClassSiteXiangqing> sitelists = new ArrayList<>();
                    for (int j = 12; j < 18; j++) {
                        sitelists.add(new ClassSiteXiangqing(j + "", "", i + "", "null"));
                    }
                    viewitemlist.add(sitelists);
                }

            }
        }
        return viewitemlist;
    }

    /**
     * Same rows as getViewItem1, for page 3, with cell indexes 18 to 23.
     */
    private List<List<ClassSiteXiangqing>> getViewItem4(int leftnumbersize, List<Integer> SitenumList) {
        int leftnumber = leftnumbersize + 1;
        List<List<ClassSiteXiangqing>> viewitemlist = new ArrayList<>();
        for (int i = 1; i < leftnumber; i++) {
            for (int s : SitenumList) {
                if (s == i) {
                    List<ClassSiteXiangqing> sitelists = new ArrayList<>();
                    for (int j = 18; j < 24; j++) {
                        sitelists.add(new ClassSiteXiangqing(j + "", "", i + "", "null"));
                    }
                    viewitemlist.add(sitelists);
                }
            }
        }
        return viewitemlist;
    }

    /**
     * Rebuilds the pick list from scratch on each call. It walks every cell of every page in page,
     * row, cell order and keeps those whose type is "2". Each pick carries the cell's site name,
     * time slot, date, price and record id. Before the first response, or after dayList is
     * cleared, it returns an empty list.
     */
    private List<ClassBottom> getSumBottom() {
        List<ClassBottom> classbottomlist = new ArrayList<>();
        for (List<List<ClassSiteXiangqing>> daylists2 : dayList) {
            for (List<ClassSiteXiangqing> daylists1 : daylists2) {
                for (ClassSiteXiangqing daylists : daylists1) {
                    String type = daylists.getType();
                    if (type.equals("2")) {
                        String shijianduan = daylists.getShijianduan();// 时间段
                        String sitename = daylists.getSitename();// 场地
                        String reserve_date = daylists.getReserve_date();// 时间
                        String money = daylists.getMoney();// 金钱
                        String changciID = daylists.getChangciID();// ID
                        classbottomlist.add(new ClassBottom(sitename, shijianduan, reserve_date, money, changciID));
                    }
                }
            }
        }
        return classbottomlist;
    }

    /**
     * Left column of site names, one row per site in server order.
     */
    private class MyTiaomuAdapter extends BaseAdapter {
        private List<ClassLeftTitle> lefttitles;

        public MyTiaomuAdapter(List<ClassLeftTitle> lefttitles) {
            this.lefttitles = lefttitles;
        }

        @Override
        public int getCount() {
            return lefttitles.size();
        }

        @Override
        public Object getItem(int position) {
            return lefttitles.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates with no parent and does not reuse convertView, so each call builds a new
            // row.
            View view = getActivity().getLayoutInflater().inflate(R.layout.my_left_tiaomu, null);
            TextView tv_changguan_number = (TextView) view.findViewById(R.id.tv_changguan_number);
            ClassLeftTitle liftTitle = lefttitles.get(position);
            tv_changguan_number.setText(liftTitle.getName());
            return view;
        }

    }

    /**
     * Holder kept in a row view's tag so that a recycled row finds its GridView without a lookup.
     */
    class Siteholder1 {
        GridView site_gridview;
    }

    /**
     * One row per site on a page. Each row is a GridView of that site's six cells, with its own
     * MyItemGridView and click listener.
     */
    private class MysiteAdapter extends BaseAdapter {
        private List<List<ClassSiteXiangqing>> viewItems;

        public MysiteAdapter(List<List<ClassSiteXiangqing>> viewItems) {
            this.viewItems = viewItems;
        }

        @Override
        public int getCount() {
            return viewItems.size();
        }

        @Override
        public Object getItem(int position) {
            return viewItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @SuppressLint("ShowToast")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final Siteholder1 siteholder1;
            if (convertView == null) {
                siteholder1 = new Siteholder1();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.my_site_gridview, null);
                siteholder1.site_gridview = (GridView) convertView.findViewById(R.id.site_gridview);
                convertView.setTag(siteholder1);
            } else {
                siteholder1 = (Siteholder1) convertView.getTag();
            }
            // A new cell adapter and listener are set on every bind, so a recycled row always
            // shows and handles the row for this position.
            List<ClassSiteXiangqing> list = viewItems.get(position);
            final MyItemGridView itemadapter = new MyItemGridView(list);
            siteholder1.site_gridview.setAdapter(itemadapter);
            siteholder1.site_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View clickedView, int itemIndex, long itemId) {
                    // The row is fetched again by the captured position, and itemIndex picks one
                    // of its six cells.
                    List<ClassSiteXiangqing> list = viewItems.get(position);
                    final ClassSiteXiangqing xiangqing = list.get(itemIndex);
                    final String type = xiangqing.getType();// 2代表已选中 1代表未选中
                    String money = xiangqing.getMoney();
                    // Only a priced cell whose type is "1" becomes a pick. MyItemGridView sets
                    // type "1" on every priced cell it draws that is not already "2", so the first
                    // tap on such a cell selects it.
                    if (type.equals("1") && !money.equals("")) {
                        clickedView.setBackgroundResource(R.drawable.site_rect_red_gray);
                        TextView item_money = (TextView) clickedView.findViewById(R.id.item_money);
                        item_money.setTextColor(getResources().getColor(R.color.white));
                        xiangqing.setType("2");// 设置为2
                        // Totals come from getSumBottom after the type change, so this tap is
                        // already counted. Example: picks priced "30.00" and "12.50" become 30 and
                        // 12.5, the sum is 42.5 and the count shows 2.
                        List<ClassBottom> sumBottom = getSumBottom();
                        List<BigDecimal> sunmoney = new ArrayList<>();
                        for (ClassBottom c : sumBottom) {
                            String price = c.getPrice();// 获取无小数点的字符串
                            // The dot check stops whole prices like "300" from losing their zeros.
                            // "30.00" becomes "30." and then "30", and "12.50" becomes "12.5".
                            if (price.indexOf(".") > 0) {// 正则表达
                                price = price.replaceAll("0+?$", "");// 去掉后面无用的零
                                price = price.replaceAll("[.]$", "");// 如小数点后面全是无用的零则去掉小数点
                            }
                            // new BigDecimal throws NumberFormatException on a price that is not a
                            // decimal number.
                            sunmoney.add(new BigDecimal(price));
                        }
                        BigDecimal sumMoney = BigDecimal.ZERO;
                        for (int i = 0; i < sunmoney.size(); i++) {
                            sumMoney = sumMoney.add(sunmoney.get(i));
                        }
                        // stripTrailingZeros and then toPlainString show 42.50 as 42.5 and keep
                        // whole sums out of exponent form, so 100 stays 100.
                        tv_total_money.setText(sumMoney.stripTrailingZeros().toPlainString());
                        tv_total_number.setText(sunmoney.size() + "");
                        // A new adapter replaces the strip's data, so the bottom strip lists
                        // exactly the current picks.
                        MyAdapterBottom adapter = new MyAdapterBottom(sumBottom);
                        bottomGridview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    } else if (!money.equals("")) {
                        clickedView.setBackgroundResource(R.drawable.site_rect_linered_gray);
                        xiangqing.setType("1");// 设置为1
                        TextView item_money = (TextView) clickedView.findViewById(R.id.item_money);
                        item_money.setTextColor(getResources().getColor(R.color.red));
                        List<ClassBottom> sumBottom = getSumBottom();
                        List<BigDecimal> sunmoney = new ArrayList<>();
                        for (ClassBottom c : sumBottom) {
                            String price = c.getPrice();
                            if (price.indexOf(".") > 0) {// 正则表达
                                price = price.replaceAll("0+?$", "");// 去掉后面无用的零
                                price = price.replaceAll("[.]$", "");// 如小数点后面全是无用的零则去掉小数点
                            }
                            sunmoney.add(new BigDecimal(price));
                        }
                        BigDecimal sumMoney = BigDecimal.ZERO;
                        for (int i = 0; i < sunmoney.size(); i++) {
                            sumMoney = sumMoney.add(sunmoney.get(i));
                        }
                        MyAdapterBottom adapter = new MyAdapterBottom(sumBottom);
                        bottomGridview.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                        tv_total_money.setText(sumMoney.stripTrailingZeros().toPlainString());
                        tv_total_number.setText(sunmoney.size() + "");
                    } else {
                        // A cell without a price cannot be picked; its gray outline is set again.
                        clickedView.setBackgroundResource(R.drawable.site_rect_linegray_gray);
                    }

                }
            });

            return convertView;
        }

    }

    /**
     * Draws one site's six cells for a page and sets each cell's look from its price and type.
     */
    private class MyItemGridView extends BaseAdapter {
        private List<ClassSiteXiangqing> sitexiangqings;

        public MyItemGridView(List<ClassSiteXiangqing> sitexiangqings) {
            this.sitexiangqings = sitexiangqings;
        }

        @Override
        public int getCount() {
            return sitexiangqings.size();
        }

        @Override
        public Object getItem(int position) {
            return sitexiangqings.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Siteholder2 siteholder2;
            if (convertView == null) {
                siteholder2 = new Siteholder2();
                convertView = getActivity().getLayoutInflater().inflate(R.layout.gridview_item, null);
                siteholder2.ItemID = (TextView) convertView.findViewById(R.id.item_id);
                siteholder2.ItemMoney = (TextView) convertView.findViewById(R.id.item_money);
                siteholder2.ChangguanNumber = (TextView) convertView.findViewById(R.id.item_changguan_numer);
                convertView.setTag(siteholder2);
            } else {
                siteholder2 = (Siteholder2) convertView.getTag();
            }
            ClassSiteXiangqing xiangqing = sitexiangqings.get(position);
            // The id and site number are filled in but hidden; only the price is visible.
            siteholder2.ItemID.setVisibility(View.GONE);
            siteholder2.ChangguanNumber.setVisibility(View.GONE);
            siteholder2.ItemID.setText(xiangqing.getId());
            String money = xiangqing.getMoney();
            // A price with a dot is trimmed the same way as in the click handler. An unpriced cell
            // shows no price.
            if (!money.equals("")) {
                if (money.indexOf(".") > 0) {// 正则表达
                    money = money.replaceAll("0+?$", "");// 去掉后面无用的零
                    money = money.replaceAll("[.]$", "");// 如小数点后面全是无用的零则去掉小数点
                }
                siteholder2.ItemMoney.setText("￥" + money);
                siteholder2.ItemMoney.setTextColor(getResources().getColor(R.color.red));
            } else {
                siteholder2.ItemMoney.setText("");
            }
            siteholder2.ChangguanNumber.setText(xiangqing.getSitename());

            LinearLayout linitem = (LinearLayout) convertView.findViewById(R.id.linitem);
            // The background shows the state: a gray outline for no price, filled red for a pick
            // of type "2", and a red outline otherwise. Drawing a priced cell that is not picked
            // also sets its type to "1", which the click handler needs before it will select the
            // cell.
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

    /**
     * Holder kept in a cell view's tag, caching its three text views.
     */
    class Siteholder2 {
        TextView ItemID;
        TextView ItemMoney;
        TextView ChangguanNumber;
    }

    /**
     * Date strip: each entry shows its date and its remaining count, and the entry equal to
     * venuetime is drawn highlighted. The adapter is rebuilt on each response, which is how a date
     * tap moves the highlight.
     */
    private class MydatesAdapter extends BaseAdapter {
        private List<Dates> dateslist;

        public MydatesAdapter(List<Dates> dateslist) {
            this.dateslist = dateslist;
        }

        @Override
        public int getCount() {
            return dateslist.size();
        }

        @Override
        public Object getItem(int position) {
            return dateslist.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.look_site_reserve_date_item, null);
            TextView item_dates = (TextView) view.findViewById(R.id.item_dates);
            TextView item_dates_count = (TextView) view.findViewById(R.id.item_dates_count);
            Dates dates = dateslist.get(position);
            item_dates.setText(dates.getReserve_date());
            item_dates_count.setText("剩余" + dates.getCount());
            LinearLayout llo_bg = (LinearLayout) view.findViewById(R.id.llo_bg);
            // venuetime.equals is called on the field, so venuetime must not be null when the
            // strip draws.
            if (venuetime.equals(dates.getReserve_date())) {
                llo_bg.setBackgroundResource(R.drawable.site_rect_gray);
                item_dates.setTextColor(getResources().getColor(R.color.white));
                item_dates_count.setTextColor(getResources().getColor(R.color.white));
            } else {
                llo_bg.setBackgroundResource(R.color.light_gray_line);
                item_dates.setTextColor(getResources().getColor(R.color.black));
                item_dates_count.setTextColor(getResources().getColor(R.color.black));
            }
            return view;
        }
    }

    /**
     * Bottom strip of picks; each entry shows the site number with the 号场 suffix in red, and its
     * time slot below.
     */
    private class MyAdapterBottom extends BaseAdapter {
        private List<ClassBottom> classbottomlists;

        private MyAdapterBottom(List<ClassBottom> classbottomlists) {
            this.classbottomlists = classbottomlists;
        }

        @Override
        public int getCount() {
            return classbottomlists.size();
        }

        @Override
        public Object getItem(int position) {
            return classbottomlists.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = getActivity().getLayoutInflater().inflate(R.layout.look_site_reserve_date_item2, null);
            TextView item_dates = (TextView) view.findViewById(R.id.item_dates);
            TextView item_dates_count = (TextView) view.findViewById(R.id.item_dates_count);
            ClassBottom bottom = classbottomlists.get(position);
            item_dates.setText(bottom.getSiteNumber() + "号场");
            item_dates.setTextColor(Color.RED);
            item_dates_count.setText(bottom.getShijianduan());
            return view;
        }

    }

    /**
     * Radio buttons 1 to 4 move the pager to pages 0 to 3 and draw the chosen button red with
     * white text, the others gray with black. The same styling appears in onPageSelected and in
     * UIhandler, so a color change has to be made in all three places.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (group.getId()) {
            case R.id.daylist_radiogroup_menu:
                switch (checkedId) {
                    case R.id.daylist_menu1:
                        viewPager.setCurrentItem(0);
                        mDayLingcheng.setBackgroundResource(R.color.red);
                        mDayShangwu.setBackgroundResource(R.color.light_gray_line);
                        mDayXiawu.setBackgroundResource(R.color.light_gray_line);
                        mDayWanshang.setBackgroundResource(R.color.light_gray_line);
                        mDayLingcheng.setTextColor(getResources().getColor(R.color.white));
                        mDayShangwu.setTextColor(getResources().getColor(R.color.black));
                        mDayXiawu.setTextColor(getResources().getColor(R.color.black));
                        mDayWanshang.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case R.id.daylist_menu2:
                        viewPager.setCurrentItem(1);
                        mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
                        mDayShangwu.setBackgroundResource(R.color.red);
                        mDayXiawu.setBackgroundResource(R.color.light_gray_line);
                        mDayWanshang.setBackgroundResource(R.color.light_gray_line);
                        mDayLingcheng.setTextColor(getResources().getColor(R.color.black));
                        mDayShangwu.setTextColor(getResources().getColor(R.color.white));
                        mDayXiawu.setTextColor(getResources().getColor(R.color.black));
                        mDayWanshang.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case R.id.daylist_menu3:
                        viewPager.setCurrentItem(2);
                        mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
                        mDayShangwu.setBackgroundResource(R.color.light_gray_line);
                        mDayXiawu.setBackgroundResource(R.color.red);
                        mDayWanshang.setBackgroundResource(R.color.light_gray_line);
                        mDayLingcheng.setTextColor(getResources().getColor(R.color.black));
                        mDayShangwu.setTextColor(getResources().getColor(R.color.black));
                        mDayXiawu.setTextColor(getResources().getColor(R.color.white));
                        mDayWanshang.setTextColor(getResources().getColor(R.color.black));
                        break;
                    case R.id.daylist_menu4:
                        viewPager.setCurrentItem(3);
                        mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
                        mDayShangwu.setBackgroundResource(R.color.light_gray_line);
                        mDayXiawu.setBackgroundResource(R.color.light_gray_line);
                        mDayWanshang.setBackgroundResource(R.color.red);
                        mDayLingcheng.setTextColor(getResources().getColor(R.color.black));
                        mDayShangwu.setTextColor(getResources().getColor(R.color.black));
                        mDayXiawu.setTextColor(getResources().getColor(R.color.black));
                        mDayWanshang.setTextColor(getResources().getColor(R.color.white));
                        break;

                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Keeps the radio buttons in step when the user swipes between pages.
     */
    class MyPageListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }

        @Override
        public void onPageSelected(int arg0) {
            // setChecked fires onCheckedChanged only when the button was not already checked; that
            // call restyles again and asks the pager for the page it is already on.
            index = arg0;
            if (index == 0) {
                mDayLingcheng.setChecked(true);
                mDayLingcheng.setBackgroundResource(R.color.red);
                mDayShangwu.setBackgroundResource(R.color.light_gray_line);
                mDayXiawu.setBackgroundResource(R.color.light_gray_line);
                mDayWanshang.setBackgroundResource(R.color.light_gray_line);
                mDayLingcheng.setTextColor(getResources().getColor(R.color.white));
                mDayShangwu.setTextColor(getResources().getColor(R.color.black));
                mDayXiawu.setTextColor(getResources().getColor(R.color.black));
                mDayWanshang.setTextColor(getResources().getColor(R.color.black));
            } else if (index == 1) {
                mDayShangwu.setChecked(true);
                mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
                mDayShangwu.setBackgroundResource(R.color.red);
                mDayXiawu.setBackgroundResource(R.color.light_gray_line);
                mDayWanshang.setBackgroundResource(R.color.light_gray_line);
                mDayLingcheng.setTextColor(getResources().getColor(R.color.black));
                mDayShangwu.setTextColor(getResources().getColor(R.color.white));
                mDayXiawu.setTextColor(getResources().getColor(R.color.black));
                mDayWanshang.setTextColor(getResources().getColor(R.color.black));
            } else if (index == 2) {
                mDayXiawu.setChecked(true);
                mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
                mDayShangwu.setBackgroundResource(R.color.light_gray_line);
                mDayXiawu.setBackgroundResource(R.color.red);
                mDayWanshang.setBackgroundResource(R.color.light_gray_line);
                mDayLingcheng.setTextColor(getResources().getColor(R.color.black));
                mDayShangwu.setTextColor(getResources().getColor(R.color.black));
                mDayXiawu.setTextColor(getResources().getColor(R.color.white));
                mDayWanshang.setTextColor(getResources().getColor(R.color.black));
            } else if (index == 3) {
                mDayWanshang.setChecked(true);
                mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
                mDayShangwu.setBackgroundResource(R.color.light_gray_line);
                mDayXiawu.setBackgroundResource(R.color.light_gray_line);
                mDayWanshang.setBackgroundResource(R.color.red);
                mDayLingcheng.setTextColor(getResources().getColor(R.color.black));
                mDayShangwu.setTextColor(getResources().getColor(R.color.black));
                mDayXiawu.setTextColor(getResources().getColor(R.color.black));
                mDayWanshang.setTextColor(getResources().getColor(R.color.white));
            } else {
                Toast.makeText(getActivity(), "数组越界", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Chooses the opening page. The first site, in order, that has any slots decides, and its
     * earliest non-empty period wins. Example: site 1 is empty and site 2 has morning and night,
     * so NOTOUCH is sent, then TOUCHY. A count list is shorter than leftnumbersize when nums skip a
     * value or a site has no site_reserve; past its end a site counts as empty.
     */
    private void DayShow(int leftnumbersize) {
        // j is a position in the count lists, not a site num, while the loop bound comes from the
        // largest num.
        for (int j = 0; j < leftnumbersize; j++) {
            List<BeforeDawn> listcountBeforeDawn = j < countBeforeDawn.size() ? countBeforeDawn.get(j) : null;
            List<Morning> listcountMorning = j < countMorning.size() ? countMorning.get(j) : null;
            List<Afternoon> listcountAfternoon = j < countAfternoon.size() ? countAfternoon.get(j) : null;
            List<Night> listcountNight = j < countNight.size() ? countNight.get(j) : null;
            if (listcountBeforeDawn != null && !listcountBeforeDawn.isEmpty()) {
                UIhandler.sendEmptyMessage(TOUCHM);
                break;
            }
            if (listcountMorning != null && !listcountMorning.isEmpty()) {
                UIhandler.sendEmptyMessage(TOUCHY);
                break;
            }
            if (listcountAfternoon != null && !listcountAfternoon.isEmpty()) {
                UIhandler.sendEmptyMessage(TOUCHA);
                break;
            }
            if (listcountNight != null && !listcountNight.isEmpty()) {
                UIhandler.sendEmptyMessage(TOUCHE);
                break;
            }
            // Reached only when position j had no records. The last position reports no data
            // instead of NOTOUCH. Example: leftnumbersize 3 with all sites empty sends NOTOUCH,
            // NOTOUCH, then TOUCHY_NODATA.
            if (j == (leftnumbersize - 1)) {
                UIhandler.sendEmptyMessage(TOUCHY_NODATA);
                break;
            }
            UIhandler.sendEmptyMessage(NOTOUCH);
        }

    }

    /**
     * Created as a field, so it is bound to the Looper of the thread that creates the fragment;
     * DayShow posts to it from adapterHandler. Each page case moves the pager, restyles the
     * buttons and stops the spinner.
     */
    private Handler UIhandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case TOUCHM:
                    viewPager.setCurrentItem(0);
                    // When page 0 is already current, setCurrentItem(0) fires no page change, so
                    // the button is checked here directly.
                    mDayLingcheng.setChecked(true);
                    mDayLingcheng.setBackgroundResource(R.color.red);
                    mDayShangwu.setBackgroundResource(R.color.light_gray_line);
                    mDayXiawu.setBackgroundResource(R.color.light_gray_line);
                    mDayWanshang.setBackgroundResource(R.color.light_gray_line);
                    mDayLingcheng.setTextColor(getResources().getColor(R.color.white));
                    mDayShangwu.setTextColor(getResources().getColor(R.color.black));
                    mDayXiawu.setTextColor(getResources().getColor(R.color.black));
                    mDayWanshang.setTextColor(getResources().getColor(R.color.black));
                    stopLoading();
                    break;
                // For pages 1 to 3, setCurrentItem triggers onPageSelected when the page changes,
                // and that checks the matching button.
                case TOUCHY:
                    viewPager.setCurrentItem(1);
                    mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
                    mDayShangwu.setBackgroundResource(R.color.red);
                    mDayXiawu.setBackgroundResource(R.color.light_gray_line);
                    mDayWanshang.setBackgroundResource(R.color.light_gray_line);
                    mDayLingcheng.setTextColor(getResources().getColor(R.color.black));
                    mDayShangwu.setTextColor(getResources().getColor(R.color.white));
                    mDayXiawu.setTextColor(getResources().getColor(R.color.black));
                    mDayWanshang.setTextColor(getResources().getColor(R.color.black));
                    stopLoading();
                    break;
                case TOUCHA:
                    viewPager.setCurrentItem(2);
                    mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
                    mDayShangwu.setBackgroundResource(R.color.light_gray_line);
                    mDayXiawu.setBackgroundResource(R.color.red);
                    mDayWanshang.setBackgroundResource(R.color.light_gray_line);
                    mDayLingcheng.setTextColor(getResources().getColor(R.color.black));
                    mDayShangwu.setTextColor(getResources().getColor(R.color.black));
                    mDayXiawu.setTextColor(getResources().getColor(R.color.white));
                    mDayWanshang.setTextColor(getResources().getColor(R.color.black));
                    stopLoading();
                    break;
                case TOUCHE:
                    viewPager.setCurrentItem(3);
                    mDayLingcheng.setBackgroundResource(R.color.light_gray_line);
                    mDayShangwu.setBackgroundResource(R.color.light_gray_line);
                    mDayXiawu.setBackgroundResource(R.color.light_gray_line);
                    mDayWanshang.setBackgroundResource(R.color.red);
                    mDayLingcheng.setTextColor(getResources().getColor(R.color.black));
                    mDayShangwu.setTextColor(getResources().getColor(R.color.black));
                    mDayXiawu.setTextColor(getResources().getColor(R.color.black));
                    mDayWanshang.setTextColor(getResources().getColor(R.color.white));
                    stopLoading();
                    break;
                // The pager is not moved and stays on its current page.
                case TOUCHY_NODATA:
                    stopLoading();
                    Toast.makeText(getActivity(), "当天没有数据", Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }

    };
    /**
     * 接收 返回的数据 集合
     */
    private Handler adapterHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 11111:
                    List<List<List<ClassSiteXiangqing>>> dayList = (List<List<List<ClassSiteXiangqing>>>) msg.obj;
                    MysiteAdapter mysiteAdapter1 = new MysiteAdapter(dayList.get(0));
                    sitelv1.setAdapter(mysiteAdapter1);
                    MysiteAdapter mysiteAdapter2 = new MysiteAdapter(dayList.get(1));
                    sitelv2.setAdapter(mysiteAdapter2);
                    MysiteAdapter mysiteAdapter3 = new MysiteAdapter(dayList.get(2));
                    sitelv3.setAdapter(mysiteAdapter3);
                    MysiteAdapter mysiteAdapter4 = new MysiteAdapter(dayList.get(3));
                    sitelv4.setAdapter(mysiteAdapter4);
                    // DayShow runs after the adapters are set, so the page it opens already shows
                    // its rows.
                    DayShow(leftnumbersize);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Copies server records into cells. For each site's list in a period, every record is compared
     * with every cell on that period's page. A cell whose site name equals the record's num, and
     * whose id equals its reser_time, takes the record's price, time slot, date and id. Matching
     * is exact string equality, and if two records match one cell, the later one wins. Null lists
     * are skipped.
     */
    private void DayChuLi() {
        for (List<BeforeDawn> beforedawns : countBeforeDawn)// 凌晨
        {
            // A site whose period list is null has nothing on that page.
            if (beforedawns == null) {
                continue;
            }
            List<List<ClassSiteXiangqing>> listClassSiteXiangqing1 = dayList.get(0);
            for (List<ClassSiteXiangqing> siteRow : listClassSiteXiangqing1)// 一个场地的时间格
            {
                for (BeforeDawn beforeDawn : beforedawns)// 数据
                {
                    String Site_id = beforeDawn.getNum();
                    String reser_time = beforeDawn.getReser_time();
                    for (ClassSiteXiangqing siteItem : siteRow)// 时间格
                    {
                        String id = siteItem.getId();
                        String sitename = siteItem.getSitename();
                        // Prints one line to standard output for every record and cell pair
                        // compared.
                        System.out.println("上午X轴：" + Site_id + "Y轴:" + reser_time + "++++" + "x轴：" + id + "y轴" + sitename);
                        if (Site_id.equals(sitename) && reser_time.equals(id)) {
                            siteItem.setMoney(beforeDawn.getPrice());
                            siteItem.setShijianduan(beforeDawn.getTime_solt());
                            siteItem.setReserve_date(beforeDawn.getReserve_date());
                            siteItem.setChangciID(beforeDawn.getId());
                        }
                    }
                }
            }
        }
        // The other three periods run the same match against pages 1, 2 and 3; the emptiness
        // checks only skip loops that would find nothing to do.
        List<List<Morning>> morningList = countMorning;
        if (countMorning != null && !countMorning.isEmpty()) {
            for (List<Morning> mornings : morningList)// 上午
            {
                if (mornings == null) {
                    continue;
                }
                List<List<ClassSiteXiangqing>> listClassSiteXiangqing2 = dayList.get(1);
                for (List<ClassSiteXiangqing> siteRow : listClassSiteXiangqing2)// 一个场地的时间格
                {
                    for (Morning morning : mornings)// 数据
                    {
                        String Site_id = morning.getNum();
                        String reser_time = morning.getReser_time();
                        for (ClassSiteXiangqing siteItem : siteRow)// 时间格
                        {
                            String id = siteItem.getId();
                            String sitename = siteItem.getSitename();
                            System.out.println("上午X轴：" + Site_id + "Y轴:" + reser_time + "++++" + "x轴：" + id + "y轴" + sitename);
                            if (Site_id.equals(sitename) && reser_time.equals(id)) {
                                siteItem.setMoney(morning.getPrice());
                                siteItem.setShijianduan(morning.getTime_solt());
                                siteItem.setReserve_date(morning.getReserve_date());
                                siteItem.setChangciID(morning.getId());
                            }
                        }
                    }
                }
            }
        }
        List<List<Afternoon>> afternoonList = countAfternoon;
        if (countAfternoon != null && !countAfternoon.isEmpty()) {
            for (List<Afternoon> afters : afternoonList)// 下午
            {
                if (afters == null) {
                    continue;
                }
                List<List<ClassSiteXiangqing>> listClassSiteXiangqing3 = dayList.get(2);
                for (List<ClassSiteXiangqing> siteRow : listClassSiteXiangqing3)// 一个场地的时间格
                {
                    for (Afternoon afternoon : afters)// 数据
                    {
                        String Site_id = afternoon.getNum();
                        String reser_time = afternoon.getReser_time();
                        for (ClassSiteXiangqing siteItem : siteRow)// 时间格
                        {
                            String id = siteItem.getId();
                            String sitename = siteItem.getSitename();
                            System.out.println("下午X轴：" + Site_id + "Y轴:" + reser_time + "++++" + "x轴：" + id + "y轴" + sitename);
                            if (Site_id.equals(sitename) && reser_time.equals(id)) {
                                siteItem.setMoney(afternoon.getPrice());
                                siteItem.setShijianduan(afternoon.getTime_solt());
                                siteItem.setReserve_date(afternoon.getReserve_date());
                                siteItem.setChangciID(afternoon.getId());
                            }
                        }
                    }
                }
            }
        }
        List<List<Night>> nightList = countNight;
        if (countNight != null && !countNight.isEmpty()) {
            for (List<Night> nights : nightList)// 晚上
            {
                if (nights == null) {
                    continue;
                }
                List<List<ClassSiteXiangqing>> listClassSiteXiangqing4 = dayList.get(3);
                for (List<ClassSiteXiangqing> siteRow : listClassSiteXiangqing4)// 一个场地的时间格
                {
                    for (Night night : nights)// 数据
                    {
                        String Site_id = night.getNum();
                        String reser_time = night.getReser_time();
                        for (ClassSiteXiangqing siteItem : siteRow)// 时间格
                        {
                            String id = siteItem.getId();
                            String sitename = siteItem.getSitename();
                            System.out.println("晚上X轴：" + Site_id + "Y轴:" + reser_time + "++++" + "x轴：" + id + "y轴" + sitename);
                            if (Site_id.equals(sitename) && reser_time.equals(id)) {
                                siteItem.setMoney(night.getPrice());
                                siteItem.setShijianduan(night.getTime_solt());
                                siteItem.setReserve_date(night.getReserve_date());
                                siteItem.setChangciID(night.getId());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Order button. With no picks it asks the user to choose. With 1 to 5 picks it builds the
     * order extras and opens OrderSiteShowActivity with Config.Site_requestCode. With 6 or more
     * picks it shows the limit toast.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_site_order:
                List<ClassBottom> sumBottoms = getSumBottom();
                int Sitesize = sumBottoms.size();
                if (sumBottoms.isEmpty()) {
                    Toast.makeText(getActivity(), "请选择场地", Toast.LENGTH_LONG).show();
                } else if (Sitesize < 6) {
                    List<String> siteids = new ArrayList<>();
                    List<String> sitedetails = new ArrayList<>();
                    List<String> orderchangciid = new ArrayList<>();
                    for (ClassBottom bootom : sumBottoms) {
                        String reserve_date = bootom.getReserve_date();
                        String shijianduan = bootom.getShijianduan();
                        String siteNumber = bootom.getSiteNumber();
                        String price = bootom.getPrice();
                        String changciid = bootom.getChangciid();
                        // Each pick becomes date*slot*N号场*price元, with the price as stored and not
                        // trimmed as it is for display. All three lists follow getSumBottom order,
                        // so the i-th detail, site id and record id belong to the same pick.
                        String orderDetail = reserve_date + "*" + shijianduan + "*" + siteNumber + "号场" + "*" + price + "元";
                        sitedetails.add(orderDetail);
                        siteids.add(siteNumber);
                        orderchangciid.add(changciid);
                    }
                    String orderDetailString = listToString(sitedetails);
                    String siteidstring = listToString(siteids);
                    String reserveId = listToString(orderchangciid);
                    // The venue details for the order screen come from the fragment's arguments,
                    // not from the response.
                    String site_name = getArguments().getString("name");
                    String site_address = getArguments().getString("address");
                    String site_type = getArguments().getString("type");
                    String venue_url = getArguments().getString("venue_url");
                    Bundle bundle = new Bundle();
                    bundle.putString("siteId", siteidstring);
                    bundle.putString("siteDate", venuetime);
                    // orderPrice is the displayed total text, so it carries the last recompute
                    // made by the click handler.
                    bundle.putString("orderPrice", tv_total_money.getText().toString());
                    bundle.putString("orderDetail", orderDetailString);
                    bundle.putString("reserveId", reserveId);
                    bundle.putString("site_name", site_name);
                    bundle.putString("site_address", site_address);
                    bundle.putString("site_type", site_type);
                    bundle.putString("venue_url", venue_url);
                    IntentUtils.forward(getActivity(), OrderSiteShowActivity.class, bundle, Config.Site_requestCode);
                } else {
                    Toast.makeText(getActivity(), "请勿超过5个场地！！！", Toast.LENGTH_LONG).show();
                }
                break;

            default:
                break;
        }

    }

    /**
     * Joins with "|" between items and none at either end: ["3", "5"] gives "3|5", a single item
     * gives just that item, an empty list gives an empty string and null gives null. A null item
     * is appended as the text null, as StringBuilder does.
     */
    public static String listToString(List<String> stringList) {
        if (stringList == null) {
            return null;
        }
        StringBuilder result = new StringBuilder();
        // flag is false only before the first item, so the separator goes before every item except
        // the first.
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
}
