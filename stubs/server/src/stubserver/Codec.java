// Stand-in for the business server (written for this project's tests and start command): the body codec of the wire format.
package stubserver;

import com.sun.net.httpserver.Headers;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/** Encodes and decodes bodies as the request's headers say: encryption (type 1 = Base64), compress (gzip), comencorder. */
final class Codec {

	private Codec() {
	}

	static byte[] decode(byte[] body, Headers h) throws IOException {
		boolean encrypt = encrypt(h), compress = "Y".equalsIgnoreCase(h.getFirst("compress"));
		if (encryptFirst(h)) {
			if (compress) body = gunzip(body);
			if (encrypt) body = Base64.getMimeDecoder().decode(body);
		} else {
			if (encrypt) body = Base64.getMimeDecoder().decode(body);
			if (compress) body = gunzip(body);
		}
		return body;
	}

	static byte[] encode(byte[] body, Headers h) throws IOException {
		boolean encrypt = encrypt(h), compress = "Y".equalsIgnoreCase(h.getFirst("compress"));
		if (encryptFirst(h)) {
			if (encrypt) body = Base64.getEncoder().encode(body);
			if (compress) body = gzip(body);
		} else {
			if (compress) body = gzip(body);
			if (encrypt) body = Base64.getEncoder().encode(body);
		}
		return body;
	}

	private static boolean encrypt(Headers h) {
		if (!"Y".equalsIgnoreCase(h.getFirst("encryption"))) return false;
		String type = h.getFirst("encryptiontype");
		if (type != null && !type.isEmpty() && !"1".equals(type)) throw new IllegalArgumentException("不支持的加密类型: " + type);
		return true;
	}

	private static boolean encryptFirst(Headers h) {
		return !"COMPRESS_FIRST".equals(h.getFirst("comencorder"));
	}

	private static byte[] gzip(byte[] b) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (GZIPOutputStream z = new GZIPOutputStream(out)) {
			z.write(b);
		}
		return out.toByteArray();
	}

	private static byte[] gunzip(byte[] b) throws IOException {
		try (GZIPInputStream z = new GZIPInputStream(new ByteArrayInputStream(b))) {
			return z.readAllBytes();
		}
	}
}
