/*
 * A list whose elements are Strings, parsed from or rendered to a single string using braces and
 * double quotes for grouping. The string constructor splits its source and keeps it in rep, so
 * asString returns the source text unchanged until a mutation clears rep. The other constructors
 * convert int, float and mixed lists element by element.
 */
package com.telsabex.xacute;

public final class XListString extends XList
{
   /**
    * Static method called by run-time to construct an XListString
    * constant.
    * @param string    <tt>String</tt> argument
    * @return          <tt>XListString</tt> new list.
    */
    public static XListString New(String string)
    {
	// The split comes from XMixed's list form. rep is then pinned to the exact constant text
	// instead of a re-rendered one.
	XListString res = XMixed.New(string).asListString();
	res.rep = string;
	return res;
    }

    public XListString()
    {
	super();
    }
    /**
     * Construct an XListString of the specified capacity
     * @param size
     */
    public XListString(int size)
    {
	super(size);
    }
    /**
     * Construct an XListString from a string
     * @param from  The string to split into elements
     */
    public XListString(String from)
    {
	int start, limit, max;
	int i = 0;

	for( max = from.length(); i < max; )
	{
	    /*
	     * Skip white space
	     */
	    while( i < max &&
		    (from.charAt(i) == ' ' ||
		     from.charAt(i) == '\t' ||
		     from.charAt(i) == '\n' ||
		     from.charAt(i) == '\r') ) i++;
	    if( i == max )
		break;
	    /*
	     * If we encounter a quote, eat all chars until the next quote
	     */
	    else if( from.charAt(i) == '"' )
	    {
		// A backslash marks the next character as escaped, so \" does not end the element. The
		// escape characters are kept in the substring, not removed.
		start = ++i;
		boolean quoted = false;
		while( i < max && (quoted || from.charAt(i) != '"') )
		{
		    if( quoted )
			quoted = false;
		    else if( from.charAt(i) == '\\' )
			quoted = true;
		    else
			quoted = false;
		    i++;
		}
		limit = i-1;
		i++;
	    }
	    /**
	     * If we encounter a left brace, eat all non-escape chars until a
	     * matching brace is encountered.
	     */
	    else if( from.charAt(i) == '{' )
	    {
		boolean quoted = false;

		start = ++i;
		// depth counts unescaped braces. The loop stops just past the matching }, which is why
		// limit is i-2. For {b {c} d} the element is b {c} d.
		for( int depth = 1; i < max && depth > 0; )
		{
		    if( !quoted && from.charAt(i) == '{' )
			depth++;
		    if( !quoted && from.charAt(i) == '}' )
			depth--;
		    if( quoted )
			quoted = false;
		    else if( from.charAt(i) == '\\' )
			quoted = true;
		    else
			quoted = false;
		    i++;
		}
		limit = i-2;
	    }
	    /**
	     * A vanilla argument.  Just eat it
	     */
	    else
	    {
		start = i;
		while( i < max 
			&& from.charAt(i) != ' '
			&& from.charAt(i) != '\t'
			&& from.charAt(i) != '\n'
			&& from.charAt(i) != '\r' )
		    i++;
		limit = i-1;
	    }
	    // Empty groups such as "" or {} also pass this test, because i has already moved past the
	    // closing character. They add an empty element.
	    if( start < i )
		addElement(from.substring(start, limit+1));
	}
	rep = from;
    }
    public XListString(XListInt arg)
    {
	super(arg.size());
	for( int i = 0; i < arg.size(); i++ )
	    addElement(String.valueOf(arg.element(i)));
    }
    public XListString(XListFloat arg)
    {
	super(arg.size());
	rep = null;
	for( int i = 0; i < arg.size(); i++ )
	    addElement(String.valueOf(arg.element(i)));
    }
    public XListString(XListMixed arg)
    {
	super(arg.size());
	rep = null;
	for( int i = 0; i < arg.size(); i++ )
	    addElement(arg.element(i).asString());
    }
    public XListString(XListListMixed arg)
    {
	super(arg.size());
	rep = null;
	for( int i = 0; i < arg.size(); i++ )
	    addElement(arg.element(i).asString());
    }
    public static String[] makeArray(XListString arg)
    {
	String[] strs = new String[arg.size()];
	for( int i = 0; i < arg.size(); i++ )
	    strs[i] = (String) arg.elementAt(i);
	return strs;
    }
    /**
     * An index at or past the end reads as an empty string rather than throwing.
     */
    public String element(int ind)
    {
	if( ind >= size() )
	    return "";
	return (String) super.elementAt(ind);
    }
    public String end()
    {
	return (String) lastElement();
    }
    public String elementString(int ind)
    {
	if( ind >= size() )
	    return "";
	return (String) super.elementAt(ind);
    }
    public String asString()
    {
	if( rep == null )
	    rep = super.asString();
	return rep;
    }
    public int search(String arg)
    {
	for( int i = 0, len = size(); i < len; i++ )
	{
	    if( arg.compareTo((String) elementAt(i)) == 0 )
		return i;
	}
	return -1;
    }
    /**
     * Adding through this overload clears the cached rep, so the next asString re-renders the
     * list.
     */
    public void addElement(String arg1)
    {
	super.addElement(arg1);
	rep = null;
    }

    /**
     * _last may be a number, "end" or "end-N". If it falls before first, the result is empty.
     * Example: on five elements, range(3, "end-3") gives last 1 and an empty list.
     */
    public XListString range(int first, XMixed _last)

    {
	int last = _last.asIndex(size()-1);
	int i;

	XListString arr = new XListString(last > first?(last-first+1):0);

	for( i = first; i <= last; )
	    arr.addElement(elementAt(i++));
	return arr;
    }
    public XListString concat(XListString arg2)
    {
	return (XListString) super.concat(arg2, new XListString(size() + arg2.size()));
    }
    public XListString replace(int arg1, XMixed arg2, XListString arg3)
    {
	return (XListString) super.replace(arg1, arg2,arg3);
    }

}
