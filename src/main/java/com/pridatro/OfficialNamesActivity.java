/*
 * Collects the first name, last name and phone number, each trimmed and required to be non-empty.
 * It writes them to the app file under keys named by string resources, then opens
 * EmailAddressActivity. Nothing is sent to a server here.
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

import com.pridatro.Objects.Utils;

/**
 * Sign-up stage one: names and phone number, stored for TermsCondActivity's registration. Stage
 * two is the email address.
 */
public class OfficialNamesActivity extends AppCompatActivity {
    private EditText firstNameEdit, lastNameEdit, phoneEdit;
    private Button continueBtn;
    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_official_names);

        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        // One editor is kept for the activity's life and reused at each press.
        appFileEditor = appFile.edit();

        firstNameEdit = (EditText) findViewById(R.id.firstNameEdit);
        lastNameEdit = (EditText) findViewById(R.id.lastNameEdit);
        phoneEdit = (EditText) findViewById(R.id.phoneEdit);
        continueBtn = (Button) findViewById(R.id.continueBtn);

        continueBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.btnClick(continueBtn, OfficialNamesActivity.this);
                // Trimming makes input of only spaces count as empty, so it is rejected.
                String firstName = firstNameEdit.getText().toString().trim();
                String lastName = lastNameEdit.getText().toString().trim();
                String phoneNo = phoneEdit.getText().toString().trim();
                // The phone number gets no length check here, unlike PhoneLoginActivity's
                // nine-character minimum; any non-empty text is stored.
                if (firstName.length() == 0 || lastName.length() == 0 || phoneNo.length() == 0) {
                    Toast.makeText(OfficialNamesActivity.this, "Please enter your first name, last name and phone number", Toast.LENGTH_SHORT).show();
                } else {
                    // commit writes synchronously, so the values are on disk before the next
                    // screen can read them; a later press with new text overwrites the same three
                    // keys.
                    appFileEditor.putString(getResources().getString(R.string.first_name), firstName)
                            .putString(getResources().getString(R.string.last_name), lastName)
                            .putString(getResources().getString(R.string.phone_no), phoneNo).commit();
                    Intent intent = new Intent(OfficialNamesActivity.this, EmailAddressActivity.class);
                    // "register" is the same source value that PitchingActivity's sign-up button
                    // passes on.
                    intent.putExtra("source", "register");
                    startActivity(intent);
                }
            }
        });
    }
}
