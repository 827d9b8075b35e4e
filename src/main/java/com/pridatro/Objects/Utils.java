package com.pridatro.Objects;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class Utils {
    private static RequestQueue requestQueue;

    /**
     * The app's one request queue, so that its worker threads are started once and not again for
     * each request.
     */
    public static synchronized RequestQueue getRequestQueue(Context context) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * A short fade of the pressed button, as click feedback.
     */
    public static void btnClick(Button button, Context context) {
        AlphaAnimation animation = new AlphaAnimation(1f, 0.5f);
        animation.setDuration(100);
        animation.setRepeatCount(1);
        animation.setRepeatMode(AlphaAnimation.REVERSE);
        button.startAnimation(animation);
    }
}
