package com.telsabex.acrobiblelite;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XArrayInt;
import com.telsabex.xacute.XArrayListMixed;
import com.telsabex.xacute.XArrayMixed;
import com.telsabex.xacute.XArrayString;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xstring;

public final class acrobiblelite extends XApp {
	int OT_search_todo;
	public XExt _ext;
	Namespaces _ns;
	String acropath;
	XListMixed activeAid;
	XArrayMixed aidCache;
	XListMixed annotationSearchPageList;
	String backgroundImg;
	XListMixed bibleContext;
	String bibleReturn;
	String bibleTitleColor;
	String bible_version;
	XListListMixed bookgrid;
	XListInt booklength;
	XListString booklist;
	XListMixed bookmarks;
	int bookmarksOnly;
	XListMixed bookref;
	XMixed bundleFiles;
	int bundleVersion;
	String cardacropath;
	XListString cats;
	int chapterNoteNo;
	XListMixed chapterNotes;
	int closeNb;
	Namespaces.cloud cloud;
	String colorForRange;
	XListString colorNames;
	XArrayInt colorTable;
	int commFile;
	String commFileName;
	int commentaryExpand;
	XListMixed commentaryNotes;
	int coverart;
	XMixed currentBookmark;
	int currentNote;
	String currentNotebook;
	XMixed devotionEntry;
	String devotionTitle;
	String devotional;
	XListListMixed dictionaries;
	Namespaces.dig dig;
	XListString displayName;
	String downloadsDbFilename;
	int expandNotes;
	XListInt firstChapterNo;
	int firstView;
	int fontLeading;
	XListString fontList;
	XMixed fontNo;
	int gridRow;
	int gridY;
	String groupColor;
	XMixed haveOT;
	int haveStore;
	int haveViewData;
	XListListMixed history;
	String homePage;
	XListMixed htmlStack;
	int httpRetrying;
	XMixed ibiblespace;
	int inFootnote;
	int inlineNotes;
	int isTrackball;
	int keepList;
	XListMixed keymap1;
	XListMixed keymap2;
	String keywords;
	XMixed lastHighlightColor;
	XMixed lastSyncDate;
	XMixed lastVer;
	String lbrace;
	int liteVersion;
	XListString lowercase_books;
	String market;
	XListMixed memorySettings;
	String msgboxMessage;
	String multiPartBoundary;
	String navPage;
	int navStyle;
	int nbFile;
	XListMixed nbSearchInfo;
	int networkConn;
	XMixed networkInfo;
	String newTitle;
	int newsearch;
	String newtorkInfo;
	int noteMarkers;
	String notebookFilter;
	String notebookView;
	XMixed ok;
	String osSignalName;
	String osSignalValue;
	int overlayVersebar;
	String pageColor;
	String pagestate;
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
	XListString searchContext;
	int searchMore;
	String searchPage;
	XListString searchPath;
	int searchReady;
	String searchResultsPage;
	XListMixed searchTagsList;
	int search_NT;
	int search_OT;
	int search_exact;
	int search_headings;
	XListString searchresults;
	String server;
	String settingsName;
	String skuId;
	String sserver;
	XArrayListMixed subtopic;
	XArrayString svgAlpha;
	XArrayListMixed svgAlphaClr;
	XArrayInt svgAlphaWidth;
	int tablet;
	int tabletHomeEnable;
	int tagMarkers;
	XListString tags;
	XListMixed tagsForRange;
	int tagsPerPage;
	int tagtdb;
	String temppath;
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
	XListString used;
	XMixed verseEnd;
	int verseStart;
	Namespaces.versebar versebar;
	int versebarAlways;
	int versebarAways;
	int versebarDelay;
	int versebarEnabled;
	XListMixed version_list;
	int viewActive;
	XMixed viewData;
	String viewNo;
	int viewOpen;
	Namespaces.wiki wiki;
	int wikiRefCancel;
	String wikiRefReturn;
	XArrayListMixed wordTree;

	private void init0() {
	}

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
		// The store is enabled only when a SKU id is set, so haveStore must be set after skuId.
		if (Xstring.length(skuId) > 0) {
			haveStore = 1;
		} else {
			haveStore = 0;
		}
	}

	private void init2() {
		// These overwrite the touchscreen and navStyle values set in init1, so whichever of the
		// two runs later decides them.
		touchscreen = 1;
		navStyle = 0;
	}

	// A tablet has at least 600 pixels both ways and is at least 5.2 inches wide or tall.
	int detectTablet() {
		int i = 0;
		int width = Xgui.xres(this);
		int height = Xgui.yres(this);
		// Screens under 600 pixels on either side are never tablets, whatever their physical size.
		if (width >= 600 && height >= 600) {
			int dpi = Xgui.xdpi(this);
			// The dpi > 0 test guards the division, and the integer maths compares tenths of an
			// inch. For example, 800 px at 160 dpi gives 8000 / 160 = 50, so 5.0 inches falls
			// short, while 1280 px at 213 dpi gives 60.
			if (dpi > 0 && width * 10 / dpi >= 52) {
				i = 1;

			} else {
				// The vertical size is tried only when the horizontal one fails or the horizontal
				// dpi is unknown, so one long enough side is sufficient.
				dpi = Xgui.ydpi(this);
				if (dpi > 0 && height * 10 / dpi >= 52)
					i = 1;
			}
		}
		return i;
	}

	private void init3() {
		// Only Android is probed. On other systems tablet keeps the value it already had.
		if (Xos.name().compareTo("android") == 0)
			tablet = detectTablet();
	}

	void mainDispatch(String target) {
		// The target is turned into a Java identifier before navigating, so callers pass the page
		// name as written.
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
		liteVersion = 1;
		commFile = 0;
	}

	private void init5() {
	}
}
