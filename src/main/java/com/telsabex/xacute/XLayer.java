package com.telsabex.xacute;

public final class XLayer extends ColumnManager
{

    public XLayer(BaseManager parent, int bkground, int ellips, int options, XPage base, int style, int nchars, int nlines, int margins)
    {
	super(base, style, nchars, nlines, margins);
	layoutBase = parent;

	// A background is made only for a positive ellips or nonzero alpha bits. 0x00ffffff with
	// ellips 0 gets none.
	if( ellips > 0 || ((~0xffffff) & bkground) != 0 )
	    makeBackground(bkground, ellips, options&0xf);
    }
    public BaseManager layoutBase;
    public int exStyle;
}
