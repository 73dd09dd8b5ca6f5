/*
 * Holds one run of formatted text with its style flags, colours, advance and link data; the copy
 * constructor and the two factory methods make follow-on chunks that keep the current style.
 */
package com.telsabex.xacute;

public class RtfChunk
{
	public boolean link, tab, tag, newline,
		right, center, bold, italic, superscript;
	public int fg, bg, advance, alignment, pli;
	public String text;
	public RtfChunk linkFrom;

	RtfChunk()
	{
		fg = 16;
		bg = 17;
		advance = 0;
		alignment = 0;
		pli = 0;
	}

	/**
	 * Copies the style flags, colours and pli, but resets advance, alignment, text and linkFrom,
	 * so a copy starts as an empty chunk in the same style.
	 */
	RtfChunk(RtfChunk dup)
	{
		link = dup.link;
		tab = dup.tab;
		tag = dup.tag;
		newline = dup.newline;
		right = dup.right;
		center = dup.center;
		bold = dup.bold;
		italic = dup.italic;
		superscript = dup.superscript;
		fg = dup.fg;
		bg = dup.bg;
		advance = 0;
		alignment = 0;
		pli = dup.pli;
		text = null;
		linkFrom = null;
	}

	RtfChunk makeNewline()
	{
		RtfChunk c = new RtfChunk(this);
		c.tab = false;
		c.tag = false;
		c.text = null;
		c.newline = true;
		c.pli = pli;
		return c;
	}

	/**
	 * Produces a text-less tab chunk whose advance is the given width w, keeping the current
	 * style.
	 */
	RtfChunk makeTab(int w)
	{
		RtfChunk c = new RtfChunk(this);
		c.tag = false;
		c.text = null;
		c.tab = true;
		c.advance = w;
		return c;
	}
}
