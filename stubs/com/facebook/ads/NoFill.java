// Stand-in for Facebook Audience Network, which no registry here serves. No ad network is
// reachable, so every load fails with "no fill", told to the listener on the main thread a
// moment later, as the real SDK does after its request.
package com.facebook.ads;

import android.os.Handler;
import android.os.Looper;

class NoFill {
    static final long DELAY_MS = 500;

    static void deliver(final Ad ad, final ListenerSource source) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                AdListener listener = source.listener();
                if (listener != null) {
                    listener.onError(ad, AdError.NO_FILL);
                }
            }
        }, DELAY_MS);
    }

    interface ListenerSource {
        AdListener listener();
    }
}
