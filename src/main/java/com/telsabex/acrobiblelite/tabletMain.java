/*
 * Builds and drives the tablet home page: load assembles a tree of row and column managers holding
 * a title bar, three alternative navigators (a contents canvas, a cloud canvas and a tappable
 * bitmap map of books), OT/NT tab rows and navigation icons, and on first load also opens the
 * Bible database and picks orientation and navigation mode. Each widget is registered with a
 * numeric id, and click, reload and the Canvas13/Canvas14 callbacks dispatch on those ids.
 * Visibility is set once at initialisation from the tabletToc, tabletTabs, tabletGrid, portrait,
 * landscape and toggle flags; goMap later swaps the tab rows and reloads the map or contents. A
 * chosen book is stored in _g.theBook and handed on through _g.mainDispatch("touch-chapter").
 */
package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XBitmapField;
import com.telsabex.xacute.XCanvas;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMenu;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XSvgField;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

/**
 * The main page for the tablet interface.
 */
public final class tabletMain extends XPage
{
  /**
   * Extension object taken from the application in load; used here to open the Bible database and
   * to ask whether OT content exists.
   */
  XExt _ext;
  /**
   * The application cast to acrobiblelite in load; every handler reads and writes shared state
   * (theMap, theBook, history, toc, cloud) through it, so no handler works before load has run.
   */
  acrobiblelite _g;

  public tabletMain()
  {
    super();
    // Page name; the same string is used below as the page state, the Bible return target and the
    // argument to the rights checks.
    xpagename = "tablet-main";
  }

  /** Left side stationary menu: recent */
  void goHistory(  ) throws XContinuation
  {
    // With an empty history a notice dialog appears instead of navigating, so the history page
    // never opens empty; the dialog may throw XContinuation, which the click handler catches.
    if (_g.history.size() <= 0) 
    	Xdialog.std(_g, "Notice", "There is no history at this time.",  "o",
                "o");
    else 
    	_g.page_navigate( "history");
  }

  /** Left side stationary menu: search */
  void openSearch(  )
  {
    _g.page_navigate( "search");
  }

  /** Left side stationary menu: bookmarks */
  void openBookmarksEtc(  )
  {
    _g.bookmarksOnly = 0; // Default to bookmarks AND highlights
    _g.page_navigate( "bookmarksEtc");
  }

  /**
   * col and row hold the tapped map cell, cw and ch the client size from the latest canvas enter
   * or resize, book the last hit result and vert the orientation threshold; tabletToc, tabletTabs
   * and tabletGrid are 0/1 flags of which exactly one is set on initialisation.
   */
  int col, vert, row, cw, ch, book,
      tabletToc, tabletTabs, tabletGrid, showNotebook, portrait, landscape,
      toggle;
  /**
   * Cloud tab name found by the last cloud tap; empty means no grid is drawn.
   */
  String tab;
  /**
   * One entry per map (index = _g.theMap), each a list of rows of six book indexes; built only on
   * initialisation.
   */
  XListListMixed mapping;
  /**
   * Bitmap file names of the map images, also looked up by _g.theMap.
   */
  XListString maps;
  /**
   * Row list of the current map, fetched on each map tap so the row clamp uses five NT rows or
   * seven OT rows.
   */
  XListMixed rows;

  /** Switch between OT and NT map */
  void goMap( int no )
  {
    // Set the map parameter
    _g.theMap = no;
    // Reload the map (grid view) or the table of contents
    if (tabletGrid != 0)
      Xgui.reload( _g, "map");
    else
      Xgui.reload( _g, "toc");
    // Update the tabs for active/inactive appearance
    if (no == 0)
    {
      // Choosing map 0 hides the OT-tagged row (OT bright, NT grayed) and shows the NT-tagged row,
      // so the active map's label is the bright one; map 1 does the reverse.
      Xgui.show(_g, XMixed.New("OT"), 0);
      Xgui.show(_g, XMixed.New("NT"), 1);
    }
    else
    {
      Xgui.show(_g, XMixed.New("OT"), 1);
      Xgui.show(_g, XMixed.New("NT"), 0);
    }
  }

