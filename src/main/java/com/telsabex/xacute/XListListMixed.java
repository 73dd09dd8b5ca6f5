package com.telsabex.xacute;

public final class XListListMixed extends XList
{
   /**
    * Static method called by run-time to construct an XListListMixed
    * constant: every element is parsed as a list.
    * @param string    <tt>String</tt> argument
    * @return          <tt>XListListMixed</tt> new list.
    */
    public static XListListMixed New(String string)
    {
	// Keeps the source text as rep, so asString returns it verbatim.
	XListListMixed res = new XListListMixed(new XListString(string));
	res.rep = string;
	return res;
    }

    public XListListMixed()
    {
	super();
    }
    /**
     * Construct an XListListMixed of the specified capacity
     * @param size
     */
    public XListListMixed(int size)
    {
	super(size);
    }
    public XListListMixed(XListString arg)
    {
	super(arg.size());
	for( int i = 0; i < arg.size(); i++ )
	    addElement(XListMixed.New(arg.element(i)));
    }
    public XListListMixed(XListMixed arg)
    {
	super(arg.size());
	for( int i = 0; i < arg.size(); i++ )
	    addElement(arg.element(i).asListMixed());
    }
    /**
     * Indices past the end give an empty list instead of throwing.
     */
    public XListMixed element(int ind)
    {
	if( ind >= size() )
	    return new XListMixed(0);
	return (XListMixed) super.elementAt(ind);
    }
    public String elementString(int ind)
    {
	if( ind >= size() )
	    return "";
	return element(ind).asString();
    }
    public void addElement(XListMixed arg1)
    {
	super.addElement(arg1);
	rep = null;
    }
}
