package com.telsabex.bibleengine;

import com.telsabex.xacute.XListString;

import java.util.Vector;

/** Dictionary engine over three Palm databases:
 *
 * The "i" database holds index records, each a series of entries made up of:
 *    - a length byte and the word itself.
 *    - 16-bit record number and 16-bit offset of the definition in the "e" database.
 * Record 0 of "i" is a jump table to the first index record for each letter and digit.
 * The "d" database holds the word records used to uncompress the definitions; they
 * are kept in a cache of StringWindow objects.
 */

public final class DictEngine
{
    /* Word codes in the compressed definitions: a first byte below NOBYTECODES is a
     * one-byte code, 0x80..0xFD starts a two-byte code and 0xFE..0xFF a three-byte code.
     */
    static final int NOBYTECODES = 128;    

    /**
     * Two-byte codes read as (first << 8) | second, so the smallest, 0x80 0x00, reads as 32768;
     * subtracting WORDCODEBIAS (32641) gives word 127, just after the one-byte words 0..126.
     */
    static final int FIRSTWORDCODE = ( NOBYTECODES * 256 );
    static final int NOWORDCODES = 32255;
    static final int MAXWORDCODE = 65023;
    static final int NOTRIPLECODES = 1;
    /**
     * Three-byte codes read as (first << 16) | (second << 8) | third; 0xFE 0x00 0x00 reads as
     * 16646144, and subtracting TRIPLECODEBIAS gives word 32382.
     */
    static final int FIRSTTRIPLECODE = 16646144;
    static final int WORDCODEBIAS = 32641;
    static final int TRIPLECODEBIAS = 16613762;

    /** Basename for the "i" & "d" and "e" PDBs */
    private String basename;
    private PalmFile iDB;
    private PalmFile dDB;
    private PalmFile eDB;
    /**
     * When set, definitions go through dict_uncompress, which masks the size and code bytes before
     * use; otherwise through wiki_uncompress.
     */
    private boolean enc;

    /** Variables set up by word_search() used by everything else... */
    public boolean wordExact;
    /**
     * wordPos is the byte offset of the found entry in the returned record; wordNo counts the
     * entries before it in that same record.
     */
    public int wordPos;
    public int wordBlockSize;
    public int wordRecNo;
    public int wordNo;

    /** Nearby: index record last searched, its size and record number. */
    private byte[] nearbyBlock;
    /**
     * Kept between nearby() calls so a nearby term can be found in this record without going back
     * to the jump table.
     */
    private int nearbyBlockSize;
    private int nearbyRecNo;

    /** Private buffer for definition lookups */
    private StringBuffer buf;

    /** Current words-record cache... */
    private Vector<StringWindow> wordCache;

    /* Mapping from Latin-1 chars 0xC0..0xFF to ASCII chars */
    static final char[] extMap = {
        'A','A','A','A','A','A','A','C','E','E','E','E','I','I','I','I',
        'D','N','O','O','O','O','O','x','O','U','U','U','U','Y','?','?',
        'a','a','a','a','a','a','a','c','e','e','e','e','i','i','i','i',
        'o','n','o','o','o','o','o','/','o','u','u','u','u','y','?','y'
    };

    /**
     * No database is opened here; each one opens on first use as basename plus "i.pdb", "d.pdb" or
     * "e.pdb".
     */
    public DictEngine( String base, boolean enc )
    {
        basename = base;
        this.enc = enc;
    }

