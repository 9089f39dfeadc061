/*
 * Assorted static helpers: MD5 hashing, hex and gzip text conversion, reading whole streams,
 * Triple-DES ECB encryption with a caller-given key, reflective changes to a dialog's mShowing
 * flag, JSON request checks, and building the XML upload envelope. Both getUploadDataGram variants
 * follow one path: decode a random 24-byte key from WSecXInterfaceImpl, encrypt it with RSA under
 * the server certificate from SkinResources, encrypt the payload with getECBResult under that same
 * key, and wrap both in a BJCAROOT document. Failures in these steps are printed and reported as
 * null.
 */
package com.fenvavia.xinshoushu.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;

import org.bouncycastle.crypto.digests.MD5Digest;
import cn.org.bjca.wsecx.WSecXInterfaceImpl;

import com.fenvavia.xinshoushu.beans.DataObj;
import com.fenvavia.xinshoushu.beans.DeviceInfo;
import com.fenvavia.xinshoushu.beans.SignatureObj;
import com.fenvavia.xinshoushu.exceptions.WrongDataTypeException;
import com.fenvavia.xinshoushu.resources.SkinResources;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSJSONObjectInstrumentation;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@NBSInstrumented
public class Util {
	private static final int DEFAULT_TIMEOUT = 30;

	/**
	 * Hashes the whole array with Bouncy Castle's MD5 into a 16-byte digest; a null array throws.
	 */
	private static byte[] md5(byte[] bData) {

		byte[] digest = new byte[16];
		MD5Digest md5 = new MD5Digest();
		md5.update(bData, 0, bData.length);
		md5.doFinal(digest, 0);

		return digest;
	}

	/*
	 * 将字节数组转换为十六进制的字符串表示方式
	 */
	public static String bytes2HexString(final byte[] bs) {
		String str = "";
		for (int i = 0; i < bs.length; i++) {
			// Masking with 0xFF maps negative bytes into 0 to 255, so -1 becomes "ff", and
			// single-digit values such as 0x0a get a leading zero to give "0a".
			String tmp = Integer.toHexString(bs[i] & 0XFF);
			if (tmp.length() == 1)
				str += "0" + tmp;
			else
				str += tmp;
			// A newline follows every 16th byte, at indexes 15, 31 and so on, so 32 bytes give two
			// lines of 32 hex digits each, with no newline after a shorter final line.
			if (((i + 1) % 16) == 0 && i != 0)
				str += "\n";
		}
		return str;
	}

	/**
	 * Null or empty input is returned unchanged; otherwise the default-charset bytes are gzipped.
	 */
	public static String compress(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return str;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(out);
		gzip.write(str.getBytes());
		// Closing finishes the gzip stream and writes its trailer, so reading out before this
		// would give an incomplete archive.
		gzip.close();
		// ISO-8859-1 maps each byte to exactly one char, so getBytes("ISO-8859-1") on the result
		// gives back the exact gzip bytes.
		return out.toString("ISO-8859-1");
	}

	/**
	 * 描述：从InputStream中取得bytes.
	 * 
	 * @param is
	 *            从InputStream中取得bytes.
	 * @return byte[]
	 * 
	 */
	public static byte[] getByteArrayFromInputStream(InputStream is) {
		byte[] result = null;
		ByteArrayOutputStream ous = null;
		try {
			BufferedInputStream bis = new BufferedInputStream(is);

			// a zero-length buffer would make read() return 0 forever
			byte[] content = new byte[Math.max(bis.available(), 4096)];
			// available() is only a size hint; the loop below keeps reading until end of stream.
			ous = new ByteArrayOutputStream(bis.available());

			int len = 0;
			while ((len = bis.read(content)) != -1) {
				ous.write(content, 0, len);
			}
			// Closing the buffered wrapper also closes the caller's stream.
			bis.close();

			result = ous.toByteArray();
			ous.close();

		} catch (Exception e) {
			// Any exception is printed by message only and leaves the result null.
			System.out.println(e.getMessage());
		}
		return result;
	}

