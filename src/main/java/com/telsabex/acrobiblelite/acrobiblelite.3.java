package com.telsabex.acrobiblelite;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XTclException;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

public final class acrobiblelite extends XApp {

	String acropath;			// path to user files directory
	String cardacropath;
	String temppath;			// path to temporary files directory
	String programDirName;
	String downloadsDbFilename;
	XListString searchPath;		// chain of directories to search for files
	XMixed ibiblespace;
	XMixed lastVer;
	XMixed fontNo;
	XListMixed memorySettings;
	XMixed ok;
	XMixed haveOT;

	XListString used;		// which bible translations have been imported

	XListMixed bookmarks;
	String commFileName;
	String currentNotebook;		// name of current notebook
	String settingsName;		// name of configuration file
	XMixed networkInfo;
	int navStyle;
	int inlineNotes;
	int paragraphMode;
	int versebarDelay;
	int versebarEnabled;
	int noteMarkers;
	int redLetter;
	int tagMarkers;
	int tabletHomeEnable;
	XMixed lastHighlightColor;
	int reverseText;
	int fontLeading;

	String bibleReturn;		// page to return to
	XListListMixed history;			// page navigation history

	String devotional;
	XMixed devotionEntry;
	String devotionTitle;

	String pagestate;		// used to store page state
	String keywords;			// used to store keywords for searches

	XListString readingsList;
	XListMixed readingPrefs;
	XMixed readingPlan;
	XMixed readingPlanMode;
	XMixed lastSyncDate;

	XMixed theBook;
	XMixed theChapter;
	XMixed theVerse;
	XMixed theScroll;

	String homePage;


	public XExt _ext;			// the extension package for this application



	String escapeURL(String url) {
		int i;
		boolean cont = true;
		String ret = url;

		while (cont == true) {
			cont = false;
			i = ret.indexOf("$");
			if (i >= 0) {
				// Each pass replaces only the first occurrence of each character, so the loop
				// repeats until a pass finds none. It ends because no inserted escape contains a
				// listed character, and '%' itself is left as is. For example "a b&c" becomes
				// "a%20b%26c".
				ret = Xstring.replace(ret, XMixed.New(i), XMixed.New(i), "%24");
				cont = true;
			}
			i = ret.indexOf("&");
			if (i >= 0) {
				ret = Xstring.replace(ret, XMixed.New(i), XMixed.New(i), "%26");
				cont = true;
			}
			i = ret.indexOf(",");
			if (i >= 0) {
				ret = Xstring.replace(ret, XMixed.New(i), XMixed.New(i), "%2C");
				cont = true;
			}
			i = ret.indexOf("/");
			if (i >= 0) {
				ret = Xstring.replace(ret, XMixed.New(i), XMixed.New(i), "%2F");
				cont = true;
			}
			i = ret.indexOf(":");
			if (i >= 0) {
				ret = Xstring.replace(ret, XMixed.New(i), XMixed.New(i), "%3A");
				cont = true;
			}
			i = ret.indexOf(";");
			if (i >= 0) {
				ret = Xstring.replace(ret, XMixed.New(i), XMixed.New(i), "%3B");
				cont = true;
			}
			i = ret.indexOf("=");
			if (i >= 0) {
				ret = Xstring.replace(ret, XMixed.New(i), XMixed.New(i), "%3D");
				cont = true;
			}
			i = ret.indexOf("?");
			if (i >= 0) {
				ret = Xstring.replace(ret, XMixed.New(i), XMixed.New(i), "%3F");
				cont = true;
			}
			i = ret.indexOf("@");
			if (i >= 0) {
				ret = Xstring.replace(ret, XMixed.New(i), XMixed.New(i), "%40");
				cont = true;
			}
			i = ret.indexOf("+");
			if (i >= 0) {
				ret = Xstring.replace(ret, XMixed.New(i), XMixed.New(i), "%2b");
				cont = true;
			}
			i = ret.indexOf(" ");
			if (i >= 0) {
				ret = Xstring.replace(ret, XMixed.New(i), XMixed.New(i), "%20");
				cont = true;
			}
		}

		return(ret);
	}