    /** The main nearby function... */
    public XListString nearby( String nearTo, int nRequired )
    {
        StringWindow sw;
        int i, j, k;
        byte b[];
        int dlen;
        
        // Holds at most nRequired words, and fewer when the index runs out.
        XListString ret = new XListString( nRequired );

        // Search for the requested words. nearbyBlock and i will point into
        // the word records, where the first entry matches...
        if ( nearbyBlock != null )
        {
            // Searches only the cached record. -1 (term may sort before it) or nearbyBlockSize
            // (term sorts after it) falls back to a full search.
            i = search_iblock( nearbyBlock, nearbyBlockSize, nearTo, true );
            if ( i < 0 || i >= nearbyBlockSize )
            {
                nearbyBlock = word_search( nearTo, true );
                nearbyBlockSize = wordBlockSize;
                nearbyRecNo = wordRecNo;
                i = wordPos;
            }
        }
        else
        {
            nearbyBlock = word_search( nearTo, true );
            nearbyBlockSize = wordBlockSize;
            nearbyRecNo = wordRecNo;
            i = wordPos;
        }

        if ( iDB != null && nearbyBlock != null )
        {
            sw = null;

            // May continue past the end of the current index record...
            // We start with nearbyBlock & i and work on...
            b = nearbyBlock;
            dlen = nearbyBlockSize;
            // Walks on from the cached record until nRequired words are collected or the last
            // index record is done.
            for ( j = nearbyRecNo; j < iDB.norecs; j++ )
            {
                // The window views bytes of b, so each record gets its own window.
                sw = new StringWindow( b );
                k = i;
                while ( k < dlen )
                {
                    i = k;
                    // Skips the length byte and covers exactly the word.
                    sw.setWindow( i+1, b[i] & 255 );
                    ret.addElement( sw.toString() );
                    if ( ret.size() == nRequired )
                        return ret;
                    // Entry size is length byte + word + 4 pointer bytes. k runs ahead, so i still
                    // marks the last entry read.
                    k += ( b[i] & 255 ) + 4 + 1;
                }
                // Switch to the next index record...
                if ( j+1 < iDB.norecs )
                {
                    // Later records are read from their first entry.
                    b = iDB.loadRecord( j+1, null );
                    dlen = iDB.lastLoadSize;
                    i = 0;
                }
            }
        }

        return ret;
    }

    /** The main lookup function */
    public String lookup( String word_term, boolean showHead )
    {
        byte b[];
        int dlen, defrec, defloc;

        // word_search fills the word* fields used below. It returns null when i.pdb cannot be
        // opened, the term starts with neither a letter nor a digit, or the scan passes the last
        // record. Only an exact whole-word match is looked up.
        if ( ( b = word_search( word_term, true ) ) == null )
            return null;

        // Must have an exact match...
        if ( !wordExact )
            return null;
        
        // Open the d & e databases as necessary...
        if ( dDB == null )
        {
            // The d and e databases stay open until cleanup(). A failed open returns null and is
            // retried on the next call.
            if ( ( dDB = PalmFile.open( basename + "d.pdb" ) ) == null )
                return null;
        }
        if ( eDB == null )
        {
            if ( ( eDB = PalmFile.open( basename + "e.pdb" ) ) == null )
                return null;
        }

        // Initialize our string buffer for one-off operations...
        if ( buf == null )
            buf = new StringBuffer( 4096 );
        else
            buf.setLength( 0 );

        // The entry at wordPos is a length byte, the word, then a big-endian 16-bit record number
        // and a 16-bit offset into the e database.
        int idx = wordPos;
        dlen = b[idx++] & 0xFF;
        if ( showHead )
        {
            StringWindow sw = new StringWindow( b );
            // The headword is cut to at most 31 bytes.
            sw.setWindow( idx, ( dlen <= 31 ? dlen : 31 ) );
            sw.appendTo( buf );
            buf.append( " - " );
        }

        // Definition record number, then offset within that record
        idx += dlen;
        // For example, bytes 0x00 0x05 0x01 0x2C give record 5, offset 300.
        defrec = ( b[idx++] & 0xFF ) << 8;
        defrec |= ( b[idx++] & 0xFF );
        defloc = ( b[idx++] & 0xFF ) << 8;
        defloc |= ( b[idx++] & 0xFF );

        b = eDB.loadRecord( defrec, null );
        if ( b == null )
            return null;

        // Decoding starts at defloc and never reads past the loaded size of this one record.
        if ( enc )
            dict_uncompress( b, defloc, eDB.lastLoadSize, false, true );
        else
            wiki_uncompress( b, defloc, eDB.lastLoadSize, false, true );
        
        // buf is reused on the next call, so its contents are copied out here.
        return buf.toString();
    }

    /**
     * Closes all three databases; the next lookup reopens them. The words-record cache is left in
     * place.
     */
    public void cleanup()
    {
        nearbyBlock = null;
        if ( iDB != null )
        {
            iDB.close();
            iDB = null;
        }
        if ( dDB != null )
        {
            dDB.close();
            dDB = null;
        }
        if ( eDB != null )
        {
            eDB.close();
            eDB = null;
        }
    }
    
