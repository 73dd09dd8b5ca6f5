package com.telsabex.xacute;

/**
 * Elements are stored as Float.
 */
public final class XListFloat extends XList
{
    public XListFloat()
    {
	super();
    }
    /**
     * Construct an XListFloat of the specified capacity
     * @param size
     */
    public XListFloat(int size)
    {
	super(size);
    }
    /**
     * Indices past the end give 0 instead of throwing.
     */
    public float element(int ind)
    {
	if( ind >= size() )
	    return 0f;
	return ((Float) super.elementAt(ind)).floatValue();
    }
    public String elementString(int ind)
    {
	if( ind >= size() )
	    return "";
	return String.valueOf(element(ind));
    }
    public void addElement(float arg1)
    {
	super.addElement(Float.valueOf(arg1));
	rep = null;
    }
}
