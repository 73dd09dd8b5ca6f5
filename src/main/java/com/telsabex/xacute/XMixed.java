/*
 * A dynamically typed value that can hold string, int, float, list, int-array or object forms side
 * by side, with kind naming the primary form. Conversions such as asInt, asString and asListString
 * compute a missing form from what is present and cache it. For example, a value made from "12" is
 * parsed once and afterwards answers as an int. set(String) drops the other forms so stale caches
 * are not used.
 */
package com.telsabex.xacute;

import java.util.Vector;

public final class XMixed
{

    private String str;			// String representation of object

    /**
     * 0 means the string in str is the only form. Otherwise kind holds one of the AS_ constants
     * below.
     */
    private int kind;			// Which representation is primary
    private Object obj;

    private int ival;			// Integer representation of object
    private float fval;			// Float representation of object
    private Vector list;		// List representation of object
    /**
     * Element type of list, or of the XArrayInt held in obj when kind is AS_ARRAY.
     */
    private int lkind;

    private final static int AS_INT = 1;
    private final static int AS_FLOAT = 2;
    private final static int AS_STRING = 3;
    private final static int AS_LIST = 4;
    private final static int AS_MIXED = 5;
    private final static int AS_ARRAY = 6;
    private final static int AS_OBJ = 99;