  /**
   * Builds the widget tree and returns its root. The Vector context works as a stack of managers:
   * insertElementAt(..., 0) pushes, firstElement peeks, removeElementAt(0) pops, and new children
   * are added to the manager on top. With __initialise true the one-time setup runs first and a
   * visibility call follows each gated widget; later loads reuse the fields set then.
   */
  @Override
  public BaseManager load( XApp _app, boolean __initialise )
  {
    this._g = (acrobiblelite) _app;
    this._ext = _g._ext;
    Vector context = new Vector();

    BaseManager ___pm1 = new PageManager( this, 0);

    // Menu entries whose ids 1 to 5 are handled in click.
    menu1 = new Vector();
    menu1.addElement( new XMenu( this, "Help", 1));
    menu1.addElement( new XMenu( this, "About", 2));
    menu1.addElement( new XMenu( this, "Bible Rights", 3));
    menu1.addElement( new XMenu( this, "Bible Preface", 4));
    menu1.addElement( new XMenu( this, "Exit", 5));

    if (__initialise)
    // Called the first time
    {
      // The database is opened only while _g.bibleDbOpen is false, so later loads reuse it. On failure the
      // version becomes "No Bible", which the title row displays.
      if (!_g.bibleDbOpen.asBool())
      {
        // Open the database and get the bible rights
        _g.bibleDbOpen = _ext.init_bible_database( _g.lastVer, XMixed.New( _g.searchPath));
        // If initialization OK - read the rest of the setup
        if (_g.bibleDbOpen.asBool())
        {
          // Set only after a successful open; a failed open leaves haveOT unchanged.
          _g.haveOT = _ext.have_ot();

          // If lastVer blank - restore default filename
          if (Xstring.length( _g.lastVer.asString()) == 0)
          {
            _g.lastVer = XMixed.New(_g.bible_version); // Update current
            // version
            _g.saveConfig(); // Then save the value
          }
        }
        else
          _g.bible_version = "No Bible";

      }

      // Orientation threshold: screen height plus four text lines. With yres 800 and text height
      // 20, vert is 880, so an xres of 1280 counts as landscape while 850 stays portrait; the
      // margin makes a nearly square screen portrait.
      vert = Xgui.yres(_g) + (Xgui.get_textheight(_g, "X") * 4);
      if (Xgui.xres(_g) > vert)
      {
        portrait = 0;
        landscape = 1;
        _g.backgroundImg = "tablet_bg_ls.jpg"; // Landscape
      }
      else
      {
        landscape = 0;
        portrait = 1;
        _g.backgroundImg = "tablet_bg.jpg"; // Portrait
      }

      // Book indexes per row and column of the map, -1 is an empty cell
      mapping = new XListListMixed( 0);

      // NT - L to R, Top to Bottom
      mapping.addElement(
          X.chain( XMixed.New( X.chain( X.rep( -1), X.chain( X.rep( 26), X.chain( X.rep( 25),
              X.chain( X.rep( 24), X.chain( X.rep( 23), X.chain( X.rep( 22), new XListString( 6)))))))),
          X.chain( XMixed.New( X.chain( X.rep( -1), X.chain( X.rep( 21), X.chain( X.rep( 20),
              X.chain( X.rep( 19), X.chain( X.rep( 18), X.chain( X.rep( 17), new XListString( 6)))))))),
          X.chain( XMixed.New( X.chain( X.rep( 16), X.chain( X.rep( 15), X.chain( X.rep( 14),
              X.chain( X.rep( 13), X.chain( X.rep( 12), X.chain( X.rep( 11), new XListString( 6)))))))),
          X.chain( XMixed.New( X.chain( X.rep( 10), X.chain( X.rep( 9), X.chain( X.rep( 8),
              X.chain( X.rep( 7), X.chain( X.rep( 6), X.chain( X.rep( 5), new XListString( 6)))))))),
          X.chain( XMixed.New( X.chain( X.rep( -1), X.chain( X.rep( 4), X.chain( X.rep( 3),
              X.chain( X.rep( 2), X.chain( X.rep( 1), X.chain( X.rep( 0), new XListString( 6)))))))),
          new XListMixed( 5)))))));

      // OT - L to R. Top to Bottom
      mapping.addElement(
          X.chain( XMixed.New( X.chain( X.rep( 65), X.chain( X.rep( 64), X.chain( X.rep( 63),
              X.chain( X.rep( 62), X.chain( X.rep( 61), X.chain( X.rep( 60), new XListString( 6)))))))),
          X.chain( XMixed.New( X.chain( X.rep( 59), X.chain( X.rep( 58), X.chain( X.rep( 57),
              X.chain( X.rep( 56), X.chain( X.rep( 55), X.chain( X.rep( 54), new XListString( 6)))))))),
          X.chain( XMixed.New( X.chain( X.rep( -1), X.chain( X.rep( 53), X.chain( X.rep( 52),
              X.chain( X.rep( 51), X.chain( X.rep( 50), X.chain( X.rep( 49), new XListString( 6)))))))),
          X.chain( XMixed.New( X.chain( X.rep( -1), X.chain( X.rep( 48), X.chain( X.rep( 47),
              X.chain( X.rep( 46), X.chain( X.rep( 45), X.chain( X.rep( 44), new XListString( 6)))))))),
          X.chain( XMixed.New( X.chain( X.rep( 43), X.chain( X.rep( 42), X.chain( X.rep( 41),
              X.chain( X.rep( 40), X.chain( X.rep( 39), X.chain( X.rep( 38), new XListString( 6)))))))),
          X.chain( XMixed.New( X.chain( X.rep( 37), X.chain( X.rep( 36), X.chain( X.rep( 35),
              X.chain( X.rep( 34), X.chain( X.rep( 33), X.chain( X.rep( 32), new XListString( 6)))))))),
          X.chain( XMixed.New( X.chain( X.rep( -1), X.chain( X.rep( 31), X.chain( X.rep( 30),
              X.chain( X.rep( 29), X.chain( X.rep( 28), X.chain( X.rep( 27), new XListString( 6)))))))),
          new XListMixed( 7)))))))));

      // Indexed by theMap like mapping, so both lists keep NT at index 0 and OT at index 1.
      maps = X.chain("otbooks.png", X.chain("ntbooks.png", new XListString(2)));

      _g.pagestate = "tablet-main"; // This state
      _g.bibleReturn = "tablet-main"; // State to return to after reading Bible

      // All three flags are cleared first so exactly one is set below: no cover art gives the
      // contents list, otherwise navStyle 0 picks the cloud tabs, 1 the bitmap grid, and any other
      // value the contents list.
      tabletGrid = tabletTabs = tabletToc = 0;
      if (_g.coverart == 0)
        tabletToc = 1;
      else
      // Do portrait and landscape the same way
      {
        if (_g.navStyle == 0) // View => Tabs
          tabletTabs = 1;
        else if (_g.navStyle == 1) // View => Grid
          tabletGrid = 1;
        else
          // Any other style
          tabletToc = 1;
      }
      // toggle is 1 when the grid or the contents list is shown, that is whenever the cloud tabs
      // are not; it gates the OT/NT tab rows and the horizontal toolbar.
      toggle = tabletGrid | tabletToc;
      // Only if no ToC or grid displayed - or screen is wide
      showNotebook = (X.isTrue( toggle == 0) | X.isTrue( Xgui.xres(_g) > 600));
    }

    // Set background image (no border)
    xBackground( _g.bitmapResource( _g.backgroundImg));
    // Push the root manager; from here every new manager is added to whatever sits on top of
    // context.
    context.insertElementAt( ___pm1, 0);

    // Title row: spacer, app name, version label (id 9, which click sends to the version page),
    // spacer.
    BaseManager ___pm2 = new RowManager( this, 65544, 0, 0, 0); // Title etc
    ((BaseManager) context.firstElement()).add( this, ___pm2, 65648, 6);

    ___pm2.add( this, new SpaceField( this, 8, 2, 0), 48, 7);
    View ___currChunk2 = new MessageField( "AcroBible Lite", 2, this, 1, 0, 0);
    ___pm2.add( this, ___currChunk2, 97, 8);
    ((MessageField) ___currChunk2).xForeground( -1); // Bright text
    // Shows the version text; after a failed database open above, this reads No Bible.
    ___currChunk2 = new MessageField( _g.bible_version, 2, this, 1, 0, 0);
    ___pm2.add( this, ___currChunk2, 48, 9);
    ((MessageField) ___currChunk2).xForeground( -1); // Bright text
    ___pm2.add( this, new SpaceField( this, 8, 2, 0), 48, 10); // Blank space

    // Popping and pushing the root back leaves the stack unchanged, with the root on top for the
    // next add.
    ___pm2 = (BaseManager) context.firstElement();
    context.removeElementAt( 0);
    context.insertElementAt( ___pm2, 0);
    // Main body row (id 11); the navigator column, the vertical icon column and a trailing spacer
    // are added to it below.
    ___pm2 = new RowManager( this, 196616, 0, 0, 0); // Summary and nav icons
    ((BaseManager) context.firstElement()).add( this, ___pm2, 196848, 11);
    context.insertElementAt( ___pm2, 0);

    // Navigator column (id 12) holding the contents canvas, cloud canvas, map row, toolbar row and
    // a bottom spacer, in that order.
    BaseManager ___pm3 = new ColumnManager( this, 196616, 0, 0, 0);
    ((BaseManager) context.firstElement()).add( this, ___pm3, 196848, 12);

    XCanvas ___Canvas13 = newCanvas13( this);
    ___pm3.add( this, ___Canvas13, 196848, 13);
    if (__initialise)
    {
      // setCaller aims the following show, which names no field, at field 13, so the contents
      // canvas is visible only in contents mode.
      Xgui.setCaller( searchField( 13));
      Xgui.show(_g, XMixed.New( tabletToc));
    }
    // The tag lets goMap reload this canvas by the name toc; reload then handles it as id 13.
    tag( 13, "toc");
    ___Canvas13 = newCanvas14( this);
    ___pm3.add( this, ___Canvas13, 196848, 14);
    if (__initialise)
    {
      // The cloud canvas (id 14) is visible only in tabs mode.
      Xgui.setCaller( searchField( 14));
      Xgui.show(_g, XMixed.New( tabletTabs));
    }
    context.insertElementAt( ___pm3, 0);

    // Map/NT/OT grid, replaces ToC/Summary when selected
    ___pm2 = new RowManager( this, 196616, 0, 0, 0);
    ((BaseManager) context.firstElement()).add( this, ___pm2, 196848, 15);
    // Spacer ahead of the map bitmap, inside the map row (id 15).
    ___currChunk2 = new XSvgField( XSvgResources.getResource("empty"), this, 8, 2, 1); // Blank space
    ___pm2.add( this, ___currChunk2, 48, 16);
    if (__initialise)
    {
      Xgui.setCaller( searchField( 16));
      Xgui.show(_g, XMixed.New( Xgui.xres(_g) > 600)); // Hide spacer if
                                                            // necessary
    }

    // Map image picked by _g.theMap when the page is built; goMap later swaps it through reload
    // case 17 instead of rebuilding the page.
    ___currChunk2 = new XBitmapField( _g.bitmapResource( maps.element( _g.theMap)), this, 8);
    ___pm2.add( this, ___currChunk2, 161, 17);
    tag( 17, "map");
    if (__initialise)
    {
      // Visibility applies to the whole map row (id 15), so the spacer and bitmap hide together
      // outside grid mode.
      Xgui.setCaller( searchField( 15));
      Xgui.show(_g, XMixed.New( tabletGrid));
    }

    ___pm3 = (BaseManager) context.firstElement();
    context.removeElementAt( 0);
    context.insertElementAt( ___pm3, 0);

    // Toolbar row (id 18) holding the two OT/NT tab rows and then the horizontal nav icons.
    ___pm2 = new RowManager( this, 65544, 0, 0, 0); // OT/NT tabs and nav icons
    ((BaseManager) context.firstElement()).add( this, ___pm2, 65648, 18);
    ___pm2.add( this, new SpaceField( this, 8, 4, 0), 48, 19);
    context.insertElementAt( ___pm2, 0);

    // Toggle OT/NT
    BaseManager ___pm4 = new RowManager( this, 8, 0, 0, 0);
    ((BaseManager) context.firstElement()).add( this, ___pm4, 48, 20);
    // Row 20, tagged OT, has OT bright and NT grayed; tapping its NT label (id 23) switches to map
    // 0.
    ___currChunk2 = new MessageField( "OT", 2, this, 1, 0, 0); // OT horizontal
    ___pm4.add( this, ___currChunk2, 48, 21);
    ((MessageField) ___currChunk2).xForeground( -1); // Bright text
    ___pm4.add( this, new SpaceField( this, 8, 6, 0), 48, 22);
    ___currChunk2 = new MessageField( "NT", 2, this, 0, 0, 0); // Grayed out NT
                                                                // horizontal
    ___pm4.add( this, ___currChunk2, 48, 23);
    ((MessageField) ___currChunk2).xForeground( -1); // Bright text
    if (__initialise)
    {
      // Visible only when theMap is 1 and toggle is 1, so neither tab row shows in tabs mode.
      Xgui.setCaller( searchField( 20));
      Xgui.show(_g, XMixed.New(_g.theMap & toggle));
    }
    // Pop back to the toolbar row; it is pushed again next so that row 24 is added beside row 20.
    ___pm4 = (BaseManager) context.firstElement();
    context.removeElementAt( 0);
    tag( 20, "OT");

    context.insertElementAt( ___pm4, 0);
    ___pm4 = new RowManager( this, 8, 0, 0, 0);
    ((BaseManager) context.firstElement()).add( this, ___pm4, 48, 24);
    // Row 24, tagged NT, mirrors row 20 with NT bright; its grayed OT label (id 25) switches to
    // map 1.
    ___currChunk2 = new MessageField( "OT", 2, this, 0, 0, 0); // Grayed out OT
                                                                // horizontal
    ___pm4.add( this, ___currChunk2, 48, 25);
    ((MessageField) ___currChunk2).xForeground( -1); // Bright text
    ___pm4.add( this, new SpaceField( this, 8, 6, 0), 48, 26);
    ___currChunk2 = new MessageField( "NT", 2, this, 1, 0, 0); // NT horizontal
    ___pm4.add( this, ___currChunk2, 48, 27);
    ((MessageField) ___currChunk2).xForeground( -1); // Bright text
    if (__initialise)
    {
      // Shown for theMap 0 in grid or contents mode; with theMap at 0 or 1, exactly one of rows 20
      // and 24 is visible whenever toggle is 1.
      Xgui.setCaller( searchField( 24));
      Xgui.show(_g, XMixed.New(X.isTrue( _g.theMap == 0) & toggle));
    }
    // Pop the toolbar row so the nav icons below are added to it after the tabs.
    ___pm2 = (BaseManager) context.firstElement();
    context.removeElementAt( 0);
    tag( 24, "NT");

    // Nav icons in the horizontal toolbar
    ___currChunk2 = new SpaceField( this, 8, 0, 6);
    ___pm2.add( this, ___currChunk2, 112, 28);
    // Horizontal icons 29, 31, 33 and 35 share click cases with the vertical icons 39, 41, 43 and
    // 45.
    ___currChunk2 = new XSvgField( XSvgResources.getResource("recent"), this, 8, 6, 4);
    ___pm2.add( this, ___currChunk2, 48, 29);
    ___currChunk2 = new SpaceField( this, 8, 4, 0);
    ___pm2.add( this, ___currChunk2, 48, 30);
    ___currChunk2 = new XSvgField( XSvgResources.getResource("bookmarks_gray"), this, 8, 6, 4);
    ___pm2.add( this, ___currChunk2, 48, 31);
    ___currChunk2 = new SpaceField( this, 8, 4, 0);
    ___pm2.add( this, ___currChunk2, 48, 32);
    ___currChunk2 = new XSvgField( XSvgResources.getResource("search_gray"), this, 8, 6, 4);
    ___pm2.add( this, ___currChunk2, 48, 33);
    ___currChunk2 = new SpaceField( this, 8, 4, 0);
    ___pm2.add( this, ___currChunk2, 48, 34);
    ___currChunk2 = new XSvgField( XSvgResources.getResource("gear"), this, 8, 6, 4);
    ___pm2.add( this, ___currChunk2, 48, 35);
    ___currChunk2 = new SpaceField( this, 8, 4, 0);
    ___pm2.add( this, ___currChunk2, 48, 36);
    if (__initialise)
    {
      // The toolbar row shows in portrait or whenever toggle is 1; only landscape with cloud tabs
      // hides it.
      Xgui.setCaller( searchField( 18));
      Xgui.show(_g, XMixed.New(portrait | toggle));
    }
    // Pop to the navigator column so the bottom spacer (id 37, shown only when yres exceeds 600)
    // lands beneath the toolbar.
    ___pm2 = (BaseManager) context.firstElement();
    context.removeElementAt( 0);

    ___currChunk2 = new XSvgField(XSvgResources.getResource("empty"), this, 8, 1, 2);
    ___pm2.add( this, ___currChunk2, 48, 37);
    if (__initialise)
    {
      Xgui.setCaller( searchField( 37));
      Xgui.show(_g, XMixed.New(Xgui.yres(_g) > 600));
    }

    // Peek at the body row by pop and push so the vertical icon column is added beside the
    // navigator column.
    ___pm3 = (BaseManager) context.firstElement();
    context.removeElementAt( 0);
    context.insertElementAt( ___pm3, 0);
    // Vertical nav icons for landscape tabs
    ___pm2 = new ColumnManager( this, 8, 0, 0, 0);
    ((BaseManager) context.firstElement()).add( this, ___pm2, 24, 38);
    ___currChunk2 = new XSvgField( XSvgResources.getResource("recent"), this, 8, 6, 4);
    ___pm2.add( this, ___currChunk2, 48, 39);
    ___currChunk2 = new SpaceField( this, 8, 0, 3);
    ___pm2.add( this, ___currChunk2, 48, 40);
    ___currChunk2 = new XSvgField( XSvgResources.getResource("bookmarks_gray"), this, 8, 6, 4);
    ___pm2.add( this, ___currChunk2, 48, 41);
    ___currChunk2 = new SpaceField( this, 8, 0, 3);
    ___pm2.add( this, ___currChunk2, 48, 42);
    ___currChunk2 = new XSvgField( XSvgResources.getResource("search_gray"), this, 8, 6, 4);
    ___pm2.add( this, ___currChunk2, 48, 43);
    ___currChunk2 = new SpaceField( this, 8, 0, 3);
    ___pm2.add( this, ___currChunk2, 48, 44);
    ___currChunk2 = new XSvgField( XSvgResources.getResource("gear"), this, 8, 6, 4);
    ___pm2.add( this, ___currChunk2, 48, 45);
    ___currChunk2 = new SpaceField( this, 8, 0, 2);
    ___pm2.add( this, ___currChunk2, 48, 46);
    if (__initialise)
    {
      // Shown only in landscape with cloud tabs, exactly the case in which the toolbar row is
      // hidden, so one icon set is always visible.
      Xgui.setCaller( searchField( 38));
      Xgui.show(_g, XMixed.New(landscape & tabletTabs));
    }
    // Pop to the body row; the trailing spacer 47 goes there with the same visibility as the
    // column.
    ___pm2 = (BaseManager) context.firstElement();
    context.removeElementAt( 0);

    ___currChunk2 = new XSvgField( XSvgResources.getResource("empty"), this, 8, 4, 1);
    ___pm2.add( this, ___currChunk2, 48, 47);
    if (__initialise)
    {
      Xgui.setCaller( searchField( 47));
      Xgui.show(_g, XMixed.New(landscape & tabletTabs));
    }

    // This last pop empties context and yields the root page manager, which is returned.
    ___pm2 = (BaseManager) context.firstElement();
    context.removeElementAt( 0);

    return ___pm2;
  }

