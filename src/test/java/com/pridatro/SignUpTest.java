/*
 * Runs the whole sign-up from the start screen to the home screen: country, names and phone,
 * email, password, then terms. It then checks what the server stored for the new user. Further
 * tests cover the taken-email message, the ad-dialog check on three steps and each step's input
 * checks. The steps hand their data on through prefs, so the taken-email test seeds prefs directly
 * and reaches the final submit from the terms screen alone.
 */
package com.pridatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SignUpTest extends AppTest {

    @Test
    public void signsUpFromTheStartScreenToTheHomeScreen() {
        PitchingActivity start = open(PitchingActivity.class);
        // The start screen fetches the country list into prefs; the picker built from it would be
        // empty if sign-up were tapped before it arrived.
        waitFor(() -> prefs().getString("countries", null) != null);
        click(start, R.id.signUpBtn);

        SelectCountryActivity selectCountry = next(SelectCountryActivity.class);
        assertEquals(View.VISIBLE, selectCountry.findViewById(R.id.signUpButtonLayout).getVisibility());
        pickFirstCountry(selectCountry);
        assertEquals("Kenya", text(selectCountry, R.id.countryView));
        // The server's data directory lists 9 countries, Kenya first.
        assertEquals(9, selectCountry.countriesFragment.countriesAdapter.getItemCount());
        click(selectCountry, R.id.continueBtn);
        // Continuing stores the picked country's dialling code for the later steps.
        assertEquals("+254", prefs().getString("country_code", null));

        OfficialNamesActivity names = next(OfficialNamesActivity.class);
        type(names, R.id.firstNameEdit, "Amina");
        type(names, R.id.lastNameEdit, "Otieno");
        type(names, R.id.phoneEdit, "0712345678");
        click(names, R.id.continueBtn);

        EmailAddressActivity email = next(EmailAddressActivity.class);
        // In the sign-up flow the email screen labels continue with the stage-two text and hides
        // its own sign-up button.
        assertEquals(email.getString(R.string.complete_stage_two), text(email, R.id.continueBtn));
        assertEquals(View.INVISIBLE, email.findViewById(R.id.signupBtn).getVisibility());
        type(email, R.id.emailEdit, "amina@example.com");
        click(email, R.id.continueBtn);

        CreateSecurityActivity security = next(CreateSecurityActivity.class);
        type(security, R.id.passwordEdit, "secret1");
        type(security, R.id.confirmPasswordEdit, "secret1");
        click(security, R.id.continueBtn);

        // Accepting the terms submits the collected data; the home screen then replaces the back
        // stack.
        click(next(TermsCondActivity.class), R.id.okay_button);
        Intent home = waitForStart(MainActivity.class);
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, home.getFlags());
        String userId = prefs().getString("user_id", null);
        // The user id kept in prefs is the key under which the server stored the new user.
        Map<String, String> user = server.users.get(userId);
        assertEquals("amina@example.com", user.get("email"));
        assertEquals("Kenya", user.get("country"));
        assertEquals("Otieno", user.get("last_name"));
        // The server assigned a four-digit verification code.
        assertTrue(user.get("verification_code").matches("\\d{4}"));
        assertTrue(prefs().getBoolean("is_authenticated", false));
    }

    @Test
    public void toastsTheServersMessageWhenTheEmailIsTaken() {
        // User 7 already owns this email; the prefs hold every field that the terms screen
        // submits, so accepting goes straight to the server, which refuses.
        Map<String, String> user = new HashMap<>();
        user.put("email", "amina@example.com");
        server.users.put("7", user);
        prefs().edit().putString("first_name", "Amina").putString("last_name", "Otieno").putString("country", "Kenya")
                .putString("phone_no", "0712345678").putString("email", "amina@example.com").putString("password", "secret1").commit();
        click(open(TermsCondActivity.class), R.id.okay_button);
        waitForToast("This email is already registered");
        assertEquals(null, prefs().getString("user_id", null));
    }

    @Test
    public void noSignUpStepIsLeftBehindAnAdDialogInAnyAdMode() {
        for (String mode : AD_MODES) {
            prefs().edit().putString("ads_mode", mode).commit();
            tapLeavesNoAdDialog(open(SelectCountryActivity.class), R.id.emailBtn);
            // The "register" source makes continue take the sign-up path, as in the full flow
            // above.
            EmailAddressActivity email = Robolectric.buildActivity(EmailAddressActivity.class, new Intent().putExtra("source", "register")).setup().get();
            type(email, R.id.emailEdit, "amina@example.com");
            tapLeavesNoAdDialog(email, R.id.continueBtn);
            tapLeavesNoAdDialog(open(TermsCondActivity.class), R.id.okay_button);
        }
    }

    @Test
    public void eachSignUpStepRefusesMissingOrWrongInput() {
        // Continuing with no country picked is refused.
        click(open(SelectCountryActivity.class), R.id.continueBtn);
        waitForToast("Please select your country");

        OfficialNamesActivity names = open(OfficialNamesActivity.class);
        // No last name is entered, so the names step refuses.
        type(names, R.id.firstNameEdit, "Amina");
        type(names, R.id.phoneEdit, "0712345678");
        click(names, R.id.continueBtn);
        waitForToast("Please enter your first name, last name and phone number");

        EmailAddressActivity email = open(EmailAddressActivity.class);
        type(email, R.id.emailEdit, "a@b");
        click(email, R.id.continueBtn);
        waitForToast("Please enter a valid email");

        CreateSecurityActivity security = open(CreateSecurityActivity.class);
        type(security, R.id.passwordEdit, "secret1");
        // The confirmation differs from the password, so the step refuses.
        type(security, R.id.confirmPasswordEdit, "secret2");
        click(security, R.id.continueBtn);
        waitForToast("Please enter a valid password");

        TermsCondActivity terms = open(TermsCondActivity.class);
        // Disagreeing closes the terms screen without starting another.
        click(terms, R.id.disagreeBtn);
        assertTrue(terms.isFinishing());
        assertEquals(null, shadowOf(terms).getNextStartedActivity());
    }
}
