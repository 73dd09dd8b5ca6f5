package com.telsabex.xacute;

import android.widget.CheckBox;

/**
 * A check box. A tap toggles it before XPage.onClick flips it back, so the page's click handler
 * reads the state from before the tap and sets the new one itself.
 */
public final class CheckboxField extends CheckBox
{
	public CheckboxField(String label, boolean checked, XPage page, int style)
	{
		super(page.xactivity);
		setText(label);
		setChecked(checked);
		setLayoutParams(Xgui.makeLayout(style));
	}

	public boolean getChecked()
	{
		return isChecked();
	}
}
