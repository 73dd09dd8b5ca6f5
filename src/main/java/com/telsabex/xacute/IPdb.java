/*
 * Declares the record database operations that AbsFilePdb implements over a Palm database file,
 * where changes stay in memory until flush or close writes the whole file anew.
 */
package com.telsabex.xacute;

/**
 * A record database as Xpdb uses it. Records are numbered from 0.
 */
public interface IPdb {
    boolean valid();
    int     count();
    int     insert(int recno, byte[] data);
    int     insert(int recno, String s);
    void    write(int recno, byte[] data);
    void    write(int recno, String txt);
    void    delete(int recno);
    int     get_version();
    void    set_version(int ver);
    int     record_uid(int recno);
    int     record_attr(int recno);
    /**
     * The attribute becomes (attr | set) & ~clr, so a bit in both is cleared.
     */
    void    record_setclr(int recno, int set, int clr);
    int     file_attr();
    void    file_setclr(int set, int clr);
    byte[]  loadBytes(int recno);
    String  load(int recno);
    void    flush();
    boolean close();
}
