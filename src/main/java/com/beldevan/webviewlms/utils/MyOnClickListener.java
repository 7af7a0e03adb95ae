/*
 * Single-method callback that receives an int position.
 */
package com.beldevan.webviewlms.utils;

public interface MyOnClickListener {
    void onClick(int position);
}
