package com.telsabex.bibleengine;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XMixed;

import java.io.UnsupportedEncodingException;

/**
 * Reads the table of contents and the articles of an article database.
 */
public class ArticleEngine {

	private PalmFile DB;
	
	public ArticleEngine(PalmFile pdb) {
		DB = pdb;
	}

	/**
	 * Builds the table of contents for the article viewer.
	 * Each entry is a list of two elements:
	 * 
	 * [0] - Is the index into the article database
	 * [1] - The string title of the article
	 * 
	 * @return the table of contents
	 */
	public XListListMixed getContents() {
		XListListMixed ret = new XListListMixed();
		// Get first record from DB
		byte contents[] = DB.loadRecord(0, null);
		int size = DB.lastLoadSize;
		
		int i = 0, l;
		// Each entry is a 4-byte number followed by a zero-terminated UTF-8 title; a trailing five
		// bytes or fewer are ignored.
		while (i + 5 < size) {
			
			int no = X.readInt(contents, i);
			i += 4;
			l = i;
			
			// find where the string ends (0 delim string terminator)
			while (l < size && contents[l] != 0)
				l++;

			try {
				String title = new String(contents, i, l - i, "utf-8");
				
				XListMixed rec = new XListMixed();
				rec.addElement(XMixed.New(no), XMixed.New(title));
				ret.addElement(rec);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

			// Step past the terminator; a title without one ends at size, which ends the loop.
			i = l + 1;
		}

		return ret;
	}
		
	
	public String getArticle(int no) {
		// Record 0 holds the contents, so article no is stored in record no + 1.
		byte[] contents = DB.loadRecord(no + 1, null);
		
		String wiki = null;
		try {
			wiki = new String(contents, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		return wiki;
	}
	
	public void close() {
		DB.close();
	}
	
}
