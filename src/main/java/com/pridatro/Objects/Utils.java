package com.pridatro.Objects;

import android.content.Context;
import android.view.animation.AlphaAnimation;
import android.widget.Button;

public class Utils {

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
