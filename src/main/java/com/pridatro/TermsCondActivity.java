/*
 * Shows the terms screen during sign-up, with a banner and interstitials from Google or Facebook
 * chosen by a stored ads-mode preference, and registers the user when they agree. Declining
 * finishes the activity and shows an interstitial. Agreeing reads the sign-up details saved
 * earlier in the shared preferences, shows an interstitial and starts RegisterUserTask with the
 * four-digit code made in onCreate. The task waits about a second, then queues a Volley POST whose
 * listener either stores login flags and the returned user id and restarts into MainActivity, or
 * toasts the server's or parse message. The ad helpers share the interstitial fields, and each
 * shows a blocking progress dialog that its ad listener later closes.
 */
package com.pridatro;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pridatro.Objects.Utils;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TermsCondActivity extends AppCompatActivity {

    public Button okayBtn, disagreeBtn;
    /**
     * Preferences file named by a resource string; it holds the sign-up details read on agreement
     * and receives the flags written after a successful registration.
     */
    private SharedPreferences appFile;
    /**
     * Made once in onCreate and reused by RegisterUserTask's response listener for each of its
     * commits.
     */
    private SharedPreferences.Editor appFileEditor;

    /**
     * Set once per onCreate, so every tap on the agree button within one activity instance sends
     * the same code.
     */
    private String code;

    public com.google.android.gms.ads.AdView googleBannerAdView;
    public AdView fbAdView;

    public LinearLayout facebookBannerAdView;

    /**
     * Replaced by a new instance on each call of either showFacebookInterstitial overload.
     */
    public InterstitialAd fbInterstitialAd;

    /**
     * Stays null unless adMode was "google" when onCreate ran.
     */
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;

    /**
     * Read once in onCreate; the comparisons are case-sensitive, so any value other than exactly
     * "google" selects Facebook.
     */
    public String adMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_and_conditions);
        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        appFileEditor = appFile.edit();

        // Falls back to the ads_mode_default resource when no mode was ever stored.
        adMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));

        googleBannerAdView = (com.google.android.gms.ads.AdView)this.findViewById(R.id.adView);
        facebookBannerAdView = (LinearLayout)this.findViewById(R.id.banner_container);

        okayBtn = (Button)findViewById(R.id.okay_button);
        disagreeBtn = (Button)findViewById(R.id.disagreeBtn);

        if(adMode.equals("google")) {
            googleBannerAdView.setVisibility(View.VISIBLE);
            facebookBannerAdView.setVisibility(View.GONE);
            com.google.android.gms.ads.AdRequest bannerAdRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            googleBannerAdView.loadAd(bannerAdRequest);
        } else {
            googleBannerAdView.setVisibility(View.GONE);
            facebookBannerAdView.setVisibility(View.VISIBLE);
            showFacebookBannerAd();
        }

        // googleInterstitialAd is only created here, so showGoogleInterstitial is called only when
        // adMode is "google".
        if(adMode.equals("google")) {
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            com.google.android.gms.ads.AdRequest adRequest = new com.google.android.gms.ads.AdRequest.Builder().build();
            googleInterstitialAd.loadAd(adRequest);
        }

        // A random four-digit number serves as the verification code
        code = String.format(Locale.US, "%04d", new SecureRandom().nextInt(10000));

        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.btnClick(disagreeBtn, TermsCondActivity.this);
                finish();
                // As with the banner, only "google" picks Google, and every other value goes to
                // Facebook.
                if(!adMode.equals("google"))
                    showFacebookInterstitial();
                else
                    showGoogleInterstitial();
            }
        });

        okayBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.btnClick(okayBtn, TermsCondActivity.this);
                // Each value is null when its key was never stored in the preferences file; the
                // nulls are passed on into the request parameters as they are.
                String firstName = appFile.getString(getResources().getString(R.string.first_name),null);
                String lastName = appFile.getString(getResources().getString(R.string.last_name), null);
                String country = appFile.getString(getResources().getString(R.string.country), null);
                String phNo = appFile.getString(getResources().getString(R.string.phone_no), null);
                String email = appFile.getString(getResources().getString(R.string.email), null);
                String password = appFile.getString(getResources().getString(R.string.password), null);
                // The interstitial starts loading or showing before the registration task, so the
                // ad and the request run side by side.
                if(!adMode.equals("google"))
                    showFacebookInterstitial();
                else
                    showGoogleInterstitial();
                // A new task is started on every tap, so repeated taps queue repeated registration
                // requests, each with the same code.
                new RegisterUserTask(TermsCondActivity.this, firstName, lastName, country, phNo, email, password, code).execute();
            }
        });
    }

    private void showFacebookBannerAd() {
        // The placement id comes from the facebook_banner resource; the 50dp-high banner is added
        // into the container that onCreate made visible.
        fbAdView = new AdView(this, getResources().getString(R.string.facebook_banner), AdSize.BANNER_HEIGHT_50);
        facebookBannerAdView.addView(fbAdView);
        fbAdView.loadAd();
        // The listener is attached after loadAd and all four callbacks are empty, so loading,
        // errors and clicks lead to no further action here.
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

    public void showFacebookInterstitial() {
        // Indeterminate dialog that stays up until the listener below closes it on load, error or
        // dismissal.
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        // A fresh ad object is made on each call, so nothing is preloaded and the user waits on
        // the dialog for the full load.
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial));

        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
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
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                dialog.dismiss();
                // Shown as soon as it loads; closing it later runs onInterstitialDismissed, which
                // calls dismiss on the already closed dialog again.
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

        // Loading starts only after the listener is set, so each outcome reaches the callbacks
        // above.
        fbInterstitialAd.loadAd();
    }

    /**
     * Shows the preloaded ad only if it is ready, else closes the dialog at once. The listener
     * installed here replaces any earlier one and closes the dialog.
     */
    public void showGoogleInterstitial() {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                // A shown interstitial can't be shown again, so a new request is started here to
                // have one ready for the next call.
                super.onAdClosed();
                com.google.android.gms.ads.AdRequest adRequest=new com.google.android.gms.ads.AdRequest.Builder().build();
                googleInterstitialAd.loadAd(adRequest);
                dialog.dismiss();

            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                // Retries with a fresh request after a failed load, and closes the dialog so the
                // screen isn't left blocked.
                com.google.android.gms.ads.AdRequest adRequest=new com.google.android.gms.ads.AdRequest.Builder().build();
                googleInterstitialAd.loadAd(adRequest);
                dialog.dismiss();

            }

            @Override
            public void onAdLoaded() {
                // Only closes the dialog; a load finishing here doesn't show the ad, it waits for
                // the next call.
                super.onAdLoaded();
                dialog.dismiss();

            }
        });

        // True only if the load begun in onCreate, or a later reload, has already finished;
        // otherwise nothing is shown on this call.
        if (googleInterstitialAd.isLoaded()) {
            googleInterstitialAd.show();
        } else {
            dialog.dismiss();
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
        }
    }

    /**
     * Same flow as the no-argument version, but navigation to intent waits until the ad is
     * dismissed or fails to load.
     */
    public void showFacebookInterstitial(final Intent intent) {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        // Loads a new ad rather than reusing one, so intent starts only after this load ends.
        fbInterstitialAd = new InterstitialAd(this, getResources().getString(R.string.facebook_interstitial));

        fbInterstitialAd.setAdListener(new InterstitialAdListener() {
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
                // Navigation follows the ad, so the next screen appears once the user closes it.
                startActivity(intent);
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.d(TAG, "Interstitial ad failed to load: " + adError.getErrorMessage());
                dialog.dismiss();
                startActivity(intent);
            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Interstitial ad is loaded and ready to be displayed
                // Show the ad
                dialog.dismiss();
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

        fbInterstitialAd.loadAd();
    }

    /**
     * Uses the ad preloaded in onCreate; intent is started only from onAdClosed or
     * onAdFailedToLoad, and unlike the no-argument version no new ad is requested after closing.
     */
    public void showGoogleInterstitial(final Intent intent) {
        final ProgressDialog dialog = ProgressDialog.show(this, "", "Loading an AD. Please wait...", true);
        googleInterstitialAd.setAdListener(new com.google.android.gms.ads.AdListener() {
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                dialog.dismiss();
                startActivity(intent);
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                dialog.dismiss();
                startActivity(intent);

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
            // When the ad isn't ready only a log line is written; both the dialog and the intent
            // then depend on the listener above firing later.
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
        }
    }

    /**
     * Inner class, so its listeners use the activity's editor, resources and startActivity. The
     * Integer progress and result types carry nothing: doInBackground returns null and the hooks
     * below only call super.
     */
    public class RegisterUserTask extends AsyncTask<Void, Integer, Integer>{

        private Context context;
        /**
         * Endpoint taken from a new Constants instance when the task is built.
         */
        private String APIs = new Constants().REGISTER_API;
        private String firstName;
        private String lastName;
        private String country;
        private String phoneNo;
        private String email;
        private String password;
        private String verificationCode;

        private Response.ErrorListener errorListener;
        private Response.Listener<String> responseListener;

        public RegisterUserTask(Context c, String first_name, String last_name, String cntry, String phone, String mail, String pass, String code){
            context = c;
            firstName = first_name;
            lastName = last_name;
            country = cntry;
            phoneNo = phone;
            email = mail;
            password = pass;
            verificationCode = code;

            // Both listeners are built once in the constructor and handed to the request in
            // doInBackground.
            errorListener = initializeErrorListener();
            responseListener = initializeResponseListener();

        }

        @Override
        protected Integer doInBackground(Void... params) {
            // Sleeps 100 ms for i from 0 to 10 inclusive, that is 11 times or about 1.1 seconds
            // before the request is queued; an interrupt is printed and the loop carries on.
            int time = 10;
            for(int i=0;i<=time;i++) {
                try {
                    Thread.sleep(100);
                } catch(InterruptedException e) {
                    e.printStackTrace();
                }
            }
            RegisterUserTask.RegisterUserRequest request = new RegisterUserTask.RegisterUserRequest(APIs, firstName, lastName, country, phoneNo, email, password, verificationCode, responseListener, errorListener);
            // The app's queue has its cache emptied, so no stored response can answer this POST.
            RequestQueue queue = Utils.getRequestQueue(context);
            queue.getCache().clear();
            // add returns at once; the outcome arrives later through responseListener or
            // errorListener, not through this task's result.
            queue.add(request);
            return null;
        }


        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        protected Response.ErrorListener initializeErrorListener(){
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Checks run in order and the first match wins; a VolleyError of any other
                    // type leaves errorMsg as set here and the toast still shows.
                    String errorMsg = "";
                    if(error instanceof TimeoutError) {
                        errorMsg = context.getResources().getString(R.string.timeout_error);
                    } else if(error instanceof AuthFailureError) {
                        errorMsg = context.getResources().getString(R.string.authentication_error);
                    } else if(error instanceof NetworkError) {
                        errorMsg = context.getResources().getString(R.string.network_error);
                    } else if(error instanceof ServerError) {
                        errorMsg = context.getResources().getString(R.string.serverbusy_error);
                    } else if(error instanceof ParseError) {
                        errorMsg = context.getResources().getString(R.string.parse_error);
                    }
                    // The toast uses the outer activity rather than the stored context.
                    Toast.makeText(TermsCondActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
                }
            };
        }

        protected Response.Listener<String> initializeResponseListener(){
            return new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        // Expects a JSON object with a boolean success; a body that isn't JSON, or
                        // lacks success, message or user_id, throws JSONException and is reported
                        // by the catch below.
                        JSONObject status = new JSONObject(response);

                        if(status.getBoolean("success")) {
                            // Each put is committed on its own; if user_id is missing, the three
                            // flags are already saved when the exception is thrown.
                            appFileEditor.putBoolean(getResources().getString(R.string.is_email_verified), false).commit();
                            appFileEditor.putBoolean(getResources().getString(R.string.is_account_set), false).commit();
                            // The user counts as signed in at once, while the email and
                            // account-setup flags start false.
                            appFileEditor.putBoolean(getResources().getString(R.string.is_authenticated), true).commit();
                            appFileEditor.putString("user_id", status.getString("user_id")).commit();

                            Intent intent = new Intent(TermsCondActivity.this, MainActivity.class);
                            // NEW_TASK with CLEAR_TASK empties the back stack, so pressing back in
                            // MainActivity doesn't return to this screen or the sign-up steps.
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            startActivity(intent);
                        } else {

                            // A failed registration stays on this screen, so the user can tap
                            // agree again and send a new request.
                            Toast.makeText(TermsCondActivity.this, status.getString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // The exception's message is shown to the user as it is.
                        Toast.makeText(TermsCondActivity.this, e.getMessage(), Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }

        /**
         * Carries the registration fields as POST parameters; the response body is passed to the
         * listener as a string.
         */
        class RegisterUserRequest extends StringRequest {

            /**
             * Filled once in the constructor; getParams returns this same map, which Volley
             * encodes as the form body of the POST.
             */
            private Map<String, String> params = new HashMap<>();


            public RegisterUserRequest(String APIs, String first_name, String last_name, String country, String phone, String email, String password, String verificationCode, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
                // Method.POST makes Volley send the getParams map as the request body instead of
                // leaving it out.
                super(Method.POST, APIs, responseListener, errorListener);

                params.put("first_name", first_name);
                params.put("last_name", last_name);
                params.put("country", country);
                params.put("phone_no", phone);
                params.put("email", email);
                params.put("password", password);
                params.put("verification_code", verificationCode);
            }

            @Override
            public Map<String, String> getParams() {
                return params;
            }
        }

    }
}
