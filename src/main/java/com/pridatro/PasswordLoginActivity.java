/*
 * Takes the password and sends it, with the caller's email or phone number, as a form POST through
 * the shared Volley queue. On a reply whose success is true, it stores the signed-in flag and the
 * returned user_id in the app file. LoginRequest reads the activity's email, phoneNo and
 * responseListener fields, so it must be built after onCreate has read the extras. On failure the
 * user stays on this screen and can press again.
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
import android.widget.Toast;

import com.android.volley.toolbox.StringRequest;
import com.pridatro.Objects.ApiResponseListener;
import com.pridatro.Objects.Utils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in, with the email or the phone number that the previous screen passed in and the
 * password typed here. Success leaves MainActivity as the only screen.
 */
public class PasswordLoginActivity extends AppCompatActivity {
    private EditText passwordEdit;
    private Button continueBtn;
    /**
     * PhoneLoginActivity passes only phone_no and leaves email null, which makes LoginRequest send
     * the phone number.
     */
    private String email, phoneNo;
    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);

        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        appFileEditor = appFile.edit();

        email = getIntent().getStringExtra("email");
        phoneNo = getIntent().getStringExtra("phone_no");

        passwordEdit = (EditText) findViewById(R.id.passwordEdit);
        continueBtn = (Button) findViewById(R.id.continueBtn);

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.btnClick(continueBtn, PasswordLoginActivity.this);
                // The password is not trimmed, so spaces count as typed; only a wholly empty field
                // is rejected.
                String password = passwordEdit.getText().toString();
                if (password.length() == 0) {
                    Toast.makeText(PasswordLoginActivity.this, "Please enter your password", Toast.LENGTH_SHORT).show();
                } else {
                    // Each press adds a new request to the queue.
                    Utils.getRequestQueue(PasswordLoginActivity.this).add(new LoginRequest(password));
                }
            }
        });
    }

    /**
     * One listener takes both the success and the error callbacks of every LoginRequest here. As
     * an instance field initialised with this, it already exists when LoginRequest's constructor
     * passes it to super.
     */
    private final ApiResponseListener responseListener = new ApiResponseListener(this) {
        @Override
        protected void onSuccess(JSONObject reply) throws JSONException {
            // user_id goes under a literal key, the one AccountTypeActivity and
            // LoanDurationActivity read. A reply lacking it throws JSONException, which
            // ApiResponseListener toasts; commit is then never reached and no navigation happens.
            appFileEditor.putBoolean(getResources().getString(R.string.is_authenticated), true)
                    .putString("user_id", reply.getString("user_id")).commit();

            Intent intent = new Intent(PasswordLoginActivity.this, MainActivity.class);
            // With the back stack emptied, Back from MainActivity exits instead of returning to
            // the sign-in screens.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    };

    /**
     * POST to the login endpoint with the email when there is one, else the phone number.
     */
    class LoginRequest extends StringRequest {
        private Map<String, String> params = new HashMap<>();

        public LoginRequest(String password) {
            super(Method.POST, new Constants().LOGIN_API, responseListener, responseListener);
            // Email wins when both extras are present; only email and password are sent then.
            if (email != null) {
                params.put("email", email);
            } else {
                params.put("phone_no", phoneNo);
            }
            params.put("password", password);
        }

        @Override
        public Map<String, String> getParams() {
            return params;
        }
    }
}
