package com.telsabex.xacute;

/**
 * An options-menu item. XPage.fillOptionsMenu shows label, and picking it reaches the page's
 * click() with xid and no view, so menu ids share the id space of the page's fields.
 */
public final class XMenu
{
	final String label;
	final int xid;

	public XMenu(XPage page, String label, int xid)
	{
		this.label = label;
		this.xid = xid;
	}
}
