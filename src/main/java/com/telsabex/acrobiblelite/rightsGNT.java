/*
 * Builds a small information page naming the Greek New Testament text and its source edition, with
 * an OK button that returns to the page named by the app's rightsReturnPage. load stacks a title
 * row and a body column under a page manager and binds the "clr" input only for a new page; leave
 * releases that binding. Both the OK tap and a "clr" signal value lead to the same page_return
 * call.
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

public final class rightsGNT
extends XPage
{
acrobiblelite _g;
XExt _ext;
public rightsGNT() { xpagename = "rights-GNT"; }
/**
 * The view tree is rebuilt on every call, and the page manager is returned as the root; unlike the
 * rights page, there is no text choice to make.
 */
public BaseManager load(XApp _app, boolean newPage)
{
_g = (acrobiblelite)_app;
_ext = _g._ext;
Vector vstack = new Vector();
xBackground(0xff000000);
BaseManager pageManager = new PageManager(this, 0);
vstack.insertElementAt(pageManager, 0);
BaseManager titleRow = new RowManager(this, 0x00010008, 0, 0, 0xc30c3);
titleRow.makeBackground(0xffffffff, 0, 0);
((BaseManager)vstack.firstElement()).add( this, titleRow, 0x00010070, 1 );
View titleField = new MessageField(_g.bible_version+" Information", 2, this,
          1, 0, 0);
titleRow.add( this, titleField, 0x00000021, 2 );
((MessageField)titleField).xForeground(0xff000000);
// Popping and pushing back the same element keeps the page manager as the parent of the body
// column.
BaseManager popped = (BaseManager)vstack.firstElement(); vstack.removeElementAt(0);
vstack.insertElementAt(popped, 0);
// The heading, the source line and the OK button are stacked in this column in the order they are
// added.
BaseManager bodyColumn = new ColumnManager(this, 0x00030008, 0, 0, 0);
bodyColumn.makeBackground(0xffffffff, 0, 0x0f);
((BaseManager)vstack.firstElement()).add( this, bodyColumn, 0x000300f0, 3 );
View headingField = new MessageField("The Greek New Testament", 0 , this, 
          0, 0, 0);
bodyColumn.add( this, headingField, 0x00000021, 4 );
View sourceField = new MessageField("Stephens' 1550 Textus Receptus combined with Scrivener's 1894 Textus Receptus as prepared by Maurice Robinson", 0 , this, 
          0, 0, 0);
bodyColumn.add( this, sourceField, 0x00000021, 5 );
XButtonField okButton = new XButtonField("OK",
  this, 0x00000008);
// Id 6 is the value click matches to return from the page.
bodyColumn.add( this, okButton, 0x00000030, 6 );
BaseManager rval = (BaseManager)vstack.firstElement();
vstack.removeElementAt(0);
// The binding happens after the tree is built, only on a new page, and is paired with releaseInput
// in leave.
if (newPage) {
  bindInput(X.chain("clr", new XListString(1 )));
}
return rval;
}
public void trace (String tf)
{
if (!loaded) {
}
}
public void reload (View reload_tf, int reload_fieldId)
{
if (!loaded) {
}
}
public void leave ()
{
releaseInput(X.chain("clr", new XListString(1 )));
}
public void leave (View _f, int _id)
{
}
public void click ()
{
}
protected boolean click(View _f, int _id, XContinuation _ct)
                throws XContinuation
{
boolean _handled = false;
XContinuation.Context _cctx =
  (_ct == null) ? null : _ct.popContext();
if (_cctx != null) { int resume = _cctx.state; }
switch (_id) {
case 6: /* @field rightsGNT.OK */
// Converts the stored page name with makeJavaId and returns there.
_g.page_return(X.makeJavaId(_g.rightsReturnPage));
_handled = true;
break;
default:
break;
}
return _handled;
}
protected boolean longpress(View _f, int _id, XContinuation _ct)
                throws XContinuation
{
boolean _handled = false;
XContinuation.Context _cctx =
  (_ct == null) ? null : _ct.popContext();
if (_cctx != null) { int resume = _cctx.state; }
return _handled;
}
protected void xsignal(String _n, String _v, XContinuation _ct)
                throws XContinuation
{
XContinuation.Context _cctx =
  (_ct == null) ? null : _ct.popContext();
if (_cctx != null) { int resume = _cctx.state; }
_g.osSignalName = _n;
_g.osSignalValue = _v;
// Compares the signal value, not its name, against "clr"; a null value would make compareTo throw.
if (_g.osSignalValue.compareTo("clr") == 0)
  _g.page_return(X.makeJavaId(_g.rightsReturnPage));
}
protected void xidle(XContinuation _ct) throws XContinuation
{
XContinuation.Context _cctx =
  (_ct == null) ? null : _ct.popContext();
if (_cctx != null) { int resume = _cctx.state; }
}
protected void xenter(XContinuation _ct) throws XContinuation
{
XContinuation.Context _cctx =
  (_ct == null) ? null : _ct.popContext();
if (_cctx != null) { int resume = _cctx.state; }
}
}
