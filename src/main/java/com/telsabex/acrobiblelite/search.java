/*
 * Builds the search entry page. The user types keywords, sets an exact-phrase checkbox, and then
 * taps one of four scope headings: whole New Testament, whole Old Testament, or one book of
 * either. Each choice writes search settings into shared fields on the app object (search_exact,
 * search_OT/NT, searchBook, searchReady, searchPage) and then navigates to "searchResults" or
 * "searchBook", which read those settings. Typed text reaches _g.keywords when the input field is
 * left, and trace("::keywords") copies it back into the field. On first load, the page picks
 * portrait or landscape and shows the matching pair of Clear/Cancel buttons. Helpers read and
 * rewrite a one-line search history file, search.txt, under temppath.
 */
package com.telsabex.acrobiblelite;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.CheckboxField;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XCanvas;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XTclException;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

// ** Define the page.
@SuppressWarnings("all")
public final class search extends XPage {
  // ** Globals
  acrobiblelite _g;

  // ** Attributes
  int portrait;
  /**
   * portrait and landscape are 0/1 flags that load always sets as opposites. vert is the screen
   * height plus four text-line heights and is used only for that choice.
   */
  int landscape;
  int vert;
  /**
   * 1 when the Exact Phrase checkbox is ticked. It reaches _g.search_exact only when a scope
   * heading is clicked.
   */
  int exactPhrase;
  XListString styleList;
  String style;
  int headings;
  /**
   * 1 only on a tablet held in portrait. It decides whether the three spacer canvases in the scope
   * column are shown.
   */
  int roomy;
  XListString history;

  // ** Extensions
  XExt _ext;

  // ** Constructor.
  public search() {
    xpagename = "search";
  }

  // ** Procedures
  // Read the saved search history.
XListMixed searchHistory() {
XListString slot = new XListString();
XMixed fileId = (XMixed.New(0));
XListString item = new XListString(0);
  try {
// setError(null) clears any earlier error, so the check below reflects only the outcome of this
// open.
fileId = (X.open((_g.temppath + "search.txt"), "r"));
_g.setError(null);
} catch (XTclException e) {
// If the open fails, for example before any history has been saved, the error is recorded and item
// keeps its initial value.
_g.setError(e.getMessage());
}
  if (_g.getError() == null) {
// A single gets call matches the single puts in addSearchHistory, which writes the whole history
// as one line.
item = (XListString.New(X.gets(fileId)));
X.close(fileId);
}
return new XListMixed (item);
}


 // Put a search at the front of the history, keep at most ten entries and save it.
void addSearchHistory(XListListMixed slot, XMixed terms, int nt, int exact, int headings) {
XListInt entry = new XListInt();
// The entry combines headings, terms, exact and nt. Its string form is what the search below
// compares against the saved entries.
entry = (X.chain(headings, X.chain(terms.asInt(), X.chain(exact, X.chain(nt, new XListInt(4))))));
int pos = slot.search(entry.asString());
  // A matching older entry is removed first, so repeating a search moves it to the front instead
  // of storing it twice.
  if (pos >= 0) {
slot.modify(pos, pos, new XListListMixed (0));
}
slot.modify(0, -1, X.chain(new XListMixed (entry), new XListListMixed (1)));
// Example: with ten saved entries plus a new one there are 11, and trim(0, 9) keeps indices 0 to
// 9, the ten newest.
if (slot.size() > 10) {
slot.trim(0, 9);
}
XMixed fileId = XMixed.New(0);
  try {
// Opening with "w" rewrites the file as a whole. Errors are reset and checked the same way as in
// searchHistory.
fileId = (X.open((_g.temppath + "search.txt"), "w"));
_g.setError(null);
} catch (XTclException e) {
_g.setError(e.getMessage());
}
  if (_g.getError() == null) {
X.puts(fileId, slot.asString());
X.close(fileId);
}
}


 // Cancel the search procedure.
void cancelSearch() {
// Unlike the rights page, this calls page_return without naming a page.
_g.page_return();
}


