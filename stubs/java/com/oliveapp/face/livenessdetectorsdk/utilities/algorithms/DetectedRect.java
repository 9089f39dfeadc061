// Stand-in for the capture SDK's detected card area (the SDK is not served).
package com.oliveapp.face.livenessdetectorsdk.utilities.algorithms;

public class DetectedRect {

    public int x, y, width, height;

    public DetectedRect(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }
}
