/*
 * Shows lenders as cards with a name, a plain-text description and an image loaded by Picasso, and
 * opens the loans DetailsActivity for the card whose button is pressed. The button listener
 * serializes the lender at the holder's current position to JSON under the "lender" extra. It
 * hands the intent, with a running click count, to MainActivity.getInterstitialAD rather than
 * starting it directly. The context given to the constructor must be a MainActivity, since the
 * listener casts it.
 */
package com.pridatro.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.pridatro.MainActivity;
import com.pridatro.Objects.Lender;
import com.pridatro.Objects.Utils;
import com.pridatro.R;
import com.pridatro.loans.DetailsActivity;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.util.List;

public class LoansRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Gson gson;
    private List<Lender> lenderList;
    /**
     * Shared by all cards of this adapter, so it counts presses on any lender; a new adapter
     * starts again from zero.
     */
    private int clickCount = 0;

    public LoansRecyclerViewAdapter(Context context, List<Lender> lenders) {
        this.context = context;
        // Kept by reference, so rows come from the caller's list as it stands at bind and click
        // time.
        this.lenderList = lenders;

        gson = new Gson();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lender_item, parent, false);

        return new RegularViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Lender lender = lenderList.get(position);

        RegularViewHolder regularViewHolder = (RegularViewHolder) holder;

        regularViewHolder.titleView.setText(lender.getName());
        // Unlike the jobs excerpt, the description is set as plain text, so any markup in it
        // appears as written.
        regularViewHolder.excerptView.setText(lender.getDescription());
        // Loads the lender image in the background; a failed load shows sample_image, and
        // ARGB_8888 decodes with full color and alpha.
        Picasso.with(context.getApplicationContext()).load(lender.getImage()).error(R.drawable
                .sample_image).config
                (Bitmap.Config.ARGB_8888).into(regularViewHolder.articleImage);

    }

    @Override
    public int getItemCount() {
        return lenderList.size();
    }

    @Override
    public long getItemId(int position) {
        // Id and view type are both the position, so a holder is only ever reused for the row it
        // was created for.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }


    class RegularViewHolder extends RecyclerView.ViewHolder {
        CardView itemView;
        TextView titleView;
        TextView excerptView;
        Button downloadBtn;
        ImageView articleImage;

        public RegularViewHolder(View itemView) {
            super(itemView);

            View cardLayout = itemView.findViewById(R.id.cardArticleItem);

            titleView = (TextView) cardLayout.findViewById(R.id.titleView);
            excerptView = (TextView) cardLayout.findViewById(R.id.excerptView);
            articleImage = (ImageView) cardLayout.findViewById(R.id.articleImage);

            downloadBtn = (Button) cardLayout.findViewById(R.id.continueBtn);

            downloadBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Position read at press time, because holders exist before any row is bound
                    // to them.
                    Lender lender = lenderList.get(getAdapterPosition());

                    Utils.btnClick(downloadBtn, context);

                    Intent intent = new Intent(context, DetailsActivity.class);
                    // The intent carries the lender as a JSON string produced by Gson, under the
                    // key "lender".
                    intent.putExtra("lender", gson.toJson(lender));

                    ((MainActivity) context).getInterstitialAD(intent, clickCount);

                    // Incremented after the call, so the first press passes 0 and the second
                    // passes 1.
                    clickCount++;

                }
            });
        }
    }
}