 // Search using the provided option specifier.
String startSearch(int _NT, int exact, int headings) throws XContinuation {
  // If the trimmed keywords are empty, only the dialog is shown; no shared search field changes
  // and no navigation happens.
  if (Xstring.length(_g.keywords.trim()) == 0) {
Xdialog.std(_g, "Error", "Please enter search keywords", "o", "o");
} else {
_g.search_headings = headings;
_g.search_exact = exact;
// Exactly one testament is selected: _NT = 1 gives search_OT = 0, and _NT = 0 gives search_OT = 1.
_g.search_OT = 1 - _NT;
_g.search_NT = _NT;
// -1 is the same value the whole-testament clicks in click() use for searchBook.
_g.searchBook = -1;
_g.searchReady = 0;
_g.searchPage = "search";
_g.page_navigate("searchResults");
}
  return "";
}


  // ** Load the page.
  public BaseManager load(XApp _app, boolean _initialize) {
    // ** Bind to application.
    _g = (acrobiblelite) _app;
    _ext = _g._ext;

    // ** Other required variables.
    Vector managers = new Vector();

    // ** Construct the GUI

    // ** Background
    xBackground(0xff000000);

    // ** Root
    BaseManager rootManager = new PageManager(this, 0);

    // ** Compute complex variables.
    if (_initialize) {
      // ** Mark this as a new search.
      _g.newsearch = 1;
      // Example: width 1080, height 1920, text height 40 gives vert 2080, so portrait. Width 1920,
      // height 1080 gives vert 1240, so landscape. The width must exceed the height by more than
      // four text lines to count as landscape.
      vert = Xgui.yres(_g) + ((4) * Xgui.get_textheight(_g, "X"));
      if (Xgui.xres(_g) > vert) {
        portrait = 0;
        landscape = 1;
      } else {
        landscape = 0;
        portrait = 1;
      }
      roomy = X.isTrue(_g.tablet != 0 && portrait != 0);
      exactPhrase = 0;
      // trace changes the checkbox only after the page is loaded; otherwise this call has no
      // effect.
      trace("exactPhrase");
      styleList = X.chain("Exact Phrase", X.chain("All Words", new XListString(2)));
      // search_exact is used as an index into styleList, so it must be 0 or 1.
      style = styleList.element(_g.search_exact);
      headings = _g.search_headings;
      history = new XListString(searchHistory());
      // The same list is released in leave().
      bindInput(X.chain("clr", new XListString(1)));
    }

    managers.insertElementAt(rootManager ,0);

    // ** Search
    BaseManager searchColumn = new ColumnManager(this, 65544, 0, 0, 0);
    searchColumn.makeBackground(0xffffffff, 10, 15);
    ((BaseManager)managers.firstElement()).add( this, searchColumn, 65776, 1 );
    View MessageKeywords = new XLabelField("Enter 1-4 search words:", 1, this, 9);
    searchColumn.add( this, MessageKeywords, 33, 2 );
    // Pushing searchColumn makes it the parent of the keyword row, the button row and the scope
    // row that follow.
    managers.insertElementAt(searchColumn ,0);

    // ** Keywords
    BaseManager keywordsRow = new RowManager(this, 65544, 0, 0, 0);
    ((BaseManager)managers.firstElement()).add( this, keywordsRow, 65648, 3 );
    View keywordsInput = new InputField(_g.keywords, this, 65544, 1, 0, 1);
    keywordsRow.add( this, keywordsInput, 65648, 4 );
    firstFocus = keywordsInput;
    // The tag "words" is the name click() passes to Xgui.set_focus to put the cursor back in this
    // field after Clear.
    tag(4, "words");
    {
      BaseManager top = (BaseManager)managers.firstElement();
      managers.removeElementAt(0);
      // The spacer is added to searchColumn, below the keyword row, and the column is pushed back
      // unchanged.
      top.add( this, new SpaceField( this, 8, 0, 1 ), 48, 5 );
      managers.insertElementAt(top ,0);
    }

    // ** Buttons
    BaseManager buttonsRow = new RowManager(this, 8, 0, 0, 0);
    ((BaseManager)managers.firstElement()).add( this, buttonsRow, 34, 6 );
    View clearButton = new XButtonField("Clear", this, 8);
    buttonsRow.add( this, clearButton, 48, 7 );
    // ** Shown only in portrait.
    if (_initialize) {
      // Visibility is set only when _initialize is true. The landscape twins, ids 27 and 29, get
      // the opposite flag, so only one Clear/Cancel pair is visible.
      Xgui.setCaller(searchField(7));
      Xgui.show(_g, (XMixed.New(portrait)));
    }
    buttonsRow.add( this, new SpaceField( this, 8, 1, 0 ), 48, 8 );
    View cancelButton = new XButtonField("Cancel", this, 8);
    buttonsRow.add( this, cancelButton, 48, 9 );
    // ** Shown only in portrait.
    if (_initialize) {
      Xgui.setCaller(searchField(9));
      Xgui.show(_g, (XMixed.New(portrait)));
    }
    {
      // This pop and push leaves the stack unchanged, so searchColumn stays the parent of the
      // scope row.
      BaseManager top = (BaseManager)managers.firstElement();
      managers.removeElementAt(0);
      managers.insertElementAt(top ,0);
    }

    // ** Search scope and options.
    BaseManager scopeRow = new RowManager(this, 65544, 0, 0, 0);
    ((BaseManager)managers.firstElement()).add( this, scopeRow, 65648, 10 );
    managers.insertElementAt(scopeRow ,0);
    BaseManager scopeColumn = new ColumnManager(this, 65544, 0, 0, 0);
    ((BaseManager)managers.firstElement()).add( this, scopeColumn, 65648, 11 );
    scopeColumn.add( this, new SpaceField( this, 8, 0, 1 ), 48, 12 );
    // The headings with ids 13, 15, 17 and 19 are the scope choices: click() starts a search or
    // opens book selection for each id.
    View MessageNT = new MessageField( "» New Testament", 2, this, 17, 0, 0);
    scopeColumn.add( this, MessageNT, 34, 13 );
    // The canvases draw nothing because their paint hooks are empty; they add space only when
    // roomy is 1.
    XCanvas CanvasNTBook = newCanvas14(this);
    scopeColumn.add( this, CanvasNTBook, 48, 14 );
    if (_initialize) {
      Xgui.setCaller(searchField(14));
      Xgui.show( _g, (XMixed.New(roomy)));
    }
    View MessageOT = new MessageField( "» Old Testament", 2, this, 17, 0, 0);
    scopeColumn.add( this, MessageOT, 34, 15 );
    XCanvas CanvasOTBook = newCanvas16(this);
    scopeColumn.add( this, CanvasOTBook, 48, 16 );
    if (_initialize) {
      Xgui.setCaller(searchField(16));
      Xgui.show( _g, (XMixed.New(roomy)));
    }
    View MessageNTBook = new MessageField( "» New Testament Book", 2, this, 17, 0, 0);
    scopeColumn.add( this, MessageNTBook, 34, 17 );
    XCanvas CanvasNTAll = newCanvas18(this);
    scopeColumn.add( this, CanvasNTAll, 48, 18 );
    if (_initialize) {
      Xgui.setCaller(searchField(18));
      Xgui.show( _g, (XMixed.New(roomy)));
    }
    View MessageOTBook = new MessageField( "» Old Testament Book", 2, this, 17, 0, 0);
    scopeColumn.add( this, MessageOTBook, 34, 19 );
    scopeColumn.add( this, new SpaceField( this, 8, 0, 1 ), 48, 20 );
    View optionsLabel = new XLabelField("Options", 2, this, 9);
    scopeColumn.add( this, optionsLabel, 33, 21 );
    managers.insertElementAt(scopeColumn ,0);
    BaseManager exactPhraseRow = new RowManager(this, 8, 0, 0, 0);
    ((BaseManager)managers.firstElement()).add( this, exactPhraseRow, 33, 22 );
    // The checkbox's initial state comes from exactPhrase, and click() toggles it under id 23.
    exactPhraseRow.add( this, new CheckboxField( "", exactPhrase != 0, this, 8), 48, 23 );
    View exactPhraseLabel = new XLabelField("  Exact Phrase", 0, this, 8);
    exactPhraseRow.add( this, exactPhraseLabel, 48, 24 );
    {
      // Dropping scopeColumn puts scopeRow back on top, so the spacer and side buttons below go
      // beside the column rather than inside it.
      BaseManager top = (BaseManager)managers.firstElement();
      managers.removeElementAt(0);
    }
    {
      BaseManager top = (BaseManager)managers.firstElement();
      managers.removeElementAt(0);
      top.add( this, new SpaceField( this, 8, 2, 0 ), 48, 25 );
      managers.insertElementAt(top ,0);
    }
    BaseManager sideButtonsColumn = new ColumnManager(this, 8, 0, 0, 0);
    ((BaseManager)managers.firstElement()).add( this, sideButtonsColumn, 20, 26 );
    View sideClearButton = new XButtonField("Clear", this, 8);
    sideButtonsColumn.add( this, sideClearButton, 33, 27 );
    // ** Shown only in landscape.
    if (_initialize) {
      Xgui.setCaller(searchField(27));
      Xgui.show(_g, (XMixed.New(landscape)));
    }
    sideButtonsColumn.add( this, new SpaceField( this, 8, 0, 1 ), 48, 28 );
    View sideCancelButton = new XButtonField("Cancel", this, 8);
    sideButtonsColumn.add( this, sideCancelButton, 33, 29 );
    // ** Shown only in landscape.
    if (_initialize) {
      Xgui.setCaller(searchField(29));
      Xgui.show(_g, (XMixed.New(landscape)));
    }
    {
      // Popping scopeRow and then searchColumn leaves the root alone on the stack for the return.
      BaseManager top = (BaseManager)managers.firstElement();
      managers.removeElementAt(0);
    }
    {
      BaseManager top = (BaseManager)managers.firstElement();
      managers.removeElementAt(0);
    }

    // ** Return.
    BaseManager _page = (BaseManager) managers.firstElement();
    managers.removeElementAt (0);

    return _page;
  }