    /** Search an index record block for a string prefix; return the pos of first match.
     * Returns dlen if all words sort before the prefix, -1 if nothing matched and no
     * word was counted. If the last arg is false, words with a '~' in them are not counted.
     */
    private int search_iblock( byte[] tblock, int dlen, String term, boolean all )
    {
        // Compares prefixes of the term of length 2 up to its full length. idx only moves forward,
        // which relies on the entries being sorted.
        boolean exact;
        int idx, plen, pp, ppend, wd, wdlen;

        wd = 0;
        idx = 0;
        exact = false;

        ppend = term.length();
        for ( pp = 1; pp < ppend; pp++ )
        {
            exact = false;

            // Look for our word *within* this block...
            while ( idx < dlen )
            {
                wdlen = tblock[idx] & 0xFF;
                plen = mycmp( tblock, idx+1, wdlen, term, pp+1 );
                if ( plen < 0 )
                {
                    // Keep track of the actual number of words in this block
                    if ( all || !subtopic_word( tblock, idx ) )
                        wd++;
                    idx += wdlen + 4 + 1;
                    // Running off the end means every entry sorts before the term.
                    if ( idx >= dlen)
                        return dlen;
                }
                else
                {
                    if ( plen == 0 )
                        exact = true;
                    break;
                }
            }

            // Stops at the first prefix length with no equal entry; idx then marks the first entry
            // that sorts after it.
            if ( !exact )
                break;
        }

        // It's possible that this block contains no words with our prefix!
        if ( !exact && wd == 0 )
            return -1;

        // -1 means the very first entry already sorts after the term, so it may belong in an
        // earlier record.
        return idx;
    }

    /** Return the index record holding the first entry for "term" and set up the
     * word* fields. If the last arg is false, words with a '~' are not counted.
     */
    private byte[] word_search( String term, boolean all )
    {
        int i, idx, plen, pp, ppend, wd;
        char ch;
        boolean exact;
        byte b[];
        int recno, dlen, wdlen;

        if ( iDB == null )
        {
            // Opened on first search and kept open until cleanup().
            if ( ( iDB = PalmFile.open( basename + "i.pdb" ) ) == null )
                return null;
        }

        // Record 0 is the jump table to the start block for each letter and digit
        b = iDB.loadRecord( 0, null );
        // Two big-endian bytes per slot: a..z in slots 0..25, then digits 0..9.
        dlen = iDB.lastLoadSize;

        // Empty prefix: start at the first index record...
        if ( term.length() <= 0 )
        {
            // An empty term points at entry 0 of record 1, never exact.
            wordNo = 0;
            wordPos = 0;
            wordRecNo = 1;
            wordExact = false;
            b = iDB.loadRecord( wordRecNo, null );
            wordBlockSize = iDB.lastLoadSize;
            return b;
        }

        exact = false;

        // Use the first character...
        ch = term.charAt( 0 );
        // Only the first character is folded here; mycmp folds the rest.
        if ( Character.isUpperCase(ch) )
            ch = Character.toLowerCase(ch);
        if ( 'a' <= ch && ch <= 'z' )
        {
            // For example, 'c' reads the record number from bytes 4 and 5.
            i = ( ch - 'a' ) << 1;
            recno = PalmFile.unsigned(b[i++]) << 8;
            recno |= ( PalmFile.unsigned(b[i]) );
        }
        else if ( Character.isDigit( ch ) )
        {
            // Digits need a table longer than the 26 letter slots (52 bytes); '3' reads bytes 58
            // and 59.
            if ( dlen <= 2 * ( 'Z' - 'A' + 1 ) )
                return null;
            i = ( 'Z' - 'A' + 1 + ( ch - '0' ) ) << 1;
            recno = PalmFile.unsigned(b[i++]) << 8;
            recno |= ( PalmFile.unsigned(b[i]) );
        }
        else
            return null;

        // Continue through the search to find the right record...
        pp = term.length();
        ppend = pp;

        // Continue on up for recno+1...
        b = iDB.loadRecord( recno, null );
        dlen = iDB.lastLoadSize;
        // A letter's first record may not hold the term, so step forward while the next record's
        // first word sorts before the whole term. An empty next record stops the walk.
        while ( recno+1 < iDB.norecs )
        {
            byte bnext[] = iDB.loadRecord( recno+1, null );
            if ( iDB.lastLoadSize != 0 )
                plen = mycmp( bnext, 1, bnext[0] & 0xFF, term, ppend );
            else
                plen = 1;
            if ( plen >= 0 )
                break;          // break out with b a current record for this comparison
            b = bnext;
            recno++;
            dlen = iDB.lastLoadSize;
        }
        
        // A one-character prefix sorting before the first entry has no match...
        if ( ppend == 1 )
        {
            // A one-character term has no match if the first entry of its record already sorts
            // after it.
            if ( mycmp( b, 1, b[0] & 0xFF, term, ppend ) > 0 )
                return null;
        }

        idx = 0;        // Start of current word entry under examination...
        wd = 0;
        // Same prefix scheme as search_iblock, but it may cross into the next record. wd restarts
        // there, so wordNo counts only within the returned record.
        for ( pp = 1; pp < ppend; pp++ )
        {
            exact = false;

            // Look for our word *within* this block...
            while ( idx < dlen )
            {
                wdlen = b[idx] & 0xFF;
                plen = mycmp( b, idx+1, wdlen, term, pp+1 );
                if ( plen < 0 )
                {
                    // Keep track of the actual number of words in this block
                    if ( all || !subtopic_word( b, idx ) )
                        wd++;
                    // Get to next word-node, or next record if no more nodes...
                    i = idx + 1 + wdlen + 4;
                    if ( i >= dlen)
                    {
                        recno++;
                        // Passing the last record means nothing matched.
                        if ( recno == iDB.norecs )
                            return null;
                        b = iDB.loadRecord( recno, null );
                        dlen = iDB.lastLoadSize;
                        wd = 0;
                        idx = 0;
                    }
                    else
                        idx = i;
                }
                else
                {
                    if ( plen == 0 )
                        exact = true;
                    break;
                }
            }

            if ( !exact )
            {
                // Failed to find a match...
                break;
            }
        }

        wordNo = wd;
        wordPos = idx;
        wordRecNo = recno;
        // Exact must match the whole word...
        wordExact = ( exact && ( b[idx] == ppend ) );
        wordBlockSize = dlen;

        // We are set up to point to the word entry in the returned record...
        return b;
    }