  /**
   * Builds the table of contents for the current map
   * 
   * @param _f
   */
  protected void _Canvas13_enter( View _f )
  {
    // The size goes into cw and ch, which the cloud handlers share; setup runs with that size
    // before makeSvg draws the layout for _g.theMap, and click case 13 later hit-tests against it.
    cw = Xgui.get_clientwidth(_g);
    ch = Xgui.get_clientheight(_g);
    _g.toc.setup( cw, ch);
    Xgui.set_svg(_g, _g.toc.makeSvg( cw, ch, _g.theMap));
  }

  protected void _Canvas13_xpaint( View _f ) // Paint action on Canvas
  {
    ;
  }

  private XCanvas newCanvas13( XPage ___parent )
  {
    return new Canvas13( ___parent);
  }

  /**
   * Initialise Bible cloud
   * 
   * @param _f
   */
  protected void _Canvas14_enter( View _f )
  {
    // Same steps as the contents canvas but for the cloud, always passing 1 as the third argument;
    // cw and ch stay set for tab grids drawn on tap.
    cw = Xgui.get_clientwidth(_g);
    ch = Xgui.get_clientheight(_g);
    _g.cloud.setup( cw, ch, 1);
    Xgui.set_svg(_g, _g.cloud.makeSvg( cw, ch, 1));
  }

