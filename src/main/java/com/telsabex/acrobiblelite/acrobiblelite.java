/*
 * Runs a Bible reader's application object on the XApp framework. onCreate builds the helper
 * namespaces and empty tables, then calls init0 to init8 in that order; each step sets defaults or
 * fills lookup tables that later steps read. The last step finds the storage directories, loads
 * saved settings, bookmarks and navigation history, derives page names and display options from
 * them, and picks the entry page. Books are numbered 0 to 65, Matthew first and Malachi last, and
 * displayName, lowercase_books, booklist, firstChapterNo and booklength all share that order.
 * Settings and bookmarks are stored as line-based list text whose layout saveConfig and loadConfig
 * must keep in step, state.txt carries the reading position across a stop, and history.txt keeps
 * the visited references.
 */
package com.telsabex.acrobiblelite;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XArrayInt;
import com.telsabex.xacute.XArrayListMixed;
import com.telsabex.xacute.XArrayMixed;
import com.telsabex.xacute.XArrayString;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XTclException;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;

/**
 * The fields are package-private shared state, and none is final. The init steps fill them,
 * loadConfig may replace many of them from disk, and the methods below read and change them
 * between page navigations, so a value set during start-up is only a default.
 */
public final class acrobiblelite extends XApp {
	/**
	 * When nonzero, do_search starts one more verse search, with the same keywords and options,
	 * once the running search yields no hit. It then clears the flag, so the second search starts
	 * only once.
	 */
	int OT_search_todo;
	public XExt _ext;			// the extension package for this application
	Namespaces _ns;
	/**
	 * Ends with a slash once initPaths has run, so file names are appended directly, as in
	 * acropath + "bookmarks.txt". searchPath holds the same directory without the slash.
	 */
	String acropath;			// path to user files directory
	XListMixed activeAid;
	/**
	 * Maps a file's tail name to the [kind, title, path] list that getAidRec builds. init8 seeds
	 * the key "0" with 0. Because the key drops the directory, two files of one name in acropath
	 * and cardacropath share a single entry.
	 */
	XArrayMixed aidCache;
	XListMixed annotationSearchPageList;
	String backgroundImg;
	XListMixed bibleContext;
	String bibleReturn;		// page to return to
	String bibleTitleColor;
	String bible_version;
	/**
	 * Rows of short book names for a selection grid, filled by init8. There are 17 rows, New
	 * Testament first, with four names per row except the last row of each testament, which has
	 * three.
	 */
	XListListMixed bookgrid;
	/**
	 * Chapter count of each book by book index, Matthew at 0; firstChapterNo is the running sum of
	 * these counts.
	 */
	XListInt booklength;
	/**
	 * Capitalized abbreviations by book index. do_search builds result references such as "Jn
	 * 3:16" from them, and lowercase_books holds the same entries lowercased, so parseRef can read
	 * those references back.
	 */
	XListString booklist;
	/**
	 * Each element is the list parsed from one line of bookmarks.txt; loadBookmarks keeps only
	 * lines that parse to at least two list elements.
	 */
	XListMixed bookmarks;
	int bookmarksOnly;
	XListMixed bookref;
	/**
	 * When it lists any files, init8 unpacks them with bundleVersion into cardacropath if that is
	 * set, and otherwise into acropath.
	 */
	XMixed bundleFiles;
	int bundleVersion;
	/**
	 * Either empty or a second application directory on the card, ending in a slash. aidsByKind
	 * scans it as well as acropath only when it is not empty.
	 */
	String cardacropath;
	XListString cats;
	int chapterNoteNo;
	XListMixed chapterNotes;
	int closeNb;
	Namespaces.cloud cloud;
	String colorForRange;
	XListString colorNames;
	/**
	 * Highlight color names, mapped to the numbers 18 to 23 by buildColorTable; lastHighlightColor
	 * starts as "gold", one of its keys.
	 */
	XArrayInt colorTable;
	int commFile;
	String commFileName;
	int commentaryExpand;
	XListMixed commentaryNotes;
	int coverart;
	XMixed currentBookmark;
	int currentNote;
	String currentNotebook;		// name of current notebook
	XMixed devotionEntry;
	String devotionTitle;
	String devotional;
	XListListMixed dictionaries;
	Namespaces.dig dig;
	/**
	 * Full book names by book index. When Xos.kind() is "brew" it holds only the 27 New Testament
	 * names, indices 0 to 26.
	 */
	XListString displayName;
	/**
	 * Either the bare name "downloads.db", when a database of that name opens, or the one under
	 * acropath; deleteDownload and aidsByKind open the database through this field.
	 */
	String downloadsDbFilename;
	int expandNotes;
	/**
	 * Running chapter total before each book, by book index: entry b equals entry b-1 plus
	 * booklength of b-1. So Mark is 0 + 28 = 28 and Luke is 28 + 16 = 44, and Malachi's 1185 plus
	 * its 4 chapters gives 1189 in all.
	 */
	XListInt firstChapterNo;
	int firstView;
	int fontLeading;
	XListString fontList;
	/**
	 * A font index for Xgui.font_set; applyFontSettings uses font 0 for any negative value. It
	 * stays null until init8 sets it, and realizeApp relies on that.
	 */
	XMixed fontNo;
	int gridRow;
	int gridY;
	String groupColor;
	/**
	 * Set from _ext.have_ot() when initEntryState opens the bible database for a restored view
	 * page.
	 */
	XMixed haveOT;
	/**
	 * 1 only when skuId is non-empty; init8 copies it into refundCheck.
	 */
	int haveStore;
	int haveViewData;
	/**
	 * Each entry is [book, chapter, verse]. addHistory keeps the newest first and holds at most
	 * 25, and saveAppState writes the whole list to history.txt.
	 */
	XListListMixed history;			// page navigation history
	/**
	 * Set by applySettings: "tablet-main" when the device is a tablet with the tablet home
	 * enabled, otherwise "main". State restoring falls back to it.
	 */
	String homePage;
	XListMixed htmlStack;
	int httpRetrying;
	XMixed ibiblespace;
	int inFootnote;
	int inlineNotes;
	int isTrackball;
	int keepList;
	/**
	 * remapKey searches keymap1 and keymap2 to turn a letter key into a keypad digit, "*" or "#";
	 * keymap2 holds the same letters in upper case.
	 */
	XListMixed keymap1;
	XListMixed keymap2;
	String keywords;			// used to store keywords for searches
	XMixed lastHighlightColor;
	XMixed lastSyncDate;
	XMixed lastVer;
	String lbrace;
	int liteVersion;
	/**
	 * Lowercase book abbreviations by book index. parseRef searches here for the lowercased first
	 * word of a reference, so a miss means the book is unknown.
	 */
	XListString lowercase_books;
	String market;
	XListMixed memorySettings;
	String msgboxMessage;
	String multiPartBoundary;
	/**
	 * The book navigation page, set by applySettings: "touch-book" when navStyle is 0, otherwise
	 * "readselect".
	 */
	String navPage;
	int navStyle;
	int nbFile;
	XListMixed nbSearchInfo;
	int networkConn;
	XMixed networkInfo;
	String newTitle;
	int newsearch;
	int noteMarkers;
	String notebookFilter;
	String notebookView;
	/**
	 * Result of _ext.init_bible_database, starting at 0 in init8; initEntryState opens the
	 * database only while asBool() is false.
	 */
	XMixed bibleDbOpen;
	String osSignalName;
	String osSignalValue;
	int overlayVersebar;
	String pageColor;
	String pagestate;		// used to store page state
	int paragraphMode;
	Namespaces.preview preview;
	String programDirName;
	String programTitle;
	String programVersion;
	XListMixed rangeToTag;
	String rbrace;
	XMixed readingPlan;
	XMixed readingPlanMode;
	int readingPlanTotal;
	XListMixed readingPrefs;
	/**
	 * Reading references of the current plan; continueReading opens element 0, parsed as in
	 * parseRef.
	 */
	XListString readingsList;
	int redLetter;
	int refundCheck;
	int reverseText;
	XMixed rights;
	String rightsReturnPage;
	int rowBaseline;
	int rowFont;
	int rowHeight;
	int runningNoteNo;
	int runningNoteUid;
	int searchBook;
	/**
	 * Context text of each search hit, at the same index as its reference in searchresults.
	 */
	XListString searchContext;
	int searchMore;
	String searchPage;
	XListString searchPath;		// chain of directories to search for files
	int searchReady;
	String searchResultsPage;
	XListMixed searchTagsList;
	int search_NT;
	int search_OT;
	int search_exact;
	int search_headings;
	/**
	 * References found by the last do_search, such as "Jn 3:16".
	 */
	XListString searchresults;
	String server;
	String settingsName;		// name of configuration file
	String skuId;
	String sserver;
	XArrayListMixed subtopic;
	/**
	 * Letter outlines as SVG path data keyed by capital, filled in init6 for the 18 letters of
	 * cloud.letters.
	 */
	XArrayString svgAlpha;
	XArrayListMixed svgAlphaClr;
	/**
	 * Advance width per letter key, in the same 256-per-capital-height units as svgAlpha.
	 */
	XArrayInt svgAlphaWidth;
	int tablet;
	int tabletHomeEnable;
	int tagMarkers;
	XListString tags;
	XListMixed tagsForRange;
	int tagsPerPage;
	int tagtdb;
	/**
	 * Empty on platforms other than blackberry and kindle, so state.txt and history.txt are then
	 * opened by their bare names.
	 */
	String temppath;			// path to temporary files directory
	/**
	 * A book index, 0 for Matthew. Together with theChapter, theVerse and theScroll it forms the
	 * position that saveAppState writes and restoreState reads back.
	 */
	XMixed theBook;
	String theCategory;
	XMixed theChapter;
	XListListMixed theLinks;
	int theMap;
	String theRtf;
	XMixed theScroll;
	XMixed theSrc;
	XMixed theTopic;
	XMixed theVerse;
	String thetopic;
	Namespaces.toc toc;
	XArrayListMixed topic;
	int touchscreen;
	XListString used;		// which bible translations have been imported
	XMixed verseEnd;
	int verseStart;
	Namespaces.versebar versebar;
	/**
	 * 1 when the versebar is enabled with a negative delay, as applySettings derives it; 0
	 * otherwise.
	 */
	int versebarAlways;
	int versebarDelay;
	int versebarEnabled;
	XListMixed version_list;
	/**
	 * jumpToVerse checks this first and calls go_to when it is nonzero.
	 */
	int viewActive;
	XMixed viewData;
	String viewNo;
	/**
	 * When the view is not active but this is nonzero, jumpToVerse uses page_return rather than
	 * page_navigate.
	 */
	int viewOpen;
	Namespaces.wiki wiki;
	int wikiRefCancel;
	String wikiRefReturn;
	/**
	 * Maps a typed book-name prefix to the full names it may start, filled in init7.
	 */
	XArrayListMixed wordTree;

	private void init0() {
	}

	/**
	 * Sets build constants and defaults. init2 runs right after and sets touchscreen to 1 and
	 * navStyle to 0, and loadConfig may later replace navStyle and redLetter from saved settings.
	 */
	private void init1() {
		server = "http://www.ibiblespace.org";
		sserver = "https://www.ibiblespace.org";
		programTitle = "AcroBible Lite";
		programDirName = "AcroBible";
		programVersion = "5.1";
		settingsName = "lite-settings";
		pageColor = "#000000";
		groupColor = "#ffffff";
		bibleTitleColor = "#702c00";
		skuId = "";
		market = "google";
		touchscreen = 0;
		tablet = 0;
		bundleVersion = 0;
		bundleFiles = XMixed.New("");
		coverart = 1;
		navStyle = 1;
		redLetter = 1;
		commentaryExpand = 0;
		// haveStore follows whether skuId is non-empty; init8 later copies it into refundCheck.
		if (Xstring.length(skuId) > 0) {
			haveStore = 1;
		} else {
			haveStore = 0;
		}
	}

	private void init2() {
		// These override init1's values because onCreate calls init2 after init1. With touchscreen
		// at 1, the touch-layout branch in init8 is the one taken.
		touchscreen = 1;
		navStyle = 0;
	}

	// A tablet has at least 600 pixels both ways and is at least 5.2 inches wide or tall.
	int detectTablet() {
		// i stays 0 unless a test below passes, so a screen under 600 pixels in either direction
		// is never a tablet.
		int i = 0;
		int width = Xgui.xres(this);
		int height = Xgui.yres(this);
		if (width >= 600 && height >= 600) {
			int dpi = Xgui.xdpi(this);
			// The dpi > 0 checks avoid a division by zero, and width * 10 / dpi is the size in
			// tenths of an inch. For example, 800 pixels at 160 dpi gives 8000 / 160 = 50, under
			// 52, so the height is tried next; 1280 pixels gives 80, and i becomes 1.
			if (dpi > 0 && width * 10 / dpi >= 52) {
				i = 1;

			} else {
				dpi = Xgui.ydpi(this);
				if (dpi > 0 && height * 10 / dpi >= 52)
					i = 1;
			}
		}
		return i;
	}

	private void init3() {
		// Only the android platform runs the size test. Elsewhere tablet keeps init1's 0, and the
		// later steps pick the font, the versebar default and the home page from it.
		if (Xos.name().compareTo("android") == 0)
			tablet = detectTablet();
	}

	void mainDispatch(String target) {
		// X.makeJavaId turns the target page name into the identifier page_navigate expects, as
		// show_rights and restoreState also do for page names built from data.
		page_navigate(X.makeJavaId(target));
	}

	void beginCommEdit() {
	}

	void endCommEdit() {
	}

	void tagNewRange(String notes, XListMixed tags, XListMixed range, XMixed bookNo) {
	}

	void openAnnotationFile(String name) {
	}

	void closeAnnotationFile() {
	}

	void browseAnnotations(String search) {
	}

	void openNotebook(String title) {
	}

	int findByUid(int db, int uid, int lastSeenAt) {
		return -1;
	}

	XListMixed getSplitList() {
		return new XListMixed(0);
	}

	String formatCommentary(XMixed rec) {
		return "";
	}

	void collectCommentaryNotes(XListString aid) {
		commentaryNotes = new XListMixed(0);
	}

	private void init4() {
		// Marks the lite build and starts with no commentary file open; init8 sets commFile to 0
		// again after loading settings.
		liteVersion = 1;
		commFile = 0;
	}

	private void init5() {
	}

