package com.telsabex.bibleengine;

/**
 * A window over a byte array, such as a dictionary record, read as UTF-8 text. A byte that does
 * not fit a UTF-8 sequence is the Latin-1 char of that value, so Latin-1 text reads too.
 */
public final class StringWindow
{
    private byte[] raw;
    /** The decoded window */
    private char[] chars = new char[0];
    private int count;

    /** The window is empty until setWindow */
    public StringWindow( byte[] raw )
    {
        this.raw = raw;
    }

    /** The array itself, not a copy */
    public byte[] Raw()
    {
        return raw;
    }

    /** Covers length bytes from start */
    public void setWindow( int start, int length )
    {
        int end = start + length;
        if ( chars.length < length )
            chars = new char[length];
        count = 0;
        while ( start < end )
        {
            int b = raw[start++] & 0xFF;
            // The lead byte tells how many continuation bytes follow
            int more = b < 0xC0 ? 0 : b < 0xE0 ? 1 : b < 0xF0 ? 2 : b < 0xF8 ? 3 : 0;
            int c = more == 0 ? b : b & ( 0x3F >> more );
            int i = start;
            while ( more > 0 && i < end && ( raw[i] & 0xC0 ) == 0x80 )
            {
                c = ( c << 6 ) | ( raw[i++] & 0x3F );
                --more;
            }
            if ( more > 0 || c > Character.MAX_CODE_POINT )
                c = b;
            else
                start = i;
            count += Character.toChars( c, chars, count );
        }
    }

    /** Number of chars in the window */
    public int length()
    {
        return count;
    }

    public char charAt( int i )
    {
        return chars[i];
    }

    public void appendTo( StringBuffer buf )
    {
        buf.append( chars, 0, count );
    }

    public String toString()
    {
        return new String( chars, 0, count );
    }
}
