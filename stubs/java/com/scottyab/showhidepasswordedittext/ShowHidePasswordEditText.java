package com.scottyab.showhidepasswordedittext;

import android.content.Context;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * Stand-in for the ShowHidePasswordEditText library: an EditText whose text is hidden as a
 * password.
 */
public class ShowHidePasswordEditText extends EditText {

    /**
     * This stub always hides the text and has no show/hide toggle, unlike the library.
     */
    public ShowHidePasswordEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        setTransformationMethod(PasswordTransformationMethod.getInstance());
    }
}
