package com.telsabex.acrobiblelite;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The launcher (README): starts the app on Robolectric as Android does and prints what the first
 * screen shows; screenshot saves it as target/start.png. Kept out of the default test run.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() {
		print(open());
	}

	/** Robolectric's native graphics draws the screen: its library ships for Linux x86_64 only. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void screenshot() throws Exception {
		View root = open();
		Bitmap bm = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bm));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bm.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screenshot: target/start.png");
	}

	private static View open() {
		XMainAct act = Robolectric.buildActivity(XMainAct.class).setup().get();
		shadowOf(getMainLooper()).idle();
		System.out.println("Page: " + act.page.getClass().getSimpleName());
		return act.getWindow().getDecorView();
	}

	private static void print(View v) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			System.out.println("  " + ((TextView) v).getText());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i));
	}
}
