// Stand-in for the signature library's crypto interface (not served): secure random, Base64, RSA with an
// X.509 certificate's public key, and the certificate's serial number.
package cn.org.bjca.wsecx;

import android.content.Context;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Cipher;

public class WSecXInterfaceImpl {

    /** getCertInfo type: the certificate's serial number (hex). */
    private static final byte CERT_SERIAL = 2;

    public WSecXInterfaceImpl(Context context) {
    }

    /** That many secure random bytes, Base64. */
    public String genRandom(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return Base64Encode(bytes);
    }

    public String Base64Encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public byte[] Base64Decode(String data) {
        return Base64.decode(data, Base64.DEFAULT);
    }

    /** RSA/PKCS1 encryption with the certificate's public key, Base64. */
    public String RSAPubKeyEncrypt(byte[] data, String certBase64) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.ENCRYPT_MODE, certificate(certBase64).getPublicKey());
        return Base64Encode(cipher.doFinal(data));
    }

    /** Type 2: the serial number in hex; null for the types this stand-in does not give. */
    public String getCertInfo(String certBase64, byte type) throws CertificateException {
        if (type != CERT_SERIAL)
            return null;
        return certificate(certBase64).getSerialNumber().toString(16);
    }

    private X509Certificate certificate(String certBase64) throws CertificateException {
        return (X509Certificate) CertificateFactory.getInstance("X.509")
                .generateCertificate(new ByteArrayInputStream(Base64Decode(certBase64)));
    }
}
