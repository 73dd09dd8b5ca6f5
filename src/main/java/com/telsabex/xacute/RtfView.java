/*
 * Draws one Rtf document and sizes itself from it. The document is laid out again only when the
 * available width calls for it, with layoutWidth remembering the last width used. Scrolling views
 * report the full content height; others are clipped to the height they are given and align the
 * clipped content when drawing.
 */
package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public final class RtfView extends View
{
	private int xFG, xBG, fontNoOverride, layoutWidth = -1;
	private boolean scrollflag, solid, whiteOnBlack;
	private Rtf content;

	public RtfView(final String rtf, int fontNo,
		XPage page, int xStyle, int maxLen, int wid)
	{
		super(page.xactivity);
		fontNoOverride = fontNo;
		content = new Rtf(rtf);
		if (fontNoOverride > 0)
			content.setFontNo(fontNoOverride, Xgui.richFontLeading);
		scrollflag = (xStyle & Xgui.VERTICAL_SCROLL) != 0;
		setLayoutParams(new ViewGroup.LayoutParams(
			ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		if (scrollflag)
			setVerticalScrollBarEnabled(true);

		solid = false;
		xFG = Color.BLACK;

		if ((xStyle & 0x10) != 0)
		{
			setFocusable(true);
			setClickable(true);
			if ((xStyle & 0x20) != 0)
				setFocusableInTouchMode(true);
		}
	}

	public Rtf Content()
	{
		return content;
	}

	@Override
	protected void onMeasure(int wSpec, int hSpec)
	{
		int w = MeasureSpec.getSize(wSpec),
			h = MeasureSpec.getSize(hSpec);
		// Lays out again only when the width changes; setText sets layoutWidth to -1 so that the
		// next measure always lays out.
		if (w != layoutWidth)
		{
			content.layout(w);
			layoutWidth = w;
		}
		setMeasuredDimension(content.width,
			scrollflag? content.height: content.clippedHeight(h));
	}

	@Override
	protected void onLayout(boolean redo, int l, int t, int r, int b)
	{
		final int w = r-l;
		// Lays out again if the real width is narrower than the content, wider than the last
		// layout, or different at all when right-aligned text is present.
		if (w < content.width ||
			w > layoutWidth || (
			content.hasRightAligned && w != layoutWidth))
		{
			content.layout(w);
			layoutWidth = w;
		}
	}

	public void xBackground(int c)
	{
		xBG = c;
		solid = true;
	}

	public void xForeground(int c)
	{
		// Forces full alpha, so a colour given without alpha still draws.
		xFG = 0xff000000 | c;
	}

	public void setWhiteOnBlack(boolean ena)
	{
		whiteOnBlack = ena;
		content.setWhiteOnBlack(ena);
		if (ena)
			setBackgroundColor(Color.BLACK);
	}

	public void setText(String rtf)
	{
		content = new Rtf(rtf);
		if (fontNoOverride > 0)
			content.setFontNo(fontNoOverride, Xgui.richFontLeading);
		// The new Rtf is given the same font override and white-on-black setting as before.
		if (whiteOnBlack)
			content.setWhiteOnBlack(true);
		layoutWidth = -1;
		requestLayout();
	}

	public int findTagY(String name)
	{
		return content.findTagY(name);
	}

	public String linkTest(int x, int y)
	{
 		return content.linkTest(x, y);
	}

	@Override
	public void onDraw(Canvas canvas)
	{
		int t = getPaddingTop(),
			b = getHeight(),
			alignBase = t;
		// Without scrolling, the top edge used for drawing comes from the clipped alignment
		// instead of the top padding.
		if (!scrollflag)
			alignBase = content.alignClipped(t, b);
		super.onDraw(canvas);
		content.draw(canvas,
			getPaddingLeft(), alignBase, getWidth(), b,
			true, xFG, xBG, solid);
	}
}
