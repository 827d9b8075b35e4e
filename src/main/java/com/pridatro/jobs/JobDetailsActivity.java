/*
 * Rebuilds a Job from the JSON string in the intent, shows the title, renders the details as HTML
 * and loads the image with Picasso. If the image cannot be loaded, sample_image is shown instead.
 * The back icon runs the normal back action.
 */
package com.pridatro.jobs;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pridatro.Objects.Job;
import com.pridatro.R;
import com.squareup.picasso.Picasso;

/**
 * Shows one job post, passed in as Gson JSON under the "job" extra.
 */
public class JobDetailsActivity extends AppCompatActivity {
    private Job job;

    private ImageView articleImage;
    private TextView headView;
    private TextView bodyView;
    private ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_details);

        // The extra must hold valid JSON for a Job; fields missing from it stay null.
        job = new Gson().fromJson(getIntent().getStringExtra("job"), Job.class);

        articleImage = (ImageView) findViewById(R.id.articleImage);
        headView = (TextView) findViewById(R.id.titleView);
        bodyView = (TextView) findViewById(R.id.excerptView);
        backBtn = (ImageView) findViewById(R.id.icon);

        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        headView.setText(job.getTitle());
        // The details are HTML, as the excerpt on the card is.
        bodyView.setText(Html.fromHtml(job.getDetails()));
        // Picasso loads off the main thread and sets the image when done; ARGB_8888 keeps full
        // colour depth per pixel.
        Picasso.with(this)
                .load(job.getImage())
                .error(R.drawable.sample_image)
                .config(Bitmap.Config.ARGB_8888)
                .into(articleImage);
    }
}
