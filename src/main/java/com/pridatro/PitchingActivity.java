/*
 * Two buttons open SelectCountryActivity with a "source" extra of "login" or "register". In the
 * background, the countries API is fetched on each creation, and the result is written to the app
 * file as a JSON string. The two run independently: a press before the reply arrives opens
 * SelectCountryActivity while the stored list is absent or left from an earlier fetch. A parse or
 * network failure only shows a toast and leaves any list stored earlier unchanged.
 */
package com.pridatro;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.pridatro.Objects.Country;
import com.pridatro.Objects.Utils;

import java.util.ArrayList;

/**
 * The signed-out start: sign in or sign up, both through SelectCountryActivity. It also fetches
 * the country list that SelectCountryActivity reads from the app file.
 */
public class PitchingActivity extends AppCompatActivity {
    private Button signInBtn, signUpBtn;
    private SharedPreferences appFile;
    private SharedPreferences.Editor appFileEditor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pitching);

        appFile = getSharedPreferences(getResources().getString(R.string.app_file_name), Context.MODE_PRIVATE);
        appFileEditor = appFile.edit();

        signInBtn = (Button) findViewById(R.id.signInBtn);
        signUpBtn = (Button) findViewById(R.id.signUpBtn);

        signInBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.btnClick(signInBtn, PitchingActivity.this);
                openSelectCountry("login");
            }
        });

        signUpBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.btnClick(signUpBtn, PitchingActivity.this);
                openSelectCountry("register");
            }
        });

        // Fetched each time the activity is created, so the stored list is refreshed from the
        // server whenever this screen opens.
        StringRequest countriesRequest = new StringRequest(Request.Method.GET, new Constants().COUNTRIES_API, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Gson gson = new Gson();
                try {
                    // Parsing into Country and writing back with toJson keeps only the name and
                    // code fields, whatever else the server sent. It also makes sure the body is a
                    // valid list before it replaces the stored one.
                    ArrayList<Country> countries = gson.fromJson(response, new TypeToken<ArrayList<Country>>(){}.getType());
                    // commit is synchronous, so the list is on disk once this returns.
                    appFileEditor.putString(getResources().getString(R.string.countries), gson.toJson(countries)).commit();
                } catch (JsonSyntaxException e) {
                    Toast.makeText(PitchingActivity.this, getResources().getString(R.string.parse_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(PitchingActivity.this, getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
            }
        });
        Utils.getRequestQueue(this).add(countriesRequest);
    }

    /**
     * Shared by both buttons; the source value is the only difference between the sign-in and
     * sign-up paths at this point.
     */
    private void openSelectCountry(String source) {
        Intent intent = new Intent(PitchingActivity.this, SelectCountryActivity.class);
        intent.putExtra("source", source);
        startActivity(intent);
    }
}
