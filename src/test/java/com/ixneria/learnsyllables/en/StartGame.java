package com.ixneria.learnsyllables.en;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.FileOutputStream;

/**
 * Starts the game in Robolectric, Android's stand-in host, lets the game thread run for three
 * seconds and saves what CanvasView shows as target/screen.png. Run: mvn test -Dtest=StartGame
 */
@RunWith(RobolectricTestRunner.class)
public class StartGame {
	@Test
	public void start() throws Exception {
		GameHost host = new GameHost();
		host.surfaceCreated(true);
		Thread.sleep(3000);
		host.surfaceCreated(false);
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			host.frame().compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("The start screen is saved as target/screen.png");
	}
}
