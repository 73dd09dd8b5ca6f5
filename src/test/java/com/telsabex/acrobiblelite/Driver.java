package com.telsabex.acrobiblelite;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XPage;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/** Drives the app in tests as a user does: started as Android starts it, then taps, menus and keys. */
final class Driver {
	static ActivityController<XMainAct> act;

	static acrobiblelite start() {
		act = Robolectric.buildActivity(XMainAct.class).setup();
		idle();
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

	/** The view the page tagged with this field id. */
	static View field(int id) {
		View v = find(act.get().getWindow().getDecorView(), id);
		assertNotNull("field " + id, v);
		return v;
	}

	static void tap(int id) {
		field(id).performClick();
		idle();
	}

	static void menu(int id) {
		shadowOf(act.get()).clickMenuItem(id);
		idle();
	}

	static void key(int code) {
		act.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		act.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
		idle();
	}

	private static View find(View v, int id) {
		if (v.getVisibility() == View.VISIBLE && Integer.valueOf(id).equals(v.getTag()))
			return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), id);
				if (f != null)
					return f;
			}
		return null;
	}
}
