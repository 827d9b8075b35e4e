/*
 * Lets the user pick a country before going on to sign-in or sign-up, and shows banner and
 * interstitial ads from either Google or Facebook. onCreate reads the stored country list and the
 * ad mode from one preferences file, picks which button group to show from the "source" extra, and
 * wires up the buttons. Tapping the country row adds a CountriesFragment. The public
 * dismissFragment then copies selectedCountry into the label and into selected_country, which the
 * buttons use as the "country chosen" flag. Each button saves the name and code through
 * setCountryInfo before starting the next activity, and the phone and email buttons also trigger
 * an interstitial.
 */
package com.pridatro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatro.Fragments.CountriesFragment;
import com.pridatro.Objects.Country;
import com.pridatro.Objects.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class SelectCountryActivity extends AppCompatActivity {
    /**
     * One private preferences file, named by a string resource. The single editor below is reused
     * for every write, and each write is committed synchronously.
     */
    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;
    public Gson gson;
    public Intent sourceIntent;
    private String source;
    /**
     * Empty means no country has been chosen yet. Every button refuses to move on until
     * dismissFragment has filled it.
     */
    public String selected_country = "";

    /**
     * Filled once in onCreate and not read anywhere else in this class.
     */
    public List<Country> countries;

    private Button phoneBtn, emailBtn, continueBtn;
    private ImageView backBtn;
    public TextView selectedCountryView;

    private RelativeLayout selectCountryBtn, signInButtonsLayout, signUpButtonsLayout;

    //Fragment
    public CountriesFragment countriesFragment;
    private FragmentManager fm;

    /**
     * Never assigned in this class, yet dismissFragment and setCountryInfo both dereference it, so
     * it must be set before either runs.
     */
    public Country selectedCountry;

    public com.google.android.gms.ads.AdView googleBannerAdView;
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;

    public InterstitialAd fbInterstitialAd;
    public AdView fbAdView;
    public LinearLayout facebookBannerAdView;
    /**
     * Exactly "google" selects Google ads; any other stored or default value selects Facebook ads.
     */
    public String adMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_country);

        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        appFileEditor = appFile.edit();

        countries = new ArrayList<>();
        gson = new Gson();
        // Serialising an empty list gives the fallback JSON, so a missing preference key parses to
        // an empty list rather than null. This replaces the list created just above.
        String emptyCountries = gson.toJson(new ArrayList<Country>());
        countries = gson.fromJson(appFile.getString(getResources().getString(R.string.countries), emptyCountries), new TypeToken<ArrayList<Country>>(){}.getType());

        selectCountryBtn = (RelativeLayout) findViewById(R.id.countrySelectLayout);
        signInButtonsLayout = (RelativeLayout) findViewById(R.id.signInButtonLayout);
        signUpButtonsLayout = (RelativeLayout) findViewById(R.id.signUpButtonLayout);
        phoneBtn = (Button) findViewById(R.id.phoneBtn);
        emailBtn = (Button) findViewById(R.id.emailBtn);
        backBtn = (ImageView) findViewById(R.id.icon);
        continueBtn = (Button) findViewById(R.id.continueBtn);
        selectedCountryView  = (TextView) findViewById(R.id.countryView);

        fm  = getSupportFragmentManager();

        sourceIntent = getIntent();
        // With no extras, getExtras() returns null and the resulting exception is caught, so
        // source stays null.
        try {
            source = sourceIntent.getExtras().getString("source");
        }catch (Exception e){
            e.printStackTrace();
        }

        // Only the exact value "login" shows the sign-in layout; null or any other value shows the
        // sign-up layout.
        if ("login".equals(source)){
            signInButtonsLayout.setVisibility(View.VISIBLE);
            signUpButtonsLayout.setVisibility(View.INVISIBLE);
        }else {
            signInButtonsLayout.setVisibility(View.INVISIBLE);
            signUpButtonsLayout.setVisibility(View.VISIBLE);
        }
        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        facebookBannerAdView = (LinearLayout) findViewById(R.id.banner_container);

        if(adMode.equals("google")){
            googleBannerAdView.setVisibility(View.VISIBLE);
            facebookBannerAdView.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            googleBannerAdView.loadAd(adRequest);
        }else{
            googleBannerAdView.setVisibility(View.GONE);
            facebookBannerAdView.setVisibility(View.VISIBLE);
            showFacebookBannerAd();
        }

        // The Google interstitial exists only in Google mode, which matches the click handlers:
        // they call showGoogleInterstitial only when adMode is "google".
        if (adMode.equals("google")){
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            googleInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        selectCountryBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fragment is added with no container view. Its tag includes the current time,
                // so each tap adds a separate instance, and countriesFragment always points to the
                // latest one, which is the one dismissFragment closes.
                FragmentTransaction transaction  = fm.beginTransaction();
                countriesFragment = new CountriesFragment();
                transaction.add(countriesFragment, "ua_"+System.currentTimeMillis());
                // Allows the commit even after the activity state has been saved; the transaction
                // may then be lost if the state is restored.
                transaction.commitAllowingStateLoss();
            }
        });

        phoneBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.btnClick(phoneBtn, SelectCountryActivity.this);

                // An empty name starts nothing and only shows a toast.
                if (selected_country.length() != 0){
                    setCountryInfo();

                    Intent phoneLoginActivity = new Intent(SelectCountryActivity.this, PhoneLoginActivity.class);
                    startActivity(phoneLoginActivity);
                }else {
                    Toast.makeText(SelectCountryActivity.this, "Please select your country", Toast.LENGTH_SHORT).show();
                }

                // This sits outside the country check, so an interstitial is requested on every
                // tap, whether or not a country was chosen.
                if (!adMode.equals("google")){
                    showFacebookInterstitial();
                }else {
                    showGoogleInterstitial();
                }
            }
        });

        emailBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.btnClick(emailBtn, SelectCountryActivity.this);

                if (selected_country.length() != 0) {
                    setCountryInfo();

                    Intent emailLoginActivity = new Intent(SelectCountryActivity.this, EmailAddressActivity.class);
                    startActivity(emailLoginActivity);
                } else {
                    Toast.makeText(SelectCountryActivity.this, "Please select your country", Toast.LENGTH_SHORT).show();
                }


                if (!adMode.equals("google")){
                    showFacebookInterstitial();
                }else {
                    showGoogleInterstitial();
                }
            }
        });

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.btnClick(continueBtn, SelectCountryActivity.this);

                // Unlike the phone and email buttons, continue triggers no interstitial.
                if (selected_country.length() != 0){
                    setCountryInfo();

                    Intent intent = new Intent(SelectCountryActivity.this, OfficialNamesActivity.class);
                    startActivity(intent);
                }else {
                    Toast.makeText(SelectCountryActivity.this, "Please select your country", Toast.LENGTH_SHORT).show();
                }
            }
        });

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Applies the slide animations to the transition into this activity.
        overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
    }

    /**
     * Stores the name and the code under two separate keys, each with a blocking commit.
     * selected_country already holds the name from dismissFragment, and setting it again keeps the
     * field and the stored value the same.
     */
    private void setCountryInfo(){
        appFileEditor.putString(getResources().getString(R.string.country), selectedCountry.getName()).commit();
        selected_country = selectedCountry.getName();
        appFileEditor.putString(getResources().getString(R.string.country_code), selectedCountry.getCode()).commit();
    }

    //Facebook Banner Ads
    private void showFacebookBannerAd(){
        // The banner is built in code with a fixed 50dp-height size and placed into the container
        // from the layout. The listener is attached after loadAd is called, and every callback is
        // empty.
        fbAdView = new AdView(SelectCountryActivity.this, getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
        // Add the ad view to your activity layout
        facebookBannerAdView.addView(fbAdView);

        // Request an ad
        fbAdView.loadAd();

        fbAdView.setAdListener(new AdListener() {
            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ad loaded callback
            }

            @Override
            public void onAdClicked(Ad ad) {
                // Ad clicked callback
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                // Ad impression logged callback
            }
        });
    }

    /**
     * Call this only after selectedCountry has been set and the fragment added; otherwise either
     * dereference fails. Both the label and the flag take the country's name.
     */
    public void dismissFragment(){
        selectedCountryView.setText(selectedCountry.getName());
        selected_country = selectedCountry.getName();
        countriesFragment.dismiss();
    }

    //Facebook Interstitial Ads
    public void showFacebookInterstitial(){
        // This four-argument show() makes a dialog the user cannot cancel. It closes only from the
        // dismissed, error or loaded callbacks below.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        // A new ad object is built and loaded on every call, so each tap waits for a fresh network
        // load behind the dialog.
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial));
        InterstitialAdListener interstitialAdListener = new InterstitialAdListener() {
            private String TAG = "mautam";

            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.d(TAG, "Interstitial ad displayed.");

            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.d(TAG, "Interstitial ad dismissed.");
                // Also closes here, in case the dialog is still open when the ad is dismissed.
                dialog.dismiss();

            }

            @Override
            public void onError(Ad ad, AdError adError) {
                // Ad error callback
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                dialog.dismiss();
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                dialog.dismiss();
                // The dialog is closed first, then the ad is shown as soon as it arrives, so the
                // user sees the ad rather than the spinner.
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
        };
        fbInterstitialAd.setAdListener(interstitialAdListener);

        fbInterstitialAd.loadAd();
    }

    //Google Interstitial Ads
    public void showGoogleInterstitial(){
        // Same non-cancellable dialog as the Facebook path, but it only stays open while an
        // already loaded ad is on screen.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);

        // This replaces any listener set by an earlier call. If nothing is loaded yet, the dialog
        // is closed at once.
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                // Loading does not show the ad here; a loaded ad is shown only on the next call,
                // when isLoaded() is true.
                dialog.dismiss();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);

                dialog.dismiss();
                // Starts another load at once after a failure, so a later tap may find an ad
                // ready.
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();

                dialog.dismiss();
                // Preloads the next ad when this one closes, since a Google interstitial is shown
                // once per load. This keeps the next tap's isLoaded() check likely to pass.
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }
        });

        // When nothing is loaded yet, the tap shows no ad. The first load started in onCreate, or
        // a reload from the callbacks above, serves a later tap instead.
        if (googleInterstitialAd.isLoaded()){
            googleInterstitialAd.show();
        }else{
            dialog.dismiss();
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
        }
    }
}
