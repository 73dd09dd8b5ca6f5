/*
 * Finds the cross references for one verse in a chapter record of a PalmFile and renders them as
 * RTF text. get_xref picks the chapter's record, expand_cross_reference scans its verse entries,
 * and gen_xref turns each embedded 5-byte reference into a hyperlink field. The output buffer is
 * static, so all instances share it, and it is cleared on each call.
 */
package com.telsabex.bibleengine;

import com.telsabex.xacute.X;

/**
 * Cross reference engine
 *
 */
public final class XrefEngine {
  
  private PalmFile DB;
  private static StringBuffer buf = new StringBuffer(1024);

  public XrefEngine(PalmFile pdb) {
    this.DB = pdb;
  }
  
  public String get_xref(int bookno, int chapno, int verse, String label) {
    // The record index is the book's entry in bookmap plus chapno - 1.
    byte buffer[] = DB.loadRecord(BibleUtil.bookmap[bookno] + chapno - 1, null);
    return expand_cross_reference(buffer, buffer.length, bookno, chapno, verse, label);
  }
  
  public void close() {
    DB.close();
  }

  private String expand_cross_reference(byte[] data, int max, int bk, int ch, int verse, String label) {
    int pos, i, j;
    int bcv;

    // each entry is a verse byte and a length byte followed by its text
    for (pos = 0; pos + 1 < max; pos++, pos += X.unsigned(data[pos])) {
      // The length byte counts from itself, so pos plus the length lands on the next entry;
      // entries are in verse order, so a higher verse ends the search with null.
      bcv = X.unsigned(data[pos]); // store verse in bcv
      if (bcv == verse) {
        // An empty label takes the first entry for the verse; otherwise the entry text must start
        // with the label followed by a space.
        if (label.length()== 0)
          break;
        // compare labels
        for (i = pos+2, j = 0;
            i < max && j < label.length() && ((char) data[i]) == label.charAt(j);
            i++, j++);
        if (j == label.length() && i < max && ((char) data[i]) == ' ')  
          break;
      }
      else if (bcv > verse)      
        return null;
    }
    if (pos + 1 >= max)
      return null;
    if (buf.length() > 0)
      buf.delete(0, buf.length());
    // With an empty label, every consecutive entry for the verse is output, one per line; with a
    // label, only the matched entry is output.
    while (pos + 1 < max && X.unsigned(data[pos]) == verse) {
      pos++;
      bcv = pos + X.unsigned(data[pos]);
      if (bcv > max)
        bcv = max;
      pos++;
      // The text up to the first space is shown in bold.
      buf.append("{\\b ");
      for (i = pos;
          i < bcv && ((char) data[i]) != ' ';
          i++)
        buf.append((char) data[i]);
      buf.append('}');
      boolean space = true;
      while (i < bcv) {
        // A zero byte marks a 5-byte reference that must fit before the entry's end; a space is
        // added only between two adjacent references.
        if (data[i] == 0) {
          if (i + 6 > bcv)
            break;
          if (!space)
            buf.append(' ');
          i++;
          gen_xref(data, i, bk, ch, buf);
          i += 5;
          space = false;
        } else {
          buf.append((char) data[i++]);
          space = true;
        }
      }
      if (label.length() != 0)
        break;
      buf.append('\n');
      pos = bcv;
    }
    return buf.toString();
  }

  private void gen_xref(byte ref[], int pos, int srcBook, int srcChap, StringBuffer obuf) {
    short bk, ch, vs, ch2, vs2;
    String book;

    // The bytes are book index, chapter, verse, end chapter and end verse; a book index outside
    // booklist appends nothing.
    bk = X.unsigned(ref[pos++]);
    ch = X.unsigned(ref[pos++]);
    vs = X.unsigned(ref[pos++]);
    ch2 = X.unsigned(ref[pos++]);
    vs2 = X.unsigned(ref[pos++]);
    if (bk >= BibleUtil.booklist.length)
      return;
    book = BibleUtil.booklist[bk];

    obuf.append("{\\field{\\*\\fldinst HYPERLINK ").append(book).append(' ').append(ch);
    if (vs != 0)
      obuf.append(":").append(vs);
    obuf.append("}{\\cf3 ");
    obuf.append(book).append(" ").append(ch);
    // Verses 16 to 18 of chapter 3 show as 3:16-18, a range into chapter 4 as 3:16-4:2, and verse
    // 0 shows the chapter alone.
    if (vs != 0) {
      obuf.append(":").append(vs);
      if (ch2 == ch) {
        if (vs2 != vs)
          obuf.append("-").append(vs2);
      } else {
        obuf.append("-").append(ch2).append(":").append(vs2);
      }
    }
    obuf.append("}}");
  }
}