  protected void _Canvas14_xpaint(View _f) {
  }

  /**
   * Each canvas's paint call names itself through setCaller and then calls an empty protected
   * hook, so the hooks are where any drawing would go.
   */
  private final class Canvas14 extends XCanvas {
    public Canvas14(XPage _f) {
      super(_f, 8, 1, 1);
    }
    protected void xpaint() {
      Xgui.setCaller(this);
      _Canvas14_xpaint(this);
    }
  }
  private XCanvas newCanvas14(XPage _f) {
    return new Canvas14(_f);
  }

  protected void _Canvas16_xpaint(View _f) {
  }

  private final class Canvas16 extends XCanvas {
    public Canvas16(XPage _f) {
      super(_f, 8, 1, 1);
    }
    protected void xpaint() {
      Xgui.setCaller(this);
      _Canvas16_xpaint(this);
    }
  }
  private XCanvas newCanvas16(XPage _f) {
    return new Canvas16(_f);
  }

  protected void _Canvas18_xpaint(View _f) {
  }

  private final class Canvas18 extends XCanvas {
    public Canvas18(XPage _f) {
      super(_f, 8, 1, 1);
    }
    protected void xpaint() {
      Xgui.setCaller(this);
      _Canvas18_xpaint(this);
    }
  }
  private XCanvas newCanvas18(XPage _f) {
    return new Canvas18(_f);
  }

