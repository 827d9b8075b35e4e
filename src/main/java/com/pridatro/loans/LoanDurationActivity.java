/*
 * Reads a whole number of months, then POSTs user_id, amount, currency and reason from the app
 * file, together with the months, to the apply-loan endpoint through the shared queue. On a reply
 * with success true, it commits the returned loan_id and returns to CheckStatusActivity with
 * CLEAR_TOP. Failures are toasted by ApiResponseListener and leave the user here. The earlier loan
 * steps must have written their keys first, since missing ones are sent as empty strings instead
 * of stopping the request.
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
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.pridatro.Constants;
import com.pridatro.Objects.ApiResponseListener;
import com.pridatro.Objects.Utils;
import com.pridatro.R;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The last loan step: the duration in months, then the loan stored by LoanAmountActivity is
 * applied for. Success goes back to CheckStatusActivity, recreated so that it shows the status.
 */
public class LoanDurationActivity extends AppCompatActivity {
    private EditText durationEdit;
    private Button continueBtn;

    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_duration);

        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        appFileEditor = appFile.edit();

        durationEdit = (EditText) findViewById(R.id.durationEdit);
        continueBtn = (Button) findViewById(R.id.continueBtn);

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.btnClick(continueBtn, LoanDurationActivity.this);
                int months;
                try {
                    // Trimmed before parsing, so " 12 " gives 12; text that is not an int, values
                    // beyond int range included, falls to 0.
                    months = Integer.parseInt(durationEdit.getText().toString().trim());
                } catch (NumberFormatException e) {
                    months = 0;
                }
                // Negative numbers parse but are rejected here along with zero.
                if (months <= 0) {
                    Toast.makeText(LoanDurationActivity.this, "Please enter the number of months", Toast.LENGTH_SHORT).show();
                } else {
                    Utils.getRequestQueue(LoanDurationActivity.this).add(new ApplyLoanRequest(months));
                }
            }
        });
    }

    private final ApiResponseListener responseListener = new ApiResponseListener(this) {
        @Override
        protected void onSuccess(JSONObject reply) throws JSONException {
            // loan_id is committed before the jump, so CheckStatusActivity finds it when
            // recreated. A reply without loan_id throws JSONException, which ApiResponseListener
            // toasts; nothing is committed and no navigation happens.
            appFileEditor.putString(getResources().getString(R.string.loan_id), reply.getString("loan_id")).commit();

            Intent intent = new Intent(LoanDurationActivity.this, CheckStatusActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };

    class ApplyLoanRequest extends StringRequest {
        private Map<String, String> params = new HashMap<>();

        public ApplyLoanRequest(int months) {
            super(Method.POST, new Constants().APPLY_LOAN_API, responseListener, responseListener);
            // The four stored values are read when the request is built, not when it is sent.
            params.put("user_id", appFile.getString("user_id", ""));
            params.put("amount", appFile.getString(getResources().getString(R.string.loan_amount), ""));
            params.put("currency", appFile.getString(getResources().getString(R.string.loan_currency), ""));
            params.put("reason", appFile.getString(getResources().getString(R.string.loan_reason), ""));
            // Form parameters are strings, so 12 is sent as "12".
            params.put("duration", months + "");
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }
}
