/*
 * Runs the loan hub screen: it picks the account-setup or account-edit panel from a stored flag,
 * swaps the apply panel for the status panel when a loan id is stored, sends each button to
 * another screen, and places ads. All of this state comes from the private preferences file named
 * by R.string.app_file_name, read once in onCreate. The ad mode read there decides both the banner
 * and the interstitial: exactly "google" selects AdMob, and any other value selects Facebook. The
 * Google interstitial object exists only in "google" mode, where onCreate also starts preloading
 * it, and the calculator button calls showGoogleInterstitial only in that mode.
 */
package com.pridatro.loans;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.pridatro.Objects.Utils;
import com.pridatro.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

public class CheckStatusActivity extends AppCompatActivity {

    public View rootView;

    /**
     * Private preferences holding the ad mode, the account-set flag and the current loan id;
     * opened in onCreate before any of them is read.
     */
    public SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;

    public Button viewStatusBtn, calculateLoansBtn;
    public RelativeLayout loanStatusLayout, applyLoanLayout;

    public com.google.android.gms.ads.AdView googleBannerAdView;
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    public InterstitialAd fbInterstitialAd;
    public com.facebook.ads.AdView fbAdView;
    public LinearLayout facebookBannerAdView;
    /**
     * Read once in onCreate, so a later change to the stored value takes effect only when the
     * activity is created again.
     */
    public String adMode;

    private Button applyLoanBtn, setAccountDetailsBtn, editAccountDetailsBtn;
    private RelativeLayout accountDetailsLayout, accountDetailsLayoutTwo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_check_status);

//File instances
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        appFileEditor = appFile.edit();

        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));

        googleBannerAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        facebookBannerAdView = (LinearLayout) findViewById(R.id.banner_container);

//Load ads depending on network
        if (adMode.equals("google")) {
            // The match is exact and case-sensitive: "Google" or any other value takes the else
            // branch, which hides the AdMob view and fills the Facebook container instead.
            googleBannerAdView.setVisibility(View.VISIBLE);
            facebookBannerAdView.setVisibility(View.GONE);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            googleBannerAdView.loadAd(adRequest);
        } else {
            googleBannerAdView.setVisibility(View.GONE);
            facebookBannerAdView.setVisibility(View.VISIBLE);
            showFacebookBannerAd();
        }
