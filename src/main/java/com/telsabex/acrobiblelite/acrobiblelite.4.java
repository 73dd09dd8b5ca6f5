package com.telsabex.acrobiblelite;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XArrayInt;
import com.telsabex.xacute.XArrayMixed;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XTclException;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

final public class acrobiblelite extends XApp {

	int				tablet;
	int				tabletHomeEnable;
	String			market;
	String			homePage;
	int				fontLeading;
	int				redLetter;
	int				paragraphMode;
	int				inlineNotes;
	int				noteMarkers;
	int				tagMarkers;
	int				versebarEnabled;
	int				versebarAlways;
	int				versebarDelay;
	int				navStyle;
	String			navPage;
	public XExt		_ext;
	int				viewOpen;
	int				viewActive;
			
	String			programTitle;
	String			bible_version;

	String			acropath;
	String			cardacropath;
	String			downloadsDbFilename;
	XMixed			fontNo;
	XListString		fontList;
	int				OT_search_todo;
	XArrayInt		colorTable;
	XListListMixed history;

	void applySettings()
	{
		if (navStyle == 0) {
			navPage = "touch-book";
		} else {
			navPage = "readselect";
		}
		if (tablet != 0 && tabletHomeEnable != 0) {
			homePage = "tablet-main";
		} else {
			homePage = "main";
		}
		if (versebarEnabled != 0 && versebarDelay < 0) {
			versebarAlways = 1;
		} else {
			versebarAlways = 0;
		}
		// Set options in extension.
		_ext.bible_opt(XMixed.New("red-letter"), XMixed.New(redLetter));
		_ext.bible_opt(XMixed.New("paragraph"), XMixed.New(paragraphMode));
		_ext.bible_opt(XMixed.New("inline"), XMixed.New(inlineNotes));
		_ext.bible_opt(XMixed.New("markers"), XMixed.New(noteMarkers));
		_ext.bible_opt(XMixed.New("tags"), XMixed.New(tagMarkers));
	}

	XListString		searchPath;
	XMixed			rights;
	XListString		used;
	String			rightsReturnPage;
	void show_rights(String returnPage)
	{
		rightsReturnPage = returnPage;
		XMixed copyright = _ext.bible_copyright(XMixed.New(bible_version));
		if (copyright.asListString().size() > 0)
		{
			rights = copyright;
			page_navigate("rightsGeneric");
		}
		else
		{
			page_navigate(X.makeJavaId("rights-"+bible_version));
		}
	}

	/**
	 * Shows the rights page only the first time a version is used. The version is recorded and
	 * saved before navigating, and 1 is returned when the page was shown.
	 */
	int	check_show_rights(String returnPage)
	{
		int retval = 0;
		if (Xstring.length(bible_version) > 0 && used.search(bible_version) < 0)
		{
			used.addElement(bible_version);
			saveConfig();
			show_rights(returnPage);
			retval = 1;
		}
		return retval;
	}

	/**
	 * Clamps verse into 1..nverses. An empty or non-numeric value becomes 1.
	 */
	XMixed checkVerse(XMixed verse, XMixed nverses)
	{
		if (Xstring.length(verse.asString()) == 0)
		{
			verse = XMixed.New(1);
		}
		else if (Xstring.is_digit(verse.asString()) != 0)
		{
			if (verse.asInt() < 1)
			{
				verse = XMixed.New(1);
			}
			else if (verse.asInt() > nverses.asInt())
			{
				verse = nverses;
			}
		}
		else
		{
			verse = XMixed.New(1);
		}
		return verse;
	}

	void openToVerse(XMixed bookno, XMixed chapter, XMixed verse)
	{
		XMixed sC = chapter;
		if (sC.equals("")) {
			sC = XMixed.New(1);
		}
		XMixed sv = verse;
		if (sv.equals("")) {
			sv = XMixed.New(1);
		}
		XMixed sB = bookno;
		theBook = sB;
		theChapter = sC;
		theVerse = sv;
		theScroll = XMixed.New(0);
		haveViewData = 0;
		page_navigate("view");
	}

