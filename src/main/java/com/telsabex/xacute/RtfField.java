/*
 * Wraps one RtfView in a scrolling container and turns touches into link clicks, long presses or
 * text selection. A short tap asks the RtfView for a link at the touched point, in content
 * coordinates, and sends it to the active page as an "rtfurl" signal. With HOLD_EVENTS, a delayed
 * callback reports a long press unless the finger lifts or moves away first. In select mode, drag
 * scrolling is turned off and touches extend the selection, scrolling automatically near the
 * edges.
 */
package com.telsabex.xacute;

import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

//Scrolling, formatted text
public final class RtfField extends ScrollFlickView
{
	public final static int HOLD_EVENTS = 0x1;
	private RtfView rtfView;
	private float xDown, yDown, scrollDown;
	private boolean inTouch, selecting;
	private LongPressCallback longPressCheck;
	private int flags;

	/**
	 * Acts only if the touch is still in progress and this instance is still the pending one, so a
	 * callback that was replaced or cancelled does nothing.
	 */
	private class LongPressCallback implements Runnable {
		public void run() {
			if (inTouch && (longPressCheck == this)) {
				final XPage page = XApp.self.getActive();
				Xgui.penX = (int)xDown;
				// The pen position is given in content coordinates, using the scroll offset saved
				// at ACTION_DOWN.
				Xgui.penY = (int)(scrollDown + yDown);
				// Clearing inTouch stops the later ACTION_UP from also testing for a link.
				inTouch = false;
				page.xlongpress(RtfField.this);
			}
		}
	}

	public RtfField(String rtf, int fontNo,
		XPage page, int xStyle, int maxLen, int wid, int flags)
	{
		super(page);
		this.flags = flags;
		setLayoutParams(new ViewGroup.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

		setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
 		rtfView = new RtfView(
			rtf, fontNo, page, xStyle, maxLen, wid);
		rtfView.setLayoutParams(new FrameLayout.LayoutParams(
			LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT,
 			Gravity.TOP|Gravity.FILL_HORIZONTAL));
		addView(rtfView);
		setForegroundGravity(Gravity.TOP|Gravity.FILL_HORIZONTAL);
		setFillViewport(true);
	}

	public int getVirtualHeight()
	{
		return rtfView.getMeasuredHeight();
	}

	public void xBackground(int c)
	{
		rtfView.xBackground(c);
	}

	public void xForeground(int c)
	{
		rtfView.xForeground(c);
	}

	public void setWhiteOnBlack(boolean ena)
	{
		rtfView.setWhiteOnBlack(ena);
	}

	public void setText(String rtf)
	{
		rtfView.setText(rtf);
	}

	public void view(String tag)
	{
		final int y = rtfView.findTagY(tag);
		// findTagY returns a negative value when the tag is not found, and then the view does not
		// scroll.
		if (y >= 0)
			scrollTo(0, y);
	}

	public void selectMode(boolean onOff)
	{
		selecting = onOff;
		if (!selecting)
		{
			rtfView.Content().clearSelect();
			rtfView.invalidate();
		}
		// Sets the inherited disableScroll flag, so dragging selects text instead of scrolling.
		disableScroll = selecting;
	}

	public String selectionText()
	{
		return rtfView.Content().selectionText();
	}

	public XListString selectionRange()
	{
		String tag;
		// The list is empty when there is no start tag; the end tag is added only after a start
		// tag.
		XListString ret = new XListString(2);
		tag = rtfView.Content().selectionTag(0);
		if (tag != null)
		{
			ret.addElement(tag);
			tag = rtfView.Content().selectionTag(1);
			if (tag != null)
				ret.addElement(tag);
		}
		return ret;
	}

	/**
	 * Makes a selection at the point only to read its tags, then clears it, so any selection
	 * already made is lost.
	 */
	public XListString hitRange(int x, int y)
	{
		XListString ret;
		rtfView.Content().touchSelect(true, x, y, true);
		ret = selectionRange();
		rtfView.Content().clearSelect();
		return ret;
	}

	@Override
	public boolean onTouchEvent(MotionEvent evt)
	{
		String clickString;
		XPage page;

		switch (evt.getAction())
		{
		case MotionEvent.ACTION_UP:
			// A tap in select mode, or a touch already taken by the long press, does nothing here
			// and falls through to the cleanup.
			if (selecting || !inTouch)
				;
			else
			{
				float dx = Math.abs(evt.getX() - xDown),
					dy = Math.abs(evt.getY() - yDown);
				inTouch = false;
				if (longPressCheck != null)
				{
					removeCallbacks(longPressCheck);
					longPressCheck = null;
				}
				// dx plus dy under 25 pixels counts as a tap, for example 10 and 12 gives 22.
				if (dx + dy < 25.0f) //URL? if no, return to ScrollView
				{
					clickString = rtfView.linkTest(
						(int)evt.getX(), getScrollY() + (int)evt.getY());
					if (clickString != null)
					{
						page = XApp.self.getActive();
						page.xsignal("rtfurl", clickString);
						// A link click is consumed here, without passing the event to the scroll
						// view.
						return true;
					}
				}
			}
			//FALL THROUGH
		case MotionEvent.ACTION_CANCEL:
			inTouch = false;
			if (longPressCheck != null)
			{
				removeCallbacks(longPressCheck);
				longPressCheck = null;
			}
			break;

		case MotionEvent.ACTION_DOWN:
			xDown = evt.getX();
			yDown = evt.getY();
			scrollDown = getScrollY();
			inTouch = true;
			if (selecting)
			{
				// Adding getScrollY turns the view y into content y.
				if (rtfView.Content().touchSelect(true,
					(int)xDown, getScrollY()+(int)yDown, true))
					invalidate();
			}
			else if ((flags & HOLD_EVENTS) != 0)
			{
				longPressCheck = new LongPressCallback();
				postDelayed(longPressCheck,
					ViewConfiguration.getLongPressTimeout());
			}
			break;

		case MotionEvent.ACTION_MOVE:
			if (selecting)
			{
				final int scrollDist = (int)Math.ceil(XApp.defaultPaint.getFontSpacing()),
					upAt = scrollDist * 2,
					downAt = getHeight() - scrollDist * 2;

				if (rtfView.Content().touchSelect(false,
					(int)evt.getX(), getScrollY() + (int)evt.getY(), true))
					invalidate();

				// Within two line heights of the top or bottom, the view scrolls one line; upward,
				// the step is clamped to the current scroll, for example scrollY 5 with a step of
				// 20 scrolls by 5.
				if ((int)evt.getY() < upAt)
					scrollBy(0, -(scrollDist > getScrollY()?
						getScrollY(): scrollDist));
				else if ((int)evt.getY() > downAt)
					scrollBy(0, scrollDist);
			}
			else if (longPressCheck != null)
			{
				float dx = Math.abs(evt.getX() - xDown),
					dy = Math.abs(evt.getY() - yDown);
				// Moving more than 25 pixels cancels the pending long press.
				if (dx + dy > 25.0f)
				{
					removeCallbacks(longPressCheck);
					longPressCheck = null;
				}
				break;
			}
			break;
		}
		// Every event also goes to the scroll view, so flinging still works, and the event always
		// counts as handled.
		super.onTouchEvent(evt);
		return true;
	}
}
