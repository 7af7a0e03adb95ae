package com.thecode.aestheticdialogs;

/**
 * Stand-in for the AestheticDialogs library's dialog types, each with the icon it shows.
 */
public enum DialogType {
    /**
     * This stub has only two of the library's dialog types.
     */
    SUCCESS(android.R.drawable.ic_dialog_info),
    ERROR(android.R.drawable.ic_dialog_alert);

    final int icon;

    DialogType(int icon) {
        this.icon = icon;
    }
}