	int			haveViewData;
	XMixed		theBook;
	XMixed		theScroll;
	XMixed		theVerse;
	XMixed		theChapter;
	/**
	 * Resetting the scroll and haveViewData makes the view reload. The branches below reuse an
	 * active or open view instead of pushing a new one.
	 */
	void jumpToVerse(XMixed bookno, XMixed chapter, XMixed verse)
	{
		XMixed sC = chapter;
		if (sC.equals("")) {
			sC = XMixed.New(1);
		}
		XMixed sv = verse;
		if (sv.equals("")) {
			sv = XMixed.New(1);
		}
		XMixed sB = bookno;
		theBook = sB;
		theChapter = sC;
		theVerse = sv;
		theScroll = XMixed.New(0);
		haveViewData = 0;
		if (viewActive != 0)
		{
			go_to("view");
		}
		else if (viewOpen != 0)
		{
			page_return("view");
		}
		else
		{
			page_navigate("view");
		}
	}

	XListInt extractRef(int ref)
	{
		// Packed reference: book in bits 18 and up, chapter in bits 10-17, verse in bits 0-7.
		int bookNo = ref >> 18;
		int chapterNo = (ref >> 10) & 255;
		int verseNo = ref & 255;
		// X.chain appends, so the innermost call comes first and the list reads {book chapter
		// verse}.
		return X.chain(verseNo, X.chain(chapterNo, X.chain(bookNo, new XListInt(3))));
	}

	XListString	booklist;
	/**
	 * ref is {book "chapter[:from[-to]]"}. Returns {bookNum chapter from to}, or an empty list
	 * when the book name is unknown. For example, {John 3:16-18} gives {n 3 16 18}, and {John 3}
	 * gives {n 3 1 length-of-chapter}.
	 */
	XListMixed parseRef(XMixed ref)
	{
		XListMixed retval;
		XListString rlist;
		XMixed fromVerse;
		String book = ref.asListMixed().element(0).asString().toLowerCase();
		// Matching is case-insensitive because the name is lowercased before the lookup.
		int bookNum = lowercase_books.search(book);
		if (bookNum < 0)
		{
			return new XListMixed(0);
		}
		if (ref.asListMixed().element(1).asString().indexOf(":") >= 0)
		{
			rlist = X.split(ref.asListMixed().element(1).asString(), ":");
			String chapter = rlist.element(0);
			XMixed toVerse;
			if (rlist.element(1).indexOf("-") >= 0)
			{
				rlist = X.split(rlist.element(1), "-");
				fromVerse = XMixed.New(rlist.element(0));
				toVerse = XMixed.New(rlist.element(1));
			}
			else
			{
				fromVerse = XMixed.New(rlist.element(1));
				toVerse = fromVerse;
			}
			retval = X.chain(toVerse, X.chain(fromVerse, X.chain(XMixed.New(chapter), X.chain(XMixed.New(bookNum), new XListMixed(4)))));
		}
		else
		{
		    String chapter = ref.asListMixed().element(1).asString();
			fromVerse = XMixed.New(1);
			XMixed toVerse = _ext.get_chapter_length(XMixed.New(bookNum), XMixed.New(chapter));
			retval = X.chain(toVerse, X.chain(fromVerse, X.chain(XMixed.New(chapter), X.chain(XMixed.New(bookNum), new XListMixed(4)))));
		}
		return retval;
	}

	String expandNoteRef(XMixed ref)
	{
		String retval = "";
		XListMixed parsed = new XListMixed();
		parsed = parseRef(ref);
		if (parsed.size() == 4)
		{
			XMixed bookno = parsed.element(0);
			XMixed chapter = parsed.element(1);
			XMixed fv = parsed.element(2);
			XMixed tv = parsed.element(3);
			retval = "{\\b "+ref.asString()+"} ("+_ext.get_verses(bookno, chapter, fv, tv).asString()+")";
		}
		else
		{
			retval = "{\\b "+ref.asString()+"}";
		}
		return retval;
	}

