/*
 * Shows the app's display settings and writes them back when OK is pressed. On a new visit, load
 * seeds the int flags, navstyle and versedly from _g and builds one row per setting. click toggles
 * each checkbox together with its flag, and leave(View,int) records the dropbox choices. accept
 * copies everything to _g, saves and applies it, and returns 1 when the tablet-home flag changed,
 * which makes the OK handler show a restart notice and exit. Cancel and the "clr" input return
 * without accept, and leave() releases that input, accepting first on wp7.
 */
package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.CheckboxField;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.DropboxField;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;

import java.util.Vector;

public final class settings extends XPage {

/**
 * Checkbox flags mirrored from _g; a box shows checked when its flag is nonzero, and click stores
 * 1 or 0.
 */
int tabletBox;
int inlineBox;
int markerBox;
int markTagBox;
int redBox;
int paraBox;
int reverseBox;
int haveplan;
int versebar;
/**
 * 1 when the navigation row should be visible; decided once in load.
 */
int selectNav;
/**
 * Versebar delay as text: one of the dropbox choices "3", "5", "7" or "forever", or the number
 * read from _g.versebarDelay.
 */
XMixed versedly;
/**
 * Navigation style names on offer; which list is built depends on tablet home, and navstyle's
 * position in it is what accept saves as _g.navStyle.
 */
XListString navStyles;
String navstyle;
acrobiblelite _g;
XExt _ext;



//
// method settings();
//
public settings()  {
super();
xpagename = "settings";
}

//
// method accept() int;
//
int accept()  {
// Only a change to the tablet-home flag asks for a restart; the other settings take effect through
// applySettings below.
int restart = 0;
if(tabletBox!=_g.tabletHomeEnable) {
_g.tabletHomeEnable = tabletBox;
restart = 1;
}
_g.reverseText = reverseBox;
_g.redLetter = redBox;
_g.paragraphMode = paraBox;
_g.inlineNotes = inlineBox;
_g.noteMarkers = markerBox;
_g.tagMarkers = markTagBox;
_g.navStyle = navStyles.search(navstyle);
_g.versebarEnabled = versebar;
// Example: choosing "5" stores 5, while "forever" stores -1; load maps any negative delay back to
// "forever".
if(!versedly.equals("forever")) {
_g.versebarDelay = versedly.asInt();
} else {
_g.versebarDelay = -1;
}
_g.saveConfig();
_g.applySettings();
return(restart);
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
        tabletBox = _g.tabletHomeEnable;
        trace("tabletBox");
        // With tablet home active the list has three names, otherwise two, so the same saved
        // navStyle index is read against a different list once tablet home changes.
        if((_g.tablet!=0)&&(_g.tabletHomeEnable!=0)) {
        navStyles = X.chain("List",X.chain("Grid",X.chain("Tabbed",new XListString(3))));
        }else {
        navStyles = X.chain("List",X.chain("Honeycomb",new XListString(2)));
        }
        navstyle = navStyles.element(_g.navStyle);
        trace("navstyle");
        inlineBox = _g.inlineNotes;
        markerBox = _g.noteMarkers;
        markTagBox = _g.tagMarkers;
        redBox = _g.redLetter;
        trace("redBox");
        paraBox = _g.paragraphMode;
        trace("paraBox");
        versebar = _g.versebarEnabled;
        trace("versebar");
        if(_g.versebarDelay<0) {
        versedly = XMixed.New("forever");
        trace("versedly");
        }else {
        versedly = XMixed.New(_g.versebarDelay);
        trace("versedly");
        }
        reverseBox = _g.reverseText;
        trace("reverseBox");
        haveplan = 0;
        if((!_g.readingPlan.equals(""))&&(X.file_exists(_g.readingPlan.asString()))) {
        haveplan = 1;
        }
        // The navigation row shows when coverart is set, or when this is not a tablet, or when
        // tablet home is off; for example tablet=1, tabletHomeEnable=1 and coverart=0 give 0|0 =
        // 0, which hides it.
        if(_g.coverart!=0) {
        selectNav = 1;
        }else {
        selectNav = X.isTrue(_g.tablet==0)|X.isTrue(_g.tabletHomeEnable==0);
        }
        // Registers "clr" so xsignal receives it; leave() releases the same name.
        bindInput(X.chain("clr",new XListString(1)));
    }

    contentStack.insertElementAt(pageManager,0);

    // titlebar
    BaseManager titlebar = new RowManager(this,65544,0,0,798915);
    titlebar.makeBackground(0xffffffff,0,0);
    ((BaseManager)contentStack.firstElement()).add(this,titlebar,65648,1);

    // titletext
    f = new XLabelField("Settings",2,this,9);
    titlebar.add(this,f,48,2);
    ((XLabelField)f).xForeground(0xff000000);

    parent = (BaseManager)contentStack.firstElement();
    contentStack.removeElementAt(0);
    contentStack.insertElementAt(parent,0);

