/*
 * Collects an email address for either login or registration, chosen by the "source" intent extra.
 * In login mode, the default, an address of acceptable length is handed to PasswordLoginActivity.
 * In register mode it is saved to shared preferences, the user moves on to CreateSecurityActivity,
 * and an interstitial is shown. The stored ad mode picks both the banner loaded in onCreate and
 * the interstitial network, and the Google interstitial is preloaded in onCreate so the register
 * path can show it later. The sign-up row starts registration at SelectCountryActivity.
 */
package com.pridatro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatro.Objects.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdRequest;

public class EmailAddressActivity extends AppCompatActivity {

    private ImageView backBtn;
    private Button continueBtn;
    private RelativeLayout signUpBtn;
    private EditText emailEdit;
    private TextView toolbarTitleView;
    private Intent sourceIntent;
    /**
     * Stays "login" when the intent carries no extras, because the read in onCreate then fails and
     * is caught.
     */
    private String source = "login";
    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public AdView fbAdView;
    public LinearLayout facebookBannerAdView;
    public String adMode;
    /**
     * Created only when adMode is "google", matching the only branch that calls
     * showGoogleInterstitial.
     */
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    public InterstitialAd fbInterstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email_login);

        //initializing shared preferences
        this.appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        this.appFileEditor = this.appFile.edit();

        //get intent
        this.sourceIntent = getIntent();
        try {
            // getExtras returns null when the intent has no extras. The resulting exception is
            // caught and the default is kept.
            this.source = this.sourceIntent.getExtras().getString("source");
        }catch (Exception e){
            e.printStackTrace();
        }
        this.emailEdit = (EditText) findViewById(R.id.emailEdit);
        this.backBtn = (ImageView) findViewById(R.id.icon);
        this.continueBtn = (Button) findViewById(R.id.continueBtn);
        this.signUpBtn = (RelativeLayout) findViewById(R.id.signupBtn);
        this.toolbarTitleView = (TextView) findViewById(R.id.welcome_note);
        try {
            // Register mode relabels the button for the registration step and hides the sign-up
            // row, since the user is already signing up.
            if (this.source.equals("register")) {
                this.continueBtn.setText(getResources().getString(R.string.complete_stage_two));
                this.signUpBtn.setVisibility(View.INVISIBLE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        this.adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));

        //google ads
        this.googleBannerAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);

        //facebook ads
        this.facebookBannerAdView = (LinearLayout) findViewById(R.id.banner_container);

        // Any mode other than "google" shows the Facebook banner in its place.
        if (adMode.equals("google")) {
            this.googleBannerAdView.setVisibility(View.VISIBLE);
            this.facebookBannerAdView.setVisibility(View.GONE);
            AdRequest adRequest = new AdRequest.Builder().build();
            this.googleBannerAdView.loadAd(adRequest);
        } else {
            this.googleBannerAdView.setVisibility(View.GONE);
            this.facebookBannerAdView.setVisibility(View.VISIBLE);
            showFacebookBannerAd();
        }

        // Preloaded here because showGoogleInterstitial shows the ad only if it has already
        // finished loading.
        if(adMode.equals("google")) {
            //admob interstitial ad
            this.googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            this.googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            this.googleInterstitialAd.loadAd(new AdRequest.Builder().build());
        }

        this.continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.btnClick(continueBtn,EmailAddressActivity.this);
                if(emailEdit.getText().toString().length()<5){
                    Toast.makeText(EmailAddressActivity.this,"Please enter a valid email",Toast.LENGTH_SHORT).show();
                }else{
                    if(source.equals("register")){
                        // Saved synchronously so later registration screens can read the email
                        // from preferences.
                        appFileEditor.putString(getResources().getString(R.string.email),emailEdit.getText().toString()).commit();
                        Intent intent = new Intent(EmailAddressActivity.this, CreateSecurityActivity.class);
                        startActivity(intent);
                        // The next screen is started first, then the ad is requested on this
                        // activity. Only the register path shows an interstitial.
                        if(!adMode.equals("google")){
                            showFacebookInterstitial();
                        }else {
                            showGoogleInterstitial();
                        }
                    }else{
                        String email = emailEdit.getText().toString();
                        Intent intent = new Intent(EmailAddressActivity.this, PasswordLoginActivity.class);
                        // Login does not store the email; it travels to the password screen as the
                        // "email" extra.
                        intent.putExtra("email",email);
                        startActivity(intent);
                    }
                }
            }
        });

        this.backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        this.signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(EmailAddressActivity.this, SelectCountryActivity.class);
                // Marks the new flow as a registration for the country screen.
                intent.putExtra("source", "register");
                startActivity(intent);
            }
        });


    }

    private void showFacebookBannerAd(){
        // Created in code at the 50dp banner height and placed in the layout's container. Its
        // listener callbacks are all empty, so a failed load leaves the container blank.
        this.fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);

        // Add the ad view to your activity layout
        this.facebookBannerAdView.addView(fbAdView);

        // Request an ad
        fbAdView.loadAd();

        this.fbAdView.setAdListener(new AdListener() {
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
     * Builds a new Facebook interstitial on each call and shows it as soon as it loads. The
     * progress dialog stays up until a load, an error or a dismissal.
     */
    public void showFacebookInterstitial(){

        final ProgressDialog dialog = ProgressDialog.show(EmailAddressActivity.this, "", "Loading an AD. Please wait...", true);
        this.fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial));
        this.fbInterstitialAd.setAdListener(new InterstitialAdListener(){

            String TAG = "mautam";
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                // Interstitial ad displayed callback
                Log.d(TAG, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                // Interstitial dismissed callback
                Log.d(TAG, "Interstitial ad dismissed.");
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
                // Closed before show so the dialog is gone when the ad appears.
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

        this.fbInterstitialAd.loadAd();
    }

    /**
     * Shows the interstitial preloaded in onCreate if it is ready, otherwise closes the dialog at
     * once. No new ad is requested after a close or a failure, so one visit to this screen can
     * show at most that single preloaded ad.
     */
    public void showGoogleInterstitial(){
        final ProgressDialog dialog = ProgressDialog.show(EmailAddressActivity.this, "", "Loading an AD. Please wait...", true);
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                dialog.dismiss();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                dialog.dismiss();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                dialog.dismiss();
            }
        });
        if (googleInterstitialAd.isLoaded()) {
            googleInterstitialAd.show();
        } else {
            // Nothing waits for the load: if the preload has not finished, the user simply sees no
            // ad.
            dialog.dismiss();
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
        }
    }


}