  /**
   * Rebuild Bible cloud on resize
   * 
   * @param _f
   */
  protected void _Canvas14_xresize( View _f )
  {
    // Repeats the enter steps with the new size so the cloud layout and the stored cw and ch match
    // the resized canvas.
    cw = Xgui.get_clientwidth(_g);
    ch = Xgui.get_clientheight(_g);
    _g.cloud.setup( cw, ch, 1);
    Xgui.set_svg(_g, _g.cloud.makeSvg( cw, ch, 1)); // Will call
                                                      // repaint
  }

  protected void _Canvas14_xpaint( View _f ) // Paint action on Canvas
  {
    ;
  }

  private XCanvas newCanvas14( XPage ___parent )
  {
    return new Canvas14( ___parent);
  }

  @Override
  public void trace( String __name )
  {
    if (!loaded)
    {
      ;
    }
  }

  /**
   * Handles Xgui.reload by id: 13 redraws the contents canvas and 17 loads the bitmap for the
   * current _g.theMap; other ids, and any call before the page is loaded, are ignored.
   */
  @Override
  public void reload( View _f, int _id )
  {
    if (loaded)
    {
      switch (_id)
      {
      case 13:
        ((XCanvas) _f).reload(); // SVG
        break;
      case 17:
        ((XBitmapField) _f).reload(_g.bitmapResource( maps.element( _g.theMap)));
        break; // Bitmap map
      default:
        break;
      }
    }
  }

