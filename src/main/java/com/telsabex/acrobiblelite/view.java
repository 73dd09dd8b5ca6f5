/*
 * Runs the chapter reading page: load builds the widget tree (main text, split pane, toolbar and
 * popup layers), and the click, longpress, xsignal, xidle and xenter handlers send taps, keys,
 * flicks and RTF link signals to the helper methods. State is shared with the acrobiblelite
 * instance in main: current book, chapter, verse, scroll, cached chapter data, reading plan and
 * active split source. Page fields such as the visible_ flags let closePopups dismiss one layer at
 * a time. Methods that may show a dialog take an XContinuation: when it is thrown they push a
 * context recording how far they got, and on resume they pop it and skip the steps already done.
 * leave() turns saveData into main.haveViewData, so the next load reuses main.viewData instead of
 * fetching the chapter again.
 */
package com.telsabex.acrobiblelite;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.CheckboxField;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.LayerManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XCanvas;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XLayer;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XSvgField;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class view extends XPage {
  acrobiblelite main;
  XExt ext;
  /**
   * 1 while maximize has hidden the toolbar row; closePopups calls restore before closing the
   * split pane so the toolbar comes back with it.
   */
  int maximized;
  String bookmarkName;
  XListString splitList;
  XListString range;
  int cw;
  int ch;
  /**
   * Set by next and previous so leave() keeps main.activeAid, and xenter on the new chapter
   * reopens the same split source; load resets it to 0.
   */
  int retainAid;
  /**
   * Field 1 of main.viewData, one record per note; gotoNotes counts the records and notesFor reads
   * fields 3, 4 and 5 of each.
   */
  XMixed currentNotes;
  int hasNotes;
  /**
   * Set to 1 just before navigating to a page that returns here; leave() turns it into
   * main.haveViewData so load skips the ext.get_ex fetch.
   */
  int saveData;
  String currentText;
  /**
   * Idle tick counter compared against main.versebarDelay in xidle; only load resets it.
   */
  int delay;
  /**
   * 1 while the split pane shows a single commentary note from loadSplitCn; closePopups then goes
   * back to the contents list instead of closing the pane.
   */
  int commSection;
  /**
   * Start and end verse of the last confirmed selection, taken from selectRange in endSelect.
   */
  XListInt selected;
  String selectText;
  /**
   * Chooses what endTextAction does with a finished selection ("tag", "note" or "copy"); xenter
   * clears it.
   */
  String textCmd;
  /**
   * "selecting" while a touchscreen selection is in progress, so a clr key in xsignal cancels it
   * through endSelect(0) rather than closing popups.
   */
  String state;
  /**
   * RTF shown in notification field 42; callers set it and then reload "notificationRtf", whose
   * reload case 42 copies it into the field.
   */
  XMixed popupRtf;
  String splitTitle;
  /**
   * Shared by both split RtfFields, 19 (landscape, "hsplitctl") and 26 (portrait, "splitctl"), so
   * either orientation shows the same content.
   */
  XMixed splitText;
  String loc;
  /**
   * The visible_ flags mirror which popup layers are showing; closePopups tests them in a fixed
   * order, and every path that hides a layer clears its flag.
   */
  int visible_versebar;
  int visible_splitctl;
  int visible_splitchoice;
  int visible_notification;
  int visible_actions;
  int visible_search;
  int visible_selecting;
  int visible_bookmark;
  int exactPhrase;
  /**
   * Row of splitList currently in use: foreach77 overwrites it for each row it builds, and
   * context77 resets it to the tapped row before loadSplit reads it.
   */
  XListString aid;
  /**
   * Set when the text-option signal changes the font; the stop signal and leave() save the
   * configuration and clear it.
   */
  int fontChange;
  String splitSizeIcon;

  public view() {
	xpagename = "view";
  }

  /**
   * Clears main.viewOpen before returning to the previous page, so main sees the view as closed.
   */
  void closeView() {
	main.viewOpen = 0;
	main.page_return();
  }

  /**
   * Same as closeView, but returns to a named page; the name is passed through X.makeJavaId first.
   */
  void closeViewTo(String page) {
	main.viewOpen = 0;
	main.page_return(X.makeJavaId(page));
  }

  /** Close any popups, return 1 if one was closed. */
  int closePopups() {
	// The order of tests sets priority: each call closes only the first open item found, so
	// repeated back-key presses peel layers off one at a time. The preview is checked first, and
	// the split pane only after a commentary note has gone back to its contents.
	if (main.preview.close() != 0) {
	  Xgui.show(main,XMixed.New("preview"),0);
	  return 1;
	}
	// While a single commentary note is shown, "closing" means going back to the note list; the
	// split pane stays open and 1 is returned.
	if (commSection != 0) {
	  loadCommentaryContents();
	  return 1;
	}
	if (visible_splitctl != 0) {
	  if (maximized != 0)restore();
	  Xgui.show(main,XMixed.New("divider"),0);
	  Xgui.show(main,XMixed.New("splitctl"),0);
	  Xgui.show(main,XMixed.New("hdivider"),0);
	  Xgui.show(main,XMixed.New("hsplitctl"),0);
	  visible_splitctl = 0;
	  // Clearing activeAid stops xenter from reopening the split pane the next time the page is
	  // entered.
	  main.activeAid = new XListMixed(0);
	  return 1;
	}
	if (visible_splitchoice != 0) {
	  Xgui.show(main,XMixed.New("splitchoice"),0);
	  visible_splitchoice = 0;
	  return 1;
	}
	if (visible_versebar != 0) {
	  // The versebar is hidden the same way in xidle and the Canvas28 handlers: speed reset with
	  // -1, the layer hidden, the flag cleared.
	  X.PalmSetSpeed(-1);
	  Xgui.show(main,XMixed.New("versebar"),0);
	  visible_versebar = 0;
	  return 1;
	}
	if (visible_notification != 0) {
	  Xgui.show(main,XMixed.New("notification"),0);
	  visible_notification = 0;
	  return 1;
	}
	if (visible_actions != 0) {
	  Xgui.show(main,XMixed.New("actions"),0);
	  visible_actions = 0;
	  return 1;
	}
	if (visible_selecting != 0) {
	  Xgui.show(main,XMixed.New("selecting"),0);
	  visible_selecting = 0;
	  return 1;
	}
	if (visible_search != 0) {
	  // The search layer and its "words" input are shown and hidden together; doSearch shows both.
	  Xgui.show(main,XMixed.New("search"),0);
	  Xgui.show(main,XMixed.New("words"),0);
	  visible_search = 0;
	  return 1;
	}
	if (visible_bookmark != 0) {
	  Xgui.show(main,XMixed.New("bookmark"),0);
	  visible_bookmark = 0;
	  return 1;
	}
	return 0;
  }

  /**
   * Opens the bookmarks page in bookmarks-only mode, but only if prepareToLeave accepts leaving.
   * The context is popped before prepareToLeave pops its own and pushed after prepareToLeave
   * pushes its own, so nested contexts come back in the right order on resume.
   */
  String gotoMarks(XContinuation _xcontinuation) throws XContinuation {
	XContinuation.Context _xcontext = _xcontinuation == null ? null : _xcontinuation.popContext();
	int _xstate = _xcontext != null ? _xcontext.state : 0;
	int _ran = 0;
	try {
	// _ran is still 0 if prepareToLeave throws, so the pushed state is 1; once _ran is 1 the
	// navigation itself was the interrupted step.
	if (prepareToLeave(_xcontinuation) != 0) {
	  _ran = 1;
	  main.bookmarksOnly = 1;
	  main.page_navigate("bookmarksEtc");
	}
	return "";
	} catch (XContinuation _xcontinuation_) {
	  XContinuation.Context _context = new XContinuation.Context();
	  _xcontinuation_.pushContext(_context,_ran + 1);
	  throw _xcontinuation_;
	}
  }

  void showFootnotes() {
	// Touchscreens show footnotes in the notification popup over the text. Other devices go to the
	// footnoteView page, saving scroll and data so load can reuse the cached chapter on return.
	if (main.touchscreen != 0) {
	  /* Close any open popups */
	  closePopups();
	  // The footnotes cover main.verseStart through main.verseEnd, which load sets to the whole
	  // chapter.
	  String rtf = "{\\b Footnotes:}\n";
	  rtf += ext.footnotes(main.theBook,main.theChapter,XMixed.New(main.verseStart),main.verseEnd).asString();
	  popupRtf = XMixed.New(rtf);
	  Xgui.reload(main,"notificationRtf");
	  Xgui.show(main,XMixed.New("notification"),1);
	  visible_notification = 1;
	}
	else {
	  main.theScroll = XMixed.New(Xgui.get_yscroll(main,"richctl"));
	  saveData = 1;
	  main.page_navigate("footnoteView");
	}
  }

  /**
   * Called for rtfurl links that start with "x" and contain "?". The first two characters are
   * dropped, the run of leading digits is the verse number, and the remainder goes to
   * ext.get_cross_references.
   */
  void showXrefs(String url) {
	/* Decode the argument: leading digits are the verse, the rest is the label */
	String s = Xstring.range(url,2,XMixed.New("end"));
	int offset = 0;
	while (offset < Xstring.length(s) && Xstring.is_digit(Xstring.index(s,XMixed.New(offset))) != 0)++offset;
	String word = Xstring.range(s,0,XMixed.New(offset - 1));
	int verse = Integer.parseInt(word);
	String xrefstr = Xstring.range(s,offset,XMixed.New("end"));
	/* Display the cross references */
	popupRtf = ext.get_cross_references(main.theBook,main.theChapter,XMixed.New(verse),XMixed.New(xrefstr));
	Xgui.reload(main,"notificationRtf");
	Xgui.show(main,XMixed.New("notification"),1);
	visible_notification = 1;
  }

  /**
   * Long-press handler for the main text: closes open popups, then shows main.dig.search's RTF for
   * the first hit value in the notification popup.
   */
  void showDig(XListString range) {
	closePopups();
	String rtf = main.dig.search(main.theBook,main.theChapter,range.element(0));
	popupRtf = XMixed.New(rtf);
	Xgui.reload(main,"notificationRtf");
	Xgui.show(main,XMixed.New("notification"),1);
	visible_notification = 1;
  }

  void gotoNotes() throws XContinuation {
	// One note opens it directly as chapterNote index 0; several open the chapterNotes list; none
	// shows a dialog. Both navigation branches save the scroll position and set saveData so the
	// chapter is restored on return.
	if ((currentNotes.asListString().size() == 1)) {
	  main.theScroll = XMixed.New(Xgui.get_yscroll(main,"richctl"));
	  main.chapterNotes = currentNotes.asListMixed();
	  saveData = 1;
	  /* Prepare to show note #1 */
	  main.chapterNoteNo = 0;
	  main.page_navigate("chapterNote");
	}
	else if ((currentNotes.asListString().size() > 0)) {
	  main.theScroll = XMixed.New(Xgui.get_yscroll(main,"richctl"));
	  main.chapterNotes = currentNotes.asListMixed();
	  saveData = 1;
	  main.page_navigate("chapterNotes");
	}
	else {
	  // Xdialog.std may throw XContinuation; gotoNotes keeps no resume state, and its callers in
	  // click catch and drop it.
	  Xdialog.std(main,"Notice","You have no notes on this chapter.","o","o");
	}
	return;
  }

  /**
   * Builds the popup RTF for the notes on one reference. For each record it extracts the reference
   * from field 3 and compares item 2 of it, as text, with ref. Matching notes are rendered from
   * field 5 via main.wiki.rtf, each followed by field 4 in italics when that is not empty. Notes
   * are separated by \par, and "" means no match.
   */
  String notesFor(String ref) {
	new XListInt();
	String s = "";
	int i = 0;
	int n = currentNotes.asListString().size();
	while (i < n) {
	  XMixed recs = currentNotes.asListMixed().element(i);
	  int v = main.extractRef(recs.asListMixed().element(3).asInt()).element(2);
	  // Comparing as strings means ref must be the plain decimal form of the number, as sent after
	  // the leading "n" of an rtfurl.
	  if ((X.rep(v).compareTo(ref) == 0)) {
		/* If not the first, add paragraph break */
		if ((Xstring.length(s) > 0)) {
		  s = s + "\\par ";
		}
		s = s + main.wiki.rtf(recs.asListMixed().element(5),0,0,96);
		String ss = recs.asListMixed().element(4).asString();
		if ((Xstring.length(ss) > 0)) {
		  s = s + " {\\i " + X.join(XListString.New(ss),", ") + "}";
		}
	  }
	  ++i;
	}
	return s;
  }

  /**
   * Opens the annotationNote page for a verse range of the current chapter. r must hold the start
   * verse at index 0 and the end verse at index 1, as selectRange returns; an empty list from
   * selectRange would make element(0) fail.
   */
  void addNote(XListInt r) {
	int startVerse = r.element(0);
	int endVerse = r.element(1);
	// rangeToTag is built from the chapter and start verse plus the chapter and end verse; tags
	// start empty and the colour is "none" for a new annotation.
	main.rangeToTag = X.chain(XMixed.New(endVerse) , X.chain(main.theChapter , X.chain(XMixed.New(startVerse) , X.chain(main.theChapter , new XListMixed(4)))));
	main.tagsForRange = new XListMixed(0);
	main.colorForRange = "none";
	main.page_navigate("annotationNote");
  }

  /**
   * Same range setup as addNote, but goes to annotationAux and also saves the scroll position.
   */
  void addTags(XListInt r) {
	int startVerse = r.element(0);
	int endVerse = r.element(1);
	main.rangeToTag = X.chain(XMixed.New(endVerse) , X.chain(main.theChapter , X.chain(XMixed.New(startVerse) , X.chain(main.theChapter , new XListMixed(4)))));
	main.tagsForRange = new XListMixed(0);
	main.colorForRange = "none";
	main.theScroll = XMixed.New(Xgui.get_yscroll(main,"richctl"));
	main.page_navigate("annotationAux");
  }

  void copyText(String text) {
	X.clipboard_copy(text);
	Xgui.show(main,XMixed.New("actions"),0);
	visible_actions = 0;
  }

  /**
   * The actions layer is hidden before the OS call; a 0 result from Xos.sms is taken as the
   * service being unavailable and reported in a dialog.
   */
  void smsText(String text) throws XContinuation {
	Xgui.show(main,XMixed.New("actions"),0);
	visible_actions = 0;
	if ((Xos.sms("",text) == 0)) Xdialog.std(main,"Notice","SMS service unavailable","o","o");
  }

  void emailText(String text) throws XContinuation {
	Xgui.show(main,XMixed.New("actions"),0);
	visible_actions = 0;
	if ((Xos.email("","",text) == 0)) Xdialog.std(main,"Notice","E-mail service unavailable","o","o");
  }

  /**
   * Turns on RTF selection in the main text. Only on touchscreens does it also close popups, show
   * the "Select verses" bar and set state, so endSelect and the clr key can finish or cancel it.
   */
  void beginSelect() {
	Xgui.rtf_selecting(main,"richctl",1);
	if (main.touchscreen != 0) {
	  closePopups();
	  Xgui.show(main,XMixed.New("selecting"),1);
	  visible_selecting = 1;
	  state = "selecting";
	}
  }

  /**
   * Turns the selection reported by Xgui.rtf_range into [start, end] verse numbers, or an empty
   * list when nothing is selected. One value means from that verse to the end of the chapter. Two
   * values give the first, and the second minus one. Example: ["3", "7"] gives start 3 and end 6;
   * ["12"] in a 20-verse chapter gives 12 and 20.
   */
  XListInt selectRange() {
	int sv = 0;
	int ev = 0;
	new XListString();
	XListString range = Xgui.rtf_range(main,"richctl");
	XListInt result;
	if ((range.size() == 0)) {
	  result = new XListInt(0);
	}
	else if ((range.size() == 1)) {
	  sv = Integer.parseInt(range.element(0));
	  ev = ext.get_chapter_length(main.theBook,main.theChapter).asInt();
	  result = X.chain(ev , X.chain(sv , new XListInt(2)));
	}
	else {
	  sv = Integer.parseInt(range.element(0));
	  ev = Integer.parseInt(range.element(1)) - 1;
	  result = X.chain(ev , X.chain(sv , new XListInt(2)));
	}
	return result;
  }

  /**
   * Always hides the selecting bar and turns RTF selection off, even on cancel. With ok set and a
   * two-verse range it stores the range and text in selected and selectText, then shows the
   * actions layer whose buttons use selectText.
   */
  void endSelect(int ok) {
	new XListInt();
	XListInt rng;
	state = "";
	Xgui.show(main,XMixed.New("selecting"),0);
	visible_selecting = 0;
	if (ok != 0) {
	  rng = selectRange();
	  if ((rng.size() == 2)) {
		selected = rng;
		selectText = Xgui.rtf_selected(main,"richctl");
		Xgui.show(main,XMixed.New("actions"),1);
		visible_actions = 1;
	  }
	}
	Xgui.rtf_selecting(main,"richctl",0);
  }

  /**
   * Kindle route for a finished selection: stores the range as main.rangeToTag, saves the scroll
   * position and opens highlightActions. Nothing happens when selectRange is empty.
   */
  void gotoHighlightActions() {
	int sv = 0;
	int ev = 0;
	new XListInt();
	XListInt range = selectRange();
	if ((range.size() == 2)) {
	  sv = range.element(0);
	  ev = range.element(1);
	  main.rangeToTag = X.chain(XMixed.New(ev) , X.chain(main.theChapter , X.chain(XMixed.New(sv) , X.chain(main.theChapter , new XListMixed(4)))));
	  main.theScroll = XMixed.New(Xgui.get_yscroll(main,"richctl"));
	  main.page_navigate("highlightActions");
	}
  }

  /**
   * Used for text-selected signals on non-touch devices; s is the signal value. Any other textCmd,
   * including the "" set by xenter, does nothing.
   */
  void endTextAction(String s) {
	if (textCmd.compareTo("tag") == 0) {
	  addTags(selectRange());
	}
	else if (textCmd.compareTo("note") == 0) {
	  addNote(selectRange());
	}
	else if (textCmd.compareTo("copy") == 0) {
	  X.clipboard_copy(s);
	  Xgui.rtf_selecting(main,"richctl",0);
	}
  }

  /**
   * Returns 1 when the page may be left, 0 to stay. Outside a reading plan it always allows
   * leaving. With more than one reading left it asks for confirmation; a 0 answer abandons the
   * plan, and any other answer keeps the reader here. On the last reading it reports completion,
   * clears readingsList, increments readingPrefs item 1 and leaves plan mode. If leaving is
   * allowed, a saved bibleContext is restored into the current book, chapter, verse and scroll and
   * then emptied.
   */
  int prepareToLeave(XContinuation _xcontinuation) throws XContinuation {
	PrepareToLeaveContext _xcontext = (PrepareToLeaveContext) (_xcontinuation == null ? null : _xcontinuation.popContext());
	int _xstate = _xcontext != null ? _xcontext.state : 0;
	int _ran = 0;
	int ok = _xcontext == null ? 0 : _xcontext.ok;
	try {
	/* Return 0 if page change is not acceptable. */
	if ((_xstate <= 0 && main.readingPlanMode.equals(0))) {
	  ok = 1;
	}
	else if ((_xstate <= 1 && (_xstate > 0 || main.readingsList.size() > 1))) {
	  int answer;
	  // If this dialog throws, _ran is still 0, so the pushed state is 1 and the resume lands back
	  // in this branch to read the answer.
	  if (_xstate < 1) answer = Xdialog.std(main,"Confirmation","You have not completed your reading.  Are you sure you want to leave?","yn","n");
	  else answer = _xcontinuation.retcode;
	  if (answer == 0) {
		_ran = 1;
		main.readingsList.trim(1,"end");
		main.saveConfig();
		main.bibleReturn = main.homePage;
		main.readingPlanMode = XMixed.New(0);
		ok = 1;
	  }
	  else {
		ok = 0;
	  }
	}
	else {
	  _ran = 1;
	  // When readingsList is empty, plan mode is simply turned off; exactly one reading left takes
	  // the completion branch below.
	  if (_xstate <= 1 && main.readingsList.size() != 1) {
		_ran = 2;
		main.bibleReturn = main.homePage;
		main.readingPlanMode = XMixed.New(0);
		ok = 1;
	  }
	  else {
		// Here _ran is 1 when the dialog throws, so the pushed state is 2; on resume _xstate < 2
		// skips the dialog and the completion steps still run once.
		if (_xstate < 2) Xdialog.std(main,"Completed","Your have completed your " + main.readingPrefs.element(2).asString() + " reading.","o","o");
		main.readingsList = new XListString(0);
		main.readingPrefs.lset(1,XMixed.New(main.readingPrefs.element(1).asInt() + 1));
		main.saveConfig();
		main.bibleReturn = main.homePage;
		main.readingPlanMode = XMixed.New(0);
		ok = 1;
	  }
	}
	_ran = 2;
	if ((ok != 0)) {
	  if ((main.bibleContext.size() != 0)) {
		main.theBook = main.bibleContext.element(0);
		main.theChapter = main.bibleContext.element(1);
		main.theVerse = main.bibleContext.element(2);
		main.theScroll = main.bibleContext.element(3);
		main.bibleContext = new XListMixed(0);
	  }
	}
	return ok;
	} catch (XContinuation _xcontinuation_) {
	  PrepareToLeaveContext _context = new PrepareToLeaveContext();
	  // ok is kept in the context so a resumed call returns the decision made before the
	  // interruption.
	  _context.ok = ok;
	  _xcontinuation_.pushContext(_context,_ran + 1);
	  throw _xcontinuation_;
	}
  }

  /**
   * Returns to the touchChapter picker after prepareToLeave, saving the scroll position and
   * setting saveData so the text can be restored on return.
   */
  void changeChapter(XContinuation _xcontinuation) throws XContinuation {
	XContinuation.Context _xcontext = _xcontinuation == null ? null : _xcontinuation.popContext();
	int _xstate = _xcontext != null ? _xcontext.state : 0;
	int _ran = 0;
	try {
	if (prepareToLeave(_xcontinuation) != 0) {
	  _ran = 1;
	  /* Prepare to go back to the touchscreen chapter page */
	  main.theScroll = XMixed.New(Xgui.get_yscroll(main,"richctl"));
	  saveData = 1;
	  main.page_navigate("touchChapter");
	}
	} catch (XContinuation _xcontinuation_) {
	  XContinuation.Context _context = new XContinuation.Context();
	  _xcontinuation_.pushContext(_context,_ran + 1);
	  throw _xcontinuation_;
	}
  }

  /**
   * Outside a reading plan this moves one chapter forward and reloads the page. In plan mode it
   * trims readingsList; if nothing is left it completes the plan, otherwise it saves the
   * configuration and calls main.continueReading(0). The local book and chap go into a NextContext
   * so a resume keeps them.
   */
  String next(XContinuation _xcontinuation) throws XContinuation {
	NextContext _xcontext = (NextContext) (_xcontinuation == null ? null : _xcontinuation.popContext());
	int _xstate = _xcontext != null ? _xcontext.state : 0;
	int _ran = 0;
	XMixed book = _xcontext == null ? null : _xcontext.book;
	int chap = _xcontext == null ? 0 : _xcontext.chap;
	try {
	if ((_xstate <= 0 && main.readingPlanMode.equals(0))) {
	  // Inside a book this is chapter + 1. At a book's last chapter it moves to chapter 1 of the
	  // next book. At the last chapter of book index 65 nothing happens and "" is returned.
	  if ((main.theChapter.asInt() < main.booklength.element(main.theBook.asInt()))) {
		book = main.theBook;
		chap = main.theChapter.asInt() + 1;
	  }
	  else if ((main.theBook.asInt() < 65)) {
		book = XMixed.New(main.theBook.asInt() + 1);
		chap = 1;
	  }
	  else {
		return "";
	  }
	  // The move is recorded in history first; then theVerse and theScroll are reset so xenter
	  // opens at the top. haveViewData is cleared so load fetches the new chapter, and retainAid
	  // keeps the split source open.
	  main.addHistory(book,XMixed.New(chap),XMixed.New(1));
	  main.theBook = book;
	  main.theChapter = XMixed.New(chap);
	  main.theVerse = XMixed.New(1);
	  main.theScroll = XMixed.New(0);
	  main.haveViewData = 0;
	  retainAid = 1;
	  main.go_to("view");
	}
	else {
	  // The trim runs only on a fresh call (_xstate 0), so a resumed call does not trim a second
	  // time.
	  if (_xstate <= 0) {
		main.readingsList.trim(1,"end");
	  }
	  if ((_xstate <= 1 && (_xstate > 0 || main.readingsList.size() == 0))) {
		/* Exit reading plan. */
		if (_xstate < 1) Xdialog.std(main,"Completed","Your have completed your " + main.readingPrefs.element(2).asString() + " reading.","o","o");
		main.readingPrefs.lset(1,XMixed.New(main.readingPrefs.element(1).asInt() + 1));
		main.saveConfig();
		main.bibleReturn = main.homePage;
		main.readingPlanMode = XMixed.New(0);
		_ran = 1;
		// On "wp7" the page is reloaded in place; on other platforms the view closes.
		if (Xos.name().compareTo("wp7") == 0) {
		  main.go_to("view");
		}
		else {
		  closeView();
		}
	  }
	  else {
		_ran = 1;
		// Both guards keep a resumed call from saving twice or starting the next reading twice.
		if (_xstate < 2) main.saveConfig();
		if (_xstate < 2) main.continueReading(0);
	  }
	}
	return "";
	} catch (XContinuation _xcontinuation_) {
	  NextContext _context = new NextContext();
	  _context.book = book;
	  _context.chap = chap;
	  _xcontinuation_.pushContext(_context,_ran + 1);
	  throw _xcontinuation_;
	}
  }

  /**
   * Moves one chapter back after prepareToLeave accepts; local book and chap are kept in a
   * PreviousContext for resume.
   */
  String previous(XContinuation _xcontinuation) throws XContinuation {
	PreviousContext _xcontext = (PreviousContext) (_xcontinuation == null ? null : _xcontinuation.popContext());
	int _xstate = _xcontext != null ? _xcontext.state : 0;
	int _ran = 0;
	XMixed book = _xcontext == null ? null : _xcontext.book;
	int chap = _xcontext == null ? 0 : _xcontext.chap;
	try {
	if (prepareToLeave(_xcontinuation) != 0) {
	  _ran = 1;
	  // Example: chapter 1 of book 5 goes to book 4 at its last chapter, booklength[4]; chapter 1
	  // of book 0 does nothing and returns "".
	  if ((main.theChapter.asInt() > 1)) {
		book = main.theBook;
		chap = main.theChapter.asInt() - 1;
	  }
	  else if ((main.theBook.asInt() > 0)) {
		book = XMixed.New(main.theBook.asInt() - 1);
		chap = main.booklength.element(book.asInt());
	  }
	  else {
		return "";
	  }
	  main.addHistory(book,XMixed.New(chap),XMixed.New(1));
	  main.theBook = book;
	  main.theChapter = XMixed.New(chap);
	  // On "kindle" the view opens at the last verse of the earlier chapter (its length from
	  // ext.get_chapter_length); elsewhere at verse 1.
	  if (Xos.name().compareTo("kindle") == 0) {
		main.theVerse = ext.get_chapter_length(main.theBook,main.theChapter);
	  }
	  else {
		main.theVerse = XMixed.New(1);
	  }
	  main.theScroll = XMixed.New(0);
	  main.haveViewData = 0;
	  retainAid = 1;
	  main.go_to("view");
	}
	return "";
	} catch (XContinuation _xcontinuation_) {
	  PreviousContext _context = new PreviousContext();
	  _context.book = book;
	  _context.chap = chap;
	  _xcontinuation_.pushContext(_context,_ran + 1);
	  throw _xcontinuation_;
	}
  }

  /**
   * Opens the history page, but only if prepareToLeave accepts leaving.
   */
  void doHistory(XContinuation _xcontinuation) throws XContinuation {
	XContinuation.Context _xcontext = _xcontinuation == null ? null : _xcontinuation.popContext();
	int _xstate = _xcontext != null ? _xcontext.state : 0;
	int _ran = 0;
	try {
	if (prepareToLeave(_xcontinuation) != 0) {
	  _ran = 1;
	  main.page_navigate("history");
	}
	} catch (XContinuation _xcontinuation_) {
	  XContinuation.Context _context = new XContinuation.Context();
	  _xcontinuation_.pushContext(_context,_ran + 1);
	  throw _xcontinuation_;
	}
  }

  /**
   * Shows the search layer and its keyword input after prepareToLeave accepts; other popups are
   * closed first so only the search layer is open.
   */
  String doSearch(XContinuation _xcontinuation) throws XContinuation {
	XContinuation.Context _xcontext = _xcontinuation == null ? null : _xcontinuation.popContext();
	int _xstate = _xcontext != null ? _xcontext.state : 0;
	int _ran = 0;
	try {
	if (prepareToLeave(_xcontinuation) != 0) {
	  _ran = 1;
	  closePopups();
	  Xgui.show(main,XMixed.New("search"),1);
	  Xgui.show(main,XMixed.New("words"),1);
	  visible_search = 1;
	}
	return "";
	} catch (XContinuation _xcontinuation_) {
	  XContinuation.Context _context = new XContinuation.Context();
	  _xcontinuation_.pushContext(_context,_ran + 1);
	  throw _xcontinuation_;
	}
  }

  /**
   * Shows the split pane in the current orientation: portrait (xres < yres) uses the bottom pane
   * with "divider", "splitctl" and "bottomTitle"; landscape uses the side pane with "hdivider",
   * "hsplitctl" and the vertical "rightTitle" canvas. Both reload from splitTitle and splitText.
   */
  void openReloadSplit() {
	if ((Xgui.xres(main) < Xgui.yres(main))) {
	  Xgui.show(main,XMixed.New("divider"),1);
	  Xgui.show(main,XMixed.New("splitctl"),1);
	  Xgui.reload(main,"bottomTitle");
	  Xgui.reload(main,"splitctl");
	}
	else {
	  Xgui.show(main,XMixed.New("hdivider"),1);
	  Xgui.show(main,XMixed.New("hsplitctl"),1);
	  Xgui.reload(main,"rightTitle");
	  Xgui.reload(main,"hsplitctl");
	}
	visible_splitctl = 1;
  }

  /**
   * Fills the split pane with the current chapter in another version. A different version is
   * opened in ext first; a failed open puts an error line in the pane instead.
   */
  void loadSplitTranslation(XMixed ver) {
	XMixed ok;
	/* Load the chapter */
	XMixed mainver = main.lastVer;
	if ((!(ver.equals(mainver)))) {
	  ok = ext.init_bible_database(ver,XMixed.New(main.searchPath));
	}
	else {
	  ok = XMixed.New(1);
	}
	if (ok.asBool()) {
	  splitTitle = ver.asString();
	  Xgui.status(main,1);
	  // Parsing and Strongs options are on only around this get_rich call, so the main text keeps
	  // its normal formatting.
	  ext.bible_opt(XMixed.New("parsing"),XMixed.New(1));
	  ext.bible_opt(XMixed.New("strongs"),XMixed.New(1));
	  splitText = ext.get_rich(main.theBook,main.theChapter,XMixed.New(main.verseStart),main.verseEnd);
	  ext.bible_opt(XMixed.New("parsing"),XMixed.New(0));
	  ext.bible_opt(XMixed.New("strongs"),XMixed.New(0));
	  /* Reload the main database if necessary */
	  if ((!(ver.equals(mainver)))) {
		ext.init_bible_database(mainver,XMixed.New(main.searchPath));
	  }
	  Xgui.status(main,0);
	}
	else {
	  splitText = XMixed.New("\\b Error loading " + ver.asString());
	}
	openReloadSplit();
  }

  /**
   * Builds the commentary contents for the split pane: an "Expand" link ("cx?") and one link per
   * note ("cn?" plus its index). xsignal routes these to expandCommentary and loadSplitCn.
   * Resetting commSection means the next closePopups closes the split pane.
   */
  void loadCommentaryContents() {
	new XListString();
	XListString rtf = new XListString(0);
	int i = 0;
	XMixed title;
	rtf.addElement("{\\qr {\\field{\\*\\fldinst HYPERLINK " + "cx?" + "} Expand}}");
	i = 0;
	while (i < main.commentaryNotes.size()) {
	  /* Add a link, full line */
	  title = main.commentaryNotes.element(i).asListMixed().element(0);
	  String url = "cn?" + X.rep(i);
	  rtf.addElement("{\\field{\\*\\fldinst HYPERLINK " + url + "}\\b \u00bb " + title.asString() + "}");
	  ++i;
	}
	commSection = 0;
	splitText = XMixed.New(X.join(rtf,"\n"));
	/* Switch to the largest font size */
	if ((Xos.name().compareTo("wp7") != 0)) {
	  if ((main.fontNo.asInt() < 3)) {
		Xgui.font_set(main,3);
	  }
	}
	openReloadSplit();
	main.applyFontSettings();
	main.commentaryExpand = 0;
  }

  /**
   * Shows every collected commentary note in full, formatted by main.formatCommentary, under a
   * "Collapse" link ("cc?") that xsignal routes back to loadCommentaryContents. commentaryExpand
   * is set so the next loadSplitCommentary opens expanded.
   */
  void expandCommentary() {
	new XListString();
	String note;
	XListString rtf = new XListString(0);
	rtf.addElement("{\\qr {\\field{\\*\\fldinst HYPERLINK " + "cc?" + "} Collapse}}");
	int i = 0;
	while (i < main.commentaryNotes.size()) {
	  note = main.formatCommentary(main.commentaryNotes.element(i));
	  rtf.addElement(note);
	  ++i;
	}
	splitText = XMixed.New(X.join(rtf,"\n"));
	openReloadSplit();
	main.commentaryExpand = 1;
  }

  /**
   * aid item 1 is the split title, and main.collectCommentaryNotes fills main.commentaryNotes
   * before either view is built from it.
   */
  String loadSplitCommentary(XListString aid) {
	splitTitle = aid.element(1);
	Xgui.status(main,1);
	main.collectCommentaryNotes(aid);
	Xgui.status(main,0);
	if ((main.commentaryExpand != 0)) {
	  expandCommentary();
	}
	else {
	  loadCommentaryContents();
	}
	return "";
  }

  /**
   * Shows one commentary note in the split pane; s is the note's index as text, taken after "cn?"
   * in the link. commSection makes the next closePopups go back to the contents.
   */
  void loadSplitCn(String s) {
	String rtf;
	commSection = 1;
	int i = Integer.parseInt(s);
	rtf = main.formatCommentary(main.commentaryNotes.element(i));
	splitText = XMixed.New(rtf);
	openReloadSplit();
  }

  /**
   * aid item 0 chooses the source: "bible" loads that translation, anything else loads commentary.
   * The aid is stored in main.activeAid so xenter can reopen it and gotoAuxArticle can find the
   * commentary file.
   */
  void loadSplit(XListString aid) {
	closePopups();
	if ((aid.element(0).compareTo("bible") == 0)) {
	  loadSplitTranslation(XMixed.New(aid.element(1)));
	}
	else {
	  loadSplitCommentary(aid);
	}
	main.activeAid = new XListMixed(aid);
  }

  /**
   * Only for an active "comm" source. The commentary file name in activeAid item 2 has its last
   * four characters cut and "aux.pdb" added. If that file exists, the article is rendered as RTF
   * in viewRtf, returning early if the file cannot be opened. Otherwise the wiki entry opens in
   * viewHtml with an empty history stack.
   */
  void gotoAuxArticle(String no) {
	if ((main.activeAid.element(0).equals("comm"))) {
	  /* Get the filename */
	  String base;
	  base = Xstring.range(main.activeAid.element(2).asString(),0,XMixed.New("end-4"));
	  if ((X.file_exists(base + "aux.pdb"))) {
		if (!(ext.open_articles(XMixed.New(base + "aux.pdb")).asBool())) {
		  return;
		}
		main.theRtf = main.wiki.rtf(ext.get_article(XMixed.New(no)),0,0,98);
		/* Display the RTF article */
		main.page_navigate("viewRtf");
	  }
	  else {
		main.viewNo = no;
		main.theSrc = ext.get_wiki(XMixed.New(no),XMixed.New(1));
		main.htmlStack = new XListMixed(0);
		main.page_navigate("viewHtml");
	  }
	}
  }

  void startBookmark() {
	Xgui.show(main,XMixed.New("bookmark"),1);
	visible_bookmark = 1;
  }

  /**
   * Bookmark entry: the name paired with [book, chapter, vertical scroll]. It is put into
   * main.bookmarks with modify(0, -1, ...), saved, and the bookmark layer is hidden.
   */
  void finishBookmark(String name) {
	new XListMixed();
	new XListMixed();
	XListMixed r = X.chain(main.theChapter , X.chain(main.theBook , new XListMixed(2)));
	r.addElement(XMixed.New(Xgui.get_yscroll(main,"richctl")));
	XListMixed m = X.chain(XMixed.New(r) , X.chain(XMixed.New(name) , new XListMixed(2)));
	main.bookmarks.modify(0,-1,X.chain(XMixed.New(m) , new XListMixed(1)));
	main.saveBookmarks();
	Xgui.show(main,XMixed.New("bookmark"),0);
	visible_bookmark = 0;
  }

  void maximize() {
	Xgui.show(main,XMixed.New("toprow"),0);
	Xgui.show(main,XMixed.New("maximize"),0);
	Xgui.show(main,XMixed.New("restore"),1);
	maximized = 1;
  }

  void restore() {
	Xgui.show(main,XMixed.New("restore"),0);
	Xgui.show(main,XMixed.New("maximize"),1);
	Xgui.show(main,XMixed.New("toprow"),1);
	maximized = 0;
  }

  /**
   * Hides the main text so the side split pane gets the width, and swaps the grow buttons;
   * growright undoes it.
   */
  void growleft() {
	Xgui.show(main,XMixed.New("richctl"),0);
	Xgui.show(main,XMixed.New("growleft"),0);
	Xgui.show(main,XMixed.New("growright"),1);
  }

  void growright() {
	Xgui.show(main,XMixed.New("richctl"),1);
	Xgui.show(main,XMixed.New("growleft"),1);
	Xgui.show(main,XMixed.New("growright"),0);
  }

@Override
public BaseManager load(XApp _xapp, boolean newPage) {
	// XPage passes true for a new page, as every other page reads it
	boolean isReload = !newPage;
	main = (acrobiblelite) _xapp;
	ext = main._ext;

	Vector _layerstack = new Vector();
	BaseManager v1,v2;
	View f;
	
	xBackground(0xFF000000);
	_layers = new LayerManager(this,0);
	v1 = new PageManager(this,0);
	_layers.add(v1);

	menu1 = new Vector();
	menu1.addElement(new XMenu(this,"Next",1));
	menu1.addElement(new XMenu(this,"Previous",2));
	menu2 = new Vector();
	menu2.addElement(new XMenu(this,"Move Bookmark",3));
	menu2.addElement(new XMenu(this,"Exit",4));

	// First build: records in main that the view is open and active, and takes the verse range as
	// the whole chapter (1 to chapter length). It clamps theVerse, e.g. verse 40 in a 31-verse
	// chapter becomes 31.
	if (isReload == false) {
		main.firstView = 0;
		main.viewOpen = 1;
		main.viewActive = 1;
		Xgui.status(main,1);
		main.verseStart = 1;
		main.verseEnd = ext.get_chapter_length(main.theBook,main.theChapter);
		if ((main.theVerse.asInt() > main.verseEnd.asInt())) {
			main.theVerse = main.verseEnd;
		}
		/* Read from cache unless in footnote view mode */
		if ((main.inFootnote != 0)) {
			main.inFootnote = 0;
		}
		else if (main.haveViewData == 0) {
			main.viewData = ext.get_ex(main.theBook,main.theChapter,
						XMixed.New(main.verseStart),main.verseEnd,
						XMixed.New(main.commFile),XMixed.New(main.colorTable));
		}
		// Clearing haveViewData right away means the next load fetches again unless leave() sets
		// it once more.
		main.haveViewData = 0;
		/* Format for the RichText Engine */
		currentText = main.viewData.asListMixed().element(0).asString();
		/* See if the chapter has notes (field 1) */
		currentNotes = main.viewData.asListMixed().element(1);
		if ((currentNotes.asListString().size() > 0)) {
			hasNotes = 1;
		}
		else {
			hasNotes = 0;
		}
		/* Status bar information */
		if ((main.readingPlanMode.asBool())) {
			// In reading plan mode the status line shows "Read", the book name and the items of
			// the first readingsList entry from index 1 on, instead of the chapter number.
			range = XListString.New(main.readingsList.element(0)).range(1,XMixed.New("end"));
			loc = "Read " + main.booklist.element(main.theBook.asInt()) + " " + range.asString();
		}
		else {
			loc = main.displayName.element(main.theBook.asInt()) + " " + main.theChapter.asString();
		}
		state = "";
		saveData = 0;
		main.pagestate = "view";
		popupRtf = XMixed.New("");
		splitTitle = "";
		splitText = XMixed.New("");
		bookmarkName = "";
		// trace refreshes the bookmark name field and the split choice list, but only once the
		// page is loaded.
		trace("bookmarkName");
		splitList = new XListString(0);
		trace("splitList");
		splitSizeIcon = "maximize";
		commSection = 0;
		retainAid = 0;
		delay = 0;
		visible_splitctl = 0;
		visible_splitchoice = 0;
		visible_versebar = main.overlayVersebar;
		visible_notification = 0;
		visible_actions = 0;
		visible_selecting = 0;
		visible_search = 0;
		visible_bookmark = 0;
		maximized = 0;
		fontChange = 0;
		// Each field id added below is the id that click, reload, trace and leave switch on. tag()
		// gives it the name that Xgui.show and Xgui.reload use elsewhere.
		main.preview.init();
		/* Hardware button actions. */
		if ((main.isTrackball != 0)) {
			bindInput(X.chain("clr" , X.chain("alnum" , new XListString(2))));
		}
		else {
			bindInput(X.chain("next-page" , X.chain("prev-page" , X.chain("aa" , X.chain("clr" , X.chain("right" , X.chain("left" , X.chain("alnum" , new XListString(7)))))))));
		}
	}

	// _layerstack is a stack of managers: insertElementAt(.., 0) pushes the current container, and
	// firstElement plus removeElementAt(0) pops back to it. Pushes and pops must stay paired for
	// later widgets to land in the right container.
	_layerstack.insertElementAt(v1,0);
	v1 = new RowManager(this,65544,0,0,798915);
	v1.makeBackground(-1,0,0);
	((BaseManager) _layerstack.firstElement()).add(this,v1,65648,5);
	f = new MessageField(loc, 2, this,1,0,0);
	v1.add(this, f, 48, 6);
	((MessageField) f).xForeground(-9425920);
	v1.add(this, new SpaceField(this,8,2,0), 48, 7);
	v1.add(this, new XSvgField(XSvgResources.getResource("note"),this,8,4,3), 48, 8);
	// With field 8 as the caller, Xgui.show takes hasNotes, so the note icon's display follows
	// whether the chapter has notes.
	if (isReload == false) {
		Xgui.setCaller(searchField(8));
		Xgui.show(main,XMixed.New(hasNotes));
	}
	f = new MessageField(main.bible_version, 2, this,0,0,0);
	v1.add(this, f, 98, 9);
	((MessageField) f).xForeground(-9425920);
	v2 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	_layerstack.insertElementAt(v2,0);
	v2 = new ColumnManager(this,196616,0,0,798915);
	v2.makeBackground(-1,0,0);
	((BaseManager) _layerstack.firstElement()).add(this,v2,196848,10);
	_layerstack.insertElementAt(v2,0);
	v2 = new RowManager(this,196616,0,0,0);
	((BaseManager) _layerstack.firstElement()).add(this,v2,196848,11);
	// Main chapter text, tagged "richctl". Most methods in this class read or set its scroll,
	// selection and view position through that tag.
	f = new RtfField(currentText,0,this,0x70000,0,0,1);
	v2.add(this, f, 458977, 12);
	if (isReload == false) {
		Xgui.setCaller(searchField(12));
		Xgui.rtf_reverse(main,XMixed.New(main.reverseText));
	}

	tag(12,"richctl");
	_layerstack.insertElementAt(v2,0);
	v2 = new ColumnManager(this,131080,0,0,0);
	((BaseManager) _layerstack.firstElement()).add(this,v2,131504,13);
	v2.add(this, new SpaceField(this,8,4,1), 48, 14);
	v2.add(this, new XSvgField(XSvgResources.getResource("growleft"),this,8,3,2), 48, 15);
	tag(15, "growleft");
	v2.add(this, new XSvgField(XSvgResources.getResource("growright"),this,8,3,2), 304, 16);
	tag(16, "growright");
	v2.add(this, new SpaceField(this,8,4,1), 48, 17);
	v2.add(this, newCanvas18(this), 131248, 18);
	tag(18, "rightTitle");
	v1 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	tag(13, "hdivider");
	// Landscape split text, id 19, tagged "hsplitctl"; it starts from splitText, which is "" on a
	// fresh load.
	f = new RtfField(splitText.asString(),0,this,0x70000,0,0,0);
	v1.add(this, f, 459233, 19);
	if (isReload == false) {
		Xgui.setCaller(searchField(19));
		Xgui.rtf_reverse(main,XMixed.New(main.reverseText));
	}
	tag(19, "hsplitctl");
	_layerstack.insertElementAt(v1,0);
	v1 = new ColumnManager(this,131080,0,0,0);
	v1.makeBackground(-1,0,0);
	((BaseManager) _layerstack.firstElement()).add(this,v1,131504,20);
	if (isReload == false) {
		Xgui.setCaller(searchField(20));
		// With versebarAlways set, the inline versebar container (field 20) is shown, with a black
		// background for reversed text.
		if ((main.versebarAlways != 0)) {
			Xgui.show(main,XMixed.New(1));
			if ((main.reverseText != 0)) {
				Xgui.set_objbg(main,XMixed.New("#ff000000"));
			}
		}
	}

	v1.add(this, newCanvas21(this), 131248, 21);
	v1 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	v1 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	tag(11, "toprow");
	_layerstack.insertElementAt(v1,0);
	v1 = new RowManager(this,65544,0,0,0);
	((BaseManager) _layerstack.firstElement()).add(this,v1,65904,22);
	v1.add(this, new XSvgField(XSvgResources.getResource("maximize"),this,8,4,2), 48, 23);
	tag(23, "maximize");
	v1.add(this, new XSvgField(XSvgResources.getResource("restore"),this,8,4,2), 304, 24);
	tag(24, "restore");
	f = new MessageField(splitTitle, 0, this,0,0,0);
	v1.add(this, f, 98, 25);
	((MessageField) f).xForeground(0xFFA0A0A0);
	tag(25, "bottomTitle");
	v1 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	tag(22, "divider");
	f = new RtfField(splitText.asString(),0,this,0x70000,0,0,0);
	v1.add(this, f, 459233, 26);
	if (isReload == false) {
		Xgui.setCaller(searchField(26));
		Xgui.rtf_reverse(main,XMixed.New(main.reverseText));
	}
	tag(26, "splitctl");
	_layerstack.insertElementAt(v1,0);
	// Overlay versebar layer (id 27), shown at first build only when main.overlayVersebar is set.
	// xenter then clears that flag and xidle hides the layer after main.versebarDelay ticks.
	v1 = new XLayer((BaseManager) _layerstack.firstElement(),-1073741824,10,15,this,131080,0,0,0);
	_layers.addLayer((XLayer) v1,131234,27);
	v1.add(this, newCanvas28(this), 131248, 28);
	if (isReload == false) {
		Xgui.setCaller(searchField(27));
		Xgui.show(main,XMixed.New(main.overlayVersebar));
	}
	v2 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	tag(27, "versebar");
	if (isReload == false) {
		Xgui.setCaller(searchField(10));
		if ((main.reverseText != 0)) {
			Xgui.set_objbg(main,XMixed.New("#ff000000"));
		}
	}
	v2 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	_layerstack.insertElementAt(v2,0);
	v2 = new ColumnManager(this,65544,0,0,0);
	((BaseManager) _layerstack.firstElement()).add(this,v2,65648,29);
	v2.makeGradient(-791090,-792663,-792663,-791090);
	v2.add(this, new SpaceField(this,8,0,1), 48, 30);
	_layerstack.insertElementAt(v2,0);
	v2 = new RowManager(this,65544,0,0,0);
	((BaseManager) _layerstack.firstElement()).add(this,v2,65648,31);
	// Toolbar icons 33 to 38: home, history, search, bookmarks, add bookmark, highlighter. click
	// sends them to closeViewTo, doHistory, doSearch, gotoMarks, startBookmark and beginSelect.
	v2.add(this, new SpaceField(this,8,1,0), 48, 32);
	v2.add(this, new XSvgField(XSvgResources.getResource("home"),this,65544,6,4), 65648, 33);
	v2.add(this, new XSvgField(XSvgResources.getResource("history"),this,65544,6,4), 65648, 34);
	v2.add(this, new XSvgField(XSvgResources.getResource("search"),this,65544,6,4), 65648, 35);
	v2.add(this, new XSvgField(XSvgResources.getResource("bookmarks"),this,65544,6,4), 65648, 36);
	v2.add(this, new XSvgField(XSvgResources.getResource("bookmark"),this,65544,6,4), 65648, 37);
	v2.add(this, new XSvgField(XSvgResources.getResource("highlighter"),this,65544,6,4), 65648, 38);
	v2.add(this, new SpaceField(this,8,1,0), 48, 39);
	v2 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	v2.add(this, new SpaceField(this,8,0,1), 48, 40);
	v2 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	_layerstack.insertElementAt(v2,0);
	v2 = new XLayer((BaseManager) _layerstack.firstElement(),-2855,10,12,this,65544,0,0,0);
	_layers.addLayer((XLayer) v2,65880,41);
	// Notification popup text (id 42, tagged "notificationRtf") with its Close button, id 43.
	f = new RtfField(popupRtf.asString(),0,this,0x50000,0,0,0);
	v2.add(this, f, 327792, 42);
	((RtfField) f).xBackground(-2855);
	if (isReload == false) {
		Xgui.setCaller(searchField(42));
		Xgui.rtf_reverse(main,XMixed.New(main.reverseText));
	}
	tag(42, "notificationRtf");
	f = new XButtonField("Close",this,8);
	v2.add(this, f, 48, 43);
	if (isReload == false) {
		Xgui.setCaller(searchField(41));
		if ((main.reverseText != 0)) {
			Xgui.set_objbg(main,XMixed.New("#ff000000"));
		}
	}
	v1 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	tag(41, "notification");
	_layerstack.insertElementAt(v1,0);
	// The layers below (selecting, actions, search, splitchoice, bookmark, preview) are the ones
	// closePopups knows about; each starts hidden until its method shows it.
	v1 = new XLayer((BaseManager) _layerstack.firstElement(),-2855,10,12,this,65544,0,0,0);
	_layers.addLayer((XLayer) v1,65880,44);
	_layerstack.insertElementAt(v1,0);
	v1 = new RowManager(this,65544,0,0,0);
	((BaseManager) _layerstack.firstElement()).add(this,v1,65648,45);
	f = new MessageField("Select verses",1,this,1,0,0);
	v1.add(this, f, 112, 46);
	f = new XButtonField("Done",this,8);
	v1.add(this, f, 48, 47);
	v1.add(this, new SpaceField(this,8,1,0), 48, 48);
	f = new XButtonField("Cancel",this,8);
	v1.add(this, f, 48, 49);
	v1.add(this, new SpaceField(this,8,1,0), 48, 50);
	v2 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	v1 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	tag(44, "selecting");
	_layerstack.insertElementAt(v1,0);
	v1 = new XLayer((BaseManager) _layerstack.firstElement(),-2855,10,12,this,65544,0,0,0);
	_layers.addLayer((XLayer) v1,65880,51);
	_layerstack.insertElementAt(v1,0);
	v1 = new RowManager(this,8,0,0,0);
	((BaseManager) _layerstack.firstElement()).add(this,v1,48,52);
	_layerstack.insertElementAt(v1,0);
	v1 = new ColumnManager(this,8,0,0,0);
	((BaseManager) _layerstack.firstElement()).add(this,v1,20,53);
	f = new XButtonField("Copy Text",this,65544);
	v1.add(this, f, 65584, 54);
	v1.add(this, new SpaceField(this,8,0,1), 48, 55);
	f = new XButtonField("Email Text",this,65544);
	v1.add(this, f, 65584, 56);
	v1.add(this, new SpaceField(this,8,0,1), 48, 57);
	f = new XButtonField("Sms Text",this,65544);
	v1.add(this, f, 65584, 58);
	v1.add(this, new SpaceField(this,8,0,1), 48, 59);
	v1 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	v1 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	f = new XButtonField("Cancel",this,8);
	v1.add(this, f, 48, 60);
	v1 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	tag(51, "actions");
	_layerstack.insertElementAt(v1,0);
	v1 = new XLayer((BaseManager) _layerstack.firstElement(),-2855,10,12,this,65544,0,0,0);
	_layers.addLayer((XLayer) v1,65880,61);
	// Search layer: keyword input 63 is copied to main.keywords in leave(View, int). The New and
	// Old Testament rows 69 and 70 start searches, and checkbox 74 sets exactPhrase.
	f = new XLabelField("Enter 1-4 search words:",2,this,9);
	v1.add(this, f, 33, 62);
	f = new InputField(main.keywords,this,65544,1,0,1);
	v1.add(this, f, 65904, 63);
	tag(63, "words");
	v1.add(this, new SpaceField(this,8,0,1), 48, 64);
	_layerstack.insertElementAt(v1,0);
	v1 = new RowManager(this,8,0,0,0);
	((BaseManager) _layerstack.firstElement()).add(this,v1,34,65);
	f = new XButtonField("Clear",this,8);
	v1.add(this, f, 48, 66);
	v1.add(this, new SpaceField(this,8,1,0), 48, 67);
	f = new XButtonField("Cancel",this,8);
	v1.add(this, f, 34, 68);
	v1 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	f = new MessageField("\u2192 New Testament",2,this,17,0,0);
	v1.add(this, f, 34, 69);
	f = new MessageField("\u2192 Old Testament",2,this,17,0,0);
	v1.add(this, f, 34, 70);
	v1.add(this, new SpaceField(this,8,0,1), 48, 71);
	f = new XLabelField("Options",2,this,9);
	v1.add(this, f, 33, 72);
	_layerstack.insertElementAt(v1,0);
	v1 = new RowManager(this,8,0,0,0);
	((BaseManager) _layerstack.firstElement()).add(this,v1,33,73);
	f = new CheckboxField("",exactPhrase != 0,this,8);
	v1.add(this, f, 48, 74);
	f = new XLabelField("  Exact Phrase",0,this,8);
	v1.add(this, f, 48, 75);
	v1 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	v1 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	tag(61, "search");
	_layerstack.insertElementAt(v1,0);
	v1 = new XLayer((BaseManager) _layerstack.firstElement(),-2855,10,12,this,65544,0,0,0);
	_layers.addLayer((XLayer) v1,65880,76);
	_layerstack.insertElementAt(v1,0);
	v1 = new ColumnManager(this,65544,0,0,0);
	((BaseManager) _layerstack.firstElement()).add(this,v1,65648,77);
	// Split choice rows come from splitList; foreach77 makes one row per entry, all with click id
	// 98.
	foreach77(v1,isReload == false);
	v1 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	f = new XButtonField("Cancel",this,8);
	v1.add(this, f, 34, 78);
	v1 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	tag(76, "splitchoice");
	_layerstack.insertElementAt(v1,0);
	v1 = new XLayer((BaseManager) _layerstack.firstElement(),-2855,10,12,this,65544,0,0,0);
	_layers.addLayer((XLayer) v1,65880,79);
	f = new XLabelField("Bookmark name (optional):",0,this,9);
	v1.add(this, f, 33, 80);
	// Input 81 is the only source of bookmarkName: leave(View, int) copies the text into it, and
	// trace writes it back.
	f = new InputField(bookmarkName,this,65544,16385,0,1);
	v1.add(this, f, 65648, 81);
	tag(81, "markname");
	v1.add(this, new SpaceField(this,8,0,1), 48, 82);
	_layerstack.insertElementAt(v1,0);
	v1 = new RowManager(this,65544,0,0,0);
	((BaseManager) _layerstack.firstElement()).add(this,v1,65648,83);
	f = new XButtonField("Date",this,8);
	v1.add(this, f, 48, 84);
	v1.add(this, new SpaceField(this,8,1,0), 112, 85);
	f = new XButtonField("Add",this,8);
	v1.add(this, f, 48, 86);
	v1.add(this, new SpaceField(this,8,1,0), 48, 87);
	f = new XButtonField("Cancel",this,8);
	v1.add(this, f, 34, 88);
	v1 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	v1 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	tag(79, "bookmark");
	_layerstack.insertElementAt(v1,0);
	v1 = new XLayer((BaseManager) _layerstack.firstElement(),-2855,10,12,this,65544,0,0,0);
	_layers.addLayer((XLayer) v1,65880,89);
	// Preview layer filled from main.preview's label and text. Buttons 93, 95 and 97 close it,
	// copy from it, or jump to its passage.
	f = new MessageField(main.preview.lbl,0,this,1,0,0);
	v1.add(this, f, 33, 90);
	tag(90, "prelbl");
	f = new RtfField(main.preview.text.asString(),0,this,0x70000,0,0,0);
	v1.add(this, f, 458992, 91);
	((RtfField) f).xBackground(-2855);
	tag(91, "pretext");
	_layerstack.insertElementAt(v1,0);
	v1 = new RowManager(this,8,0,0,0);
	((BaseManager) _layerstack.firstElement()).add(this,v1,34,92);
	f = new XButtonField("Hide",this,8);
	v1.add(this, f, 48, 93);
	v1.add(this, new SpaceField(this,8,1,0), 48, 94);
	f = new XButtonField("Copy",this,8);
	v1.add(this, f, 48, 95);
	v1.add(this, new SpaceField(this,8,1,0), 48, 96);
	f = new XButtonField("Bible",this,8);
	v1.add(this, f, 48, 97);
	v1 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	v1 = (BaseManager) _layerstack.firstElement();
	_layerstack.removeElementAt(0);
	tag(89, "preview");
	return v1;
  }

/**
 * Draws splitTitle as vertical grey text down the landscape split's title strip, then sets the
 * foreground back to black.
 */
protected void _Canvas18_xpaint(View f) {
	  Xgui.set_foreground(main,0xFFA0A0A0);
	Xgui.draw_vtext(main,splitTitle,Xgui.get_clientx(main),Xgui.get_clienty(main) + 2);
	Xgui.set_foreground(main,0xFF000000);
}

private XCanvas newCanvas18(XPage _xpage) { return new Canvas18(_xpage); }

private final class Canvas18 extends XCanvas {

public Canvas18(XPage _page) {
	super(_page,131080,3,0);
}

@Override
protected void xpaint() {
  Xgui.setCaller(this);
	_Canvas18_xpaint(this);
}

}

/**
 * Each time the inline versebar canvas is entered, its client size is measured and the bar is
 * rebuilt for verses 1 to verseEnd; 0 selects the inline form, Canvas28 passes 1.
 */
protected void _Canvas21_enter(View f) {
	  cw = Xgui.get_clientwidth(main);
	ch = Xgui.get_clientheight(main);
	Xgui.set_svg(main,main.versebar.makeBar(main.verseEnd,cw,ch,0));
}

protected void _Canvas21_xpaint(View f) {
}

private XCanvas newCanvas21(XPage _xpage) { return new Canvas21(_xpage); }

private final class Canvas21 extends XCanvas {

public Canvas21(XPage _page) {
	super(_page,131080,8,1);
	clicky = true;
}

@Override
protected void enter() {
  Xgui.setCaller(this);
	_Canvas21_enter(this);
}

@Override
protected void xpaint() {
  Xgui.setCaller(this);
	_Canvas21_xpaint(this);
}

@Override
protected void click() {
  Xgui.setCaller(this);
	view.this.doXClick(this,21,null);
}

}

/**
 * Builds the overlay versebar to fit the current canvas size, passing 1 where Canvas21 passes 0.
 */
protected void _Canvas28_enter(View f) {
	  cw = Xgui.get_clientwidth(main);
	ch = Xgui.get_clientheight(main);
	Xgui.set_svg(main,main.versebar.makeBar(main.verseEnd,cw,ch,1));
}

protected void _Canvas28_xpaint(View f) {
}

/**
 * A touch on the overlay bar hides it, then maps the pen position through versebar.hitVerse and
 * scrolls the main text to that verse; click case 28 does the same.
 */
protected void _Canvas28_touch(View f) {
	  X.PalmSetSpeed(-1);
	Xgui.show(main,XMixed.New("versebar"),0);
	visible_versebar = 0;
	Xgui.view(main,"richctl",main.versebar.hitVerse(main.verseEnd,Xgui.pen_x(main),Xgui.pen_y(main)).asString());
}

private XCanvas newCanvas28(XPage _xpage) { return new Canvas28(_xpage); }

private final class Canvas28 extends XCanvas {

public Canvas28(XPage _page) {
	super(_page,131080,8,1);
	clicky = true;
	touchy = true;
}

@Override
protected void enter() {
  Xgui.setCaller(this);
	_Canvas28_enter(this);
}

@Override
protected void xpaint() {
  Xgui.setCaller(this);
	_Canvas28_xpaint(this);
}

@Override
protected void touch() {
  Xgui.setCaller(this);
	_Canvas28_touch(this);
}

@Override
protected void click() {
  Xgui.setCaller(this);
	view.this.doXClick(this,28,null);
}

}

/**
 * Rebuilds the split choice rows from splitList; withInit is not read. When the page is already
 * loaded the old rows are deleted first and newContent is called afterwards. Each row gets its
 * loop index as context so context77 can find it from the tapped field.
 */
private void foreach77(BaseManager _xmgr, boolean withInit) {
	new Vector();
	XListListMixed _xloop = new XListListMixed(splitList);
	int _xn = _xloop.size();
	if (loaded) {
	  _xmgr.deleteAll();
	}
	_xmgr.setLoopSize(_xn);
	int _xj = 0;
	while (_xj < _xn) {
	  Xgui.setContext(_xj);
	  aid = new XListString(_xloop.element(_xj));
	  View _xfield;
	  _xfield = new MessageField(aid.element(1),2,this,65552,0,0);
	  _xmgr.add(this,_xfield,65648,98);
	  ++_xj;
	}
	if (loaded) {
	  newContent(_xmgr);
	}

}

/**
 * findContextIndex returns the loop index of the tapped row; aid is reset from splitList at that
 * index, since after foreach77 it holds the last row.
 */
private void context77(View caller) {
	int cxt = findContextIndex(77, caller);
	XListListMixed loop = new XListListMixed(splitList);
	Xgui.setContext(cxt);
	aid = new XListString(loop.element(cxt));
}

@Override
public void trace(String name) {
  if (!loaded) return;
  if (name == "::keywords") {
	((EditText) searchField(63)).setText(main.keywords);
  }
  if (name == "exactPhrase") {
	((CheckboxField) searchField(74)).setChecked(exactPhrase != 0);
  }
  if (name == "splitList") {
	foreach77((BaseManager) searchField(77),true);
  }
  if (name == "bookmarkName") {
	((EditText) searchField(81)).setText(bookmarkName);
  }
}

@Override
public void reload(View f, int id) {
  if (!loaded) return;
  switch (id) {
	case 18: ((XCanvas) f).reload(); break;
	case 25: ((MessageField) f).setText(splitTitle); break;
	case 42: ((RtfField) f).setText(popupRtf.asString()); break;
	case 19: ((RtfField) f).setText(splitText.asString()); break;
	case 26: ((RtfField) f).setText(splitText.asString()); break;
	case 12: ((RtfField) f).setText(currentText); break;
	case 90: ((MessageField) f).setText(main.preview.lbl); break;
	case 91: ((RtfField) f).setText(main.preview.text.asString()); break;
	default: break;
  }
}

@Override
protected boolean click(View f, int id, XContinuation _xcontinuation) throws XContinuation {
	boolean _checked = false;
	XContinuation.Context _xcontext = _xcontinuation == null ? null : _xcontinuation.popContext();
	int _xstate = _xcontext != null ? _xcontext.state : 0;
	/* The id identifies the field */
	switch (id) {
	case 1:
	  next(_xcontinuation);
	  return true;
	case 2:
	  previous(_xcontinuation);
	  return true;
	// "Move Bookmark": saves scroll and data and passes [book, chapter, scroll] in main.bookref to
	// the moveBookmark page; with no bookmarks, a dialog is shown instead.
	case 3:
	  try {
		if (main.bookmarks.size() <= 0) {
		  Xdialog.std(main,"Notice","There are no bookmarks to move.","o","o");
		}
		else {
		  saveData = 1;
		  main.theScroll = XMixed.New(Xgui.get_yscroll(main,"richctl"));
		  main.bookref = X.chain(main.theScroll , X.chain(main.theChapter , X.chain(main.theBook , new XListMixed(3))));
		  main.page_navigate("moveBookmark");
		}
	  } catch (XContinuation xc) {
		/* Nothing is left to resume after the dialog */
	  }
	  return true;
	case 4:
	  X.exit();
	  return true;
	case 6:
	  /* current chapter in navigation bar */
	  changeChapter(_xcontinuation);
	  return true;
	case 8:
	  try {
		gotoNotes();
	  } catch (XContinuation xc) {
		/* Nothing is left to resume after the dialog */
	  }
	  return true;
	case 9:
	  main.page_navigate("changeVersion");
	  return true;
	case 15:
	  growleft();
	  return true;
	case 16:
	  growright();
	  return true;
	case 21:
	  Xgui.view(main,"richctl",main.versebar.hitVerse(main.verseEnd,Xgui.pen_x(main),Xgui.pen_y(main)).asString());
	  return true;
	case 23:
	  maximize();
	  return true;
	case 24:
	  restore();
	  return true;
	case 28:
	  /* vertical versebar traverser */
	  X.PalmSetSpeed(-1);
	  Xgui.show(main,XMixed.New("versebar"),0);
	  visible_versebar = 0;
	  Xgui.view(main,"richctl",main.versebar.hitVerse(main.verseEnd,Xgui.pen_x(main),Xgui.pen_y(main)).asString());
	  return true;
	// Home: leaves to main.homePage only if prepareToLeave allows it.
	case 33:
	  if (prepareToLeave(_xcontinuation) != 0) {
		closeViewTo(main.homePage);
	  }
	  return true;
	case 34:
	  doHistory(_xcontinuation);
	  return true;
	case 35:
	  doSearch(_xcontinuation);
	  return true;
	case 36:
	  gotoMarks(_xcontinuation);
	  return true;
	case 37:
	  startBookmark();
	  return true;
	case 38:
	  beginSelect();
	  return true;
	case 43:
	  visible_notification = 0;
	  Xgui.show(main,XMixed.New("notification"),0);
	  return true;
	case 47:
	  endSelect(1);
	  return true;
	case 49:
	  endSelect(0);
	  return true;
	case 54:
	  copyText(selectText);
	  return true;
	case 56:
	  try {
		emailText(selectText);
	  } catch (XContinuation xc) {
		/* Nothing is left to resume after the dialog */
	  }
	  return true;
	case 58:
	  try {
		smsText(selectText);
	  } catch (XContinuation xc) {
		/* Nothing is left to resume after the dialog */
	  }
	  return true;
	case 60:
	  closePopups();
	  return true;
	case 66:
	  main.keywords = "";
	  main.trace("::keywords");
	  return true;
	case 68:
	  closePopups();
	  return true;
	// New Testament search over all books (searchBook -1) with a fresh result set; exactPhrase
	// comes from checkbox 74.
	case 69:
	  closePopups();
	  main.search_exact = exactPhrase;
	  main.search_OT = 0;
	  main.search_NT = 1;
	  main.searchBook = -1;
	  main.newsearch = 1;
	  main.searchReady = 0;
	  main.searchPage = "search";
	  main.page_navigate("searchResults");
	  return true;
	case 70:
	  try {
		closePopups();
		main.search_exact = exactPhrase;
		main.search_OT = 1;
		main.search_NT = 0;
		main.searchBook = -1;
		main.newsearch = 1;
		// The Old Testament search runs only when main.haveOT is set; otherwise a notice is shown.
		if (main.haveOT.asBool()) {
		  main.searchReady = 0;
		  main.searchPage = "search";
		  main.page_navigate("searchResults");
		}
		else {
		  Xdialog.std(main,"Notice","The Old Testament database is not installed.","o","o");
		}
	  } catch (XContinuation xc) {
		/* Nothing is left to resume after the dialog */
	  }
	  return true;
	case 74: {
	  // Inverts the box: if it was unchecked _checked becomes true, otherwise it stays false.
	  // exactPhrase becomes 1 or 0 to match.
	  CheckboxField box = (CheckboxField) f;
	  if (!box.getChecked()) _checked = true;
	  box.setChecked(_checked);
	  exactPhrase = Integer.parseInt(_checked ? "1" : "0");
	  return true;
	  }
	case 78:
	  closePopups();
	  return true;
	// "Date" focuses the bookmark name input and pastes the current date formatted with "%x".
	case 84:
	  Xgui.set_focus(main,"markname");
	  X.clipboard_paste(X.clock_format(X.clock_seconds(),"-format","%x"));
	  return true;
	case 86:
	  finishBookmark(bookmarkName);
	  return true;
	case 88:
	  Xgui.show(main,XMixed.New("bookmark"),0);
	  visible_bookmark = 0;
	  return true;
	case 93:
	  main.preview.close();
	  Xgui.show(main,XMixed.New("preview"),0);
	  return true;
	case 95:
	  main.preview.copy();
	  return true;
	case 97:
	  main.preview.jump();
	  return true;
	// A split choice row: context77 points aid at the tapped row, then loadSplit opens that
	// source.
	case 98:
	  context77(f);
	  loadSplit(aid);
	  return true;
	default: return false;
	}
}

@Override
protected boolean longpress(View f, int id, XContinuation _xcontinuation) throws XContinuation {
	XContinuation.Context _xcontext = _xcontinuation == null ? null : _xcontinuation.popContext();
	int _xstate = _xcontext != null ? _xcontext.state : 0;
	switch (id) {
	case 12:
	  showDig(Xgui.rtf_hit(main,"richctl",Xgui.pen_x(main),Xgui.pen_y(main)));
	  break;
	default: break;
	}
	return false;
}

@Override
public void changed(View f, int id) {
}

@Override
public void leave(View f, int id) {
  switch (id) {
	case 81: bookmarkName = ((EditText) f).getText().toString(); break;
	case 63: main.keywords = ((EditText) f).getText().toString(); break;
	default: break;
  }
  return;
}

@Override
protected void xsignal(String name, String value, XContinuation _xcontinuation) throws XContinuation {
	XContinuation.Context _xcontext = _xcontinuation == null ? null : _xcontinuation.popContext();
	int _xstate = _xcontext != null ? _xcontext.state : 0;
	main.osSignalName = name;
	main.osSignalValue = value;
	/* Hardware key events or touch events */
	if (_xstate <= 2 && (_xstate > 0 || main.osSignalName.compareTo("flick") == 0)) {
	  if (_xstate <= 1 && (_xstate > 0 || main.osSignalValue.compareTo("left") == 0)) {
		next(_xcontinuation);
	  }
	  else if (_xstate > 1 || main.osSignalValue.compareTo("right") == 0) {
		previous(_xcontinuation);
	  }
	}
	else if (_xstate <= 3 && (_xstate > 2 || main.osSignalValue.compareTo("left") == 0)) {
	  previous(_xcontinuation);
	}
	else if (_xstate <= 4 && (_xstate > 3 || main.osSignalValue.compareTo("right") == 0)) {
	  next(_xcontinuation);
	}
	else if (_xstate <= 5 && (_xstate > 4 || main.osSignalValue.compareTo("prev-page") == 0)) {
	  previous(_xcontinuation);
	}
	else if (_xstate <= 6 && (_xstate > 5 || main.osSignalValue.compareTo("next-page") == 0)) {
	  next(_xcontinuation);
	}
	else if (_xstate <= 6 && main.osSignalName.compareTo("text-selected") == 0) {
	  if (Xos.name().compareTo("wp7") == 0) {
		endSelect(1);
	  }
	  else if (Xos.name().compareTo("kindle") == 0) {
		gotoHighlightActions();
	  }
	  else if ((main.touchscreen == 0)) {
		endTextAction(main.osSignalValue);
	  }
	}
	else if (_xstate <= 8 && (_xstate > 6 || main.osSignalName.compareTo("rtfurl") == 0)) {
	  if (_xstate <= 7 && (_xstate > 6 || main.osSignalValue.indexOf("?") < 0)) {
		if (_xstate <= 6 && (main.preview.open(main.osSignalValue) != 0)) {
		  Xgui.show(main,XMixed.New("preview"),1);
		}
		else if (_xstate > 6 || (Xstring.index(main.osSignalValue,XMixed.New(0)).compareTo("n") == 0)) {
		  // Off "kindle", a note link shows the matching notes in the popup, using the text after
		  // the leading "n" as the reference; on "kindle" it goes to the notes pages through
		  // gotoNotes.
		  if (_xstate <= 6 && (Xos.name().compareTo("kindle") != 0)) {
			popupRtf = XMixed.New(notesFor(Xstring.range(main.osSignalValue,1,XMixed.New("end"))));
			/* Only show note if there is one */
			if ((Xstring.length(popupRtf.asString()) != 0)) {
			  Xgui.reload(main,"notificationRtf");
			  /* Show the notification */
			  Xgui.show(main,XMixed.New("notification"),1);
			  visible_notification = 1;
			}
		  }
		  else if (_xstate < 7) {
			gotoNotes();
		  }
		}
	  }
	  else {
		if (_xstate <= 7 && Xstring.index(main.osSignalValue,XMixed.New(0)).compareTo("d") == 0) {
		  popupRtf = main.definitionRef(main.osSignalValue);
		  if ((Xstring.length(popupRtf.asString()) != 0)) {
			Xgui.reload(main,"notificationRtf");
			Xgui.show(main,XMixed.New("notification"),1);
			visible_notification = 1;
		  }
		}
		else if (_xstate <= 7 && Xstring.index(main.osSignalValue,XMixed.New(0)).compareTo("a") == 0) {
		  gotoAuxArticle(Xstring.range(main.osSignalValue,3,XMixed.New("end")));
		}
		else if (_xstate <= 7 && Xstring.index(main.osSignalValue,XMixed.New(0)).compareTo("c") == 0) {
		  // The second character picks the commentary action: "cn?" plus an index opens one note,
		  // "cc?" shows the contents, "cx?" expands all notes.
		  if (Xstring.index(main.osSignalValue,XMixed.New(1)).compareTo("n") == 0) {
			loadSplitCn(Xstring.range(main.osSignalValue,3,XMixed.New("end")));
		  }
		  else if (Xstring.index(main.osSignalValue,XMixed.New(1)).compareTo("c") == 0) {
			loadCommentaryContents();
		  }
		  else if (Xstring.index(main.osSignalValue,XMixed.New(1)).compareTo("x") == 0) {
			expandCommentary();
		  }
		}
		else if (_xstate <= 7 && Xstring.index(main.osSignalValue,XMixed.New(0)).compareTo("t") != 0) {
		  if (Xstring.index(main.osSignalValue,XMixed.New(0)).compareTo("x") == 0) showXrefs(main.osSignalValue);
		  else showFootnotes();
		}
		else if (_xstate <= 7 && main.dig.openTopical(Xstring.range(main.osSignalValue,2,XMixed.New("end"))) != 0) {
		  main.theScroll = XMixed.New(Xgui.get_yscroll(main,"richctl"));
		  saveData = 1;
		  main.page_navigate("viewTopical");
		}
		else if (_xstate < 8) {
		  Xdialog.std(main,"Error","Failed to open dictionary files.","o","o");
		}
	  }
	}
	else {
	  // Any other signal whose value is not "clr": "stop" saves a pending font change and records
	  // the scroll position; "text-option" takes the new font and leading, marks them for saving
	  // and reloads the text.
	  if (_xstate <= 8 && main.osSignalValue.compareTo("clr") != 0) {
		if (main.osSignalName.compareTo("stop") == 0) {
		  if (fontChange != 0) {
			main.saveConfig();
			fontChange = 0;
		  }
		  main.theScroll = XMixed.New(Xgui.get_yscroll(main,"richctl"));
		}
		else if (main.osSignalName.compareTo("text-option") == 0) {
		  main.fontNo = XMixed.New(Xgui.font_get(main));
		  main.fontLeading = Xgui.font_leading(main);
		  fontChange = 1;
		  Xgui.reload(main,"richctl");
		}
	  }
	  else if (_xstate <= 8 && (state.compareTo("selecting") == 0)) {
		endSelect(0);
	  }
	  else if (_xstate > 8 || closePopups() == 0) {
		if (_xstate <= 8 && (main.readingPlanMode.asBool())) {
		  main.readingPlanMode = XMixed.New(0);
		  closeView();
		}
		else if (prepareToLeave(_xcontinuation) != 0) {
		  if (Xos.name().compareTo("wp7") == 0) {
			closeView();
		  }
		  else {
			closeViewTo(main.bibleReturn);
		  }
		}
	  }
	}
}

@Override
protected void xidle(XContinuation _xcontinuation) throws XContinuation {
	XContinuation.Context _xcontext = _xcontinuation == null ? null : _xcontinuation.popContext();
	int _xstate = _xcontext != null ? _xcontext.state : 0;
	/* Hide the versebar after a delay */
	++delay;
	if ((delay >= main.versebarDelay)) {
	  X.PalmSetSpeed(-1);
	  Xgui.show(main,XMixed.New("versebar"),0);
	  visible_versebar = 0;
	}
}

@Override
protected void xenter(XContinuation _xcontinuation) throws XContinuation {
	XContinuation.Context _xcontext = _xcontinuation == null ? null : _xcontinuation.popContext();
	int _xstate = _xcontext != null ? _xcontext.state : 0;
	/* Restore window scroll position if necessary */
	if (main.theScroll.asInt() > 0) {
	  Xgui.set_yscroll(main,"richctl",main.theScroll.asInt());
	}
	else if (!(main.theVerse.equals(1))) {
	  Xgui.view(main,"richctl",main.theVerse.asString());
	}
	if ((main.overlayVersebar != 0)) {
	  X.PalmSetSpeed(100);
	}
	if (main.activeAid.size() != 0) {
	  loadSplit(new XListString(main.activeAid));
	}
	/* Reset variables for normal viewing */
	textCmd = "";
	main.theVerse = XMixed.New(1);
	main.theScroll = XMixed.New(0);
	main.overlayVersebar = 0;
	exactPhrase = 0;
	trace("exactPhrase");
	Xgui.status(main,0);
}

@Override
public void xresize() {
  if (Xos.name().compareTo("android") == 0) closePopups();
  else {
	saveData = 1;
	main.theScroll = XMixed.New(Xgui.get_yscroll(main,"richctl"));
	main.go_to("view");
  }
}

@Override
public void leave() {
	main.viewActive = 0;
	if (fontChange != 0) {
	  main.saveConfig();
	}
	if (saveData != 0) {
	  main.haveViewData = 1;
	}
	if ((retainAid == 0)) {
	  main.activeAid = new XListMixed(0);
	}
	releaseInput(X.chain("next-page" , X.chain("prev-page" , X.chain("aa" , X.chain("clr" , X.chain("right" , X.chain("left" , X.chain("alnum" , new XListString(7)))))))));
}

@Override
public void click() {
}

/**
 * Locals of next() kept across an interrupted call, so a resume uses the same target book and
 * chapter.
 */
private static final class NextContext extends XContinuation.Context {
  XMixed book;
  int chap;
}

private static final class PreviousContext extends XContinuation.Context {
  XMixed book;
  int chap;
}

/**
 * Holds prepareToLeave's decision so a resumed call returns the same answer.
 */
private static final class PrepareToLeaveContext extends XContinuation.Context {
  int ok;
}

}
