/*
 * Loads job posts from a JSON web API and shows them in a pull-to-refresh list. Each load runs a
 * GetJobsTask, whose background step only queues a Volley GET to the jobs URL. The parsed result
 * arrives later in the response listener, which rebuilds the shared jobList and installs a new
 * JobsRecyclerViewAdapter over it. The refreshing spinner is switched on in onPreExecute and off
 * by the response or error listener, not when the task itself completes. A load starts once when
 * the view is created and again on each swipe.
 */
package com.pridatro.Fragments;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.pridatro.Adapters.JobsRecyclerViewAdapter;
import com.pridatro.Constants;
import com.pridatro.Objects.Job;
import com.pridatro.Objects.Utils;
import com.pridatro.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JobsFragment extends Fragment {
    public View rootView;
    public RecyclerView recyclerView;
    public RecyclerView.LayoutManager recyclerViewlayoutManager;
    public List<Job> jobList;
    public JobsRecyclerViewAdapter jobsRecyclerViewAdapter;
    public SwipeRefreshLayout swipeRefreshLayout;

    public JobsFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.fragment_jobs, container, false);

        // A fresh list on each view creation; the task's listeners and the adapter all work on
        // this same instance.
        jobList = new ArrayList<>();

        recyclerView = (RecyclerView) rootView.findViewById(R.id.jobs_recyclerView);
        swipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipeRefreshLayout);

        recyclerView.setHasFixedSize(true);

        recyclerViewlayoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(recyclerViewlayoutManager);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The response handler clears the list again before filling it, so a refresh
                // replaces the jobs rather than appending to them. The adapter is told, so that no
                // row of a cleared job stays on screen.
                jobList.clear();
                if (jobsRecyclerViewAdapter != null) {
                    jobsRecyclerViewAdapter.notifyDataSetChanged();
                }
                // getActivity is taken at swipe time, and the task keeps that context for the
                // request queue and the error toast.
                new GetJobsTask(getActivity()).execute();
            }
        });

        // Initial load; the spinner shows until a response or an error arrives.
        new GetJobsTask(getActivity()).execute();

        return rootView;
    }

    /**
     * The task is used only to queue the request off the main thread; its Integer result and
     * progress values carry nothing the fragment reads.
     */
    public class GetJobsTask extends AsyncTask<Void, Integer, Integer> {
        private Context context;
        private Response.Listener<String> responseListener;
        private Response.ErrorListener errorListener;

        public GetJobsTask(Context context) {
            this.context = context;
            responseListener = initializeResponseListener();
            errorListener = initializeErrorListener();
        }

        @Override
        protected Integer doInBackground(Void... args) {

            // Publishes progress values 0 through 90 with a 1 ms sleep after each, so queuing the
            // request waits at least about 91 ms; onProgressUpdate does nothing with these values.
            for (int i = 0; i <= 90; i++) {
                publishProgress(i);
                try {
                    Thread.sleep(1);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            Constants constants = new Constants();

            String url = constants.JOBS_API;

            JobsRequest jobsRequest = new JobsRequest(url, responseListener, errorListener);
            RequestQueue requestQueue = Utils.getRequestQueue(context);
            // add returns at once; Volley performs the request on its own and calls the listeners
            // later, without this task waiting for the response.
            requestQueue.add(jobsRequest);

            // Reports 100 once the request is queued, not when the response has arrived.
            publishProgress(100);

            return null;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            super.onPostExecute(integer);
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground, so the spinner is on before the
            // request is queued, including on the first load, which no swipe started.
            swipeRefreshLayout.setRefreshing(true);
        }

        private Response.Listener<String> initializeResponseListener() {

            return new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {

                    // Cleared here as well, since the first load and every later response write
                    // into the same list.
                    jobList.clear();

                    try {
                        JSONArray jsonArray = new JSONArray(response);

                        // Each array element becomes one Job, so a three-element array yields
                        // three jobs.
                        for (int i = 0; i < jsonArray.length(); ++i) {

                            Job job = new Job();

                            try {
                                JSONObject jObj = jsonArray.getJSONObject(i);

                                JSONObject titleObject;
                                JSONObject contentObject;
                                JSONObject excerptObject;
                                JSONObject image;

                                // Fields are read in this order; if one is missing the catch below
                                // stops reading, and the job keeps only the fields set before it.
                                job.setId(jObj.getInt("id"));

                                // title, content and excerpt are each objects whose displayed text
                                // sits under "rendered"; getString returns the object's JSON text,
                                // which is parsed again here.
                                titleObject = new JSONObject(jObj.getString("title"));
                                job.setTitle(titleObject.getString("rendered"));

                                contentObject = new JSONObject(jObj.getString("content"));
                                job.setDetails(contentObject.getString("rendered"));

                                excerptObject = new JSONObject(jObj.getString("excerpt"));
                                job.setExcerpt(excerptObject.getString("rendered"));

                                // The image URL is taken from the post_thumbnail entry of
                                // better_featured_image.
                                image = new JSONObject(jObj.getString("better_featured_image"));
                                job.setImage(image.getString("post_thumbnail"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Log.d("jdoe", e.getLocalizedMessage());
                            }

                            // Added whether or not parsing succeeded, so jobList ends with one
                            // entry per array element.
                            jobList.add(job);
                        }

                        // The spinner stops once parsing ends, before the adapter is set.
                        swipeRefreshLayout.setRefreshing(false);

                        // An empty array keeps the current adapter in place; otherwise a new
                        // adapter, with its own click count starting at zero, replaces it.
                        if (jobList.size() != 0) {
                            jobsRecyclerViewAdapter = new JobsRecyclerViewAdapter(getActivity
                                    (), jobList);
                            recyclerView.setAdapter(jobsRecyclerViewAdapter);
                        }
                    } catch (JSONException e) {
                        // A body that is not a JSON array ends here: the list stays cleared and
                        // only the spinner is stopped.
                        e.printStackTrace();
                        swipeRefreshLayout.setRefreshing(false);
                    }
                }
            };
        }

        private Response.ErrorListener initializeErrorListener() {
            return new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Covers failures that Volley reports, such as network or server errors; the
                    // list keeps whatever it held, which after a swipe is nothing.
                    swipeRefreshLayout.setRefreshing(false);
                    Toast.makeText(context, context.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                }
            };
        }

    }


    /**
     * A GET string request whose body reaches responseListener as raw text.
     */
    class JobsRequest extends StringRequest {

        private Map<String, String> params = new HashMap<>();

        public JobsRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
            super(Request.Method.GET, url, listener, errorListener);
        }

        @Override
        public Map<String, String> getParams() {
            // Returns this request's own map, which starts empty.
            return params;
        }
    }

}
