/*
 * Shows the language screen, decides which ad network later screens use, and moves the user on.
 * onCreate reads the stored ad mode once. When that mode is "google" it preloads an AdMob
 * interstitial, and it always starts AdNetworkShiftTask, which posts the app's package name to the
 * ad-request API and saves the returned network name under the same preference key. Because
 * adsMode is read only in onCreate, a newly saved value takes effect on later screens or the next
 * launch, not here. The continue button picks MainActivity or PitchingActivity from the stored
 * login flag, then shows an interstitial from the network adsMode names.
 */
package com.pridatro;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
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
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.onesignal.OneSignal;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ChooseLanguageActivity extends Activity {

    private RelativeLayout languageSubLayoutBtn;
    private Button continueBtn;
    /**
     * Created and preloaded in onCreate only when adsMode is "google", otherwise left null. This
     * matches the click handler, which calls showGoogleInterstitial only on that branch.
     */
    public com.google.android.gms.ads.InterstitialAd googleInterstitialAd;
    /**
     * Replaced by a new ad object on every call to showFacebookInterstitial.
     */
    public InterstitialAd fbInterstitialAd;
    private SharedPreferences appFile;
    /**
     * Read once in onCreate. Any value other than "google" sends the interstitial to the Facebook
     * path.
     */
    private String adsMode;
    /**
     * Shared with AdNetworkShiftTask's response listener, which writes the server-chosen network
     * through it.
     */
    private SharedPreferences.Editor appFileEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_default_language);

        // Notifications that arrive while the app is open appear as system notifications, and the
        // device is unsubscribed when the user turns notifications off.
        OneSignal.startInit(this)
                .inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                .unsubscribeWhenNotificationsAreDisabled(true)
                .init();

        //initialize google admob
        MobileAds.initialize(this, getResources().getString(R.string.admob_app_id));

        //check whether running in the facebook audience network ads process
        AudienceNetworkAds.isInAdsProcess(this);
        this.appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        this.appFileEditor = this.appFile.edit();
        // The default comes from a string resource, so on first launch, before any server answer
        // has been saved, the mode is whatever that resource holds.
        this.adsMode = appFile.getString(getResources().getString(R.string.ads_mode), getResources().getString(R.string.ads_mode_default));

        if (adsMode.equals("google")) {
            googleInterstitialAd = new com.google.android.gms.ads.InterstitialAd(this);
            googleInterstitialAd.setAdUnitId(getString(R.string.admob_interstitial));
            // Loading now, long before the user taps continue, gives the ad time to be ready.
            // showGoogleInterstitial does not wait for a load and skips the ad if none is ready.
            googleInterstitialAd.loadAd(new AdRequest.Builder().build());
        }


        // Runs on each creation of this screen. Its result only updates preferences and does not
        // change adsMode for this instance.
        new ChooseLanguageActivity.AdNetworkShiftTask(ChooseLanguageActivity.this).execute();


        this.languageSubLayoutBtn = (RelativeLayout) findViewById(R.id.languageBtn);
        this.continueBtn = (Button) findViewById(R.id.continueBtn);

        this.languageSubLayoutBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row offers no other language, so a tap only shows a notice.
                Toast.makeText(ChooseLanguageActivity.this,getResources().getString(R.string.no_language),Toast.LENGTH_SHORT).show();
            }
        });

        this.continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.btnClick(continueBtn,ChooseLanguageActivity.this);
                Intent intent;
                // A missing key reads as false, so a fresh install goes to PitchingActivity.
                boolean isLoggedIn = appFile.getBoolean(getResources().getString(R.string.is_authenticated), false);
                if(isLoggedIn){
                    intent = new Intent(ChooseLanguageActivity.this,MainActivity.class);
                }else{
                    intent = new Intent(ChooseLanguageActivity.this,PitchingActivity.class);
                }
                // The next screen is started before the ad call, so the ad never holds up
                // navigation. The progress dialog still belongs to this activity.
                startActivity(intent);
                if(!adsMode.equals("google")){
                    showFacebookInterstitial();
                }else {
                    showGoogleInterstitial();
                }
            }
        });
    }

    public void showFacebookInterstitial(){

        // Indeterminate and not cancelable by the listener's absence: it stays up until the
        // listener reports a load, an error or a dismissal.
        final ProgressDialog dialog = ProgressDialog.show(ChooseLanguageActivity.this, "", "Loading an AD. Please wait...", true);
        this.fbInterstitialAd = new InterstitialAd(ChooseLanguageActivity.this, getResources().getString(R.string.facebook_interstitial));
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
                // Closed before show so the dialog is gone when the full-screen ad appears.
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

        // The load starts only after the listener is attached, so its outcome reaches the
        // callbacks above.
        this.fbInterstitialAd.loadAd();
    }

    /**
     * Shows the interstitial preloaded in onCreate if it is ready. The listener then requests a
     * fresh ad after a close or a failed load, so a later tap in this activity can show another
     * one.
     */
    public void showGoogleInterstitial(){
        final ProgressDialog dialog = ProgressDialog.show(ChooseLanguageActivity.this, "", "Loading an AD. Please wait...", true);
        googleInterstitialAd.setAdListener(new AdListener(){
            @Override
            public void onAdClosed() {
                super.onAdClosed();
                dialog.dismiss();
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                dialog.dismiss();
                googleInterstitialAd.loadAd(new AdRequest.Builder().build());
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                // Also fires for the reloads requested above, where it simply closes the dialog if
                // it is still open.
                dialog.dismiss();
            }
        });
        if (googleInterstitialAd.isLoaded()) {
            googleInterstitialAd.show();
        } else {
            // With no ready ad the dialog is closed at once and nothing is shown. A load already
            // in progress may still finish and serve a later tap.
            dialog.dismiss();
            Log.d("UGASHO", "The interstitial wasn't loaded yet.");
        }
    }
    /**
     * Background task whose only job is to enqueue the ad-network request. Volley runs the network
     * call on its own threads and delivers the result to the two listeners on the main thread,
     * which is why they can show toasts.
     */
    class AdNetworkShiftTask extends AsyncTask<Void, Void, Void> {

        private Context context;
        private String API;
        private Response.Listener<String> responseListener;
        private Response.ErrorListener errorListener;

        public AdNetworkShiftTask(Context context){
            this.context = context;
            this.responseListener = getResponseListener();
            this.errorListener = getErrorListener();

            Constants constants = new Constants();
            // Built by Constants from BASE_URL, which the loans.api system property can override,
            // followed by ads_network.php.
            API = constants.AD_REQUEST_API;


        }

        @Override
        protected Void doInBackground(Void... voids) {
            AdDeciderRequest request = new AdDeciderRequest(API,responseListener,errorListener);

            RequestQueue queue = Utils.getRequestQueue(context);
            // Returns right after enqueueing; nothing here waits for the response.
            queue.add(request);
            return null;
        }

        private Response.Listener<String> getResponseListener(){
            return new Response.Listener<String>(){

                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getBoolean throws JSONException when "success" is missing or not
                        // boolean-like. That lands in the catch below and leaves the stored mode
                        // unchanged, as does a missing "ad_net" or "message".
                        Boolean status = jsonObject.getBoolean("success");
                        if(status){
                            // commit writes synchronously, so the new network name is stored
                            // before any later screen reads it.
                            appFileEditor.putString(
                                    getResources().getString(R.string.ads_mode),
                                    jsonObject.getString("ad_net")
                            ).commit();
                        }else{
                            // A failure reply shows the server's message and leaves the stored
                            // mode as it was.
                            Toast.makeText(context,jsonObject.getString("message"),Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            };
        }

        protected Response.ErrorListener getErrorListener(){
            return new Response.ErrorListener(){
                @Override
                public void onErrorResponse(VolleyError error) {
                    String errMsg;
                    // Only these five error types produce a toast. Any other VolleyError passes
                    // silently and the stored mode stays as it was.
                    if(error instanceof TimeoutError) {
                        errMsg = context.getResources().getString(R.string.timeout_error);
                        Toast.makeText(context,errMsg,Toast.LENGTH_SHORT).show();
                    } else if(error instanceof AuthFailureError) {
                        errMsg = context.getResources().getString(R.string.authentication_error);
                        Toast.makeText(context,errMsg,Toast.LENGTH_SHORT).show();
                    } else if(error instanceof NetworkError) {
                        errMsg = context.getResources().getString(R.string.network_error);
                        Toast.makeText(context,errMsg,Toast.LENGTH_SHORT).show();
                    } else if(error instanceof ServerError) {
                        errMsg = context.getResources().getString(R.string.serverbusy_error);
                        Toast.makeText(context,errMsg,Toast.LENGTH_SHORT).show();
                    } else if(error instanceof ParseError) {
                        errMsg = context.getResources().getString(R.string.parse_error);
                        Toast.makeText(context,errMsg,Toast.LENGTH_SHORT).show();
                    }
                }
            };
        }


        /**
         * POST request whose form body carries one field, package, taken from the enclosing
         * activity's package name.
         */
        private class AdDeciderRequest extends StringRequest {
            private Map<String, String> params;


            public AdDeciderRequest(String API, Response.Listener<String> responseListener, Response.ErrorListener errorListener) {
                super(Method.POST, API, responseListener, errorListener);

                params = new HashMap<>();
                params.put("package",getPackageName());

            }

            @Override
            public Map<String, String> getParams() {
                // Volley calls this while building the POST body and form-encodes the returned
                // map.
                return this.params;
            }

        }
    }

}
