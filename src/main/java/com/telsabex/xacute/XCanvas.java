package com.telsabex.xacute;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;

import java.util.Vector;

public abstract class XCanvas extends View
{
    public XCanvas(XPage page, int options, int nchars, int nlines)
    {
	super(page.xactivity);
	
	// Half the width of "W" times nchars gives the minimum width; a 13px "W" with nchars 10 gives
	// (13>>1)*10 = 60. The zero floor keeps the measured size at least 1.
	minwidth = (((int) XApp.defaultPaint.measureText("W"))>>1)*nchars;
	if( minwidth == 0 )
	    minwidth = 1;
	minheight = (((int) XApp.defaultPaint.getFontSpacing())>>1)*nlines;
	if( minheight == 0 )
	    minheight = 1;
	setLayoutParams( new  AbsoluteLayout.LayoutParams
			 (AbsoluteLayout.LayoutParams.WRAP_CONTENT,
			  AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
	svgGroup = null;
	locations = null;
	layers = null;
	dirty = true;
	entered = false;
	resized = false;
	clicky = false;
	touchy = false;
    }
    private void createCanvas(int w, int h)
    {
	bits = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
	drawCanvas = new Canvas(bits);
    }

    public void attachSvg(XMixed obj)
    {
	svgGroup = obj.asObject();
	requestLayout();
	if( entered )
	    invalidate();

    }
    public void addLayer(XMixed obj, int x, int y)
    {
	Object group = obj.asObject();
	// layers and locations are parallel vectors indexed together. Adding a group already present
	// only moves it and keeps its stacking position.
	int ind = (layers != null)? layers.indexOf(group): -1;

	if( ind < 0 )
	{
	    Point loc = new Point(x,y);

	    if( locations == null )
	    {
		locations = new Vector<Point>();
		layers = new Vector<Object>();
	    }
	    locations.add(loc);
	    layers.add(group);
	    invalidate();
	}
	else
	{
	    Point loc = locations.elementAt(ind);
	    loc.set(x,y);
	    invalidate();
	}
    }
    public void delLayer(XMixed obj)
    {
	int ind = (layers != null)? layers.indexOf(obj.asObject()): -1;

	if( ind >= 0 )
	{
	    locations.remove(ind);
	    layers.remove(ind);
	    invalidate();
	}
    }
    /**
     * While unloaded, getDrawCanvas returns null; the next onDraw rebuilds and repaints the
     * bitmap.
     */
    public void unload()
    {
	if( bits != null )
	{
	    drawCanvas = null;
	    bits.recycle();
	    bits = null;
	}
    }
    public Canvas getDrawCanvas()
    {
	return drawCanvas;
    }

    /**
     * Without an svg group this forces xpaint on the next draw; with one it makes enter run again.
     */
    public void reload()
    {
	if( svgGroup == null )
	    dirty = true;
	else
	    entered = false;
	invalidate();
    }
    /**
     * onMeasure is a standard Android method that is invoked before
     * layout determines. It indicates the desired size the CanvasGroup
     */
    @Override
    protected void onMeasure( int widthSpec, int heightSpec )
    {
	int w, h;

	if( svgGroup == null )
	{
	    w = minwidth;
	    h = minheight;
	}
	else
	{
	    // The svg group's size sets the measured size, but never below the minimum from the
	    // constructor.
	    w = (int) Xsvg.groupWidth(svgGroup, 256, 256);
	    h = (int) Xsvg.groupHeight(svgGroup, 256, 256);
	    if( w < minwidth )
		w = minwidth;
	    if( h < minheight )
		h = minheight;
	}

	setMeasuredDimension(w, h);
    }
    /**
     * onLayout receives the real size from the layout container
     */
    @Override
    protected void onLayout( boolean changed,int x0, int y0, int x1, int y1 )
    {
	int w = (x1 - x0);
	int h = (y1 - y0);

	if( svgGroup == null )
	{
	    // The bitmap only grows: a smaller layout keeps the larger bitmap, and onDraw shows its
	    // top-left part.
	    if( bits == null || bits.getWidth() < w || bits.getHeight() < h )
		createCanvas(w, h);
	}
	// A size change counts only after enter has run; sizes before the first draw are left to
	// enter.
	if( entered )
	    resized = (w != lastWidth || h != lastHeight);
	lastWidth = w;
	lastHeight = h;
    }
    /**
     * onDraw draws the cached bitmap (repainted through xpaint when dirty)
     * or the attached svg group, followed by any layers.  The first call
     * invokes enter(); later calls after a size change invoke xresize().
     */
    @Override
    public void onDraw(Canvas canvas)
    {
    	XApp app = XApp.self;

	// enter runs with drawCanvas as the app canvas. That canvas is null when an svg group is
	// attached or the bitmap has not been created yet.
	if( !entered )
	{
	    app.setCanvas(drawCanvas);
	    enter();
	    app.setCanvas(null);
	    entered = true;
	}
	else if( resized )
	{
	    xresize();
	    resized = false;
	    Log.d("XCanvas", "resized " + getWidth() + "x" + getHeight());
	}

	if( svgGroup == null )
	{
	    // After unload the bitmap is recreated at the current size, and a repaint is forced
	    // because a new bitmap starts blank.
	    if( bits == null )
	    {
		createCanvas(getWidth(), getHeight());
		dirty = true;
	    }
	    if( dirty )
	    {
    	        // The parent must be a BaseManager, or this cast throws.
    	        BaseManager bm = (BaseManager) getParent();
		Rect rt = Xgui.get_client_rect(app, this);

		// Alpha is discarded because the fill is opaque; 0x80336699 gives r 0x33, g 0x66, b 0x99.
		int argb = bm.argbBackground & 0xffffff;	// Remove Alpha
		int r = (argb >> 16) & 0xff;
		int g = (argb >> 8) & 0xff;
		int b = argb & 0xff;

		drawCanvas.drawRGB(r, g, b);

		// xpaint draws in client coordinates, so the canvas is shifted so the client rect origin
		// lands at 0,0. It is shifted back afterwards so the persistent canvas matrix stays
		// unchanged between paints.
		drawCanvas.translate(-rt.left, -rt.top);
		app.setCanvas(drawCanvas);
		xpaint();
		app.setCanvas(null);
		drawCanvas.translate(rt.left, rt.top);
		dirty = false;
	    }
	    canvas.drawBitmap(bits, 0, 0, null);
	}
	else
	    Xsvg.drawGroup(canvas, svgGroup, 0, 0, 256, 256);
	// Layers draw after the base content, in insertion order, so later ones appear on top.
	if( layers != null )
	{
	    int n = layers.size();
	    for( int i = 0; i < n; i++ )
	    {
		Point loc = locations.elementAt(i);
		Xsvg.drawGroup(canvas, layers.elementAt(i), loc.x, loc.y, 256, 256);
	    }
	}
    }
    /**
     ** onTouchEvent is a standard Android method that is invoke with
     ** touch events (usually from the finger).  It records the pen position
     ** and dispatches to touch, drag, click or cancel.
     **/
    @Override
    public boolean onTouchEvent(MotionEvent e)
    {
    	XApp app = XApp.self;

	// Cancel is passed on unconsumed, and the pen position and canvas are left as they are.
	if( e.getAction() == MotionEvent.ACTION_CANCEL )
	{
	    cancel();
	    return false;
	}
	ViewParent prnt = getParent();
	Rect rt = XApp.tmpRect;

	// The pen is relative to the view's visible top-left on screen, plus the scroll offset when
	// inside an XScrolledCanvas.
	getGlobalVisibleRect(rt);
	Xgui.penX = ((int) e.getRawX()) - rt.left;
	Xgui.penY = ((int) e.getRawY()) - rt.top;
	if( prnt instanceof XScrolledCanvas )
	    Xgui.penY += ((XScrolledCanvas) prnt).getOffsetY();
	rt = Xgui.get_client_rect(app, this);
	// Handlers draw onto the bitmap in client coordinates. drawFlag is cleared so only a handler
	// that sets it causes invalidate. The translation is undone after dispatch.
	if( svgGroup == null && drawCanvas != null )
	{
	    drawCanvas.translate(-rt.left, -rt.top);
	    Xgui.drawFlag = false;
	    app.setCanvas(drawCanvas);
	}
	switch( e.getAction() )
	{
	case MotionEvent.ACTION_DOWN:
	    touch();
	    break;
	case MotionEvent.ACTION_MOVE:
	    drag();
	    break;
	case MotionEvent.ACTION_UP:
	    click();
	    break;
	}
	if( svgGroup == null && drawCanvas != null )
	{
	    app.setCanvas(null);
	    drawCanvas.translate(rt.left, rt.top);
	    if( Xgui.drawFlag )
		invalidate();
	}
	return true;
    }
    /*-------------------------------- Operations overriden by subclasses ---*/
    /**
     * enter is called at the first onDraw call after the CanvasGroup
     * is first drawn, it is intended for completing whatever items need to
     * computed after the size of the CanvasGroup are known.
     */
    protected void enter() {};
    /**
     * xpaint is called whenever the content of the Canvas intrinisicly
     * changes.
     */
    protected abstract void xpaint();
    /**
     * xresize is called whenever the CanvasGroup is resized.
     */
    protected void xresize() {};
    protected void touch() {};
    protected void drag() {};
    protected void click() {};
    protected void cancel() {};

    /*------------------------------------------------------ Data Members ---*/
    protected boolean clicky;		// Non zero if a click event is expected?
    protected boolean touchy;		// Non zero if a touch event is expected?

    private Bitmap bits;
    private Canvas drawCanvas;
    private Object svgGroup;
    private Vector<Point> locations;
    private Vector<Object> layers;

    private int lastWidth;		// The previous width of the CanvasGroup
    private int minwidth;		// The "natural" width
    private int lastHeight;		// The previous height of the CanvasGroup
    private int minheight;		// The "natural" height

    private boolean dirty;		// Non zero if drawing needs updating
    private boolean entered;		// Non zero if enter has been called
    private boolean resized;

}
