package com.telsabex.xacute;

import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

public class RowManager extends BaseManager
{
	private int userHeight;
	private boolean packedMax;
	boolean captureClicks;

	public RowManager(XPage page)
	{
		super(page, 0, 0);
	}

	public RowManager(XPage page, int style, int cols, int rows, int margins)
	{
		super(page, style, margins);
		// Minimum row height. The font spacing is truncated to int, then halved, then multiplied
		// by rows: spacing 19.6 with 3 rows gives (19 >> 1) * 3 = 27.
		userHeight = ((int)XApp.defaultPaint.getFontSpacing() >> 1) * rows;
		setLayoutParams(new AbsoluteLayout.LayoutParams(
			LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 0, 0));
		captureClicks = (style & 0x10) != 0;
	}

	protected void pack(int wp, int hp, boolean maxmode)
	{
		int childCount = getChildCount(),
			style, subW, subH;
		nFills = packedWidth = packedHeight = 0;
		packedMax = maxmode;

		for (int i=0; i<childCount; i++)
		{
			style = exStyles.get(i);
			final View v = getChildAt(i);
			if (v.getVisibility() == View.GONE)
				continue;

			// horizontally filling text fields are measured once the remaining width is known
			if (!maxmode && (Xgui.FILL_X|Xgui.GROW_X)==(style&(Xgui.FILL_X|Xgui.GROW_X)) &&
				v instanceof RtfField)
			{
				nFills++;
				continue;
			}

			if (maxmode)
				measureChild(v,
					wp | MeasureSpec.AT_MOST, //can return anything less than this, not nec. packedWidth (RtfField)
					0);
			else
				measureChild(v,
					wp | MeasureSpec.AT_MOST,
					hp | MeasureSpec.AT_MOST);

			subW = v.getMeasuredWidth();
			subH = v.getMeasuredHeight();

			if (subH > packedHeight)
				packedHeight = subH;

			if ((style & Xgui.FILL_X) != 0)
				++nFills;

			packedWidth += subW;
		}

		if (!maxmode && nFills > 0)
		{
			// The leftover width is shared equally among all fill children, including the ones
			// measured in the first pass. For example, wp 300, packedWidth 100 and 2 fills gives
			// each deferred field at most 100.
			subW = (wp-packedWidth) / nFills;
			for (int i=0; i<childCount; i++)
			{
				style = exStyles.get(i);
				final View v = getChildAt(i);
				if (v.getVisibility() == View.GONE)
					continue;
				if ((Xgui.FILL_X|Xgui.GROW_X)==(style&(Xgui.FILL_X|Xgui.GROW_X)) &&
					v instanceof RtfField)
				{
					measureChild(v,
						subW | MeasureSpec.AT_MOST, //can return anything less than this, not nec. packedWidth (RtfField)
						hp | MeasureSpec.AT_MOST);
					subH = v.getMeasuredHeight();
					if (subH > packedHeight)
						packedHeight = subH;
				}
			}
		}

		if (packedHeight < userHeight)
			packedHeight = userHeight;
	}

	@Override
	protected void onMeasure(int wSpec, int hSpec)
	{
		// An UNSPECIFIED height means the row wraps. In that mode every child is measured in the
		// first pass with an unconstrained height, and none is deferred.
		boolean wrap = (MeasureSpec.getMode(hSpec) == MeasureSpec.UNSPECIFIED);
		pack(MeasureSpec.getSize(wSpec) - hmargin,
			MeasureSpec.getSize(hSpec) - vmargin,
			wrap);
		setMeasuredDimension(packedWidth+hmargin, packedHeight+vmargin);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		int childCount, style, subW, subH, parcelW, x, y, fill,
			rowHeight = b-t - getPaddingTop() - getPaddingBottom() - vmargin;

		childCount = getChildCount();
		// Extra width is split per fill child. A negative value is clamped to 0, so an overfull
		// row never shrinks its children.
		fill = r-l - hmargin - packedWidth;
		if (fill < 0) fill = 0;
		if (nFills > 0) fill /= nFills;

		x = getPaddingLeft() + offx;
		y = getPaddingTop() + offy;

		for (int i=0; i<childCount; i++)
		{
			style = exStyles.get(i);
			final View v = getChildAt(i);
			if (v.getVisibility() == View.GONE)
				continue;

			subW = v.getMeasuredWidth();
			if ((style & Xgui.FILL_X) != 0)
			{
				// Unless the row wraps, a stretched RtfField was measured at the share width, so it
				// takes exactly the share. Other fill children add the share to their own width. With
				// GROW_X the view grows, otherwise only its parcel grows and align places it inside.
				if ((style & Xgui.GROW_X) != 0 && v instanceof RtfField && !packedMax)
					subW = parcelW = fill;
				else
				{
					parcelW = subW + fill;
					if ((style & Xgui.GROW_X) != 0)
						subW = parcelW;
				}
			}
			else
				parcelW = subW;

			// GROW_Y stretches the child to the full row height.
			if ((style & Xgui.GROW_Y) != 0)
				subH = rowHeight;
			else
				subH = v.getMeasuredHeight();

			align(v, style, x, y, subW, subH, parcelW, rowHeight);
			x += parcelW;
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent evt)
	{
		// With style bit 0x10 every touch stops here and children never receive it.
		return captureClicks;
	}
}
