/*
 * Starts the app and saves its whole window as target/screenshots/main.png, sized by the 360x640
 * dp xhdpi configuration.
 */
package com.renteria.taro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start command (mvn -B test -Dtest=RunApp): splash, then the main menu, drawn into
 * target/screenshots/main.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class RunApp {
	@Test
	public void run() throws Exception {
		MainActivity main = AppDriver.start().get();
		screenshot(main.getWindow().getDecorView(), "main");
	}

	/**
	 * Draws the view into a bitmap of the same size. A view that has not been laid out has zero
	 * width, and createBitmap throws on that.
	 */
	static void screenshot(View view, String name) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screenshots");
		// Creates the folder if it is missing; a repeated name overwrites the earlier PNG.
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			// PNG is lossless, so the quality argument of 100 is ignored.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}
