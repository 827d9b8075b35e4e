/*
 * Walks the loan screens as signed-in user "42" in Kenya: setting account details, applying for a
 * loan, the country's amount limits, the ad-dialog check on the calculator button, and the
 * calculator's results. Flows end by returning to CheckStatusActivity. A helper rebuilds that
 * screen from the intent that was sent, so the rebuilt screen shows the state after the change.
 * Each flow asserts both what the server recorded under the user's id and which layouts the
 * check-status screen shows.
 */
package com.pridatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.widget.CheckBox;

import com.pridatro.loans.AccountTypeActivity;
import com.pridatro.loans.CheckStatusActivity;
import com.pridatro.loans.LoanAmountActivity;
import com.pridatro.loans.LoanCalculatorActivity;
import com.pridatro.loans.LoanDurationActivity;

import java.util.HashMap;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoansTest extends AppTest {

    @Before
    public void signIn() {
        // User 42 starts with an empty profile on the server; the stored flag, id and country make
        // the screens act as a signed-in Kenyan user, which sets the KES currency and the
        // 1000–5000 limits asserted below.
        server.users.put("42", new HashMap<>());
        prefs().edit().putBoolean("is_authenticated", true).putString("user_id", "42").putString("country", "Kenya").commit();
    }

    private static int visibility(Activity activity, int id) {
        return activity.findViewById(id).getVisibility();
    }

    /** CheckStatusActivity as the intent that a loans screen sent back to it recreates it. */
    private static CheckStatusActivity backToCheckStatus() {
        Intent intent = waitForStart(CheckStatusActivity.class);
        // The flags must be exactly FLAG_ACTIVITY_CLEAR_TOP with nothing else set.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, intent.getFlags());
        return Robolectric.buildActivity(CheckStatusActivity.class, intent).setup().get();
    }

    private static void chooseAccountType(AccountTypeActivity accountType, int box) {
        // Tapping the layout shows a dialog fragment tagged "account_type"; checking a box is
        // expected to close it, so the wait ends once the fragment is no longer added.
        click(accountType, R.id.accountTypeLayout);
        DialogFragment dialog = (DialogFragment) accountType.getSupportFragmentManager().findFragmentByTag("account_type");
        ((CheckBox) dialog.getView().findViewById(box)).setChecked(true);
        waitFor(() -> !dialog.isAdded());
    }

    @Test
    public void setsTheAccountDetailsAndThenOffersToEditThem() {
        CheckStatusActivity checkStatus = open(CheckStatusActivity.class);
        // Before any account is set, the layout for editing existing details is hidden.
        assertEquals(View.GONE, visibility(checkStatus, R.id.accountDetailsTwoLayout));
        click(checkStatus, R.id.setAccountBtn);

        AccountTypeActivity accountType = next(AccountTypeActivity.class);
        chooseAccountType(accountType, R.id.mobileMoneyBox);
        assertEquals("Mobile Money", text(accountType, R.id.accountTypeView));
        type(accountType, R.id.accountNumberEdit, "0712345678");
        click(accountType, R.id.continueBtn);

        checkStatus = backToCheckStatus();
        Map<String, String> account = server.accounts.get("42");
        // The server stores the account type as the code "mobile_money", while the screen showed
        // the label "Mobile Money".
        assertEquals("mobile_money", account.get("account_type"));
        assertEquals("0712345678", account.get("account_number"));
        // After saving, the two layouts swap: the set-up layout hides and the edit layout shows.
        assertEquals(View.GONE, visibility(checkStatus, R.id.accountDetailsLayout));
        assertEquals(View.VISIBLE, visibility(checkStatus, R.id.accountDetailsTwoLayout));
        click(checkStatus, R.id.editAccountBtn);
        waitForStart(AccountTypeActivity.class);
    }

    @Test
    public void accountDetailsNeedATypeANumberAndAKnownUser() {
        AccountTypeActivity accountType = open(AccountTypeActivity.class);
        type(accountType, R.id.accountNumberEdit, "12345");
        click(accountType, R.id.continueBtn);
        // A number without a chosen account type is refused.
        waitForToast("Please choose an account type and enter its number");

        // waitForToast compares against the latest toast only, so without this reset the identical
        // message from the first check would satisfy the next wait at once.
        ShadowToast.reset();
        type(accountType, R.id.accountNumberEdit, "");
        chooseAccountType(accountType, R.id.bankBox);
        click(accountType, R.id.continueBtn);
        waitForToast("Please choose an account type and enter its number");

        // With the server's users cleared, the same valid type and number now reach an unknown
        // user; the server answers with its message and stores no account.
        server.users.clear();
        type(accountType, R.id.accountNumberEdit, "12345");
        click(accountType, R.id.continueBtn);
        waitForToast("Unknown user");
        assertTrue(server.accounts.isEmpty());
    }

    @Test
    public void appliesForALoanAndThenShowsItsStatus() {
        CheckStatusActivity checkStatus = open(CheckStatusActivity.class);
        assertEquals(View.GONE, visibility(checkStatus, R.id.loanStatusLayout));
        click(checkStatus, R.id.applyLoanBtn);

        LoanAmountActivity amount = next(LoanAmountActivity.class);
        // Kenya is shown as KES; South Africa is shown as ZAR, checked at the end of the limits
        // test.
        assertEquals("Set Amount in (KES)", text(amount, R.id.amountView));
        type(amount, R.id.amountEdit, "2500");
        click(amount, R.id.continueBtn);

        LoanDurationActivity duration = next(LoanDurationActivity.class);
        // Zero months is refused; 6 months is then accepted and the flow returns to check status.
        type(duration, R.id.durationEdit, "0");
        click(duration, R.id.continueBtn);
        waitForToast("Please enter the number of months");
        type(duration, R.id.durationEdit, "6");
        click(duration, R.id.continueBtn);

        checkStatus = backToCheckStatus();
        // The first loan recorded for user 42; with no reason entered it is saved as "no_reason",
        // and the server's loan id is kept in prefs.
        Map<String, String> loan = server.loans.get("42").get(0);
        assertEquals("2500", loan.get("amount"));
        assertEquals("KES", loan.get("currency"));
        assertEquals("no_reason", loan.get("reason"));
        assertEquals("6", loan.get("duration"));
        assertEquals(loan.get("loan_id"), prefs().getString("loan_id", null));
        assertEquals(View.VISIBLE, visibility(checkStatus, R.id.loanStatusLayout));
        assertEquals(View.GONE, visibility(checkStatus, R.id.applyLoanLayout));
    }

    @Test
    public void loanAmountsMustBeWithinTheCountrysLimits() {
        LoanAmountActivity amount = open(LoanAmountActivity.class);
        // 999 is below the minimum, 5001 above the maximum and "lots" is not a number; each gets
        // the same toast, reset before each try so the waits cannot match an earlier toast.
        for (String outside : new String[]{"999", "5001", "lots"}) {
            ShadowToast.reset();
            type(amount, R.id.amountEdit, outside);
            click(amount, R.id.continueBtn);
            waitForToast("Error, Min amount is: 1000, Max amount is: 5000");
        }
        assertNull(shadowOf(amount).getNextStartedActivity());
        // Both limits are inclusive: 1000 and 5000 each move on to the duration screen and are
        // stored as loan_amount.
        for (String edge : new String[]{"1000", "5000"}) {
            type(amount, R.id.amountEdit, edge);
            click(amount, R.id.continueBtn);
            waitForStart(LoanDurationActivity.class);
            assertEquals(edge, prefs().getString("loan_amount", null));
        }

        prefs().edit().putString("country", "South Africa").commit();
        assertEquals("Set Amount in (ZAR)", text(open(LoanAmountActivity.class), R.id.amountView));
    }

    @Test
    public void calculateLeavesNoAdDialogUpInAnyAdMode() {
        // Each ad mode is stored before opening a fresh check-status screen, so the screen
        // preloads for that mode.
        for (String mode : AD_MODES) {
            prefs().edit().putString("ads_mode", mode).commit();
            tapLeavesNoAdDialog(open(CheckStatusActivity.class), R.id.calculateBtn);
        }
    }

    @Test
    public void calculatesTheInstalmentAndTheTotal() {
        click(open(CheckStatusActivity.class), R.id.calculateBtn);
        LoanCalculatorActivity calculator = next(LoanCalculatorActivity.class);
        // Worked numbers: 12% a year is 1% a month, and 10000 × 0.01 / (1 − 1.01^−12) ≈ 888.488,
        // shown as 888.49. The total 12 × 888.488 ≈ 10661.85 matches the unrounded instalment; 12
        // × 888.49 would give 10661.88.
        type(calculator, R.id.amountEdit, "10000");
        type(calculator, R.id.rateEdit, "12");
        type(calculator, R.id.durationEdit, "12");
        click(calculator, R.id.calculateBtn);
        assertEquals("Monthly instalment: 888.49", text(calculator, R.id.instalmentView));
        assertEquals("Total to repay: 10661.85", text(calculator, R.id.totalView));

        // At a zero rate the annuity formula divides by zero; the expected values are the plain
        // split, 10000 / 12 = 833.33, with a total of exactly 10000.00.
        type(calculator, R.id.rateEdit, "0");
        click(calculator, R.id.calculateBtn);
        assertEquals("Monthly instalment: 833.33", text(calculator, R.id.instalmentView));
        assertEquals("Total to repay: 10000.00", text(calculator, R.id.totalView));

        // A negative amount is refused with the combined message.
        type(calculator, R.id.amountEdit, "-5");
        click(calculator, R.id.calculateBtn);
        waitForToast("Please enter a positive amount, interest rate and number of months");
    }
}
