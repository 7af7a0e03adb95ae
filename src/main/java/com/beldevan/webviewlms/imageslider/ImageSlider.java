/*
 * Shows a list of image URLs as full-size pages in a ViewPager2 that it creates itself. Each page
 * is loaded with Glide, and a tap passes the page's position to a listener. Each setImageList call
 * swaps in a new adapter and a new AutoScrollViewPager, stopping the old scroller first. Auto
 * scroll runs only between ON_RESUME and ON_PAUSE, which reach this view once it is registered as
 * an observer of a lifecycle. The resumed flag remembers that state, so a list set while resumed
 * starts moving at once.
 */
package com.beldevan.webviewlms.imageslider;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.beldevan.webviewlms.utils.MyOnClickListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Pages through images in a ViewPager2 that moves on by itself while its lifecycle is resumed,
 * and reports the position of a tapped image.
 */
public class ImageSlider extends FrameLayout implements LifecycleEventObserver {
    /**
     * Created in the constructor and never replaced; it is child 0 of this layout.
     */
    private final ViewPager2 viewPager;
    /**
     * Null until the first setImageList call, and replaced on every later call.
     */
    private AutoScrollViewPager autoScroll;
    private boolean resumed;

    public ImageSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        viewPager = new ViewPager2(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setImageList(Context context, ArrayList<String> images, MyOnClickListener listener, long interval) {
        viewPager.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                ImageView image = new ImageView(parent.getContext());
                image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                return new RecyclerView.ViewHolder(image) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                Glide.with(context).load(images.get(position)).into((ImageView) holder.itemView);
                // The position is read at tap time rather than captured from position. This keeps
                // it correct if the holder is rebound or moved.
                holder.itemView.setOnClickListener(v -> listener.onClick(holder.getBindingAdapterPosition()));
            }

            @Override
            public int getItemCount() {
                return images.size();
            }
        });
        // Without this stop, the old scroller would keep running alongside the new one on the same
        // pager.
        if (autoScroll != null) autoScroll.stopAutoScroll();
        autoScroll = new AutoScrollViewPager(viewPager, interval);
        if (resumed) autoScroll.startAutoScroll();
    }

    @Override
    public void onStateChanged(@NonNull LifecycleOwner source, @NonNull Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_RESUME) {
            resumed = true;
            if (autoScroll != null) autoScroll.startAutoScroll();
        } else if (event == Lifecycle.Event.ON_PAUSE) {
            resumed = false;
            if (autoScroll != null) autoScroll.stopAutoScroll();
        }
    }
}
