/*
 * Shows a list of countries as rows, each a label with a checkbox, and hands the chosen country
 * back to the hosting SelectCountryActivity. onBindViewHolder only writes the country name into a
 * row. The holder's constructor wires both the row tap and the checkbox change to the same action:
 * it stores the country at the holder's current adapter position in the activity's
 * selectedCountry, then calls dismissFragment on it. The context passed in must be that activity,
 * since both listeners cast it.
 */
package com.pridatro.Adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pridatro.Objects.Country;
import com.pridatro.R;
import com.pridatro.SelectCountryActivity;
import com.google.gson.Gson;

import java.util.List;

public class CountriesAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context context;
    private Gson gson;
    /**
     * Kept by reference from the caller; the adapter reads it by position and never changes it.
     */
    private List<Country> countryList;

    public CountriesAdapter(Context context, List<Country> countries) {
        this.context = context;
        this.countryList = countries;

        gson = new Gson();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.country_layout, parent, false);

        return new RegularViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        Country country = countryList.get(position);

        RegularViewHolder regularViewHolder = (RegularViewHolder) holder;

        regularViewHolder.titleView.setText(country.getName());

    }

    @Override
    public int getItemCount() {
        return countryList.size();
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id, so ids follow row positions rather than particular
        // countries.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // Each position is reported as its own view type, so RecyclerView reuses a holder only for
        // the same position; a holder made for row 3 is never rebound to row 7.
        return position;
    }


    class RegularViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        TextView titleView;
        RelativeLayout countryLayout;

        public RegularViewHolder(View itemView) {
            super(itemView);

            countryLayout = (RelativeLayout) itemView.findViewById(R.id.countryLayout);
            titleView = (TextView) itemView.findViewById(R.id.countryLabel);
            checkBox = (CheckBox) itemView.findViewById(R.id.countryBox);

            countryLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition is read at click time rather than in the constructor,
                    // because a holder is created before it is bound to any row.
                    Country country = countryList.get(getAdapterPosition());

                    ((SelectCountryActivity) context).selectedCountry = country;

                    ((SelectCountryActivity) context).dismissFragment();
                }
            });

            // This listener fires on unchecking as well as checking, so either change selects the
            // country and closes the dialog.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Country country = countryList.get(getAdapterPosition());

                    ((SelectCountryActivity) context).selectedCountry = country;

                    ((SelectCountryActivity) context).dismissFragment();
                }
            });
        }
    }
}
