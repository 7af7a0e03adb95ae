package com.otpview;

/**
 * Stand-in for the OTP view library's listener: told of each edit and of a complete code.
 */
public interface OTPListener {
    void onInteractionListener();

    void onOTPComplete(String otp);
}
