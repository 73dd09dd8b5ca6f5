package com.telsabex.xacute;

import android.view.View;

/**
 * A blank spacer. One col is half a "W" wide and one row half a line high; a zero count adds no
 * size, so a (1,0) spacer takes no height in a row.
 */
public final class SpaceField extends View
{
	private int width;
	private int height;

	public SpaceField(XPage page, int style, int cols, int rows)
	{
		super(page.xactivity);
		width = (((int)XApp.defaultPaint.measureText("W")) >> 1) * cols;
		height = (((int)XApp.defaultPaint.getFontSpacing()) >> 1) * rows;
		setLayoutParams(Xgui.makeLayout(style));
	}

	protected void onMeasure(int wMeas, int hMeas)
	{
		setMeasuredDimension(width + getPaddingLeft() + getPaddingRight(),
			height + getPaddingTop() + getPaddingBottom());
	}
}