    // body
    BaseManager body = new ColumnManager(this,458752,0,0,798915);
    body.makeBackground(0xffffffff,0,0);
    ((BaseManager)contentStack.firstElement()).add(this,body,458992,3);

    // From here on, each row is added to body, the first element of contentStack.
    contentStack.insertElementAt(body,0);

    // tabletsetting
    BaseManager tabletsetting = new RowManager(this,8,0,0,0);
    ((BaseManager)contentStack.firstElement()).add(this,tabletsetting,33,4);

    // tabletprompt
    f = new XLabelField("Enable Tablet Home: ",0,this,8);
    tabletsetting.add(this,f,48,5);

    // tabletbox
    f = new CheckboxField("",(tabletBox!=0),this,8);
    tabletsetting.add(this,f,48,6);

    // Show the tablet row only on tablets.
    if (isNew) {
        // Field 4 is the whole tabletsetting row, found by the id it was added with, so its label
        // and checkbox are shown or hidden together.
        Xgui.setCaller(searchField(4));
        Xgui.show(_g,XMixed.New(_g.tablet));
    }

    // Popping and pushing the same element leaves body on top, so the next row also goes into
    // body.
    parent = (BaseManager)contentStack.firstElement();
    contentStack.removeElementAt(0);
    contentStack.insertElementAt(parent,0);

    // navsetting
    BaseManager navsetting = new RowManager(this,8,0,0,0);
    ((BaseManager)contentStack.firstElement()).add(this,navsetting,33,7);

    // navprompt
    f = new XLabelField("Navigation: ",0,this,8);
    navsetting.add(this,f,48,8);

    // navDropbox
    String[] navChoices = XListString.makeArray(navStyles);
    f = new DropboxField(navChoices,this,navstyle);
    navsetting.add(this,f,48,9);

    // Show the navigation row only when a style can be selected.
    if (isNew) {
        // Same pattern for row 7, using the selectNav value computed above.
        Xgui.setCaller(searchField(7));
        Xgui.show(_g,XMixed.New(selectNav));
    }

    parent = (BaseManager)contentStack.firstElement();
    contentStack.removeElementAt(0);
    contentStack.insertElementAt(parent,0);

    // redsetting
    BaseManager redsetting = new RowManager(this,8,0,0,0);
    ((BaseManager)contentStack.firstElement()).add(this,redsetting,33,10);

    // redprompt
    f = new XLabelField("Enable Red Letter: ",0,this,8);
    redsetting.add(this,f,20,11);

    // redbox
    f = new CheckboxField("",(redBox!=0),this,8);
    redsetting.add(this,f,48,12);

    parent = (BaseManager)contentStack.firstElement();
    contentStack.removeElementAt(0);
    contentStack.insertElementAt(parent,0);

    // paraModeRow
    BaseManager paraModeRow = new RowManager(this,8,0,0,0);
    ((BaseManager)contentStack.firstElement()).add(this,paraModeRow,33,13);

    // paraModeRow/prompt
    f = new XLabelField("Paragraph Mode: ",0,this,8);
    paraModeRow.add(this,f,20,14);

    // paramodebox
    f = new CheckboxField("",(paraBox!=0),this,8);
    paraModeRow.add(this,f,48,15);

    parent = (BaseManager)contentStack.firstElement();
    contentStack.removeElementAt(0);
    contentStack.insertElementAt(parent,0);

    // reversesetting
    BaseManager reversesetting = new RowManager(this,8,0,0,0);
    ((BaseManager)contentStack.firstElement()).add(this,reversesetting,33,16);

    // reverseprompt
    f = new XLabelField("Reverse Text: ",0,this,8);
    reversesetting.add(this,f,20,17);

    // reversebox
    f = new CheckboxField("",(reverseBox!=0),this,8);
    reversesetting.add(this,f,48,18);

    parent = (BaseManager)contentStack.firstElement();
    contentStack.removeElementAt(0);
    contentStack.insertElementAt(parent,0);

    // versebar_row
    BaseManager versebar_row = new RowManager(this,8,0,0,0);
    ((BaseManager)contentStack.firstElement()).add(this,versebar_row,33,19);

    // versebar_enable
    f = new XLabelField("Show versebar: ",0,this,8);
    versebar_row.add(this,f,20,20);

    // versebar_box
    f = new CheckboxField("",(versebar!=0),this,8);
    versebar_row.add(this,f,48,21);

    // versedly_prompt
    f = new XLabelField(" delay: ",0,this,8);
    versebar_row.add(this,f,48,22);

    // versebar_timeout
    String[] delayChoices = XListString.makeArray(XListString.New("3 5 7 forever"));
    f = new DropboxField(delayChoices,this,versedly.asString());
    versebar_row.add(this,f,48,23);

    // parent is still body here, so the font link, spacer and buttons row below are all added to
    // the body column. Once body is popped at the end, only pageManager remains and it is returned
    // as the root.
    parent = (BaseManager)contentStack.firstElement();
    contentStack.removeElementAt(0);

    // fontbutton
    f = new MessageField("Bible Font ... ",0,this,16,0,0);
    parent.add(this,f,33,24);
    ((MessageField)f).xForeground(0xff0000ff);

