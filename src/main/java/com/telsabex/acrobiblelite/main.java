/*
 * Builds the app's home screen and maps its taps to navigation on the shared app object _g. On a
 * new page, load opens the Bible database once, chooses landscape or portrait by comparing screen
 * width with height plus four text lines, and picks a matching background. It nests managers
 * through a local stack: a toolbar, a purchase message, a title layer with the version, and a
 * second layer holding a portrait column and a landscape row of the same read, bookmarks and
 * search actions. Each variant receives its orientation flag through Xgui.show, and click matches
 * the ids assigned in load.
 */
package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.LayerManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLayer;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XSvgField;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class main extends XPage
{
/**
 * _ext and _g are assigned from the app passed to load and stay null until load runs; every
 * handler reaches the rest of the app through _g.
 */
XExt _ext;
acrobiblelite _g;
/**
 * landscape and portrait are set as opposite 0/1 flags only when load runs with newPage true; vert
 * is the screen height plus four text-line heights, the threshold the screen width is compared
 * with.
 */
int landscape;
int portrait;
int vert;

public main()
{ xpagename = "main"; }

/**
 * Shows a notice instead of navigating when _g.history holds no entries, so the history page is
 * only opened with something in it; the dialog can throw XContinuation, which the caller in click
 * catches.
 */
void goHistory() throws XContinuation
  {
  if ((_g.history.size() <= 0))
    Xdialog.std(_g , "Notice" , "There is no history at this time." ,
      "o" , "o");
    else
    _g.page_navigate("history");
  }



void openSearch()
  {
  _g.page_navigate("search");
  }



/**
 * Resets _g.bookmarksOnly to 0 before navigating, so the bookmarks page sees 0 whenever it is
 * opened from here, whatever an earlier visit left in it.
 */
void openBookmarksEtc()
  {
  _g.bookmarksOnly = 0;
    _g.page_navigate("bookmarksEtc");
  }



/**
 * Builds the page tree and returns the root PageManager. __stack works as a stack of parent
 * managers: insertElementAt(x, 0) pushes, firstElement plus removeElementAt(0) pops, and a pop
 * followed at once by a push of the same manager is only a peek. The last number in each add call
 * matches the ids handled in click, e.g. 7 for the recent icon and 9 for the gear.
 */
public BaseManager load(XApp _app , boolean newPage)
  {
  _g = (acrobiblelite)_app;
  _ext = _g._ext;
  Vector __stack = new Vector();
  _layers = new LayerManager(this, 0);
  BaseManager ___prnt = new PageManager(this, 0);
  _layers.add(___prnt);
  // Menu entries carry ids 1 to 5, which click handles as help, about, rights, preface and exit.
  menu1 = new Vector();
  menu1.addElement(new XMenu(this , "Help" , 1));
  menu1.addElement(new XMenu(this , "About" , 2));
  menu1.addElement(new XMenu(this , "Bible Rights" , 3));
  menu1.addElement(new XMenu(this , "Bible Preface" , 4));
  menu1.addElement(new XMenu(this , "Exit" , 5));
  if (newPage)
    { 
    {
    // The database is opened only while bibleDbOpen is false, so reloading this page does not reopen it.
    if (!_g.bibleDbOpen.asBool())
    {
    _g.bibleDbOpen = _ext.init_bible_database(_g.lastVer , XMixed.New(_g.searchPath));
    // On failure bible_version becomes "No Bible", the text then shown in the title layer and in
    // both Read labels.
    if (_g.bibleDbOpen.asBool())
    {
    _g.haveOT = _ext.have_ot();
    // When no version was saved yet, lastVer is filled from bible_version and the config is saved,
    // so later loads pass a non-empty version to init_bible_database.
    if ((Xstring.length(_g.lastVer.asString()) == 0))
    {
    _g.lastVer = XMixed.New(_g.bible_version);
    _g.saveConfig();
    }
    }
    else
    _g.bible_version = "No Bible";
    }
      // Adding four text heights biases the choice toward portrait: with yres 800 and text height
      // 20, vert is 880, so an 800-wide screen is portrait and a 1280-wide one landscape; the
      // width must strictly exceed vert.
      vert = (Xgui.yres(_g) + (Xgui.get_textheight(_g , "X") * 4));
    if ((Xgui.xres(_g) > vert))
    {
    portrait = 0;
    landscape = 1;
    _g.backgroundImg = "JordanLS.jpg";
    }
    else
    {
    landscape = 0;
    portrait = 1;
    _g.backgroundImg = "Jordan.jpg";
    }
    _g.pagestate = "main";
    _g.bibleReturn = "main";
    }
    }
  // Runs on every load, not only new pages, so it uses whichever image the last new-page load
  // stored in _g.backgroundImg.
  xBackground(_g.bitmapResource(_g.backgroundImg));
  __stack.insertElementAt(___prnt, 0);
  {
  // Top toolbar row added to the root: the recent icon (id 7) opens history and the gear (id 9)
  // opens settings.
  BaseManager ___prnt1 = new RowManager(this, 8, 0, 0, 0);
  ((BaseManager)__stack.firstElement()).add(this , ___prnt1, 138, 6);
  ___prnt1.add(this , new XSvgField(XSvgResources.getResource("recent"), this, 8, (byte)6, 4), 48, 7);
  ___prnt1.add(this , new SpaceField(this, 8, (byte)4, 0), 48, 8);
  ___prnt1.add(this , new XSvgField(XSvgResources.getResource("gear"), this, 8, (byte)6, 4), 48, 9);
  ___prnt1.add(this , new SpaceField(this, 8, (byte)4, 0), 48, 10);
  }
  {
  // Pops the root to add the purchase message (id 11) and a spacer directly to it, then pushes it
  // again.
  BaseManager ___prnt2 = (BaseManager)__stack.firstElement();
  __stack.removeElementAt(0);
  {
  View __item10 = new MessageField("Get the full version FREE", (byte)2, this, 1, 0, 0);
  ___prnt2.add(this , __item10, 33, 11);
  ((MessageField)__item10).xForeground(-1);
  }
  ___prnt2.add(this , new SpaceField(this, 8, (byte)0, 1), 48, 12);
  __stack.insertElementAt(___prnt2, 0);
  // First layer hangs off the root and is registered with _layers; the title row below is added to
  // it because it is now the top of the stack.
  BaseManager ___prnt3 = new XLayer(___prnt2, 16777215, 0, 0, this, 65544, 0, 0, 1065220);
  _layers.addLayer((XLayer)___prnt3, 65620, 13);
  __stack.insertElementAt(___prnt3, 0);
  {
  BaseManager ___prnt4 = new RowManager(this, 65544, 0, 0, 0);
  ((BaseManager)__stack.firstElement()).add(this , ___prnt4, 65648, 14);
  ___prnt4.add(this , new SpaceField(this, 8, (byte)1, 0), 48, 15);
  {
  View __item18 = new MessageField("AcroBible Lite", (byte)2, this, 1, 0, 0);
  ___prnt4.add(this , __item18, 97, 16);
  ((MessageField)__item18).xForeground(-1);
  }
  {
  // Tapping the version name (id 17) opens the version-change page.
  View __item20 = new MessageField(_g.bible_version, (byte)2, this, 1, 0, 0);
  ___prnt4.add(this , __item20, 48, 17);
  ((MessageField)__item20).xForeground(-1);
  }
  ___prnt4.add(this , new SpaceField(this, 8, (byte)1, 0), 48, 18);
  }
  {
  // Pops the first layer, then pops and re-pushes the root so a second layer can be created on it;
  // everything from here down goes into that second layer.
  BaseManager ___prnt5 = (BaseManager)__stack.firstElement();
  __stack.removeElementAt(0);
  {
  BaseManager ___prnt6 = (BaseManager)__stack.firstElement();
  __stack.removeElementAt(0);
  __stack.insertElementAt(___prnt6, 0);
  BaseManager ___prnt7 = new XLayer(___prnt6, -1056964609, 0, 0, this, 65544, 0, 0, 2663050);
  _layers.addLayer((XLayer)___prnt7, 65648, 19);
  __stack.insertElementAt(___prnt7, 0);
  }
  }
  }
  {
  // Portrait variant: a column (id 20) of three rows, each an icon and a label sharing one action:
  // ids 22 and 24 read, 27 and 29 bookmarks, 32 and 34 search.
  BaseManager ___prnt8 = new ColumnManager(this, 8, 0, 0, 0);
  ((BaseManager)__stack.firstElement()).add(this , ___prnt8, 48, 20);
  __stack.insertElementAt(___prnt8, 0);
  {
  BaseManager ___prnt9 = new RowManager(this, 65544, 0, 0, 0);
  ((BaseManager)__stack.firstElement()).add(this , ___prnt9, 65633, 21);
  ___prnt9.add(this , new XSvgField(XSvgResources.getResource("bible"), this, 8, (byte)7, 5), 48, 22);
  ___prnt9.add(this , new SpaceField(this, 8, (byte)2, 6), 48, 23);
  {
  View __item29 = new MessageField("Read " + _g.bible_version, (byte)2, this, 196625, 0, 0);
  ___prnt9.add(this , __item29, 196820, 24);
  }
  ___prnt9.add(this , new SpaceField(this, 8, (byte)1, 0), 48, 25);
  }
  }
  {
  BaseManager ___prnt10 = (BaseManager)__stack.firstElement();
  __stack.removeElementAt(0);
  __stack.insertElementAt(___prnt10, 0);
  {
  BaseManager ___prnt11 = new RowManager(this, 65544, 0, 0, 0);
  ((BaseManager)__stack.firstElement()).add(this , ___prnt11, 65633, 26);
  ___prnt11.add(this , new XSvgField(XSvgResources.getResource("bookmarks"), this, 8, (byte)7, 5), 48, 27);
  ___prnt11.add(this , new SpaceField(this, 8, (byte)2, 6), 48, 28);
  {
  View __item36 = new MessageField("Bookmarks Etc.", (byte)2, this, 196625, 0, 0);
  ___prnt11.add(this , __item36, 196820, 29);
  }
  ___prnt11.add(this , new SpaceField(this, 8, (byte)1, 0), 48, 30);
  }
  }
  {
  BaseManager ___prnt12 = (BaseManager)__stack.firstElement();
  __stack.removeElementAt(0);
  __stack.insertElementAt(___prnt12, 0);
  {
  BaseManager ___prnt13 = new RowManager(this, 65544, 0, 0, 0);
  ((BaseManager)__stack.firstElement()).add(this , ___prnt13, 65633, 31);
  ___prnt13.add(this , new XSvgField(XSvgResources.getResource("search"), this, 8, (byte)7, 5), 48, 32);
  ___prnt13.add(this , new SpaceField(this, 8, (byte)2, 6), 48, 33);
  {
  View __item43 = new MessageField("Search Verses", (byte)2, this, 196625, 0, 0);
  ___prnt13.add(this , __item43, 196820, 34);
  }
  ___prnt13.add(this , new SpaceField(this, 8, (byte)1, 0), 48, 35);
  }
  }
      // Pops the portrait column; searchField(20) finds it again by id so Xgui.show receives the
      // portrait flag for it, only on a new page.
      BaseManager ___prnt14 = (BaseManager)__stack.firstElement();
  __stack.removeElementAt(0);
  if (newPage)
    { Xgui.setCaller(searchField(20));
      Xgui.show(_g , XMixed.New(portrait)); }
  {
  // Peeks the second layer so the landscape row (id 36) is added to the same layer as the portrait
  // column.
  BaseManager ___layer = (BaseManager)__stack.firstElement();
  __stack.removeElementAt(0);
  __stack.insertElementAt(___layer, 0);
  {
  // Landscape variant: a row of two columns, the first with the read action (ids 39 and 41), the
  // second with bookmarks (45 and 47) and search (49 and 51), separated by a spacer added straight
  // into the row.
  BaseManager ___prnt15 = new RowManager(this, 8, 0, 0, 0);
  ((BaseManager)__stack.firstElement()).add(this , ___prnt15, 48, 36);
  __stack.insertElementAt(___prnt15, 0);
  {
  BaseManager ___prnt16 = new ColumnManager(this, 8, 0, 0, 0);
  ((BaseManager)__stack.firstElement()).add(this , ___prnt16, 20, 37);
  __stack.insertElementAt(___prnt16, 0);
  {
  BaseManager ___prnt17 = new RowManager(this, 65544, 0, 0, 0);
  ((BaseManager)__stack.firstElement()).add(this , ___prnt17, 65633, 38);
  ___prnt17.add(this , new XSvgField(XSvgResources.getResource("bible"), this, 8, (byte)7, 5), 48, 39);
  ___prnt17.add(this , new SpaceField(this, 8, (byte)2, 6), 48, 40);
  {
  View __item49 = new MessageField("Read " + _g.bible_version, (byte)2, this, 196625, 0, 0);
  ___prnt17.add(this , __item49, 196820, 41);
  }
  }
  }
  {
  BaseManager ___prnt18 = (BaseManager)__stack.firstElement();
  __stack.removeElementAt(0);
  {
  BaseManager ___prnt19 = (BaseManager)__stack.firstElement();
  __stack.removeElementAt(0);
  ___prnt19.add(this , new SpaceField(this, 8, (byte)3, 0), 48, 42);
  __stack.insertElementAt(___prnt19, 0);
  {
  BaseManager ___prnt20 = new ColumnManager(this, 8, 0, 0, 0);
  ((BaseManager)__stack.firstElement()).add(this , ___prnt20, 20, 43);
  __stack.insertElementAt(___prnt20, 0);
  {
  BaseManager ___prnt21 = new RowManager(this, 65544, 0, 0, 0);
  ((BaseManager)__stack.firstElement()).add(this , ___prnt21, 65633, 44);
  ___prnt21.add(this , new XSvgField(XSvgResources.getResource("bookmarks"), this, 8, (byte)7, 5), 48, 45);
  ___prnt21.add(this , new SpaceField(this, 8, (byte)2, 6), 48, 46);
  {
  View __item55 = new MessageField("Bookmarks etc.", (byte)2, this, 196625, 0, 0);
  ___prnt21.add(this , __item55, 196820, 47);
  }
  }
  }
  {
  BaseManager ___prnt22 = (BaseManager)__stack.firstElement();
  __stack.removeElementAt(0);
  __stack.insertElementAt(___prnt22, 0);
  {
  BaseManager ___prnt23 = new RowManager(this, 65544, 0, 0, 0);
  ((BaseManager)__stack.firstElement()).add(this , ___prnt23, 65633, 48);
  ___prnt23.add(this , new XSvgField(XSvgResources.getResource("search"), this, 8, (byte)7, 5), 48, 49);
  ___prnt23.add(this , new SpaceField(this, 8, (byte)2, 6), 48, 50);
  {
  View __item61 = new MessageField("Search Verses", (byte)2, this, 196625, 0, 0);
  ___prnt23.add(this , __item61, 196820, 51);
  }
  }
  }
  }
  }
      // Pops the second column, leaving the landscape row on top for the next block.
      BaseManager ___prnt24 = (BaseManager)__stack.firstElement();
  __stack.removeElementAt(0);
  }
  }
  {
  // The landscape row gets the landscape flag the same way the portrait column got the portrait
  // flag, so of the two only the one matching the orientation chosen in load receives a 1.
  BaseManager ___prnt25 = (BaseManager)__stack.firstElement();
  __stack.removeElementAt(0);
  if (newPage)
    { Xgui.setCaller(searchField(36));
      Xgui.show(_g , XMixed.New(landscape)); }
  }
  // The last two pops remove the second layer and then the root, which is returned; the stack ends
  // empty.
  BaseManager __mgr = (BaseManager)__stack.firstElement();
  __stack.removeElementAt(0);
  BaseManager ___prnt26 = (BaseManager)__stack.firstElement();
  __stack.removeElementAt(0);
  return ___prnt26;
  }



public void trace(String _name)
  {
  if ((loaded == false))
    { }
  }

public void reload(View _fld , int _id)
  {
  if ((loaded == false))
    { }
  }



public void changed(View _fld , int _id)
  { }



/**
 * Dispatches on the field or menu id; every listed id returns true and any other returns false.
 * Several ids share one action because the icon and the label of the same row both respond.
 */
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
  case 1:
    {
      _g.openHelpPage();
    }
    _handled = true;
    break;

  case 2:
    {
    // Xdialog.std can throw XContinuation; it is caught here so the case still reaches the line
    // that sets _handled.
    try
      {
      Xdialog.std(_g , "About" , "AcroBible Lite v5.1 \nCopyright 2002-2013\nExample Software Co.,\nAll rights reserved." ,
      "o" , "o");
      }
    catch (XContinuation _continuation) { }
    }
    _handled = true;
    break;

  case 3:
    {
      _g.show_rights("main");
    }
    _handled = true;
    break;

  case 4:
    {
      _g.page_navigate("preface");
    }
    _handled = true;
    break;

  case 5:
    {
      X.exit();
    }
    _handled = true;
    break;

  case 7:
    {
  try
      {
     goHistory();
      }
    catch (XContinuation _continuation) { }
    }
    _handled = true;
    break;

  case 9:
    {
      _g.page_navigate("settings");
    }
    _handled = true;
    break;

  case 11:
    {
      _g.openPurchasePage();
    }
    _handled = true;
    break;

  case 17:
    {
      _g.page_navigate("changeVersion");
    }
    _handled = true;
    break;

  // Both read entries, in either orientation, go to _g.navPage through mainDispatch.
  case 22:
    {
      _g.mainDispatch(_g.navPage);
    }
    _handled = true;
    break;

  case 24:
    {
      _g.mainDispatch(_g.navPage);
    }
    _handled = true;
    break;

  case 27:
    {
      openBookmarksEtc();
    }
    _handled = true;
    break;

  case 29:
    {
      openBookmarksEtc();
    }
    _handled = true;
    break;

  case 32:
    {
      openSearch();
    }
    _handled = true;
    break;

  case 34:
    {
      openSearch();
    }
    _handled = true;
    break;

  case 39:
    {
      _g.mainDispatch(_g.navPage);
    }
    _handled = true;
    break;

  case 41:
    {
      _g.mainDispatch(_g.navPage);
    }
    _handled = true;
    break;

  case 45:
    {
      openBookmarksEtc();
    }
    _handled = true;
    break;

  case 47:
    {
      openBookmarksEtc();
    }
    _handled = true;
    break;

  case 49:
    {
      openSearch();
    }
    _handled = true;
    break;

  case 51:
    {
      openSearch();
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



/**
 * Stores the raw signal name and value on _g without acting on them; this page binds no keys in
 * load.
 */
protected void xsignal(String _n , String _v , XContinuation _xc)
throws XContinuation
  {
  int _cstate_ = 0;
  XContinuation.Context _cctx = _xc == null? null : _xc.popContext();
  if (_cctx != null)
    _cstate_ = _cctx.state;
    _g.osSignalName = _n;
    _g.osSignalValue = _v;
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
  // restoreState runs only when check_show_rights for this page returns 0.
  if ((_g.check_show_rights("main") == 0))
      _g.restoreState();
  }



public void xresize()
  {
  // Any resize hands control to _g.go_to with this page's name rather than adjusting the existing
  // tree.
  _g.go_to("main");
  }

public void click()
  { }

public void leave()
  { }
}
