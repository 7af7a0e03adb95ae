/*
 * Feeds a RecyclerView with home tiles. While SHOW_LOADING is true it reports ten placeholder
 * rows, each with a spinner and a "Loading..." title. Once the flag is false it shows one row per
 * dataList entry, with its title and an image fetched through Glide. A tap on a loaded row's image
 * is forwarded to the AdapterCallback with that row's position. getItemCount and onBindViewHolder
 * both read the same flag, so the host must clear it and then tell the adapter its data changed;
 * assigning the flag alone redraws nothing.
 */
package com.beldevan.webviewlms.adapters;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.beldevan.webviewlms.R;
import com.beldevan.webviewlms.databinding.HomeItemLayoutBinding;
import com.beldevan.webviewlms.model.AppDataModel;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter<HomeAdapter.ViewHolder> {

    ArrayList<AppDataModel> dataList;
    Context context;
    AdapterCallback adapterCallback;

    /**
     * Starts true, so the first layout shows placeholders; both getItemCount and onBindViewHolder
     * read it.
     */
    public boolean SHOW_LOADING = true;

    public HomeAdapter(ArrayList<AppDataModel> dataList, Context context, AdapterCallback adapterCallback) {
        this.dataList = dataList;
        this.context = context;
        this.adapterCallback = adapterCallback;
    }

    @Override
    public HomeAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passes false because RecyclerView adds the item view itself; the parent only supplies
        // layout params.
        HomeItemLayoutBinding binding = HomeItemLayoutBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new ViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(HomeAdapter.ViewHolder holder, final int position) {
        // Placeholder rows start no image request and set no click listener here, so the spinner
        // stays visible.
        if (SHOW_LOADING) {
            holder.binding.loading.setVisibility(View.VISIBLE);
            holder.binding.image.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
            holder.binding.titleTxt.setText("Loading...");
        } else {
            holder.binding.titleTxt.setText(dataList.get(position).title);
            // The spinner is shown before the request and hidden by either listener callback
            // below, whether the image arrives or fails.
            holder.binding.loading.setVisibility(View.VISIBLE);
            // thumbnail(0.09f) first loads the same image at 9% of its size, so a rough picture
            // can appear before the full one.
            RequestBuilder<Drawable> request = Glide.with(context).load(dataList.get(position).image).placeholder(R.color.colorPrimaryLight);
            request.thumbnail(0.09f).listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    holder.binding.loading.setVisibility(View.GONE);
                    // Returning false leaves Glide's own handling in place, so the target still
                    // receives the result.
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    holder.binding.loading.setVisibility(View.GONE);
                    return false;
                }
            }).into(holder.binding.image);
            holder.binding.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position is the value captured when this row was bound, and it indexes
                    // dataList.
                    adapterCallback.onItemClicked(position);
                }
            });
        }
    }


    @Override
    public int getItemCount() {
        // For example, 10 rows while loading; afterwards a list of 3 models gives 3 rows.
        return SHOW_LOADING ? 10 : dataList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        HomeItemLayoutBinding binding;

        public ViewHolder(HomeItemLayoutBinding homeItemLayoutBinding) {
            super(homeItemLayoutBinding.getRoot());
            binding = homeItemLayoutBinding;
        }
    }


    public interface AdapterCallback {
        void onItemClicked(int position);
    }


}
