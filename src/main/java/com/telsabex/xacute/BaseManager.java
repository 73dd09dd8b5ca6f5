/*
 * Lays out child views at absolute positions and keeps an extended-style word per child in
 * exStyles, whose indexes follow the child list only while children are added through add and
 * removed through deleteAll. Recursive walks descend into nested managers to save and restore
 * scroll positions and input text in a Bundle, unload canvases, reload fields by id with their
 * loop context, and find the first focusable view. A touch that lands in the margin band around
 * the content is moved to the nearest inner edge and handed to the child found there.
 */
package com.telsabex.xacute;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.AdapterView;

import java.util.Vector;

public class BaseManager extends AbsoluteLayout
{
	protected int packedWidth;
	protected int packedHeight;
	protected int userWidth;
	protected int userHeight;
	/**
	 * One entry per child, at the same index getChildAt uses.
	 */
	protected Vector<Integer> exStyles = new Vector<Integer>();
	protected boolean repack;
	protected int nFills;
	/**
	 * -1 means the children are not loop items; reloadAll treats 0 or more as a loop and splits
	 * the children into items.
	 */
	protected int loopCount = -1;
	protected int nHeaders = 0;
	public int argbBackground;
	protected int mystyle;
	protected int offx;
	protected int offy;
	protected int hmargin;
	protected int vmargin;
	
	BaseManager(XPage page, int exstyle, int margins)
	{
		super(page.xactivity);
		offx = offy = 0;
		// margins packs four 6-bit fields, each 0 to 63: the left inset, the top inset, then the
		// extra right and bottom insets. hmargin and vmargin are the total margins, so fields 4,
		// 2, 6, 3 give offx 4, hmargin 10, offy 2 and vmargin 5.
		offx = (margins >> 18) & 0x3F;
		offy = (margins >> 12) & 0x3F;
		hmargin = offx + ((margins >> 6) & 0x3F);
		vmargin = offy + (margins & 0x3F);
		if ((exstyle & 0x10) != 0)			// takes focus?
		{
			setFocusable(true);
			setClickable(true);
			if ((exstyle & 0x20) != 0)		// also in touch mode?
				setFocusableInTouchMode(true);
		}
		argbBackground = 0xFFFFFFFF;
	}
	
	public int getVirtualHeight()
	{
		return packedHeight;
	}
	
	/**
	 * Scroll is saved as a fraction of the virtual height, so it survives a height change.
	 * Visibility is recorded only where it differs from the LOAD_HIDDEN default, and only for ids above
	 * 0.
	 */
	public void saveUiState(Bundle bundle, Vector<Integer> toggleVisibility)
	{
		String key;
		int id;
		int n = getChildCount();
		for (int i=0; i<n; i++)
		{
			View v = getChildAt(i);
			Integer ex = exStyles.elementAt(i);
			if (v instanceof BaseManager)	// horizontal or vertical scroll area?
			{
				((BaseManager)v).saveUiState(bundle, toggleVisibility);
				if  (v.isVerticalScrollBarEnabled())
				{
					int h = ((BaseManager)v).getVirtualHeight();
			    	id = XPage.xUiIndex(v);
			    	key = "i" + String.valueOf(id) + "ScrollPercent";
		    		bundle.putFloat(key, (float)v.getScrollY() / (float)h);
				}
			}
			else if (v instanceof RtfField)		// rich text? save scroll
			{
				int h = ((RtfField)v).getVirtualHeight();
		    	id = XPage.xUiIndex(v);
		    	key = "i" + String.valueOf(id) + "ScrollPercent";
	    		bundle.putFloat(key, (float)v.getScrollY() / (float)h);
			}
			else if (v instanceof InputField)	// input field? save the text
			{
		    	id = XPage.xUiIndex(v);
		    	key = "i" + String.valueOf(id) + "Text";
	    		bundle.putString(key, ((InputField)v).getText().toString());
			}
			boolean isGone = (v.getVisibility()==View.GONE);
			boolean isHidden = ((ex & Xgui.LOAD_HIDDEN)!=0);		// initially invisible?
			if (isGone!=isHidden)
			{
				id = XPage.xUiIndex(v);
				if (id>0)
					toggleVisibility.add(new Integer(id));	// different from default
			}
		}
	}
	
