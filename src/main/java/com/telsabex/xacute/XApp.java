package com.telsabex.xacute;

import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.Vector;

/**
 * Application class is the canvas to generate X/Acute generated code.
 * <p>
 * It acts as the run time that the X/Acute generated application classes will
 * extend.
 */
public abstract class XApp extends Application
{
    /**
     * Maximum size records that can be in the memory based PDB records. Using
     * {@code Integer.MAX_VALUE} means no limit on record size
     */
    public final int PDBMAXREC = Integer.MAX_VALUE;
    
    /**
     * This is set to the package name of the XApp application
     */
    protected /* readable */ String _package;

    /// the display density to be used with width/height attritubes
    public static float dipScale;

    public static XApp self;

    /**
     * the canvas for the current draw pass of the frame
     */
    public Canvas drawCanvas;
    
    /**
     * the height in pixels of the window
     */
    public /* readable */ int winHeight;

    /**
     * the width in pixels of the window
     */
    public /* readable */ int winWidth;

    /**
     * the width in pixels of the physical display device
     */
    public /* readable */ int dispWidth;

    /**
     * the height in pixels of the physical display device
     */
    public /* readable */ int dispHeight;

    public int xDpi, yDpi;

    public static Drawable scrollUpImage = null;
    public static Drawable scrollDnImage = null;
    
    private boolean realized = false;

    // Paint objects used for each font size, set by realizeApp
    public static Vector<Paint> normalFonts = null;
    public static Vector<Paint> boldFonts = null;
    public static Vector<Paint> italicFonts = null;
    public static Vector<Paint> scriptFonts = null;

    public static float defaultBaseline, boldBaseline, italicBaseline;

    /**
     * font metrics for plain text text metrics
     */
    static public Paint defaultPaint;

    /**
     * font and metrics for bold text
     */
    static public Paint boldPaint;

    /**
     * font and metrics for italic text
     */
    static public Paint italicPaint;
    
    private StatusManager statusManager = new StatusManager();

    public static Paint fillPaint;
    
    public static Rect tmpRect;
    
    // Install Bundles to run
    private Vector<Xos.InstallBundle> installBundles;

    /**	Standard dialog support */
    static final class StdDialog implements DialogInterface.OnClickListener, DialogInterface.OnCancelListener
	    {
    	private XContinuation continuation;
    	private int cancelCode;
    	private String buttonMap;

    	public void open( final XActivity context, 
    			final String title, final String message, 
    			final String btns, final String def, XContinuation cont )
    	{
    		/* save dialog data for onClick */
    		buttonMap = btns;
    		// Cancel reports the position of def within btns, so "yn" with def "n" cancels as 1
    		// (the No code) and def "y" as 0. A def not found in btns gives -1.
    		cancelCode = buttonMap.indexOf(def);
    		continuation = cont;
    		/* build button set */
    		AlertDialog.Builder builder = new AlertDialog.Builder(context);
    		// Only "yn", in any case, gives Yes/No; every other string gives a single OK button.
    		if( btns.compareToIgnoreCase("yn") == 0 )
    		{
    			builder.setPositiveButton("Yes", this);
    			builder.setNegativeButton("No", this);
    		}
    		else
    		{
    			builder.setPositiveButton("OK", this);
    		}
    		/* finish dialog creation and show */
    		builder.setOnCancelListener(this);
    		builder.setCancelable(true);
    		builder.setMessage(message);
    		builder.setTitle(title);
    		builder.create().show();
    	}
/* Inherited interface  */
    public void onClick(DialogInterface d, int btn) 
    {
    	if( continuation.callback != null )
    	{
    		continuation.retcode = -1;
    		// Positive maps to 0, negative to 1 and any other button to -1. A continuation without
    		// a callback receives nothing.
    		switch( btn )
    		{
    		case DialogInterface.BUTTON_NEGATIVE:
    			continuation.retcode = 1;
    			break;
    		case DialogInterface.BUTTON_POSITIVE:
    			continuation.retcode = 0;
    			break;
    		}
    		continuation.callback.run(continuation);
    	}
    }
    public void onCancel(DialogInterface dialog) 
    {
    	if( continuation.callback != null )
    	{
    		continuation.retcode = cancelCode;
    		continuation.callback.run(continuation);
    	}
    }
	    }
    public StdDialog stdDialog = new StdDialog();