    // space
    f = new SpaceField(this,8,0,1);
    parent.add(this,f,48,25);

    contentStack.insertElementAt(parent,0);

    // buttons
    BaseManager buttons = new RowManager(this,8,0,0,0);
    ((BaseManager)contentStack.firstElement()).add(this,buttons,48,26);

    // okbutton
    f = new XButtonField("OK",this,8);
    buttons.add(this,f,48,27);

    // flex
    f = new SpaceField(this,8,1,0);
    buttons.add(this,f,48,28);

    // clrbutton
    f = new XButtonField("Cancel",this,8);
    buttons.add(this,f,48,29);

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

case 6:{
CheckboxField _f6 = (CheckboxField)_f;
// Flips the box: a checked box becomes unchecked with flag 0, and an unchecked one becomes checked
// with flag 1; the same step repeats for each checkbox case below.
boolean _checked;if(_f6.getChecked()){_checked=false;}else _checked=true;
_f6.setChecked(_checked);tabletBox=Integer.parseInt((_checked)?"1":"0");
_handled = true;
}break;

case 12:{
CheckboxField _f12 = (CheckboxField)_f;
boolean _checked;if(_f12.getChecked()){_checked=false;}else _checked=true;
_f12.setChecked(_checked);redBox=Integer.parseInt((_checked)?"1":"0");
_handled = true;
}break;

case 15:{
CheckboxField _f15 = (CheckboxField)_f;
boolean _checked;if(_f15.getChecked()){_checked=false;}else _checked=true;
_f15.setChecked(_checked);paraBox=Integer.parseInt((_checked)?"1":"0");
_handled = true;
}break;

case 18:{
CheckboxField _f18 = (CheckboxField)_f;
boolean _checked;if(_f18.getChecked()){_checked=false;}else _checked=true;
_f18.setChecked(_checked);reverseBox=Integer.parseInt((_checked)?"1":"0");
_handled = true;
}break;

case 21:{
CheckboxField _f21 = (CheckboxField)_f;
boolean _checked;if(_f21.getChecked()){_checked=false;}else _checked=true;
_f21.setChecked(_checked);versebar=Integer.parseInt((_checked)?"1":"0");
_handled = true;
}break;

case 24:
_g.set_font();
_handled = true;
break;

case 27:
// _st comes from the continuation context and is 0 when there is none. With _st at 0, accept runs,
// and the notice and exit follow only when it returns 1. With _st above 0, the short-circuit skips
// both accept and the dialog and goes straight to exit.
if((_st>0) || (accept() != 0)) {
if(_st<1){
Xdialog.std(_g,"Notice","Please restart the program","o","o");
}
_g.pagestate = _g.homePage;
X.exit();
}
_ran=1;
_g.page_return();
_handled = true;
break;

// Cancel discards the page's edits, since _g has not been written.
case 29:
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

// Records the chosen name; accept later turns it into an index in navStyles.
case 9:{
DropboxField _f9 = (DropboxField)_f;
navstyle = _f9.getChoice(_f9.getSelectedIndex());
}
break;

// Wraps the chosen text; accept turns "forever" into -1 and any other choice into a number.
case 23:{
DropboxField _f23 = (DropboxField)_f;
versedly = XMixed.New(_f23.getChoice(_f23.getSelectedIndex()));
}
break;

}
}



public void reload(View f, int id) {
if (!loaded) return;
}

//
// method trace(String name) void;
//
public void trace(String name)  {
if (loaded) {
// Names are matched by reference to the literal strings load passes, and only once loaded is set.
if(name == "tabletBox") {
((CheckboxField)searchField(6)).setChecked((tabletBox!=0));
}
if(name == "navstyle") {
((DropboxField)searchField(9)).setSelectedIndex(navstyle);
}
if(name == "redBox") {
((CheckboxField)searchField(12)).setChecked((redBox!=0));
}
if(name == "paraBox") {
((CheckboxField)searchField(15)).setChecked((paraBox!=0));
}
if(name == "reverseBox") {
((CheckboxField)searchField(18)).setChecked((reverseBox!=0));
}
if(name == "versebar") {
((CheckboxField)searchField(21)).setChecked((versebar!=0));
}
if(name == "versedly") {
((DropboxField)searchField(23)).setSelectedIndex(versedly.asString());
}

}
}

protected void xsignal(String _n, String _v, XContinuation _ct) throws XContinuation {
XContinuation.Context _cctx;
if(_ct==null)_cctx=null;else _cctx=_ct.popContext();

_g.osSignalName = _n;

_g.osSignalValue = _v;
// Unlike OK, the "clr" input returns without calling accept, so the edits are discarded.
if ((_g.osSignalValue.compareTo("clr") == 0)) {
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
// On wp7, leaving counts as accepting, but the restart flag returned by accept is ignored here, so
// no restart notice appears.
if(Xos.name().compareTo("wp7") == 0) {
accept();
}
releaseInput(X.chain("clr",new XListString(1)));
}

} // class
