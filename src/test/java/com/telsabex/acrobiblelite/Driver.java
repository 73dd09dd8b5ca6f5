package com.telsabex.acrobiblelite;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.TextView;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XPage;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPaint;
import org.robolectric.shadows.ShadowViewRootImpl;

/** Drives the app in tests as a user does: started as Android starts it, then taps, menus and keys. */
final class Driver {
	static ActivityController<XMainAct> act;

	/** Text that takes room, as on a device: Robolectric's own measures are 0 high and 1 px a letter. */
	@Implements(Paint.class)
	public static class Metrics extends ShadowPaint {
		@RealObject Paint paint;

		@Implementation
		protected float getFontMetrics(Paint.FontMetrics fm) {
			float s = paint.getTextSize();
			if (fm != null) {
				fm.top = fm.ascent = -s;
				fm.bottom = fm.descent = s / 4;
			}
			return s * 1.25f;
		}

		@Implementation
		protected float measureText(String text) {
			return text.length() * paint.getTextSize() / 2;
		}
	}

	static acrobiblelite start() {
		act = Robolectric.buildActivity(XMainAct.class).setup();
		// Robolectric's activity reports only the focus a test sets: report the window's, as Android does
		act.get().getWindow().getDecorView().getViewTreeObserver()
			.addOnGlobalFocusChangeListener((was, now) -> shadowOf(act.get()).setCurrentFocus(now));
		// the window has the focus, so keys reach it and move the focus as on a device
		ShadowViewRootImpl root = Shadow.extract(act.get().getWindow().getDecorView().getViewRootImpl());
		root.callWindowFocusChanged(true);
		idle();
		return app();
	}

	/** The first start, past the translation's rights that it shows, to the home page. */
	static acrobiblelite home() {
		start();
		tap(7);
		return app();
	}

	/** Stops the app as Android does, then starts it again from what it saved. */
	static acrobiblelite restart() {
		act.pause().stop().destroy();
		idle();
		app().destroyXPage();
		app().onCreate();
		return start();
	}

	static acrobiblelite app() {
		return (acrobiblelite) XApp.self;
	}

	static XPage page() {
		return app().getActive();
	}

	static void idle() {
		shadowOf(getMainLooper()).idle();
	}

	/** The views the page tagged with this field id: one field, or the rows of a list. */
	static List<View> rows(int id) {
		List<View> all = new ArrayList<>();
		collect(act.get().getWindow().getDecorView(), id, all);
		return all;
	}

	/** The view the page tagged with this field id; with a text, the one of a list that shows it. */
	static View field(int id, String... text) {
		for (View v : rows(id))
			if (text.length == 0 || ((TextView) v).getText().toString().equals(text[0]))
				return v;
		throw new AssertionError("field " + id);
	}

	static void tap(int id, String... text) {
		field(id, text).performClick();
		idle();
	}

	/** Draws the screen, as Android does before a finger can touch it: a canvas lays out its cells then. */
	static void draw() {
		View root = act.get().getWindow().getDecorView();
		root.draw(new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888)));
	}

	/** A finger put down and lifted at x, y in the field (a canvas). */
	static void touch(int id, int x, int y) {
		View v = field(id);
		draw();
		// the window hands the finger to the view under it, as on a device
		int[] at = new int[2];
		v.getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		for (int a : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP})
			act.get().getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, a, at[0] + x, at[1] + y, 0));
		idle();
	}

	/** A finger held at x, y in the field (a text) until it is a long press, then lifted. */
	static void hold(int id, int x, int y) {
		View v = field(id);
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout()));
		v.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
		idle();
	}

	static void menu(int id) {
		shadowOf(act.get()).clickMenuItem(id);
		idle();
	}

	static void key(int code) {
		for (int a : new int[] {KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP})
			act.get().getWindow().getDecorView().getViewRootImpl().dispatchInputEvent(new KeyEvent(a, code));
		idle();
	}

	private static void collect(View v, int id, List<View> all) {
		if (v.getVisibility() == View.VISIBLE && Integer.valueOf(id).equals(v.getTag()))
			all.add(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), id, all);
	}
}
