package com.telsabex.xacute;

/**
 * The base of the app's vector icons. realize() passes an icon's fills and paths to Xsvg and sets
 * width and height, in raw units with the longer side 256. The icons are shared, so each is
 * realized once, on first drawing.
 */
public abstract class XSvgResource
{
	protected int width;
	protected int height;
	private Object group;

	protected abstract void realize();

	/**
	 * Xsvg's builders write into the active group, so realize() runs with a fresh group active,
	 * and the group the app had active is put back.
	 */
	final Object getGroup()
	{
		if (group == null)
		{
			Xsvg saved = Xsvg.active;
			group = Xsvg.group();
			realize();
			Xsvg.active = saved;
		}
		return group;
	}
}
