package com.telsabex.xacute;

/**
 * Elements are stored as Integer, as XList.lset boxes them.
 */
public final class XListInt extends XList
{
    public XListInt()
    {
	super();
    }
    /**
     * Construct an XListInt of the specified capacity
     * @param size
     */
    public XListInt(int size)
    {
	super(size);
    }
    /**
     * Indices past the end give 0 instead of throwing.
     */
    public int element(int ind)
    {
	if( ind >= size() )
	    return 0;
	return ((Integer) super.elementAt(ind)).intValue();
    }
    /**
     * Throws NoSuchElementException on an empty list.
     */
    public int end()
    {
	return ((Integer) lastElement()).intValue();
    }
    public String elementString(int ind)
    {
	if( ind >= size() )
	    return "";
	return String.valueOf(element(ind));
    }
    public void addElement(int arg1)
    {
	super.addElement(Integer.valueOf(arg1));
	rep = null;
    }

    /**
     * Inclusive range. _last may be "end" or "end-N", and a last below first gives an empty list.
     */
    public XListInt range(int first, XMixed _last)
    {
	int last = _last.asIndex(size()-1);
	int i;

	XListInt arr = new XListInt(last > first?(last-first+1):0);

	for( i = first; i <= last; )
	    arr.addElement(elementAt(i++));
	return arr;
    }
}
