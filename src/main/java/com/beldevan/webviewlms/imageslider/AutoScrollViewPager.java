/*
 * Advances a ViewPager2 one page at a time on the main thread, wrapping from the last page to the
 * first, every interval milliseconds between startAutoScroll and stopAutoScroll.
 */
package com.beldevan.webviewlms.imageslider;

import android.os.Handler;
import android.os.Looper;

import androidx.viewpager2.widget.ViewPager2;

public class AutoScrollViewPager {
    private final ViewPager2 viewPager;
    private final long interval;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // With 4 items on item 3, the next is (3+1)%4 = 0, so it wraps to the first page. A
            // missing or empty adapter ends the loop until start is called again.
            if (viewPager.getAdapter() != null && viewPager.getAdapter().getItemCount() > 0) {
                int currentItem = viewPager.getCurrentItem();
                int nextItem = (currentItem + 1) % viewPager.getAdapter().getItemCount();
                viewPager.setCurrentItem(nextItem, true);
                handler.postDelayed(this, interval);
            }
        }
    };

    public AutoScrollViewPager(ViewPager2 viewPager, long interval) {
        this.viewPager = viewPager;
        this.interval = interval;
    }

    public void startAutoScroll() {
        handler.postDelayed(runnable, interval);
    }

    public void stopAutoScroll() {
        // Removes every queued copy of the runnable.
        handler.removeCallbacks(runnable);
    }
}
