package com.telsabex.xacute;

public final class XListMixed extends XList
{
   /**
    * Static method called by run-time to construct an XListMixed
    * constant.
    * @param string    <tt>String</tt> argument
    * @return          <tt>XListMixed</tt> new list.
    */
    public static XListMixed New(String string)
    {
	// Keeps the source text as rep, so asString returns it verbatim.
	XListMixed res = XMixed.New(string).asListMixed();
	res.rep = string;
	return res;
    }

    public XListMixed()
    {
	super();
    }
    /**
     * Construct an XListMixed of the specified capacity
     * @param size
     */
    public XListMixed(int size)
    {
	super(size);
    }
    public XListMixed(XListString arg)
    {
	super(arg.size());
	for( int i = 0; i < arg.size(); i++ )
	    addElement(XMixed.New(arg.element(i)));
    }
    public XListMixed(XListInt arg)
    {
	super(arg.size());
	for( int i = 0; i < arg.size(); i++ )
	    addElement(XMixed.New(arg.element(i)));
    }
    public XListMixed(XListFloat arg)
    {
	super(arg.size());
	for( int i = 0; i < arg.size(); i++ )
	    addElement(XMixed.New(arg.element(i)));
    }
    public XListMixed(XListListMixed arg)
    {
	super(arg.size());
	for( int i = 0; i < arg.size(); i++ )
	    addElement(XMixed.New(arg.element(i)));
    }
    /**
     * Indices past the end give an empty string value instead of throwing.
     */
    public XMixed element(int ind)
    {
	if( ind >= size() )
	    return XMixed.New("");
	return (XMixed) super.elementAt(ind);
    }
    public String elementString(int ind)
    {
	if( ind >= size() )
	    return "";
	return element(ind).asString();
    }
    public void addElement(XMixed arg1)
    {
	super.addElement(arg1);
	rep = null;
    }
    public void addElement(XMixed arg1, XMixed arg2)
    {
	super.addElement(arg1);
	super.addElement(arg2);
	rep = null;
    }
    public void add(int index, Object obj)
    {
	super.add(index, obj);
	rep = null;
    }
    /**
     * Returns arr filled with this list and arr inserted before index; this list is unchanged.
     */
    public XListMixed insert(int index, XListMixed arr)
    {
	XListMixed res = (XListMixed) super.replace(index, index-1, arr);
	res.rep = null;
	return res;
    }
    public XListMixed replace(int arg1, XMixed arg2, XListMixed arg3)
    {
	XListMixed res = (XListMixed) super.replace(arg1, arg2, arg3);
	res.rep = null;
	return res;
    }
}
