/*
 * Builds the signed-in home screen in onCreate. It reads the ad mode from the app file and loads
 * either the Google banner and interstitial or a Facebook banner. It puts JobsFragment in its
 * container and fetches the lenders list through the shared Volley queue into a RecyclerView.
 * getInterstitialAD takes an intent and a press count, and either opens the screen at once or
 * first shows a full-screen ad, whose close or failure then opens it. adMode is set once here and
 * decides both paths. googleInterstitialAd exists only in Google mode, which is why
 * getInterstitialAD checks the mode before touching it.
 */
package com.pridatro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pridatro.Adapters.LoansRecyclerViewAdapter;
import com.pridatro.Fragments.JobsFragment;
import com.pridatro.Objects.Lender;
import com.pridatro.Objects.Utils;
import com.pridatro.loans.CheckStatusActivity;

import java.util.List;

/**
 * The signed-in home: the lenders from LENDERS_API, the jobs in JobsFragment, the way to the
 * loans section, and the banner and interstitial of the stored ad mode.
 */
public class MainActivity extends AppCompatActivity {
    private SharedPreferences appFile;
    private RecyclerView lendersRecyclerView;
    private Button checkStatusBtn;

    public List<Lender> lenderList;
    public LoansRecyclerViewAdapter loansRecyclerViewAdapter;

    public com.google.android.gms.ads.AdView googleBannerAdView;
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    public InterstitialAd fbInterstitialAd;
    public AdView fbAdView;
    public LinearLayout facebookBannerAdView;
    public String adMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        // When no mode has been stored, the ads_mode_default string resource decides.
        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));

        googleBannerAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        facebookBannerAdView = (LinearLayout) findViewById(R.id.banner_container);
        // The comparison is exact and case-sensitive, so any other stored value, "Google"
        // included, takes the Facebook branch.
        if (adMode.equals("google")) {
            // Only one banner network is visible; the unused container is hidden so it takes no
            // space.
            facebookBannerAdView.setVisibility(View.GONE);
            googleBannerAdView.loadAd(new AdRequest.Builder().build());

            // The Google interstitial is created and loaded ahead of time so it can be ready by
            // the time getInterstitialAD needs it; in Facebook mode this field stays null.
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            googleInterstitialAd.loadAd(new AdRequest.Builder().build());
        } else {
            googleBannerAdView.setVisibility(View.GONE);
            // The Facebook banner is built in code, added to banner_container and then loaded.
            fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
            facebookBannerAdView.addView(fbAdView);
            fbAdView.loadAd();
        }

        lendersRecyclerView = (RecyclerView) findViewById(R.id.lendersRecyclerView);
        lendersRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // replace swaps out any fragment already in jobsContainer, such as one the fragment
        // manager restored after recreation, so only the new JobsFragment is left there.
        getSupportFragmentManager().beginTransaction().replace(R.id.jobsContainer, new JobsFragment()).commit();

        checkStatusBtn = (Button) findViewById(R.id.checkStatusBtn);
        checkStatusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fade is only feedback; the next screen opens at once without waiting for it.
                Utils.btnClick(checkStatusBtn, MainActivity.this);
                startActivity(new Intent(MainActivity.this, CheckStatusActivity.class));
            }
        });

        // The lenders list arrives asynchronously; until then, and after any failure, the
        // RecyclerView has no adapter and shows nothing.
        StringRequest lendersRequest = new StringRequest(Request.Method.GET, new Constants().LENDERS_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    // Gson maps the JSON array to Lender objects by field name; a malformed body
                    // throws JsonSyntaxException, caught below.
                    lenderList = new Gson().fromJson(response, new TypeToken<List<Lender>>(){}.getType());
                    // The adapter is built only after a good reply, so lenderList and
                    // loansRecyclerViewAdapter are null until then.
                    loansRecyclerViewAdapter = new LoansRecyclerViewAdapter(MainActivity.this, lenderList);
                    lendersRecyclerView.setAdapter(loansRecyclerViewAdapter);
                } catch (JsonSyntaxException e) {
                    Toast.makeText(MainActivity.this, getResources().getString(R.string.parse_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(MainActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        // The app-wide queue is shared with the sign-in and loan requests, so no new worker
        // threads start here.
        Utils.getRequestQueue(this).add(lendersRequest);
    }

    /**
     * Opens the screen of a lender or job card. Every other press, from the first on, goes
     * through the interstitial of the ad mode and opens the screen once it is over; the others,
     * and any press while no Google interstitial is loaded, open it at once.
     */
    public void getInterstitialAD(Intent intent, int clickCount) {
        // Odd counts skip the ad; for example, counts 1 and 3 open the screen directly, while 2
        // and 4 try to show an ad first.
        if (clickCount % 2 != 0) {
            startActivity(intent);
        } else if (!adMode.equals("google")) {
            // In Facebook mode, an interstitial is loaded on demand for each such press.
            showFacebookInterstitial(intent);
        } else if (googleInterstitialAd.isLoaded()) {
            // If the preloaded Google ad is not ready, the press is not held up and the screen
            // opens directly.
            showGoogleInterstitial(intent);
        } else {
            startActivity(intent);
        }
    }

    /**
     * Creates a new Facebook interstitial on each call and loads it while a progress dialog covers
     * the screen. When it loads, the dialog closes and the ad is shown, and the screen opens only
     * once the user dismisses the ad. A load error also closes the dialog and opens the screen, so
     * a failed ad still leads to the intent.
     */
    private void showFacebookInterstitial(final Intent intent) {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial));
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                dialog.dismiss();
                startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                dialog.dismiss();
                startActivity(intent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                dialog.dismiss();
                fbInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
            }

            @Override
            public void onLoggingImpression(Ad ad) {
            }
        });
        fbInterstitialAd.loadAd();
    }

    /**
     * Replaces the listener on the shared Google interstitial with one bound to this intent, then
     * shows the ad. On close, it opens the screen and requests the next ad, so that a later even
     * press can find one loaded.
     */
    private void showGoogleInterstitial(final Intent intent) {
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                startActivity(intent);
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });
        googleInterstitialAd.show();
    }
}
