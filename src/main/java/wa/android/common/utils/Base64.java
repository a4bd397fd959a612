/*
 * Encodes without line breaks; decodes with DEFAULT, which also accepts input that contains line
 * breaks.
 */
package wa.android.common.utils;

/**
 * Base64 of binary data (attachments and pictures).
 */
public class Base64 {

	public static byte[] encodeBase64(byte[] data) {
		return android.util.Base64.encode(data, android.util.Base64.NO_WRAP);
	}

	public static byte[] decodeBase64(byte[] data) {
		return android.util.Base64.decode(data, android.util.Base64.DEFAULT);
	}
}