	String httpErrorMsg(int errno) {
		String msg = "";
		int class1, no;

		if (errno < 0) {
			errno = -errno;
			// A negative code packs a class in the high bits and a detail number in the low four
			// bits. For example -35 (0x23) gives class 2, number 3: "Unable to send request (3)."
			// Classes above 4 return an empty string.
			class1 = errno >> 4;
			no = errno & 0x0f;
			if (class1 == 0) {
				msg = "Failed to initialize network library.";
			} else if (class1 == 1) {
				if (no == 6 && Xos.name().compareTo("kindle") == 0) {
					msg = "This feature requires Wi-Fi connectivity.";
				} else {
					msg = "Unable to initialize connection (" + X.rep(no) + ").";
				}
			} else if (class1 == 2) {
				if (no < 3) {
					msg = "Unable to connect to server (" + X.rep(no) + ").";
				} else {
					msg = "Unable to send request (" + X.rep(no) + ").";
				}
			} else if (class1 == 3) {
				if (no < 3) {
					msg = "Out of storage space.";
				} else {
					msg = "Download incomplete (" + X.rep(no) + ").";
				}
			} else if (class1 == 4) {
				msg = "Cancelled";
			}
		} else if (errno == 404) {
			msg = "Page not found.";
		} else {
			msg = "Server error " + X.rep(errno);
		}

		return(msg);
	}

	XListString readLines(String filename) {
		XListString lines;
		XMixed fd;
		String line;

		lines = new XListString(0);

		fd = XMixed.New(0);
		try {
			fd = X.open(filename, "r");
			setError(null);
		} catch (XTclException e) {
			setError(e.getMessage());
		}

		// When the file cannot be opened, an empty list is returned and the message is kept by
		// setError.
		if (getError() == null) {
			while (! X.eof(fd)) {
				line = X.gets(fd);
				lines.addElement(line);
			}
			X.close(fd);
		}

		return(lines);
	}

	void initPaths() {
		String docpath, cardpath;
		XMixed DB;

		cardacropath = "";

		if (Xos.name().compareTo("blackberry") == 0) {
			temppath = Xos.path("card/documents") + "/" + programDirName;
			if (! X.file_isdirectory(temppath)) {
				X.file_mkdir(temppath);
			}
			searchPath = X.chain(temppath, new XListString(1));
			temppath = temppath + "/";
			acropath = temppath;
		} else if (Xos.name().compareTo("kindle") == 0) {
			acropath = programDirName;
			if (! X.file_isdirectory(acropath)) {
				X.file_mkdir(acropath);
			}
			searchPath = X.chain(acropath, new XListString(1));
			acropath = acropath + "/";
			temppath = acropath;
		} else {
			docpath = Xos.path("documents");
			cardpath = Xos.path("card/documents");
			if (Xstring.length(docpath) == 0) {
				docpath = cardpath;
			}
			acropath = docpath + "/" + programDirName;
			if (! X.file_isdirectory(acropath)) {
				X.file_mkdir(acropath);
			}
			searchPath = X.chain(acropath, new XListString(1));
			acropath = acropath + "/";
			// The card directory is searched only when it differs from the documents path and can
			// be created.
			if (Xstring.length(cardpath) != 0 && cardpath.compareTo(docpath) != 0) {
				cardpath = cardpath + "/" + programDirName;
				if (! X.file_isdirectory(cardpath)) {
					X.file_mkdir(cardpath);
				}
				if (X.file_isdirectory(cardpath)) {
					searchPath.addElement(cardpath);
					cardacropath = cardpath + "/";
				}
			}
			// An empty temppath makes state and history file names relative.
			temppath = "";
		}

		DB = Xpdb.open("downloads.db", "r");
		// If a downloads.db opens by plain name it is used as is. Otherwise it is placed under
		// acropath.
		if (DB.equals(0)) {
			downloadsDbFilename = acropath + "downloads.db";
		} else {
			Xpdb.close(DB);
			downloadsDbFilename = "downloads.db";
		}
	}