    public XApp()
    {
	// These are static, so each new instance resets what an earlier one in the same process left
	// behind.
	self = this;
	scrollUpImage = null;
	scrollDnImage = null;
	fillPaint = new Paint();
	tmpRect = new Rect();
    }

    /**
     * Setup common resources for application.
     *
     */
    protected void realizeApp()
    {
	Resources rscs = getResources();
	DisplayMetrics dm = rscs.getDisplayMetrics();
	// round up to whole dots per inch
	xDpi = (int)Math.ceil(dm.xdpi);
	yDpi = (int)Math.ceil(dm.ydpi);
	dispHeight = dm.heightPixels;
	dispWidth = dm.widthPixels;
	dipScale = dm.density;

	// initialize static members that depend on context
	normalFonts = new Vector<Paint>(fontSizes.length);
	boldFonts = new Vector<Paint>(fontSizes.length);
	italicFonts = new Vector<Paint>(fontSizes.length);
	scriptFonts = new Vector<Paint>(fontSizes.length);

	Paint p = null;
	for( int i = 0; i < fontSizes.length; i++ )
	{
	    p = new Paint();
	    p.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG );
	    // Text size in pixels is points times density: 14 points at density 1.5 gives 21 pixels.
	    p.setTextSize(fontSizes[i]*dm.density);
	    normalFonts.add(p);
            p = new Paint();
            p.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG );
            // Script text is 4 points smaller than its slot, so slot 0 gives 10 points, or 15
            // pixels at density 1.5.
            p.setTextSize((fontSizes[i]-4)*dm.density);
            scriptFonts.add(p);
	    p = new Paint();
	    p.setTypeface(Typeface.DEFAULT_BOLD);
	    p.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	    p.setTextSize(fontSizes[i]*dm.density);
	    boldFonts.add(p);
	    p = new Paint();
	    p.setFlags(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	    p.setTextSize(fontSizes[i]*dm.density);
	    // The typeface stays the default, so italic is produced by skewing the glyphs.
	    p.setTextSkewX(-0.25f);
	    italicFonts.add(p);
	}
	// Element 0 is the first entry of fontSizes, so the default paints follow whatever size is
	// listed first.
	defaultPaint = normalFonts.elementAt(0);
	Paint.FontMetrics fm = defaultPaint.getFontMetrics();
	// ascent is negative, so this is the line height minus the bottom extent. For example, ascent
	// -15, descent 4 and bottom 5 give 4+15-5 = 14.
	defaultBaseline = fm.descent-fm.ascent-fm.bottom;
	boldPaint = boldFonts.elementAt(0);
	fm = boldPaint.getFontMetrics();
	boldBaseline = fm.descent-fm.ascent-fm.bottom;
	italicPaint = italicFonts.elementAt(0);
	fm = italicPaint.getFontMetrics();
	italicBaseline = fm.descent-fm.ascent-fm.bottom;
	Xgui.richFontNo = 1;	
    }

    // sizes in points for each font available for user to set
    static final float fontSizes[] = {14.f, 16.f, 18.f, 20.f, 22.f, 24.f, 28.f, 32.f, 36.f};

    /**
     * An install bundle is setup to be installed before the first page run
     * 
     * @param bundle
     *            the bundle to install
     */
    public final void addInstallBundle(Xos.InstallBundle bundle)
    {
	if (installBundles == null)
	    installBundles = new Vector<Xos.InstallBundle>();
	installBundles.add(bundle);
    }

    /**
     * Check if need to install any Install Bundles before running page
     * 
     * @return true if we have an install bundle set up
     */
    public final boolean haveInstallBundle()
    {
	return (installBundles != null && !installBundles.isEmpty());
    }

    /**
     * Install Bundles where setup by calling {@link #addInstallBundle()}. This
     * is the method that actually runs them.
     * 
     * @return if all bundles run successfully.
     */
    public final boolean installBundles()
    {
	boolean ok = true;
	if (installBundles != null)
	{
	    while (!installBundles.isEmpty())
	    {
		// Each bundle is removed before it runs, so none runs twice. A failed bundle (installAll
		// returning 0) does not stop the rest.
		Xos.InstallBundle b = installBundles.remove(0);
		if (b.installAll(this) == 0)
		    ok = false;
	    }
	    // After a run, haveInstallBundle is false until a new bundle is added.
	    installBundles = null;
	}
	return ok;
    }

    private boolean appStopped;

    /**
     * Stop the subclass application. This will notify the application.
     */
    public final void stopXApp()
    {
	// The signal is sent before the flag changes, so the handler still sees the previous state.
	xsignal("stop", "");
	appStopped = true;
    }

    /**
     * Forget the active page.
     */
    public final void destroyXPage()
    {
	activePage = null;
    }

    /**
     * Resume a stopped application
     */
    public final void resumeXApp()
    {
	// As in stopXApp, xsignal runs while the flag still reads stopped.
	xsignal("resume", "");
	appStopped = false;
    }

    /**
     * Is the subclass application stopped?
     * 
     * @return true if the application is stopped
     */
    public final boolean isStopped()
    {
	return (appStopped == true);
    }

    private String entryPage;

    /**
     * Set the app to load from the xml entry point
     * 
     * @param pagename
     *            entry point page in xml file
     */
    public final void setXacEntry(String pagename)
    {
	entryPage = X.makeJavaId(pagename);
    }

