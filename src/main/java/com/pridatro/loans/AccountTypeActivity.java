/*
 * The user picks an account type in the AccountTypeFragment dialog, then types the account number.
 * A press of continue POSTs user_id, type and number through the shared queue. On a reply with
 * success true, the is_account_set flag is committed before the jump to CheckStatusActivity.
 * Failures are toasted by ApiResponseListener, and the user can press again.
 */
package com.pridatro.loans;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.pridatro.Constants;
import com.pridatro.Fragments.AccountTypeFragment;
import com.pridatro.Objects.ApiResponseListener;
import com.pridatro.Objects.Utils;
import com.pridatro.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sets the account that a loan is paid into. Success goes back to CheckStatusActivity, recreated
 * so that it shows the edit panel.
 */
public class AccountTypeActivity extends AppCompatActivity {
    // Set by AccountTypeFragment: the account type code ("bank" or "mobile_money") and its label.
    public String selectedAccountType = "";
    public TextView selectedAccountTypeView;

    private RelativeLayout accountTypeLayout;
    private EditText accountNumberEdit;
    private Button continueBtn;

    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_account_type);

        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        appFileEditor = appFile.edit();

        accountTypeLayout = (RelativeLayout) findViewById(R.id.accountTypeLayout);
        selectedAccountTypeView = (TextView) findViewById(R.id.accountTypeView);
        accountNumberEdit = (EditText) findViewById(R.id.accountNumberEdit);
        continueBtn = (Button) findViewById(R.id.continueBtn);

        accountTypeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog fragment is created on each tap; "account_type" is its tag in the
                // fragment manager.
                new AccountTypeFragment().show(getSupportFragmentManager(), "account_type");
            }
        });

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.btnClick(continueBtn, AccountTypeActivity.this);
                // Only the number is trimmed. The type starts empty and is set by the dialog, so
                // pressing continue before a choice is rejected.
                String accountNumber = accountNumberEdit.getText().toString().trim();
                if (selectedAccountType.length() == 0 || accountNumber.length() == 0) {
                    Toast.makeText(AccountTypeActivity.this, "Please choose an account type and enter its number", Toast.LENGTH_SHORT).show();
                } else {
                    Utils.getRequestQueue(AccountTypeActivity.this).add(new AccountDetailsRequest(accountNumber));
                }
            }
        });
    }

    private final ApiResponseListener responseListener = new ApiResponseListener(this) {
        @Override
        protected void onSuccess(JSONObject reply) throws JSONException {
            // Committed before navigating, so CheckStatusActivity reads the new value when it is
            // created again.
            appFileEditor.putBoolean(getResources().getString(R.string.is_account_set), true).commit();

            Intent intent = new Intent(AccountTypeActivity.this, CheckStatusActivity.class);
            // When CheckStatusActivity is already on the stack, CLEAR_TOP removes this screen and
            // any others above it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };

    class AccountDetailsRequest extends StringRequest {
        private Map<String, String> params = new HashMap<>();

        public AccountDetailsRequest(String accountNumber) {
            super(Method.POST, new Constants().ACCOUNT_DETAILS_API, responseListener, responseListener);
            // user_id comes from sign-in; if none is stored, an empty string is sent.
            params.put("user_id", appFile.getString("user_id", ""));
            // Read when the request is built, so a later choice in the dialog does not change a
            // request already queued.
            params.put("account_type", selectedAccountType);
            params.put("account_number", accountNumber);
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }
}
