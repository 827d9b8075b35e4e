/*
 * Checks only the length of the typed number before passing it, trimmed, to PasswordLoginActivity
 * as the phone_no extra; the password step does the sign-in. The prefix is read once in onCreate,
 * so a later change in the app file shows only when the screen is created again.
 */
package com.pridatro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.pridatro.Objects.Utils;

/**
 * Sign-in by phone: the number goes on to PasswordLoginActivity. The chosen country's prefix,
 * stored by SelectCountryActivity, is shown beside the field.
 */
public class PhoneLoginActivity extends AppCompatActivity {
    /**
     * Counted on the trimmed text, so "712345678" (nine characters) passes and "71234567" fails;
     * the characters are not checked to be digits.
     */
    private static final int MIN_PHONE_LENGTH = 9;

    private EditText phoneEdit;
    private TextView codeView;
    private Button continueBtn;
    private SharedPreferences appFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_login);

        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);

        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        codeView = (TextView) findViewById(R.id.codeView);
        continueBtn = (Button) findViewById(R.id.continueBtn);

        // Shows an empty string when no country has been stored.
        codeView.setText(appFile.getString(getResources().getString(R.string.country_code), ""));

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.btnClick(continueBtn, PhoneLoginActivity.this);
                String phoneNo = phoneEdit.getText().toString().trim();
                if (phoneNo.length() < MIN_PHONE_LENGTH) {
                    Toast.makeText(PhoneLoginActivity.this, "Please enter a valid phone number", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(PhoneLoginActivity.this, PasswordLoginActivity.class);
                    // The prefix is shown but not added; only what the user typed is passed on.
                    intent.putExtra("phone_no", phoneNo);
                    startActivity(intent);
                }
            }
        });
    }
}
