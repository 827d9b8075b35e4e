/*
 * A dialog offers two account types as checkboxes and writes the choice straight into the hosting
 * AccountTypeActivity. Checking either box sets the activity's selectedAccountType code and its
 * visible label, then dismisses the dialog. The host must be an AccountTypeActivity, since both
 * listeners cast getActivity().
 */
package com.pridatro.Fragments;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.pridatro.R;
import com.pridatro.loans.AccountTypeActivity;

public class AccountTypeFragment extends DialogFragment {

    /**
     * Both boxes are found in onCreateView and only exist while the dialog's view does.
     */
    private CheckBox mobileMoneyBox, bankBox;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_account_types, container, false);

        bankBox = (CheckBox) view.findViewById(R.id.bankBox);
        mobileMoneyBox = (CheckBox) view.findViewById(R.id.mobileMoneyBox);

        // Only checking does anything: it stores the "bank" code in selectedAccountType, shows the
        // readable label, then closes the dialog. Unchecking is ignored.
        bankBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((AccountTypeActivity) getActivity()).selectedAccountType = "bank";
                    ((AccountTypeActivity) getActivity()).selectedAccountTypeView.setText("Bank");
                    dismiss();
                }

            }
        });

        // Same pattern as the bank box, storing the code "mobile_money" and showing "Mobile
        // Money"; the stored code and the shown label differ in form, so anything reading
        // selectedAccountType compares against the code strings.
        mobileMoneyBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    ((AccountTypeActivity) getActivity()).selectedAccountType = "mobile_money";
                    ((AccountTypeActivity) getActivity()).selectedAccountTypeView.setText("Mobile Money");
                    dismiss();
                }

            }
        });

        // Returning the inflated view gives the dialog this layout as its content.
        return view;
    }


}
