package com.telsabex.xacute;

public final class XLayer extends ColumnManager
{

    public XLayer(BaseManager parent, int argb, int radius, int options, XPage page, int style, int nchars, int nlines, int margins)
    {
	super(page, style, nchars, nlines, margins);
	layoutBase = parent;

	// A background is made only for a positive radius or nonzero alpha bits. 0x00ffffff with
	// radius 0 gets none.
	if( radius > 0 || ((~0xffffff) & argb) != 0 )
	    makeBackground(argb, radius, options&0xf);
    }
    public BaseManager layoutBase;
    public int exStyle;
}
