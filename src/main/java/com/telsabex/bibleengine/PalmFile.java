package com.telsabex.bibleengine;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

/**
    This provides read-only access to a basic Palm database, providing
    random record access via a RandomAccessFile or a resettable input stream.
*/


public final class PalmFile
{
    /** A Palm pdb file waiting for the next record load call */
    private RandomAccessFile rafile;
    private InputStream istream;
    /**
     * Stream position from file start; it lets forward seeks skip only the difference.
     */
    private int istreampos;

    /** Number of records */
    public int norecs;
    
    /** Interleaved array of 8-byte elements [0] = 32 bits of offset,
        and Attributes and 24-bits of unique id, but we don't care
    */
    private byte[] fileTable;        

    /** Load constructor */
    public PalmFile( RandomAccessFile raf, int nrecs, byte[] ftab )
    {
        rafile = raf;
        norecs = nrecs;
        fileTable = ftab;
    }

    /** Load constructor */
    public PalmFile( InputStream is, int nrecs, byte[] ftab )
    {
        istream = is;
        norecs = nrecs;
        fileTable = ftab;
        istreampos = 0;
    }
    
    /** Open for reading and prepare for random record loads */
    public static PalmFile open( XApp app, String filename )
    {
        InputStream istream;
        
        // Open the file...
        if ( ( istream = app.openAsset( filename, 1 ) ) == null )
            return null;
        try
        {
            // Marks the file start, with the whole file as limit, so reset() can rewind to offset
            // 0 for backward seeks.
            istream.mark( istream.available() );
            
            // Skip over the file header...
            byte[] head = new byte[72];
            // The first 72 header bytes are unused. The next 6 end with the big-endian record
            // count in bytes 4 and 5.
            istream.read( head, 0, 72 );

            // Load the record table...
            byte[] hb = new byte[8];
            istream.read( hb, 0, 6 );
            int norecs = X.unsigned( hb[4] );
            norecs = (norecs << 8) | X.unsigned( hb[5] );
            // 8 bytes per record entry, starting with its 4-byte file offset.
            byte[] fileTable = new byte[8 * norecs];
            istream.read( fileTable, 0, (8 * norecs) );
            // Rewound, so istreampos 0 is correct.
            istream.reset();
            return new PalmFile( istream, norecs, fileTable );
        }
        catch ( IOException io )
        {
            return null;
        }
    }
    public static PalmFile open( String filename )
    {
        PalmFile pfile = null;
        try
        {
            // A missing file also raises IOException, so open returns null.
            RandomAccessFile raf = new RandomAccessFile( filename, "r" );
            byte[] head = new byte[72];
            raf.read( head, 0, 72 );

            // Load the record table...
            byte[] hb = new byte[8];
            raf.read( hb, 0, 6 );
            int norecs = unsigned( hb[4] );
            norecs = (norecs << 8) | unsigned( hb[5] );
            byte[] fileTable = new byte[8 * norecs];
            raf.read( fileTable, 0, (8 * norecs) );
            pfile = new PalmFile( raf, norecs, fileTable );
        }
        catch ( IOException io )
        {
            ;
        }
        return pfile;
    }

    /** The last record load size */
    public int lastLoadSize;

    /** Load the given record from a Palm pdb file... */
    public byte[] loadRecord( int recno, byte[] recycle )
    {
        byte ret[] = null;
        int iStart, iEnd, i;
        int sz;

        try
        {
            // Find start and end offset
            i = recno * 8;
            // Big-endian 32-bit offset.
            iStart = unsigned(fileTable[i++]);
            iStart = (iStart << 8) | unsigned( fileTable[i++] );
            iStart = (iStart << 8) | unsigned( fileTable[i++] );
            iStart = (iStart << 8) | unsigned( fileTable[i++] );
            // Skips attributes and unique id; i now points at the next record's offset.
            i += 4;

            if ( rafile != null )
                rafile.seek( iStart );
            else
            {
                // A stream cannot seek back: reset to the start and skip forward. skip may move
                // fewer bytes, so the actual count is kept.
                if ( iStart < istreampos )
                {
                    istream.reset();
                    istreampos = (int)istream.skip( iStart );
                }
                else if ( iStart > istreampos )
                    istreampos += (int)istream.skip( iStart - istreampos );
            }

            // Reading in the last element is a special case...
            if ( (recno+1) < norecs )
            {
                // The size is the next record's offset minus this one. The last record runs to the
                // end of the file.
                sz = unsigned(fileTable[i++]);
                sz = (sz << 8) | unsigned( fileTable[i++] );
                sz = (sz << 8) | unsigned( fileTable[i++] );
                sz = (sz << 8) | unsigned( fileTable[i++] );
                iEnd = sz - iStart;
            }
            else if ( rafile == null )
                iEnd = istream.available();
            else
                iEnd = (int)(rafile.length() - iStart);

            // The valid length; a recycled buffer may be longer.
            lastLoadSize = iEnd;

            // We now have the size: check the buffer semantics then read into it...
            if ( recycle != null && iEnd <= recycle.length )
                ret = recycle;
            else
                ret = new byte[iEnd];
            
            if ( rafile != null )
                rafile.read( ret );
            else
                istreampos += Math.max( 0, istream.read( ret, 0, iEnd ) );
        }
        catch ( IOException io )
        {
            // On IOException the result is null, while lastLoadSize may already hold the new size.
            ret = null;
        }
        
        return ret;
    }
    
    /** Close the currently open Palm Database... */
    public void close()
    {
        try {
            if ( rafile != null )
                rafile.close();
            else
                istream.close();
        }
        catch ( IOException io ) {}
        rafile = null;
        istream = null;
    }
    
    public static short unsigned( byte val )
    {
        // Maps -128..-1 to 128..255.
        return ( val < 0 ? (short)( val + 256 ) : (short)val );
    }
}
