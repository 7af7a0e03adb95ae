/*
 * Shows a two-column grid of home entries taken from the shared Variables.appDataList, with a
 * banner slider above it that is filled from a server request. onCreateView builds the view
 * binding and a progress dialog, then calls setupFragment. setupFragment fills the grid from the
 * in-memory list and then calls getBanners whether or not the grid had data. getBanners posts an
 * encrypted empty JSON body and parses the decrypted "data" field of the reply into BannerModel.
 * Grid taps come back through HomeAdapter.AdapterCallback and slider taps through
 * MyOnClickListener, and each looks up its list by position.
 */
package com.beldevan.webviewlms.fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.URLUtil;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.beldevan.webviewlms.activities.WebsiteActivity;
import com.beldevan.webviewlms.adapters.HomeAdapter;
import com.beldevan.webviewlms.databinding.FragmentHomeBinding;
import com.beldevan.webviewlms.model.AppDataModel;
import com.beldevan.webviewlms.model.BannerModel;
import com.beldevan.webviewlms.utils.MyOnClickListener;
import com.beldevan.webviewlms.utils.Utils;
import com.beldevan.webviewlms.utils.Variables;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends Fragment implements HomeAdapter.AdapterCallback, MyOnClickListener {

    FragmentHomeBinding binding;
    ProgressDialog dialog;
    HomeAdapter appDataAdapter;
    /**
     * Kept in the same order as the image list given to the slider, so a slide position passed to
     * onClick indexes the matching banner here.
     */
    ArrayList<BannerModel.BannerData> bannersList = new ArrayList<>();
    /**
     * Backing list handed to HomeAdapter; onItemClicked reads it by adapter position, so it must
     * not be reordered without notifying the adapter.
     */
    ArrayList<AppDataModel> homeDataList = new ArrayList<>();

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentHomeBinding.inflate(getLayoutInflater());
        dialog = new ProgressDialog(requireActivity());
        dialog.setMessage("Please Wait");
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        setupFragment();
        return binding.getRoot();
    }

    private void setupFragment() {
        // If the shared list is empty, the grid is hidden instead of built, and only the banner
        // request still runs.
        if (!Variables.appDataList.isEmpty()) {
            for (AppDataModel data : Variables.appDataList) {
                // Only entries whose type equals HOME_DATA_ENUM reach the grid; entries of every
                // other type are skipped.
                if (Variables.HOME_DATA_ENUM.equals(data.type)) {
                    homeDataList.add(data);
                }
            }
            binding.recyclerView.setLayoutManager(new GridLayoutManager(requireActivity(), 2));
            appDataAdapter = new HomeAdapter(homeDataList, requireActivity(), this);
            binding.recyclerView.setAdapter(appDataAdapter);
            // The flag is cleared before notifyDataSetChanged, so the redraw that follows already
            // sees it off.
            appDataAdapter.SHOW_LOADING = false;
            appDataAdapter.notifyDataSetChanged();
        } else {
            binding.recyclerView.setVisibility(View.GONE);
        }
        getBanners();
    }

    private void getBanners() {
        // Emptying the list first keeps a repeat call from leaving old banners ahead of new ones,
        // which would shift the positions onClick depends on.
        if (!bannersList.isEmpty()) {
            bannersList.clear();
        }
        // The same serialized body feeds both Utils.getRequestHeader and Utils.encrypt, so the
        // headers and the "data" parameter come from one string.
        JSONObject jsonObject = new JSONObject();
        AndroidNetworking.post(Variables.getBanners_api)
                .addHeaders(Utils.getRequestHeader(requireActivity(), jsonObject.toString()))
                .addQueryParameter("data", Utils.encrypt(jsonObject.toString()))
                .setTag("getBanners")
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply can arrive after the fragment has been detached;
                        // requireActivity would then throw IllegalStateException, so the callback
                        // stops here.
                        if (!isAdded()) return;
                        try {
                            if (response.has("data")) {
                                String encryptedResponse = response.getString("data");
                                String decryptedResponse = Utils.decrypt(encryptedResponse);
                                BannerModel bannersData = Utils.getGsonData(decryptedResponse, BannerModel.class);
                                bannersList.addAll(bannersData.data);
                                if (!bannersList.isEmpty()) {
                                    // The slider is registered as a lifecycle observer only when
                                    // there is at least one banner to show.
                                    getLifecycle().addObserver(binding.imageSlider);
                                    ArrayList<String> data = new ArrayList<>();
                                    for (BannerModel.BannerData item : bannersList) {
                                        // A null image becomes an empty string rather than being
                                        // dropped, so the URL list keeps one entry per banner and
                                        // positions stay aligned.
                                        data.add(item.getImage() != null ? item.getImage() : "");
                                    }
                                    binding.imageSlider.setImageList(requireActivity(), data, HomeFragment.this, 3000L);
                                } else {
                                    binding.topBanner.setVisibility(View.GONE);
                                }
                            } else {
                                binding.topBanner.setVisibility(View.GONE);
                            }
                        } catch (JSONException e) {
                            // A failed getString hides the banner area instead of leaving an empty
                            // slider.
                            binding.topBanner.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        if (!isAdded()) return;
                        Log.d(Variables.TAG, "onError: Banner " + anError.getErrorBody());
                        Log.d(Variables.TAG, "onError: Banner " + anError.getErrorDetail());
                        Toast.makeText(requireActivity(), "We Are Unable To Import Games From Server", Toast.LENGTH_SHORT).show();
                        binding.topBanner.setVisibility(View.GONE);
                    }
                });
    }

    @Override
    public void onItemClicked(int position) {
        Intent intent = new Intent(requireActivity(), WebsiteActivity.class);
        // Opens WebsiteActivity with the tapped entry's url under the "url" extra.
        intent.putExtra("url", homeDataList.get(position).url);
        startActivity(intent);
    }

    @Override
    public void onClick(int position) {
        // URLUtil.isValidUrl returns false for null or unrecognised URLs, so such a banner tap
        // does nothing at all.
        if (URLUtil.isValidUrl(bannersList.get(position).getRedirectUrl())) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(bannersList.get(position).getRedirectUrl()));
            startActivity(intent);
        }
    }
}