	int saveConfig() {

		XMixed fd;

		fd = XMixed.New(0);
		try {
			fd = X.open(acropath + settingsName + ".txt", "w");
			setError(null);
		} catch (XTclException e) {
			setError(e.getMessage());
		}

		if (getError() == null) {
			X.puts(fd, X.rep(1));
			// Field order must match loadConfig: element 0 used, 1 lastVer, 2 ibiblespace, 4
			// fontNo, 5 lastSyncDate. Slot 3 is written empty.
			X.puts(fd, X.chain(lastSyncDate.asString(),
					X.chain(fontNo.asString(),
					X.chain("",
					X.chain(ibiblespace.asString(),
					X.chain(lastVer.asString(),
					X.chain(used.asString(), new XListString(6)))))))
						.asString());
			X.puts(fd, X.chain(readingsList.asString(),
					X.chain(readingPrefs.asString(),
					X.chain(readingPlan.asString(), new XListString(3))))
						.asString());
			X.puts(fd, commFileName);
			X.puts(fd, currentNotebook);
			X.puts(fd, memorySettings.asString());
			// networkInfo is wrapped in a one-element list because loadConfig takes element 0 of
			// this line.
			X.puts(fd, X.chain(networkInfo.asString(), new XListString(1)).asString());
			// loadConfig reads this line as navStyle, redLetter, paragraphMode, inlineNotes,
			// noteMarkers, then versebarEnabled and versebarDelay. New fields must go at the end.
			X.puts(fd, X.chain(X.rep(versebarDelay),
					X.chain(X.rep(versebarEnabled),
					X.chain(X.rep(noteMarkers),
					X.chain(X.rep(inlineNotes),
					X.chain(X.rep(paragraphMode),
					X.chain(X.rep(redLetter),
					X.chain(X.rep(navStyle), new XListString(7))))))))
						.asString());
			// Read back as lastHighlightColor, reverseText, fontLeading, and an optional fourth
			// field tabletHomeEnable.
			X.puts(fd, X.chain(X.rep(tabletHomeEnable),
					X.chain(X.rep(fontLeading),
					X.chain(X.rep(reverseText),
					X.chain(lastHighlightColor.asString(), new XListString(4))))).asString());
			X.puts(fd, X.chain(X.rep(tagMarkers), new XListString(1)).asString());

			X.close(fd);

			return(1);
		}

		return(0);
	}

	int saveBookmarks() {

		XMixed fd;

		fd = XMixed.New(0);
		try {
			fd = X.open(acropath + "bookmarks.txt", "w");
			setError(null);
		} catch (XTclException e) {
			setError(e.getMessage());
		}

		if (getError() == null) {
			int i1, n = bookmarks.size();
			for (i1 = 0; i1 < n; i1++) {
				X.puts(fd, bookmarks.element(i1).asString());
			}
			X.close(fd);

			return(1);
		}

		return(0);
	}

	void saveAppState() {
		XMixed fd = XMixed.New(0);

		try {
			fd = X.open(temppath + "state.txt", "w");
			setError(null);
		} catch (XTclException e) {
			setError(e.getMessage());
		}

		if (getError() == null) {
			// Read back as page, book, chapter, verse, scroll, and an optional sixth field
			// readingPlanMode.
			X.puts(fd, X.chain(readingPlanMode.asString(),
					X.chain(theScroll.asString(),
					X.chain(theVerse.asString(),
					X.chain(theChapter.asString(),
					X.chain(theBook.asString(),
					X.chain(pagestate, new XListString(6))))))).asString());
			X.puts(fd, keywords);
			// Restoring a devotion needs exactly these three elements; otherwise the home page is
			// used.
			X.puts(fd, X.chain(devotionTitle,
					X.chain(devotionEntry.asString(),
					X.chain(devotional, new XListString(3)))).asString());
			X.close(fd);
		}

		// The history file is written even if state.txt could not be opened, because the error is
		// reset here.
		try {
			fd = X.open(temppath + "history.txt", "w");
			setError(null);
		} catch (XTclException e) {
			setError(e.getMessage());
		}

		if (getError() == null) {
			X.puts(fd, history.asString());
			X.close(fd);
		}

	}

	void clearAppState() {
		// Only the state file is removed; history.txt is kept.
		X.file_delete(temppath + "state.txt");
	}