    /** Return true if the word of the entry at entry[i] contains a '~'.
     */
    private boolean subtopic_word( byte[] entry, int i )
    {
        int k, l;

        // l is one past the last word byte, so the 4 pointer bytes are never scanned.
        l = ( entry[i++] & 0xFF ) + i;
        for ( k = i; k < l; k++ )
            if ( entry[k] == '~' )
                break;
        return ( k < l ? true : false );
    }

    /** Compare wlen bytes of word from wstart with the first wdend chars of term,
     * skipping chars ' '..'/' in both. Returns -1,0,1 as <, ==, >; running out of
     * word returns -1, running out of term returns 0.
     */
    private int mycmp( byte[] word, int wstart, int wlen, String term, int wdend )
    {
        int wordidx, termidx;
        char wi, bi;
        boolean equal;

        wordidx = wstart;
        termidx = 0;
        wi = ' ';
        // wdend counts the chars of term still to consume, including skipped ones. Reaching 0 is a
        // prefix match.
        while ( wdend > 0 )
        {
            /* Get the next character of word ignoring space and punctuation */
            do
            {
                // Word bytes 32..47 (space through '/') are skipped. Running out of word sorts the
                // word first.
                if ( wlen != 0 )
                {
                    // The char cast sign-extends bytes 0x80..0xFF, so later tests cast back to
                    // byte. 0xC0..0xFF become -64..-1, and +64 indexes extMap 0..63; 0x80..0xBF
                    // compare as '?'.
                    wi = (char)word[wordidx++];
                    --wlen;
                }
                else
                    return -1;
            } while ( ((byte)wi) >= 32 && ((byte)wi) <= 47 );
            
            /* Map extended chars of word to ASCII */
            if ( ((byte)wi) >= 0 )
                ;       // wi has character...
            else if ( ((byte)wi) >= -64 )
                wi = extMap[ ((byte)wi) + 64 ];
            else
                wi = '?';

            // equal only toggles: after an uppercase wi the loop below spins once more before
            // reading, so exactly one non-skipped char of term is still taken.
            equal = true;
            if ( Character.isUpperCase(wi) )
            {
                wi = Character.toLowerCase(wi);
                equal = false;
            }

            /* Get the next character of term ignoring space and punctuation */
            while ( true )
            {
                if ( equal )
                {
                    equal = false;

                    if ( wdend != 0 )
                    {
                        bi = term.charAt(termidx++);
                        --wdend;
                    }
                    else
                        return 0;
                    
                    // Term chars 32..47 are skipped the same way as in the word.
                    if ( ((int)bi) < 32 || ((int)bi) > 47 )
                        break;
                }
                else
                    equal = true;
            }

            // Latin-1 letters 0xC0..0xFF in the term fold to ASCII like the word's bytes.
            if ( bi >= '\u00c0' && bi < '\u0100' )
            {
                bi = extMap[ bi - 0xC0 ];
            }
            
            if ( Character.isUpperCase(bi) )
                bi = Character.toLowerCase(bi);

            // The first differing char after folding decides.
            if ( (int)wi < (int)bi )
                return -1;
            if ( (int)wi > (int)bi )
                return 1;
        }

        /* A prefix match counts as equal... */
        return 0;
    }