//loading interstitial ad
        if (adMode.equals("google")) {
            // Created and preloaded here so an ad can already be loaded when the calculator button
            // is tapped; in any other mode the field stays null, and only the "google" path of
            // that button uses it.
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));

            googleInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        // Defaults to false when never stored, so a first run shows the setup panel.
        boolean isAccountSet = appFile.getBoolean(getResources().getString(R.string.is_account_set), false);

        accountDetailsLayout = (RelativeLayout) findViewById(R.id.accountDetailsLayout);
        accountDetailsLayoutTwo = (RelativeLayout) findViewById(R.id.accountDetailsTwoLayout);
        // Exactly one of the two account panels is made visible, and only its button gets a
        // listener; both buttons open AccountTypeActivity, so setting up and editing use the same
        // screen.
        if (isAccountSet) {
            accountDetailsLayout.setVisibility(View.GONE);
            accountDetailsLayoutTwo.setVisibility(View.VISIBLE);

            editAccountDetailsBtn = (Button) findViewById(R.id.editAccountBtn);
            editAccountDetailsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.btnClick(editAccountDetailsBtn, CheckStatusActivity.this);
                    Intent intent = new Intent(CheckStatusActivity.this, AccountTypeActivity.class);
                    startActivity(intent);
                }
            });
        } else {
            accountDetailsLayout.setVisibility(View.VISIBLE);
            accountDetailsLayoutTwo.setVisibility(View.GONE);

            setAccountDetailsBtn = (Button) findViewById(R.id.setAccountBtn);
            setAccountDetailsBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Utils.btnClick(setAccountDetailsBtn, CheckStatusActivity.this);
                    Intent intent = new Intent(CheckStatusActivity.this, AccountTypeActivity.class);
                    startActivity(intent);
                }
            });
        }

        applyLoanBtn = (Button) findViewById(R.id.applyLoanBtn);
        // Looked up here because the loan check further down hides this layout when a loan is
        // stored.
        applyLoanLayout = (RelativeLayout) findViewById(R.id.applyLoanLayout);
        applyLoanBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.btnClick(applyLoanBtn, CheckStatusActivity.this);
                Intent intent = new Intent(CheckStatusActivity.this, LoanAmountActivity.class);
                startActivity(intent);
            }
        });

        // Only presence matters: any stored loan id counts as an active loan whatever its content,
        // and the null default means none.
        String loanID = appFile.getString(getResources().getString(R.string.loan_id), null);
        boolean isLoanActive = false;
        if (loanID != null)
            isLoanActive = true;
        loanStatusLayout = (RelativeLayout) findViewById(R.id.loanStatusLayout);
        viewStatusBtn = (Button) findViewById(R.id.viewStatusBtn);

        // There is no else branch, so without a loan both layouts keep the visibility the layout
        // file gives them.
        if (isLoanActive) {
            loanStatusLayout.setVisibility(View.VISIBLE);
            applyLoanLayout.setVisibility(View.GONE);
        }

        // Opens LoanAmountActivity, the same screen the apply button opens.
        viewStatusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.btnClick(viewStatusBtn, CheckStatusActivity.this);
                Intent intent = new Intent(CheckStatusActivity.this, LoanAmountActivity.class);
                startActivity(intent);
            }
        });

        calculateLoansBtn = (Button) findViewById(R.id.calculateBtn);
        calculateLoansBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.btnClick(calculateLoansBtn, CheckStatusActivity.this);
                Intent intent = new Intent(CheckStatusActivity.this, LoanCalculatorActivity.class);
                startActivity(intent);

                // The interstitial is requested after the calculator screen has been started. As
                // with the banner, only "google" picks Google; every other mode takes Facebook.
                if (!adMode.equals("google"))
                    showFacebookInterstitial();
                else
                    showGoogleInterstitial();
            }
        });
    }

    /**
     * Builds a 50dp-high Facebook banner for the placement id in R.string.facebook_banner, adds it
     * to the container that onCreate made visible, and starts loading; every listener callback is
     * empty, so a failed load leaves the container blank without any message.
     */
    private void showFacebookBannerAd() {
        fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
        facebookBannerAdView.addView(fbAdView);

        fbAdView.loadAd();

        fbAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {

            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        });
    }

    /**
     * Each call makes a new interstitial, replacing the field, and covers the wait with a modal,
     * indeterminate progress dialog. The load is asynchronous: onAdLoaded closes the dialog and
     * shows the ad, onError closes it so the screen is not left blocked, and closing the ad
     * dismisses it again.
     */
    public void showFacebookInterstitial() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);

        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial));
        // Set listeners for the Interstitial Ad
        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
            String TAG = "mautam";

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial displayed callback
                Log.d(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.d(TAG, "Interstitial ad dismissed.");

                // The dialog was already dismissed in onAdLoaded before the ad was shown.
                dialog.dismiss();
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                // Needed because no ad will load after an error, so nothing else would close the
                // dialog.
                dialog.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                dialog.dismiss();
                // Show the ad
                fbInterstitialAd.show();
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
                Log.d(TAG, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
                Log.d(TAG, "Interstitial ad impression logged!");
            }
        });

        // Starts the request; its outcome arrives only through the listener attached above, which
        // is why the listener is set first.
        fbInterstitialAd.loadAd();
    }

    /**
     * The listener is set before the check so that any later close or failed load dismisses this
     * call's dialog. The ad is shown only if it is already loaded. Otherwise nothing is shown and
     * the dialog is closed at once. onAdLoaded only dismisses the dialog and does not show the ad.
     */
    public void showGoogleInterstitial() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);

        //define adlistener
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();

                // Requests the next ad so a later tap on the calculator button can find isLoaded()
                // true; the dialog closes only here because it stayed up while the ad was on
                // screen.
                dialog.dismiss();
                // Load the next interstitial.
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                // A failed load also closes the dialog and requests again at once, so another ad
                // is already on its way for the next tap.
                dialog.dismiss();
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Only closes the dialog; an ad that finishes loading after the check below is
                // kept for the next call rather than shown now.
                dialog.dismiss();
            }
        });

        // Example: on a tap right after onCreate the preload may still be running, so isLoaded()
        // is false, the dialog closes at once and no ad appears.
        if (googleInterstitialAd.isLoaded()) {
            googleInterstitialAd.show();
        } else {
            dialog.dismiss();
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
        }
    }
}
