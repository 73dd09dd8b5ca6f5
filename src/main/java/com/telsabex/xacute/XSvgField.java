package com.telsabex.xacute;

import android.graphics.Canvas;
import android.view.View;

/**
 * A vector icon in a box of cols by rows (half a "W" wide, half a line high each), drawn as large
 * as fits and centred in whatever width and height the manager gives it.
 */
public final class XSvgField extends View
{
	private XSvgResource rsc;
	private int boxW;
	private int boxH;

	public XSvgField(XSvgResource rsc, XPage page, int style, int cols, int rows)
	{
		super(page.xactivity);
		this.rsc = rsc;
		boxW = (((int)XApp.defaultPaint.measureText("W")) >> 1) * cols;
		boxH = (((int)XApp.defaultPaint.getFontSpacing()) >> 1) * rows;
		setLayoutParams(Xgui.makeLayout(style));
	}

	protected void onMeasure(int wMeas, int hMeas)
	{
		setMeasuredDimension(boxW + getPaddingLeft() + getPaddingRight(),
			boxH + getPaddingTop() + getPaddingBottom());
	}

	protected void onDraw(Canvas canvas)
	{
		Object grp = rsc.getGroup();
		// The empty icon has no size and draws nothing.
		if (rsc.width <= 0 || rsc.height <= 0)
			return;
		int aw = getWidth() - getPaddingLeft() - getPaddingRight();
		int ah = getHeight() - getPaddingTop() - getPaddingBottom();
		// k is pixels per raw unit. Xsvg keeps points in 256ths of a raw unit and drawGroup scales
		// by s/256, so s is k*65536.
		float k = Math.min((float)aw / rsc.width, (float)ah / rsc.height);
		int s = (int)(k * 65536);
		Xsvg.drawGroup(canvas, grp,
			getPaddingLeft() + (int)(aw - rsc.width * k) / 2,
			getPaddingTop() + (int)(ah - rsc.height * k) / 2, s, s);
	}
}
