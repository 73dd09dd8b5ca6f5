/*
 * Lets the user pick the Bible font and line spacing with a live preview, then keep or discard the
 * choice. On a new visit, load builds the page and seeds fontSel and leadSel from the app's
 * current font index and fontLeading. leave(View,int) copies each dropbox choice back into those
 * strings, and click applies it at once through Xgui and re-renders the example text. OK stores
 * the choices as indices through accept and saveConfig. Cancel and the "clr" input bound in load
 * call applyFontSettings without accept, and leave() releases that input again.
 */
package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.DropboxField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.RtfView;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;

import java.util.Vector;

//
// Page for choosing the Bible font and line spacing.
//
public final class setFont extends XPage {

/**
 * Selected font name, kept in step with dropbox 5; accept and click turn it back into a number by
 * searching fontList.
 */
String fontSel;
/**
 * The three spacing names; leadSel is the chosen one, and its position in this list is the number
 * saved as fontLeading.
 */
XListString leadings;
String leadSel;
acrobiblelite _g;
XExt _ext;
/**
 * Scratch index shared by the font and spacing click cases, set just before it is passed to Xgui.
 */
int no;

//
// method setFont();
//
public setFont()  {
super();
xpagename = "set-font";
}

//
// method accept() void;
//
void accept()  {
// Both values are list positions, leadSel's index in leadings and fontSel's index in fontList, so
// the config holds numbers rather than names and depends on both lists keeping their order.
_g.fontLeading = leadings.search(leadSel);
_g.fontNo = XMixed.New(_g.fontList.search(fontSel));
_g.saveConfig();
}

//
// method load(XApp new_app, boolean isNew) BaseManager;
//
public BaseManager load(XApp new_app, boolean isNew) {
    // Declarations.
    View f;
    BaseManager parent;
    Vector contentStack = new Vector();

    _g = (acrobiblelite)new_app;
    _ext = _g._ext;

    xBackground(0xff000000);

    // pageManager
    BaseManager pageManager = new PageManager(this,0);

    // Initialize page state.
    if (isNew) {
        fontSel = _g.fontList.element(Xgui.font_get(_g));
        trace("fontSel");
        // Built by X.chain onto an empty list sized 3; the position each name ends up at is what
        // fontLeading indexes, so reordering these calls changes the meaning of saved configs.
        leadings = X.chain("Large",X.chain("Medium",X.chain("Normal",new XListString(3))));
        leadSel = leadings.element(_g.fontLeading);
        trace("leadSel");
        // Registers the "clr" input so xsignal receives it; leave() releases the same name.
        bindInput(X.chain("clr",new XListString(1)));
    }

    contentStack.insertElementAt(pageManager,0);

    // titlebar
    BaseManager titlebar = new RowManager(this,65544,0,0,798915);
    titlebar.makeBackground(0xffffffff,0,0);
    ((BaseManager)contentStack.firstElement()).add(this,titlebar,65648,1);

    // titletext
    f = new XLabelField("Bible Font",2,this,9);
    titlebar.add(this,f,48,2);
    ((XLabelField)f).xForeground(0xff000000);

    parent = (BaseManager)contentStack.firstElement();
    contentStack.removeElementAt(0);
    contentStack.insertElementAt(parent,0);

    // body
    BaseManager body = new ColumnManager(this,196616,0,0,798915);
    body.makeBackground(0xffffffff,0,0);
    ((BaseManager)contentStack.firstElement()).add(this,body,196848,3);

    // fontprompt
    f = new XLabelField("Select font: ",0,this,8);
    body.add(this,f,33,4);

    // fontDropbox
    String[] fontChoices = XListString.makeArray(_g.fontList);
    f = new DropboxField(fontChoices,this,fontSel);
    body.add(this,f,48,5);

    // space2
    f = new SpaceField(this,8,0,1);
    body.add(this,f,48,6);

    // spacingprompt
    f = new XLabelField("Select spacing: ",0,this,8);
    body.add(this,f,33,7);

    // spacingDropbox
    String[] leadChoices = XListString.makeArray(leadings);
    f = new DropboxField(leadChoices,this,leadSel);
    body.add(this,f,48,8);

    // space3
    f = new SpaceField(this,8,0,1);
    body.add(this,f,48,9);

    // example
    f = new RtfView("Example Line One\nExample Line Two",0,this,
        65536,0,10);
    body.add(this,f,65648,10);
    ((RtfView)f).xBackground(0xffffffff);
    // The tag lets Xgui.reload(_g,"example") in click reach field 10, whose text reload below sets
    // again.
    tag(10,"example");

    // Pushing body makes the buttons row below land inside the body column; body is popped again
    // before pageManager is returned as the root.
    contentStack.insertElementAt(body,0);

    // buttons
    BaseManager buttons = new RowManager(this,8,0,0,0);
    ((BaseManager)contentStack.firstElement()).add(this,buttons,48,11);

    // ok
    f = new XButtonField("OK",this,8);
    buttons.add(this,f,48,12);

    // empty
    f = new SpaceField(this,8,1,0);
    buttons.add(this,f,48,13);

    // cancel
    f = new XButtonField("Cancel",this,8);
    buttons.add(this,f,48,14);

    contentStack.removeElementAt(0);
    parent = (BaseManager)contentStack.firstElement();
    contentStack.removeElementAt(0);
    return parent;
    
}
    
public void click() {
}



protected boolean click(View _f, int _id, XContinuation _ct) throws XContinuation {
XContinuation.Context _cctx;
boolean _handled = false;
if(_ct==null)_cctx=null;else _cctx=_ct.popContext();
int _st; if(_cctx==null)_st=0;else _st=_cctx.state;

switch (_id) {

case 5:
// Relies on leave(View,5) having stored the new choice in fontSel; the font is applied at once for
// the preview but not saved until OK.
no = _g.fontList.search(fontSel);
Xgui.font_set(_g,no);
Xgui.reload(_g,"example");
_handled = true;
break;

case 8:
no = leadings.search(leadSel);
Xgui.font_leading(_g,no);
Xgui.reload(_g,"example");
_handled = true;
break;

case 12:
accept();
_g.page_return();
_handled = true;
break;

// Cancel skips accept, so _g.fontNo and fontLeading keep their earlier values when
// applyFontSettings runs.
case 14:
_g.applyFontSettings();
_g.page_return();
_handled = true;
break;

}
return (_handled);

} // method

protected boolean longpress(View _f, int _id, XContinuation _ct) throws XContinuation {
XContinuation.Context _cctx;
boolean _handled = false;
if(_ct==null)_cctx=null;else _cctx=_ct.popContext();

switch (_id) {

}
return (_handled);

} // method

public void leave(View _f, int _id) {


switch(_id) {

case 5:{
DropboxField _f5 = (DropboxField)_f;
fontSel = _f5.getChoice(_f5.getSelectedIndex());
}
break;

case 8:{
DropboxField _f8 = (DropboxField)_f;
leadSel = _f8.getChoice(_f8.getSelectedIndex());
}
break;

}
}



public void reload(View f, int id) {
if (loaded) switch(id) {

case 10:
    ((RtfView)f).setText("Example Line One\nExample Line Two");
    break;

}
}

//
// method trace(String name) void;
//
public void trace(String name)  {
if (loaded) {
// Names are compared by reference, so only the literal strings that load passes match, and nothing
// happens until loaded is set.
if(name == "fontSel") {
((DropboxField)searchField(5)).setSelectedIndex(fontSel);
}
if(name == "leadSel") {
((DropboxField)searchField(8)).setSelectedIndex(leadSel);
}

}
}

protected void xsignal(String _n, String _v, XContinuation _ct) throws XContinuation {
XContinuation.Context _cctx;
if(_ct==null)_cctx=null;else _cctx=_ct.popContext();

_g.osSignalName = _n;

_g.osSignalValue = _v;
if ((_g.osSignalValue.compareTo("clr") == 0)) {
_g.applyFontSettings();
_g.page_return();
}
}

protected void xidle(XContinuation _ct) throws XContinuation {
XContinuation.Context _cctx;
if(_ct==null)_cctx=null;else _cctx=_ct.popContext();

}

protected void xenter(XContinuation _ct) throws XContinuation {
XContinuation.Context _cctx;
if(_ct==null)_cctx=null;else _cctx=_ct.popContext();

}

//
// method leave() void;
//
public void leave()  {
// On wp7, leaving the page counts as OK, storing and applying the current choices.
if(Xos.name().compareTo("wp7") == 0) {
accept();
_g.applyFontSettings();
}
releaseInput(X.chain("clr",new XListString(1)));
}

} // class
