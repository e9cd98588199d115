/*
 * Walks the venue booking flow under Robolectric. Venue details open either from the home list or
 * from a built intent, and the 预订 button or a date row starts SiteServiceActivity. The booking
 * grid's four period pages of site rows and hour cells are then tapped to build an order.
 * Activities are never launched for real: each helper takes the intent the previous screen
 * recorded on its shadow, checks the target class, and builds the next activity from it. The grid
 * counts as loaded once its last page (sitelv4) has an adapter and visible rows, and setUp calls
 * TestSupport.freshBackend before every test.
 */
package com.velbedex.wadesport.app.ui.looksite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velbedex.wadesport.R;
import com.velbedex.wadesport.TestSupport;
import com.velbedex.wadesport.app.model.ClassSite;
import com.velbedex.wadesport.app.ui.home.HomeMainActivity;
import com.velbedex.wadesport.app.ui.order.OrderSiteShowActivity;
import com.velbedex.wadesport.core.config.Config;
import com.velbedex.wadesport.view.widget.NavbarView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

/**
 * Venue details and the booking grid, from a venue in the home list through the stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SiteJobsTest {
	/**
	 * The list ids of the four period pages, in page order; cell uses the page index to choose one
	 * of them.
	 */
	private static final int[] PAGES = {R.id.sitelv1, R.id.sitelv2, R.id.sitelv3, R.id.sitelv4};

	@Before
	public void setUp() {
		TestSupport.freshBackend();
	}

	public static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	public static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static <T extends Activity> T start(Class<T> cls, Intent intent) {
		// Robolectric would build cls whatever the intent names, so this assertion is what proves
		// the previous screen actually targeted cls.
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** Opens venue details with the intent the home list builds for venue 1. */
	public static SiteDetailsActivity openDetails() {
		Intent intent = new Intent().setClassName("com.velbedex.wadesport", SiteDetailsActivity.class.getName());
		intent.putExtra("id", "1");
		intent.putExtra("venue_name", "浦东羽毛球中心");
		SiteDetailsActivity details = start(SiteDetailsActivity.class, intent);
		final ListView dates = (ListView) details.findViewById(R.id.listview_site);
		// An adapter on the dates list means the venue's data has arrived.
		TestSupport.waitFor("venue details", () -> dates.getAdapter() != null);
		return details;
	}

	/** Taps 预订 on the details screen and waits for the grid. */
	public static SiteServiceActivity openGrid(SiteDetailsActivity details) {
		details.findViewById(R.id.yuding_subimt).performClick();
		return waitForGrid(start(SiteServiceActivity.class, shadowOf(details).getNextStartedActivity()));
	}

	private static SiteServiceActivity waitForGrid(SiteServiceActivity grid) {
		return waitForGrid(grid, null);
	}

	/** Waits until the grid's pages have new rows (other than those of the previous adapter). */
	private static SiteServiceActivity waitForGrid(final SiteServiceActivity grid, final Object previous) {
		TestSupport.waitFor("booking grid", () -> {
			ListView night = (ListView) grid.findViewById(R.id.sitelv4);
			// The adapter is compared by identity against the previous one, so a reload that
			// produces the same number of rows is still detected; a child count above 0 means the
			// rows have been laid out.
			return night != null && night.getAdapter() != previous && night.getChildCount() > 0;
		});
		return grid;
	}

	/** The cell of a period page (0 凌晨 .. 3 晚上), row (site) and column (hour of the period). */
	public static View cell(Activity grid, int page, int row, int col) {
		ListView rows = (ListView) grid.findViewById(PAGES[page]);
		// getChildAt counts only laid-out rows and cells, so row and col are valid only while the
		// rows are laid out from the top of each list.
		return ((GridView) rows.getChildAt(row).findViewById(R.id.site_gridview)).getChildAt(col);
	}

	public static void tap(Activity grid, int page, int row, int col) {
		View cell = cell(grid, page, row, col);
		GridView cells = (GridView) cell.getParent();
		// The click goes through the inner GridView with id 0; the listener decides whether the
		// cell is selected or cleared.
		cells.performItemClick(cell, col, 0);
		// The condition is always true, so the wait returns at its first check; whatever work
		// waitFor does around that check runs once after the tap.
		TestSupport.waitFor("layout", () -> true);
	}

	/** Selects the cells, taps the order button and returns what it started. */
	public static Intent order(Activity grid) {
		grid.findViewById(R.id.bt_site_order).performClick();
		// Returns null when the button started nothing, which the tests use to detect a refused
		// order.
		return shadowOf(grid).getNextStartedActivity();
	}

	private static void tapStripItem(AdapterView<?> strip, int position) {
		// The strip child at index position matches the adapter position only while the strip is
		// not scrolled.
		strip.performItemClick(strip.getChildAt(position), position, 0);
	}

	private static String tomorrow(int plus) {
		// tomorrow(0) is tomorrow and tomorrow(1) the day after; the date list on the details
		// screen begins with tomorrow.
		return LocalDate.now().plusDays(1 + plus).toString();
	}

	@Test
	public void detailsShowTheVenueTappedInTheHomeList() {
		HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
		final ListView venues = (ListView) home.findViewById(R.id.lv_site);
		// More than 2 entries, counting the header, means at least two venues are listed.
		TestSupport.waitFor("home list", () -> venues.getAdapter().getCount() > 2);
		// position 0 is the list's header row
		venues.performItemClick(null, 1, 0);
		SiteDetailsActivity details = start(SiteDetailsActivity.class, shadowOf(home).getNextStartedActivity());
		final ListView dates = (ListView) details.findViewById(R.id.listview_site);
		TestSupport.waitFor("venue details", () -> dates.getChildCount() > 0);

		assertEquals("浦东羽毛球中心", ((NavbarView) details.findViewById(R.id.navbar)).mTitleText.getText().toString());
		assertEquals("地址:浦东新区张杨路1201号", text(details, R.id.tv_siteaddress));
		assertEquals("场地数量:4片", text(details, R.id.siteSum));
		assertEquals("场地材质:PVC地胶", text(details, R.id.siteMaterial));
		assertEquals("灯光效果:室内", text(details, R.id.siteLightingeffects));
		assertEquals("场地挑高:9米", text(details, R.id.siteHigh));
		HorizontalListView tags = (HorizontalListView) details.findViewById(R.id.gridview_tags);
		assertEquals(2, tags.getChildCount());
		assertEquals("停车场", text(tags.getChildAt(0), R.id.tags_name));
		assertEquals("WIFI", text(tags.getChildAt(1), R.id.tags_name));
		assertEquals(7, dates.getAdapter().getCount());
		View first = dates.getChildAt(0);
		assertEquals(tomorrow(0), text(first, R.id.item_date));
		// getValue gives 1 for Monday through 7 for Sunday, and % 7 turns Sunday into 0, matching
		// the string that starts with 日; for example, Wednesday gives 3 and so 三.
		assertEquals("周" + "日一二三四五六".charAt(LocalDate.now().plusDays(1).getDayOfWeek().getValue() % 7),
				text(first, R.id.item_week));
		assertEquals("￥40-60", text(first, R.id.item_price_range));
		assertEquals("剩余56场", text(first, R.id.item_count));
	}

	@Test
	public void gridSelectsSlotsAndAnotherDateReloadsAndClears() {
		SiteDetailsActivity details = openDetails();
		ListView dates = (ListView) details.findViewById(R.id.listview_site);
		// Tapping date row 1 starts the grid straight away for that day, without the 预订 button.
		dates.performItemClick(dates.getChildAt(1), 1, 0);
		Intent intent = shadowOf(details).getNextStartedActivity();
		assertEquals(tomorrow(1), intent.getStringExtra("reserveDate"));
		SiteServiceActivity grid = waitForGrid(start(SiteServiceActivity.class, intent));

		HorizontalListView strip = (HorizontalListView) grid.findViewById(R.id.gridview_top);
		assertEquals(7, strip.getAdapter().getCount());
		assertEquals("剩余56", text(strip.getChildAt(1), R.id.item_dates_count));
		int white = grid.getResources().getColor(R.color.white);
		// The selected date in the strip is drawn in white.
		assertEquals(white, ((TextView) strip.getChildAt(1).findViewById(R.id.item_dates)).getCurrentTextColor());
		// no slot before 6:00, so the grid opens on 上午 (6:00-11:00)
		assertEquals(1, ((ViewPager) grid.findViewById(R.id.viewpager)).getCurrentItem());
		ListView sites = (ListView) grid.findViewById(R.id.tiaomulv);
		assertEquals(4, sites.getAdapter().getCount());
		assertEquals("1号场", text(sites.getChildAt(0), R.id.tv_changguan_number));
		// Columns are hours counted from the start of the period. On page 1 column 2 is 8:00-9:00
		// and column 3 is 9:00-10:00; on page 3 column 3 is 21:00-22:00. A cell without a slot
		// shows empty money text.
		assertEquals("", text(cell(grid, 1, 0, 1), R.id.item_money));
		assertEquals("￥40", text(cell(grid, 1, 0, 2), R.id.item_money));
		assertEquals("￥60", text(cell(grid, 3, 3, 3), R.id.item_money));

		// daylist_menu4 switches the pager to page 3, and cells on page 1 can still be tapped by
		// their views afterwards.
		grid.findViewById(R.id.daylist_menu4).performClick();
		assertEquals(3, ((ViewPager) grid.findViewById(R.id.viewpager)).getCurrentItem());
		tap(grid, 1, 0, 2);
		tap(grid, 1, 1, 3);
		tap(grid, 3, 3, 3);
		// Totals trace as 40 + 40 + 60 = 140 over 3 slots; clearing the first 40 leaves 100 over 2
		// slots.
		assertEquals("140", text(grid, R.id.tv_total_money));
		assertEquals("3", text(grid, R.id.tv_total_number));
		tap(grid, 1, 0, 2);
		assertEquals("100", text(grid, R.id.tv_total_money));
		assertEquals("2", text(grid, R.id.tv_total_number));
		HorizontalListView chosen = (HorizontalListView) grid.findViewById(R.id.gridview_Bottom);
		assertEquals(2, chosen.getChildCount());
		// The bottom strip shows the remaining selections as site name and time range.
		assertEquals("2号场", text(chosen.getChildAt(0), R.id.item_dates));
		assertEquals("9:00-10:00", text(chosen.getChildAt(0), R.id.item_dates_count));
		assertEquals("4号场", text(chosen.getChildAt(1), R.id.item_dates));
		assertEquals("21:00-22:00", text(chosen.getChildAt(1), R.id.item_dates_count));

		Object before = ((ListView) grid.findViewById(R.id.sitelv4)).getAdapter();
		// Tapping another date clears the totals and the selection strip at once, before the new
		// day arrives; that is why these checks come before waitForGrid.
		tapStripItem(strip, 0);
		assertEquals("0", text(grid, R.id.tv_total_money));
		assertEquals("0", text(grid, R.id.tv_total_number));
		assertEquals(0, chosen.getAdapter().getCount());
		waitForGrid(grid, before);
		// The strip is rebuilt for the new day, and its first date is now the one drawn in white.
		TestSupport.waitFor("date strip", () -> strip.getChildCount() == 7);
		assertEquals(white, ((TextView) strip.getChildAt(0).findViewById(R.id.item_dates)).getCurrentTextColor());
		// With nothing selected, the order button starts nothing and only shows a toast.
		assertNull(order(grid));
		assertEquals("请选择场地", ShadowToast.getTextOfLatestToast());
		tap(grid, 1, 0, 2);
		assertEquals("40", text(grid, R.id.tv_total_money));
	}

	@Test
	public void moreThanFiveSlotsAreRefusedAndFiveGoToTheOrder() {
		SiteServiceActivity grid = openGrid(openDetails());
		for (int col = 0; col < 6; col++) {
			// Selects six consecutive hours of site 1 on page 2.
			tap(grid, 2, 0, col);
		}
		assertEquals("6", text(grid, R.id.tv_total_number));
		// The grid accepts a sixth selection (the count reads 6), but the order button refuses
		// more than five.
		assertNull(order(grid));
		assertEquals("请勿超过5个场地！！！", ShadowToast.getTextOfLatestToast());
		// Clearing column 5 leaves five slots, which the order accepts.
		tap(grid, 2, 0, 5);
		Intent confirm = order(grid);
		assertEquals(OrderSiteShowActivity.class.getName(), confirm.getComponent().getClassName());
		// siteId repeats the site number once per slot, joined with '|'; five slots at 40 make the
		// 200 order price.
		assertEquals("1|1|1|1|1", confirm.getStringExtra("siteId"));
		assertEquals("200", confirm.getStringExtra("orderPrice"));
	}

	@Test
	public void failedLoadOffersReloadWhichLoadsAgain() {
		SiteDetailsActivity details = openDetails();
		String base = Config.BASE_URL;
		// Config.BASE_URL is shared static state. Pointing it at a path that fails makes the
		// grid's load fail, and the finally block restores it whatever happens so later requests
		// and tests use the working address.
		Config.BASE_URL = base.replace("mobile.php", "offline");
		SiteServiceActivity grid;
		try {
			details.findViewById(R.id.yuding_subimt).performClick();
			grid = start(SiteServiceActivity.class, shadowOf(details).getNextStartedActivity());
			final View reload = grid.findViewById(R.id.bt_reload);
			TestSupport.waitFor("reload button", () -> reload.getVisibility() == View.VISIBLE);
			assertEquals(View.GONE, grid.findViewById(R.id.viewpager).getVisibility());
		} finally {
			Config.BASE_URL = base;
		}
		// Reload runs after the address is restored, and the grid then fills as usual.
		grid.findViewById(R.id.bt_reload).performClick();
		waitForGrid(grid);
		assertEquals(View.VISIBLE, grid.findViewById(R.id.viewpager).getVisibility());
		assertEquals(View.GONE, grid.findViewById(R.id.bt_reload).getVisibility());
		assertEquals("￥40", text(cell(grid, 1, 0, 2), R.id.item_money));
	}

	/** Hands the grid a day as the server could send it (JSON with single quotes), as a date tap does. */
	private static void loadDay(SiteServiceActivity grid, String json) {
		// The fragment is looked up by its class name, which is the tag under which it was added.
		TextSiteServiceFragment3 fragment = (TextSiteServiceFragment3) grid.getSupportFragmentManager()
				.findFragmentByTag(TextSiteServiceFragment3.class.getName());
		ClassSite day = new Gson().fromJson(json, ClassSite.class);
		// dayList is emptied before the new sites and dates are handed over, so the load starts
		// from an empty list.
		fragment.dayList.clear();
		fragment.bianliSiteData(day.getSite(), day.getDates());
	}

	@Test
	public void dayWithMissingSitesAndPeriodsLoadsAndHalfPricesAddUp() {
		SiteServiceActivity grid = openGrid(openDetails());
		// site 2 is missing, site 3 has no reservation block, site 1 has only an empty morning list
		loadDay(grid, "{site:[{num:'1',name:'1号场',site_reserve:{morning:[]}},{num:'3',name:'3号场'}],dates:[]}");
		TestSupport.waitFor("empty day", () -> "当天没有数据".equals(ShadowToast.getTextOfLatestToast()));
		// Page 0 gets one row for each site present in the JSON (1 and 3), even though neither of
		// them has slots.
		assertEquals(2, ((ListView) grid.findViewById(R.id.sitelv1)).getAdapter().getCount());

		Object before = ((ListView) grid.findViewById(R.id.sitelv4)).getAdapter();
		// The %s placeholders are filled in order: price, time_solt, id, reser_time.
		String slot = "{num:'1',price:'%s',time_solt:'%s',reserve_date:'d',id:'%s',reser_time:'%s'}";
		loadDay(grid, "{site:[{num:'1',name:'1号场',site_reserve:{morning:[" + String.format(slot, "12.50", "9:00-10:00", "a", "9")
				+ "," + String.format(slot, "40.00", "10:00-11:00", "b", "10") + "]}}],dates:[]}");
		waitForGrid(grid, before);
		// The price "12.50" is shown as ￥12.5 in column 3 of the morning page, the 9:00-10:00
		// hour.
		assertEquals("￥12.5", text(cell(grid, 1, 0, 3), R.id.item_money));
		tap(grid, 1, 0, 3);
		tap(grid, 1, 0, 4);
		// 12.5 + 40 gives 52.5; clearing the 40 slot leaves 12.5 over 1 slot.
		assertEquals("52.5", text(grid, R.id.tv_total_money));
		tap(grid, 1, 0, 4);
		assertEquals("12.5", text(grid, R.id.tv_total_money));
		assertEquals("1", text(grid, R.id.tv_total_number));
	}

	@Test
	public void paidOrderClosesTheBookingScreensBackToTheHomeList() {
		// The flow goes as far as the payment screen, so the demo user's session is set first.
		TestSupport.loginDemo();
		SiteDetailsActivity details = openDetails();
		details.findViewById(R.id.yuding_subimt).performClick();
		Intent toGrid = shadowOf(details).getNextStartedActivity();
		SiteServiceActivity grid = waitForGrid(start(SiteServiceActivity.class, toGrid));
		tap(grid, 1, 0, 2);
		Intent toConfirm = order(grid);
		OrderSiteShowActivity confirm = start(OrderSiteShowActivity.class, toConfirm);
		confirm.findViewById(R.id.show_order1).performClick();
		final ShadowActivity shadowConfirm = shadowOf(confirm);
		// show_order1 starts the payment screen only after its request returns, so the test polls
		// with peek, which leaves the intent in place.
		TestSupport.waitFor("payment screen", () -> shadowConfirm.peekNextStartedActivity() != null);

		// what OrderPaymentActivity hands back once the paid order's details were left
		shadowConfirm.receiveResult(shadowConfirm.getNextStartedActivity(), 3001,
				new Intent().putExtra("isClose", true));
		// The confirm screen finishes on result 3001 with isClose and passes 3001 on as its own
		// result.
		assertTrue(confirm.isFinishing());
		assertEquals(3001, shadowOf(confirm).getResultCode());
		// Robolectric does not deliver results between built activities, so each screen's result
		// is handed by hand to the screen below it, together with the intent that screen started;
		// grid and details then close in turn.
		shadowOf(grid).receiveResult(toConfirm, 3001, shadowOf(confirm).getResultIntent());
		assertTrue(grid.isFinishing());
		assertEquals(3001, shadowOf(grid).getResultCode());
		shadowOf(details).receiveResult(toGrid, 3001, shadowOf(grid).getResultIntent());
		assertTrue(details.isFinishing());
	}
}
