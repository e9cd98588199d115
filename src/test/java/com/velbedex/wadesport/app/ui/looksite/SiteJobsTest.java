package com.velbedex.wadesport.app.ui.looksite;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.velbedex.wadesport.R;
import com.velbedex.wadesport.TestSupport;
import com.velbedex.wadesport.app.ui.home.HomeMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SiteJobsTest {
	@Before
	public void setUp() {
		TestSupport.freshBackend();
	}

	@Test
	public void explore() {
		HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
		final ListView list = (ListView) home.findViewById(R.id.lv_site);
		TestSupport.waitFor("venues", () -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		list.performItemClick(null, 1, 0);
		Intent next = shadowOf(home).getNextStartedActivity();
		final SiteDetailsActivity details = Robolectric.buildActivity(SiteDetailsActivity.class, next).setup().get();
		final TextView addr = (TextView) details.findViewById(R.id.tv_siteaddress);
		TestSupport.waitFor("details", () -> addr.getText().length() > 0);
		System.out.println("ADDR " + addr.getText());
		details.findViewById(R.id.yuding_subimt).performClick();
		Intent svc = shadowOf(details).getNextStartedActivity();
		final SiteServiceActivity service = Robolectric.buildActivity(SiteServiceActivity.class, svc).setup().get();
		final ListView left = (ListView) service.findViewById(R.id.tiaomulv);
		TestSupport.waitFor("grid", () -> left.getAdapter() != null);
		org.robolectric.shadows.ShadowLooper.idleMainLooper();
		System.out.println("ROWS " + left.getAdapter().getCount());
	}
}