	XListString		lowercase_books;
	void gotoDictionary(XListMixed aid) throws XContinuation {
		// Element 2 is the aid path. Dropping its last 4 characters strips the extension, so
		// "dir/x.aid" becomes "dir/x".
		XMixed path = XMixed.New(Xstring.range(aid.element(2).asString(), 0, XMixed.New("end-4")));
		XMixed refs = _ext.init_dict(path,XMixed.New(0));
		if (refs.asBool())
		{
			page_navigate("dictionary");
		}
		else
		{
			Xdialog.std(this,"Error","Failed to open dictionary files.","o","o");
		}
	}

	Namespaces.wiki	wiki;
	/**
	 * refString has a 2-character prefix, then "name=key". The first search directory holding
	 * "<name>i.pdb" is used. The "grd" dictionary is opened with encoding 1 and skips RTF
	 * conversion. Returns "" when no directory matches.
	 */
	XMixed definitionRef(String refString)
	{
		String ifile = "";
		XListString isplit = new XListString();
		XMixed result = XMixed.New("");
		isplit = X.split(Xstring.range(refString, 2, XMixed.New("end")), "=");
		ifile = isplit.element(0)+"i.pdb";
		int count = searchPath.size();
		for (int i = 0; i < count; i++)
		{
			if (X.file_exists(searchPath.element(i)+"/"+ifile))
			{
				int encoding = 0;
				if (isplit.element(0).compareTo("grd") == 0)
				{
					encoding = 1;
				}
				_ext.init_dict(XMixed.New(searchPath.element(i)+"/"+isplit.element(0)), XMixed.New(encoding));
				result = _ext.get_definition(XMixed.New(isplit.element(1)), XMixed.New(1));
				if (encoding == 0)
				{
					result = XMixed.New(wiki.rtf(result, 0, 0, 98));
				}
				_ext.cleanup_dict();
				break;
			}
		}
		return result;
	}

	XListString	readingsList;
	/**
	 * Opens the first entry of readingsList at its book, chapter and starting verse, and always
	 * returns "". A nonzero mt navigates to the view; zero uses go_to.
	 */
	String continueReading(int mt) throws XContinuation {
			String refversion = readingsList.element(0);
			XListMixed mrefs = parseRef(XMixed.New(refversion));
			if (mrefs.size() == 0)
			{
				Xdialog.std(this,"Error","The current reading contains an invalid reference: "+refversion+".","o","o");
			}
			else
			{
				XMixed ref0 = mrefs.element(0);
				XMixed ref1 = mrefs.element(1);
				XMixed ref2 = mrefs.element(2);
				addHistory(ref0, ref1, ref2);
				if (mt != 0)
				{
					openToVerse(ref0, ref1, ref2);
				}
				else
				{
					theBook = ref0;
					theChapter = ref1;
					theVerse = ref2;
					theScroll = XMixed.New(0);
					haveViewData = 0;
					go_to("view");
				}
			}
			return "";
	}

	/**
	 * Collects up to maxhits {ref context} pairs. At least one hit is taken even when maxhits is 0
	 * or less.
	 */
	void do_search(int maxhits)
	{
		XMixed	results_vlist1;
	  	XListString search_results = new XListString(0);
	  	XListString search_context = new XListString(0);
	  	int nhits = 0;
	  	int keep_going = 1;
	  	while (keep_going != 0)
	  	{
	  		results_vlist1 = _ext.verse_search();
	  		// When the first search runs dry, a second search starts once; clearing the flag stops
	  		// it from repeating.
	  		if ((OT_search_todo != 0) && (results_vlist1.asListString().size() == 0))
	  		{
	  			_ext.start_verse_search(XMixed.New(keywords), XMixed.New(0), XMixed.New(-1), XMixed.New(search_exact), XMixed.New(search_headings));
	  			results_vlist1 = _ext.verse_search();
	  			OT_search_todo = 0;
	  		}
	  		if (results_vlist1.asListString().size() == 4)
	  		{
				String ref =  booklist.element(results_vlist1.asListMixed().element(0).asInt())+" "+results_vlist1.asListMixed().element(1).asString()+":"+results_vlist1.asListMixed().element(2).asString();
				search_results.addElement(ref);
				search_context.addElement(results_vlist1.asListMixed().element(3).asListMixed().element(0).asString());
				nhits = nhits+1;
				keep_going = X.isTrue(nhits < maxhits);
			}
			else {
	  			keep_going = 0;
			}
		}
		
		searchContext = search_context;
		searchresults = search_results;
		trace("::searchresults");
	}

