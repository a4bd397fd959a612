/*
 * Decodes the file and scales it down to the given width only when it is wider, keeping the aspect
 * ratio. The result is compressed to JPEG at quality 80 and returned as single-line Base64 text.
 */
package wa.android.common.utils;

import java.io.ByteArrayOutputStream;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Shrinks the picture at a path (fileName names it) to a width and returns it as Base64 JPEG text.
 */
public class PicCompressUtil {

	public static String getCompressBitmap(String filePath, String fileName, int width) {
		Bitmap bitmap = BitmapFactory.decodeFile(filePath);
		if (bitmap == null) {
			// A path that cannot be decoded as an image gives null, not an exception.
			return null;
		}
		if (bitmap.getWidth() > width) {
			// With integer division, 3000x2000 scaled to width 1000 gives a height of
			// 2000*1000/3000 = 666. Narrower images are never enlarged.
			bitmap = Bitmap.createScaledBitmap(bitmap, width, bitmap.getHeight() * width / bitmap.getWidth(), true);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
		return android.util.Base64.encodeToString(out.toByteArray(), android.util.Base64.NO_WRAP);
	}
}
