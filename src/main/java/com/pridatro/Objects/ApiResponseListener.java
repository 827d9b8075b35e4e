package com.pridatro.Objects;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pridatro.R;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to a loans API reply: a reply whose "success" is true goes to onSuccess, any other has
 * its "message" toasted, as does a network error.
 */
public abstract class ApiResponseListener implements Response.Listener<String>, Response.ErrorListener {
    private Context context;

    public ApiResponseListener(Context context) {
        this.context = context;
    }

    protected abstract void onSuccess(JSONObject reply) throws JSONException;

    @Override
    public void onResponse(String response) {
        try {
            JSONObject reply = new JSONObject(response);
            if (reply.getBoolean("success")) {
                onSuccess(reply);
            } else {
                Toast.makeText(context, reply.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException e) {
            Toast.makeText(context, e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        Toast.makeText(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
    }
}
