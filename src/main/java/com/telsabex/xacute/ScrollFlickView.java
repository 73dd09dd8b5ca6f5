package com.telsabex.xacute;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * A vertical scroll view that raises the page signal "flick" on a sideways fling, with the way
 * the finger went: "left" or "right".
 */
public class ScrollFlickView extends ScrollView
{
	/**
	 * While set, touches do not scroll; the subclass handles them itself.
	 */
	protected boolean disableScroll;
	private GestureDetector flicks;

	public ScrollFlickView(XPage page)
	{
		super(page.xactivity);
		flicks = new GestureDetector(page.xactivity, new GestureDetector.SimpleOnGestureListener()
		{
			public boolean onFling(MotionEvent down, MotionEvent up, float vx, float vy)
			{
				float dx = up.getX() - down.getX(),
					dy = up.getY() - down.getY();
				// A fling counts if it goes mostly sideways, over a fifth of the width.
				if (!disableScroll && Math.abs(dx) > 2 * Math.abs(dy) &&
					Math.abs(dx) > getWidth() / 5)
					XApp.self.raise_signal("flick", dx < 0 ? "left" : "right");
				return false;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent evt)
	{
		// Watched here, so the gesture is seen whichever view takes the events.
		flicks.onTouchEvent(evt);
		return super.dispatchTouchEvent(evt);
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		return disableScroll || super.onTouchEvent(evt);
	}
}
