/*
 * Shows a fixed string as a black TextView as wide as its parent. Option bits set the style: 1
 * makes the text bold, 4 underlines it and 0x10 makes the label focusable.
 */
package com.telsabex.xacute;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

public final class XLabelField extends TextView
{
    public XLabelField(String str, int fontNo, XPage page, int options)
    {
	super(page.xactivity);

	setText(str);
	setLayoutParams( new  AbsoluteLayout.LayoutParams
			 (AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
	setTextColor(Color.BLACK);
	// fontNo indexes XApp.fontSizes. The size is read in density-independent pixels.
	setTextSize(TypedValue.COMPLEX_UNIT_DIP, XApp.fontSizes[fontNo]);
	if( (options & 1) != 0)
	    this.setTypeface(Typeface.DEFAULT_BOLD);
	// Draw underline if bit #2 is set (value 4)
	if( (options & 4) != 0 )
	    setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
	if( (options & 0x10) != 0 )
	    this.setFocusable(true);
    }
    public void xForeground(int argb)
    {
	setTextColor(argb);

    }
}