	/**
	 * Fills the cloud namespace's tables and the letter outlines, so it must run after onCreate
	 * has fetched cloud and created svgAlpha and svgAlphaWidth. X.chain appends its first argument
	 * and returns the list, so a nested chain comes out in the reverse of its written order. In
	 * the sqrtTable loop, i = 2 gives (int) Math.sqrt(512) = 22.
	 */
	private void init6() {
		// sqrtTable holds 16 times the square root of each index below 256, rounded down, for isqrt.
		for (int i = 0; i < 256; i++)
			cloud.sqrtTable = X.chain((int) Math.sqrt(256 * i), cloud.sqrtTable);
		// The letters of the 18 cells; each lists its books in canonical order, by the names of
		// cloud.mapNames.
		cloud.letters = X.chain("Z",
		X.chain("T",
		X.chain("S",
		X.chain("R",
		X.chain("P",
		X.chain("O",
		X.chain("N",
		X.chain("M",
		X.chain("L",
		X.chain("K",
		X.chain("J",
		X.chain("I",
		X.chain("H",
		X.chain("G",
		X.chain("E",
		X.chain("D",
		X.chain("C",
		X.chain("A",
			new XListString(18)))))))))))))))))));
		// The innermost chain is appended first, so each list reads in the opposite order to the
		// text: "C" holds 1Chr, 2Chr, 1Cori, 2Cori, Colo. The 18 letters hold 66 names in all, the
		// same short names as the bookgrid rows that init8 builds when the platform is not
		// android.
		cloud.canon.set("A", X.chain(XMixed.New("Acts"),X.chain(XMixed.New("Amos"),new XListMixed(2))));
		cloud.canon.set("C", X.chain(XMixed.New("Colo"),X.chain(XMixed.New("2Cori"),X.chain(XMixed.New("1Cori"),X.chain(XMixed.New("2Chr"),X.chain(XMixed.New("1Chr"),new XListMixed(5)))))));
		cloud.canon.set("D", X.chain(XMixed.New("Danl"),X.chain(XMixed.New("Deut"),new XListMixed(2))));
		cloud.canon.set("E", X.chain(XMixed.New("Ephe"),X.chain(XMixed.New("Ezek"),X.chain(XMixed.New("Eccl"),X.chain(XMixed.New("Esth"),X.chain(XMixed.New("Ezra"),X.chain(XMixed.New("Exod"),new XListMixed(6))))))));
		cloud.canon.set("G", X.chain(XMixed.New("Gala"),X.chain(XMixed.New("Gen"),new XListMixed(2))));
		cloud.canon.set("H", X.chain(XMixed.New("Hebr"),X.chain(XMixed.New("Haga"),X.chain(XMixed.New("Habk"),X.chain(XMixed.New("Hosa"),new XListMixed(4))))));
		cloud.canon.set("I", X.chain(XMixed.New("Isai"),new XListMixed(1)));
		// J has the most names, 12 of them: Josh, Judg, Job, Jerh, Joel, Jona, John, Jam, 1Joh,
		// 2Joh, 3Joh and Jude.
		cloud.canon.set("J", X.chain(XMixed.New("Jude"),X.chain(XMixed.New("3Joh"),X.chain(XMixed.New("2Joh"),X.chain(XMixed.New("1Joh"),X.chain(XMixed.New("Jam"),X.chain(XMixed.New("John"),X.chain(XMixed.New("Jona"),X.chain(XMixed.New("Joel"),X.chain(XMixed.New("Jerh"),X.chain(XMixed.New("Job"),X.chain(XMixed.New("Judg"),X.chain(XMixed.New("Josh"),new XListMixed(12))))))))))))));
		cloud.canon.set("K", X.chain(XMixed.New("2Kng"),X.chain(XMixed.New("1Kng"),new XListMixed(2))));
		cloud.canon.set("L", X.chain(XMixed.New("Luke"),X.chain(XMixed.New("Lam"),X.chain(XMixed.New("Lev"),new XListMixed(3)))));
		cloud.canon.set("M", X.chain(XMixed.New("Mark"),X.chain(XMixed.New("Matt"),X.chain(XMixed.New("Mali"),X.chain(XMixed.New("Mica"),new XListMixed(4))))));
		cloud.canon.set("N", X.chain(XMixed.New("Nahm"),X.chain(XMixed.New("Nehm"),X.chain(XMixed.New("Num"),new XListMixed(3)))));
		cloud.canon.set("O", X.chain(XMixed.New("Obad"),new XListMixed(1)));
		cloud.canon.set("P", X.chain(XMixed.New("2Pet"),X.chain(XMixed.New("1Pet"),X.chain(XMixed.New("Philm"),X.chain(XMixed.New("Philp"),X.chain(XMixed.New("Prov"),X.chain(XMixed.New("Pslm"),new XListMixed(6))))))));
		cloud.canon.set("R", X.chain(XMixed.New("Rev"),X.chain(XMixed.New("Rom"),X.chain(XMixed.New("Ruth"),new XListMixed(3)))));
		cloud.canon.set("S", X.chain(XMixed.New("SofS"),X.chain(XMixed.New("2Sam"),X.chain(XMixed.New("1Sam"),new XListMixed(3)))));
		cloud.canon.set("T", X.chain(XMixed.New("Titus"),X.chain(XMixed.New("2Tim"),X.chain(XMixed.New("1Tim"),X.chain(XMixed.New("2Thes"),X.chain(XMixed.New("1Thes"),new XListMixed(5)))))));
		cloud.canon.set("Z", X.chain(XMixed.New("Zech"),X.chain(XMixed.New("Zeph"),new XListMixed(2))));
		// Each book's picture, by book number: Matthew first, Malachi last.
		cloud.images = X.chain("malachi.png",
		X.chain("zechariah.png",
		X.chain("haggai.png",
		X.chain("zephaniah.png",
		X.chain("habakkuk.png",
		X.chain("nahum.png",
		X.chain("micah.png",
		X.chain("jonah.png",
		X.chain("obadiah.png",
		X.chain("amos.png",
		X.chain("joel.png",
		X.chain("hosea.png",
		X.chain("daniel.png",
		X.chain("ezekiel.png",
		X.chain("lamentations.png",
		X.chain("jeremiah.png",
		X.chain("isaiah.png",
		X.chain("songofsolomon1.png",
		X.chain("ecclesiastes.png",
		X.chain("proverbs.png",
		X.chain("psalms.png",
		X.chain("job.png",
		X.chain("esther.png",
		X.chain("nehemiah.png",
		X.chain("ezra.png",
		X.chain("iichronicles.png",
		X.chain("ichronicles.png",
		X.chain("iikings.png",
		X.chain("ikings.png",
		X.chain("iisamuel.png",
		X.chain("isamuel.png",
		X.chain("ruth.png",
		X.chain("judges.png",
		X.chain("joshua.png",
		X.chain("deuteronomy.png",
		X.chain("numbers.png",
		X.chain("leviticus.png",
		X.chain("exodus.png",
		X.chain("genesis.png",
		X.chain("revelation.png",
		X.chain("jude.png",
		X.chain("ijohn.png",
		X.chain("ijohn.png",
		X.chain("ijohn.png",
		X.chain("peter.png",
		X.chain("peter.png",
		X.chain("james.png",
		X.chain("hebrews.png",
		X.chain("philemon.png",
		X.chain("titus.png",
		X.chain("timothy_1and2.png",
		X.chain("timothy_1and2.png",
		X.chain("thess_1and2.png",
		X.chain("thess_1and2.png",
		X.chain("colossians.png",
		X.chain("philippians.png",
		X.chain("ephesians.png",
		X.chain("galatians.png",
		X.chain("corinthians_1and2.png",
		X.chain("corinthians_1and2.png",
		X.chain("romans.png",
		X.chain("acts.png",
		X.chain("john.png",
		X.chain("luke.png",
		X.chain("mark.png",
		X.chain("matthew.png",
			new XListString(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
		// A cell is a hexagon 256 wide and 211 high; the tabs in landscape stand it on a point.
		cloud.comb = XListMixed.New("M 0 105 L 64 0 L 192 0 L 256 105 L 192 211 L 64 211 z");
		// combP holds two copies of the same comb path list.
		cloud.combP = X.chain(cloud.comb, X.chain(cloud.comb, new XListListMixed(2)));
		// cell is comb with x and y swapped point by point, (0,105) becoming (105,0), so it is 211
		// wide and 256 high.
		XListMixed cell = XListMixed.New("M 105 0 L 211 64 L 211 192 L 105 256 L 0 192 L 0 64 z");
		// combL holds two copies of cell, as combP does of comb.
		cloud.combL = X.chain(cell, X.chain(cell, new XListListMixed(2)));
		// The band under a book's name in the tablet's grid: the unit square, scaled to the band.
		cloud.rect = XListMixed.New("M 0 0 L 256 0 L 256 256 L 0 256 z");
		// The letters' outlines, 256 to the capital height, and their advance widths (DejaVu Sans Bold).
		svgAlpha.put("A", "M 188 209 L 84 209 L 68 256 L 2 256 L 97 0 L 175 0 L 270 256 L 204 256 L 188 209 z "
			+ "M 101 162 L 171 162 L 136 60 L 101 162 z");
		// Each letter's outline and its width share a key. The keys are exactly the 18 capitals of
		// cloud.letters, so every letter used there has both.
		svgAlphaWidth.set("A", 272);
		// Round letters such as C, G, O and S run from -5 to 261, a little above and below the 0
		// to 256 capital height.
		svgAlpha.put("C", "M 235 242 C 223 248 211 253 197 256 C 184 259 170 261 156 261 C 114 261 80 249 55 225 "
			+ "C 30 201 17 169 17 128 C 17 87 30 55 55 31 C 80 7 114 -5 156 -5 C 170 -5 184 -3 197 0 "
			+ "C 211 3 223 8 235 14 L 235 67 C 223 59 211 53 199 49 C 187 45 175 43 162 43 "
			+ "C 138 43 119 51 106 66 C 92 81 86 102 86 128 C 86 155 92 175 106 190 "
			+ "C 119 206 138 213 162 213 C 175 213 187 211 199 207 C 211 203 223 197 235 189 L 235 242 z");
		svgAlphaWidth.set("C", 258);
		svgAlpha.put("D", "M 98 50 L 98 206 L 122 206 C 149 206 169 199 184 186 C 198 173 205 153 205 128 "
			+ "C 205 102 198 83 184 70 C 170 57 149 50 122 50 L 98 50 z M 32 0 L 102 0 "
			+ "C 141 0 170 3 189 8 C 208 14 224 23 238 37 C 250 48 259 61 264 76 "
			+ "C 270 92 273 109 273 128 C 273 147 270 164 264 179 C 259 195 250 208 238 219 "
			+ "C 224 233 207 242 188 248 C 169 253 140 256 102 256 L 32 256 L 32 0 z");
		svgAlphaWidth.set("D", 291);
		svgAlpha.put("E", "M 32 0 L 210 0 L 210 50 L 98 50 L 98 98 L 204 98 L 204 147 L 98 147 L 98 206 L 214 206 "
			+ "L 214 256 L 32 256 L 32 0 z");
		svgAlphaWidth.set("E", 240);
		svgAlpha.put("G", "M 262 237 C 246 245 229 251 211 255 C 193 259 175 261 156 261 C 114 261 80 249 55 225 "
			+ "C 30 201 17 169 17 128 C 17 87 30 55 56 31 C 81 7 116 -5 160 -5 C 177 -5 193 -3 209 0 "
			+ "C 224 3 239 8 253 14 L 253 67 C 239 59 224 53 210 49 C 196 45 182 43 168 43 "
			+ "C 142 43 121 51 107 65 C 93 80 86 101 86 128 C 86 155 93 176 106 191 "
			+ "C 120 206 140 213 165 213 C 172 213 178 213 184 212 C 190 211 195 210 200 208 L 200 158 "
			+ "L 159 158 L 159 114 L 262 114 L 262 237 z");
		svgAlphaWidth.set("G", 288);
		svgAlpha.put("H", "M 32 0 L 98 0 L 98 98 L 196 98 L 196 0 L 262 0 L 262 256 L 196 256 L 196 147 L 98 147 "
			+ "L 98 256 L 32 256 L 32 0 z");
		svgAlphaWidth.set("H", 294);
		svgAlpha.put("I", "M 32 0 L 98 0 L 98 256 L 32 256 L 32 0 z");
		svgAlphaWidth.set("I", 131);
		// J drops to 326, below the 256 baseline, and starts at x -20, left of the origin; its
		// advance equals I's, 131.
		svgAlpha.put("J", "M 32 0 L 98 0 L 98 231 C 98 263 90 287 72 303 C 55 318 29 326 -6 326 L -20 326 L -20 276 "
			+ "L -9 276 C 4 276 15 273 22 265 C 29 257 32 246 32 231 L 32 0 z");
		svgAlphaWidth.set("J", 131);
		svgAlpha.put("K", "M 32 0 L 98 0 L 98 93 L 193 0 L 270 0 L 147 121 L 283 256 L 200 256 L 98 155 L 98 256 "
			+ "L 32 256 L 32 0 z");
		svgAlphaWidth.set("K", 272);
		svgAlpha.put("L", "M 32 0 L 98 0 L 98 206 L 214 206 L 214 256 L 32 256 L 32 0 z");
		svgAlphaWidth.set("L", 224);
		svgAlpha.put("M", "M 32 0 L 116 0 L 175 137 L 233 0 L 317 0 L 317 256 L 255 256 L 255 69 L 196 207 L 154 207 "
			+ "L 95 69 L 95 256 L 32 256 L 32 0 z");
		svgAlphaWidth.set("M", 349);
		svgAlpha.put("N", "M 32 0 L 106 0 L 199 176 L 199 0 L 262 0 L 262 256 L 188 256 L 95 80 L 95 256 L 32 256 "
			+ "L 32 0 z");
		svgAlphaWidth.set("N", 294);
		svgAlpha.put("O", "M 149 43 C 129 43 113 51 102 66 C 91 80 86 101 86 128 C 86 155 91 176 102 191 "
			+ "C 113 206 129 213 149 213 C 169 213 185 206 196 191 C 207 176 213 155 213 128 "
			+ "C 213 101 207 80 196 66 C 185 51 169 43 149 43 z M 149 -5 C 190 -5 223 7 246 31 "
			+ "C 269 54 281 87 281 128 C 281 170 269 202 246 226 C 223 249 190 261 149 261 "
			+ "C 108 261 76 249 53 226 C 29 202 17 170 17 128 C 17 87 29 54 53 31 C 76 7 108 -5 149 -5 z");
		svgAlphaWidth.set("O", 299);
		svgAlpha.put("P", "M 32 0 L 142 0 C 174 0 199 7 217 22 C 234 36 243 57 243 84 C 243 110 234 131 217 145 "
			+ "C 199 160 174 167 142 167 L 98 167 L 98 256 L 32 256 L 32 0 z M 98 48 L 98 119 L 135 119 "
			+ "C 148 119 157 116 164 110 C 171 104 175 95 175 84 C 175 72 171 63 164 57 "
			+ "C 157 51 148 48 135 48 L 98 48 z");
		svgAlphaWidth.set("P", 257);
		svgAlpha.put("R", "M 126 114 C 140 114 150 111 156 106 C 162 101 165 92 165 80 C 165 69 162 60 156 55 "
			+ "C 150 50 140 48 126 48 L 98 48 L 98 114 L 126 114 z M 98 159 L 98 256 L 32 256 L 32 0 "
			+ "L 133 0 C 167 0 191 6 207 17 C 223 28 231 46 231 71 C 231 88 227 101 219 112 "
			+ "C 210 123 198 131 182 136 C 191 138 199 143 206 150 C 213 158 220 169 228 183 L 263 256 "
			+ "L 193 256 L 162 192 C 156 180 149 171 143 166 C 136 161 128 159 117 159 L 98 159 z");
		svgAlphaWidth.set("R", 270);
		svgAlpha.put("S", "M 210 8 L 210 62 C 196 56 183 51 169 48 C 156 45 143 43 131 43 C 116 43 104 45 96 50 "
			+ "C 89 54 85 61 85 70 C 85 77 88 82 93 86 C 98 90 107 93 120 96 L 148 102 "
			+ "C 177 107 197 116 209 128 C 221 139 227 156 227 177 C 227 206 219 227 202 240 "
			+ "C 185 254 160 261 125 261 C 109 261 93 259 76 256 C 60 253 44 249 27 243 L 27 187 "
			+ "C 44 196 60 202 75 207 C 90 211 105 213 119 213 C 133 213 144 211 152 206 "
			+ "C 160 201 164 194 164 185 C 164 177 161 171 156 167 C 151 162 140 159 125 155 L 99 150 "
			+ "C 74 144 55 135 43 123 C 31 111 25 95 25 75 C 25 49 33 30 50 16 C 66 2 90 -5 121 -5 "
			+ "C 135 -5 149 -4 164 -1 C 179 1 195 4 210 8 z");
		svgAlphaWidth.set("S", 253);
		svgAlpha.put("T", "M 2 0 L 238 0 L 238 50 L 153 50 L 153 256 L 87 256 L 87 50 L 2 50 L 2 0 z");
		svgAlphaWidth.set("T", 240);
		svgAlpha.put("Z", "M 20 0 L 235 0 L 235 40 L 98 206 L 239 206 L 239 256 L 16 256 L 16 216 L 153 50 L 20 50 "
			+ "L 20 0 z");
		svgAlphaWidth.set("Z", 255);
	}

	/**
	 * Fills wordTree with the candidates for typed prefixes of book names, in lowercase. Numbered
	 * books are keyed by the digit, then a space, then letters, as in "1 c". Each list is written
	 * in reverse and reads from the innermost name outward.
	 */
	private void init7() {
		// The keys go only as deep as needed. "ga" already leaves Galatians alone, so there is no
		// "gal" key, while "ez" leaves two names and so has "eze" and "ezr" below it.
		wordTree.set("ga", X.chain(XMixed.New("Galatians"),new XListMixed(1)));
		wordTree.set("es", X.chain(XMixed.New("Esther"),new XListMixed(1)));
		wordTree.set("phi", X.chain(XMixed.New("Philemon"),X.chain(XMixed.New("Philippians"),new XListMixed(2))));
		wordTree.set("lu", X.chain(XMixed.New("Luke"),new XListMixed(1)));
		wordTree.set("phile", X.chain(XMixed.New("Philemon"),new XListMixed(1)));
		wordTree.set("ne", X.chain(XMixed.New("Nehemiah"),new XListMixed(1)));
		// "1 c" yields 1 Corinthians, then 1 Chronicles; one more letter, "1 co" or "1 ch",
		// settles it.
		wordTree.set("1 c", X.chain(XMixed.New("1 Chronicles"),X.chain(XMixed.New("1 Corinthians"),new XListMixed(2))));
		wordTree.set("ge", X.chain(XMixed.New("Genesis"),new XListMixed(1)));
		wordTree.set("ex", X.chain(XMixed.New("Exodus"),new XListMixed(1)));
		wordTree.set("phili", X.chain(XMixed.New("Philippians"),new XListMixed(1)));
		wordTree.set("ez", X.chain(XMixed.New("Ezekiel"),X.chain(XMixed.New("Ezra"),new XListMixed(2))));
		wordTree.set("jude", X.chain(XMixed.New("Jude"),new XListMixed(1)));
		wordTree.set("ha", X.chain(XMixed.New("Haggai"),X.chain(XMixed.New("Habakkuk"),new XListMixed(2))));
		wordTree.set("judg", X.chain(XMixed.New("Judges"),new XListMixed(1)));
		wordTree.set("zec", X.chain(XMixed.New("Zechariah"),new XListMixed(1)));
		wordTree.set("jud", X.chain(XMixed.New("Judges"),X.chain(XMixed.New("Jude"),new XListMixed(2))));
		wordTree.set("1 j", X.chain(XMixed.New("1 John"),new XListMixed(1)));
		wordTree.set("1 ch", X.chain(XMixed.New("1 Chronicles"),new XListMixed(1)));
		wordTree.set("1 k", X.chain(XMixed.New("1 Kings"),new XListMixed(1)));
		wordTree.set("ac", X.chain(XMixed.New("Acts"),new XListMixed(1)));
		wordTree.set("he", X.chain(XMixed.New("Hebrews"),new XListMixed(1)));
		wordTree.set("1 p", X.chain(XMixed.New("1 Peter"),new XListMixed(1)));
		wordTree.set("mal", X.chain(XMixed.New("Malachi"),new XListMixed(1)));
		wordTree.set("1 co", X.chain(XMixed.New("1 Corinthians"),new XListMixed(1)));
		wordTree.set("job", X.chain(XMixed.New("Job"),new XListMixed(1)));
		wordTree.set("nu", X.chain(XMixed.New("Numbers"),new XListMixed(1)));
		wordTree.set("1 s", X.chain(XMixed.New("1 Samuel"),new XListMixed(1)));
		wordTree.set("1 t", X.chain(XMixed.New("1 Timothy"),X.chain(XMixed.New("1 Thessalonians"),new XListMixed(2))));
		wordTree.set("2 c", X.chain(XMixed.New("2 Chronicles"),X.chain(XMixed.New("2 Corinthians"),new XListMixed(2))));
		wordTree.set("joe", X.chain(XMixed.New("Joel"),new XListMixed(1)));
		wordTree.set("am", X.chain(XMixed.New("Amos"),new XListMixed(1)));
		wordTree.set("zep", X.chain(XMixed.New("Zephaniah"),new XListMixed(1)));
		wordTree.set("ho", X.chain(XMixed.New("Hosea"),new XListMixed(1)));
		wordTree.set("mar", X.chain(XMixed.New("Mark"),new XListMixed(1)));
		wordTree.set("ph", X.chain(XMixed.New("Philemon"),X.chain(XMixed.New("Philippians"),new XListMixed(2))));
		wordTree.set("joh", X.chain(XMixed.New("John"),new XListMixed(1)));
		wordTree.set("mat", X.chain(XMixed.New("Matthew"),new XListMixed(1)));
		wordTree.set("ja", X.chain(XMixed.New("James"),new XListMixed(1)));
		wordTree.set("2 j", X.chain(XMixed.New("2 John"),new XListMixed(1)));
		wordTree.set("2 k", X.chain(XMixed.New("2 Kings"),new XListMixed(1)));
		wordTree.set("jon", X.chain(XMixed.New("Jonah"),new XListMixed(1)));
		wordTree.set("je", X.chain(XMixed.New("Jeremiah"),new XListMixed(1)));
		wordTree.set("a", X.chain(XMixed.New("Amos"),X.chain(XMixed.New("Acts"),new XListMixed(2))));
		wordTree.set("2 p", X.chain(XMixed.New("2 Peter"),new XListMixed(1)));
		wordTree.set("pr", X.chain(XMixed.New("Proverbs"),new XListMixed(1)));
		wordTree.set("c", X.chain(XMixed.New("Colossians"),new XListMixed(1)));
		wordTree.set("ps", X.chain(XMixed.New("Psalms"),new XListMixed(1)));
		wordTree.set("eze", X.chain(XMixed.New("Ezekiel"),new XListMixed(1)));
		wordTree.set("jos", X.chain(XMixed.New("Joshua"),new XListMixed(1)));
		wordTree.set("d", X.chain(XMixed.New("Daniel"),X.chain(XMixed.New("Deuteronomy"),new XListMixed(2))));
		wordTree.set("2 ch", X.chain(XMixed.New("2 Chronicles"),new XListMixed(1)));
		wordTree.set("1 th", X.chain(XMixed.New("1 Thessalonians"),new XListMixed(1)));
		wordTree.set("2 s", X.chain(XMixed.New("2 Samuel"),new XListMixed(1)));
		wordTree.set("e", X.chain(XMixed.New("Ezekiel"),X.chain(XMixed.New("Ecclesiastes"),X.chain(XMixed.New("Esther"),X.chain(XMixed.New("Ezra"),X.chain(XMixed.New("Exodus"),X.chain(XMixed.New("Ephesians"),new XListMixed(6))))))));
		wordTree.set("da", X.chain(XMixed.New("Daniel"),new XListMixed(1)));
		wordTree.set("1 ti", X.chain(XMixed.New("1 Timothy"),new XListMixed(1)));
		wordTree.set("2 t", X.chain(XMixed.New("2 Timothy"),X.chain(XMixed.New("2 Thessalonians"),new XListMixed(2))));
		wordTree.set("g", X.chain(XMixed.New("Genesis"),X.chain(XMixed.New("Galatians"),new XListMixed(2))));
		wordTree.set("re", X.chain(XMixed.New("Revelation"),new XListMixed(1)));
		wordTree.set("h", X.chain(XMixed.New("Haggai"),X.chain(XMixed.New("Habakkuk"),X.chain(XMixed.New("Hosea"),X.chain(XMixed.New("Hebrews"),new XListMixed(4))))));
		wordTree.set("i", X.chain(XMixed.New("Isaiah"),new XListMixed(1)));
		// Read in append order, "jo" yields John, Joshua, Job, Joel, Jonah; "joh", "jos", "job",
		// "joe" and "jon" each narrow it to one.
		wordTree.set("jo", X.chain(XMixed.New("Jonah"),X.chain(XMixed.New("Joel"),X.chain(XMixed.New("Job"),X.chain(XMixed.New("Joshua"),X.chain(XMixed.New("John"),new XListMixed(5)))))));
		wordTree.set("de", X.chain(XMixed.New("Deuteronomy"),new XListMixed(1)));
		wordTree.set("j", X.chain(XMixed.New("Jonah"),X.chain(XMixed.New("Joel"),X.chain(XMixed.New("Jeremiah"),X.chain(XMixed.New("Job"),X.chain(XMixed.New("Judges"),X.chain(XMixed.New("Joshua"),X.chain(XMixed.New("Jude"),X.chain(XMixed.New("James"),X.chain(XMixed.New("John"),new XListMixed(9)))))))))));
		wordTree.set("2 co", X.chain(XMixed.New("2 Corinthians"),new XListMixed(1)));
		wordTree.set("l", X.chain(XMixed.New("Lamentations"),X.chain(XMixed.New("Leviticus"),X.chain(XMixed.New("Luke"),new XListMixed(3)))));
		wordTree.set("m", X.chain(XMixed.New("Malachi"),X.chain(XMixed.New("Micah"),X.chain(XMixed.New("Mark"),X.chain(XMixed.New("Matthew"),new XListMixed(4))))));
		wordTree.set("la", X.chain(XMixed.New("Lamentations"),new XListMixed(1)));
		wordTree.set("n", X.chain(XMixed.New("Nahum"),X.chain(XMixed.New("Nehemiah"),X.chain(XMixed.New("Numbers"),new XListMixed(3)))));
		wordTree.set("ze", X.chain(XMixed.New("Zechariah"),X.chain(XMixed.New("Zephaniah"),new XListMixed(2))));
		wordTree.set("o", X.chain(XMixed.New("Obadiah"),new XListMixed(1)));
		wordTree.set("ju", X.chain(XMixed.New("Judges"),X.chain(XMixed.New("Jude"),new XListMixed(2))));
		wordTree.set("p", X.chain(XMixed.New("Proverbs"),X.chain(XMixed.New("Psalms"),X.chain(XMixed.New("Philemon"),X.chain(XMixed.New("Philippians"),new XListMixed(4))))));
		wordTree.set("ec", X.chain(XMixed.New("Ecclesiastes"),new XListMixed(1)));
		wordTree.set("ezr", X.chain(XMixed.New("Ezra"),new XListMixed(1)));
		// X.rep(1) gives the key for the bare digit, and its list holds the eight books numbered
		// 1; X.rep(2) and X.rep(3) below do the same for 2 and 3.
		wordTree.set(X.rep(1), X.chain(XMixed.New("1 Chronicles"),X.chain(XMixed.New("1 Kings"),X.chain(XMixed.New("1 Samuel"),X.chain(XMixed.New("1 John"),X.chain(XMixed.New("1 Peter"),X.chain(XMixed.New("1 Timothy"),X.chain(XMixed.New("1 Thessalonians"),X.chain(XMixed.New("1 Corinthians"),new XListMixed(8))))))))));
		wordTree.set("ro", X.chain(XMixed.New("Romans"),new XListMixed(1)));
		wordTree.set("le", X.chain(XMixed.New("Leviticus"),new XListMixed(1)));
		wordTree.set(X.rep(2), X.chain(XMixed.New("2 Chronicles"),X.chain(XMixed.New("2 Kings"),X.chain(XMixed.New("2 Samuel"),X.chain(XMixed.New("2 John"),X.chain(XMixed.New("2 Peter"),X.chain(XMixed.New("2 Timothy"),X.chain(XMixed.New("2 Thessalonians"),X.chain(XMixed.New("2 Corinthians"),new XListMixed(8))))))))));
		wordTree.set("r", X.chain(XMixed.New("Ruth"),X.chain(XMixed.New("Revelation"),X.chain(XMixed.New("Romans"),new XListMixed(3)))));
		wordTree.set("hab", X.chain(XMixed.New("Habakkuk"),new XListMixed(1)));
		wordTree.set(X.rep(3), X.chain(XMixed.New("3 John"),new XListMixed(1)));
		// "s" alone gives only Song of Songs, because numbered books such as 1 Samuel are keyed
		// under their digit.
		wordTree.set("s", X.chain(XMixed.New("Song of Songs"),new XListMixed(1)));
		wordTree.set("t", X.chain(XMixed.New("Titus"),new XListMixed(1)));
		wordTree.set("phil", X.chain(XMixed.New("Philemon"),X.chain(XMixed.New("Philippians"),new XListMixed(2))));
		wordTree.set("ma", X.chain(XMixed.New("Malachi"),X.chain(XMixed.New("Mark"),X.chain(XMixed.New("Matthew"),new XListMixed(3)))));
		wordTree.set("ru", X.chain(XMixed.New("Ruth"),new XListMixed(1)));
		wordTree.set("hag", X.chain(XMixed.New("Haggai"),new XListMixed(1)));
		wordTree.set("z", X.chain(XMixed.New("Zechariah"),X.chain(XMixed.New("Zephaniah"),new XListMixed(2))));
		wordTree.set("ep", X.chain(XMixed.New("Ephesians"),new XListMixed(1)));
		wordTree.set("2 th", X.chain(XMixed.New("2 Thessalonians"),new XListMixed(1)));
		wordTree.set("mi", X.chain(XMixed.New("Micah"),new XListMixed(1)));
		wordTree.set("2 ti", X.chain(XMixed.New("2 Timothy"),new XListMixed(1)));
		wordTree.set("na", X.chain(XMixed.New("Nahum"),new XListMixed(1)));
	}

	XListMixed roundRect(int X1, int Y1, int X2, int Y2) {
            // Every coordinate is shifted left by 8, giving 8 fractional bits. roundRect(10, 20,
            // 110, 60) works with X1i = 2560, Y1i = 5120, X2i = 28160 and Y2i = 15360.
            int X1i = X1 << 8; int Y1i = Y1 << 8;
            int X2i = X2 << 8; int Y2i = Y2 << 8;
            // Each corner takes 1536 off both edges it joins, so each straight part is 2 * 1536
            // shorter than its side.
            int radius = 1536; // 6*2^8
            // Offset of the curve's control points from the corner along each edge. It is smaller
            // than radius, so the control points lie between the corner and the curve's ends.
            int ctrlOffset = 848;
            // The 41 elements come out in reverse of the text. The path starts with M at (X1i, Y1i
            // + radius) and a C curve to (X1i + radius, Y1i), then an L along the top. It
            // continues with a curve, an L and a curve around each further corner, clockwise on a
            // screen whose y grows downward. It ends at (X1i, Y2i - radius), where z closes back
            // along the left edge. With the example above, the path starts at (2560, 6656).
            return X.chain(XMixed.New("z"), X.chain(XMixed.New(Y2i - radius), X.chain(XMixed.New(X1i), X.chain(XMixed.New(Y2i - ctrlOffset), X.chain(XMixed.New(X1i), X.chain(XMixed.New(Y2i), X.chain(XMixed.New(X1i + ctrlOffset), X.chain(XMixed.New("C"), X.chain(XMixed.New(Y2i), X.chain(XMixed.New(X1i + radius), X.chain(XMixed.New("L"), X.chain(XMixed.New(Y2i), X.chain(XMixed.New(X2i - radius), X.chain(XMixed.New(Y2i), X.chain(XMixed.New(X2i - ctrlOffset), X.chain(XMixed.New(Y2i - ctrlOffset), X.chain(XMixed.New(X2i), X.chain(XMixed.New("C"), X.chain(XMixed.New(Y2i - radius), X.chain(XMixed.New(X2i), X.chain(XMixed.New("L"), X.chain(XMixed.New(Y1i + radius), X.chain(XMixed.New(X2i), X.chain(XMixed.New(Y1i + ctrlOffset), X.chain(XMixed.New(X2i), X.chain(XMixed.New(Y1i), X.chain(XMixed.New(X2i - ctrlOffset), X.chain(XMixed.New("C"), X.chain(XMixed.New(Y1i), X.chain(XMixed.New(X2i - radius), X.chain(XMixed.New("L"), X.chain(XMixed.New(Y1i), X.chain(XMixed.New(X1i + radius), X.chain(XMixed.New(Y1i), X.chain(XMixed.New(X1i + ctrlOffset), X.chain(XMixed.New(Y1i + ctrlOffset), X.chain(XMixed.New(X1i), X.chain(XMixed.New("C"), X.chain(XMixed.New(Y1i + radius), X.chain(XMixed.New(X1i), X.chain(XMixed.New("M"), new XListMixed(41))))))))))))))))))))))))))))))))))))))))));
	}

	XMixed remapKey(String key) {
		int keyv;
		// In append order keymap1 is [0, w, e, r, s, d, f, z, x, c, a, g], and a key's index is
		// the digit it stands for. So "e" gives 2, "a" at index 10 gives "*", and "g" at index 11
		// gives "#".
		keyv = keymap1.search(key);
		if (keyv == 10) return XMixed.New("*"); else {
			if (keyv == 11) return XMixed.New("#"); else {
				if (keyv >= 0) return XMixed.New(keyv); else {
					// The uppercase table is tried only when the lowercase one misses, and it maps
					// "E" to 2 in the same way. A key in neither table, such as "q", comes back
					// unchanged as a string.
					keyv = keymap2.search(key);
					if (keyv == 10) return XMixed.New("*"); else {
						if (keyv == 11) return XMixed.New("#"); else {
							if (keyv >= 0) return XMixed.New(keyv); else {
								return XMixed.New(key);
							}
						}
					}
				}
			}
		}
	}

	String versionAsNumber() {
		String s;
		XMixed i; int k;
		XListString l1;
		l1 = new XListString();
		// Splits on dots and keeps the first part as the major number; the parts after it fold
		// into one minor number.
		l1 = X.split(programVersion, ".");
		s = l1.element(0);
		i = XMixed.New(l1.element(1));
		// Each part after the second is appended as two decimal digits. "5.1" stays "5.1", while
		// "5.1.2" gives 1 * 100 + 2 = 102 and so "5.102". A non-numeric third part makes
		// Integer.parseInt throw NumberFormatException.
		for (k=2; k<l1.size(); k++) {
			i = XMixed.New(i.asInt() * 100 + Integer.parseInt(l1.element(k)));
		}
		return s + "." + i.asString();
	}

	String escapeURL(String url) {
		int i;
		boolean cont = true;
		String ret = url;

		// Each pass replaces at most the first occurrence of each listed character, so the loop
		// repeats until a whole pass finds none. The replacements hold only %, digits and letters,
		// which no search matches, so the loop ends. For "a b&c", the first pass gives "a b%26c"
		// and then "a%20b%26c", and the second pass finds nothing.
		while (cont == true) {
			cont = false;
			i = ret.indexOf("$");
			if (i >= 0) {
				// Replaces the range from i to i, the single character found, with its percent
				// code.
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

		// A negative code packs a failure class in the bits above the low four and a detail number
		// in the low four bits. For -35: 35 >> 4 gives class 2 and 35 & 15 gives number 3. Since 3
		// is not below 3, the message is "Unable to send request (3).".
		if (errno < 0) {
			errno = -errno;
			class1 = errno >> 4;
			no = errno & 0x0f;
			if (class1 == 0) {
				msg = "Failed to initialize network library.";
			} else if (class1 == 1) {
				// The Wi-Fi message replaces the class 1 text only for detail 6 on the kindle
				// platform.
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
				// A class above 4 matches no branch, and the method returns the empty message.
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

		// Starts empty, so a file that fails to open yields an empty list; the open error stays
		// available through getError().
		lines = new XListString(0);

		fd = XMixed.New(0);
		try {
			fd = X.open(filename, "r");
			setError(null);
		} catch (XTclException e) {
			setError(e.getMessage());
		}

		// getError() is null only if the open succeeded, because setError(null) is reached only
		// when X.open returns.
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

		// Reset first, because only the default branch sets it, and only when a separate card
		// directory exists.
		cardacropath = "";

		// On blackberry, the card's documents directory holds everything: temp files, settings and
		// the single search path entry.
		if (Xos.name().compareTo("blackberry") == 0) {
			temppath = Xos.path("card/documents") + "/" + programDirName;
			if (! X.file_isdirectory(temppath)) {
				X.file_mkdir(temppath);
			}
			// searchPath gets the directory without the trailing slash, while acropath and
			// temppath get it with one, so callers can append file names directly.
			searchPath = X.chain(temppath, new XListString(1));
			temppath = temppath + "/";
			acropath = temppath;
		} else if (Xos.name().compareTo("kindle") == 0) {
			// On kindle the directory is the relative programDirName, and temppath equals
			// acropath.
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
			// An empty documents path falls back to the card path, so both may name the same
			// directory.
			if (Xstring.length(docpath) == 0) {
				docpath = cardpath;
			}
			acropath = docpath + "/" + programDirName;
			if (! X.file_isdirectory(acropath)) {
				X.file_mkdir(acropath);
			}
			searchPath = X.chain(acropath, new XListString(1));
			acropath = acropath + "/";
			// The card directory is added only when it differs from the documents directory and
			// exists after the mkdir attempt. If it does not exist, cardacropath stays empty and
			// searchPath keeps one entry.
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
			// Empty here, so state.txt and history.txt are opened by their bare names.
			temppath = "";
		}

		// Opens downloads.db by bare name only as a test. If that fails (DB equals 0), the
		// database is taken from acropath; otherwise the handle is closed and the bare name is
		// kept.
		DB = Xpdb.open("downloads.db", "r");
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
			// Writes acropath + settingsName + ".txt", which loadConfig reads line by line in the
			// same order; moving or dropping a line here shifts every later field.
			fd = X.open(acropath + settingsName + ".txt", "w");
			setError(null);
		} catch (XTclException e) {
			setError(e.getMessage());
		}

		if (getError() == null) {
			X.puts(fd, X.rep(1));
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
			X.puts(fd, X.chain(networkInfo.asString(), new XListString(1)).asString());
			X.puts(fd, X.chain(X.rep(versebarDelay),
					X.chain(X.rep(versebarEnabled),
					X.chain(X.rep(noteMarkers),
					X.chain(X.rep(inlineNotes),
					X.chain(X.rep(paragraphMode),
					X.chain(X.rep(redLetter),
					X.chain(X.rep(navStyle), new XListString(7))))))))
						.asString());
			X.puts(fd, X.chain(X.rep(tabletHomeEnable),
					X.chain(X.rep(fontLeading),
					X.chain(X.rep(reverseText),
					X.chain(lastHighlightColor.asString(), new XListString(4))))).asString());
			X.puts(fd, X.chain(X.rep(tagMarkers), new XListString(1)).asString());

			X.close(fd);

			// Returns 1 after writing, and 0 when the file could not be opened. loadConfig deletes
			// the old database only when both this and saveBookmarks return nonzero.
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
			// Writes one bookmark per line in list order, so loadBookmarks rebuilds the same list.
			// Returns 1 after writing and 0 if the file failed to open.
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
			X.puts(fd, X.chain(readingPlanMode.asString(),
					X.chain(theScroll.asString(),
					X.chain(theVerse.asString(),
					X.chain(theChapter.asString(),
					X.chain(theBook.asString(),
					X.chain(pagestate, new XListString(6))))))).asString());
			// keywords takes a whole line of its own and is read back by X.gets as a plain string.
			X.puts(fd, keywords);
			X.puts(fd, X.chain(devotionTitle,
					X.chain(devotionEntry.asString(),
					X.chain(devotional, new XListString(3)))).asString());
			X.close(fd);
		}

		// history.txt is still written when state.txt failed, because each open resets the error
		// through setError.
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
		// With state.txt removed, the next restoreState or initEntryState finds nothing and
		// returns 0; history.txt is left in place.
		X.file_delete(temppath + "state.txt");
	}

	int initEntryState() {
		String page, homepage, keywords;
		XMixed state, fd, devotion;
		int entryReplaced = 0;

		// Only the kindle platform restores state here, before the first page is shown. Elsewhere
		// the method returns 0, and init8 makes the home page the entry page.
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
				// The file is deleted once it has been read, so a saved state is restored at most
				// once.
				X.file_delete(temppath + "state.txt");

				// Element 0 is the page name saved from pagestate; elements 1 to 4 restore the
				// reading position.
				page = state.asListMixed().element(0).asString();
				theBook = state.asListMixed().element(1);
				theChapter = state.asListMixed().element(2);
				theVerse = state.asListMixed().element(3);
				theScroll = state.asListMixed().element(4);

				// A state line of only five elements leaves readingPlanMode at its default.
				if (state.asListString().size() >= 6) {
					readingPlanMode = state.asListMixed().element(5);
				}

				if (page.compareTo("devotion-view") == 0) {
					// A devotion page needs all three devotion fields and loads the wiki for
					// devotional; without them, the entry falls back to the home page.
					if (devotion.asListString().size() == 3) {
						devotional = devotion.asListMixed().element(0).asString();
						devotionEntry = devotion.asListMixed().element(1);
						devotionTitle = devotion.asListMixed().element(2).asString();
						_ext.init_wiki(XMixed.New(devotional));
					} else {
						page = homePage;
					}
				} else if (page.compareTo("view") == 0) {
					// A view page needs the bible database. If it is not open yet, it is opened
					// for lastVer across searchPath, and a failure sends the entry to the home
					// page instead.
					if (bibleDbOpen.asBool() == false) {
						bibleDbOpen = _ext.init_bible_database(lastVer, XMixed.New(searchPath));
						if (bibleDbOpen.asBool() == true) {
							haveOT = _ext.have_ot();
						} else {
							page = homePage;
						}
					}
					// bibleReturn is set to the home page whenever the saved page was the view,
					// whether or not the database was already open.
					bibleReturn = homePage;
				}

				// The local keywords shadows the field, so the field is set through this.
				this.keywords = keywords;
				trace("::keywords");

				homepage = homePage;
				// The home page is pushed before the saved page is made the entry page, so it sits
				// under that page on the page stack. The returned 1 tells init8 not to set the
				// home page as entry itself.
				if (page.compareTo(homepage) != 0) {
					page_push(X.makeJavaId(homepage));
					Xgui.set_entry(this, page);
					entryReplaced = 1;
				}
			}
		}

		return(entryReplaced);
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
			// Deleted right after reading, as in initEntryState, so a later call finds no file.
			X.file_delete(temppath + "state.txt");

			page = state.asListMixed().element(0).asString();
			theBook = state.asListMixed().element(1);
			theChapter = state.asListMixed().element(2);
			theVerse = state.asListMixed().element(3);
			theScroll = state.asListMixed().element(4);

			if (state.asListString().size() >= 6) {
				readingPlanMode = state.asListMixed().element(5);
			}

			// Unlike initEntryState, this method navigates to a saved view page without opening
			// the bible database.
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

			// Returns 1 only when it navigated away from the home page, and 0 when the file was
			// missing or the saved page is the home page.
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
			// An empty line leaves history as it was, which at start-up is init8's empty list.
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
			// Lines that parse to fewer than two list elements, empty lines included, are skipped.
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
		// A config.db with at least seven records uses the older database layout and is converted.
		// One that opens with fewer records is discarded in the else branch.
		if (DB.equals(0) == false && Xpdb.count(DB) >= 7) {
			convert = 1;
		}
		
		if (convert != 0) {
			rec = Xpdb.unpack(DB, 0, "i");
			rec = Xpdb.unpack(DB, 1, "vvvviv");
			used = rec.element(0).asListString();
			lastVer = rec.element(1);
			ibiblespace = rec.element(2);
			fontNo = rec.element(4);
			lastSyncDate = rec.element(5);
			// Records 2 to 5 hold, as text, the bookmarks, the commentary file name, the notebook
			// name and memorySettings.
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
			
			// Writes the converted values to the text files. config.db is removed only when both
			// writes succeed, so after a failed write the conversion runs again at the next start.
			if (saveConfig() != 0 && saveBookmarks() != 0) {
				X.file_delete("config.db");
			}
		} else {
			save = 0;
			// A config.db that opened but has fewer than seven records is closed and deleted
			// without being read.
			if (DB.equals(0) == false) {
				Xpdb.close(DB);
				X.file_delete("config.db");
			}
			// The current settings file is tried first. If it is empty or missing, the older
			// settings.txt is read, and save records that the values must be rewritten under
			// settingsName.
			lines_settings = readLines(acropath + settingsName + ".txt");
			if (lines_settings.size() == 0) {
				lines_settings = readLines(acropath + "settings.txt");
				if (lines_settings.size() > 0) {
					save = 1;
				}
			}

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
				// The versebar pair comes after the first five values and is read only when all
				// seven are present.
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
				// tabletHomeEnable is the fourth field and keeps its default of 1 when the line
				// has only three.
				if (rec.size() >= 4) {
					tabletHomeEnable = rec.element(3).asInt();
				}
			}
			if (lines_settings.size() >= 10) {
				rec = XListMixed.New(lines_settings.element(9));
				tagMarkers = rec.element(0).asInt();
			}

			// Rewrites the settings read from settings.txt into the settingsName file, so that the
			// next start finds that file first.
			if (save != 0) {
				saveConfig();
			}
			
			// Only this path reads bookmarks from bookmarks.txt; the conversion path takes them
			// from record 2.
			loadBookmarks();
		}

		// Always returns the empty string; failures show only as settings left at their defaults.
		return("");
	}

	void applySettings()
	{
		// Derives page names and options from the settings that loadConfig may have replaced.
		// init8 therefore calls it after loadConfig and before initEntryState, which falls back to
		// homePage.
		if (navStyle == 0) {
			navPage = "touch-book";
		} else {
			navPage = "readselect";
		}
		// The tablet home page needs both a detected tablet and the saved tabletHomeEnable, which
		// init8 defaults to 1.
		if (tablet != 0 && tabletHomeEnable != 0) {
			homePage = "tablet-main";
		} else {
			homePage = "main";
		}
		// A negative delay with the versebar enabled means the versebar is always shown; the
		// default delay of 5 gives versebarAlways 0.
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

	int	check_show_rights(String returnPage)
	{
		int retval = 0;
		// Shows the rights page only the first time a version is opened. The version is added to
		// used and saved at once, so later calls find it and return 0. An empty bible_version also
		// returns 0.
		if (Xstring.length(bible_version) > 0 && used.search(bible_version) < 0)
		{
			used.addElement(bible_version);
			saveConfig();
			show_rights(returnPage);
			retval = 1;
		}
		return retval;
	}

	XMixed checkVerse(XMixed verse, XMixed nverses)
	{
		// Clamps a verse to the range 1 to nverses. With nverses 30, "" gives 1, "0" gives 1, "45"
		// gives nverses itself (30), "12" comes back unchanged, and a non-digit string such as
		// "abc" gives 1.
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
		XMixed chap = chapter;
		// An empty chapter or verse becomes 1, so a reference naming only the book opens at its
		// first verse.
		if (chap.equals("")) {
			chap = XMixed.New(1);
		}
		XMixed vrs = verse;
		if (vrs.equals("")) {
			vrs = XMixed.New(1);
		}
		theBook = bookno;
		theChapter = chap;
		theVerse = vrs;
		theScroll = XMixed.New(0);
		haveViewData = 0;
		page_navigate("view");
	}

	void jumpToVerse(XMixed bookno, XMixed chapter, XMixed verse)
	{
		XMixed chap = chapter;
		if (chap.equals("")) {
			chap = XMixed.New(1);
		}
		XMixed vrs = verse;
		if (vrs.equals("")) {
			vrs = XMixed.New(1);
		}
		theBook = bookno;
		theChapter = chap;
		theVerse = vrs;
		theScroll = XMixed.New(0);
		haveViewData = 0;
		// Picks how to reach the view: go_to when it is the active page, page_return when viewOpen
		// is set, and page_navigate only when neither holds.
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
		// For example, ref = (2 << 18) | (3 << 10) | 16 = 527376 gives bookNo 2, chapterNo 3 and
		// verseNo 16. Bits 8 and 9 are ignored, and a chapter or verse above 255 does not fit.
		int chapterNo = (ref >> 10) & 255;
		int verseNo = ref & 255;
		// The list reads [bookNo, chapterNo, verseNo] in append order.
		return X.chain(verseNo, X.chain(chapterNo, X.chain(bookNo, new XListInt(3))));
	}

	XListMixed parseRef(XMixed ref)
	{
		XListMixed retval;
		XListString rlist;
		XMixed fromVerse;
		// ref is a list such as {Jn 3:16}. Its first word is lowercased and looked up in
		// lowercase_books, where "jn" is book index 3.
		String book = ref.asListMixed().element(0).asString().toLowerCase();
		int bookNum = lowercase_books.search(book);
		if (bookNum < 0)
		{
			return new XListMixed(0);
		}
		// With a colon, the second word is chapter:verse or chapter:from-to; "3:16-18" yields
		// chapter "3", from 16 and to 18.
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
			// The result reads [bookNum, chapter, fromVerse, toVerse] in append order, so {Jn
			// 3:16} gives [3, 3, 16, 16].
			retval = X.chain(toVerse, X.chain(fromVerse, X.chain(XMixed.New(chapter), X.chain(XMixed.New(bookNum), new XListMixed(4)))));
		}
		else
		{
		    String chapter = ref.asListMixed().element(1).asString();
			fromVerse = XMixed.New(1);
			// A chapter on its own covers the whole chapter, from verse 1 to the length that
			// _ext.get_chapter_length reports.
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
		// Only a reference that parseRef accepts, giving four elements, gets its verse text in
		// parentheses after the reference in an RTF bold group; an unknown book gets the bold
		// reference alone.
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

	void gotoDictionary(XListMixed aid) throws XContinuation {
		// Element 2 of an aid record is its file path. Dropping the last four characters turns
		// "name.aid" into "name", the base path that init_dict takes.
		XMixed path = XMixed.New(Xstring.range(aid.element(2).asString(), 0, XMixed.New("end-4")));
		XMixed opened = _ext.init_dict(path,XMixed.New(0));
		if (opened.asBool())
		{
			page_navigate("dictionary");
		}
		else
		{
			Xdialog.std(this,"Error","Failed to open dictionary files.","o","o");
		}
	}

	XMixed definitionRef(String refString)
	{
		String ifile = "";
		XListString isplit = new XListString();
		XMixed result = XMixed.New("");
		// The first two characters are skipped, and the rest is split at "=" into a dictionary
		// name and a word; the index file sought is that name plus "i.pdb".
		isplit = X.split(Xstring.range(refString, 2, XMixed.New("end")), "=");
		ifile = isplit.element(0)+"i.pdb";
		int count = searchPath.size();
		// Directories are tried in searchPath order, and the first one holding the index file is
		// used; if none has it, the empty string is returned.
		for (int i = 0; i < count; i++)
		{
			if (X.file_exists(searchPath.element(i)+"/"+ifile))
			{
				int encoding = 0;
				// The dictionary named grd is opened with encoding 1, and its definition is
				// returned as it is. Every other dictionary uses encoding 0 and has its definition
				// passed through wiki.rtf.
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
				// The dictionary is closed right after the lookup, and the loop stops at the first
				// directory that matched.
				_ext.cleanup_dict();
				break;
			}
		}
		return result;
	}

	/**
	 * Opens the first entry of readingsList at its book, chapter and starting verse, and always
	 * returns "". With navigate nonzero it opens the view by page_navigate; zero uses go_to.
	 */
	String continueReading(int navigate) throws XContinuation {
			String reading = readingsList.element(0);
			// parseRef expects a list of a book followed by a chapter or chapter:verse, as each
			// readingsList entry is. An unknown book gives an empty list and the error dialog.
			XListMixed ref = parseRef(XMixed.New(reading));
			if (ref.size() == 0)
			{
				Xdialog.std(this,"Error","The current reading contains an invalid reference: "+reading+".","o","o");
			}
			else
			{
				XMixed bookno = ref.element(0);
				XMixed chapter = ref.element(1);
				// Element 2 is the starting verse; for a chapter-only reading, parseRef gives 1.
				XMixed verse = ref.element(2);
				// The reading goes to the front of history before either way of opening the view.
				addHistory(bookno, chapter, verse);
				if (navigate != 0)
				{
					openToVerse(bookno, chapter, verse);
				}
				else
				{
					// Sets the same fields that openToVerse sets, here directly, because go_to is
					// used in place of page_navigate.
					theBook = bookno;
					theChapter = chapter;
					theVerse = verse;
					theScroll = XMixed.New(0);
					haveViewData = 0;
					go_to("view");
				}
			}
			return "";
	}

	void do_search(int maxhits)
	{
		XMixed	hit;
	  	XListString search_results = new XListString(0);
	  	XListString search_context = new XListString(0);
	  	int nhits = 0;
	  	int keep_going = 1;
	  	while (keep_going != 0)
	  	{
	  		hit = _ext.verse_search();
	  		// When the current search has run dry and OT_search_todo is set, a second search
	  		// starts with 0 and -1 as its second and third arguments and the same keywords and
	  		// options. The flag is then cleared, so this happens only once.
	  		if ((OT_search_todo != 0) && (hit.asListString().size() == 0))
	  		{
	  			_ext.start_verse_search(XMixed.New(keywords), XMixed.New(0), XMixed.New(-1), XMixed.New(search_exact), XMixed.New(search_headings));
	  			hit = _ext.verse_search();
	  			OT_search_todo = 0;
	  		}
	  		// A hit is [book, chapter, verse, context list], and anything else ends the loop. Book
	  		// 3, chapter 3, verse 16 gives "Jn 3:16" through booklist.
	  		if (hit.asListString().size() == 4)
	  		{
				String ref =  booklist.element(hit.asListMixed().element(0).asInt())+" "+hit.asListMixed().element(1).asString()+":"+hit.asListMixed().element(2).asString();
				search_results.addElement(ref);
				search_context.addElement(hit.asListMixed().element(3).asListMixed().element(0).asString());
				nhits = nhits+1;
				// Stops once maxhits hits are stored. The first hit is stored before this test, so
				// a maxhits of zero or less still returns one hit when any exists.
				keep_going = X.isTrue(nhits < maxhits);
			}
			else {
	  			keep_going = 0;
			}
		}
		
		// Both lists replace their fields together at the end, so results and contexts stay
		// index-aligned.
		searchContext = search_context;
		searchresults = search_results;
		trace("::searchresults");
	}

	void addHistory(XMixed bookno, XMixed chapter, XMixed verse)
	{
	  	// Create reference
	  	XListMixed ref = new XListMixed();
	  	// ref reads [bookno, chapter, verse] in append order and is matched against history by its
	  	// text form.
	  	ref = X.chain(verse, X.chain(chapter, X.chain(bookno, new XListMixed(3))));
	  	int pos = history.search((ref.asString()));
	  	// A reference that is already present is removed, so it moves to the front instead of
	  	// appearing twice.
	  	if (pos >= 0)
	  	{
	  		history.modify(pos,pos,new XListListMixed(0));
	  	}
	  	else if (history.size() >= 25) {
	  		history.trim(0,23);
	  	}
	  	// Replacing the empty range 0 to -1 inserts ref before index 0, so the newest entry comes
	  	// first. For example, history [[0 1 1] [3 3 16]] plus a new [3 3 16] gives [[3 3 16] [0 1
	  	// 1]].
	  	history.modify(0, -1, X.chain(ref,new XListListMixed(1)));
	}

  	void buildColorTable()
  	{
        // Maps each highlight name to one of the consecutive numbers 18 to 23; calling it again
        // only rewrites the same keys.
        colorTable.set("gold", 18);
        colorTable.set("green", 19);
        colorTable.set("blue", 20);
        colorTable.set("pink", 21);
        colorTable.set("gray", 22);
        colorTable.set("yellow", 23);
    }

	int calcDownloadKb(XListString rec)
	{ 
		// Adds up field 2 of each file record from element 2 onward; elements 0 and 1, and records
		// with fewer than three fields, are skipped. File records {a x 120} and {b y 30} give 150.
		// A non-numeric field makes Integer.parseInt throw.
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
			// Each record unpacks into four fields; field 1 is the title being matched and field 2
			// the list of file paths.
			rec = Xpdb.unpack(DB,i,"uvvu");
			if (rec.element(1).equals(title)) 
				break;	
		}
		// Reaching n means no title matched, so the database is closed and nothing is deleted.
		if (i == n) {
			if (!DB.equals(0))
				Xpdb.close(DB);
			return "Error locating download";
		}
		recno = i;
	 	XMixed files = rec.element(2);
		n = files.asListString().size();
		left = 0;
		// Each listed file that exists is deleted and then checked again, and left counts the
		// files still present. Files that were already absent count as removed.
		for (i=0; i<n; i++) {
			String filename =  files.asListMixed().element(i).asString();
			if (X.file_exists(filename)) {
				X.file_delete(filename);
    			if (X.file_exists(filename)) 
					left++;
    		}
    	}
		// The record is deleted even if some files remain; a failed close returns "Failed to save
		// downloads".
		Xpdb.delete(DB,recno);
		if (!Xpdb.close(DB))
			return "Failed to save downloads";
		
		// With n files, left 0 returns "", left between 1 and n-1 returns the partial-failure
		// message, and left equal to n names the title. An empty file list has left equal to n at
		// 0, so it takes the last branch.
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

		// Returns the first record whose file list contains filename. It returns an empty list
		// when no database is open or no record matches, and it leaves the handle open for the
		// caller.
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

	// Returns {kind title path} for an aid file, cached by file name.
	XMixed getAidRec(XMixed DB, String full)
	{
		XMixed	retval;
		XListMixed data = new XListMixed();
		XMixed line;
		XMixed fd = XMixed.New(0);
		
		// The cache key is the tail name alone, so two paths ending in the same file name share
		// one record.
		String id = X.file_tail(full);		
		if (aidCache.exists(id) != 0) {
			retval = aidCache.get(id);
		} else {
			try { 
				fd = X.open(full,"r");
				setError(null);
			}
			catch (XTclException e) {
				setError(e.getMessage());
			}
			if (getError() == null)
			{
				// Only the first line is read. Two or more words give the kind and the title; one
				// word gives the kind alone.
				line = XMixed.New(X.gets(fd).trim());
				X.close(fd);
			    // A first line "kind title" gives [kind, title, full] in append order, kind first.
			    if (line.asListString().size() > 1)
			    	 data = X.chain(XMixed.New(full), X.chain(line.asListMixed().element(1), X.chain(line.asListMixed().element(0), new XListMixed(3))));
			    else {
			    	// With a single word, the title falls back to the file's tail name. That name
			    	// is replaced by the title of the download record listing this path, when the
			    	// database is open and such a record exists.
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
		// Aid files are those ending in .aid or .inf, first in acropath and then in cardacropath
		// when it is set.
		XListString aids = X.glob(acropath+"*.aid");
		aids.addList(X.glob(acropath+"*.inf"));
		if (cardacropath.compareTo("") != 0)
		{
			aids.addList(X.glob(cardacropath+"*.aid"));
			aids.addList(X.glob(cardacropath+"*.inf"));
		}
		// The downloads database is opened once for the whole scan and may be 0, in which case
		// getAidRec keeps the file-name titles.
		XMixed DB = Xpdb.open(downloadsDbFilename,"r");

		XListListMixed retval = new XListListMixed(0);
		XListMixed rec = new XListMixed();
		int l = aids.size();
		for (int i = 0; i < l; i = i+1) {
			String full = aids.element(i);
			rec = getAidRec(DB,full).asListMixed();
			// Element 0 of each record is its kind; matching records are returned in the order the
			// globs list them.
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
		// Collects each font's description into fontList before opening the setFont page.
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
		// A negative fontNo selects font 0, and the leading is applied after the font in either
		// case.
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
		// The version and the program title pass through escapeURL, so a space in programTitle
		// becomes %20. The market and the platform name go in as they are. "5.1" contains no
		// reserved character and stays unchanged.
		url = url+escapeURL(versionAsNumber())+"&mkt="+market+"&pl="+Xos.name()+"&ed=";
		url = url+escapeURL(programTitle);
		return Xos.open(url);
	}

	int openPurchasePage()
	{
		// Builds the same query as openHelpPage on a different path and returns Xos.open's result
		// as it is.
		String url = server+"/cgi-bin/purchase?ver=";
		url = url+escapeURL(versionAsNumber())+"&mkt="+market+"&pl="+Xos.name()+"&ed=";
		url = url+escapeURL(programTitle);
		return Xos.open(url);
	}

  private void init8() {
    // The "brew" platform kind gets only the 27 New Testament names; every other kind gets all 66,
    // with Matthew at index 0.
    if (Xos.kind().compareTo("brew") == 0) {
      displayName = X.chain("Revelation",
      X.chain("Jude",
      X.chain("3 John",
      X.chain("2 John",
      X.chain("1 John",
      X.chain("2 Peter",
      X.chain("1 Peter",
      X.chain("James",
      X.chain("Hebrews",
      X.chain("Philemon",
      X.chain("Titus",
      X.chain("2 Timothy",
      X.chain("1 Timothy",
      X.chain("2 Thess.",
      X.chain("1 Thess.",
      X.chain("Colossians",
      X.chain("Philippians",
      X.chain("Ephesians",
      X.chain("Galatians",
      X.chain("2 Corinth.",
      X.chain("1 Corinth.",
      X.chain("Romans",
      X.chain("Acts",
      X.chain("John",
      X.chain("Luke",
      X.chain("Mark",
      X.chain("Matthew",
        new XListString(27))))))))))))))))))))))))))));
    }
    else {
      displayName = X.chain("Malachi",
      X.chain("Zechariah",
      X.chain("Haggai",
      X.chain("Zephaniah",
      X.chain("Habakkuk",
      X.chain("Nahum",
      X.chain("Micah",
      X.chain("Jonah",
      X.chain("Obadiah",
      X.chain("Amos",
      X.chain("Joel",
      X.chain("Hosea",
      X.chain("Daniel",
      X.chain("Ezekiel",
      X.chain("Lamentations",
      X.chain("Jeremiah",
      X.chain("Isaiah",
      X.chain("Song of Songs",
      X.chain("Ecclesiastes",
      X.chain("Proverbs",
      X.chain("Psalms",
      X.chain("Job",
      X.chain("Esther",
      X.chain("Nehemiah",
      X.chain("Ezra",
      X.chain("2 Chronicles",
      X.chain("1 Chronicles",
      X.chain("2 Kings",
      X.chain("1 Kings",
      X.chain("2 Samuel",
      X.chain("1 Samuel",
      X.chain("Ruth",
      X.chain("Judges",
      X.chain("Joshua",
      X.chain("Deuteronomy",
      X.chain("Numbers",
      X.chain("Leviticus",
      X.chain("Exodus",
      X.chain("Genesis",
      X.chain("Revelation",
      X.chain("Jude",
      X.chain("3 John",
      X.chain("2 John",
      X.chain("1 John",
      X.chain("2 Peter",
      X.chain("1 Peter",
      X.chain("James",
      X.chain("Hebrews",
      X.chain("Philemon",
      X.chain("Titus",
      X.chain("2 Timothy",
      X.chain("1 Timothy",
      X.chain("2 Thessalonians",
      X.chain("1 Thessalonians",
      X.chain("Colossians",
      X.chain("Philippians",
      X.chain("Ephesians",
      X.chain("Galatians",
      X.chain("2 Corinthians",
      X.chain("1 Corinthians",
      X.chain("Romans",
      X.chain("Acts",
      X.chain("John",
      X.chain("Luke",
      X.chain("Mark",
      X.chain("Matthew",
        new XListString(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));
    }
    // booklist lowercased, in the same index order: after the append reversal, index 0 is mt, 26
    // is rev, 27 is ge and 65 is mal.
    lowercase_books = X.chain("mal",
    X.chain("zec",
    X.chain("hag",
    X.chain("zep",
    X.chain("hab",
    X.chain("na",
    X.chain("mic",
    X.chain("jnh",
    X.chain("ob",
    X.chain("am",
    X.chain("joel",
    X.chain("hos",
    X.chain("da",
    X.chain("eze",
    X.chain("la",
    X.chain("jer",
    X.chain("isa",
    X.chain("ss",
    X.chain("ecc",
    X.chain("pr",
    X.chain("ps",
    X.chain("job",
    X.chain("est",
    X.chain("ne",
    X.chain("ezr",
    X.chain("2ch",
    X.chain("1ch",
    X.chain("2ki",
    X.chain("1ki",
    X.chain("2sa",
    X.chain("1sa",
    X.chain("ru",
    X.chain("jdg",
    X.chain("jos",
    X.chain("dt",
    X.chain("nu",
    X.chain("lev",
    X.chain("ex",
    X.chain("ge",
    X.chain("rev",
    X.chain("jude",
    X.chain("3jn",
    X.chain("2jn",
    X.chain("1jn",
    X.chain("2pe",
    X.chain("1pe",
    X.chain("jas",
    X.chain("heb",
    X.chain("phm",
    X.chain("tit",
    X.chain("2ti",
    X.chain("1ti",
    X.chain("2th",
    X.chain("1th",
    X.chain("col",
    X.chain("php",
    X.chain("eph",
    X.chain("gal",
    X.chain("2co",
    X.chain("1co",
    X.chain("ro",
    X.chain("ac",
    X.chain("jn",
    X.chain("lk",
    X.chain("mk",
    X.chain("mt",
      new XListString(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));

    // Capitalized abbreviations in the same order; do_search joins one with a chapter and verse to
    // form a reference that parseRef can read.
    booklist = X.chain("Mal",
    X.chain("Zec",
    X.chain("Hag",
    X.chain("Zep",
    X.chain("Hab",
    X.chain("Na",
    X.chain("Mic",
    X.chain("Jnh",
    X.chain("Ob",
    X.chain("Am",
    X.chain("Joel",
    X.chain("Hos",
    X.chain("Da",
    X.chain("Eze",
    X.chain("La",
    X.chain("Jer",
    X.chain("Isa",
    X.chain("SS",
    X.chain("Ecc",
    X.chain("Pr",
    X.chain("Ps",
    X.chain("Job",
    X.chain("Est",
    X.chain("Ne",
    X.chain("Ezr",
    X.chain("2Ch",
    X.chain("1Ch",
    X.chain("2Ki",
    X.chain("1Ki",
    X.chain("2Sa",
    X.chain("1Sa",
    X.chain("Ru",
    X.chain("Jdg",
    X.chain("Jos",
    X.chain("Dt",
    X.chain("Nu",
    X.chain("Lev",
    X.chain("Ex",
    X.chain("Ge",
    X.chain("Rev",
    X.chain("Jude",
    X.chain("3Jn",
    X.chain("2Jn",
    X.chain("1Jn",
    X.chain("2Pe",
    X.chain("1Pe",
    X.chain("Jas",
    X.chain("Heb",
    X.chain("Phm",
    X.chain("Tit",
    X.chain("2Ti",
    X.chain("1Ti",
    X.chain("2Th",
    X.chain("1Th",
    X.chain("Col",
    X.chain("Php",
    X.chain("Eph",
    X.chain("Gal",
    X.chain("2Co",
    X.chain("1Co",
    X.chain("Ro",
    X.chain("Ac",
    X.chain("Jn",
    X.chain("Lk",
    X.chain("Mk",
    X.chain("Mt",
      new XListString(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));

    // Cumulative chapter counts: Acts at 89 is John's 68 plus John's 21 chapters, and Genesis at
    // 260 is Revelation's 238 plus 22.
    firstChapterNo = X.chain(1185, // mal
    X.chain(1171, // zec
    X.chain(1169, // hag
    X.chain(1166, // zep
    X.chain(1163, // hab
    X.chain(1160, // na
    X.chain(1153, // mic
    X.chain(1149, // jnh
    X.chain(1148, // ob
    X.chain(1139, // am
    X.chain(1136, // joel
    X.chain(1122, // hos
    X.chain(1110, // da
    X.chain(1062, // eze
    X.chain(1057, // la
    X.chain(1005, // jer
    X.chain(939 , // isa
    X.chain(931 , // ss
    X.chain(919 , // ecc
    X.chain(888 , // pr
    X.chain(738 , // ps
    X.chain(696 , // job
    X.chain(686 , // est
    X.chain(673 , // ne
    X.chain(663 , // ezr
    X.chain(627 , // 2ch
    X.chain(598 , // 1ch
    X.chain(573 , // 2ki
    X.chain(551 , // 1ki
    X.chain(527 , // 2sa
    X.chain(496 , // 1sa
    X.chain(492 , // ru
    X.chain(471 , // jdg
    X.chain(447 , // jos
    X.chain(413 , // dt
    X.chain(377 , // nu
    X.chain(350 , // lev
    X.chain(310 , // ex
    X.chain(260 , // ge
    X.chain(238 , // rev
    X.chain(237 , // jude
    X.chain(236 , // 3jn
    X.chain(235 , // 2jn
    X.chain(230 , // 1jn
    X.chain(227 , // 2pe
    X.chain(222 , // 1pe
    X.chain(217 , // jas
    X.chain(204 , // heb
    X.chain(203 , // phm
    X.chain(200 , // tit
    X.chain(196 , // 2ti
    X.chain(190 , // 1ti
    X.chain(187 , // 2th
    X.chain(182 , // 1th
    X.chain(178 , // col
    X.chain(174 , // php
    X.chain(168 , // eph
    X.chain(162 , // gal
    X.chain(149 , // 2co
    X.chain(133 , // 1co
    X.chain(117 , // ro
    X.chain(89  , // ac
    X.chain(68  , // jn
    X.chain(44  , // lk
    X.chain(28  , // mk
    X.chain(0   , // mt
      new XListInt(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));

    // Chapters per book, in book order. Each firstChapterNo entry plus this count gives the next
    // one, ending at 1185 + 4 = 1189 for the last book.
    booklength = X.chain(4  , // mal
    X.chain(14 , // zec
    X.chain(2  , // hag
    X.chain(3  , // zep
    X.chain(3  , // hab
    X.chain(3  , // na
    X.chain(7  , // mic
    X.chain(4  , // jnh
    X.chain(1  , // ob
    X.chain(9  , // am
    X.chain(3  , // joel
    X.chain(14 , // hos
    X.chain(12 , // da
    X.chain(48 , // eze
    X.chain(5  , // la
    X.chain(52 , // jer
    X.chain(66 , // isa
    X.chain(8  , // ss
    X.chain(12 , // ecc
    X.chain(31 , // pr
    X.chain(150, // ps
    X.chain(42 , // job
    X.chain(10 , // est
    X.chain(13 , // ne
    X.chain(10 , // ezr
    X.chain(36 , // 2ch
    X.chain(29 , // 1ch
    X.chain(25 , // 2ki
    X.chain(22 , // 1ki
    X.chain(24 , // 2sa
    X.chain(31 , // 1sa
    X.chain(4  , // ru
    X.chain(21 , // jdg
    X.chain(24 , // jos
    X.chain(34 , // dt
    X.chain(36 , // nu
    X.chain(27 , // lev
    X.chain(40 , // ex
    X.chain(50 , // ge
    X.chain(22 , // rev
    X.chain(1  , //.jude
    X.chain(1  , //.3jn
    X.chain(1  , //.2jn
    X.chain(5  , //.1jn
    X.chain(3  , //.2pe
    X.chain(5  , //.1pe
    X.chain(5  , //.jas
    X.chain(13 , //.heb
    X.chain(1  , //.phm
    X.chain(3  , //.tit
    X.chain(4  , //.2ti
    X.chain(6  , //.1ti
    X.chain(3  , //.2th
    X.chain(5  , //.1th
    X.chain(4  , //.col
    X.chain(4  , //.php
    X.chain(6  , //.eph
    X.chain(6  , //.gal
    X.chain(13 , //.2co
    X.chain(16 , //.1co
    X.chain(16 , //.ro
    X.chain(28 , //.ac
    X.chain(21 , //.jn
    X.chain(24 , //.lk
    X.chain(16 , //.mk
    X.chain(28 , //.mt
      new XListInt(66)))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))))));

    // In append order keymap1 is [0, w, e, r, s, d, f, z, x, c, a, g], and remapKey returns an
    // element's index, so "w" maps to 1 and "c" to 9.
    keymap1 = X.chain(XMixed.New("g"),
    X.chain(XMixed.New("a"),
    X.chain(XMixed.New("c"),
    X.chain(XMixed.New("x"),
    X.chain(XMixed.New("z"),
    X.chain(XMixed.New("f"),
    X.chain(XMixed.New("d"),
    X.chain(XMixed.New("s"),
    X.chain(XMixed.New("r"),
    X.chain(XMixed.New("e"),
    X.chain(XMixed.New("w"),
    X.chain(XMixed.New(0),
      new XListMixed(12)))))))))))));
    
    // The uppercase twin, which remapKey searches only after keymap1 misses.
    keymap2 = X.chain(XMixed.New("G"),
    X.chain(XMixed.New("A"),
    X.chain(XMixed.New("C"),
    X.chain(XMixed.New("X"),
    X.chain(XMixed.New("Z"),
    X.chain(XMixed.New("F"),
    X.chain(XMixed.New("D"),
    X.chain(XMixed.New("S"),
    X.chain(XMixed.New("R"),
    X.chain(XMixed.New("E"),
    X.chain(XMixed.New("W"),
    X.chain(XMixed.New(0),
      new XListMixed(12)))))))))))));

    // In append order: Relationships, Personal Walk, Salvation, Church. Each name is a key of
    // topic.
    cats = X.chain("Church",
    X.chain("Salvation",
    X.chain("Personal Walk",
    X.chain("Relationships",
      new XListString(4)))));
    trace("::cats");

    // A topic's entries are subtopic names. Each must match a subtopic key exactly, slash
    // included, as in "Disagreement/Dislikes", or as "category/name" where two categories share a name.
    topic.set("Relationships",
    X.chain(XMixed.New("Enemies"),
    X.chain(XMixed.New("Disagreement/Dislikes"),
    X.chain(XMixed.New("Marriage"),
    X.chain(XMixed.New("Love"),
    X.chain(XMixed.New("General"),
      new XListMixed(5))))))
    );
    // Each subtopic entry is a two-part list: a caption, and a reference made of a booklist
    // abbreviation, a chapter, a start verse and an optional end verse, as in {Jas 2 1 4}.
    subtopic.set("General",
    X.chain(XMixed.New("{Confess and pray one for another} {Jas 5 16}"),
    X.chain(XMixed.New("{Avoid showing favoritism} {Jas 2 1 4}"),
    X.chain(XMixed.New("{Do not forsake assembling together} {Heb 10 25}"),
    X.chain(XMixed.New("{Esteem others better than yourself} {Php 2 3}"),
    X.chain(XMixed.New("{Submit to one another} {Eph 5 21}"),
    X.chain(XMixed.New("{Do not envy one another} {Gal 5 26}"),
    X.chain(XMixed.New("{Do not offend, but seek peace} {Ro 14 19 21}"),
    X.chain(XMixed.New("{If a brother sins against you...} {Mt 18 15 17}"),
    X.chain(XMixed.New("{Warning about judging others} {Mt 7 1 5}"),
      new XListMixed(9))))))))))
    );
    subtopic.set("Love",
    X.chain(XMixed.New("{Love one another, for God is love} {1Jn 4 7 12}"),
    X.chain(XMixed.New("{Love covers a multitude of sins} {1Pe 4 8}"),
    X.chain(XMixed.New("{Honor all men} {1Pe 2 17}"),
    X.chain(XMixed.New("{Love one another with a pure heart} {1Pe 1 22}"),
    X.chain(XMixed.New("{What good is faith without action} {Jas 2 14 17}"),
    X.chain(XMixed.New("{You must show mercy to receive it} {Jas 2 12 13}"),
    X.chain(XMixed.New("{Walk in love as Christ has loved} {Eph 5 1 2}"),
    X.chain(XMixed.New("{Do everything in love} {1Co 16 14}"),
    X.chain(XMixed.New("{Love is patient, love is kind, ...} {1Co 13 4 7}"),
    X.chain(XMixed.New("{If I have not love, I am nothing} {1Co 13 1 3}"),
    X.chain(XMixed.New("{Seek the good of others} {1Co 10 24}"),
    X.chain(XMixed.New("{Honoring one another} {Ro 12 10}"),
    X.chain(XMixed.New("{Love one another as I have loved you} {Jn 15 9 17}"),
    X.chain(XMixed.New("{Command to love God & neighbor} {Lk 10 25 28}"),
      new XListMixed(14)))))))))))))))
    );

    subtopic.set("Marriage",
    X.chain(XMixed.New("{Husbands, be considerate to wives} {1Pe 3 7}"),
    X.chain(XMixed.New("{Wives, be submissive to husbands} {1Pe 3 1 6}"),
    X.chain(XMixed.New("{Husbands, love your wives} {Eph 5 25 33}"),
    X.chain(XMixed.New("{Wives, submit to your husbands} {Eph 5 22 24}"),
    X.chain(XMixed.New("{Do not be yoked with unbelievers} {2Co 6 14 18}"),
    X.chain(XMixed.New("{Instruction to widows} {1Co 7 39 40}"),
    X.chain(XMixed.New("{Instruction to the unmarried} {1Co 7 25 38}"),
    X.chain(XMixed.New("{Marriage with unbelievers} {1Co 7 12 17}"),
    X.chain(XMixed.New("{Do not remarry} {1Co 7 10 11}"),
    X.chain(XMixed.New("{Do not divorce} {1Co 7 10 11}"),
    X.chain(XMixed.New("{Duties of a husband and wife} {1Co 7 1 5}"),
    X.chain(XMixed.New("{God has joined, let no man separate} {Mt 19 3 6}"),
    X.chain(XMixed.New("{Divorce in the case of unfaithfulness} {Mt 5 31 32}"),
      new XListMixed(13))))))))))))))
    );

    // The key keeps its slash, so it matches the Relationships entry "Disagreement/Dislikes"
    // exactly.
    subtopic.set("Disagreement/Dislikes",
    X.chain(XMixed.New("{Him who hates is in darkness} {1Jn 2 9 11}"),
    X.chain(XMixed.New("{Be of one mind having compassion} {1Pe 3 8}"),
    X.chain(XMixed.New("{Do not speak evil of one another} {Jas 4 11 12}"),
    X.chain(XMixed.New("{We should not curse men} {Jas 3 9 10}"),
    X.chain(XMixed.New("{Be quick to hear, but slow to anger} {Jas 1 19 20}"),
    X.chain(XMixed.New("{Dealing with divisive people} {Tit 3 10 11}"),
    X.chain(XMixed.New("{Avoid disputing about the law} {Tit 3 9}"),
    X.chain(XMixed.New("{Pray without anger or disputing} {1Ti 2 8}"),
    X.chain(XMixed.New("{Do not sin in your anger} {Eph 4 26}"),
    X.chain(XMixed.New("{Keep the unity of the Spirit} {Eph 4 1 3}"),
    X.chain(XMixed.New("{Settling disputes among believers} {1Co 6 1 8}"),
    X.chain(XMixed.New("{Do not judge on disputable matters} {Ro 14 1 4}"),
    X.chain(XMixed.New("{Live peaceably with all men} {Ro 12 18}"),
    X.chain(XMixed.New("{How many times should we forgive} {Mt 18 21 22}"),
    X.chain(XMixed.New("{A house divided cannot stand} {Mt 12 25 26}"),
    X.chain(XMixed.New("{Forgive, and you will be forgiven} {Mt 6 14 15}"),
    X.chain(XMixed.New("{Warning about anger to be reconciled} {Mt 5 21 24}"),
    X.chain(XMixed.New("{Blessed are the peacemakers} {Mt 5 9}"),
      new XListMixed(18)))))))))))))))))))
    );

    subtopic.set("Enemies",
    X.chain(XMixed.New("{Do not avenge} {Ro 12 19 21}"),
    X.chain(XMixed.New("{Do not repay evil for evil} {Ro 12 17}"),
    X.chain(XMixed.New("{Love your enemies} {Mt 5 43 48}"),
      new XListMixed(3))))
    );

    // finished Relationships

    topic.set("Personal Walk",
    X.chain(XMixed.New("Serving"),
    X.chain(XMixed.New("Witnessing"),
    X.chain(XMixed.New("Temptation"),
    X.chain(XMixed.New("Trials"),
    X.chain(XMixed.New("Worry"),
    X.chain(XMixed.New("Fear"),
    X.chain(XMixed.New("Wealth/Things"),
    X.chain(XMixed.New("Happiness"),
    X.chain(XMixed.New("Vigilance"),
    X.chain(XMixed.New("Prayer"),
    X.chain(XMixed.New("Encouragement"),
    X.chain(XMixed.New("Faith"),
      new XListMixed(12)))))))))))))
    );

    subtopic.set("Faith",
    X.chain(XMixed.New("{Faith without works is dead} {Jas 2 14 17}"),
    X.chain(XMixed.New("{Examples of faith} {Heb 11 1 39}"),
    X.chain(XMixed.New("{Live by faith in the Son of God} {Gal 2 20}"),
    X.chain(XMixed.New("{Example of faith for healing} {Lk 17 19}"),
    X.chain(XMixed.New("{Example of faith for healing} {Mk 10 51 52}"),
    X.chain(XMixed.New("{If you believe, all things are possible} {Mk 9 23}"),
    X.chain(XMixed.New("{Do not be afraid, just believe} {Mk 5 35 36}"),
    X.chain(XMixed.New("{Faith as small as a mustard seed} {Mt 17 14 21}"),
    X.chain(XMixed.New("{Peter's faith to walk on water} {Mt 14 25 30}"),
    X.chain(XMixed.New("{Results of a lack of faith} {Mt 13 58}"),
    X.chain(XMixed.New("{Example of faith for healing} {Mt 9 20 22}"),
    X.chain(XMixed.New("{Example faith of the centurion} {Mt 8 5 13}"),
      new XListMixed(12)))))))))))))
    );

    subtopic.set("Encouragement",
    X.chain(XMixed.New("{Inseparable from the love of God} {Ro 8 38 39}"),
    X.chain(XMixed.New("{If we obey, we are his friends} {Jn 15 14 16}"),
    X.chain(XMixed.New("{We are the children of God} {1Jn 3 1 2}"),
    X.chain(XMixed.New("{He cares for you} {1Pe 5 7}"),
    X.chain(XMixed.New("{Humble yourselves, he will lift you up} {Jas 4 10}"),
    X.chain(XMixed.New("{I can do everything through Christ} {Php 4 13}"),
    X.chain(XMixed.New("{It is God who works in us to will and do} {Php 2 13}"),
    X.chain(XMixed.New("{He who began a good work...} {Php 1 6}"),
    X.chain(XMixed.New("{He is able to do abundantly above} {Eph 3 20}"),
    X.chain(XMixed.New("{We are a new creation in Christ} {2Co 5 17}"),
    X.chain(XMixed.New("{We are changed from glory to glory} {2Co 3 18}"),
    X.chain(XMixed.New("{We always triumph in Christ} {2Co 2 14}"),
    X.chain(XMixed.New("{The promises of God are yes & amen} {2Co 1 20}"),
      new XListMixed(13))))))))))))))
    );

    subtopic.set("Prayer",
    X.chain(XMixed.New("{Prayer of the righteous heard} {1Pe 3 12}"),
    X.chain(XMixed.New("{Warning to husbands about prayer} {1Pe 3 7}"),
    X.chain(XMixed.New("{Prayer of righteous man is powerful} {Jas 5 16}"),
    X.chain(XMixed.New("{Anoint the sick with oil} {Jas 5 14 15}"),
    X.chain(XMixed.New("{Prayer unanswered due to motives} {Jas 4 3}"),
    X.chain(XMixed.New("{Ask in faith, not wavering} {Jas 1 5 8}"),
    X.chain(XMixed.New("{Ask God for wisdom} {Jas 1 5}"),
    X.chain(XMixed.New("{Prayer with reverence heard} {Heb 5 7}"),
    X.chain(XMixed.New("{Come boldly unto the throne...} {Heb 4 15 16}"),
    X.chain(XMixed.New("{Prayer for authorities} {1Ti 2 1 4}"),
    X.chain(XMixed.New("{Be devoted to prayer} {Col 4 2}"),
    X.chain(XMixed.New("{By prayer and with thanksgiving} {Php 4 6}"),
    X.chain(XMixed.New("{Pray with the spirit and with the mind} {1Co 14 14 15}"),
    X.chain(XMixed.New("{Abide in me, and it will be given you} {Jn 15 7}"),
    X.chain(XMixed.New("{Ask in Jesus' name and he will do it} {Jn 14 12 14}"),
    X.chain(XMixed.New("{Parable of persistence} {Lk 18 1 8}"),
    X.chain(XMixed.New("{Example of persistence} {Lk 11 5 10}"),
    X.chain(XMixed.New("{Prayer and forgiveness} {Mk 11 25}"),
    X.chain(XMixed.New("{Prayer for the Father's will} {Mt 26 39}"),
    X.chain(XMixed.New("{If you have faith and do not doubt} {Mt 21 21 22}"),
    X.chain(XMixed.New("{God's house, called a house of prayer} {Mt 21 13}"),
    X.chain(XMixed.New("{If two pray in agreement...} {Mt 18 19}"),
    X.chain(XMixed.New("{Seek and you will find} {Mt 7 7 12}"),
    X.chain(XMixed.New("{Example prayer Our Father} {Mt 6 9 13}"),
    X.chain(XMixed.New("{Do not pray to be seen or heard} {Mt 6 5 8}"),
      new XListMixed(25))))))))))))))))))))))))))
    );

    subtopic.set("Vigilance",
    X.chain(XMixed.New("{Day of the Lord will come as a thief} {2Pe 3 10}"),
    X.chain(XMixed.New("{Be alert; your enemy the devil prowls} {1Pe 5 8 9}"),
    X.chain(XMixed.New("{Do not sleep, but be alert} {1Th 5 4 8}"),
    X.chain(XMixed.New("{Put on the whole armor of God} {Eph 6 11 20}"),
    X.chain(XMixed.New("{Beware of those who cause division} {Ro 16 17 18}"),
    X.chain(XMixed.New("{Watch and pray to avoid temptation} {Mt 26 41}"),
    X.chain(XMixed.New("{Watch for the hour is not known} {Mt 24 42 44}"),
    X.chain(XMixed.New("{Signs of false Christs vs. Son of Man} {Mt 24 23 28}"),
    X.chain(XMixed.New("{False prophets will arise} {Mt 24 11}"),
    X.chain(XMixed.New("{Do not be deceived by false Christs} {Mt 24 4 5}"),
    X.chain(XMixed.New("{Parable of the leaven of the Pharisees} {Mt 16 5 12}"),
    X.chain(XMixed.New("{Be wise as serpents} {Mt 10 16 18}"),
    X.chain(XMixed.New("{False prophets known by their fruit} {Mt 7 15 20}"),
      new XListMixed(13))))))))))))))
    );

    subtopic.set("Happiness",
    X.chain(XMixed.New("{Do not envy; be content} {Heb 13 5}"),
    X.chain(XMixed.New("{Having food and clothing, be content} {1Ti 6 6 10}"),
    X.chain(XMixed.New("{Be joyful always, giving thanks} {1Th 5 16 18}"),
    X.chain(XMixed.New("{Learning to be content in all} {Php 4 11 13}"),
    X.chain(XMixed.New("{Rejoice always} {Php 4 4}"),
    X.chain(XMixed.New("{Do everything without complaining} {Php 2 14 16}"),
    X.chain(XMixed.New("{Warning not to grumble} {1Co 10 10}"),
    X.chain(XMixed.New("{Obtaining full joy} {Jn 15 10 11}"),
    X.chain(XMixed.New("{Jesus came to give life abundantly} {Jn 10 10}"),
    X.chain(XMixed.New("{God will take care of you} {Mt 6 25 34}"),
      new XListMixed(10)))))))))))
    );

    // This key keeps its slash too, matching the Personal Walk entry "Wealth/Things".
    subtopic.set("Wealth/Things",
    X.chain(XMixed.New("{Do not love the things in the world} {1Jn 2 15 17}"),
    X.chain(XMixed.New("{The rich man will fade away} {Jas 1 10 11}"),
    X.chain(XMixed.New("{Do not trust in uncertain riches} {1Ti 6 17 19}"),
    X.chain(XMixed.New("{Love of money is the root of all evil} {1Ti 6 10}"),
    X.chain(XMixed.New("{Set your heart on things above} {Col 3 1 4}"),
    X.chain(XMixed.New("{God will meet all your needs} {Php 4 19}"),
    X.chain(XMixed.New("{God is able to make abound} {2Co 9 8}"),
    X.chain(XMixed.New("{God loves a cheerful giver} {2Co 9 7}"),
    X.chain(XMixed.New("{The principle of sowing and reaping} {2Co 9 6}"),
    X.chain(XMixed.New("{Meeting others needs in our plenty} {2Co 8 13 15}"),
    X.chain(XMixed.New("{Good stewardship admonished} {Lk 16 10 12}"),
    X.chain(XMixed.New("{Life is not the abundance of things} {Lk 12 15 21}"),
    X.chain(XMixed.New("{Give and it will be given to you} {Lk 6 38}"),
    X.chain(XMixed.New("{Giving out of poverty} {Mk 12 41 44}"),
    X.chain(XMixed.New("{Story of the rich young ruler} {Mt 19 16 22}"),
    X.chain(XMixed.New("{To gain the world, but lose your soul} {Mt 16 24 27}"),
    X.chain(XMixed.New("{Worldly cares choke the word} {Mt 13 22}"),
    X.chain(XMixed.New("{Cannot serve both God and money} {Mt 6 24}"),
    X.chain(XMixed.New("{Your heart is where your treasure is} {Mt 6 21}"),
    X.chain(XMixed.New("{Do not store up treasures on earth} {Mt 6 19 20}"),
      new XListMixed(20)))))))))))))))))))))
    );

    subtopic.set("Fear",
    X.chain(XMixed.New("{Perfect love casts out fear} {1Jn 4 18}"),
    X.chain(XMixed.New("{What can man do to you} {Heb 13 6}"),
    X.chain(XMixed.New("{God has not given us a spirit of fear} {2Ti 1 7}"),
    X.chain(XMixed.New("{Inseparable from the love of God} {Ro 8 38 39}"),
    X.chain(XMixed.New("{We are not slaves to fear} {Ro 8 15}"),
    X.chain(XMixed.New("{Let not your heart be troubled} {Jn 14 27}"),
    X.chain(XMixed.New("{Cannot be taken from is hand} {Jn 10 27 29}"),
    X.chain(XMixed.New("{Don't be troubled by rumors of wars} {Mt 24 6}"),
    X.chain(XMixed.New("{Peter walks on water} {Mt 14 25 30}"),
    X.chain(XMixed.New("{Do not fear those who kill the body} {Mt 10 28 31}"),
    X.chain(XMixed.New("{Do not worry about what to say} {Mt 10 19 20}"),
      new XListMixed(11))))))))))))
    );

    subtopic.set("Worry",
    X.chain(XMixed.New("{He cares for you} {1Pe 5 7}"),
    X.chain(XMixed.New("{To the one who trusts in him...} {1Pe 2 6}"),
    X.chain(XMixed.New("{Do not be anxious for anything} {Php 4 6 8}"),
    X.chain(XMixed.New("{Let not your heart be troubled} {Jn 14 27}"),
    X.chain(XMixed.New("{His yoke is easy, his burden is light} {Mt 11 28 30}"),
    X.chain(XMixed.New("{Do not worry about your life} {Mt 6 25 27}"),
      new XListMixed(6)))))))
    );

    subtopic.set("Trials",
    X.chain(XMixed.New("{Blessings to those how endure} {Jas 1 12}"),
    X.chain(XMixed.New("{Trials produce perseverance} {Jas 1 3 4}"),
    X.chain(XMixed.New("{The fruit of discipline} {Heb 12 11}"),
    X.chain(XMixed.New("{Discipline of the Father} {Heb 12 7 11}"),
    X.chain(XMixed.New("{Endure hardship} {2Ti 2 3 4}"),
    X.chain(XMixed.New("{His grace is sufficient for you} {2Co 12 8 10}"),
    X.chain(XMixed.New("{Persecution exchanged for glory} {2Co 4 17 18}"),
    X.chain(XMixed.New("{Persecuted, but not overcome} {2Co 4 8 10}"),
    X.chain(XMixed.New("{God comforts us in tribulation} {2Co 1 3 5}"),
    X.chain(XMixed.New("{Bless your persecutors} {Ro 12 14}"),
    X.chain(XMixed.New("{All things work for good} {Ro 8 28}"),
    X.chain(XMixed.New("{We rejoice in sufferings} {Ro 5 1 5}"),
    X.chain(XMixed.New("{Take heart, he has overcome} {Jn 16 33}"),
    X.chain(XMixed.New("{If the world hates you...} {Jn 15 18 25}"),
    X.chain(XMixed.New("{Not a hair on your head will perish} {Lk 21 17 19}"),
    X.chain(XMixed.New("{Blessed are those that weep} {Lk 6 21}"),
    X.chain(XMixed.New("{Persecution in end times} {Mt 24 9 13}"),
    X.chain(XMixed.New("{Those without root fall away } {Mt 13 20 21}"),
    X.chain(XMixed.New("{Jesus speaks peace in the storm} {Mt 8 23 27}"),
    X.chain(XMixed.New("{Blessed are the persecuted} {Mt 5 10 12}"),
    X.chain(XMixed.New("{They that mourn are comforted} {Mt 5 4}"),
      new XListMixed(21))))))))))))))))))))))
    );

    subtopic.set("Temptation",
    X.chain(XMixed.New("{Jesus understands our weaknesses} {Heb 4 15}"),
    X.chain(XMixed.New("{He can help for he himself suffered} {Heb 2 18}"),
    X.chain(XMixed.New("{He is faithful to sanctify} {1Th 5 23 24}"),
    X.chain(XMixed.New("{Restore the one who fails} {Gal 6 1}"),
    X.chain(XMixed.New("{Walk in the Spirit} {Gal 5 16 17}"),
    X.chain(XMixed.New("{Crucified with Christ, we live by faith} {Gal 2 20}"),
    X.chain(XMixed.New("{Not tempted beyond our limits} {1Co 10 13}"),
    X.chain(XMixed.New("{Make no provision for the flesh} {Ro 13 13 14}"),
    X.chain(XMixed.New("{There is now no condemnation} {Ro 8 1}"),
    X.chain(XMixed.New("{Our old man is crucified with him} {Ro 6 6 8}"),
      new XListMixed(10)))))))))))
    );

    subtopic.set("Witnessing",
    X.chain(XMixed.New("{Be prepared to answer unbelievers} {1Pe 3 15}"),
    X.chain(XMixed.New("{Live good lives to God's glory} {1Pe 2 12}"),
    X.chain(XMixed.New("{Try to please masters} {Tit 2 9 10}"),
    X.chain(XMixed.New("{Be ready in season and out} {2Ti 4 2}"),
    X.chain(XMixed.New("{Instruct in meekness} {2Ti 2 24 26}"),
    X.chain(XMixed.New("{Let your speech be full of grace} {Col 4 6}"),
    X.chain(XMixed.New("{We are ambassadors for Christ} {2Co 5 20}"),
    X.chain(XMixed.New("{Tongues are a sign for the unbeliever} {1Co 14 22}"),
    X.chain(XMixed.New("{Pleasing all men that they be saved} {1Co 10 33}"),
    X.chain(XMixed.New("{Becoming all things to win lost} {1Co 9 19 23}"),
    X.chain(XMixed.New("{Not with eloquence or wisdom} {1Co 2 1 5}"),
    X.chain(XMixed.New("{One sows and another reaps} {Jn 4 35 38}"),
    X.chain(XMixed.New("{The great commission} {Mt 28 18 20}"),
    X.chain(XMixed.New("{Do not worry about what to say} {Mt 10 19 20}"),
    X.chain(XMixed.New("{The harvest plentiful} {Mt 9 37 38}"),
    X.chain(XMixed.New("{Called to reach sinners} {Mt 9 10 13}"),
      new XListMixed(16)))))))))))))))))
    );

    subtopic.set("Serving",
    X.chain(XMixed.New("{Love not in word but with actions} {1Jn 3 16 20}"),
    X.chain(XMixed.New("{Every man has received a gift} {1Pe 4 10}"),
    X.chain(XMixed.New("{Pray one for another} {Jas 5 16}"),
    X.chain(XMixed.New("{Provide for your relatives} {1Ti 5 8}"),
    X.chain(XMixed.New("{Do not neglect your gift} {1Ti 4 14}"),
    X.chain(XMixed.New("{Each part brings growth to the body} {Eph 4 16}"),
    X.chain(XMixed.New("{We are created for good works} {Eph 2 10}"),
    X.chain(XMixed.New("{Do not grow weary in doing well} {Gal 6 9 10}"),
    X.chain(XMixed.New("{Give always to work of the Lord} {1Co 15 58}"),
    X.chain(XMixed.New("{All parts of the body are necessary} {1Co 12 12 31}"),
    X.chain(XMixed.New("{Share and be hospitable} {Ro 12 13}"),
    X.chain(XMixed.New("{Different gifts in the body} {Ro 12 4 8}"),
    X.chain(XMixed.New("{Jesus washes feet as an example} {Jn 13 3 17}"),
    X.chain(XMixed.New("{The servant will be first} {Mk 9 35}"),
    X.chain(XMixed.New("{To serve the needy, is to serve God} {Mt 25 34 40}"),
    X.chain(XMixed.New("{Serve others as to the Lord} {Mt 10 40 42}"),
      new XListMixed(16)))))))))))))))))
    );

    // finished Personal Walk

    topic.set("Salvation",
    X.chain(XMixed.New("Jesus"),
    X.chain(XMixed.New("Hell"),
    X.chain(XMixed.New("More"),
    X.chain(XMixed.New("Basics"),
      new XListMixed(4)))))
    );

    subtopic.set("Basics",
    X.chain(XMixed.New("{If we confess, he's faithful to forgive} {1Jn 1 9}"),
    X.chain(XMixed.New("{One mediator between God and men} {1Ti 2 5 6}"),
    X.chain(XMixed.New("{Salvation is a gift, and not by works} {Eph 2 8 9}"),
    X.chain(XMixed.New("{If you confess Jesus, and beleive...} {Ro 10 9 10}"),
    X.chain(XMixed.New("{The wages of sin is death} {Ro 6 23}"),
    X.chain(XMixed.New("{Christ died, while we were still sinners} {Ro 5 7 8}"),
    X.chain(XMixed.New("{Peace with God through Jesus Christ} {Ro 5 1 2}"),
    X.chain(XMixed.New("{All have sinned, and fallen short} {Ro 3 23}"),
    X.chain(XMixed.New("{He is the way, the truth, and the life} {Jn 14 6}"),
    X.chain(XMixed.New("{Whoever believes in him...} {Jn 3 15 16}"),
    X.chain(XMixed.New("{You must be born again} {Jn 3 3}"),
    X.chain(XMixed.New("{Believe and be baptized} {Mk 16 16 18}"),
      new XListMixed(12)))))))))))))
    );

    subtopic.set("More",
    X.chain(XMixed.New("{God is love} {1Jn 4 7 10}"),
    X.chain(XMixed.New("{Jesus is our atonement} {1Jn 2 2}"),
    X.chain(XMixed.New("{If we walk in the light...} {1Jn 1 5 7}"),
    X.chain(XMixed.New("{God desires all be saved} {2Pe 3 9}"),
    X.chain(XMixed.New("{Apostles were eyewitnesses} {2Pe 1 16 18}"),
    X.chain(XMixed.New("{We are made holy by his sacrifice} {Heb 10 10}"),
    X.chain(XMixed.New("{No forgiveness without bloodshed} {Heb 9 22}"),
    X.chain(XMixed.New("{We were enemies of God} {Col 1 21}"),
    X.chain(XMixed.New("{Jesus has abolished the enmity} {Eph 2 14 16}"),
    X.chain(XMixed.New("{Justified by faith in Jesus Christ} {Gal 2 16}"),
    X.chain(XMixed.New("{Reconciled to God through Jesus} {2Co 5 18}"),
    X.chain(XMixed.New("{Saved from wrath through Jesus} {Ro 5 9 11}"),
    X.chain(XMixed.New("{Righteousness is by faith in Jesus} {Ro 3 21 24}"),
    X.chain(XMixed.New("{Nobody will be justified by the law} {Ro 3 20}"),
    X.chain(XMixed.New("{There is none righteous} {Ro 3 9 18}"),
    X.chain(XMixed.New("{The truth shall set free from sin} {Jn 8 31 35}"),
    X.chain(XMixed.New("{The fourfold witness of Christ} {Jn 5 31 47}"),
    X.chain(XMixed.New("{Whoever believes has eternal life} {Jn 5 24}"),
    X.chain(XMixed.New("{He that believes, has everlasting life} {Jn 3 35 36}"),
    X.chain(XMixed.New("{He that is not for him, is against him} {Mt 12 30}"),
    X.chain(XMixed.New("{Saved by faith} {Lk 7 50}"),
    X.chain(XMixed.New("{Parable about repentance} {Mt 21 28 32}"),
    X.chain(XMixed.New("{Eye of a needle illustration} {Mt 19 23 26}"),
    X.chain(XMixed.New("{Not willing that any be lost} {Mt 18 12 14}"),
    X.chain(XMixed.New("{Unless you become as a child...} {Mt 18 2 4}"),
    X.chain(XMixed.New("{Take up your cross, and follow him} {Mt 16 24 27}"),
    X.chain(XMixed.New("{Jesus' compassion} {Mt 9 36}"),
    X.chain(XMixed.New("{Narrow is the way that leads to life} {Mt 7 13 14}"),
      new XListMixed(28)))))))))))))))))))))))))))))
    );
    
    subtopic.set("Hell",
    X.chain(XMixed.New("{The unfruitful will be burned} {Heb 6 7 8}"),
    X.chain(XMixed.New("{Punished with everlasting destruction} {2Th 1 8 10}"),
    X.chain(XMixed.New("{Jesus delivers from coming wrath} {1Th 1 10}"),
    X.chain(XMixed.New("{Wrath for those who do evil} {Ro 2 8 9}"),
    X.chain(XMixed.New("{The rich man and Lazarus} {Lk 16 19 31}"),
    X.chain(XMixed.New("{Everlasting punishment of the wicked} {Mt 25 41 46}"),
    X.chain(XMixed.New("{Parable of the wedding feast} {Mt 22 1 14}"),
    X.chain(XMixed.New("{Better maimed than cast in the fire} {Mt 18 8 9}"),
    X.chain(XMixed.New("{Parable of the fishing net} {Mt 13 47 50}"),
    X.chain(XMixed.New("{Parable of the wheat and tares} {Mt 13 24 43}"),
    X.chain(XMixed.New("{Chaff burnt with unquenchable fire} {Mt 3 10}"),
      new XListMixed(11))))))))))))
    );

    subtopic.set("Jesus",
    X.chain(XMixed.New("{By him, all things were created} {Col 1 16}"),
    X.chain(XMixed.New("{He is the chief cornerstone} {Eph 2 19 22}"),
    X.chain(XMixed.New("{Jesus was sinless, but took our sin} {2Co 5 21}"),
    X.chain(XMixed.New("{He is the way, the truth, and the life} {Jn 14 6}"),
    X.chain(XMixed.New("{Jesus is the resurrection and the life} {Jn 11 25}"),
    X.chain(XMixed.New("{Jesus is the good shepherd} {Jn 10 11}"),
    X.chain(XMixed.New("{He is I AM} {Jn 8 58}"),
    X.chain(XMixed.New("{He is the bread of life} {Jn 6 35}"),
    X.chain(XMixed.New("{He is the Lamb of God} {Jn 1 29}"),
    X.chain(XMixed.New("{Jesus is the Word} {Jn 1 1}"),
    X.chain(XMixed.New("{Jesus is our savior} {Lk 2 11}"),
    X.chain(XMixed.New("{Jesus is the Holly One of God} {Mk 1 23 24}"),
    X.chain(XMixed.New("{Jesus will judge all nations} {Mt 25 31 33}"),
    X.chain(XMixed.New("{Came to give his life as a ransom} {Mt 20 28}"),
    X.chain(XMixed.New("{He is the Christ} {Mt 16 13 20}"),
    X.chain(XMixed.New("{He fulfills the sign of Jonah} {Mt 12 39 40}"),
    X.chain(XMixed.New("{He has the power to forgive sins} {Mt 9 5 7}"),
    X.chain(XMixed.New("{He is the Son of God} {Mt 3 17}"),
    X.chain(XMixed.New("{He is God with us} {Mt 1 23}"),
    X.chain(XMixed.New("{Jesus is born of virgin} {Mt 1 22 23}"),
    X.chain(XMixed.New("{He will save his people from their sin} {Mt 1 21}"),
    X.chain(XMixed.New("{Jesus is the son of David} {Mt 1 1}"),
      new XListMixed(22)))))))))))))))))))))))
    );

    // finished Salvation

    topic.set("Church",
    X.chain(XMixed.New("General"),
      new XListMixed(1))
    );
    subtopic.set("Church/General",
    X.chain(XMixed.New("{Instructions to elders} {1Pe 5 1 4}"),
    X.chain(XMixed.New("{Rules for elders} {Tit 1 5 9}"),
    X.chain(XMixed.New("{The uses of scripture in ministry} {2Ti 3 16 17}"),
    X.chain(XMixed.New("{Command to honor elders} {1Ti 5 17 20}"),
    X.chain(XMixed.New("{Rules for deacons} {1Ti 3 8 13}"),
    X.chain(XMixed.New("{Rules for bishops/overseers} {1Ti 3 2 7}"),
    X.chain(XMixed.New("{Callings and purpose of ministry} {Eph 4 11 12}"),
    X.chain(XMixed.New("{Preachers deserve their wages} {1Co 9 3 14}"),
    X.chain(XMixed.New("{You will do greater works} {Jn 14 12}"),
    X.chain(XMixed.New("{Power given to the seventy} {Lk 10 17 20}"),
    X.chain(XMixed.New("{Apostles called to preach} {Mk 3 13 15}"),
    X.chain(XMixed.New("{The faithful in little, made ruler} {Mt 25 22 23}"),
    X.chain(XMixed.New("{The worker is worth his keep} {Mt 10 9 10}"),
    X.chain(XMixed.New("{Instruction to the twelve} {Mt 10 7 8}"),
      new XListMixed(14)))))))))))))))
    );

    // finished Church  

    if (Xos.name().compareTo("android") == 0) {
      // Rows are appended in display order, each written in reverse, so the first row reads Matt,
      // Mark, Luke, John. The android rows use spaced labels such as "2 Cor"; the other platforms
      // use the short names of cloud.canon.
      bookgrid.addElement(X.chain(XMixed.New("John"),
                          X.chain(XMixed.New("Luke"),
                          X.chain(XMixed.New("Mark"),
                          X.chain(XMixed.New("Matt"),
                            new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("2 Cor"),
                          X.chain(XMixed.New("1 Cor"),
                          X.chain(XMixed.New("Roman"),
                          X.chain(XMixed.New("Acts"),
                            new XListMixed(4))))));
       
      bookgrid.addElement(X.chain(XMixed.New("Colo"),
                          X.chain(XMixed.New("Philp"),
                          X.chain(XMixed.New("Ephe"),
                          X.chain(XMixed.New("Gala"),
                            new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("2 Tim"),
                          X.chain(XMixed.New("1 Tim"),
                          X.chain(XMixed.New("2 Thes"),
                          X.chain(XMixed.New("1 Thes"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("James"),
                          X.chain(XMixed.New("Hebrew"),
                          X.chain(XMixed.New("Philm"),
                          X.chain(XMixed.New("Titus"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("2 John"),
                          X.chain(XMixed.New("1 John"),
                          X.chain(XMixed.New("2 Peter"),
                          X.chain(XMixed.New("1 Peter"),
                            new XListMixed(4))))));

      // The last New Testament row has three names, which brings the New Testament to 27.
      bookgrid.addElement(X.chain(XMixed.New("Rev"),
                          X.chain(XMixed.New("Jude"),
                          X.chain(XMixed.New("3 John"),
                            new XListMixed(3)))));

      bookgrid.addElement(X.chain(XMixed.New("Num"),
                          X.chain(XMixed.New("Lev"),
                          X.chain(XMixed.New("Exod"),
                          X.chain(XMixed.New("Gen"),
                            new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("Ruth"),
                          X.chain(XMixed.New("Judges"),
                          X.chain(XMixed.New("Joshua"),
                          X.chain(XMixed.New("Deut"),
                            new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("2 Kings"),
                          X.chain(XMixed.New("1 Kings"),
                          X.chain(XMixed.New("2 Sam"),
                          X.chain(XMixed.New("1 Sam"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("Nehm"),
                          X.chain(XMixed.New("Ezra"),
                          X.chain(XMixed.New("2 Chron"),
                          X.chain(XMixed.New("1 Chron"),
                            new XListMixed(4))))));
       
      bookgrid.addElement(X.chain(XMixed.New("Prov"),
                          X.chain(XMixed.New("Psalms"),
                          X.chain(XMixed.New("Job"),
                          X.chain(XMixed.New("Esther"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("Jerh"),
                          X.chain(XMixed.New("Isaiah"),
                          X.chain(XMixed.New("Song"),
                          X.chain(XMixed.New("Eccl"),
                             new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("Hosea"),
                          X.chain(XMixed.New("Daniel"),
                          X.chain(XMixed.New("Ezek"),
                          X.chain(XMixed.New("Lam"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("Jonah"),
                          X.chain(XMixed.New("Obad"),
                          X.chain(XMixed.New("Amos"),
                          X.chain(XMixed.New("Joel"),
                            new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("Zeph"),
                          X.chain(XMixed.New("Habk"),
                          X.chain(XMixed.New("Nahum"),
                          X.chain(XMixed.New("Micah"),
                            new XListMixed(4))))));

      // This last row has three names, making 39 Old Testament names over ten rows.
      bookgrid.addElement(X.chain(XMixed.New("Mali"),
                          X.chain(XMixed.New("Zech"),
                          X.chain(XMixed.New("Haggai"),
                            new XListMixed(3)))));
    }

    else {
      // The same 17 rows for other platforms, with names that match cloud.canon, such as "1Cori"
      // and "Haga".
      bookgrid.addElement(X.chain(XMixed.New("John"),
                          X.chain(XMixed.New("Luke"),
                          X.chain(XMixed.New("Mark"),
                          X.chain(XMixed.New("Matt"),
                            new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("2Cori"),
                          X.chain(XMixed.New("1Cori"),
                          X.chain(XMixed.New("Rom"),
                          X.chain(XMixed.New("Acts"),
                            new XListMixed(4))))));
       
      bookgrid.addElement(X.chain(XMixed.New("Colo"),
                          X.chain(XMixed.New("Philp"),
                          X.chain(XMixed.New("Ephe"),
                          X.chain(XMixed.New("Gala"),
                            new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("2Tim"),
                          X.chain(XMixed.New("1Tim"),
                          X.chain(XMixed.New("2Thes"),
                          X.chain(XMixed.New("1Thes"),
                            new XListMixed(4))))));
              
      bookgrid.addElement(X.chain(XMixed.New("Jam"),
                          X.chain(XMixed.New("Hebr"),
                          X.chain(XMixed.New("Philm"),
                          X.chain(XMixed.New("Titus"),
                            new XListMixed(4))))));
       
      bookgrid.addElement(X.chain(XMixed.New("2Joh"),
                          X.chain(XMixed.New("1Joh"),
                          X.chain(XMixed.New("2Pet"),
                          X.chain(XMixed.New("1Pet"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("Rev"),
                          X.chain(XMixed.New("Jude"),
                          X.chain(XMixed.New("3Joh"),
                            new XListMixed(3)))));
       
      bookgrid.addElement(X.chain(XMixed.New("Num"),
                          X.chain(XMixed.New("Lev"),
                          X.chain(XMixed.New("Exod"),
                          X.chain(XMixed.New("Gen"),
                            new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("Ruth"),
                          X.chain(XMixed.New("Judg"),
                          X.chain(XMixed.New("Josh"),
                          X.chain(XMixed.New("Deut"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("2Kng"),
                          X.chain(XMixed.New("1Kng"),
                          X.chain(XMixed.New("2Sam"),
                          X.chain(XMixed.New("1Sam"),
                            new XListMixed(4))))));
                
      bookgrid.addElement(X.chain(XMixed.New("Nehm"),
                          X.chain(XMixed.New("Ezra"),
                          X.chain(XMixed.New("2Chr"),
                          X.chain(XMixed.New("1Chr"),
                            new XListMixed(4))))));
       
      bookgrid.addElement(X.chain(XMixed.New("Prov"),
                          X.chain(XMixed.New("Pslm"),
                          X.chain(XMixed.New("Job"),
                          X.chain(XMixed.New("Esth"),
                            new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("Jerh"),
                          X.chain(XMixed.New("Isai"),
                          X.chain(XMixed.New("SofS"),
                          X.chain(XMixed.New("Eccl"),
                             new XListMixed(4))))));
        
      bookgrid.addElement(X.chain(XMixed.New("Hosa"),
                          X.chain(XMixed.New("Danl"),
                          X.chain(XMixed.New("Ezek"),
                          X.chain(XMixed.New("Lam"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("Jona"),
                          X.chain(XMixed.New("Obad"),
                          X.chain(XMixed.New("Amos"),
                          X.chain(XMixed.New("Joel"),
                            new XListMixed(4))))));
                
      bookgrid.addElement(X.chain(XMixed.New("Zeph"),
                          X.chain(XMixed.New("Habk"),
                          X.chain(XMixed.New("Nahm"),
                          X.chain(XMixed.New("Mica"),
                            new XListMixed(4))))));

      bookgrid.addElement(X.chain(XMixed.New("Mali"),
                          X.chain(XMixed.New("Zech"),
                          X.chain(XMixed.New("Haga"),
                            new XListMixed(3)))));
    }

    inFootnote = 0;

    isTrackball = 0;
    // blackberry always counts as a trackball device; android does only when Xos.navigation()
    // reports "trackball".
    if (Xos.name().compareTo("blackberry") == 0) {
      isTrackball = 1;
    }
    else if (Xos.name().compareTo("android") == 0) {
      if (Xos.navigation().compareTo("trackball") == 0) {
        isTrackball = 1;
      }
    }

    gridRow = 0;
    // touchscreen is already 1 from init2, so rowFont is 1 and the touch branch below is the one
    // that runs.
    if (touchscreen != 0) {
      rowFont = 1;
    }
    else {
      rowFont = 0;
    }
    // Row metrics come from the height of "X" in the row font, raised to at least 15.
    rowHeight = Xgui.get_textheight(this, "X", rowFont);
    if (rowHeight < 15) {
      rowHeight = 15;
    }

    if (touchscreen != 0) {
      // A touch row adds three quarters of the text height above and below it. A text height of 20
      // gives rowBaseline 15 and rowHeight 20 + 30 = 50, with gridY fixed at 10.
      rowBaseline = rowHeight * 3 / 4;
      gridY = 10;
      rowHeight += 2 * rowBaseline;
    }
    else {
      // Without touch, rows get 2 extra pixels on s60 and 6 elsewhere, and the grid starts one row
      // down.
      if (Xos.name().compareTo("s60") == 0) {
        rowHeight += 2;
        rowBaseline = 2;
        gridY = rowHeight;
      }
      else {
        rowHeight += 6;
        rowBaseline = 3;
        gridY = rowHeight;
      }
    }
    // Default font and leading, before loadConfig may replace them: kindle gets font 1 with
    // leading, tablets font 2 with leading, and others font 1 without.
    if (Xos.name().compareTo("kindle") == 0) {
      fontNo = XMixed.New(1);
      fontLeading = 1;
    }
    else if (tablet != 0) {
      fontNo = XMixed.New(2);
      fontLeading = 1;
    }
    else {
      fontNo = XMixed.New(1);
      fontLeading = 0;
    }
    tabletHomeEnable = 1;
    reverseText = 0;
    theMap = 0;
    version_list = new XListMixed(0);
    thetopic = "";
    // used starts as an empty list, so check_show_rights shows the rights for the first version
    // opened.
    used = XListString.New("");
    lastVer = XMixed.New("");
    history = new XListListMixed(0);
    bookmarks = new XListMixed(0);
    currentBookmark = XMixed.New("");
    tags = X.chain("none", new XListString(1));
    
    // In append order this reads ["", Red, Green, Blue, Magenta, Yellow, Cyan, None, "", Dark Red,
    // Dark Green, Dark Blue, Dark Magenta, Dark Yellow, Dark Cyan, Gray, ""]. That is 17 entries,
    // with empty names at indices 0, 8 and 16.
    colorNames = X.chain("",
    X.chain("Gray",
    X.chain("Dark Cyan",
    X.chain("Dark Yellow",
    X.chain("Dark Magenta",
    X.chain("Dark Blue",
    X.chain("Dark Green",
    X.chain("Dark Red",
    X.chain("",
    X.chain("None",
    X.chain("Cyan",
    X.chain("Yellow",
    X.chain("Magenta",
    X.chain("Blue",
    X.chain("Green",
    X.chain("Red",
    X.chain("",
      new XListString(17))))))))))))))))));

    rangeToTag = new XListMixed(0);
    commFileName = "";
    currentNotebook = "";
    tagsForRange = new XListMixed(0);
    expandNotes = 0;

    lbrace = "{";
    rbrace = "}";

    // Tablets list twice as many tags per page, 20 against 10.
    if (tablet != 0) {
      tagsPerPage = 20;
    }
    else {
      tagsPerPage = 10;
    }
    searchResultsPage = "annotation-search-results";
    searchTagsList = new XListMixed(0);
    keepList = 0;
    annotationSearchPageList = new XListMixed(0);

    ibiblespace = XMixed.New("");

    multiPartBoundary = "----------------------------7392676437";

    nbSearchInfo = new XListMixed(0);

    wikiRefReturn = "";
    wikiRefCancel = 0;

    memorySettings = X.chain(XMixed.New(1),
    X.chain(XMixed.New(""),
    X.chain(XMixed.New(""),
    X.chain(XMixed.New(-1),
      new XListMixed(4)))));

    readingPlan = XMixed.New("");
    readingsList = new XListString(0);
    readingPlanTotal = 0;

    // In append order readingPrefs is [0, 0, "daily"].
    readingPrefs = X.chain(XMixed.New("daily"),
    X.chain(XMixed.New(0),
    X.chain(XMixed.New(0),
      new XListMixed(3))));

    readingPlanMode = XMixed.New(0);

    nbFile = 0;
    firstView = 1;

    // The starting position is book index 0 (Matthew), chapter 1, verse 1.
    theBook = XMixed.New(0);
    theChapter = XMixed.New(1);
    theVerse = XMixed.New(1);
    theScroll = XMixed.New(0);
    pagestate = "";

    viewOpen = 0;
    viewActive = 0;
    activeAid = new XListMixed(0);

    keywords = "";
    trace("::keywords");

    searchresults = XListString.New("");
    trace("::searchresults");
    searchContext = XListString.New("");

    haveViewData = 0;

    lastSyncDate = XMixed.New("");

    networkInfo = XMixed.New("");

    networkConn = -1;

    paragraphMode = 1;
    noteMarkers = 1;
    tagMarkers = 1;
    inlineNotes = 0;

    // Tablets start with the versebar off and commentary expanded, and other devices start with
    // the versebar on. loadConfig may overwrite versebarEnabled and versebarDelay.
    if (tablet != 0) {
      versebarEnabled = 0;
      commentaryExpand = 1;
    }
    else {
      versebarEnabled = 1;
    }
    versebarDelay = 5;

    runningNoteNo = -1;
    runningNoteUid = 0;

    // Seeds aidCache with the key "0"; getAidRec adds entries keyed by file tail names.
    aidCache.set(X.rep(0), XMixed.New(0));

    overlayVersebar = 0;

    lastHighlightColor = XMixed.New("gold");

    search_exact = 0; 
    search_headings = 0;

    devotional = "";
    devotionTitle = "";
    devotionEntry = XMixed.New(0);
    
    notebookFilter = "";
    notebookView = "list";

    // refundCheck takes haveStore, which init1 computed from skuId.
    refundCheck = haveStore;
    // Starting at 0 makes initEntryState open the bible database when it restores a view page.
    bibleDbOpen = XMixed.New(0);

    // prepare bundle first
    initPaths();
    // The bundle is unpacked only after initPaths has set acropath and cardacropath, and before
    // loadConfig reads files from them.
    if (bundleFiles.asListString().size() > 0) {
      if (cardacropath.compareTo("") != 0) {
        Xos.unpackage(bundleVersion,
                   bundleFiles.asString(),
                   cardacropath);
      }
      else {
        Xos.unpackage(bundleVersion,
                   bundleFiles.asString(),
                   acropath);
      }
    }
    
    // loadConfig and loadHistory run after initPaths because they read from acropath and temppath.
    loadConfig();
    loadHistory();

    // applySettings must come before initEntryState and the set_entry call below, because both use
    // homePage.
    applySettings();
    // When no state was restored, the home page becomes the entry page.
    if (initEntryState() == 0) {
      Xgui.set_entry(this, homePage);
    }

    commFile = 0;
    tagtdb = 0;
    openAnnotationFile("");
    buildColorTable();
    // Fonts are applied last, after loadConfig may have replaced fontNo and fontLeading.
    applyFontSettings();
  }

	@Override
	public void onCreate() {
		super.onCreate();
		_package = getPackageName();
		// realizeApp runs before any init step, while fontNo is still null, so its override skips
		// applyFontSettings on this call.
		realizeApp();
		scrollUpImage = bitmapResource("scrollup");
		scrollDnImage = bitmapResource("scrolldown");
		// The extension and namespace objects must exist before the init steps run: init6 fills
		// cloud, and init8 calls _ext through applySettings.
		_ext = new XExt(this);
		_ns = new Namespaces();
		cloud = _ns._get_cloud(this);
		preview = _ns._get_preview(this);
		toc = _ns._get_toc(this);
		versebar = _ns._get_versebar(this);
		dig = _ns._get_dig(this);
		wiki = _ns._get_wiki(this);
		// The tables that init6 to init8 fill are created here, because those steps only put
		// entries into them, and bookgrid is only appended to.
		topic = new XArrayListMixed();
		subtopic = new XArrayListMixed();
		bookgrid = new XListListMixed();
		aidCache = new XArrayMixed();
		colorTable = new XArrayInt();
		wordTree = new XArrayListMixed();
		svgAlpha = new XArrayString();
		svgAlphaClr = new XArrayListMixed();
		svgAlphaWidth = new XArrayInt();
		bibleContext = new XListMixed(0);
		// The init steps run in a fixed order: init2 overrides init1, init3 detects a tablet
		// before init8 picks fonts from it, and init8 loads the saved state last.
		init0();
		init1();
		init2();
		init3();
		init4();
		init5();
		init6();
		init7();
		init8();
	}

	@Override
	protected void realizeApp() {
		super.realizeApp();
		// XActivity realizes the app again: keep the font that init8 applied
		if (fontNo != null)
			applyFontSettings();
	}

	@Override
	protected XPage xFirstPage() {
		return new main();
	}

	@Override
	protected void leave() {
		closeAnnotationFile();
		// Exit passes no stop: the history is written here, and the next start opens at home
		saveAppState();
		clearAppState();
	}

	@Override
	protected void xsignal(String name, String value) {
		// the active page saves its font and scroll before the state is written
		if (name.compareTo("stop") == 0) {
			// Signals other than stop are ignored. After stop, state.txt stays on disk, so the
			// next restore finds the saved page.
			XPage page = getActive();
			if (page != null)
				page.xsignal(name, value);
			saveAppState();
		}
	}
}
