/*
 * A dialog lists the countries held by the hosting SelectCountryActivity in a vertical
 * RecyclerView. The adapter receives the activity's own countries list, so that list must be
 * filled before the dialog builds its view. Choosing a row is handled by the adapter, which writes
 * to the activity and closes the dialog through it.
 */
package com.pridatro.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pridatro.Adapters.CountriesAdapter;
import com.pridatro.R;
import com.pridatro.SelectCountryActivity;

public class CountriesFragment extends DialogFragment {

    private RecyclerView countryRecyclerView;
    public RecyclerView.LayoutManager recyclerViewlayoutManager;
    public CountriesAdapter countriesAdapter;

    public CountriesFragment() {
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_countries, container, false);

        countryRecyclerView = (RecyclerView) rootView.findViewById(R.id.countryRecyclerView);
        // Tells RecyclerView that changes to its items don't change its own size, so it can skip a
        // full relayout on updates.
        countryRecyclerView.setHasFixedSize(true);
        recyclerViewlayoutManager = new LinearLayoutManager(getActivity());
        countryRecyclerView.setLayoutManager(recyclerViewlayoutManager);

        // The host must be a SelectCountryActivity; the cast is what reaches its countries field.
        countriesAdapter = new CountriesAdapter(getActivity(), ((SelectCountryActivity) getActivity()).countries);
        countryRecyclerView.setAdapter(countriesAdapter);

        return rootView;
    }
}
