/*
 * Helpers shared by the screen tests. start and controller register Picasso's provider, build and
 * set up an activity, then drain the main looper so queued Firestore answers land before any
 * assertion. data and font change what the next screen reads: the data file property and the font
 * preference. text, image and loadedImage read back what a view shows. Every helper that can post
 * work ends with idle.
 */
package com.alrilin.mlbbguide;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.firebase.firestore.FirebaseFirestore;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

import static org.robolectric.Shadows.shadowOf;

/** What the screen tests share: the host's part of a start, and reading what a screen shows. */
final class Screens {

    /** Zawgyi texts of the sample data file, and the Unicode that they convert to. */
    static final String ZAWGYI_1 = "\u1031\u1019\u102c\u1004\u1039";
    static final String UNICODE_1 = "\u1019\u1031\u102c\u1004\u103a";
    static final String ZAWGYI_2 = "\u1021\u102c\u1038\u1031\u1000\u102c\u1004\u1039\u1038";
    static final String UNICODE_2 = "\u1021\u102c\u1038\u1000\u1031\u102c\u1004\u103a\u1038";

    private Screens() {
    }

    /** Starts a screen as the device does, Picasso's provider first, and lets Firestore answer. */
    static <T extends Activity> T start(Class<T> screen, Intent intent) {
        return controller(screen, intent).get();
    }

    /** Starts a screen as start does, and hands back what can also end it. */
    static <T extends Activity> ActivityController<T> controller(Class<T> screen, Intent intent) {
        // Picasso.get takes its context from PicassoProvider, so the provider is set up under the
        // authority formed from the app's package before any screen asks for Picasso.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.alrilin.mlbbguide.com.squareup.picasso");
        // setup runs the activity through create, start, resume and becoming visible. idle then
        // runs whatever those steps posted, such as data callbacks.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        idle();
        return controller;
    }

    /** Tells Firestore that the data file has changed, as its server would, and lets the listeners answer. */
    static void dataChanged() {
        FirebaseFirestore.getInstance().dataChanged();
        idle();
    }

    /** Points Firestore at a data file and hands back the one that was named before. */
    static String data(String file) {
        // The previous value is returned so a caller can put it back in a finally block.
        String before = System.getProperty("firestore.data");
        System.setProperty("firestore.data", file);
        return before;
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void font(String name) {
        RuntimeEnvironment.getApplication().getSharedPreferences("fontSetting", Context.MODE_PRIVATE)
                .edit().putString("name", name).commit();
    }

    /** Clicks the view that shows this text or has it as its description, as a user would. */
    static void click(Activity activity, String text) {
        ArrayList<View> found = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(found, text,
                View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        // Only the first match is clicked. If nothing matches, get(0) throws
        // IndexOutOfBoundsException.
        found.get(0).performClick();
        idle();
    }

    static Intent next(Activity from) {
        // Takes the next queued started intent off Robolectric's queue, so a second call returns a
        // later intent or null.
        return shadowOf(from).getNextStartedActivity();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static int image(View parent, int id) {
        // Images are compared by the resource id their drawable was created from.
        return shadowOf(((ImageView) parent.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** The image that Picasso, which decodes on its own threads, has put there within two seconds. */
    static int loadedImage(View parent, int id, int expected) throws InterruptedException {
        // Makes up to 200 waits of 10 ms and stops as soon as the expected id shows. It returns
        // whatever is there at the end, so the caller's assertion reports the real value.
        for (int wait = 0; wait < 200 && image(parent, id) != expected; wait++) {
            Thread.sleep(10);
            idle();
        }
        return image(parent, id);
    }
}