  public void trace (String _name) {
  if (loaded) {
    // "::keywords" refills input field 4 from _g.keywords, and "exactPhrase" sets checkbox 23 from
    // the field. Neither does anything before the page is loaded.
    if (_name == "::keywords") {
      ((EditText)searchField(4)).setText(_g.keywords);
    }
    if (_name == "exactPhrase") {
      ((CheckboxField)searchField(23)).setChecked( (exactPhrase != 0 ? true : false) );
    }
  }
  }
  public void reload (View f, int fieldId) {
    if (!loaded) return;
  }

  protected boolean click (View _f, int _id, XContinuation _ct) throws XContinuation {
    boolean _handled = false;
    XContinuation.Context _cctx = null;
    if ( _ct == null ) {
      _cctx = null;
    } else {
      _cctx = _ct.popContext();
    }
      switch (_id) {
case 7:
  // The keywords are cleared on the app, the app is told that "::keywords" changed (this page's
  // trace handles that name), and focus returns to the tagged input.
  _g.keywords = "";
  _g.trace("::keywords");
  Xgui.set_focus(_g, "words");
  return true;
case 9:
  cancelSearch();
  return true;
case 13:
  // Whole New Testament search. Keywords come from _g.keywords as saved on the last leave of field
  // 4; search_headings is not changed here, unlike in startSearch.
  _g.search_exact = exactPhrase;
  _g.search_OT = 0;
  _g.search_NT = 1;
  _g.searchBook = -1;
  _g.searchReady = 0;
  _g.searchPage = "search";
  _g.page_navigate("searchResults");
  return true;
case 15:
  // A continuation raised here is not passed on; the click still counts as handled.
  try {
  // search_exact, search_OT, search_NT and searchBook are already changed even when the Old
  // Testament is missing and only the notice is shown.
  _g.search_exact = exactPhrase;
  _g.search_OT = 1;
  _g.search_NT = 0;
  _g.searchBook = -1;
  if (_g.haveOT.asBool()) {
    _g.searchReady = 0;
    _g.searchPage = "search";
    _g.page_navigate("searchResults");
  } else {
    Xdialog.std( _g, "Notice", "The Old Testament database is not installed.", "o", "o" );
  }
  } catch (XContinuation e) {
  }
  return true;
case 17:
  _g.search_exact = exactPhrase;
  _g.search_OT = 0;
  _g.search_NT = 1;
  // searchBook and searchReady are left for the book selection page to set.
  _g.page_navigate("searchBook");
  return true;
case 19:
  // A continuation raised here is not passed on; the click still counts as handled.
  try {
  _g.search_exact = exactPhrase;
  _g.search_OT = 1;
  _g.search_NT = 0;
  if (_g.haveOT.asBool()) {
    _g.page_navigate("searchBook");
  } else {
    Xdialog.std( _g, "Notice", "The Old Testament database is not installed.", "o", "o" );
  }
  } catch (XContinuation e) {
  }
  return true;
case 23:
  {
  CheckboxField _f23 = (CheckboxField)_f;
  // The new state is the inverse of the current one. Example: unchecked gives _checked true, so
  // exactPhrase becomes 1.
  boolean _checked = !_f23.getChecked();
  _f23.setChecked(_checked);
  exactPhrase = Integer.parseInt(_checked ? "1" : "0");
  }
  return true;
// These are the landscape copies of ids 7 and 9 and behave the same way.
case 27:
  _g.keywords = "";
  _g.trace("::keywords");
  Xgui.set_focus(_g, "words");
  return true;
case 29:
  cancelSearch();
  return true;
default: break;
}
    // Ids without a case return false, including the canvases and labels.
    return _handled;
  }

