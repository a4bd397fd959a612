/*
 * Starts the stub server, logs in as a seed user (zhangsan/123456 unless the start.user and
 * start.password system properties say otherwise), and lets the main looper settle. It then prints
 * every visible text of the main board's window and renders that window into a PNG under target.
 * All server and login work goes through ServerTestSupport, so the run sees the same stub data the
 * other tests use.
 */
package wa.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import wa.android.yonyoucrm.activity.MainBoardActivity;

/**
 * The start command (README): stubs/server on a free loopback port, the app from its manifest,
 * login as a seed user, then the main board's visible texts printed and its window drawn to
 * target/mainboard.png. Not a test of the plain run: run it with -Dtest=StartRunner.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartRunner {

	@Test
	public void start() throws Exception {
		String user = System.getProperty("start.user", "zhangsan");
		String password = System.getProperty("start.password", "123456");
		System.out.println("stubs/server: " + ServerTestSupport.server().url());
		MainBoardActivity board = ServerTestSupport.logIn(user, password);
		// Fifty rounds of idle plus a 20 ms sleep give about one second for server replies and the
		// work they post to reach the board before it is read.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		View window = board.getWindow().getDecorView();
		System.out.println("Main board of " + user + ":");
		for (String text : ServerTestSupport.texts(window)) {
			System.out.println("  " + text);
		}
		// createBitmap rejects a zero width or height, so an unlaid-out window still yields a 1×1
		// image instead of an exception.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(window.getWidth(), 1), Math.max(window.getHeight(), 1), Bitmap.Config.ARGB_8888);
		window.draw(new Canvas(bitmap));
		File png = new File("target/mainboard.png");
		FileOutputStream out = new FileOutputStream(png);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Window drawn to " + png.getAbsolutePath());
	}
}
