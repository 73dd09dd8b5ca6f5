/*
 * String helpers for scripts that return 1 or 0 instead of booleans and take positions as XMixed,
 * resolved by asIndex against the last valid index. Tests and trims treat only tab, carriage
 * return and newline as whitespace. index and range catch out-of-range substrings and return ""
 * instead of throwing.
 */
package com.telsabex.xacute;

public final class Xstring
{
    public static int length(String s)
    {
        return s.length();
    }

    public static int compare(String s1, String s2)
    {
        return s1.compareTo(s2);
    }

    /**
     * Only the exact option "-nocase" switches to case-insensitive comparison.
     */
    public static int compare(String opt, String s1, String s2)
    {
        return opt.compareTo("-nocase") == 0 ? s1.compareToIgnoreCase(s2) : s1.compareTo(s2);
    }

    /**
     * An empty string returns 1, since the loop finds nothing to reject.
     */
    public static int is_space(String s)
    {
        int i, len;
        char ch;
        
        for (i = 0, len = s.length(); i < len; i++)
        {
            ch = s.charAt(i);
            if (ch != '\t' && ch != '\r' && ch != '\n')
                return 0;
        }
        return 1;
    }

    /**
     * Character.isDigit accepts any Unicode digit, not only 0-9; an empty string gives 0.
     */
    public static int is_digit(String s)
    {
        int i, len;
        
        if ((len = s.length()) == 0)
            return 0;
        
        for (i = 0; i < len; i++)
        {
            if (Character.isDigit(s.charAt(i)) == false)
                return 0;
        }
        return 1;
    }
    
    public static int is_alnum(String s)
    {
        int i, len;
        char ch;
        
        if ((len = s.length()) == 0)
            return 0;
        
        for (i = 0; i < len; i++)
        {
            ch = s.charAt(i);
            // Only ASCII letters and digits pass.
            if ((ch <'0' || ch > '9') && (ch <'a' || ch > 'z') && (ch <'A' || ch > 'Z'))
                return 0;
        }
        return 1;
    }
    
    public static int is_integer(String s)
    {
        int len;
        
        if ((len = s.length()) == 0)
            return 0;
        
        // One leading sign is allowed; a lone sign leaves an empty string, which is_digit rejects.
        if (s.charAt(0) == '-')
            return is_digit(s.substring(1));
        else if (s.charAt(0) == '+')
            return is_digit(s.substring(1));
        else
            return is_digit(s);
    }
    
    public static String index(String s, XMixed index)
    {
        int loc;
        String s1;
        int i;
        
        // asIndex resolves the script index against the last index; a result outside the string
        // makes substring throw and gives "".
        loc = index.asIndex(s.length() - 1);
        i = loc + 1;
        s1 = "";
        try
        {
            s1 = s.substring(loc, i);
        }
        catch (IndexOutOfBoundsException e)
        {
        }
        return s1;
    }

    /**
     * end is inclusive: one is added and the result clamped to the length. start is used as given,
     * so a start past end yields "".
     */
    public static String range(String s, int start, XMixed end)
    {
        int iend;
        String s1;
        
        iend = end.asIndex(s.length() - 1) + 1;
        if (iend > s.length())
            iend = s.length();
        s1 = "";
        try
        {
            s1 = s.substring(start, iend);
        }
        catch (IndexOutOfBoundsException e)
        {
        }
        return s1;
    }

    /**
     * Replaces characters istart through iend inclusive with sub; if iend is before istart, sub is
     * inserted at istart and nothing is removed. Example: "hello" with resolved start 1 and end 3
     * and sub "EY" gives "h" + "EY" + "o".
     */
    public static String replace(String s, XMixed start, XMixed end, String sub)
    {
        int istart, iend;
        String ret;
        
        istart = start.asIndex(s.length() - 1);
        iend = end.asIndex(s.length() - 1);
        if (istart > 0)
            ret = s.substring(0, istart);
        else
            ret = "";
        // no exception w/valid start and end
        ret += sub; 
        if (iend >= istart)
            ret += s.substring(iend + 1);
        else
            ret += s.substring(istart);
        return ret;
    }
    
    /**
     * Uppercases the first character and lowercases the rest, so "hELLO wORLD" becomes "Hello
     * world".
     */
    public static String totitle(String s)
    {
        int i;
        
        if (s.length() > 0)
        {
            StringBuffer title = new StringBuffer(s);
            
            title.setCharAt(0, Character.toUpperCase(title.charAt(0)));
            for (i = 1; i < title.length(); i++)
                title.setCharAt(i, Character.toLowerCase(title.charAt(i)));
            s = title.toString();
        }
        return s;
    }
    
    public static String trimleft(String s)
    {
        int i, len;
        char ch;
        
        for (i = 0, len = s.length(); i < len; i++)
        {
            ch = s.charAt(i);
            if (ch != '\t' && ch != '\r' && ch != '\n')
                break;
        }
        // Returns the same String when nothing was trimmed.
        if (i != 0)
            s = s.substring(i);
        return s;
    }

    public static String trimright(String s)
    {
        int i, len;
        char ch;
        
        // Scans back to the last character that is not tab, CR or newline; an all-whitespace
        // string leaves i at -1 and becomes "".
        for (len = s.length(), i = len - 1; i >= 0; i--)
        {
            ch = s.charAt(i);
            if (ch != '\t' && ch != '\r' && ch != '\n')
                break;
        }
        if (i != len - 1)
            s = s.substring(0, i + 1);
        return s;
    }

    public static String repeat(String src, int count)
    {
        // Capacity is sized for all copies up front; a count of 0 gives "".
        StringBuffer buf = new StringBuffer(src.length() * count);
        
        for (int i = 0; i < count; i++)
            buf.append(src);
        return buf.toString();
    }
}
