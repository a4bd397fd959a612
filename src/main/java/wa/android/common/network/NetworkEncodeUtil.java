/*
 * Applies or undoes Base64 and gzip on message bodies; for the same flags and order, decode undoes
 * encode's steps in reverse. With ENCRYPT_FIRST, encode yields gzip(Base64(data)) and decode
 * Base64-decodes the gunzipped input. With COMPRESS_FIRST, encode yields Base64(gzip(data)) and
 * decode reverses that. Each step passes the data through untouched when its flag is off or the
 * data is null.
 */
package wa.android.common.network;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import android.util.Base64;

/**
 * Body transforms of the protocol: encryption type 1 is Base64, compression is gzip; the order
 * says which of the two is applied first when encoding.
 */
public class NetworkEncodeUtil {

	public enum DataProcessOrder {
		ENCRYPT_FIRST, COMPRESS_FIRST
	}

	public static byte[] encode(byte[] data, boolean encrypt, int encryptionType, boolean compress,
			DataProcessOrder order) {
		if (order == DataProcessOrder.ENCRYPT_FIRST) {
			return compress(encrypt(data, encrypt, encryptionType), compress);
		}
		return encrypt(compress(data, compress), encrypt, encryptionType);
	}

	public static byte[] decode(byte[] data, boolean encrypt, int encryptionType, boolean compress,
			DataProcessOrder order) {
		if (order == DataProcessOrder.ENCRYPT_FIRST) {
			return decrypt(decompress(data, compress), encrypt, encryptionType);
		}
		return decompress(decrypt(data, encrypt, encryptionType), compress);
	}

	private static byte[] encrypt(byte[] data, boolean encrypt, int encryptionType) {
		// Only encryption type 1 does anything. With any other type the bytes pass through even
		// when encrypt is true.
		return data == null || !encrypt || encryptionType != 1 ? data : Base64.encode(data, Base64.NO_WRAP);
	}

	private static byte[] decrypt(byte[] data, boolean encrypt, int encryptionType) {
		// NO_WRAP is used on both sides so the Base64 text has no line breaks and encode and
		// decode agree.
		return data == null || !encrypt || encryptionType != 1 ? data : Base64.decode(data, Base64.NO_WRAP);
	}

	private static byte[] compress(byte[] data, boolean compress) {
		if (data == null || !compress) {
			return data;
		}
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(out);
			gzip.write(data);
			// Closing writes the gzip trailer, so the bytes are taken only afterwards.
			gzip.close();
			return out.toByteArray();
		} catch (IOException e) {
			// A failure yields null, which the later steps pass through unchanged.
			return null;
		}
	}

	private static byte[] decompress(byte[] data, boolean compress) {
		if (data == null || !compress) {
			return data;
		}
		try {
			GZIPInputStream gzip = new GZIPInputStream(new ByteArrayInputStream(data));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			// read returns -1 at the end of the stream, which stops the loop.
			for (int n; (n = gzip.read(buffer)) > 0;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
}
