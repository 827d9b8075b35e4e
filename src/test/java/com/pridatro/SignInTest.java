/*
 * Signs user 42 in by email and by phone, going through the country picker and the password screen
 * to the home screen. Further tests cover a wrong password, missing input and the sign-up link.
 * Before each test the server holds the user's email, phone and password. Prefs hold a list with
 * one country, so the picker's first row is Kenya.
 */
package com.pridatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends AppTest {

    @Before
    public void registerAUser() {
        Map<String, String> user = new HashMap<>();
        user.put("email", "amina@example.com");
        user.put("phone_no", "0712345678");
        user.put("password", "secret1");
        server.users.put("42", user);
        // This one-entry list is what the picker shows, so its row 0 has dialling code +254.
        prefs().edit().putString("countries", "[{\"name\":\"Kenya\",\"code\":\"+254\"}]").commit();
    }

    private SelectCountryActivity openSignIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SelectCountryActivity.class);
        // The "login" source is what the screen must show its sign-in buttons for, as asserted
        // next.
        intent.putExtra("source", "login");
        SelectCountryActivity selectCountry = Robolectric.buildActivity(SelectCountryActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, selectCountry.findViewById(R.id.signInButtonLayout).getVisibility());
        pickFirstCountry(selectCountry);
        return selectCountry;
    }

    private void signInWithPassword(String password) {
        PasswordLoginActivity passwordLogin = next(PasswordLoginActivity.class);
        type(passwordLogin, R.id.passwordEdit, password);
        click(passwordLogin, R.id.continueBtn);
    }

    private void assertSignedIn() {
        // Exactly NEW_TASK and CLEAR_TASK, so the home screen replaces the whole back stack of
        // sign-in screens.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, waitForStart(MainActivity.class).getFlags());
        assertTrue(prefs().getBoolean("is_authenticated", false));
        assertEquals("42", prefs().getString("user_id", null));
    }

    @Test
    public void signsInByEmail() {
        click(openSignIn(), R.id.emailBtn);
        EmailAddressActivity email = next(EmailAddressActivity.class);
        type(email, R.id.emailEdit, "amina@example.com");
        click(email, R.id.continueBtn);
        signInWithPassword("secret1");
        assertSignedIn();
    }

    @Test
    public void signsInByPhone() {
        click(openSignIn(), R.id.phoneBtn);
        PhoneLoginActivity phone = next(PhoneLoginActivity.class);
        type(phone, R.id.phoneEdit, "0712345678");
        click(phone, R.id.continueBtn);
        signInWithPassword("secret1");
        assertSignedIn();
    }

    @Test
    public void toastsTheServersMessageForAWrongPassword() {
        click(openSignIn(), R.id.emailBtn);
        EmailAddressActivity email = next(EmailAddressActivity.class);
        type(email, R.id.emailEdit, "amina@example.com");
        click(email, R.id.continueBtn);
        signInWithPassword("secret2");
        // The server's own message is shown, and no user id is stored.
        waitForToast("Wrong password");
        assertEquals(null, prefs().getString("user_id", null));
    }

    @Test
    public void signInStepsRefuseMissingInputAndOfferSignUp() {
        PhoneLoginActivity phone = open(PhoneLoginActivity.class);
        // Eight digits, against the ten-digit number that signs in above, is refused.
        type(phone, R.id.phoneEdit, "07123456");
        click(phone, R.id.continueBtn);
        waitForToast("Please enter a valid phone number");

        click(open(PasswordLoginActivity.class), R.id.continueBtn);
        waitForToast("Please enter your password");

        click(open(EmailAddressActivity.class), R.id.signupBtn);
        // The sign-up button on the email screen reopens the country picker in its "register"
        // mode.
        assertEquals("register", waitForStart(SelectCountryActivity.class).getStringExtra("source"));
    }
}
