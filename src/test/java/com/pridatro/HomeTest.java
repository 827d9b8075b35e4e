/*
 * Drives the home screen, whose lenders and jobs lists are filled from the test server. The tests
 * open a lender's details and its apply link, and open a job's details and the check-status
 * screen. They check how getInterstitialAD starts the next screen for each ad mode and press
 * count. They also check that job lists on several home screens share one request queue, and that
 * a failed refresh empties the list and stops the spinner.
 */
package com.pridatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import com.android.volley.NetworkDispatcher;
import com.pridatro.jobs.JobDetailsActivity;
import com.pridatro.loans.CheckStatusActivity;
import com.pridatro.loans.DetailsActivity;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class HomeTest extends AppTest {

    /**
     * The article image gets a drawable only once its download has finished, so this polls the
     * looper until then.
     */
    private static void waitForImage(android.app.Activity activity) {
        ImageView image = activity.findViewById(R.id.articleImage);
        waitFor(() -> image.getDrawable() != null);
    }

    @Test
    public void opensALenderFromTheListAndThenItsLink() {
        MainActivity main = open(MainActivity.class);
        RecyclerView lenders = main.findViewById(R.id.lendersRecyclerView);
        // Row 1 is the second lender; the title, excerpt and link asserted below come from the
        // server's data directory.
        row(lenders, 1).findViewById(R.id.continueBtn).performClick();

        DetailsActivity details = next(DetailsActivity.class);
        assertEquals("Harvest Credit", text(details, R.id.titleView));
        assertEquals("Loans for farmers and small traders, with repayments after the harvest.", text(details, R.id.excerptView));
        waitForImage(details);
        click(details, R.id.continueBtn);
        // The details screen's continue button hands the lender's link to the system as an
        // ACTION_VIEW intent; the icon instead finishes the screen.
        Intent link = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals(Uri.parse("https://harvest-credit.example/apply"), link.getData());

        click(details, R.id.icon);
        assertTrue(details.isFinishing());
    }

    @Test
    public void opensAJobFromTheListWithItsDetails() {
        MainActivity main = open(MainActivity.class);
        RecyclerView jobs = main.findViewById(R.id.jobs_recyclerView);
        row(jobs, 0).findViewById(R.id.continueBtn).performClick();

        JobDetailsActivity details = next(JobDetailsActivity.class);
        assertEquals("Delivery rider", text(details, R.id.titleView));
        assertTrue(text(details, R.id.excerptView).startsWith("Deliver parcels across the city on a company motorbike."));
        waitForImage(details);

        click(main, R.id.checkStatusBtn);
        waitForStart(CheckStatusActivity.class);
    }

    @Test
    public void getInterstitialADOpensTheScreenAfterTheAdOnEvenPressesAndAtOnceOtherwise() {
        // With no ads_mode stored, press count 1 starts the intent at once, while press count 0
        // starts nothing right away and the screen appears only after the looper runs on.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class);
        MainActivity facebook = open(MainActivity.class);
        facebook.getInterstitialAD(intent, 1);
        assertEquals(intent, shadowOf(facebook).getNextStartedActivity());
        facebook.getInterstitialAD(intent, 0);
        assertNull(shadowOf(facebook).getNextStartedActivity());
        waitForStart(DetailsActivity.class);

        // In "google" mode press count 0 starts the screen at once; in "none" mode it arrives
        // after the looper runs.
        prefs().edit().putString("ads_mode", "google").commit();
        MainActivity google = open(MainActivity.class);
        google.getInterstitialAD(intent, 0);
        assertEquals(intent, shadowOf(google).getNextStartedActivity());

        prefs().edit().putString("ads_mode", "none").commit();
        open(MainActivity.class).getInterstitialAD(intent, 0);
        waitForStart(DetailsActivity.class);
    }

    @Test
    public void theJobsShareOneRequestQueueAndAFailedRefreshEmptiesTheListAndStopsTheSpinner() throws Exception {
        RecyclerView jobs = open(MainActivity.class).findViewById(R.id.jobs_recyclerView);
        ImageView first = row(jobs, 0).findViewById(R.id.articleImage);
        ImageView second = row(jobs, 1).findViewById(R.id.articleImage);
        // Waiting for both images and a settled layout ensures the first screen's requests have
        // gone through its queue before more screens open.
        waitFor(() -> first.getDrawable() != null && second.getDrawable() != null && !jobs.isLayoutRequested());
        for (int i = 0; i < 2; i++) {
            row(open(MainActivity.class).findViewById(R.id.jobs_recyclerView), 0);
        }
        // Volley starts four network dispatcher threads per request queue by default, so three
        // home screens sharing one queue give at most 4 threads; a queue per screen would give 12.
        assertTrue(Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count() <= 4);

        server.stop();
        SwipeRefreshLayout refresh = (SwipeRefreshLayout) jobs.getParent();
        // The refresh listener is read by reflection from the layout's private field, so onRefresh
        // can be called directly without a swipe gesture.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // With the server stopped, the reload fails; the spinner must still stop and the list must
        // drop its old rows, leaving 0 children.
        waitFor(() -> !refresh.isRefreshing());
        assertEquals(0, jobs.getChildCount());
    }
}
