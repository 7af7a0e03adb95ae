/*
 * Shows the user's referral code and shares an invite message through the system share chooser.
 */
package com.beldevan.webviewlms.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.beldevan.webviewlms.R;
import com.beldevan.webviewlms.databinding.FragmentReferBinding;
import com.beldevan.webviewlms.utils.SharedPrefsManager;
import com.beldevan.webviewlms.utils.Variables;

public class ReferFragment extends Fragment {

    FragmentReferBinding binding;

    public static ReferFragment newInstance() {
        return new ReferFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentReferBinding.inflate(getLayoutInflater());

        // The code is read once here, then read again at click time when the share text is built.
        binding.myReferCodeTxt.setText(SharedPrefsManager.getReferCode(requireActivity()));

        binding.inviteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                String shareBody = getString(R.string.app_name);
                sharingIntent.putExtra(Intent.EXTRA_SUBJECT, shareBody);
                // The text joins Variables.settingsModel.share_message, the referral code and a
                // store link built from the package name, so settingsModel must be loaded before
                // any tap.
                sharingIntent.putExtra(Intent.EXTRA_TEXT, Variables.settingsModel.share_message + " \n*My Refer Code " + SharedPrefsManager.getReferCode(requireActivity()) + "*\nApp Link : https://play.google.com/store/apps/details?id=" + requireActivity().getPackageName());
                // createChooser shows the picker on every tap instead of reusing a default app.
                startActivity(Intent.createChooser(sharingIntent, "Share Via"));
            }
        });

        binding.text1.setText("Invite Friends With Your Code Now By Sharing The App With Your Referral Code");
        return binding.getRoot();
    }
}
