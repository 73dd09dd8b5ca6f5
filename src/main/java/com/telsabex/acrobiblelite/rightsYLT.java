/*
 * Builds a fixed information page about Young's Literal Translation and returns its root layout
 * manager from load. The header row shows a title taken from the app's current bible_version, and
 * the body column holds three text lines and an OK button. The OK button (field id 7) and an
 * incoming "clr" signal both return to the page named in the app's rightsReturnPage. The "clr"
 * input source is bound in load only when _initialize is true, and leave() releases the same list,
 * so the two calls pair up across the page's life.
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
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

import java.util.Vector;

// ** Define the page.
@SuppressWarnings("all")
public final class rightsYLT extends XPage {
  // ** Globals
  acrobiblelite _g;

  // ** Extensions
  XExt _ext;

  // ** Constructor.
  public rightsYLT() {
    xpagename = "rights-YLT";
  }

  // ** Load the page.
  public BaseManager load(XApp _app, boolean _initialize) {
    // ** Bind to application.
    _g = (acrobiblelite) _app;
    // Copies the application's extension reference, so this page reaches the same XExt object as
    // the app.
    _ext = _g._ext;

    // ** Other required variables.
    Vector managers = new Vector();

    // ** Construct the GUI

    // ** Background
    xBackground(0xff000000);

    // ** Root
    BaseManager rootManager = new PageManager(this, 0);
    // The managers vector works as a stack of containers: index 0 is always the container that the
    // next new manager is added to.
    managers.insertElementAt(rootManager ,0);

    // ** Header
    BaseManager managerheader = new RowManager(this, 65544, 0, 0, 0x0c30c3);
    managerheader.makeBackground(0xffffffff, 0, 0);
    ((BaseManager)managers.firstElement()).add( this, managerheader, 65648, 1 );
    // The title comes from the app's current version name, for example "YLT Information" when
    // bible_version is "YLT".
    View MessageHeading = new MessageField(_g.bible_version + " Information", 2, this, 1, 0, 0);
    // The number passed last to add is the field id; the same number comes back as _id in click,
    // which is how id 7 below reaches the OK case.
    managerheader.add( this, MessageHeading, 33, 2 );
    ((MessageField)MessageHeading).xForeground(0xff000000);
    {
      // This pops the root and pushes it back, so the stack is unchanged. The header row was never
      // pushed, so the root stays the parent for the body column.
      BaseManager top = (BaseManager)managers.firstElement();
      managers.removeElementAt(0);
      managers.insertElementAt(top ,0);
    }

    // ** Body
    BaseManager managerbody = new ColumnManager(this, 196616, 0, 0, 0);
    managerbody.makeBackground(0xffffffff, 0, 15);
    ((BaseManager)managers.firstElement()).add( this, managerbody, 196848, 3 );
    View MessageInfo = new MessageField("Young's Literal Translation", 0, this, 0, 0, 0);
    managerbody.add( this, MessageInfo, 33, 4 );
    View MessageDetail = new MessageField("The 1898 translation by Rober Young", 0, this, 0, 0, 0);
    managerbody.add( this, MessageDetail, 33, 5 );
    View MessageDomain = new MessageField("The YLT is in the public domain", 0, this, 0, 0, 0);
    managerbody.add( this, MessageDomain, 33, 6 );
    // Field id 7 is given to this button in the add call below, and click handles only that id.
    View ReturnButton = new XButtonField("OK", this, 8);
    managerbody.add( this, ReturnButton, 48, 7 );

    // ** Return.
    BaseManager _page = (BaseManager) managers.firstElement();
    // Removing the root empties the stack; the root is the value handed back to the framework.
    managers.removeElementAt (0);

    // ** Register input source
    if (_initialize) {
      // The matching releaseInput call in leave() passes a list built the same way.
      bindInput( X.chain( "clr", new XListString(1) ) );
    }

    return _page;
  }


  public void trace (String _name) {
    // There are no fields to refresh on this page, so both trace and reload return early before
    // the page is loaded and do nothing after it is loaded.
    if (!loaded) return;
  }
  public void reload (View f, int fieldId) {
    if (!loaded) return;
  }

  /**
   * When a continuation is being resumed, its saved context is popped first. Only id 7 is handled;
   * any other id returns false.
   */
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
  _g.page_return( X.makeJavaId(_g.rightsReturnPage) );
  _handled = true; 
  break;
default: break;
}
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

  public void leave (View _f, int _id) {
  }

  protected void xsignal (String _n, String _v, XContinuation _ct) throws XContinuation {
    XContinuation.Context _cctx = null;
    if ( _ct == null ) {
      _cctx = null;
    } else {
      _cctx = _ct.popContext();
    }
      // The raw signal name and value are stored on the shared app object, so they stay readable
      // after this handler returns.
      _g.osSignalName = _n;
      _g.osSignalValue = _v;
      // compareTo returning 0 means an exact string match; any other value is recorded above but
      // causes no navigation.
      if (_g.osSignalValue.compareTo("clr") == 0) {
        _g.page_return( X.makeJavaId(_g.rightsReturnPage) );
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

  // ** Clean-up
  public void leave () {
    releaseInput (X.chain( "clr", new XListString(1) ));
  }
  public void click () {
  }
}
