/*
 * Tests the launch screen: the toast from its language button, where continue leads depending on
 * the stored sign-in flag, that no ad dialog stays up in either ad mode, and how the ad network
 * fetched from the server is stored or, on failure, reported.
 */
package com.pridatro;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ChooseLanguageActivityTest extends AppTest {

    @Test
    public void languageButtonSaysThereIsNoOtherLanguage() {
        ChooseLanguageActivity launcher = open(ChooseLanguageActivity.class);
        click(launcher, R.id.languageBtn);
        assertEquals(launcher.getString(R.string.no_language), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void continueOpensTheStartWhenSignedOutAndTheHomeWhenSignedIn() {
        // The first tap runs with no "is_authenticated" flag stored, so the start screen is
        // expected; committing true afterwards sends the next fresh screen's continue to the home
        // screen.
        click(open(ChooseLanguageActivity.class), R.id.continueBtn);
        waitForStart(PitchingActivity.class);

        prefs().edit().putBoolean("is_authenticated", true).commit();
        click(open(ChooseLanguageActivity.class), R.id.continueBtn);
        waitForStart(MainActivity.class);
    }

    @Test
    public void continueLeavesNoAdDialogUpInAnyAdMode() {
        for (String mode : AD_MODES) {
            prefs().edit().putString("ads_mode", mode).commit();
            tapLeavesNoAdDialog(open(ChooseLanguageActivity.class), R.id.continueBtn);
        }
    }

    @Test
    public void storesTheAdNetworkThatTheServerNamesForThePackage() {
        // The server maps this package to "google"; the reply arrives asynchronously, so the
        // stored value is polled rather than read once.
        server.adNetworks.setProperty("com.pridatro", "google");
        open(ChooseLanguageActivity.class);
        waitFor(() -> "google".equals(prefs().getString("ads_mode", null)));
    }

    @Test
    public void keepsTheAdModeAndToastsWhenTheServerDoesNotKnowThePackage() {
        server.adNetworks.clear();
        // With the server's map cleared, this earlier value must survive the failed lookup
        // unchanged.
        prefs().edit().putString("ads_mode", "facebook").commit();
        open(ChooseLanguageActivity.class);
        waitForToast("Unknown app package");
        assertEquals("facebook", prefs().getString("ads_mode", null));
    }

    @Test
    public void toastsTheNetworkErrorWhenNoServerListens() {
        // Stopping the server first leaves nothing listening on its port, so the request fails at
        // the network level.
        server.stop();
        ChooseLanguageActivity launcher = open(ChooseLanguageActivity.class);
        waitForToast(launcher.getString(R.string.network_error));
    }
}