	/**
	 * The key must hold at least 24 bytes, or DESedeKeySpec throws and null comes back; output is
	 * the input rounded up to a full 8-byte block, so 20 bytes give 24 and 16 bytes also give 24,
	 * because a full padding block is added.
	 */
	public static byte[] getECBResult(byte[] mToEncode, byte[] key24bytes) {
		byte[] data = null;
		try {
			SecretKeyFactory keyfactory = SecretKeyFactory.getInstance("DESede");
			DESedeKeySpec keyspec = new DESedeKeySpec(key24bytes);
			SecretKey deskey = keyfactory.generateSecret(keyspec);
			Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
			cipher.init(Cipher.ENCRYPT_MODE, deskey);
			data = cipher.doFinal(mToEncode);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return data;
	}

	/**
	 * Creates the file if it is missing but no parent directories; FileOutputStream truncates
	 * existing content, an IOException yields null, and the caller must close the stream.
	 */
	public static FileOutputStream getFileOutputStream(String path) {
		File file = new File(path);
		FileOutputStream out = null;
		try {
			file.createNewFile();
			out = new FileOutputStream(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return out;
	}

	public static String getUploadDataGram(Context context, SkinResources skinres, String json) {

		WSecXInterfaceImpl wsecx = new WSecXInterfaceImpl(context);
		String cert_b64 = skinres.getServerCert();
		String dataStr = null;
		StringBuffer xmlStr = null;
		try {
			byte[] encData = null;
			byte[] key24bytes = null;

			// The 24-byte key is decoded from the Base64 text genRandom(24) returns; the same key
			// is sent RSA-encrypted in EncKey and used to encrypt EncData.
			key24bytes = wsecx.Base64Decode(wsecx.genRandom(24));

			dataStr = json;

			xmlStr = (new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<BJCAROOT>"));
			xmlStr = xmlStr.append("<Version>1</Version>");
			xmlStr = xmlStr.append("<EncKey>" + wsecx.RSAPubKeyEncrypt(key24bytes, cert_b64) + "</EncKey>");
			xmlStr = xmlStr.append("<Cert>");
			xmlStr = xmlStr.append("<EncCertSN>" + wsecx.getCertInfo(cert_b64, (byte) 0x02) + "</EncCertSN>");
			xmlStr = xmlStr.append("<EncCertKeyID>N/A</EncCertKeyID>");
			xmlStr = xmlStr.append("<EncAlg>1</EncAlg>");
			xmlStr = xmlStr.append("</Cert>");

			// The JSON is encrypted as UTF-8 bytes; any exception in the steps above abandons the
			// envelope and returns null.
			encData = getECBResult(dataStr.getBytes("UTF-8"), key24bytes);

			xmlStr = xmlStr.append("<EncData>" + wsecx.Base64Encode(encData) + "</EncData>");
			xmlStr = xmlStr.append("<SignCertSN>NA</SignCertSN>");
			xmlStr = xmlStr.append("<SignValue>NULL</SignValue>");

			xmlStr = xmlStr.append("</BJCAROOT>");

			return xmlStr.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	public static String getUploadDataGram(Context context, SkinResources skinres, ArrayList<SignatureObj> alSignObj, ArrayList<DataObj> alDataObj, String signTid,
			DeviceInfo deviceinfo) {

		WSecXInterfaceImpl wsecx = new WSecXInterfaceImpl(context);
		String cert_b64 = skinres.getServerCert();
		StringBuffer xmlStr = null;
		try {
			StringBuffer tempdataBuffer = new StringBuffer();
			byte[] encData = null;
			byte[] key24bytes = null;

			key24bytes = wsecx.Base64Decode(wsecx.genRandom(24));
			tempdataBuffer.append("<Data>");
			// Each signature becomes a Context element whose ID is its data_type; signature_b64 is
			// used when set, otherwise the bitmap is compressed to PNG and Base64-encoded, and
			// entries with neither are skipped.
			for (SignatureObj so : alSignObj) {

				ByteArrayOutputStream outstr = new ByteArrayOutputStream();
				if (so.signature != null || so.signature_b64 != null) {
					if (so.signature_b64 != null) {
						tempdataBuffer.append("<Context ID=\"" + so.data_type + "\">" + so.signature_b64 + "</Context>");
					} else {
						so.signature.compress(Bitmap.CompressFormat.PNG, 100, outstr);
						outstr.flush();
						tempdataBuffer.append("<Context ID=\"" + so.data_type + "\">" + wsecx.Base64Encode(outstr.toByteArray()) + "</Context>");
						outstr.flush();
						outstr.close();
					}
				}
			}

			for (DataObj dataobj : alDataObj) {

				if (dataobj.mData != null) {
					// mData is inserted without escaping, and items whose mData is null are left
					// out.
					tempdataBuffer.append("<Context ID=\"" + dataobj.data_type + "\">" + dataobj.mData + "</Context>");
				}
			}
			tempdataBuffer.append("</Data>");

			xmlStr = (new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>").append("<BJCAROOT>"));
			xmlStr = xmlStr.append("<Version>1</Version>");
			xmlStr = xmlStr.append("<SignTID>" + signTid + "</SignTID>");
			xmlStr = xmlStr.append("<EncKey>" + wsecx.RSAPubKeyEncrypt(key24bytes, cert_b64) + "</EncKey>");
			xmlStr = xmlStr.append("<Cert>");
			xmlStr = xmlStr.append("<EncCertSN>" + wsecx.getCertInfo(cert_b64, (byte) 0x02) + "</EncCertSN>");
			xmlStr = xmlStr.append("<EncCertKeyID>N/A</EncCertKeyID>");
			xmlStr = xmlStr.append("<EncAlg>1</EncAlg>");
			xmlStr = xmlStr.append("</Cert>");

			// The whole Data block, signatures and data items together, is encrypted as one UTF-8
			// payload.
			encData = getECBResult(tempdataBuffer.toString().getBytes("UTF-8"), key24bytes);

			xmlStr = xmlStr.append("<EncData>" + wsecx.Base64Encode(encData) + "</EncData>");

			// Device info goes in as plain text after EncData, not inside the encrypted part.
			if (deviceinfo != null)
				xmlStr = xmlStr.append(deviceinfo.toString());

			xmlStr = xmlStr.append("<SignCertSN>NA</SignCertSN>");
			xmlStr = xmlStr.append("<SignValue>NULL</SignValue>");

			xmlStr = xmlStr.append("</BJCAROOT>");

			return xmlStr.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * 读取InputStream所有bytes，不带有轮询等待，因此InputStream不会再变化时候才可调用
	 * 
	 * @param stream
	 * @return byte[]
	 * @throws IOException
	 */
	public static byte[] readAll(InputStream stream) throws IOException {
		// Reads one byte at a time until end of stream and leaves the stream open; IOExceptions
		// reach the caller.
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int c = 0;
		while ((c = stream.read()) != -1) {
			baos.write(c);
		}
		byte[] ret = baos.toByteArray();
		baos.close();
		return ret;
	}

	public static void setDialogDismissable(Dialog dlg) {
		try {
			// Looks up mShowing only in the dialog's direct superclass, so the dialog must be a
			// subclass of a class declaring that field; a plain Dialog, whose superclass is
			// Object, throws NoSuchFieldException, which is printed and ignored.
			Field field = dlg.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dlg, true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setDialogStatic(Dialog dlg) {
		try {

			// Same reflective lookup as setDialogDismissable, but sets mShowing to false.
			Field field = dlg.getClass().getSuperclass()
					.getDeclaredField("mShowing");
			field.setAccessible(true);
			field.set(dlg, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void validateJsonData(String json) throws WrongDataTypeException{
		
		if(json == null || json.length() <= 0){
			throw new WrongDataTypeException("json data can not be null");
		}
		
		try{
			// JSON without a bjcaxssrequest object passes with no further checks.
			JSONObject bjcaxssrequest = NBSJSONObjectInstrumentation.init(json).optJSONObject("bjcaxssrequest");
			if(bjcaxssrequest != null){
				// getJSONArray throws JSONException when submitinfo is missing or is not an array,
				// and the catch below turns that into a WrongDataTypeException.
				JSONArray submitinfo = bjcaxssrequest.getJSONArray("submitinfo");
				if(submitinfo == null){
					throw new WrongDataTypeException("username and identitycardnbr can not be null");
				}else{
					for(int i=0;i<submitinfo.length();i++){
						JSONObject subinfoobj = submitinfo.getJSONObject(i);
						// optString yields an empty string for a missing key, so
						// {"submitinfo":[{"username":"a"}]} fails with the identitycardnbr
						// message.
						String user_name = subinfoobj.optString("username");
						String identitycardnbr = subinfoobj.optString("identitycardnbr");
						if(user_name == null || "".equals(user_name))
							throw new WrongDataTypeException("username not be null or \"\"");
						if(identitycardnbr == null || "".equals(identitycardnbr))
							throw new WrongDataTypeException("identitycardnbr not be null or \"\"");
					}
				}
			}
			
			
		}catch(JSONException e){
			throw new WrongDataTypeException("json format is not right:"+e.getMessage());
		}
	}
	

}