  @Override
  public void changed( View _f, int _id )
  {
    ;
  }

  /** Menu items, map, tabs and nav icons */
  @Override
  protected boolean click( View _f, int __id, XContinuation __c ) throws XContinuation
  {
    // Every case in the switch sets this to true; ids without a case, such as spacers, return
    // false.
    boolean __handled = false;
    XContinuation.Context __cctx;
    if (__c == null)
      __cctx = null;
    else
      __cctx = __c.popContext();
    if (__cctx != null)
    {
      int __state = __cctx.state;
    }
    switch (__id)
    {
    case 1: // click menu1: Help
      _g.openHelpPage();
      __handled = true;
      break;
    case 2: // click menu1: About
      // The dialog may throw XContinuation; it is caught so the click still returns handled.
      try
      {
        Xdialog.std(_g, "About",
            "AcroBible Lite v5.1 \nCopyright 2002-2013\nSample Works Inc.,\nAll rights reserved.", "o", "o");
      }
      catch (XContinuation ___c)
      {
      }
      __handled = true;
      break;
    case 3: // click menu1: Bible Rights
      _g.show_rights( "tablet-main");
      __handled = true;
      break;
    case 4:
      // Bible Preface
      _g.page_navigate( "preface");
      __handled = true;
      break;

    case 5: // click menu1: Exit
      X.exit();
      __handled = true;
      break;

    case 9: // Bible version
      _g.page_navigate( "changeVersion");
      __handled = true;
      break;

    case 13:
      // A negative result means the tap hit no book and is ignored; a book index opens its chapter
      // selection through mainDispatch.
      book = _g.toc.hit( Xgui.pen_x(_g), Xgui.pen_y(_g), _g.theMap);
      if (book >= 0)
      {
        _g.theBook = XMixed.New( book);
        _g.mainDispatch( "touch-chapter");
      }
      __handled = true;
      break;

    case 14: // Cloud
      // A non-empty currentTab means a book grid is on screen: a book hit opens it and clears tab,
      // and a miss is retried as a tab hit. With no current tab only tabs can be hit.
      if (Xstring.length( _g.cloud.currentTab) > 0)
      { // Grid showing
        book = _g.cloud.hitGrid( Xgui.pen_x(_g), Xgui.pen_y(_g));
        if (book < 0)
          tab = _g.cloud.hitTab( Xgui.pen_x(_g), Xgui.pen_y(_g));
        else
        {
          _g.theBook = XMixed.New( book);
          _g.mainDispatch( "touch-chapter");
          tab = "";
        }
      }
      else
        // Tag list showing
        tab = _g.cloud.hitTab( Xgui.pen_x(_g), Xgui.pen_y(_g));
      if (Xstring.length( tab) > 0) // Can be zero here if hit space in
                                     // page
      {
        // Redraws the cloud as the grid for the tapped tab, sized by cw and ch from the latest
        // enter or resize.
        Xgui.set_svg(_g, _g.cloud.makeGrid( tab, cw, ch));
      }
      __handled = true;
      break;

      // Book of the Bible on map
    case 17:
      // The tap becomes a cell by removing the 10, 3 offset and dividing by the 100 by 68 cell
      // size. A tap at (255, 140) gives col 245/100 = 2 and row 137/68 = 2. Division truncates
      // toward zero, so taps up to 99 pixels left of the offset already give column 0.
      col = Xgui.pen_x(_g);
      row = Xgui.pen_y(_g);

      col -= 10;
      row -= 3; // Offset in graphic

      col /= 100;
      row /= 68; // Cell size in graphic

      // Clamping moves taps beyond the grid onto the nearest edge cell. Columns are fixed at six;
      // rows follow the current map, five for NT and seven for OT.
      if (col < 0)
        col = 0;
      else if (col > 5)
        col = 5;
      rows = mapping.element( _g.theMap);
      if (row < 0)
        row = 0;
      else if (row >= rows.size())
        row = rows.size() - 1;
      // theBook is assigned before the check, so a blank cell leaves it at -1 without dispatching.
      _g.theBook = rows.element( row).asListMixed().element( col);

      if (_g.theBook.asInt() >= 0)
      {
        _g.mainDispatch( "touch-chapter");
      }
      __handled = true;
      break;

      // Book tabs NT OT
    case 23:
      // Ids 23 and 25 are the grayed labels of the two tab rows, so only the inactive label
      // switches maps.
      goMap( 0);
      __handled = true;
      break;
    case 25:
      goMap( 1);
      __handled = true;
      break;

      // Nav icons: History etc
    case 29: // History
    // Each nav action has two ids, one in the horizontal toolbar and one in the vertical column.
    case 39:
      try
      {
        // goHistory may throw XContinuation from its notice dialog; it is caught so the click
        // counts as handled.
        goHistory();
      }
      catch (XContinuation ___c)
      {
      }
      __handled = true;
      break;
    case 31: // Bookmarks
    case 41:
      openBookmarksEtc();
      __handled = true;
      break;
    case 33: // Search
    case 43:
      openSearch();
      __handled = true;
      break;
    case 35: // Settings
    case 45:
      _g.page_navigate( "settings");
      __handled = true;
      break;
    default:
      break;
    }
    return __handled;
  }