    /**
     * Construct an object with no representation
     */
    public XMixed()
    {
	kind = 0;
	obj = null;
	str = null;
    }
    public XMixed(Object anobj)
    {
	obj = anobj;
	// ival records whether an object is present, so asInt gives 1 and asBool gives true for any
	// non-null object.
	ival = (anobj == null)? 0: 1;
	kind = AS_OBJ;
    }
    /**
     * Construct an object with an int value from a boolean
     * @param bool  The boolean value
     * @return      The object
     */
    static public XMixed New(boolean bool)
    {
	XMixed res = new XMixed();

	res.ival = (bool? 1: 0);
	res.kind = AS_INT;
	return res;
    }
    static public XMixed New(int arg)
    {
	XMixed res = new XMixed();

	res.ival = arg;
	res.kind = AS_INT;
	return res;
    }
    static public XMixed New(float arg)
    {
	XMixed res = new XMixed();

	res.fval = arg;
	res.kind = AS_FLOAT;
	return res;
    }
    /**
     * kind stays 0, so the text is parsed only when a number or a list is asked for.
     */
    static public XMixed New(String arg)
    {
	XMixed res = new XMixed();

	res.str = arg;
	return res;
    }
    static public XMixed New(XListString arg)
    {
	XMixed res = new XMixed();

	res.kind = AS_LIST;
	res.list = arg;
	res.lkind = AS_STRING;
	return res;
    }
    static public XMixed New(XListMixed arg)
    {
	XMixed res = new XMixed();

	res.kind = AS_LIST;
	res.list = arg;
	res.lkind = AS_MIXED;
	return res;
    }
    static public XMixed New(XListListMixed arg)
    {
	return New(new XListMixed(arg));
    }
    static public XMixed New(XArrayInt arg)
    {
	XMixed res = new XMixed();

	res.kind = AS_ARRAY;
	res.obj = arg;
	res.lkind = AS_INT;
	return res;
    }
    /**
     **  set sets the string representation of an XMixed, removing
     **  all other representations.
     *   @param str0      The string to set
     */
    public void set(String str0)
    {
	kind = 0;
	obj = null;
	list = null;
	str = str0;
    }
    public Object asObject()
    {
	return obj;
    }
    public boolean isInt()
    {
	// Only a pure string is tried. A failed parse leaves kind at 0, so later calls parse again.
	if( kind == 0 && str != null )
	{
	    try
	    {
		ival = Integer.parseInt(str);
		kind = AS_INT;
	    }
	    catch( Exception e )
	    {}
	}
        return kind == AS_INT;
    }
    /**
     * An integer is returned as is. Otherwise the string is read as "end", giving last, or as
     * "end-N". Example: "end-2" with last 9 gives 7.
     */
    public int asIndex(int last)
    {
	if( isInt() )
	    return ival;
	if( !str.equalsIgnoreCase("end") )
	    return last - Integer.parseInt(str.substring(4));
	return last;
    }
    public boolean asBool()
    {
    	return asInt() != 0;
    }
    /**
     **  asInt forces an XMixed to have an int representation,
     **  computing the value from the current representation.
     *   @return    The computed integer value.
     */
    public int asInt()
    {
	// A float truncates toward zero without changing kind. An object yields its presence flag.
	// Anything else parses str and becomes AS_INT.
	if( kind == AS_FLOAT )
	    return (int) fval;
	if( kind != AS_INT && kind != AS_OBJ )
	{
	    ival = Integer.parseInt(str);
	    kind = AS_INT;
	}
	return ival;
    }
    /**
     **  asFloat forces an XMixed to have a float representation,
     **  computing the value from the current representation.
     *   @return    The computed float value.
     */
    public float asFloat()
    {
	switch( kind )
	{
	case AS_FLOAT: return fval;
	case AS_INT: return (float) ival;
	}
	// Other kinds are parsed from asString on every call. Only a plain string keeps the result and
	// becomes AS_FLOAT.
	fval = Float.parseFloat(asString());
	if( kind == 0 )
	    kind = AS_FLOAT;
	return fval;
    }
    public String asString()
    {
	if( str == null )
	{
	    switch( kind )
	    {
	    case AS_INT:
		str = String.valueOf(ival);
		break;
	    case AS_FLOAT:
		str = String.valueOf(fval);
		// A whole float prints without its trailing ".0", so 3.0f renders as 3. Object and array
		// kinds have no case in this switch, so their str stays null.
		if( str.endsWith(".0") )
		    str = str.substring(0, str.length()-2);
		break;
	    case AS_LIST:
		if( lkind == AS_STRING )
		    str = ((XListString) list).asString();
		else
		    str = asListString().asString();
		break;
	    }
	}
	return str;
    }
    /**
     * Setup list representation
     */
    private void mkList()
    {
	// The list is built once. An int or float becomes a one-element list, a string is split by
	// XListString's parser, and no string gives an empty list.
	if( list == null )
	{
	    switch( kind )
	    {
	    case AS_INT:
		list = new XListInt(1);
		((XListInt) list).addElement(ival);
		lkind = AS_INT;
		break;
	    case AS_FLOAT:
		list = new XListFloat(1);
		((XListFloat) list).addElement(fval);
		lkind = AS_FLOAT;
		break;
	    default:
		if( str != null )
		    list = new XListString(str);
		else
		    list = new XListString();
		lkind = AS_STRING;
	    }
	}
    }
    public XListString asListString()
    {
	mkList();
	XListString res = null;

	switch( lkind )
	{
	case AS_INT:
	    res = new XListString((XListInt) list);
	    break;
	case AS_FLOAT:
	    res = new XListString((XListFloat) list);
	    break;
	// The stored list itself is returned, so changes made through the result show up in this
	// value. The other kinds get a newly converted list.
	case AS_STRING:
	    res = (XListString) list;
	    break;
	case AS_MIXED:
	    res = new XListString((XListMixed) list);
	    break;
	}
	return res;
    }
    public XListMixed asListMixed()
    {
	mkList();
	XListMixed res = null;

	switch( lkind )
	{
	case AS_INT:
	    res = new XListMixed((XListInt) list);
	    break;
	case AS_FLOAT:
	    res = new XListMixed((XListFloat) list);
	    break;
	case AS_STRING:
	    res = new XListMixed((XListString) list);
	    break;
	case AS_MIXED:
	    res = (XListMixed) list;
	    break;
	}
	return res;
    }
    public XListListMixed asListListMixed()
    {
	return new XListListMixed(this.asListMixed());
    }
    public boolean equals(String arg)
    {
	return arg.compareTo(asString()) == 0;
    }
    public boolean equals(int arg)
    {
	return asInt() == arg;
    }
    public boolean equals(XMixed arg)
    {
	// Ints, floats and objects of the same kind compare directly, and an int against a float
	// compares numerically, so 2 equals 2.0. All other pairs compare by string form, so the string
	// "2" equals the int 2.
	if( kind != 0 && arg.kind == kind )
	{
	    if( kind == AS_INT )
		return ival == arg.ival;
	    if( kind == AS_FLOAT )
		return fval == arg.fval;
	    if( kind == AS_OBJ )
		return obj == arg.obj;
	}
	else if( kind == AS_INT && arg.kind == AS_FLOAT )
	    return ival == arg.fval;
	else if( kind == AS_FLOAT && arg.kind == AS_INT )
	    return fval == arg.ival;
	return asString().compareTo(arg.asString()) == 0;
    }
}