	public void restoreUiScrolls(Bundle bundle)
	{
		String key;
		int id;
		int n = getChildCount();
		for (int i=0; i<n; i++)
		{
			View v = getChildAt(i);
			if (v instanceof BaseManager)
			{
				((BaseManager)v).restoreUiScrolls(bundle);	// look deeper
				if  (v.isVerticalScrollBarEnabled())
				{
					int h = ((BaseManager)v).getVirtualHeight();
			    	id = XPage.xUiIndex(v);
			    	key = "i" + String.valueOf(id) + "ScrollPercent";
		    		// Keys must match those saveUiState writes; Bundle.getFloat yields 0 for an
		    		// absent key, which scrolls to the top.
		    		v.scrollTo(0, (int)(bundle.getFloat(key)*h));
				}
			}
			else if (v instanceof RtfField)
			{
				int h = ((RtfField)v).getVirtualHeight();
		    	id = XPage.xUiIndex(v);
		    	key = "i" + String.valueOf(id) + "ScrollPercent";
		    	v.scrollTo(0, (int)(bundle.getFloat(key)*h));
			}
			else if (v instanceof InputField)
			{
		    	id = XPage.xUiIndex(v);
		    	key = "i" + String.valueOf(id) + "Text";
		    	String text = bundle.getString(key);
		    	((InputField)v).setText(text);
		    	((InputField)v).setSelection(text.length());
			}
		}
	}
	
	public void makeBackground(int argb, int radius, int mask)
	{
		if (radius>0)
		{
			// A rounded background replaces the constructor's margins: radius 10 gives a 5-pixel
			// inset on each side and total margins of 10.
			offx = offy = radius >> 1;
			vmargin = radius; hmargin = radius;
		}
		// argbBackground follows only this call, not guiSetBackground or makeGradient.
		argbBackground = argb;
		setBackgroundDrawable(new BackgroundDrawable(argb, radius, mask));
	}
	
	public void makeGradient(int tl, int tr,  int br, int bl)
	{
		Drawable bg = getBackground();
    	// Any other kind of background is replaced by a plain white rectangle before the gradient
    	// is set.
    	if (bg==null || (!(bg instanceof BackgroundDrawable)))
    	{
    		bg = new BackgroundDrawable(0xFFFFFFFF, 0, 0);
    		setBackgroundDrawable(bg);
    	}
    	((BackgroundDrawable)bg).makeGradient(tl, tr, br, bl);
	}
	
	public void guiSetBackground(int argb)
	{
		Drawable bg = getBackground();
    	if (bg!=null)
    	{
    		// Any existing background must be a BackgroundDrawable, as the cast requires.
    		BackgroundDrawable bgd = (BackgroundDrawable)bg;
    		bgd.guiSetBackground(argb);
    	}
    	else
    		setBackgroundDrawable(new BackgroundDrawable(argb, 0, 0));		
	}
	
	public void setLoopSize(int count)
	{
		loopCount = count;
	}
	
	public void setLoopHeaders(int n)
	{
		nHeaders = n;
	}
	
	public int getLoopSize()
	{
		return loopCount;
	}
	
	public int getLoopHeaders()
	{
		return nHeaders;
	}
	
	public void add(XPage page, View field, int exstyle, int id)
	{
		// The tag holds the id that reloadAll compares against.
		field.setTag(new Integer(id));
		// AdapterView throws when given a click listener, so such fields get none.
		if (!(field instanceof AdapterView))
			field.setOnClickListener(page);
		addView(field);
		// Appended right after addView so its index matches the new child's index.
		exStyles.addElement(new Integer(exstyle));
		page.mapField(field, id);
		if ((exstyle & Xgui.LOAD_HIDDEN)!=0)		// invisible?
			field.setVisibility(View.GONE);
	}

	public final int getExStyle(View v)
	{
		// v must be a direct child; otherwise indexOfChild gives -1 and elementAt throws.
		int index = indexOfChild(v);
		Integer ex = exStyles.elementAt(index);
		return ex;
	}
	
	// Pads the view inside its parcel according to the horizontal (HCENTER, RIGHT) and vertical (VCENTER, BOTTOM) alignment bits
	protected final void paddingAlign(View v, int style, int x, int y, int w, int h, int W, int H)
	{
		// The view is laid out over the whole W by H parcel and its content is placed by padding
		// alone; by default the spare room goes to the right and bottom.
		int left = 0;
		int right = W - w;
		int top = 0;
		int bottom = H - h;
		
        if ((style & Xgui.HCENTER)!=0)
        {
        	// With W 101 and w 30, right becomes 71 >> 1 = 35 and left takes the odd pixel, 36.
        	right >>= 1;
        	left = W - w - right;
        }
        else if ((style & Xgui.RIGHT)!=0)
        { left = right; right = 0; }
        
        if ((style & Xgui.VCENTER)!=0)
        {
        	bottom >>= 1;
        	top = H - h - bottom;
        }
        else if ((style & Xgui.BOTTOM)!=0)
        { top = bottom; bottom = 0; }
        
		v.setPadding(left, top, right, bottom);
		v.layout(x, y, x+W, y+H);
	}
		
