package com.telsabex.xacute;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.Arrays;

/**
 * A drop-down choice list. Being an AdapterView it gets no click listener from BaseManager.add, so
 * it reports a user's pick to the page itself: leave() to copy the choice, then the click.
 */
public final class DropboxField extends Spinner
	implements AdapterView.OnItemSelectedListener
{
	private String[] choices;
	/**
	 * The index last set from code or last reported. Android also announces a selection after
	 * layout and after setSelection; one at this index is not a pick.
	 */
	private int selected;

	public DropboxField(String[] choices, XPage page, String initial)
	{
		super(page.xactivity);
		this.choices = choices;
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(page.xactivity,
			android.R.layout.simple_spinner_item, choices);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		setAdapter(adapter);
		setLayoutParams(Xgui.makeLayout(0));
		selected = Math.max(0, Arrays.asList(choices).indexOf(initial));
		setSelection(selected);
		setOnItemSelectedListener(this);
	}

	public int getSelectedIndex()
	{
		return getSelectedItemPosition();
	}

	/**
	 * An index out of range, such as -1 on an empty list, gives "".
	 */
	public String getChoice(int index)
	{
		return (index >= 0 && index < choices.length) ? choices[index] : "";
	}

	/**
	 * Selects the first choice equal to value, or leaves the selection when none is. No click.
	 */
	public void setSelectedIndex(String value)
	{
		int i = Arrays.asList(choices).indexOf(value);
		if (i >= 0)
		{
			selected = i;
			setSelection(i);
		}
	}

	public void onItemSelected(AdapterView<?> parent, View view, int position, long rowId)
	{
		if (position == selected)
			return;
		selected = position;
		XPage page = XApp.self.getActive();
		page.leave(this, ((Integer)getTag()).intValue());
		// As for a tap on other fields: the focused field gets leave(), then click() runs.
		page.onClick(this);
	}

	public void onNothingSelected(AdapterView<?> parent)
	{
	}
}