/* respond to lifecycle events */    
    /**
     * Instantiate the entry page if one was set, else the first page
     * 
     * @return the page to start with
     */
    public final XPage newEntryPage()
    {
	if (entryPage != null)
	{
	    // The entry page is looked up under the package name. A missing class or a failed
	    // instantiation falls back to xFirstPage.
	    String fullname = getPackageName() + "." + entryPage;
	    try
	    {
		Class<XPage> pageClass = (Class<XPage>) Class.forName(fullname);
		try
		{
		    return pageClass.newInstance();
		} catch (IllegalAccessException e)
		{
		} catch (InstantiationException e)
		{
		}
	    } catch (ClassNotFoundException e)
	    {
	    }
	}
	return xFirstPage();
    }

    /**
     * Give the main class for the widget. Instantiate the first page of this
     * Application. Called after any Install Bundles are run
     * 
     * @return the initial page to display for this Application
     */
    protected abstract XPage xFirstPage();

    private String lastError;

    /**
     * Set a message describing the class as an error condition
     * 
     * @param err
     *            a string describing the error status
     */
    public final void setError(String err)
    {
	lastError = err;
    }

    /**
     * Return the last error message logged by an error condition. This does not
     * clear or reset the contents of the error message.
     * 
     * @return a string form of the last error message.
     */
    public final String getError()
    {
	return lastError;
    }

    /* Application cleanup */
    /**
     * Application cleanup before exit
     */
    protected abstract void leave();

    private XPage loadingPage;

    /**
     * Mark a page as loading and stop the idle handler
     * 
     * @param page
     *            page to be activated
     */
    public final void setLoading(XPage page)
    {
	// stop the idle handler
	idleDelay = -1;
	// set the page to be activated
	loadingPage = page;
    }

    private XPage activePage;

    /**
     * Return the active XPage instance. This or {@code getActiveOrLoading}
     * should be used for callbacks.
     * 
     * @return the current page or null
     */
    public final XPage getActive()
    {
	return activePage;
    }

    /**
     * Set the active page and clear the loading page.
     * 
     * @param page
     *            page that becomes active
     */
    public final void setActive(XPage page)
    {
	activePage = page;
	loadingPage = null;
    }

    /**
     * Return the active or currently loading XPage instance.
     * 
     * @return the current page or null
     */
    public final XPage getActiveOrLoading()
    {
	// A loading page takes precedence over the active one.
	return loadingPage == null ? activePage : loadingPage;
    }

    /**
     * Set the window and display sizes and resolution from the window and
     * display metrics, and realize the application on first call.
     * 
     * @param win
     */
    public final void setWindow(Window win)
    {
	Resources rscs = getResources();
	DisplayMetrics dm = rscs.getDisplayMetrics();
	Display disp = win.getWindowManager().getDefaultDisplay();
	winWidth = disp.getWidth();
	winHeight = disp.getHeight();

	// Window and metrics may disagree on orientation. When both are portrait or both landscape the
	// metrics are used as they are. Otherwise the axes are swapped so the disp fields follow the
	// window: metrics 480x800 with a window of 800x480 give dispWidth 800 and dispHeight 480.
	if( (winWidth < winHeight) == (dm.widthPixels < dm.heightPixels) )
	{
	    xDpi = (int)Math.ceil(dm.xdpi);
	    yDpi = (int)Math.ceil(dm.ydpi);
	    dispHeight = dm.heightPixels;
	    dispWidth = dm.widthPixels;
	}
	else
	{
	    xDpi = (int)Math.ceil(dm.ydpi);
	    yDpi = (int)Math.ceil(dm.xdpi);
	    dispHeight = dm.widthPixels;
	    dispWidth = dm.heightPixels;
	}
	// Only a window that reports the full display height is cut by 48 pixels; any other height is
	// kept as reported.
	if( winHeight == dispHeight )
	{
	    winHeight -= 48;
	}
	// realizeApp runs once per instance, on the first setWindow call; later calls only refresh
	// sizes.
	if( !realized )
	{
	    realizeApp();
	    realized = true;
	}
    }

    private int idleDelay = -1;

    public final void setCanvas(Canvas c)        
    {
        drawCanvas = c;
    }
    
    public int winBG = Color.WHITE;

    public final void setDefaultBackground(int color)
    {
        winBG = color;
        if( activePage != null )
            activePage.xBackground(color);
    }

    public final void setTitleProgress(final int p)
    {
        queue.post( new Runnable() {public void run() {activePage.xactivity.setProgress(p);}} );
    }

    /**
     * Hide the keyboard upon callback generated by a gui widget.
     * 
     * @param winToken
     *            the Window token to hide the keyboard from
     */
    public final void hideKeyboard(IBinder winToken)
    {
	// The manager is passed on as Object so this class never names the InputMethodManager type.
	Object imm = getSystemService(Context.INPUT_METHOD_SERVICE);
	if (imm != null)
	    IMMWrapper.hideSoftInputFromWindow(imm, winToken, 0);
    }

    /**
     * Wrapper class around InputMethodManager so that the class is only
     * resolved when the wrapper is loaded.
     */
    static final class IMMWrapper
    {
	/**
	 * Loading of InputMethodManager is deferred until hideKeyboard first uses this class. A load
	 * failure aborts class initialisation.
	 */
	static
	{
	    try
	    {
		Class.forName("android.view.inputmethod.InputMethodManager");
	    } catch (Exception ex)
	    {
		throw new RuntimeException(ex);
	    }
	}

	/** Hide the soft keyboard for the given window token */
	public static void hideSoftInputFromWindow(Object imm, IBinder winToken, int flags)
	{
	    ((InputMethodManager) imm).hideSoftInputFromWindow(winToken, flags);
	}
    }

    /**
     * Invalidate the active page
     */
    public final void invalidateAll()
    {
	if (activePage != null)
	    activePage.invalidateAll();
    }

    /**
     * Routed to active page utility function for generated code
     */
    public final void trace(String msg)
    {
	if (activePage != null)
	    activePage.trace(msg);
    }

    /** 
     * Progress dialog showing a status message and progress; the user may
     * cancel it.
    */
    final class StatusManager implements Runnable, DialogInterface.OnCancelListener
    {
        public boolean active;
        public boolean userCancel;
        private ProgressDialog statusDialog = null;
        private boolean determinate;
        private String theMsg;
        private int theValue;
        
        public StatusManager()
        {
        }
        public synchronized void open(XActivity activity, String title)
        {
            determinate = false;
            userCancel = false;
            theMsg = "";
            theValue = -1;
            // The dialog starts indeterminate and can be cancelled by the user.
            statusDialog = ProgressDialog.show(activity, title, "", true, true, this);
        }
        public boolean isOpen() {return statusDialog != null;}
        public synchronized void setMessage(String msg)
        {
            theMsg = msg;
            // Updates are applied on the queue thread. Several posts before a run all show the
            // latest message and value.
            queue.post(this);
        }
        public synchronized void setProgress(int value)
        {
            theValue = value;
            queue.post(this);
        }
        public synchronized void close()
        {
            // Dismissal is posted, so it runs after any updates already queued.
            queue.post(new Runnable() {public void run() { if( statusDialog != null && statusDialog.isShowing() ) { statusDialog.dismiss(); statusDialog = null; }}});
        }
        public synchronized void closeImmediate()
        {
            // Unlike close, this dismisses on the calling thread at once.
            if( statusDialog != null && statusDialog.isShowing() )
            {
                statusDialog.dismiss();
                statusDialog = null;
            }
        }
        public synchronized void onCancel(DialogInterface dialog)
        {
            userCancel = true;
            // Clearing the dialog makes later queued updates do nothing.
            statusDialog = null;
        }
        public void run()
        {
            if( statusDialog != null )
            {
                statusDialog.setMessage(theMsg);
                if( determinate )
                    statusDialog.setProgress(theValue);
                else
                {
                    // The first value of 0 or more switches the dialog to determinate for the rest
                    // of its life.
                    if( theValue >= 0 )
                    {
                        determinate = true;
                        statusDialog.setIndeterminate(false);
                        statusDialog.setProgress(theValue);
                    }
                }
            }
        }
    }

    public final void openStatus(String title) { statusManager.open(activePage.xactivity, title); }
    public final void setStatusMsg(String msg) { statusManager.setMessage(msg); }
    public final void setStatusProgress(int value) { statusManager.setProgress(value); }
    public final void closeStatus() { statusManager.close(); }
    public final void closeStatusImmediate() { statusManager.closeImmediate(); }
    public final boolean getStatusCanceled() { return statusManager.userCancel; }
    public final boolean isStatusOpen() { return statusManager.isOpen(); }

    /** place a view on the active page */
    public final View placeView(View v, Drawable d, int x, int y, int w, int h)
    { 
    	View ret = null;
    	if( activePage != null )
    		ret = activePage.placeView(v, d, x, y, w, h);
    	return ret;
    }

    /** un place a view on the active page */
    public final void unplaceView(View v)
    { 
    	if( activePage != null )
    		activePage.unplaceView(v);
    }

    final class GotoCallback implements Runnable
    {
	/**
	 * This holds the page that was active when go_to was called, not the one active when it runs.
	 */
	XPage fromPage;
	Class<XPage> pageClass;

	GotoCallback(XPage page, Class<XPage> cls)
	{
	    fromPage = page;
	    pageClass = cls;
	}

	public void run()
	{
	    fromPage.doLeave();
	    fromPage.go_to(pageClass);
	}
    }

