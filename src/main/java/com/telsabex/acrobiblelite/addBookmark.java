/*
 * Page "add-bookmark" asks for an optional bookmark name and saves the app's current book
 * reference under it. load builds a page manager holding a column with a label, the name input and
 * a row of Done and Cancel buttons. The numbers passed to add are the field ids that click and
 * leave dispatch on. name changes only when load clears it or when leave(View,int) copies field
 * 3's text, and Done reads that copy. The "clr" key is bound on first load and released in
 * leave(); pressing it returns to the previous page.
 */
package com.telsabex.acrobiblelite;

import android.view.View;
import android.widget.EditText;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.InputField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XLabelField;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;

import java.util.Vector;

public final class addBookmark extends XPage {
    @Override
    public BaseManager load(final XApp _app, final boolean _firstTime) {
        this._g = (acrobiblelite)_app;
        this._ext = _g._ext;
        BaseManager _manager = null;
        Vector<Object> _vector = new Vector<>();
        xBackground(0xff000000);
        BaseManager _pm = new PageManager(this,0);
        // - - - - - - - - - - - ----------------------------- - - - - - - - -  ::OnLoad::
        if (_firstTime) {
            // Only the first load clears the name and binds "clr"; later loads rebuild the input
            // from the name already typed.
            name = "";
            trace("name");
            bindInput(X.chain("clr",new XListString(1)));
        }
        // _vector serves as a stack of managers, and new children are attached to its first
        // element.
        _vector.insertElementAt(_pm,0);
        BaseManager _cm_pm = new ColumnManager(this,65544,0,0,0);
        _cm_pm.makeBackground(-1,10,15);
        ((BaseManager)_vector.firstElement()).add(this,_cm_pm,65776,1);
        
        View _name_lbl = new XLabelField("Bookmark name (optional):",1,this,9);
            _cm_pm.add(this,_name_lbl,33,2);

        View _name_tb = new InputField(name,this,65544,16385,0,1);
            _cm_pm.add(this,_name_tb,65648,3);
        firstFocus = _name_tb;
        tag(3,"words");

        _vector.insertElementAt(_cm_pm,0);
        BaseManager _rm_cm = new RowManager(this,8,0,0,0);
        ((BaseManager)_vector.firstElement()).add(this,_rm_cm,33,4);
        
        View _save_pb = new XButtonField("Done",this,8);
            _rm_cm.add(this,_save_pb,48,5);

        View _save_spacer = new SpaceField(this,8,1,0);
            _rm_cm.add(this,_save_spacer,48,6);

        View _return_pb = new XButtonField("Cancel",this,8);
            _rm_cm.add(this,_return_pb,48,7);

        // Unwinds the stack: the first pop takes the column manager, and the second leaves
        // _manager as the outer page manager, which is returned.
        _manager = (BaseManager)_vector.firstElement();
        _vector.removeElementAt(0);
        _manager = (BaseManager)_vector.firstElement();
        _vector.removeElementAt(0);
        return _manager;
    }

    @Override
    public void click() {
    }

    @Override
    public void trace(String alias) {
        // alias is compared by reference; this matches the "name" literal passed from load because
        // Java interns string literals. Before the page is loaded nothing is set.
        if (loaded && alias == "name")
            ((EditText)searchField(3)).setText(name);
    }

    @Override
    public void reload(View _v,int _f) {
        // - - - - - - - - - - - ----------------------------- - - - - - - - -  ::Reload::
        if (!loaded) return;
    }

    @Override
    protected boolean click(final View _v,int _f,final XContinuation _ct) throws XContinuation {
        boolean _ret = false;
        XContinuation.Context _js = null;
        // A resumed continuation hands back its saved context; this page defines no resume states
        // for it.
        if (_ct != null) _js = _ct.popContext();
        if (_js != null) switch (_js.state) {
        }
        switch (_f) {
            // - - - - - -  ::Done::
            case 5:
                // Each bookmark is a two-item list: the name, which may be empty, then the book
                // reference.
                bookmark = X.chain(XMixed.New(_g.bookref),X.chain(XMixed.New(name),new XListMixed(2)));
                // The bookmark is wrapped in a one-element list for modify; the list is then saved
                // and the page returns to where it was opened from.
                _g.bookmarks.modify(0,-1,X.chain(XMixed.New(bookmark),new XListMixed(1)));
                _g.saveBookmarks();
                _g.page_return();

                _ret = true;
                break;

            // - - - - - -  ::Cancel::
            case 7:
                // Cancel goes to the "view" page by name, while Done and the "clr" key return to
                // the previous page.
                _g.go_to("view");

                _ret = true;
                break;

        }
        return _ret;
    }

    @Override
    protected boolean longpress(final View _v,int _f,final XContinuation _ct) throws XContinuation {
        boolean _ret = false;
        XContinuation.Context _js = null;
        if (_ct != null) _js = _ct.popContext();
        if (_js != null) switch (_js.state) {
        }
        return _ret;
    }

    @Override
    public void leave(View _v,int _f) {
        switch (_f) {
            // - - - - - -  ::Bookmark name (optional):::name::
            case 3:
                // Copies the typed text into name when field 3 is left; Done reads name, not the
                // widget.
                name = ((EditText) _v).getText().toString();
                break;

        }
    }

    @Override
    protected void xsignal(final String _os_name,final String _os_value,final XContinuation _ct) throws XContinuation {
        XContinuation.Context _js = null;
        if (_ct != null) _js = _ct.popContext();
        if (_js != null) switch (_js.state) {
        }
        _g.osSignalName = _os_name;
        _g.osSignalValue = _os_value;
        // The raw signal name and value are kept on the app, then the value is replaced by its
        // remapped key so the test below sees the mapped key.
        _g.osSignalValue = _g.remapKey(_g.osSignalValue).asString();
        // - - - - - -  ::onSignal::   
        if (_g.osSignalValue.compareTo("clr") == 0) {
            _g.page_return();
        }
    }

    @Override
    protected void xidle(final XContinuation _ct) throws XContinuation {
        XContinuation.Context _js = null;
        if (_ct != null) _js = _ct.popContext();
        if (_js != null) switch (_js.state) {
        }
    }

    @Override
    protected void xenter(final XContinuation _ct) throws XContinuation {
        XContinuation.Context _js = null;
        if (_ct != null) _js = _ct.popContext();
        if (_js != null) switch (_js.state) {
        }
    }

    @Override
    public void leave() {
        // - - - - - - - - - - - ----------------------------- - - - - - - - -  ::onLeave::
            releaseInput(X.chain("clr",new XListString(1)));
    }

    XListMixed bookmark;
    acrobiblelite _g;
    String name;
    XExt _ext;
    {
        // Set in an instance initializer, so the page name is in place before load runs.
        xpagename = "add-bookmark";
    }
}
