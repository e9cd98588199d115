/*
 * Exercises BaseFragmentActivity through an empty subclass. A root fragment set by replaceFragment
 * and one added on top are checked through the fragment manager by class-name tag across two back
 * presses. Paired showLoading and stopLoading calls are checked through the dialogs Robolectric
 * records as shown.
 */
package com.velbedex.wadesport.app.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * BaseFragmentActivity: the root screen set by replaceFragment has no back stack, an added screen
 * goes back to the one below, and overlapping loadings leave no spinner.
 */
@RunWith(RobolectricTestRunner.class)
public class FrameActivityTest {

    /**
     * An empty subclass gives Robolectric a concrete activity to build, carrying all of
     * BaseFragmentActivity's behaviour.
     */
    public static class HostActivity extends BaseFragmentActivity {
    }

    /**
     * Returns a bare FrameLayout so the fragment needs no layout resource.
     */
    public static class PlainFragment extends Fragment {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return new FrameLayout(getActivity());
        }
    }

    /**
     * A separate class gives it a separate tag, since the assertions look fragments up by class
     * name.
     */
    public static class SecondFragment extends PlainFragment {
    }

    /**
     * Fragment transactions run later on the main looper, so each change is followed by idling it
     * before it is checked.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void addedScreenGoesBackToRootAndBackOnRootFinishes() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.replaceFragment(new PlainFragment());
        idle();
        activity.addFragment(new SecondFragment());
        idle();
        assertNotNull(activity.getSupportFragmentManager().findFragmentByTag(SecondFragment.class.getName()));

        activity.onBackPressed();
        idle();
        assertNull(activity.getSupportFragmentManager().findFragmentByTag(SecondFragment.class.getName()));
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag(PlainFragment.class.getName()).isVisible());
        // After one back press the added screen is gone and the root is visible again, without the
        // activity finishing.
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void overlappingLoadingsLeaveNoSpinner() {
        HostActivity activity = Robolectric.buildActivity(HostActivity.class).setup().get();
        activity.showLoading();
        activity.showLoading();
        // A second showLoading while one is shown adds no second dialog.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        activity.stopLoading();
        activity.stopLoading();
        // Every recorded dialog is checked, so no spinner may be left showing after the two stops.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog.isShowing());
        }
    }
}