	int initEntryState() {
		String page, homepage, keywords;
		XMixed state, fd, devotion;
		int null_invocation = 0;

		// Only Kindle restores the entry page here; other platforms always return 0.
		if (Xos.name().compareTo("kindle") == 0) {
			fd = XMixed.New(0);
			try {
				fd = X.open(temppath + "state.txt", "r");
				setError(null);
			} catch (XTclException e) {
				setError(e.getMessage());
			}

			if (getError() == null) {
				state = XMixed.New(X.gets(fd));
				keywords = X.gets(fd);
				devotion = XMixed.New(X.gets(fd));
				X.close(fd);
				// The state file is deleted once read, so a saved position is applied only once.
				X.file_delete(temppath + "state.txt");

				page = state.asListMixed().element(0).asString();
				theBook = state.asListMixed().element(1);
				theChapter = state.asListMixed().element(2);
				theVerse = state.asListMixed().element(3);
				theScroll = state.asListMixed().element(4);

				if (state.asListString().size() >= 6) {
					readingPlanMode = state.asListMixed().element(5);
				}

				if (page.compareTo("devotion-view") == 0) {
					if (devotion.asListString().size() == 3) {
						devotional = devotion.asListMixed().element(0).asString();
						devotionEntry = devotion.asListMixed().element(1);
						devotionTitle = devotion.asListMixed().element(2).asString();
						_ext.init_wiki(XMixed.New(devotional));
					} else {
						page = homePage;
					}
				} else if (page.compareTo("view") == 0) {
					// The "view" page needs the bible database. If it cannot be opened, start at
					// the home page instead.
					if (ok.asBool() == false) {
						ok = _ext.init_bible_database(lastVer, XMixed.New(searchPath));
						if (ok.asBool() == true) {
							haveOT = _ext.have_ot();
						} else {
							page = homePage;
						}
					}
					bibleReturn = homePage;
				}

				this.keywords = keywords;
				trace("::keywords");

				homepage = homePage;
				// Home is pushed under the saved page so going back from it returns home. The
				// returned 1 marks that the entry page was replaced.
				if (page.compareTo(homepage) != 0) {
					page_push(X.makeJavaId(homepage));
					Xgui.set_entry(this, page);
					null_invocation = 1;
				}
			}
		}

		return(null_invocation);
	}

	int restoreState() {
		String page, keywords;
		XMixed state, fd, devotion;

		fd = XMixed.New(0);
		try {
			fd = X.open(temppath + "state.txt", "r");
			setError(null);
		} catch (XTclException e) {
			setError(e.getMessage());
		}

		if (getError() == null) {
			state = XMixed.New(X.gets(fd));
			keywords = X.gets(fd);
			devotion = XMixed.New(X.gets(fd));
			X.close(fd);
			X.file_delete(temppath + "state.txt");

			page = state.asListMixed().element(0).asString();
			theBook = state.asListMixed().element(1);
			theChapter = state.asListMixed().element(2);
			theVerse = state.asListMixed().element(3);
			theScroll = state.asListMixed().element(4);

			if (state.asListString().size() >= 6) {
				readingPlanMode = state.asListMixed().element(5);
			}

			if (page.compareTo("devotion-view") == 0) {
				if (devotion.asListString().size() == 3) {
					devotional = devotion.asListMixed().element(0).asString();
					devotionEntry = devotion.asListMixed().element(1);
					devotionTitle = devotion.asListMixed().element(2).asString();
					_ext.init_wiki(XMixed.New(devotional));
				} else {
					page = homePage;
				}
			}

			this.keywords = keywords;
			trace("::keywords");

			// Unlike initEntryState, this navigates directly and does not check the bible database
			// for "view".
			if (page.compareTo(homePage) != 0) {
				page_navigate(X.makeJavaId(page));
				return(1);
			}
		}

		return(0);
	}

	void loadHistory() {
		XMixed fd;
		String history;

		fd = XMixed.New(0);
		try {
			fd = X.open(temppath + "history.txt", "r");
			setError(null);
		} catch (XTclException e) {
			setError(e.getMessage());
		}
		if (getError() == null) {
			history = X.gets(fd);
			X.close(fd);
			// An empty line leaves the current history unchanged.
			if (Xstring.length(history) > 0) {
				this.history = XListListMixed.New(history);
			}
		}
	}

	void loadBookmarks() {
		XListString lines;
		XMixed mark;
		int  i, n;

		lines = readLines(acropath + "bookmarks.txt");
		bookmarks = new XListMixed(0);

		n = lines.size();
		for (i = 0; i < n; i++) {
			mark = XMixed.New(lines.element(i));
			// Lines with fewer than two list elements, including blank lines, are dropped.
			if (mark.asListString().size() >= 2) {
				bookmarks.addElement(mark);
			}
		}
	}

