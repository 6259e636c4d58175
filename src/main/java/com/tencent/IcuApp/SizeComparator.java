/*
 * Orders camera sizes by pixel area, smallest first; for example, 320x240 (76800) against 640x480
 * (307200) gives a negative result.
 */
package com.tencent.IcuApp;

import android.hardware.Camera;

import java.util.Comparator;

class SizeComparator
        implements Comparator<Camera.Size> {

    final LocalView view;

    SizeComparator(LocalView paramICUSurfaceView) {
        this.view = paramICUSurfaceView;
    }

    @Override
    public int compare(Camera.Size paramSize1, Camera.Size paramSize2) {
        return paramSize1.width * paramSize1.height - paramSize2.width * paramSize2.height;
    }
}
