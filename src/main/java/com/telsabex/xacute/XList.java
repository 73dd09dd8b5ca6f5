/*
 * Base class for the runtime's lists: a raw Vector plus list operations whose end positions may be
 * given as a number, "end" or "end-N". A string form is cached in rep. Every mutator here clears
 * rep, so asString rebuilds it. Subclasses supply elementString to turn an element into text.
 */
package com.telsabex.xacute;

import java.util.Vector;

abstract class XList extends Vector
{
    /** The string representation of this list, built on demand */
    protected String rep = null;

    /**
     * Construct an empty XList
     */
    public XList()
    {
	super();
    }
    /**
     * Construct an empty XList of the specified capacity
     */
    public XList(int size)
    {
	super(size);
    }
    protected XList concat(XList arg2, XList ret)
    {
	int i;

	for( i = 0; i < size(); i++ )
	    ret.addElement(elementAt(i));
	for( i = 0; i < arg2.size(); i++ )
	    ret.addElement(arg2.elementAt(i));
	return ret;
    }
    /**
     * Builds the result around the replacement elements already in arr. Elements before st are
     * prepended from the last down, so they end up in order. Then the elements after en are
     * appended. Example: [a,b,c,d,e] with st 1, en 2 and arr [X] gives [a,X,d,e]. When en < st
     * nothing is dropped, so arr is simply inserted before st.
     */
    protected XList replace(int st, int en, XList arr)
    {
	int i;

	for( i = st-1; i >= 0; i-- )
	    arr.insertElementAt(elementAt(i), 0);
	for( i = (en < st)?(st-1):en, i += 1; i < size(); i++ )
	    arr.addElement(elementAt(i));
	arr.rep = null;
	return arr;
    }
    protected XList replace(int start, XMixed arg, XList arr)
    {
	return replace(start, arg.asIndex(size()-1), arr);
    }
    /**
     * Return string a string representation of the command list, enclosing
     * elements as required.
     */
    public String asString()
    {
	StringBuffer ret = new StringBuffer();

	// A cached rep is returned as is. Otherwise an empty element becomes {} and an element
	// containing a space is wrapped in braces, so [a, "b c", ""] renders as a {b c} {}.
	if( rep == null )
	{

	    for( int i = 0; i < size(); i++ )
	    {
		if( i > 0 )
		    ret.append(" ");
		String str = elementString(i);
		if( str.length() == 0 )
		    ret.append("{}");
		else if( str.indexOf(' ') < 0 )
		    ret.append(str);
		else
		    ret.append("{").append(str).append("}");
	    }
	    rep = ret.toString();
	    return rep;
	}
	else
	    return rep;
    }
    public int search(String arg)
    {
	for( int i = 0, len = size(); i < len; i++ )
	{
	    if( arg.compareTo(elementString(i)) == 0 )
		return i;
	}
	return -1;
    }
    public void lset(int i, Object obj)
    {
	setElementAt(obj, i);
	rep = null;
    }
    public void addList(XList arg)
    {
	for( int i = 0; i < arg.size(); i++ )
	    addElement(arg.elementAt(i));
	rep = null;
    }

    /**
     * Removes from last down to first so the indices still to be removed stay valid, then inserts
     * args starting at first. Example: [a,b,c,d] with modify(1, 2, [X]) gives [a,X,d].
     */
    public void modify(int first, int last, XList args)
    {
	int j;
	for( j = last ; j >= first ; j-- )
	    removeElementAt(j);
	for( j = 0; j < args.size(); j++, first++ )
	    insertElementAt(args.elementAt(j), first);
	rep = null;
    }
    public void modify(int first, String last, XList args)
    {
	if( last.equalsIgnoreCase("end") )
	    modify(first, size()-1, args);
	else
	    modify(first, Integer.parseInt(last), args);
	rep = null;
    }
    /**
     * Keeps only first..last. Example: [a,b,c,d,e] with trim(1, 3) drops e, then a, leaving
     * [b,c,d].
     */
    public void trim(int first, int last)
    {
	int j;

	for( j = last+1 ; size() > j ; )
	    removeElementAt(j);
	for( j = 0; j < first; j++ )
	    removeElementAt(0);
	rep = null;
    }
    public void trim(int first, String last)
    {
	trim(first, endIndex(last, size()-1));
	rep = null;
    }
    /**
     * A plain number is used as is. "end" maps to end, and "end-N" maps to end minus N, so "end-2"
     * with end 9 gives 7.
     */
    private int endIndex(String last, int end)
    {
	int last_int ;
	try
	{
	    last_int = Integer.parseInt(last);
	}
	catch( Exception e )
	{
	    if( last.equalsIgnoreCase("end") )
		last_int = end;
	    else
		last_int = end - Integer.parseInt(last.substring(4));
	}
	return last_int;
    }

    public abstract String elementString(int i);
}