  /**
   * No long press is handled; the result is always false.
   */
  @Override
  protected boolean longpress( View _f, int __id, XContinuation __c ) throws XContinuation
  {
    boolean __handled = false;
    XContinuation.Context __cctx;
    if (__c == null)
      __cctx = null;
    else
      __cctx = __c.popContext();
    if (__cctx != null)
    {
      int __state = __cctx.state;
    }
    return __handled;
  }

  @Override
  protected void xsignal( String __name, String __value, XContinuation __c ) throws XContinuation
  {
    XContinuation.Context __cctx;
    if (__c == null)
      __cctx = null;
    else
      __cctx = __c.popContext();
    if (__cctx != null)
    {
      int __state = __cctx.state;
    }
    // Stores the signal name and value on the application; nothing else happens here.
    _g.osSignalName = __name;
    _g.osSignalValue = __value;
  }

  @Override
  protected void xenter( XContinuation __c ) throws XContinuation
  {
    XContinuation.Context __cctx;
    if (__c == null)
      __cctx = null;
    else
      __cctx = __c.popContext();
    if (__cctx != null)
    {
      int __state = __cctx.state;
    }
    // On entry the saved state is restored only when check_show_rights returns 0 for this page.
    if (_g.check_show_rights("tablet-main") == 0)
      _g.restoreState();
  }

