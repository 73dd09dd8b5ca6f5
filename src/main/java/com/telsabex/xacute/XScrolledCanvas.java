package com.telsabex.xacute;

import android.widget.FrameLayout;

/**
 * Scrolls an XCanvas vertically. The canvas is the direct child, so XCanvas adds getOffsetY() to
 * the pen position.
 */
public final class XScrolledCanvas extends ScrollFlickView
{
	private XCanvas canvas;

	public XScrolledCanvas(XPage page, XCanvas canvas)
	{
		super(page);
		this.canvas = canvas;
		addView(canvas, new FrameLayout.LayoutParams(
			FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
	}

	public int getOffsetY()
	{
		return getScrollY();
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// XCanvas measures only its own minimum or svg size, so it is laid out at the full width
		// and at least the visible height.
		int left = getPaddingLeft(), top = getPaddingTop();
		canvas.layout(left, top, r - l - getPaddingRight(),
			top + Math.max(canvas.getMeasuredHeight(), b - t - top - getPaddingBottom()));
	}
}
