/*
 * Shows one lender passed in by the calling screen as JSON in the intent extra "lender": its name,
 * description and image, a button that opens the lender's link outside the app, and a back icon.
 * The lender is decoded with Gson in onCreate before any view uses it, and the views and the
 * button all read that one field. The banner follows the stored ad mode as on the other screens:
 * exactly "google" shows AdMob, anything else shows the Facebook banner.
 */
package com.pridatro.loans;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pridatro.Objects.Lender;
import com.pridatro.Objects.Utils;
import com.pridatro.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.android.gms.ads.AdRequest;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

public class DetailsActivity extends AppCompatActivity {
    public Gson gson;
    /**
     * Decoded once from the intent; the download button reads its link when tapped, not when the
     * screen is created.
     */
    private Lender lender;
    private Intent preIntent;

    private ImageView articleImage;
    private TextView headView;
    private TextView bodyView;
    private Button downloadBtn;
    private ImageView backBtn;

    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;

    public String adMode;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public AdView fbAdView;
    public LinearLayout facebookBannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_details);

        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        appFileEditor = appFile.edit();
        gson = new Gson();

        // Any exception while reading the extras or parsing the JSON is caught and printed, so
        // onCreate carries on to the view setup.
        try {
            preIntent = getIntent();
            Bundle bundle = preIntent.getExtras();
            String lenderString = bundle.getString("lender");

            lender = gson.fromJson(lenderString, Lender.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        facebookBannerAdView = (LinearLayout) findViewById(R.id.banner_container);

        articleImage = (ImageView) findViewById(R.id.articleImage);
        headView = (TextView) findViewById(R.id.titleView);
        bodyView = (TextView) findViewById(R.id.excerptView);
        downloadBtn = (Button) findViewById(R.id.continueBtn);
        backBtn = (ImageView) findViewById(R.id.icon);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same as the system back key, which by default finishes this activity and returns
                // to the previous one.
                onBackPressed();
            }
        });

        downloadBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.btnClick(downloadBtn, DetailsActivity.this);

                //open the lender's link
                String url = lender.getLink();
                // ACTION_VIEW with the parsed link lets the system pick the app that handles it,
                // usually a browser for a web link.
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        headView.setText(lender.getName());
        bodyView.setText(lender.getDescription());
        // Picasso loads the image asynchronously into articleImage, shows R.drawable.sample_image
        // if the load fails, and decodes with ARGB_8888, four bytes per pixel.
        Picasso.with(this)
                .load(lender.getImage())
                .error(R.drawable.sample_image)
                .config(Bitmap.Config.ARGB_8888)
                .into(articleImage);

//Load ads depending on network
        if (adMode.equals("google")) {
            googleBannerAdView.setVisibility(View.VISIBLE);
            facebookBannerAdView.setVisibility(View.GONE);

            AdRequest adRequest = new AdRequest.Builder()
                    .build();

            googleBannerAdView.loadAd(adRequest);
        } else {
            // Any mode other than exactly "google" uses Facebook; the AdMob view is set to GONE so
            // it takes no space.
            googleBannerAdView.setVisibility(View.GONE);
            facebookBannerAdView.setVisibility(View.VISIBLE);
            showFacebookBannerAd();
        }
    }

    /**
     * Same helper as on the other screens: a 50dp banner is added to the container and loaded,
     * with empty callbacks, so a failure just leaves the container blank.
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
}
