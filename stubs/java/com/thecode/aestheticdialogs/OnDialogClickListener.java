package com.thecode.aestheticdialogs;

/**
 * Stand-in for the AestheticDialogs library's click listener, told when the dialog's button is
 * pressed.
 */
public interface OnDialogClickListener {
    void onClick(AestheticDialog.Builder builder);
}
