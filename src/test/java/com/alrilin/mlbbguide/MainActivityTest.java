/*
 * Checks the home screen under Robolectric: the toolbar title and navigation icon, the ad view,
 * the slider filled from the sample data, and back-button handling with the drawer. It also checks
 * the font dialog, reached through the navigation menu, which writes the "fontSetting" preference
 * that the other screens read.
 */
package com.alrilin.mlbbguide;

import android.app.Dialog;
import android.content.Context;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.Toolbar;
import android.widget.AdapterViewFlipper;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;


import static com.alrilin.mlbbguide.Screens.image;
import static com.alrilin.mlbbguide.Screens.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void homeScreenShowsToolbarAdAndSlidesFromFirestore() {
        MainActivity activity = start(MainActivity.class, null);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Hero Guide", activity.getSupportActionBar().getTitle());
        assertNotNull(toolbar.getNavigationIcon());
        assertNotNull(activity.findViewById(R.id.adView));
        AdapterViewFlipper slider = activity.findViewById(R.id.view_flipper);
        // The sample has two slides. Before Picasso answers, the first slide shows the preload
        // drawable. After dataChanged the count is still 2, not 4.
        assertEquals(2, slider.getAdapter().getCount());
        assertEquals(R.drawable.preload, image(slider.getAdapter().getView(0, null, slider), R.id.flipperImage));
        Screens.dataChanged();
        assertEquals(2, slider.getAdapter().getCount());
        // Returns true, so the settings item counts as handled.
        assertTrue(activity.onOptionsItemSelected(toolbar.getMenu().findItem(R.id.action_settings)));
    }

    @Test
    public void backClosesTheOpenDrawerElseLeavesTheScreen() {
        MainActivity activity = start(MainActivity.class, null);
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);

        // The toolbar's navigation button has no text and is found by its content description.
        Screens.click(activity, "Open navigation drawer");
        // The drawer only moves when frames run, so settle plays its animation before the state is
        // checked.
        settle(drawer);
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press closes the open drawer and keeps the activity. The second, with the
        // drawer already closed, finishes it.
        activity.onBackPressed();
        settle(drawer);
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fontSettingSavesTheChoiceAndShowsItAgain() {
        MainActivity activity = start(MainActivity.class, null);

        Dialog dialog = openFontSetting(activity);
        CheckBox zawgyi = dialog.findViewById(R.id.zawgyi);
        CheckBox unicode = dialog.findViewById(R.id.unicode);
        // With no stored preference, zawgyi is the box that starts checked.
        assertTrue(zawgyi.isChecked());
        // The two boxes behave as a pair: checking one unchecks the other.
        unicode.performClick();
        assertFalse(zawgyi.isChecked());
        assertTrue(unicode.isChecked());
        dialog.findViewById(R.id.fontSettingConfirmButton).performClick();

        // Confirm stores "unicode" under "name", shows the toast and dismisses the dialog.
        // Reopening the dialog reads that stored value back into the boxes.
        assertEquals("unicode", activity.getSharedPreferences("fontSetting", Context.MODE_PRIVATE).getString("name", null));
        assertEquals("Font Changed", ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        Dialog again = openFontSetting(activity);
        assertTrue(((CheckBox) again.findViewById(R.id.unicode)).isChecked());
        assertFalse(((CheckBox) again.findViewById(R.id.zawgyi)).isChecked());
    }

    @Test
    public void unknownStoredFontChecksZawgyiAndZawgyiUnchecksUnicode() {
        // A stored value that is neither known name is treated like no value, so zawgyi starts
        // checked.
        Screens.font("other");
        MainActivity activity = start(MainActivity.class, null);

        Dialog dialog = openFontSetting(activity);
        CheckBox zawgyi = dialog.findViewById(R.id.zawgyi);
        CheckBox unicode = dialog.findViewById(R.id.unicode);
        assertTrue(zawgyi.isChecked());
        assertFalse(unicode.isChecked());
        unicode.performClick();
        zawgyi.performClick();
        assertTrue(zawgyi.isChecked());
        assertFalse(unicode.isChecked());
    }

    private static Dialog openFontSetting(MainActivity activity) {
        NavigationView navigation = activity.findViewById(R.id.nav_view);
        // Runs the menu item's handler as a tap would, without opening the drawer.
        navigation.getMenu().performIdentifierAction(R.id.font_setting, 0);
        return ShadowDialog.getLatestDialog();
    }

    /** DrawerLayout slides in computeScroll, which a drawn frame calls; this draws none. */
    private static void settle(DrawerLayout drawer) {
        // Runs 60 frames of 16 ms, about a second of looper time, with one computeScroll after
        // each so the drawer's scroller advances each time.
        for (int frame = 0; frame < 60; frame++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            drawer.computeScroll();
        }
    }
}
