/*
 * Starts MainActivity through Screens and prints the toolbar title, every visible non-empty text
 * under the drawer layout, and the slide count. It asserts nothing; the output is for a person to
 * read.
 */
package com.alrilin.mlbbguide;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterViewFlipper;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as the launcher would, with Robolectric as its host, and prints what the home
 * screen shows. The README's start command runs it; surefire's default patterns leave it out.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() {
        // Creates Picasso's provider as the device does, starts the launcher's screen and lets the
        // Firestore stand-in answer on the main looper.
        MainActivity activity = Screens.start(MainActivity.class, null);

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        System.out.println("Title: " + toolbar.getTitle());
        printTexts(activity.findViewById(R.id.drawer_layout));
        AdapterViewFlipper slider = activity.findViewById(R.id.view_flipper);
        // The slider has no adapter when the data could not be read, so that case prints 0 instead
        // of throwing.
        System.out.println("Slides: " + (slider.getAdapter() == null ? 0 : slider.getAdapter().getCount()));
    }

    private static void printTexts(View view) {
        // Walks the tree depth first. isShown drops a text whose own view or any ancestor is not
        // visible, and empty texts are skipped.
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().length() > 0) {
            System.out.println("Text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