	String loadConfig() {
		XMixed DB;
		XListMixed rec, settings;
		XListString lines_settings;
		XListMixed lines;
		int convert, save;

		convert = 0;
		DB = Xpdb.open("config.db", "r");
		// A config.db with 7 or more records is imported into the text files. A shorter one is
		// deleted below without being read.
		if (DB.equals(0) == false && Xpdb.count(DB) >= 7) {
			convert = 1;
		}
		
		if (convert != 0) {
			// Record 0 is unpacked but its value is not used.
			rec = Xpdb.unpack(DB, 0, "i");
			rec = Xpdb.unpack(DB, 1, "vvvviv");
			used = rec.element(0).asListString();
			lastVer = rec.element(1);
			ibiblespace = rec.element(2);
			fontNo = rec.element(4);
			lastSyncDate = rec.element(5);
			lines = XListMixed.New(Xpdb.load(DB, 2));
			bookmarks = lines;
			commFileName = Xpdb.load(DB, 3);
			currentNotebook = Xpdb.load(DB, 4);
			lines = XListMixed.New(Xpdb.load(DB, 5));
			memorySettings = lines;
			rec = Xpdb.unpack(DB, 6, "vvv");
			readingPlan = rec.element(0);
			readingPrefs = rec.element(1).asListMixed();
			readingsList = rec.element(2).asListString();
			Xpdb.close(DB);
			
			// config.db is deleted only when both text files were written, so a failed write keeps
			// the old database for another try.
			if (saveConfig() != 0 && saveBookmarks() != 0) {
				X.file_delete("config.db");
			}
		} else {
			save = 0;
			if (DB.equals(0) == false) {
				Xpdb.close(DB);
				X.file_delete("config.db");
			}
			// If the named settings file is missing or empty, the older settings.txt is read and
			// then rewritten under settingsName.
			lines_settings = readLines(acropath + settingsName + ".txt");
			if (lines_settings.size() == 0) {
				lines_settings = readLines(acropath + "settings.txt");
				if (lines_settings.size() > 0) {
					save = 1;
				}
			}

			// Each later line is read only when present, so files with fewer lines still load and
			// missing fields keep their current values.
			if (lines_settings.size() >= 6) {
				settings = XListMixed.New(lines_settings.element(0));
				rec = XListMixed.New(lines_settings.element(1));
				used = rec.element(0).asListString();
				lastVer = rec.element(1);
				ibiblespace = rec.element(2);
				fontNo = rec.element(4);
				lastSyncDate = rec.element(5);
				rec = XListMixed.New(lines_settings.element(2));
				readingPlan = rec.element(0);
				readingPrefs = rec.element(1).asListMixed();
				readingsList = rec.element(2).asListString();
				commFileName = lines_settings.element(3);
				currentNotebook = lines_settings.element(4);
				memorySettings = XListMixed.New(lines_settings.element(5));
			}

			if (lines_settings.size() >= 7) {
				networkInfo = XListMixed.New(lines_settings.element(6)).element(0);
			}

			if (lines_settings.size() >= 8) {
				rec = XListMixed.New(lines_settings.element(7));
				if (rec.size() >= 5) {
					navStyle = rec.element(0).asInt();
					redLetter = rec.element(1).asInt();
					paragraphMode = rec.element(2).asInt();
					inlineNotes = rec.element(3).asInt();
					noteMarkers = rec.element(4).asInt();
				}
				if (rec.size() >= 7) {
					versebarEnabled = rec.element(5).asInt();
					versebarDelay = rec.element(6).asInt();
				}
			}
			if (lines_settings.size() >= 9) {
				rec = XListMixed.New(lines_settings.element(8));
				lastHighlightColor = rec.element(0);
				reverseText = rec.element(1).asInt();
				fontLeading = rec.element(2).asInt();
				if (rec.size() >= 4) {
					tabletHomeEnable = rec.element(3).asInt();
				}
			}
			if (lines_settings.size() >= 10) {
				rec = XListMixed.New(lines_settings.element(9));
				tagMarkers = rec.element(0).asInt();
			}

			if (save != 0) {
				saveConfig();
			}
			
			loadBookmarks();
		}

		return("");
	}

};