	// Calculates correct position given the container size and the element alignment style
	protected final void align(View v, int style, int x, int y, int w, int h, int W, int H)
	{
        // A view no larger than its parcel stays at x,y. Unlike in paddingAlign, the view keeps
        // its own size, w by h.
        if (W > w)
        {
	        if ((style & Xgui.HCENTER)!=0)
	        	x += ((W - w) >> 1);
	        else if ((style & Xgui.RIGHT)!=0)
	        	x += (W - w);
        }        
        if (H > h)
        {
	        if ((style & Xgui.VCENTER)!=0)
	        	y += ((H - h) >> 1);
	        else if ((style & Xgui.BOTTOM)!=0)
	        	y += (H - h);
        }
        
		v.layout(x, y, x+w, y+h);
	}
	
	public void deleteAll()
	{
		removeAllViews();
		// Cleared together with the children to keep both lists parallel.
		exStyles.clear();
	}
	
	public void unloadAll()
	{
		int n = getChildCount();
		for (int i=0; i<n; i++)
		{
			View v = getChildAt(i);
			if (v instanceof BaseManager)
				((BaseManager)v).unloadAll();
			else if (v instanceof XCanvas)
				((XCanvas)v).unload();
		}
	}

	public void reloadAll(int fieldId)
	{
		XActivity xact;
		int i;		
		int k = 1;				// sub-loop size (all loop items/loop rows)
		int n = getChildCount();
		boolean foreach = (loopCount >= 0);
		
		if (foreach)	// if in a loop, then need to determine loop body size to be able to reconstruct each item's context
		{
			// k is the number of children per loop item: 12 children with loopCount 4 give k 3, so
			// child 7 gets context 2. A loopCount of 0 puts every child in context 0, and k falls
			// back to 1 when there are fewer children than items.
			if (loopCount > 0)
				k = n / loopCount;
			else
				k = n;
			if (k==0)
				k = 1;
		}
		
		for (i=0; i<n; i++)
		{
			View v = getChildAt(i);
			if (foreach)	// if in a loop, find context of current element
				Xgui.setContext(i / k);
			
			if (v instanceof BaseManager)
				((BaseManager)v).reloadAll(fieldId);
			else
			{
				Integer vfld = (Integer)v.getTag();
				if (vfld!=null && vfld.intValue()==fieldId)
				{
					xact = (XActivity)getContext();
					xact.page.reload(v, fieldId);
				}
			}
		}
	}

	public View findFirstNavigatable()
	{
		int i;
		View v, ret = null;
		
		for (i=0; i<getChildCount(); i++)
		{
			v = getChildAt(i);
			// Nested managers are searched but never returned themselves, even when they are
			// focusable.
			if (v instanceof BaseManager)
			{
				ret = ((BaseManager)v).findFirstNavigatable();
				if (ret!=null)
					break;
			}
			else if (v.isFocusable())
			{
				ret = v;
				break;
			}
		}
		
		return ret;
	}
	
	// Finds the child view that contains the point described by widget client coordinates
	View findChildAt(int x, int y)
	{
		for (int i=0; i<this.getChildCount(); i++)
		{
			View v = this.getChildAt(i);
			// Uses the shared XApp.tmpRect. Hit rects are in this view's coordinates, and the
			// first child in order wins.
			v.getHitRect(XApp.tmpRect);
			if (XApp.tmpRect.contains(x, y))
				return v;
		}
		return null;
	}
	
	public boolean onTouchEvent(MotionEvent ev)
	{
		int dx = 0, dy = 0;
		int x = (int) ev.getX();
		int y = (int) ev.getY();
		// The inner area runs from offx to width-1-(hmargin-offx). With width 200, offx 5 and
		// hmargin 10 that edge is 194, so x 198 gets dx -4 and is tested at 194.
		if (x < offx)
			dx = offx - x;
		else if (x > getWidth()-1-(hmargin-offx))
			dx = getWidth()-1-(hmargin-offx)-x;
		if (y < offy)
			dy = offy - y;
		else if (y > getHeight()-1-(vmargin-offy))
			dy = getHeight()-1-(vmargin-offy)-y;
		if (dx != 0 || dy != 0)
		{
			View hit = findChildAt(x+dx, y+dy);
			// Points inside the inner area, and clamped points that hit no child, fall through to
			// the default handling.
			if (hit != null)
			{
				// The child sees the shifted point, in its own coordinates.
				ev.offsetLocation(dx - hit.getLeft(), dy - hit.getTop());
				return hit.onTouchEvent(ev);
			}
		}
		return super.onTouchEvent(ev);
	}
	
	public boolean onKeyScroll(int pad)
	{
		// This container does no key scrolling itself and always reports the key as unhandled.
		return false;
	}
	
    protected void onChildFocusChange(View child, boolean hasFocus)
    {
    	
    }
}
