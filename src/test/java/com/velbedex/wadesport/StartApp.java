/*
 * Runs the app as a one-off JUnit entry point: resets BackendServer and the session, builds
 * HomeMainActivity through setup() so it is created, started and resumed, waits until the venue
 * adapter has rows, then prints each row's title.
 */
package com.velbedex.wadesport;

import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.velbedex.wadesport.app.ui.home.HomeMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as its host: the backend stand-in, then HomeMainActivity (the launcher), and
 * prints the venue names the home screen shows, one per line. Not a test of its own; run it with
 * mvn -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -Dmaven.test.redirectTestOutputToFile=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        TestSupport.freshBackend();
        HomeMainActivity home = Robolectric.buildActivity(HomeMainActivity.class).setup().get();
        ListView list = (ListView) home.findViewById(R.id.lv_site);
        // The list carries a header view, so its adapter is a HeaderViewListAdapter; the wrapped
        // adapter counts only the venue rows.
        HeaderViewListAdapter adapter = (HeaderViewListAdapter) list.getAdapter();
        TestSupport.waitFor("the venue list", () -> adapter.getWrappedAdapter().getCount() > 0);
        for (int i = 0; i < adapter.getWrappedAdapter().getCount(); i++) {
            // A null convertView makes the adapter inflate a fresh, detached row each time, which
            // is enough to read its title.
            TextView name = (TextView) adapter.getWrappedAdapter().getView(i, null, list)
                    .findViewById(R.id.textview_sitetitle);
            System.out.println(name.getText());
        }
    }
}
