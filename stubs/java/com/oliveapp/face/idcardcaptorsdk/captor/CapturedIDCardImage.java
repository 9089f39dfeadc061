// Stand-in for the capture SDK's auto-captured ID-card image (the SDK is not served).
package com.oliveapp.face.idcardcaptorsdk.captor;

public class CapturedIDCardImage {

    public byte[] idcardImageData;

    public CapturedIDCardImage(byte[] idcardImageData) {
        this.idcardImageData = idcardImageData;
    }
}