	XListString	searchContext;
	String	keywords;
	XListString	searchresults;
	/**
	 * The history list holds the most recent entry first and has at most 25 entries. A reference
	 * already present is moved to the front rather than duplicated, with equality judged by string
	 * form.
	 */
	void addHistory(XMixed theBook, XMixed chapter, XMixed verse)
	{
	  	// Create reference
	  	XListMixed lB = new XListMixed();
	  	lB = X.chain(verse, X.chain(chapter, X.chain(theBook, new XListMixed(3))));
	  	int isInList = history.search((lB.asString()));
	  	if (isInList >= 0)
	  	{
	  		history.modify(isInList,isInList,new XListListMixed(0));
	  	}
	  	else if (history.size() >= 25) {
	  		// Trimming to indexes 0-23 leaves 24 entries, so the insert below restores the total
	  		// to 25.
	  		history.trim(0,23);
	  	}
	  	history.modify(0, -1, X.chain(lB,new XListListMixed(1)));
	}

	int search_exact;
	int search_headings;

  	void buildColorTable()
  	{
        colorTable.set("gold", 18);
        colorTable.set("green", 19);
        colorTable.set("blue", 20);
        colorTable.set("pink", 21);
        colorTable.set("gray", 22);
        colorTable.set("yellow", 23);
    }

	/**
	 * Fields 0 and 1 are skipped. Each later field is a list whose third item is a size, and items
	 * with fewer than 3 parts are ignored. A non-numeric size makes parseInt throw.
	 */
	int calcDownloadKb(XListString rec)
	{ 
		int rawsize = 0;
	  	int n = rec.size();
	  	for (int j = 2; j < n; j = j+1)
	  	{
			XListString filerec = XListString.New(rec.element(j));
			if (filerec.size() >= 3) {
				rawsize = rawsize + Integer.parseInt(filerec.element(2));
				}
	  	}
		return rawsize;
	}

	String deleteDownload(XMixed title)
	{
		XMixed DB;
		int i, recno, n, left;
		XListMixed rec = new XListMixed();
	
   		DB = Xpdb.open(downloadsDbFilename,"rw");
		n = Xpdb.count(DB);
		for (i=0; i<n; i++) {
			rec = Xpdb.unpack(DB,i,"uvvu");
			if (rec.element(1).equals(title)) 
				break;	
		}
		if (i == n)
			return "Error locating download";
		recno = i;
	 	XMixed files = rec.element(2);
		n = files.asListString().size();
		left = 0;
		for (i=0; i<n; i++) {
			String filename =  files.asListMixed().element(i).asString();
			if (X.file_exists(filename)) {
				X.file_delete(filename);
    			if (X.file_exists(filename)) 
					left++;
    		}
    	}
		// The record is removed even when some files could not be deleted.
		Xpdb.delete(DB,recno);
		Xpdb.close(DB);
		
		if (left < n) 
			if (left > 0) 
				 return "Failed to remove all files";
			else
				 return "";
		else
			return "Failed to remove "+rec.element(1).asString();
	}

	XListMixed getDownloadByFile(XMixed DB, String filename)
	{
		int i,n;
		XListMixed rec = new XListMixed();
		XListString flist = new XListString();

		if (!DB.equals(0)) {
			n = Xpdb.count(DB); 
			for (i=0; i<n; i++) {
	    		rec = Xpdb.unpack(DB,i,"uvvu");
				flist = rec.element(2).asListString();
	    		if (flist.search(filename)>=0) {
	    			return rec;
	    		}
    		}
    		return new XListMixed(0);
    	}
		return new XListMixed(0);
	}

