/*
 * Collects the loan amount, checks it against a minimum and maximum chosen by the stored country,
 * and on success saves the amount, currency and a fixed reason to preferences before opening
 * LoanDurationActivity. The country name is normalized once in onCreate, and that same key feeds
 * all three lookups: currency label, minimum and maximum. A country outside the list gets the
 * Philippine values, Peso with a range of 250 to 5000. The banner follows the stored ad mode as on
 * the other screens.
 */
package com.pridatro.loans;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatro.Objects.Utils;
import com.pridatro.R;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;

public class LoanAmountActivity extends AppCompatActivity {
    public EditText amountEdit;
    public Button continueBtn;
    public TextView amountView;

    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;

    /**
     * Holds the amount from the latest tap; both the range check and the saved value read it.
     */
    public int amountInt = 0;
    public String country, selectedCurrency;
    private String[] amountList;

    public String adMode;
    public com.google.android.gms.ads.AdView googleBannerAdView;
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    public InterstitialAd fbInterstitialAd;
    public AdView fbAdView;
    public LinearLayout facebookBannerAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_amount);

        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        appFileEditor = appFile.edit();

        country = appFile.getString(getResources().getString(R.string.country), "");
        // Lowercased, with spaces as underscores, so the stored name ("South Africa") matches the
        // keys in the three lookups. With no stored country, the empty string reaches every
        // default branch.
        country = country.toLowerCase().replace(' ', '_');

        amountEdit = (EditText) findViewById(R.id.amountEdit);
        amountView = (TextView) findViewById(R.id.amountView);
        continueBtn = (Button) findViewById(R.id.continueBtn);

        // Shows the currency for the normalized country; for example, "kenya" gives "Set Amount in
        // (KES)".
        amountView.setText("Set Amount in (" + getCountryCurrency(country) + ")");

        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));
        googleBannerAdView = (com.google.android.gms.ads.AdView) findViewById(R.id.adView);
        facebookBannerAdView = (LinearLayout) findViewById(R.id.banner_container);

//Load ads depending on network
        if (adMode.equals("google")) {
            // Exact, case-sensitive match; any other mode hides this view and uses the Facebook
            // banner.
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

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.btnClick(continueBtn, LoanAmountActivity.this);

                try {
                    // parseInt accepts a leading minus, so "-500" parses and then fails the
                    // minimum check; a value beyond int range such as "9999999999" throws and
                    // becomes 0.
                    amountInt = Integer.parseInt(amountEdit.getText().toString());
                } catch (NumberFormatException e) {
                    // empty or non-numeric input falls below every minimum
                    amountInt = 0;
                }
                // Both bounds are inclusive. Example for kenya (1000 to 5000): 1000 and 5000 pass,
                // while 999 fails and shows "Error, Min amount is: 1000, Max amount is: 5000"; the
                // same message appears whether the amount is too low or too high.
                if (amountInt >= getMinAmountForCountry(country) && amountInt <= getMaxAmountForCountry(country)) {
                    // Each put is committed synchronously before the next; the amount is stored as
                    // a decimal string, so 3000 becomes "3000", and the reason is always
                    // "no_reason".
                    appFileEditor.putString(getResources().getString(R.string.loan_amount), amountInt + "").commit();
                    appFileEditor.putString(getResources().getString(R.string.loan_currency), getCountryCurrency(country)).commit();
                    appFileEditor.putString(getResources().getString(R.string.loan_reason), "no_reason").commit();
                    Intent intent = new Intent(LoanAmountActivity.this, LoanDurationActivity.class);
                    startActivity(intent);
                } else
                    Toast.makeText(LoanAmountActivity.this, "Error, Min amount is: " + getMinAmountForCountry(country) + ", Max amount is: " + getMaxAmountForCountry(country), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * A plain if-chain on the normalized key; some results are three-letter codes and others are
     * symbols such as "₦" or "₹". The default returns "Peso", so an unknown country is labelled
     * like the Philippines.
     */
    private String getCountryCurrency(String country) {
        if (country.equals("tanzania"))
            return "TZS";
        else if (country.equals("philippines"))
            return "Peso";
        else if (country.equals("kenya"))
            return "KES";
        else if (country.equals("uganda"))
            return "USH";
        else if (country.equals("rwanda"))
            return "R₣";
        else if (country.equals("nigeria"))
            return "₦";
        else if (country.equals("south_africa"))
            return "ZAR";
        else if (country.equals("india"))
            return "₹";
        else if (country.equals("zambia"))
            return "ZK";
        else
            return "Peso";
    }

    /**
     * Inclusive upper bound in the currency above; for every key, including the default, it
     * exceeds the matching minimum, for example 100 to 1000 for south_africa.
     */
    private int getMaxAmountForCountry(String country) {
        if (country.equals("tanzania"))
            return 100000;
        else if (country.equals("philippines"))
            return 5000;
        else if (country.equals("kenya"))
            return 5000;
        else if (country.equals("uganda"))
            return 100000;
        else if (country.equals("rwanda"))
            return 50000;
        else if (country.equals("nigeria"))
            return 15000;
        else if (country.equals("south_africa"))
            return 1000;
        else if (country.equals("india"))
            return 50000;
        else if (country.equals("zambia"))
            return 10000;
        else
            return 5000;
    }

    /**
     * Inclusive lower bound; zambia has the smallest at 50, and tanzania and uganda the largest at
     * 10000.
     */
    private int getMinAmountForCountry(String country) {
        if (country.equals("tanzania"))
            return 10000;
        else if (country.equals("philippines"))
            return 250;
        else if (country.equals("kenya"))
            return 1000;
        else if (country.equals("uganda"))
            return 10000;
        else if (country.equals("rwanda"))
            return 5000;
        else if (country.equals("nigeria"))
            return 1500;
        else if (country.equals("south_africa"))
            return 100;
        else if (country.equals("india"))
            return 300;
        else if (country.equals("zambia"))
            return 50;
        else
            return 250;
    }

    /**
     * Builds a 50dp Facebook banner, adds it to the container shown in onCreate and loads it; the
     * callbacks are empty, so a failed load leaves the container blank.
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
