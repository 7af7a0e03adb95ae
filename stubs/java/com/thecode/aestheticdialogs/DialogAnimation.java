package com.thecode.aestheticdialogs;

/**
 * Stand-in for the AestheticDialogs library's animations, each a platform window animation.
 */
public enum DialogAnimation {
    SHRINK(android.R.style.Animation_Dialog);

    final int windowAnimations;

    DialogAnimation(int windowAnimations) {
        this.windowAnimations = windowAnimations;
    }
}
