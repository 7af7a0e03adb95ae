package com.github.dhaval2404.imagepicker;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Stand-in for the ImagePicker library: its intent asks the system's content picker for one
 * image, carrying the largest size wanted; an error result carries its text in EXTRA_ERROR.
 */
public class ImagePicker {
    public static final int RESULT_ERROR = Activity.RESULT_FIRST_USER + 63;
    public static final String EXTRA_ERROR = "extra.error";
    public static final String EXTRA_MAX_WIDTH = "extra.max_width";
    public static final String EXTRA_MAX_HEIGHT = "extra.max_height";

    public static Builder with(Fragment fragment) {
        return new Builder();
    }

    public static String getError(Intent data) {
        String error = data != null ? data.getStringExtra(EXTRA_ERROR) : null;
        return error != null ? error : "Unknown Error";
    }

    public static class Builder {
        private int maxWidth, maxHeight;

        public Builder maxResultSize(int width, int height) {
            maxWidth = width;
            maxHeight = height;
            return this;
        }

        public void createIntent(Function1<Intent, Unit> onResult) {
            // The system picker opens directly and nothing reads the size extras, so the image
            // comes back unscaled, while the library opens its own activity and returns a resized
            // copy.
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                    .addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(EXTRA_MAX_WIDTH, maxWidth)
                    .putExtra(EXTRA_MAX_HEIGHT, maxHeight);
            onResult.invoke(intent);
        }
    }
}
