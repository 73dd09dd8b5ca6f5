/*
 * Abstract base for one screen: onCreate builds a PageView root, gets the PageManager from the
 * subclass's load, applies the background, layers and any busy bar, and then sets the root as the
 * activity's content. fieldMap holds views by context id and tags maps names to those ids, so
 * getTagged, reload and searchField can find views. The binding bit mask decides which D-pad, back
 * and menu events become "nav" xsignal calls. Click, long-press, signal, enter and idle calls run
 * through doX* wrappers: when the subclass throws an XContinuation, the wrapper pushes a context
 * and a callback that re-runs the same wrapper with that continuation. onCreate must run before
 * any method that uses root, pageManager or fieldMap, and onDestroy sets all three to null.
 */
package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

abstract public class XPage implements View.OnClickListener,
View.OnFocusChangeListener {

    /**
     * Holds the name and value of a suspended xsignal so that its callback can replay the same
     * signal.
     */
    private static final class SignalContext extends XContinuation.Context {
	String name;
	String value;
    }

    /**
     * Holds the view and id of a suspended click or long-press so that its callback can replay it.
     */
    private static final class ClickContext extends XContinuation.Context {
	public View v;
	public int id;
    }

    /**
     * Display width the page was laid out for; onResume compares it with app.dispWidth and calls
     * xresize when they differ.
     */
    private int pageWidth;
    public XActivity xactivity;
    protected String xpagename;
    private PageView root;
    protected PageManager pageManager;
    private BaseManager scrollable;
    private View keyFocus;
    private ProgressBar busyBar;
    /**
     * Context ids that restoreUiState flips from their load-time visibility; saveUiState rebuilds
     * it each time it runs.
     */
    protected Vector<Integer> _toggleVisibility;
    /**
     * Indexed by context id; slots skipped by mapField hold null.
     */
    private Vector<View> fieldMap;
    /**
     * Maps a name to a context id; created on the first tag call.
     */
    private Map<String, Integer> tags;
    private XApp app;
    protected Vector<XMenu> menu1;
    protected Vector<XMenu> menu2;
    private Drawable bgGraphic;
    private int bgColor;
    /**
     * OR of BIND_* bits set by bindInput and cleared by releaseInput; zero means no key is turned
     * into a signal.
     */
    private int binding;
    /**
     * True when focus moved between key down and key up; unhandledKey then does not scroll.
     */
    private boolean onKeyNewFocus;
    protected LayerManager _layers;
    /**
     * Reset to 0 by each doX* wrapper and pushed as _ran + 1 with the context when a continuation
     * is caught.
     */
    protected int _ran;
    protected boolean _finished = false;
    protected View firstFocus;
    protected boolean loaded = false;

    /**
     * Each flag is a distinct power of two, so bindMask can OR several into one mask.
     */
    static final int BIND_SELECT = 1;
    static final int BIND_LEFT = 2;
    static final int BIND_RIGHT = 4;
    static final int BIND_UP = 8;
    static final int BIND_DOWN = 16;
    static final int BIND_ALNUM = 32;
    static final int BIND_CLR = 64;
    static final int BIND_STAR = 128;
    static final int BIND_POUND = 256;
    static final int BIND_MENU = 512;

    /**
     * Returns the Integer tag as an int, or -1 when the view or its tag is null; any other tag
     * type throws ClassCastException.
     */
    public static final int xUiIndex(View v) {
	Object tag;
	if(v != null && (tag = v.getTag()) != null)
	    return ((Integer) tag).intValue();
	else return -1;
    }

    public final void onCreate(XApp _app, XActivity act, boolean newPage) {
	app = _app;
	xactivity = act;
	binding = 0;
	fieldMap = new Vector<View>();
	root = new PageView(this);
	if(newPage)
	    pageWidth = app.dispWidth;
	else root.disableXEnter();
	
	// Page Init
	app.setLoading(this);
	// Set before load, so an xBackground(int) call inside load overrides it; pageManager is still
	// null then, so only the field changes and the check below applies it.
	bgColor = app.winBG;
	pageManager = (PageManager) load(_app, newPage);
	if(bgGraphic == null)
	    pageManager.setBackgroundColor(bgColor);
	else pageManager.setBackgroundDrawable(bgGraphic);
	// postLoad runs after the background is set and before the manager is attached to the root.
	pageManager.postLoad();
	root.addView(pageManager);
	if(_layers != null)
	    root.setLayers(_layers.layers);
	if(busyBar != null) {
	    // Subtraction binds tighter than the shift, so this is (winWidth - 48) / 2; a 480-wide
	    // window puts the 48-pixel bar at x = 216, centred.
	    int x = app.winWidth - 48 >> 1;
	    int y = app.winHeight - 48 >> 1;
	    root.placeView(true, busyBar, x, y, 48, 48);
	}
	xactivity.setContentView(root);
	
	// From here on showBusy places a new bar at once; before this, the bar is placed by the block
	// above.
	loaded = true;
	app.setActive(this);
	// Without touch mode, a posted runnable gives the root focus if nothing has taken it by the
	// time the runnable runs.
	if(!root.isInTouchMode()) {
	    app.getPostHandler().post(new Runnable() { 
		    public void run() {
			if(xactivity.getCurrentFocus() == null)
			    root.requestFocus();
		    }
		});
	}
    }

    public final void saveUiState(Bundle outState) {
	// Layers record their hidden views first, then the page manager, into one new list that is
	// saved under "hiddenViewList".
	_toggleVisibility = new Vector<Integer>();
	if(_layers != null)
	    _layers.saveUiState(outState, _toggleVisibility);
	pageManager.saveUiState(outState, _toggleVisibility);
	outState.putSerializable("hiddenViewList", _toggleVisibility);
	outState.putInt("inputBinding", binding);
    }

    public final void restoreUiState(Bundle savedState) {
	// With a null bundle, the list left by an earlier saveUiState on this object is applied
	// instead.
	if(savedState != null) { // Initialize
	    binding = savedState.getInt("inputBinding");
	    _toggleVisibility = (Vector<Integer>)
		savedState.getSerializable("hiddenViewList");
	    root.setSavedState(savedState);
	}
	if(_toggleVisibility != null) {
	    int n = _toggleVisibility.size();
	    for(int i = 0; i < n; i++) {
		int id = _toggleVisibility.elementAt(i).intValue();
		View v = searchField(id);
		if(v != null) {
		    int exStyle;
		    // A layer keeps its own exStyle; other views ask their parent BaseManager.
		    if (v instanceof XLayer) {
			XLayer l = (XLayer)v;
			exStyle = l.exStyle;
		    }
		    else exStyle = getExStyle(v);
		    // Each listed view is set to the opposite of its load state: LOAD_HIDDEN views become
		    // visible, the others GONE.
		    if((exStyle & Xgui.LOAD_HIDDEN) != 0)
			v.setVisibility(View.VISIBLE);
		    else v.setVisibility(View.GONE);
		}
	    }
	}
    }

    public final void onResume() {
	// Only a changed display width triggers xresize, so resuming with the same width does no
	// layout work.
	if(pageWidth != app.dispWidth) {
	    pageWidth = app.dispWidth;
	    xresize();
	}
    }
    
    public final void attachActivity(XActivity xact) {
	xactivity = xact;
    }

    public final void detachActivity() {
	xactivity = null;
    }

    /**
     * After this, methods that use root, pageManager or fieldMap throw NullPointerException.
     */
    public final void onDestroy() {
	loaded = false;
	root = null;
	pageManager = null;
	_layers = null;
	scrollable = null;
	fieldMap = null;
	tags = null;
	bgGraphic = null;
    }

    protected final void tag(int id, String name) {

	if(tags == null) 
	    tags = new HashMap<String, Integer>();
	// Tagging a name again replaces its earlier id.
	tags.put(name, new Integer(id));
    }

    public final void dismissKeyboard() {
	XApp.self.hideKeyboard(root.getWindowToken());
    }

    public final void updateFieldData() {
	// Hands the focused tagged view and its id to leave before a navigation signal runs.
	View old = xactivity.getCurrentFocus();
	if(old != null) {
	    Object oldtag = old.getTag();
	    if(oldtag != null)
		leave(old, ((Integer) oldtag).intValue());
	}
    }

    public final void go_to(Class <XPage> pageClass) {
	if(xactivity != null)
	    xactivity.go_to(pageClass);
    }

    public final void fillOptionsMenu(Menu menu) {
	int i, order;
	XMenu item;

	order = 0;
	if(menu1 != null) {
	    // order keeps counting across both lists, so menu2 items come after all menu1 items.
	    for(i = 0; i < menu1.size(); i++, order++) {
		item = menu1.elementAt(i);
		menu.add(0, item.xid, order, item.label);
	    }
	}
	if(menu2 != null) {
	    for(i = 0; i < menu2.size(); i++, order++) {
		item = menu2.elementAt(i);
		menu.add(0, item.xid, order, item.label);
	    }
	}
    }

    // EXPORTED METHODS

    public final XApp getApp() {
	return app;
    }

    public final void getGlobalVisibleRect(Rect rt) {
	pageManager.getGlobalVisibleRect(rt);
    }

    public final void xBackground(int argb) {
	bgColor = argb;
	// pageManager is null during load and after onDestroy; then only bgColor is kept.
	if(pageManager != null)
	    pageManager.setBackgroundColor(argb);
    }

    public final void xBackground(Drawable dr) {
	// Read only in onCreate, so it has effect only if set before or during load.
	bgGraphic = dr;
    }

    public final void invalidateAll() {
	pageManager.invalidate();
    }

    public final void setScrolled(BaseManager view) {
	// Only the first view registered is kept; later calls are ignored.
	if(scrollable == null)
	    scrollable = view;
    }

    public final View getTagged(String tag) {
	Integer tagid;

	if(tags == null) return null;
	if((tagid = tags.get(tag)) == null)
	    return null;
	// Throws ArrayIndexOutOfBoundsException if the tagged id was never mapped.
	return fieldMap.elementAt(tagid.intValue()); 
    }

    public final void mapField(View f, int contextId) {
	// Pads gaps with null: size 2 and contextId 5 add nulls at 2, 3 and 4, then append f at 5; an
	// id below the size replaces that slot.
	while(fieldMap.size() < contextId) {
	    fieldMap.addElement(null);
	}
	if(contextId == fieldMap.size()) {
	    fieldMap.addElement(f);
	}
	else fieldMap.setElementAt(f, contextId);
    }

    public final void reload(String tag) {
	Integer tagid;

	if(tags == null) return;
	if((tagid = tags.get(tag)) == null)
	    return;
	root.reloadAll(tagid);
    }

    public final void showBusy(boolean show) {
	if(show) {
	    if(busyBar == null) {
		busyBar = new ProgressBar(xactivity);
		busyBar.setIndeterminate(true);
		busyBar.setVisibility(View.VISIBLE);
		busyBar.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
		// If the page is not loaded yet, onCreate places the bar once the root is ready.
		if(loaded) {
		    int x = app.winWidth - 48 >> 1;
		    int y = app.winHeight - 48 >> 1;
		    root.placeView(true, busyBar, x, y, 48, 48);
		}
	    }
	} else if(busyBar != null) {
	    root.unplaceView(busyBar);
	    busyBar = null;
	}
    }

    /**
     * Places a view in an absolute position in the application
     * window. If the passed view is null a new ImageView is
     * allocated for you using the passed icon drawable.
     * @return The traditional android View class representing the
     * view. The result value if not null should be stored in a field.
     * This will be passed back on subsequent calls to move the
     * view.
     */
    public final View placeView(View v,
				Drawable d,
				int x,
				int y,
				int w,
				int h) {
	// A new ImageView is placed with the flag true; a caller's existing view is placed again with
	// false.
	if(v == null) {
	    ImageView iv = new ImageView(xactivity);
	    iv.setImageDrawable(d);
	    iv.setLayoutParams(new AbsoluteLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
	    root.placeView(true, iv, x, y, w, h);
	    return iv;
	} else {
	    root.placeView(false, v, x, y, w, h);
	    return v;
	}
    }

    public final void unplaceView(View v) {
	root.unplaceView(v);
    }

    /**
     * Returns null for padded slots and throws for ids past the end.
     */
    public final View searchField(int contextId) {
	return fieldMap.elementAt(contextId);
    }

    protected final ViewGroup findParentGroup(View from) {
	ViewParent v;

	// Walks up past any parent that is not a ViewGroup and returns the first one found, or null at
	// the top.
	for(v = from.getParent(); v != null; v = v.getParent()) {
	    if(v instanceof ViewGroup) {
		return (ViewGroup) v;
	    }
	}
	return null;
    }

    protected final int getExStyle(View v) {
	ViewParent vp = findParentGroup(v);
	// if containing View is not a BaseManager, we will get an exception
	// this is probably a cheap way of testing the type.
	return ((BaseManager)vp).getExStyle(v);
    }

    /**
     * With loop size 4, 2 headers and 14 children: per = (14-2)/4 = 3, and the child at index 8
     * gives (8-2)/3 = 2. A loop size of 0, or a per-loop count of 0, gives the child index minus
     * the headers; a negative loop size gives -1.
     */
    protected final int loopIndex(View m, View v) {
	int i, h, k;
	BaseManager bm = (BaseManager) m;

	k = bm.getLoopSize();
	if(k >= 0) {
	    h = bm.getLoopHeaders();
	    if(k > 0) {
		k = (bm.getChildCount() - h) / k;
		if(k > 0) {
		    i = (bm.indexOfChild(v) - h) / k;
		    return i;
		}
	    }
	    i = bm.indexOfChild(v);
	    return (i - h);
	}
	return -1;
    }
    
    /**
     * In a layout with fixed loop columns, if found and the context id
     * were in a loop, the index of the column containing the view
     * would be returned for use in setting up an event handler.
     */
    protected final int findContextIndex(int contextId, View v) {
	ViewGroup m;
	Integer i;

	m = findParentGroup(v);
	// Climbs through tagged ancestors and stops at the first one without a tag; a match returns
	// the loop index of the child just under it.
	while((i = (Integer) m.getTag()) != null) {
	    if(i.intValue() == contextId)
		return loopIndex(m, v);
	    v = m;
	    m = findParentGroup(v);
	}
	return -1;
    }

    protected final int selectedIndex() {
	View v = xactivity.getCurrentFocus();
	ViewGroup m;
	int i;

	// With no focused view, m is null and the loop is skipped, so -1 is returned.
	if(v != null) m = findParentGroup(v);
	else m = null;
	// Returns the loop index under the nearest ancestor manager that gives one that is not negative.
	while(m instanceof BaseManager) {
	    i = loopIndex(m, v);
	    if(i >= 0) return i;
	    v = m;
	    m = findParentGroup(v);
	}
	return -1;
    }

    private final int bindMask(XListString keys) {
	int i;
	String s;
	int len, ret;

	len = keys.size();
	ret = 0;
	// Unknown key names add no bit.
	for(i = 0; i < len; i++) {
	    if("sel".equals(s = keys.element(i)))
		ret |= BIND_SELECT;
	    else if("left".equals(s))
		ret |= BIND_LEFT;
	    else if("right".equals(s))
		ret |= BIND_RIGHT;
	    else if("up".equals(s))
		ret |= BIND_UP;
	    else if("down".equals(s))
		ret |= BIND_DOWN;
	    else if("alnum".equals(s))
		ret |= BIND_ALNUM;
	    else if("clr".equals(s))
		ret |= BIND_CLR;
	    else if("star".equals(s))
		ret |= BIND_STAR;
	    else if("pound".equals(s))
		ret |= BIND_POUND;
	    else if("menu".equals(s))
		ret |= BIND_MENU;
	}
	return ret;
    }

    public final void bindInput(XListString keys) {
	binding |= bindMask(keys);
    }

    public final void releaseInput(XListString keys) {
	binding &= ~bindMask(keys);
    }
    
    // SYSTEM CALLBACK HANDLERS

    public final void onClick(View v) {
	Object oldtag, tag;
	Integer id;
	View old;

	// Check selected state of CheckBoxField checkbox
	if(v instanceof CheckboxField) {
	    CheckboxField cf = (CheckboxField) v;
	    cf.setChecked(!cf.isChecked());
	}
	if((tag = v.getTag()) != null) {
	    id = (Integer) tag;
	    old = xactivity.getCurrentFocus();
	    // The view that had focus gets leave before the click is processed; untagged views get no
	    // click at all.
	    if(old != null && old != v) {
		oldtag = old.getTag();
		if(oldtag != null) {
		    leave(old, ((Integer) oldtag).intValue());
		}
	    }
	    doXClick(v, id.intValue(), null);
	}
    }

    public final void onFocusChange(View v, boolean hasFocus) {
	Integer id;
	
	// Losing focus calls leave; the tag must be a non-null Integer.
	if(!hasFocus) {
	    id = (Integer) v.getTag();
	    leave(v, id.intValue());
	}
    }

    public final boolean onPrepareOptionsMenu(Menu menu) {
	// When menu is bound, the menu is replaced by a "nav"/"menu" signal and returning false keeps
	// Android from showing it.
	if(binding != 0 && !app.isStatusOpen() &&
	    (binding & BIND_MENU) != 0) {
	    xsignal("nav", "menu");
	    return false;
	}
	return true;
    }

    public final boolean onKeyDown(int keyCode, KeyEvent evt) {
	// The back key-down is consumed when clr is bound, so the key-up below can signal "clr"
	// without the activity acting on back.
	if(binding != 0 && !app.isStatusOpen() &&
	    keyCode == KeyEvent.KEYCODE_BACK &&
	    (binding & BIND_CLR) != 0) {
	    return true;
	}
	else {
	    // Focus at key down is saved so onKeyUp can tell whether the key moved focus.
	    keyFocus = xactivity.getCurrentFocus();
	    return false;
	}
    }

    public final boolean onKeyUp(int keyCode, KeyEvent evt) {
	boolean handled;

	handled = false;
	onKeyNewFocus = (xactivity.getCurrentFocus() != keyFocus);
	keyFocus = null;
	if(binding != 0 && !app.isStatusOpen()) {
	    // Every signal below runs between beginDrawCanvas and endDrawCanvas on the page manager.
	    pageManager.beginDrawCanvas(app);
	    if(keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
		if((binding & BIND_LEFT) != 0) {
		    updateFieldData();
		    xsignal("nav", "left");
		    handled = true;
		}
	    } else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
		if((binding & BIND_RIGHT) != 0) {
		    updateFieldData();
		    xsignal("nav", "right");
		    handled = true;
		}
	    } else if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
		if((binding & BIND_UP) != 0) {
		    updateFieldData();
		    xsignal("nav", "up");
		    handled = true;
		}
	    } else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
		if((binding & BIND_DOWN) != 0) {
		    updateFieldData();
		    xsignal("nav", "down");
		    handled = true;
		}
	    } else if(keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
		if((binding & BIND_SELECT) != 0) {
		    updateFieldData();
		    xsignal("nav", "sel");
		    handled = true;
		}
	    } else if(keyCode == KeyEvent.KEYCODE_BACK && (binding & BIND_CLR) != 0){
		updateFieldData();
		xsignal("nav", "clr");
		handled = true;
	    }
	    pageManager.endDrawCanvas(app);
	}
	return handled;
    }

    public final boolean unhandledKey(int keyCode, KeyEvent evt) {
	// Scrolls only when the key did not move focus and a scrollable manager was registered.
	if(!onKeyNewFocus && scrollable != null)
	    return scrollable.onKeyScroll(keyCode);
	return false;
    }

    public final void newContent(BaseManager container) {
	View focused;

	focused = xactivity.getCurrentFocus();
	// New content with no focused view gets focus on the first navigable view of the page.
	if(focused == null) {
	    focused = pageManager.findFirstNavigatable();
	    if(focused != null)
		focused.requestFocus();
	}
	container.requestLayout();
    }

    // EXPORTED EVENT HANDLERS

    public void xresize() {}

    public void changed(View f, int fieldId) {}

    // CALLBACK HANDLERS

    protected void draw(Canvas g) {}
    public abstract void trace(String message);
    public abstract void click();
    public abstract void reload(View v, int id);
    protected abstract boolean click(View v, int id, XContinuation xc)
	throws XContinuation;

    protected boolean doXClick(final View v, final int id,
				     XContinuation xc) {
	_ran = 0;
	try {
	    // If click throws a continuation, a callback is attached that re-enters doXClick with the
	    // saved view, id and continuation.
	    return click(v, id, xc);
	} catch(XContinuation xc2) {
	    final ClickContext ctx = new ClickContext();
	    ctx.v = v;
	    ctx.id = id;
	    xc2.pushContext(ctx, _ran + 1);
	    xc2.callback = new XContinuationCallback() {
		    public void run(XContinuation ct) {
			ClickContext ctx = (ClickContext) ct.topContext();
			doXClick(ctx.v, ctx.id, ct);
		    }
		};
	}
	// Reached only after a suspension, reporting the click as handled.
	return true;
    }

    public boolean xclick(View v, int id) {
	return doXClick(v, id, null);
    }

    protected abstract boolean longpress(View v, int id, XContinuation xc)
	throws XContinuation;

    protected boolean doXLongPress(final View v, final int id,
				     XContinuation xc) {
	_ran = 0;
	try {
	    return longpress(v, id, xc);
	} catch(XContinuation xc2) {
	    final ClickContext ctx = new ClickContext();
	    ctx.v = v;
	    ctx.id = id;
	    xc2.pushContext(ctx, _ran + 1);
	    xc2.callback = new XContinuationCallback() {
		    public void run(XContinuation ct) {
			ClickContext ctx = (ClickContext) ct.topContext();
			doXLongPress(ctx.v, ctx.id, ct);
		    }
		};
	}
	return true;
    }

    public boolean xlongpress(View v) {
	Object oldtag, tag;
	Integer id;
	View old;

	if((tag = v.getTag()) != null) {
	    id = (Integer) tag;
	    old = xactivity.getCurrentFocus();
	    if(old != null && old != v) {
		oldtag = old.getTag();
		if(oldtag != null) {
		    leave(old, ((Integer) oldtag).intValue());
		}
	    }
	    return doXLongPress(v, id.intValue(), null);
	}
	return false;
    }

    protected abstract void xsignal(String name, String value, XContinuation xc)
	throws XContinuation;

    private void doXSignal(final String name, final String value,
			       XContinuation xc) {
	_ran = 0;
	try {
	    // Same suspend-and-replay scheme as doXClick, carrying name and value in a SignalContext.
	    xsignal(name, value, xc);
	} catch(XContinuation xc2) {
	    final SignalContext ctx = new SignalContext();
	    ctx.name = name;
	    ctx.value = value;
	    xc2.pushContext(ctx, _ran + 1);
	    xc2.callback = new XContinuationCallback() {
		public void run(XContinuation ct) {
		    SignalContext ctx = (SignalContext) ct.topContext();
		    doXSignal(ctx.name, ctx.value, ct);
		}
	    };
	}
    }

    public void xsignal(String name, String value) {
	doXSignal(name, value, null);
    }

    protected abstract void xenter(XContinuation xc) throws XContinuation;

    private void doXEnter(XContinuation xc) {
	_ran = 0;
	try {
	    xenter(xc);
	} catch(XContinuation xc2) {
	    // An empty context is pushed because enter needs no arguments to replay.
	    XContinuation.Context ctx = new XContinuation.Context();
	    xc2.pushContext(ctx, _ran + 1);
	    xc2.callback = new XContinuationCallback() {
		    public void run(XContinuation ct) {
			doXEnter(ct);
		    }
		};
	}
    }

    public void xenter() {
	doXEnter(null);
    	return;
    }

    protected abstract void xidle(XContinuation xc) throws XContinuation;

    private void doXIdle(XContinuation xc) {
	_ran = 0;
	try {
	    xidle(xc);
	} catch(XContinuation xc2) {
	    XContinuation.Context ctx = new XContinuation.Context();
	    xc2.pushContext(ctx, _ran + 1);
	    xc2.callback = new XContinuationCallback() {
		    public void run(XContinuation ct) {
			doXIdle(ct);
		    }
		};
	}
    }

    public void xidle() {
	doXIdle(null);
    	return;
    }

    public void doLeave() {
	if(xactivity != null) {
	    // The focused tagged view gets leave first; then _finished is set before the page-level
	    // leave runs.
	    View v = xactivity.getCurrentFocus();
	    if(v != null) {
		Object tag = v.getTag();
		if(tag != null) {
		    Integer id = (Integer) tag;
		    leave(v, id.intValue());
		}
	    }
	}
	_finished = true;
	leave();
    }

    public abstract void leave(View v, int id);
    public abstract void leave();

    // SOURCELESS RUNTIME INITIALIZATION METHODS

    public abstract BaseManager load(XApp app, boolean newPage);
}
