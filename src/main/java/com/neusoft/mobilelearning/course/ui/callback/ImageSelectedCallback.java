/*
 * Callback that receives a selected Bitmap and exposes two integers, getHigh and getWith.
 */
package com.neusoft.mobilelearning.course.ui.callback;

import android.graphics.Bitmap;

public interface ImageSelectedCallback {

    int getHigh();

    int getWith();

    void imageSelected(Bitmap bitmap);
    
}