  protected boolean longpress (View _f, int _id, XContinuation _ct) throws XContinuation {
    boolean _handled = false;
    XContinuation.Context _cctx = null;
    if ( _ct == null ) {
      _cctx = null;
    } else {
      _cctx = _ct.popContext();
    }
    return _handled;
  }

  public void changed (View f, int fieldId) {
  }
  public void leave (View _f, int _id) {
    switch (_id) {
case 4:
  // Leaving field 4 is the only place on this page where typed text is copied into _g.keywords.
  _g.keywords = ((EditText)_f).getText().toString();
  break;
default: break;
}
  }

  protected void xsignal (String _n, String _v, XContinuation _ct) throws XContinuation {
    XContinuation.Context _cctx = null;
    if ( _ct == null ) {
      _cctx = null;
    } else {
      _cctx = _ct.popContext();
    }
      _g.osSignalName = _n;
      _g.osSignalValue = _v;
      // A "clr" signal has the same effect as the Cancel buttons.
      if (_g.osSignalValue.compareTo("clr") == 0) {
        cancelSearch();
      }
  }

  protected void xidle (XContinuation _ct) throws XContinuation {
    XContinuation.Context _cctx = null;
    if ( _ct == null ) {
      _cctx = null;
    } else {
      _cctx = _ct.popContext();
    }
  }

  protected void xenter (XContinuation _ct) throws XContinuation {
    XContinuation.Context _cctx = null;
    if ( _ct == null ) {
      _cctx = null;
    } else {
      _cctx = _ct.popContext();
    }
  }

  public void xresize () {
    // A size change reloads this page by name, so layout and orientation are worked out again.
    _g.go_to("search");
  }

  // ** Clean-up
  public void leave () {
    releaseInput (X.chain( "clr", new XListString(1) ));
  }
  public void click () {
  }
}
