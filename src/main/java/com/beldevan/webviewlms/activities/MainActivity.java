/*
 * Hosts the signed-in screen: a four-page ViewPager2 whose pages are built on demand by an inline
 * FragmentStateAdapter, which is then handed to the bottom bar through setupWithViewPager2 once
 * the adapter and page limit are set.
 */
package com.beldevan.webviewlms.activities;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.beldevan.webviewlms.databinding.ContentMainBinding;
import com.beldevan.webviewlms.fragments.HomeFragment;
import com.beldevan.webviewlms.fragments.ProfileFragment;
import com.beldevan.webviewlms.fragments.ReferFragment;
import com.beldevan.webviewlms.fragments.WebsiteFragment;

public class MainActivity extends AppCompatActivity {
    ContentMainBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ContentMainBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // The pages follow the bottom bar's tabs: Home, Website, Refer, Profile.
        binding.viewPager.setAdapter(new FragmentStateAdapter(this) {
            @NonNull
            @Override
            public Fragment createFragment(int position) {
                // Positions 0 to 2 give Home, Website and Refer; every other position, which with
                // a count of 4 can only be 3, gives a new Profile page.
                switch (position) {
                    case 0:
                        return HomeFragment.newInstance();
                    case 1:
                        return WebsiteFragment.newInstance();
                    case 2:
                        return ReferFragment.newInstance();
                    default:
                        // Each call builds a new fragment through newInstance; the adapter asks
                        // again when a page must be recreated.
                        return ProfileFragment.newInstance();
                }
            }

            @Override
            public int getItemCount() {
                // Must stay equal to the number of distinct pages above; a higher count without
                // new cases would yield extra Profile pages.
                return 4;
            }
        });
        // All four pages stay attached, so a tab left before its request answers can still take the answer.
        binding.viewPager.setOffscreenPageLimit(3);
        binding.bottomBar.setupWithViewPager2(binding.viewPager);
    }
}
