package com.velbedex.wadesport.app.ui.home;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import com.velbedex.wadesport.R;
import com.velbedex.wadesport.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    private HomeMainActivity home;
    private ListView list;

    @Before
    public void setUp() {
        TestSupport.freshBackend();
        home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        list = (ListView) home.findViewById(R.id.lv_site);
        TestSupport.waitFor("venues", () -> home.mSitelistItems.size() == 10);
    }

    @Test
    public void homeListLoads() {
        assertEquals(12, list.getCount());
    }
}
