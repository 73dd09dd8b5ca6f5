package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

import java.util.Vector;

public final class rightsNIV extends XPage {
    XExt _ext;
    /**
     * The application object, cast from the XApp passed to load. Every handler reads or writes
     * shared navigation state through it, so load must have run before any handler does.
     */
    acrobiblelite _g;
    /**
     * Rich text for the body field. It is assigned only during a load with withInit true, so a
     * load without init reuses whatever an earlier initialising load on this instance stored.
     */
    String rights;

    public rightsNIV() {
        xpagename = "rights-NIV";
    }

    /**
     * Handler for the Permissions button. It fills the shared msgboxMessage field first and only
     * then calls go_to, so the text is already set when the "permissions" page is reached.
     */
    void goperm()
    {
        _g.msgboxMessage = 
            "The NIV text may be quoted in any form (written, visual, electronic or audio), " +
            "up to and inclusive of five hundred (500) verses without express written permission " +
            "of the publisher, providing that the verses quoted do not amount to a complete book " +
            "of the Bible nor do the verses quoted account for twenty-five percent (25%) or more " +
            "of the total text of the work in which they are quoted.\n" +
            "Notice of copyright must appear on the title or copyright page of the work as follows:\n" +
            "\\fi720\\li720\\par " +
            "Scripture taken from the HOLY BIBLE, NEW INTERNATIONAL VERSION(R).  Copyright (c) 1973, " +
            "1978, 1984 Biblica, Inc.  Used by permission of Zondervan.  All rights reserved.\n" +
            "\\par\n" +
            "The \"NIV\" and \"New International Version\" trademarks are registered in the United " +
            "States Patent and Trademark Office by Biblica, Inc.  Use of either trademark requires " +
            "the permission of the Biblica, Inc.\\pard\n" +
            "When quotations from the NIV text are used in non-salable media such as church bulletins, " +
            "orders of services, posters, transparencies or similar media, a complete copyright notice " +
            "is not required, but the initials NIV must appear at the end of each quotation.\n" +
            "Any commentary or other Biblical reference work produced for commercial sale that uses the " +
            "New International Version must obtain written permission for the use of the NIV text.\n" + 
            "Permission requests for commercial use within the U.S. and Canada that exceed the above " +
            "guidelines must be directed to, and approved in writing by, Zondervan, 5300 Patterson " +
            "Avenue, S.E., Grand Rapids, MI 49530\n" +
            "Permission requests for commercial use within the U.K., EEC, and EFTA countries that " +
            "exceed the above guidelines must be directed to, and approved in writing by, Hodder & " +
            "Stoughton Ltd., a member of the Hodder Headline Plc. Group, 338 Euston Road, London NW1 " +
            "3BH.\n" +
            "Permission requests for non-commercial use that exceed the above guidelines must be directed " +
            "to, and approved in writing by, Biblica, Inc., 1820 Jet Stream Drive, Colorado Springs, " +
            "CO 80921\n"
            ;
        _g.go_to("permissions");
    }

    /**
     * Builds the view tree using a Vector as a stack of managers. Index 0 is the current
     * container, so inserting at 0 pushes, and firstElement followed by removeElementAt(0) pops.
     * The page manager is pushed first and is the value returned after the final pop.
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

// Opaque black page background in ARGB form; the header and body managers paint white over it.
xBackground (0xFF000000);

manager = new 
 PageManager (this,  0);

// The text assignment and the input binding happen only on an initialising load.
if ( withInit)
{
{

        // Each \par ends a paragraph in the rich text field; the last paragraph simply runs to the
        // end of the string.
        rights =
            "THE HOLY BIBLE, NEW INTERNATIONAL VERSION\u00AE, NIV\u00AE\\par " +
            "Copyright \u00A9 1973, 1978, 1984 by Biblica, Inc.\\par " +
            "Used by permission.  All rights reserved worldwide.\\par " +
            "These Scriptures are copyrighted and have been made available for your personal " + 
            "use only.\\par " +
            "Any other use including, but not limited to, copying, transferring or posting on " +
            "the Internet is prohibited.\\par " +
            "These Scriptures may not be altered or modified in any form and must remain in their " +
            "original context.  These Scriptures may not be sold or otherwise offered for sale." +
            "\\par " +
            "These Scriptures are not shareware and may not be duplicated.\\par " +
            "THESE SCRIPTURES ARE NOT PUBLIC DOMAIN.\\par " +
            "NIV is a registered trademark of Biblica, Inc.  Used with permission.\\par " +
            "New International Version is a registered trademark of Interntional Bible Society.  " +
            "Used with permission."
        ;

        // Binds the "clr" input so that xsignal receives it; leave() releases the same chain.
        bindInput (X.chain ("clr", new XListString (1)));
}
}
// Pushes the page manager, so the stack is now [page].
stack.insertElementAt (manager, 0);

{
// Header row with its own white background, added to the page manager as id 1.
BaseManager parent = manager;
manager = new 
 RowManager (this, 0x00010008,  0,  0,  798915);
    manager.makeBackground (0xFFFFFFFF, 0, 0);
parent.add (this, manager,  0x00010070, 1);
{
// Title built from the app's current bible_version: a version string "X" gives "X Rights", drawn
// in black on the white row.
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

// Pops and pushes back the same element. This resets manager to the page manager while the stack
// stays [page], so the body column is added to the page and not to the header row.
manager = ((BaseManager)stack.firstElement());
stack.removeElementAt(0);
stack.insertElementAt (manager, 0);

{
// Body column, id 3, with a white background; the rights text goes into it as id 4.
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
}
// Pushes the column so the button row nests inside it; the stack is now [column, page].
stack.insertElementAt (manager, 0);

{
// Button row, id 5, holding Done as id 6, a spacer as id 7 and Permissions as id 8.
BaseManager parent = manager;
manager = new 
 RowManager (this,  8,  0,  0,  0);
{
parent.add (this, manager,  0x00000021, 5);
{
XButtonField f = new 
 XButtonField ("Done", this,  8);
{
{
manager.add (this, f, 0x00000030, 6);
}
}
}
{
SpaceField f = new 
 SpaceField (this,  8,  1,  0);
{
{
manager.add (this, f, 0x00000030, 7);
}
}
}
{
XButtonField f = new 
 XButtonField ("Permissions", this,  8);
{
{
manager.add (this, f, 0x00000030, 8);
}
}
}
}
}

// Two pops unwind the stack. The first drops the column, and the second yields the page manager
// and leaves the stack empty; that root is what load returns.
manager = ((BaseManager)stack.firstElement());
stack.removeElementAt(0);

manager = ((BaseManager)stack.firstElement());
stack.removeElementAt(0);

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
 * Dispatches on the id each field got when it was added. Ids without a case, such as the spacer 7
 * or the title 2, return false.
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

        // Popping the continuation context consumes it. This page has no saved states to resume,
        // so only the default branch exists.
        _cctx = _ct == null ? null : _ct.popContext ();

        if (_cctx != null) switch (_cctx.state)
        {
        default:
            break;
        }

{
{
switch (_id) {

case  8:
{
 goperm ();
_handled = true; }
break;

case  6:
{
// Done returns to the page whose name the app keeps in rightsReturnPage, converted by
// X.makeJavaId.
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
// Every signal name and value is recorded on the app object before any check. Only a value of
// "clr" triggers the same return as the Done button.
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
 * Pairs with the bindInput made in load, dropping the "clr" chain when the page is left.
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