  @Override
  protected void xidle( XContinuation __c ) throws XContinuation
  {
    XContinuation.Context __cctx;
    if (__c == null)
      __cctx = null;
    else
      __cctx = __c.popContext();
    if (__cctx != null)
    {
      int __state = __cctx.state;
    }
  }

  /**
   * A resize navigates to tabletMain again instead of adjusting the existing widgets here.
   */
  @Override
  public void xresize()
  {
    _g.go_to("tabletMain");
  }

  @Override
  public void leave(){}

  @Override
  public void leave( View _f, int _id ){}

  @Override
  public void click()
  {
  }

  /**
   * Contents canvas: each callback sets itself as the Xgui caller before forwarding, so Xgui calls
   * in the page handlers act on this canvas; a tap reaches click as id 13.
   */
  private final class Canvas13 extends XCanvas
  {
    public Canvas13( XPage ___parent )
    {
      super(___parent, 196616, 0, 0);
      clicky = true;
    }

    @Override
    protected void enter()
    {
      Xgui.setCaller( this);
      tabletMain.this._Canvas13_enter( this);
    }

    @Override
    protected void xpaint()
    {
      Xgui.setCaller( this);
      tabletMain.this._Canvas13_xpaint( this);
    }

    @Override
    protected void click()
    {
      Xgui.setCaller( this);
      tabletMain.this.doXClick( this, 13, null);
    }
  }

  /**
   * Cloud canvas, wired like Canvas13 but also forwarding resize; taps reach click as id 14.
   */
  private final class Canvas14 extends XCanvas
  {
    public Canvas14( XPage ___parent )
    {
      super(___parent, 196616, 0, 0);
      clicky = true;
    }

    @Override
    protected void enter()
    {
      Xgui.setCaller( this);
      tabletMain.this._Canvas14_enter( this);
    }

    @Override
    protected void xresize()
    {
      Xgui.setCaller( this);
      tabletMain.this._Canvas14_xresize( this);
    }

    @Override
    protected void xpaint()
    {
      Xgui.setCaller( this);
      tabletMain.this._Canvas14_xpaint( this);
    }

    @Override
    protected void click()
    {
      Xgui.setCaller( this);
      tabletMain.this.doXClick( this, 14, null);
    }
  }

}
