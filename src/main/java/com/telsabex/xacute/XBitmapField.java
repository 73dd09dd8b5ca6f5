package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;

/**
 * XML based code generator Graphical User Interface based class. This class
 * provides the extensions neeed for the Android Widget Toolkit Bitmap Field
 * class support generated code
 * <p>
 * A Bitmap Field is a static/immutable method of displaying graphic images.
 */
final public class XBitmapField extends View
{
    private Drawable bitmap;
    private Rect frect;
    private Paint paint;

    private void layoutBitmap()
    {
        // With a focus paint the image is inset by 1 pixel, leaving a ring for the frame.
        if( paint != null )
        {
            frect.left = 1;
            frect.top = 1;
            frect.right = bitmap.getIntrinsicWidth()+1;
            frect.bottom = bitmap.getIntrinsicHeight()+1;
        }
        else
        {
            frect.left = 0;
            frect.top = 0;
            frect.right = bitmap.getIntrinsicWidth();
            frect.bottom = bitmap.getIntrinsicHeight();
        }
        bitmap.setBounds(frect);
    }
    
    private void setup(int style)
    {
        this.setLayoutParams( new AbsoluteLayout.LayoutParams(AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0) );
	frect = new Rect();
	// focusable image style
	if( (style&0x10) != 0 )
	{
	    setFocusable(true);
	    paint = new Paint();
	    paint.setColor(0x880000ff);
	}
	layoutBitmap();
    }
    
    public XBitmapField(final Drawable dr, final XPage page, int style)
    {
	super(page.xactivity);
	bitmap = dr;
        setup(style);
    }

    /**
     * Bitmap field based on image identifier
     * 
     * @param rid
     *            resource id of the image
     * @param page
     *            on which this is to be displayed
     * @param style
     *            placement and control flags for the image
     */
    public XBitmapField(final int rid, final XPage page, int style)
    {
        super(page.xactivity);
        bitmap = getResources().getDrawable(rid);
        setup(style);
    }

    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
    {
	int ww = bitmap.getIntrinsicWidth();
	int hh = bitmap.getIntrinsicHeight();
	if( paint != null )
	{
	    // 2 pixels are added to match the 1-pixel inset on each side: a 32x32 image measures 34x34
	    // and is drawn at 1..33.
	    ww += 2;
	    hh += 2;
	}
	setMeasuredDimension(ww, hh);
    }

    protected void onDraw(final Canvas canvas)
    {
	if (hasFocus())
	{
	    getDrawingRect(frect);
	    // The whole area is filled first and the image drawn over it, leaving the 1-pixel ring
	    // visible.
	    canvas.drawRect(frect, paint);
	}
	bitmap.draw(canvas);
    }

    public boolean onTouchEvent(MotionEvent event)
    {
	// Pen position is recorded for every action but the initial press, relative to the visible
	// top-left of the view. It uses the shared XApp.tmpRect.
	if( event.getAction() != MotionEvent.ACTION_DOWN )
	{
	    Rect rt = XApp.tmpRect;
	    getGlobalVisibleRect(rt);
	    Xgui.penX = (int)event.getRawX()-rt.left;
	    Xgui.penY = (int)event.getRawY()-rt.top;
	}
	return super.onTouchEvent(event);
    }

    public void reload(Drawable dr)
    {
        bitmap = dr;
	layoutBitmap();
	// The new image may differ in size, so the view is measured again.
	requestLayout();
    }
}
