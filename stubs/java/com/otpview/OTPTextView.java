package com.otpview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the OTP view library's OTPTextView: one EditText for the whole code, which tells
 * its listener of every edit and hands on the code once all its digits are typed.
 */
public class OTPTextView extends EditText {
    /**
     * Fixed at six digits in this stub, while the library takes the length from a layout
     * attribute.
     */
    private static final int OTP_LENGTH = 6;
    private OTPListener otpListener;

    public OTPTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (otpListener == null) return;
                otpListener.onInteractionListener();
                if (s.length() == OTP_LENGTH) otpListener.onOTPComplete(s.toString());
            }
        });
    }

    public void setOtpListener(OTPListener otpListener) {
        this.otpListener = otpListener;
    }

    public void requestFocusOTP() {
        requestFocus();
    }

    public void setOTP(String otp) {
        setText(otp);
    }
}
