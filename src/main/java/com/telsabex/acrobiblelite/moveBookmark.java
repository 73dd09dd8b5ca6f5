/*
 * Lists every bookmark in _g.bookmarks as a tappable title and, when one is tapped, points that
 * bookmark at the current reference _g.bookref, saves the list and returns to the previous page.
 * load builds a header and a column whose rows come from foreach4. The page-level field bookmark
 * is overwritten for each row built, so click first calls context4 to recover the tapped row's
 * entry before moving it. The "clr" key, bound on a new page and released in leave, returns
 * without changes.
 */
package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class moveBookmark extends XPage
{
XExt _ext;
acrobiblelite _g;
/**
 * bookmark holds the entry of the row being built or tapped; pagelist is the list the rows are
 * built from.
 */
XMixed bookmark;
XListMixed pagelist;

public moveBookmark()
{ xpagename = "move-bookmark"; }

/**
 * Each bookmark is a list: element 0 a title, element 1 a list of a book index into displayName
 * and a reference string. For title "Notes", displayName entry "John" and reference "3:16" the
 * result is "Notes, John 3:16"; an empty title gives "John 3:16".
 */
String maketitle(XMixed _b)
  {
  String _title;
  int _bookIndex;
  String _bookName;
    _title = _b.asListMixed().element(0).asString();
    _bookIndex = _b.asListMixed().element(1).asListMixed().element(0).asInt();
    _bookName = _g.displayName.element(_bookIndex);
  if ((Xstring.length(_title) != 0))
      return (_title + ", " + _bookName + " " + _b.asListMixed().element(1).asListMixed().element(1).asString());
    else
      return (_bookName + " " + _b.asListMixed().element(1).asListMixed().element(1).asString());
  }



/**
 * Finds the entry by its string form, builds nb as _b with its element 1 replaced by the current
 * _g.bookref, and writes nb over entry n. Saving comes after the modify so the stored list has the
 * new reference, and page_return ends the page.
 */
void moveBookmark(XMixed _b)
  {
  int n;
  XListMixed nb;
  n = _g.bookmarks.search(_b.asString());
    new XListMixed();
  nb = _b.asListMixed().replace(1, XMixed.New(1), X.chain(XMixed.New(_g.bookref),
    new XListMixed(1)));
    _g.bookmarks.modify(n, n, X.chain(XMixed.New(nb), new XListMixed(1)));
    _g.saveBookmarks();
    _g.page_return();
  }



public BaseManager load(XApp _app , boolean newPage)
  {
  _g = (acrobiblelite)_app;
  _ext = _g._ext;
  Vector __stack = new Vector();
  xBackground(-16777216);
  BaseManager ___prnt = new PageManager(this, 0);
  // pagelist is taken from _g.bookmarks and the clr key is bound only on a new page; trace then
  // asks for the rows to be refreshed.
  if (newPage)
    { pagelist = _g.bookmarks;
      trace("pagelist");
    bindInput(X.chain("clr" , new XListString(1))); }
    __stack.insertElementAt(___prnt, 0);
  {
  BaseManager ___prnt1 = new RowManager(this, 65544, 0, 0, 798915);
  ___prnt1.makeBackground(-1, 0, 0);
  ((BaseManager)__stack.firstElement()).add(this , ___prnt1, 65648, 1);
  {
  View __item4 = new MessageField("Move Bookmark", (byte)2, this, 1, 0, 0);
  ___prnt1.add(this , __item4, 33, 2);
  ((MessageField)__item4).xForeground(-16777216);
  }
  }
  {
  BaseManager ___prnt2 = (BaseManager)__stack.firstElement();
  __stack.removeElementAt(0);
  __stack.insertElementAt(___prnt2, 0);
  {
  BaseManager ___prnt3 = new ColumnManager(this, 196616, 0, 0, 798915);
  ___prnt3.makeBackground(-1, 0, 0);
  ((BaseManager)__stack.firstElement()).add(this , ___prnt3, 196848, 3);
  __stack.insertElementAt(___prnt3, 0);
  {
  // Container 4 holds the bookmark rows; foreach4 fills it, and trace and context4 find it by that
  // id.
  BaseManager ___prnt4 = new ColumnManager(this, 458752, 0, 0, 0);
  ((BaseManager)__stack.firstElement()).add(this , ___prnt4, 458992, 4);
  foreach4(___prnt4, newPage);
    BaseManager __mgr = (BaseManager)__stack.firstElement();
  __stack.removeElementAt(0);
  }
  }
  }
  BaseManager ___prnt5 = (BaseManager)__stack.firstElement();
  __stack.removeElementAt(0);
  return ___prnt5;
  }

/**
 * Builds one MessageField per entry with id 5, setting the context index before each so a row can
 * be mapped back to its entry. When the page is already loaded the old rows are deleted first and
 * newContent is called after, so a rebuild replaces rather than appends; an empty list yields no
 * rows.
 */
private void foreach4(BaseManager _psub , boolean _allFields)
  {
  new Vector();
  int n = 0;
  XListMixed l = pagelist;
  n = l.size();
  if (loaded == true)
    _psub.deleteAll();
    _psub.setLoopSize(n);
  for( int index = 0;  ; ++index)
    {
  if ((index >= n))
  break;
  Xgui.setContext(index);
    {
  bookmark = l.element(index);
    View _item = new MessageField(maketitle(bookmark), (byte)2, this, 65560, 0, 0);
    _psub.add(this , _item, 65648, 5);
    }
  }
  if (loaded == true)
    newContent(_psub);
  }

/**
 * Recovers the tapped row's index from container 4 and reloads bookmark from pagelist, since after
 * foreach4 the field holds the last entry built, not the tapped one.
 */
private void context4(View _fld)
  {
  int index;
  XListMixed l;
    index = findContextIndex(4, _fld);
    l = pagelist;
    Xgui.setContext(index);
    bookmark = l.element(index);
  }



/**
 * Rebuilds the rows only when the page is loaded and the name is pagelist; otherwise does nothing.
 */
public void trace(String _name)
  {
  if ((loaded == true))
    if ((_name == "pagelist"))
    foreach4((BaseManager)searchField(4), true);
  }

public void reload(View _fld , int _id)
  {
  if ((loaded == false))
    { }
  }



protected boolean click(View _fld , int _id , XContinuation _xc)
throws XContinuation
  {
  boolean _handled = false;
  int _cstate_ = 0;
  XContinuation.Context _cctx = _xc == null? null : _xc.popContext();
  if (_cctx != null)
    _cstate_ = _cctx.state;
  switch (_id)
  {
  // Only id 5, a bookmark row, is handled; any other id returns false.
  case 5:
    {
    context4(_fld);
      moveBookmark(bookmark);
    }
    _handled = true;
    break;

  }
  return _handled;
  }

protected boolean longpress(View _fld , int _id , XContinuation _xc)
throws XContinuation
  {
  boolean _handled = false;
  int _cstate_ = 0;
  XContinuation.Context _cctx = _xc == null? null : _xc.popContext();
  if (_cctx != null)
    _cstate_ = _cctx.state;
  return _handled;
  }



public void leave(View _fld , int _id)
  { }



protected void xsignal(String _n , String _v , XContinuation _xc)
throws XContinuation
  {
  int _cstate_ = 0;
  XContinuation.Context _cctx = _xc == null? null : _xc.popContext();
  if (_cctx != null)
    _cstate_ = _cctx.state;
    _g.osSignalName = _n;
    _g.osSignalValue = _v;
    // The key value is remapped before comparison, so any key that remapKey turns into "clr"
    // leaves the page without moving anything.
    _g.osSignalValue = _g.remapKey(_g.osSignalValue).asString();
  if ((_g.osSignalValue.compareTo("clr") == 0))
      _g.page_return();
  }



protected void xidle(XContinuation _xc) throws XContinuation
  {
  int _cstate_ = 0;
  XContinuation.Context _cctx = _xc == null? null : _xc.popContext();
  if (_cctx != null)
    _cstate_ = _cctx.state;
  }



protected void xenter(XContinuation _xc) throws XContinuation
  {
  int _cstate_ = 0;
  XContinuation.Context _cctx = _xc == null? null : _xc.popContext();
  if (_cctx != null)
    _cstate_ = _cctx.state;
  }



/**
 * Releases the clr binding made in load so it does not stay bound after leaving this page.
 */
public void leave()
  { this.releaseInput(X.chain("clr", new XListString(1))); }

public void click()
  { }
}
