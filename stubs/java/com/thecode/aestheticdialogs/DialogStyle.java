package com.thecode.aestheticdialogs;

/**
 * Stand-in for the AestheticDialogs library's dialog styles.
 */
public enum DialogStyle {
    EMOTION
}
