package com.pridatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Paths;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Shared by the app's tests: the server stand-in on a free port of 127.0.0.1 with the app pointed
 * at it, and ways to wait on the main looper and to follow the screens as a user does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** Ad modes the server may name: Google's, and one that names neither network. */
    protected static final String[] AD_MODES = {"google", "none"};

    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = new ApiServer(0, Paths.get("stubs", "data"));
        server.start();
        String base = "http://127.0.0.1:" + server.port();
        System.setProperty("loans.api", base + "/newloans/apis/");
        System.setProperty("jobs.api", base + "/wp-json/wp/v2/posts");
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, with the clock moving on, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Waits until a screen is started and returns its intent, checking which screen it is. */
    protected static Intent waitForStart(Class<? extends Activity> screen) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        assertEquals(screen.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Opens the screen that was started next, as the system would. */
    protected static <T extends Activity> T next(Class<T> screen) {
        return Robolectric.buildActivity(screen, waitForStart(screen)).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return Robolectric.buildActivity(screen).setup().get();
    }

    /** Opens the country picker, taps its first row and checks that the picker closed. */
    protected static void pickFirstCountry(SelectCountryActivity selectCountry) {
        click(selectCountry, R.id.countrySelectLayout);
        RecyclerView countries = selectCountry.countriesFragment.getView().findViewById(R.id.countryRecyclerView);
        row(countries, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(selectCountry.countriesFragment.isAdded());
    }

    /** The view of a list's row, once the list has its adapter. */
    protected static View row(RecyclerView list, int position) {
        waitFor(() -> list.getAdapter() != null);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static SharedPreferences prefs() {
        Context context = RuntimeEnvironment.getApplication();
        return context.getSharedPreferences(context.getString(R.string.app_file_name), Context.MODE_PRIVATE);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        EditText edit = activity.findViewById(id);
        assertNotNull(edit);
        edit.setText(text);
    }

    /**
     * Waits out the no-fill of the interstitial that the screen preloads, taps the button and
     * checks that no "Loading an AD" dialog stays up.
     */
    protected static void tapLeavesNoAdDialog(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(activity, id);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
