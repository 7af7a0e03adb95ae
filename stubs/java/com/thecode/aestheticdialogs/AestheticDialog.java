package com.thecode.aestheticdialogs;

import android.app.Activity;
import android.app.AlertDialog;

/**
 * Stand-in for the AestheticDialogs library: its Builder shows a platform AlertDialog with the
 * type's icon, the title, the message and an OK button that goes to the click listener.
 */
public class AestheticDialog {

    public static class Builder {
        private final Activity activity;
        private final DialogType dialogType;
        private String title, message;
        private boolean cancelable = true, darkMode;
        private int gravity;
        private DialogAnimation animation;
        private OnDialogClickListener onClickListener;
        private AlertDialog dialog;

        /**
         * The dialog style is ignored in this stub, whereas the library uses it to choose the
         * dialog's layout and look; here only the type changes what is shown, through its icon.
         */
        public Builder(Activity activity, DialogStyle dialogStyle, DialogType dialogType) {
            this.activity = activity;
            this.dialogType = dialogType;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setDarkMode(boolean darkMode) {
            this.darkMode = darkMode;
            return this;
        }

        public Builder setGravity(int gravity) {
            this.gravity = gravity;
            return this;
        }

        public Builder setAnimation(DialogAnimation animation) {
            this.animation = animation;
            return this;
        }

        public Builder setOnClickListener(OnDialogClickListener onClickListener) {
            this.onClickListener = onClickListener;
            return this;
        }

        public void show() {
            dialog = new AlertDialog.Builder(activity, darkMode ? android.R.style.Theme_DeviceDefault_Dialog_Alert
                    : android.R.style.Theme_DeviceDefault_Light_Dialog_Alert)
                    .setIcon(dialogType.icon)
                    .setTitle(title)
                    .setMessage(message)
                    .setCancelable(cancelable)
                    .setPositiveButton(android.R.string.ok, (d, which) -> {
                        if (onClickListener != null) onClickListener.onClick(this);
                    })
                    .create();
            if (dialog.getWindow() != null) {
                dialog.getWindow().setGravity(gravity);
                if (animation != null) dialog.getWindow().getAttributes().windowAnimations = animation.windowAnimations;
            }
            dialog.show();
        }

        public void dismiss() {
            if (dialog != null) dialog.dismiss();
        }
    }
}