    /** Uncompress the definition entries at in[s..e) into buf...
     */
    private void wiki_uncompress( byte[] in, int s, int e, boolean skiptrans, boolean dbluntrans )
    {
        StringWindow st;
        boolean suppspace;
        int k, n, s0;
    
        s0 = s;
        suppspace = true;
        // Entries run until e, a byte of 0x80 or more, or a zero first byte on any entry but the
        // first.
        while ( s < e && ( (s==s0) || in[s] != 0 ) && in[s] >= 0 )
        {
            int defsize;
    
            // The size counts from the entry's first byte. For example, bytes 0x01 0x00 0x10 make
            // the entry span 16 bytes, including its 3-byte header.
            defsize = s + ((in[s+1] & 255) << 8) + (in[s+2] & 255);
    
            /* Skip an entry starting with 0 when asked to... */
            if ( skiptrans && in[s] == 0 )
            {
                // The entry after a skipped one is checked again, since the loop test is bypassed.
                s = defsize;
                if ( s >= e || in[s] == 0 || in[s] < 0 )
                    return;
                defsize = s + ((in[s+1] & 255) << 8) + (in[s+2] & 255);
            }
            else if ( dbluntrans && s != s0 )
                buf.append( '\n' );
            else if ( s != s0 )
                buf.append(' ');
    
            // Entries after the first are separated by a newline when dbluntrans is set, else by a
            // space.
            s += 3;
            while ( s < defsize )
            {
                int x;

                k = PalmFile.unsigned(in[s]);
            
                /* One-, two- or three-byte word code: */
                if ( k < NOBYTECODES )
                    x = k - 1;
                else if ( k <= 253 )
                {
                    // For example, 0x80 0x00 gives word 127 and 0x81 0x00 gives word 383.
                    x = ( k << 8 ) | PalmFile.unsigned(in[++s]);
                    x -= WORDCODEBIAS;
                }
                else
                {
                    x = ( k << 16 ) | (PalmFile.unsigned(in[++s]) << 8);
                    x |= PalmFile.unsigned(in[++s]);
                    x -= TRIPLECODEBIAS;
                }
                ++s;
                
                byte bb[];
                int ii, k0;
    
                // x is the word's global sequence number
                st = getWordsRec(x>>9);                    // The words record in question...
                // Each d record holds 512 words: x>>9 picks the record and x&0x1FF the slot, so
                // x=1000 is record 1, slot 488.
                bb = st.Raw();
                // The record starts with 512 big-endian end offsets (1024 bytes), so slot 0's word
                // starts at 1024. Slot 488 ends at the value in bytes 976..977 and starts at the
                // one in 974..975.
                ii = (x&0x1FF)<<1;                  // The word's end offset in the record's table...
                k = (PalmFile.unsigned(bb[ii++])<<8) | (PalmFile.unsigned(bb[ii]));
                // After ii++, ii is slot*2+1, so a value above 1 means slot > 0.
                if ( ii > 1 )
                {
                    // The word starts where the previous one ends
                    k0 = (PalmFile.unsigned(bb[ii-3])<<8) | (PalmFile.unsigned(bb[ii-2]));
                }
                else
                {
                    k0 = 1024;
                }
                k = k - k0;
                st.setWindow( k0, k );
    
                n = bb[k0];

                if ( n != 8 )
                {
                    // A space goes in only before a word starting with a letter, a digit, '(', '`'
                    // or '[', and never when the previous word's first byte was '(', '`', '"',
                    // '-', '[' or a space.
                    if ( !suppspace )
                    {
                        if ( n >= 0 && ( ( 'a' <= n && n <= 'z' )
                             || ( 'A' <= n && n <= 'Z' )
                             || ( '0' <= n && n <= '9' )
                             || ( n == '(' || n == '`' || n == '[' ) ) )
                        {
                            buf.append(' ');
                        }
                    }
                    if ( ( n == '(' ) || n == '`' || n == '\"'
                         || n == '-' || n == '[' || n == ' ' )
                        suppspace = true;
                    else
                        suppspace = false;
                    st.appendTo( buf );
                }
                else
                    suppspace = true;       // Code 8 adds no text
            }
        }
    }
    
