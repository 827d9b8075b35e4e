// Stand-in for Google Mobile Ads, which no registry here serves: only the members the app calls.
package com.google.android.gms.ads;

import android.os.Handler;
import android.os.Looper;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;
    static final long NO_FILL_DELAY_MS = 500;

    private AdRequest() {
    }

    /**
     * No ad network is reachable, so every load fails with "no fill", told on the main thread a
     * moment later, as the real SDK does after its request. The listener is read when it is told.
     */
    static void failLater(final ListenerSource source) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.listener();
                if (listener != null) {
                    listener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        }, NO_FILL_DELAY_MS);
    }

    interface ListenerSource {
        AdListener listener();
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
