package com.telsabex.xacute;

import android.widget.Button;

/**
 * A push button. BaseManager.add makes the page its click listener, so a press runs the page's
 * click() for the button's id.
 */
public final class XButtonField extends Button
{
	public XButtonField(String label, XPage page, int style)
	{
		super(page.xactivity);
		setText(label);
		setLayoutParams(Xgui.makeLayout(style));
	}
}