    /** Uncompress the encoded definition entries at in[s..e) into buf...
     */
    private void dict_uncompress( byte[] in, int s, int e, boolean skiptrans, boolean dbluntrans )
    {
        StringWindow st;
        boolean suppspace;
        int k, n, s0;
    
        s0 = s;
        suppspace = true;
        while ( s < e && ( (s==s0) || in[s] != 0 ) && in[s] >= 0 )
        {
            int defsize;
    
            // Same layout as wiki_uncompress, but the two size bytes are masked with fixed values
            // before use.
            defsize = s + (((in[s+1] & 255) ^ 0x55) << 8) + ((in[s+2] & 255) ^ 0xAA);
    
            /* Skip an entry starting with 0 when asked to... */
            if ( skiptrans && in[s] == 0 )
            {
                s = defsize;
                if ( s >= e || in[s] == 0 || in[s] < 0 )
                    return;
                defsize = s + (((in[s+1] & 255) ^ 0x55) << 8) + ((in[s+2] & 255) ^ 0xAA);
            }
            else if ( dbluntrans && s != s0 )
                buf.append( '\n' );
            else if ( s != s0 )
                buf.append(' ');
    
            s += 3;
            while ( s < defsize )
            {
                int x;

                k = PalmFile.unsigned(in[s]);
            
                /* One-, two- or three-byte word code: */
                if ( k < NOBYTECODES )
                    x = (k ^ 0xC) - 1;
                else if ( k <= 253 )
                {
                    x = ( k << 8 ) | (PalmFile.unsigned(in[++s])^0x36);
                    x -= WORDCODEBIAS;
                }
                else
                {
                    x = ( k << 16 ) | (PalmFile.unsigned(in[++s]) << 8);
                    x |= (PalmFile.unsigned(in[++s]) ^ 0x99);
                    x -= TRIPLECODEBIAS;
                }
                ++s;
                
                byte bb[];
                int ii, k0;
    
                // x is the word's global sequence number
                st = getWordsRec(x>>9);                    // The words record in question...
                bb = st.Raw();
                ii = (x&0x1FF)<<1;                  // The word's end offset in the record's table...
                k = (PalmFile.unsigned(bb[ii++])<<8) | (PalmFile.unsigned(bb[ii]));
                if ( ii > 1 )
                {
                    // The word starts where the previous one ends
                    k0 = (PalmFile.unsigned(bb[ii-3])<<8) | (PalmFile.unsigned(bb[ii-2]));
                }
                else
                {
                    k0 = 1024;
                }
                k = k - k0;
                st.setWindow( k0, k );
    
                n = bb[k0];

                if ( n != 8 )
                {
                    if ( !suppspace )
                    {
                        if ( n >= 0 && ( ( 'a' <= n && n <= 'z' )
                             || ( 'A' <= n && n <= 'Z' )
                             || ( '0' <= n && n <= '9' )
                             || ( n == '(' || n == '`' || n == '[' ) ) )
                        {
                            buf.append(' ');
                        }
                    }
                    if ( ( n == '(' ) || n == '`' || n == '\"'
                         || n == '-' || n == '[' || n == ' ' )
                        suppspace = true;
                    else
                        suppspace = false;
                    st.appendTo( buf );
                }
                else
                    suppspace = true;       // Code 8 adds no text
            }
        }
    }
    
    /** Return the given words record, loading it into the cache as needed...
     */
    private StringWindow getWordsRec( int recno )
    {
        // dDB must already be open; lookup() opens it before decoding.
        if ( wordCache == null )
            wordCache = new Vector<StringWindow>();

        // setSize pads with nulls. Each record is loaded once and kept for the life of the engine.
        if ( recno >= wordCache.size() || wordCache.elementAt( recno ) == null )
        {
            if ( recno >= wordCache.size() )
                wordCache.setSize( recno+1 );
            wordCache.setElementAt( new StringWindow( dDB.loadRecord( recno, null ) ), recno );
        }

        return wordCache.elementAt(recno);
    }
};