	XArrayMixed	aidCache;
	// Returns {kind title path} for an aid file, cached by file name.
	XMixed getAidRec(XMixed DB, String full)
	{
		XMixed	retval;
		XListMixed data = new XListMixed();
		XMixed line;
		XMixed fd = XMixed.New(0);
		
		String id = X.file_tail(full);		
		if (aidCache.exists(id) != 0) {
			retval = aidCache.get(id);
		} else {
			try { 
				fd = X.open(full,"r");
				// The error is cleared first so that a failure from an earlier call is not
				// mistaken for this one.
				setError(null);
			}
			catch (XTclException e) {
				setError(e.getMessage());
			}
			if (getError() == null)
			{
				line = XMixed.New(X.gets(fd).trim());
				X.close(fd);
			    if (line.asListString().size() > 1)
			    	 data = X.chain(XMixed.New(full), X.chain(line.asListMixed().element(1), X.chain(line.asListMixed().element(0), new XListMixed(3))));
			    else {
			    	data = X.chain(XMixed.New(full), X.chain(XMixed.New(id), X.chain(line.asListMixed().element(0), new XListMixed(3))));
					if (!DB.equals(0)) {
						XListMixed rec = getDownloadByFile(DB,full);
						if (rec.size() > 0) {
							data.modify(1,1,X.chain(rec.element(1),new XListMixed(1)));
						}
					}
				}
			    // Set cache entry for this title
			    aidCache.set(id,XMixed.New(data));
			    retval = XMixed.New(data);
			} else {
		    	retval = XMixed.New(new XListString(0));
		    }
		}
		return retval;
	}
	XListListMixed aidsByKind(String kind)
	{
		XListString aids = X.glob(acropath+"*.aid");
		aids.addList(X.glob(acropath+"*.inf"));
		if (cardacropath.compareTo("") != 0)
		{
			aids.addList(X.glob(cardacropath+"*.aid"));
			aids.addList(X.glob(cardacropath+"*.inf"));
		}
		// DB is 0 when the downloads database cannot be opened. It is passed on as is and closed
		// only if it was opened.
		XMixed DB = Xpdb.open(downloadsDbFilename,"r");

		XListListMixed retval = new XListListMixed(0);
		XListMixed rec = new XListMixed();
		int l = aids.size();
		for (int i = 0; i < l; i = i+1) {
			String full = aids.element(i);
			rec = getAidRec(DB,full).asListMixed();
			if (rec.element(0).equals(kind)) {
				retval.addElement(rec);
			}
		}
		
		if (!DB.equals(0)) {
			Xpdb.close(DB);
		}
		return retval;
	}	

	void set_font()
	{
		int count = Xgui.font_count(this);
		fontList = new XListString(0);
		for (int i = 0; i < count; i = i+1)
		{
			fontList.addElement(Xgui.font_info(this,i));
		}
		page_navigate("setFont");
	}

	void applyFontSettings()
	{
		// A negative font number falls back to font 0.
		if (fontNo.asInt() >= 0) {
			Xgui.font_set(this, fontNo.asInt());
		} else {
			Xgui.font_set(this, 0);
		}
		Xgui.font_leading(this, fontLeading);
	}

	int openHelpPage()
	{
		String url = server+"/cgi-bin/guide?ver=";
		url = url+escapeURL(versionAsNumber())+"&mkt="+market+"&pl="+Xos.name()+"&ed=";
		url = url+escapeURL(programTitle);
		return Xos.open(url);
	}

	int openPurchasePage()
	{
		String url = server+"/cgi-bin/purchase?ver=";
		url = url+escapeURL(versionAsNumber())+"&mkt="+market+"&pl="+Xos.name()+"&ed=";
		url = url+escapeURL(programTitle);
		return Xos.open(url);
	}

	String	server;

}
