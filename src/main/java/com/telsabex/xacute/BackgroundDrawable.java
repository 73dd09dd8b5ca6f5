/*
 * Paints a rectangle, or one with any chosen corners rounded, filled either with a solid color or
 * with a three-stop diagonal gradient. The constructor fixes the shape and the starting color, and
 * makeGradient stores the gradient colors. draw builds the LinearGradient lazily from the current
 * shape size, and a bounds change or new colors discard the cached shader. guiSetBackground
 * returns to a solid fill.
 */
package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.graphics.drawable.shapes.Shape;

public final class BackgroundDrawable extends Drawable
{
	private Paint paint;
	private Shape shape;
	private int[] colors;
	private Shader gradient;
	
	public BackgroundDrawable(int argb, int radius, int mask)
	{
		if (radius==0)
			shape = new RectShape();
		else
		{
			// Radii come in x,y pairs in RoundRectShape's order: top-left, top-right,
			// bottom-right, bottom-left. Mask bit 8 rounds the top-left corner and bit 1 the
			// bottom-left, so mask 12 with radius 6 rounds only the top corners.
			float[] radii = new float[8];
			
			if ((mask & 8) != 0)
				radii[0] = radii[1] = radius;
			else
				radii[1] = radii[0] = 0;

			if ((mask & 4) != 0)
				radii[2] = radii[3] = radius;
			else
				radii[3] = radii[2] = 0;
			
			if ((mask & 2) != 0)
				radii[4] = radii[5] = radius;
			else
				radii[5] = radii[4] = 0;
			
			if ((mask & 1) != 0)
				radii[6] = radii[7] = radius;
			else
				radii[7] = radii[6] = 0;
			
			shape = new RoundRectShape(radii, null, null);
		}
        paint = new Paint();
        paint.setColor(argb);
	}
	
    /**
     * Averages each 8-bit channel of the four colors, rounding down: alpha values 0xFF, 0xFF, 0xFF
     * and 0x00 give 765 >> 2 = 191. Masking after each shift keeps the sign bit of the alpha byte
     * out of the sums.
     */
    private int blend(int c1, int c2, int c3, int c4)
    {
        int ret = 0;
        int c;
        
        c = ((c1 >> 24) & 0xff) + ((c2 >> 24) & 0xff) + ((c3 >> 24) & 0xff); 
        ret |= ((c + ((c4 >> 24) & 0xff)) >> 2) << 24;

        c = ((c1 >> 16) & 0xff) + ((c2 >> 16) & 0xff) + ((c3 >> 16) & 0xff); 
        ret |= ((c + ((c4 >> 16) & 0xff)) >> 2) << 16;

        c = ((c1 >> 8) & 0xff) + ((c2 >> 8) & 0xff) + ((c3 >> 8) & 0xff); 
        ret |= ((c + ((c4 >> 8) & 0xff)) >> 2) << 8;

        c = (c1 & 0xff) + (c2 & 0xff) + (c3 & 0xff); 
        ret |= (c + (c4 & 0xff)) >> 2;
        
        return ret;
    }
	
    public void makeGradient(int tl, int tr,  int br, int bl)
    {
        // Top-right and bottom-left only feed the middle stop, which is the average of all four
        // corners.
        colors = new int[3];
        colors[0] = tl;
        colors[1] = blend(tl, tr, br, bl);
        colors[2] = br;
        gradient = null;
    }

    @Override
	protected void onBoundsChange(Rect bounds)
	{
		shape.resize(bounds.width(), bounds.height());
		gradient = null;
	}
 
	@Override
	public int getOpacity()
	{
		return PixelFormat.TRANSLUCENT;
	}
	
	@Override
	public void setAlpha(int alpha)
	{
		paint.setAlpha(alpha);
	}
	
	@Override
	public void setColorFilter(ColorFilter cf)
	{
		paint.setColorFilter(cf);
	}
	
	public void guiSetBackground(int argb)
	{
		if (colors!=null)
		{
			if (gradient!=null)
			{
				paint.setShader(null);
				gradient = null;
			}
			colors = null;
		}
		paint.setColor(argb);
	}
	
	public void draw(Canvas canvas)
	{
		if (colors!=null && gradient==null)
		{
			// Runs from the top-left to the bottom-right of the resized shape, and CLAMP repeats
			// the end colors past the line.
			gradient = new LinearGradient(0, 0, shape.getWidth(), shape.getHeight(), colors, null, Shader.TileMode.CLAMP);
        	paint.setShader(gradient);
    	}
    	
		shape.draw(canvas, paint);
	}
}
