/*
 * Lets the user set a password during registration, under a banner ad from the network stored in
 * preferences. The ad mode read in onCreate decides which of two banner slots is visible and
 * loaded: "google" loads the AdMob banner, and any other value hides it and builds a Facebook
 * banner in the container instead. The complete button accepts the password only when it is
 * non-empty and equal to the confirmation. It then saves the password to the shared preferences
 * file and opens TermsCondActivity.
 */
package com.pridatro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pridatro.Objects.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;

public class CreateSecurityActivity extends AppCompatActivity {
    EditText passwordEdit,confirmPasswordEdit;
    Button completeBtn;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public AdView fbAdView;
    public LinearLayout facebookBannerAdView;
    public String adMode;
    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_security);

        this.appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        this.appFileEditor = this.appFile.edit();


        this.completeBtn = (Button) findViewById(R.id.continueBtn);
        this.passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        this.confirmPasswordEdit = (EditText) findViewById(R.id.confirmPasswordEdit);

        this.adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));

        //google ads
        this.googleBannerAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);

        //facebook ads
        this.facebookBannerAdView = (LinearLayout) findViewById(R.id.banner_container);

        // Any mode other than "google", including an unexpected value saved from the server, falls
        // through to the Facebook banner.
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

        completeBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Utils.btnClick(completeBtn,CreateSecurityActivity.this);
                // For example, "abc" confirmed as "abc" passes. An empty password, or "abc"
                // confirmed as "abd", shows the toast and saves nothing.
                if(passwordEdit.getText().toString().length() == 0 || !passwordEdit.getText().toString().equals(confirmPasswordEdit.getText().toString())){
                    Toast.makeText(CreateSecurityActivity.this,"Please enter a valid password",Toast.LENGTH_SHORT).show();
                }else{
                    // commit writes synchronously before the next screen opens, so that screen can
                    // already read the stored value.
                    appFileEditor.putString(getResources().getString(R.string.password),passwordEdit.getText().toString()).commit();
                    Intent intent = new Intent(CreateSecurityActivity.this, TermsCondActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    private void showFacebookBannerAd(){
        // Created in code at the 50dp banner height and placed inside the container taken from the
        // layout.
        this.fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);

        // Add the ad view to your activity layout
        this.facebookBannerAdView.addView(fbAdView);

        // Request an ad
        fbAdView.loadAd();

        // Every callback is empty, so a failed load is not reported and the container simply stays
        // blank.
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
}
