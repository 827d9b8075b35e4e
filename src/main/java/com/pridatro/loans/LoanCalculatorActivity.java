/*
 * Works entirely on the device: a button press reads amount, yearly percentage rate and months,
 * checks them, and writes the instalment and the total to two text views. Nothing is stored or
 * sent, and the views keep the last result until a later valid press replaces it.
 */
package com.pridatro.loans;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatro.Objects.Utils;
import com.pridatro.R;

import java.util.Locale;

/**
 * Works out the monthly instalment and the total to repay of a loan with equal monthly
 * instalments (an annuity) at a yearly interest rate.
 */
public class LoanCalculatorActivity extends AppCompatActivity {
    private EditText amountEdit, rateEdit, durationEdit;
    private TextView instalmentView, totalView;
    private Button calculateBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_calculator);

        amountEdit = (EditText) findViewById(R.id.amountEdit);
        rateEdit = (EditText) findViewById(R.id.rateEdit);
        durationEdit = (EditText) findViewById(R.id.durationEdit);
        instalmentView = (TextView) findViewById(R.id.instalmentView);
        totalView = (TextView) findViewById(R.id.totalView);
        calculateBtn = (Button) findViewById(R.id.calculateBtn);

        calculateBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.btnClick(calculateBtn, LoanCalculatorActivity.this);
                double amount, yearlyRate;
                int months;
                try {
                    amount = Double.parseDouble(amountEdit.getText().toString());
                    yearlyRate = Double.parseDouble(rateEdit.getText().toString());
                    months = Integer.parseInt(durationEdit.getText().toString());
                } catch (NumberFormatException e) {
                    // A failure in any one field resets all three to -1, so the check below
                    // rejects the whole input; a blank field also fails to parse.
                    amount = yearlyRate = months = -1;
                }
                // Written with ! and > so that NaN, which Double.parseDouble accepts, fails the
                // check; a zero rate is allowed, a zero amount is not.
                if (!(amount > 0) || !(yearlyRate >= 0) || months <= 0) {
                    Toast.makeText(LoanCalculatorActivity.this, "Please enter a positive amount, interest rate and number of months", Toast.LENGTH_SHORT).show();
                    return;
                }
                // A 12 percent yearly rate becomes 0.01 per month.
                double monthlyRate = yearlyRate / 100 / 12;
                // With monthly rate r over n months, the instalment is A·r / (1 − (1+r)^−n); for
                // example, 1200 at 12 percent over 12 months gives 106.62. At rate zero that
                // formula is zero over zero, hence the plain split: 1200 over 12 months is 100.
                double instalment = monthlyRate == 0 ? amount / months
                        : amount * monthlyRate / (1 - Math.pow(1 + monthlyRate, -months));
                // Locale.US fixes a dot as the decimal sign whatever the device language.
                instalmentView.setText(String.format(Locale.US, "Monthly instalment: %.2f", instalment));
                // The total multiplies the unrounded instalment and rounds only once: 106.6185 ×
                // 12 shows 1279.42, where the shown 106.62 × 12 would give 1279.44.
                totalView.setText(String.format(Locale.US, "Total to repay: %.2f", instalment * months));
            }
        });
    }
}