/**
 * Append a page name onto a page stack so that upon finish the previous
 * page can be returned to
 */
    public final void page_bookmark()
    {
    	if( activePage != null )
    	{
			if( pageStack == null )
				pageStack = new Vector<String>(4);
			// The full class name of the active page is stored.
			pageStack.addElement(activePage.getClass().getName());
    	}
    }

/* Trigger a new page to become active */
    public final void go_to(String page)
    {
    	if( activePage != null )
    	{
			try
			{
				activePage.dismissKeyboard();
				String fullname = getPackageName() + "." + page;
				Class<XPage> p = (Class<XPage>) Class.forName(fullname);
				// The switch is posted, so the current page is left only after the running handler
				// returns. A name with no matching class is ignored.
				queue.post(new GotoCallback(activePage, p));
			}
			catch (ClassNotFoundException e){}
    	}
    }

/* execute the xenter() callback outside of lifecycle code */   
    public final void do_enter(final XPage page)
    {
    	// callback from GUI; need to defer loading
		queue.post( new Runnable() {public void run() {page.xenter();}} );
    }

    private Vector<String> pageStack;

    /**
     * Add a page to the navigation stack. This will cause a subsequent
     * {@code page\_pop} to return to this (or current page if pushed by code on
     * this page) page.
     * 
     * @param page
     *            page to be pushed on the navigation stack.
     */
    public final void page_push(String page)
    {
    	String fullname = getPackageName() + "." + page;
		if( pageStack == null )
			pageStack = new Vector<String>(4);
		// Entries are full class names; page_push prefixes the package here.
		pageStack.addElement(fullname);
    }

    /**
     * Push the current page name on the navigation stack and go to the named
     * page.
     * 
     * @param target
     *            next page to become active
     */
    public final void page_navigate(String target)
    {
		// The current page is stored before leaving so page_return can come back to it.
		page_bookmark();
		go_to(target);
    }

    /**
     * Return to a previously pushed page. This will pop the top of the page
     * stack and page to it.
     */
    public final void page_return()
    {
		if( pageStack != null && pageStack.size() > 0 )
		{
		    int last = pageStack.size()-1;
		    String classname = pageStack.lastElement();
		    // Only the text after the last '.' is kept, and go_to prefixes the package again:
		    // "a.b.Main" becomes "Main".
		    String pagename = classname.substring(classname.lastIndexOf('.')+1); 
	    	pageStack.removeElementAt(last);
	    	go_to(pagename);
		}
    }

    /**
     * Return to the named page on the page stack, removing it and all pages
     * above it from the stack.
     */
    public final void page_return(String target)
    {
		for( int i=(pageStack == null ? 0 : pageStack.size())-1; i>=0; i-- )
		{
		    String classname = pageStack.elementAt(i);
		    String pagename = classname.substring(classname.lastIndexOf('.')+1);
		    if( pagename.compareTo(target) == 0 )
		    {
		    	while( pageStack.size() > i )
		    		pageStack.removeElementAt(pageStack.size()-1);
		    	go_to(pagename);
		    	break;
		    }
		}
    }

    /**
     * Pop the top of the page stack and return its page name, or an empty
     * string if the stack is empty.
     */
    public final String page_pop()
    {
	    // An empty stack yields "".
	    String pagename = "";
		if( pageStack != null && pageStack.size() > 0 )
		{
			int last = pageStack.size()-1;
			String classname = pageStack.lastElement();
			pagename = classname.substring(classname.lastIndexOf('.')+1);
			pageStack.removeElementAt(last);
		}
		return pagename;
    }

	public final int std_dialog(String title, String message, String btns, String def) throws XContinuation
	{
		if( activePage != null )
		{
			XContinuation cont = new XContinuation();
			stdDialog.open(activePage.xactivity, title, message, btns, def, cont);
	    	// The caller never returns normally here. The result arrives later through the
	    	// continuation's callback with retcode set.
	    	throw cont;
		}
		// no active page to show the dialog on
		return 0;
	}

	public final Handler getPostHandler() {return queue;}
	
    /**
     * Asynchronously send a signal to the active page once control is
     * no-longer in the activity handler.
     * @param name signal name
     * @param value signal value
     */

	public final synchronized void raise_signal(String name, String value)
	{
		// A null app means the signal goes to whichever page is active when it runs.
		queue.post(new SignalCallback(name, value, null));
	}

	/**
     * Asynchronously send a signal to the application once control is
     * no-longer in the activity handler.
     * @param name signal name
     * @param value signal value
     */

	public final synchronized void raise_app_signal(String name, String value)
	{
 		queue.post(new SignalCallback(name, value, this));
	}

	/**
     * Send a signal from a background thread; one not doing GUI
     *
	 * @param name
	 * @param value
	 */

	public final void bg_signal(String name, String value)
	{
    	if( activePage != null )
    		activePage.xsignal(name,value);
	}
	
	/**
	 * The Handler belongs to the looper of the thread that constructs this object; every posted
	 * callback runs there.
	 */
	private Handler queue = new Handler();
    /**
     * Receive signals sent to the application context. Subclasses override
     * this to handle them; by default they are ignored.
     * 
     * @param name
     *            signal identification, usually the variable name
     * @param value
     *            String literal value of signal
     */
    protected void xsignal(String name, String value)
    {
    }

	/**
     * Return the configuration of the device. This is a status structure that
     * gives screen size, orientation, device resources affecting operation,
     * etc.
     * 
     * @return the device configuration
     */
    public final Configuration getConfiguration()
    {
	return getResources().getConfiguration();
    }

    /**
     * Return a resource bitmap as a Drawable element
     * @param value name of the bitmap resource
     * @return a Drawable for the resource
     */
    public final Drawable bitmapResource(String value)
    {
	Resources rscs = getResources();
    	int ext = value.indexOf('.');
    	// The extension and the case are dropped: "Logo.png" looks up "logo".
    	if( ext >= 0 )
    		value = value.substring(0, ext);
	int rid = rscs.getIdentifier(value.toLowerCase(), "drawable", _package);
	return rscs.getDrawable(rid);
    }

    /**
     * Return a raw resource as an input stream
     * 
     * @param value
     *            name of the resource
     * @return an input stream for the raw resource
     */

    public final InputStream rawResource(String value)
    {
	Resources rscs = getResources();
	InputStream is = null;
	try
	{
	    int rid = rscs.getIdentifier(value, "raw", _package);
	    is = rscs.openRawResource(rid);
	} catch (Resources.NotFoundException e)
	{
	}
	// null when no raw resource has that name.
	return is;
    }

    /**
     * Return an asset to be read from an input stream
     * 
     * @param filename
     *            name of the asset in the assets folder
     * @return a read - only input stream on the asset
     */

    public final InputStream openAsset(String filename, int mode)
    {
	InputStream is = null;
	AssetManager am = getAssets();
	try
	{
	    is = am.open(filename, mode);
	} catch (IOException e)
	{
	    Log.d("openAsset",e.toString());
	}
	// null when the asset cannot be opened; the reason is only logged.
	return is;
    }

    /**
     * Add an idle handler to the page; a timer that occurs regularly until
     * canceled
     * 
     * @param hundredths
     *            hundredths of seconds interval
     */
    public final void set_idler(int hundredths)
    {
	// A new callback is posted only when no chain is running. While one runs, only its interval
	// changes, and a value of 0 or less ends it at the next tick.
	if (idleDelay <= 0)
	{
	    if (hundredths > 0)
	    {
		// The idler is bound to the page loading or active at this moment.
		IdleCallback idler = new IdleCallback(getActiveOrLoading());
		// Hundredths become milliseconds: 50 gives 500 ms.
		idleDelay = hundredths*10;
		queue.postDelayed(idler, idleDelay );
	    }
	}
	else
	    idleDelay = hundredths*10;
    }

    final class IdleCallback implements Runnable
    {
	XPage owner;

	IdleCallback(XPage page)
	{
		owner = page;
	}

	public void run()
	{
	    // must not page or leave
	    if (owner == getActive())
	    {
		owner.xidle();
		// Checked again because xidle may change page or cancel the idler.
		if (owner == getActive() && idleDelay > 0)
		    queue.postDelayed(this, idleDelay);
	    }
	}
    }
    
    final class SignalCallback implements Runnable
    {
    	XApp app;
    	String signalName;
    	String signalValue;
    	SignalCallback(String name, String value, XApp theApp)
    	{
    		signalName = name;
    		signalValue = value;
    		app = theApp;
    	}
    	public void run()
    	{
    		if( app == null )
    		{
    			if( activePage != null )
    				activePage.xsignal(signalName, signalValue);
    		}
    		else
    			app.xsignal(signalName, signalValue);
    	}
    }

	/** 
	 * Exit the Application.
	 */
	public final void exit()
	{
		/* allow app to clean up */
		activePage.leave();
		/* allow app to clean up */
		XApp.this.leave();
	    // Page cleanup, then application cleanup, then open files are closed before the process
	    // ends.
	    Xpdb.closeOpenFiles();
	    System.exit(0);
	}
}
