package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

import java.util.Vector;

public final class rightsNKJV extends XPage {
    XExt _ext;
    /**
     * The application object, cast in load; the handlers use it for the shared return-page and
     * signal fields.
     */
    acrobiblelite _g;
    /**
     * Rich text for the body. It is set only when withInit is true, so a non-initialising load
     * shows the text from an earlier initialising load on this instance.
     */
    String rights;

    public rightsNKJV() {
        xpagename = "rights-NKJV";
    }

    /**
     * Uses a Vector as a manager stack, pushing at index 0 and popping with firstElement and
     * removeElementAt(0). Only the page manager is pushed here, so one pop at the end returns it.
     */
    @Override
    public BaseManager
    load (
        XApp _app, 
        boolean withInit
    )
    {
    BaseManager manager;

        _g = (acrobiblelite)_app;
        _ext = _g._ext;

        Vector stack = new Vector ();

xBackground (0xFF000000);

manager = new 
 PageManager (this,  0);

if ( withInit)
{
{

        // Short notice whose paragraphs are separated by \par, with no indented blocks.
        rights =
            "New King James Version\u00AE\\par " +
            "Copyright \u00A9 1982, Thomas Nelson, Inc.\\par " +
            "All rights reserved.\\par " +
            "Bible text from the New King James Version is not to be reproduced in " + 
            "copies or otherwise by any means except as permitted in writing by Thomas " +
            "Nelson, Inc., 501 Nelson Place, Nashville, Tennessee, 37214-1000"
            ;

        // Binds "clr" so that xsignal is notified of it.
        bindInput (X.chain ("clr", new XListString (1)));
}
}
stack.insertElementAt (manager, 0);

{
BaseManager parent = manager;
manager = new 
 RowManager (this, 0x00010008,  0,  0,  798915);
    manager.makeBackground (0xFFFFFFFF, 0, 0);
parent.add (this, manager,  0x00010070, 1);
{
MessageField f = new 
 MessageField (_g.bible_version + " Rights", 2, this, 1, 0, 0);
{
{
manager.add (this, f, 0x00000021, 2);
f.xForeground (0xFF000000);
}
}
}
}

// Pops and re-pushes the page manager so manager points at the page again and the body column is
// added beside the header, not inside it.
manager = ((BaseManager)stack.firstElement());
stack.removeElementAt(0);
stack.insertElementAt (manager, 0);

{
// Body column, id 3. It holds the rich text as id 4 and the OK button as id 5 with no separate
// button row.
BaseManager parent = manager;
manager = new 
 ColumnManager (this, 0x00030008,  0,  0,  798915);
    manager.makeBackground (0xFFFFFFFF, 0, 15);
parent.add (this, manager,  0x000300F0, 3);
{
RtfField f = new 
 RtfField (rights,  0, this, 0x00070000, 0,  0,  0);
{
{
manager.add (this, f, 0x000700E1, 4);
}
}
}
{
XButtonField f = new 
 XButtonField ("OK", this,  8);
{
{
manager.add (this, f, 0x00000030, 5);
}
}
}
}

// Final pop leaves the stack empty and returns the page manager as the root.
manager = ((BaseManager)stack.firstElement());
stack.removeElementAt(0);

// Repeats the "clr" binding made above, again only for an initialising load.
if ( withInit)
{
        bindInput (X.chain ("clr", new XListString (1)));
}
return manager;
    }

@Override
    public void
    trace (
        String _name
    )
    {
        if ( loaded)
            return;
    }

@Override
    public void
    reload (
        View f, 
        int fieldid
    )
    {
        if ( loaded)
            return;
    }

/**
 * Only id 5, the OK button, is handled; every other id returns false.
 */
@Override
    protected boolean
    click (
        View _f, 
        int _id, 
        XContinuation _ct
    )
      throws XContinuation
    {
        boolean _handled = false;
        XContinuation.Context _cctx;

        // Consumes any pending continuation context; no saved state is resumed on this page.
        _cctx = _ct == null ? null : _ct.popContext ();

        if (_cctx != null) switch (_cctx.state)
        {
        default:
            break;
        }

{
{
switch (_id) {

case  5:
{
_g.page_return (X.makeJavaId (_g.rightsReturnPage));
_handled = true; }
break;
}
}
}

        return _handled;
    }

@Override
    protected boolean
    longpress (
        View _f, 
        int _id, 
        XContinuation _ct
    )
      throws XContinuation
    {
        boolean _handled = false;
        XContinuation.Context _cctx;

        _cctx = _ct == null ? null : _ct.popContext ();

        if (_cctx != null) switch (_cctx.state)
        {
        default:
            break;
        }

        return _handled;
    }

@Override
    public void
    leave (
        View _f, 
        int _id
    )
    {
    }

@Override
    protected void
    xsignal (
        String _n, 
        String _v, 
        XContinuation _ct
    )
      throws XContinuation
    {
        XContinuation.Context _cctx;

        _cctx = _ct == null ? null : _ct.popContext ();

        if (_cctx != null) switch (_cctx.state)
        {
        default:
            break;
        }

{
{
// Records the signal on the app object, then returns to rightsReturnPage only when the value
// equals "clr".
_g.osSignalName = _n;
_g.osSignalValue = _v;
if (_g.osSignalValue.compareTo ("clr") == 0)
 _g.page_return (X.makeJavaId (_g.rightsReturnPage));}
}
    }

@Override
    protected void
    xidle (
        XContinuation _ct
    )
      throws XContinuation
    {
        XContinuation.Context _cctx;

        _cctx = _ct == null ? null : _ct.popContext ();

        if (_cctx != null) switch (_cctx.state)
        {
        default:
            break;
        }

    }

@Override
    protected void
    xenter (
        XContinuation _ct
    )
      throws XContinuation
    {
        XContinuation.Context _cctx;

        _cctx = _ct == null ? null : _ct.popContext ();

        if (_cctx != null) switch (_cctx.state)
        {
        default:
            break;
        }

    }

/**
 * Drops the "clr" chain that load bound.
 */
@Override
    public void leave ()
    {
        releaseInput (X.chain ("clr", new XListString (1)));
    }

@Override
    public void click ()
    {
    }
}
