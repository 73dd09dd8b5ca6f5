/*
 * Builds vector scenes of paths, text, images and gradients from calls made through static entry
 * points, and renders them with Android graphics. Calls such as fill, stroke and fontstyle stage a
 * Style on the shared `active` scene. Each add_* call wraps a VecObj, attaches that staged style
 * and starts a fresh one. Path and gradient coordinates arrive as integers with 8 fractional bits
 * and are divided by 256. A scene is drawn straight onto a Canvas, drawn scaled through a cached
 * XsvgDrawable, or placed as a View through XApp, where it can fade and raise click and focus
 * signals. create, group or scene must set `active` before any staging call, since those calls
 * dereference it.
 */
package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;
import android.view.animation.AlphaAnimation;

import java.util.Vector;

public final class Xsvg
    implements View.OnFocusChangeListener, View.OnClickListener {

    /**
     * The scene that every static staging and add_* call writes into; it stays null until create,
     * group or scene assigns it.
     */
    public static Xsvg active;

    /**
     * Size in pixels of the background rectangle that doDraw fills from the origin when create was
     * given a '#' colour.
     */
    int bgW, bgH;

    /**
     * requireScaled compares this pair with the requested scale to decide whether lastScaled can
     * be reused.
     */
    private int lastScaleX;

    private int lastScaleY;

    /**
     * Sent with click, focusin and focusout signals; a click raises a signal only when this is
     * non-null.
     */
    private String navName;
    
    /**
     * Drawing attributes staged before an add_* call; each VecObj keeps the Style that was current
     * when it was emitted.
     */
    private static class Style {
        public boolean doFill, doStroke;
        public int fillColor, strokeColor;
        public SvgGrad fillGrad;
        public Typeface typeface;
	
        public Style() {
	    reset();
	}
	
        /**
         * fillColor and strokeColor are left as they are; they take effect again only once a later
         * call sets doFill or doStroke.
         */
        public void reset() {
	    doStroke = doFill = false;
	    fillGrad = null;
	    typeface = Typeface.DEFAULT;
	}
    }

    /**
     * Colour stops plus two points (x1,y1)-(x2,y2) that a subclass turns into a Shader.
     */
    private abstract static class SvgGrad {
        public float x1, y1, x2, y2;
	public int[] colors;
	public float[] stops;
	public boolean hasVector;

	/**
	 * spec alternates a stop position and a colour string, so size()>>1 pairs are read and an odd
	 * trailing element is ignored; a position of 128 becomes a stop at 0.5.
	 */
	SvgGrad(XListMixed spec) {
	    int n = spec.size() >> 1;
	    line = new float[4];
	    colors = new int[n];
	    stops = new float[n];
	    for (int i=0; i<n; i++) {
		stops[i] = spec.element(i << 1).asInt() / 256f;
		colors[i] = Xgui.mkColor(spec.elementString((i << 1) + 1));
	    }
	    hasVector = false;
	}

	/**
	 * The length of pos sets the stop count, so clr must hold at least that many colour strings.
	 */
	SvgGrad(int[] pos, String[] clr) {
	    int n = pos.length;
	    line = new float[4];
	    colors = new int[n];
	    stops = new float[n];
	    for (int i=0; i<n; i++) {
		stops[i] = pos[i] / 256f;
		colors[i] = Xgui.mkColor(clr[i]);
	    }
	    hasVector = false;
	}

	/**
	 * Bakes the matrix into the stored endpoints, so calling it twice applies the matrix twice.
	 */
	void transform(Matrix trans) {
	    line[0] = x1;
	    line[1] = y1;
	    line[2] = x2;
	    line[3] = y2;
	    trans.mapPoints(line);
	    x1 = line[0];
	    y1 = line[1];
	    x2 = line[2];
	    y2 = line[3];
	}
	
	/**
	 * Maps a scratch copy of the endpoints and leaves the stored ones unchanged; a null matrix
	 * uses them as stored, and each call builds a new Shader.
	 */
	Shader getShader(Matrix m) {
	    line[0] = x1;
	    line[1] = y1;
	    line[2] = x2;
	    line[3] = y2;
	    if (m != null) m.mapPoints(line);
	    return getShader(line[0], line[1], line[2], line[3]);
	}

	protected abstract Shader getShader(float x1, float y1,
					    float x2, float y2);

	/**
	 * Four-element scratch array reused by transform and getShader to pass the endpoints to
	 * Matrix.mapPoints.
	 */
	private float[] line;
    }

    /**
     * The spec-only constructor leaves the endpoints at zero and hasVector false.
     */
    private static class SvgLinear extends SvgGrad {
	SvgLinear(XListMixed spec) {
	    super(spec);
	}

	SvgLinear(int[] pos, String[] clr, float x1, float y1,
		  float x2, float y2) {
	    super(pos, clr);
	    this.x1 = x1;
	    this.y1 = y1;
	    this.x2 = x2;
	    this.y2 = y2;
	    hasVector = true;
	}

	SvgLinear(XListMixed spec, float x1, float y1, float x2, float y2) {
	    super(spec);
	    this.x1 = x1;
	    this.y1 = y1;
	    this.x2 = x2;
	    this.y2 = y2;
	    hasVector = true;
	}

	@Override
	protected Shader getShader(float x1, float y1, float x2, float y2) {
	    return new LinearGradient(x1, y1, x2, y2, colors, stops,
				      Shader.TileMode.CLAMP);
	}
    }
    
    private static class SvgRadial extends SvgGrad {
	SvgRadial(XListMixed spec) {
	    super(spec);
	}

	SvgRadial(int[] pos, String[] clr, float x1, float y1,
		  float x2, float y2) {
	    super(pos, clr);
	    this.x1 = x1;
	    this.y1 = y1;
	    this.x2 = x2;
	    this.y2 = y2;
	    hasVector = true;
	}

	SvgRadial(XListMixed spec, float x1, float y1, float x2, float y2) {
	    super(spec);
	    this.x1 = x1;
	    this.y1 = y1;
	    this.x2 = x2;
	    this.y2 = y2;
	    hasVector = true;
	}

	@Override
	protected Shader getShader(float x1, float y1, float x2, float y2) {
	    // Reads the two points as a bounding box: the centre is its middle and the radius is the
	    // larger half-extent, so (0,0)-(100,40) gives centre (50,20) and radius 50.
	    float hw = (x2-x1)/2;
	    float hh = (y2-y1)/2;
	    float radius = (hw > hh)? hw: hh;
	    return new RadialGradient(x1+hw, y1+hh, radius, colors, stops,
				      Shader.TileMode.CLAMP);
	}
    }

    /**
     * One drawable item, which is a path, a text string or an image, together with its style.
     */
    private static class VecObj {
	private Style style = null;
	private Path path = null;
	private Paint paint = null;
	private Paint outline = null;
	/**
	 * left and top start high, so the first path point seen always lowers them to the smallest
	 * coordinate.
	 */
	private float left = 99999f;
	private float top = 99999f;
	private float textSize;
	private String text = null;
	private Paint.FontMetrics fm = null;
	private Drawable image;
	private StaticLayout layout = null;
	/**
	 * For text, a negative fitW draws one line and otherwise wraps into that width, and fitH >= 0
	 * centres the text vertically; for images these choose the scaling.
	 */
	int fitW, fitH;
	
	public VecObj() {}

	public void setStyle(Style s) {
	    style = s;
	}

	public void setText(String s, float x, float y, float size,
			    int w, int h) {
	    text = s;
	    left = x;
	    top = y;
	    textSize = size;
	    fitW = w;
	    fitH = h;
	}
	
	/**
	 * Both sizes negative keeps the intrinsic size; only h negative scales the height to match
	 * width w; otherwise the height is h and the width is scaled, ignoring w. A 200x100 image with
	 * w=50 and h=-1 gives k=0.25 and 50x25 bounds.
	 */
	public void setImage(Drawable img, float x, float y, int w, int h) {
	    image = img;
	    left = x;
	    top = y;
	    fitW = w;
	    fitH = h;
	    int right, bottom;
	    if (w < 0 && h < 0) {
	        right = (int) left + image.getIntrinsicWidth();
		bottom = (int) top + image.getIntrinsicHeight();
	    } else if (h < 0) {
	        float k = (float) w / image.getIntrinsicWidth();
		right = (int) left + w;
		bottom = (int) top + (int) (k * image.getIntrinsicHeight());
	    } else {
	        float k = (float) h / image.getIntrinsicHeight();
		right = (int) left + (int) (k * image.getIntrinsicWidth());
		bottom = (int) top + h;
	    }
	    image.setBounds((int) left, (int) top, right, bottom);
	}
	
	/**
	 * Reads a flat token list in which M and L take two coordinates, C takes six and z none; an
	 * unknown token is skipped without consuming operands. left and top take the M, L and C end
	 * points and C's first control point, but not its second.
	 */
	public void addPath(XListMixed cmdlist) {
	    if (path == null) path = new Path();

	    for (int i=0; i<cmdlist.size(); i++) {
		XMixed cmd = cmdlist.element(i);
		if (cmd.equals("M")) {
		    // Each ++i consumes one operand, so the loop index lands on the next command token.
		    float x = cmdlist.element(++i).asInt();
		    float y = cmdlist.element(++i).asInt();
		    x /= 256;
		    y /= 256;
		    if (x < left) left = x;
		    if (y < top) top = y;
		    path.moveTo(x, y);
		} else if (cmd.equals("C")) {
		    float x = cmdlist.element(++i).asInt();
		    float y = cmdlist.element(++i).asInt();
		    float x2 = cmdlist.element(++i).asInt();
		    float y2 = cmdlist.element(++i).asInt();
		    float x3 = cmdlist.element(++i).asInt();
		    float y3 = cmdlist.element(++i).asInt();
		    x /= 256;
		    y /= 256;
		    x2 /= 256;
		    y2 /= 256;
		    x3 /= 256;
		    y3 /= 256;
		    if (x < left) left = x;
		    if (y < top) top = y;
		    if (x3 < left) left = x3;
		    if (y3 < top) top = y3;
		    path.cubicTo(x, y, x2, y2, x3, y3);
		} else if (cmd.equals("L")) {
		    float x = cmdlist.element(++i).asInt();
		    float y = cmdlist.element(++i).asInt();
		    x /= 256;
		    y /= 256;
		    if (x < left) left = x;
		    if (y < top) top = y;
		    path.lineTo(x, y);
		} else if (cmd.equals("z")) {
		    path.close();
		}
	    }
	    
	}

	/**
	 * Reads one command per character and takes points in order from the parallel arrays, one for
	 * M and L and three for C, through a counter kept apart from the character index; "MLz" uses
	 * points 0 and 1.
	 */
	public void addPath(String cmd, int[] xpts, int[] ypts) {
	    float x, y, x2, y2, x3, y3;
	    if (path == null) path = new Path();

	    int pts = 0;
	    for (int i=0; i<cmd.length(); i++) {
		switch (cmd.charAt(i)) {
		case 'M':
		    x = xpts[pts];
		    y = ypts[pts];
		    x /= 256;
		    y /= 256;
		    if (x < left) left = x;
		    if (y < top) top = y;
		    path.moveTo(x, y);
		    pts++;
		    break;
		case 'C':
		    x = xpts[pts];
		    y = ypts[pts];
		    x2 = xpts[pts+1];
		    y2 = ypts[pts+1];
		    x3 = xpts[pts+2];
		    y3 = ypts[pts+2];
		    x /= 256;
		    y /= 256;
		    x2 /= 256;
		    y2 /= 256;
		    x3 /= 256;
		    y3 /= 256;
		    if (x < left) left = x;
		    if (y < top) top = y;
		    if (x3 < left) left = x3;
		    if (y3 < top) top = y3;
		    path.cubicTo(x, y, x2, y2, x3, y3);
		    pts += 3;
		    break;
		case 'L':
		    x = xpts[pts];
		    y = ypts[pts];
		    x /= 256;
		    y /= 256;
		    if (x < left) left = x;
		    if (y < top) top = y;
		    path.lineTo(x, y);
		    pts++;
		    break;
		case 'z':
		    path.close();
		    break;
		}
	    }
	}

	public void draw(Canvas canvas) {
	    // Paints are built lazily on the first draw: a fill paint, or a stroke paint when there is
	    // no fill, plus a separate outline when both are on; images need no paint.
	    if (paint == null && image == null) {
		paint = getPaint(null, false);
		if (style.doFill && style.doStroke) {
		    outline = getPaint(null, true);
		}
	    }

	    if (path != null) {
		canvas.drawPath(path, paint);
		if (outline != null) {
		    canvas.drawPath(path, outline);
		}
	    } else if (text != null) {
		if (fm == null) {
		    fm = new Paint.FontMetrics();
		    paint.getFontMetrics(fm);
		}
		// Note Android (and Java) baseline is top+dist, but
		// we want the baseline for descender-less characters
		// and not the baseline of the bottom line. So we
		// adjust further down.
		float baseline = fm.descent - fm.ascent - fm.bottom;
		// A negative fitW draws a single line; otherwise each StaticLayout line is drawn at its
		// own baseline, offset by left and top.
		if (fitW < 0) {
		    canvas.drawText(text, left, top+baseline, paint);
		} else {
		    float lh = paint.getFontSpacing();
		    if (layout == null) layoutText();
		    for (int i=0; i<layout.getLineCount(); i++) {
			int start = layout.getLineStart(i);
			int end = layout.getLineEnd(i);
			float x = left + layout.getLineLeft(i);
			float y = top + layout.getLineBaseline(i);
			canvas.drawText(text, start, end, x, y, paint);
			y += lh;
		    }
		}
	    } else if (image != null) {
		image.draw(canvas);
	    }
	}

	/**
	 * Fill wins unless outline is requested; an outline, or a style without fill, gets a 1-pixel
	 * stroke when doStroke is set, and a style with neither gives a plain paint. With a transform,
	 * the text size is the mapped y of (textSize, textSize), so a scale of 2 turns 12 into 24
	 * before dipScale.
	 */
	public Paint getPaint(Matrix transform, boolean outline) {
	    Paint p = new Paint();
	    p.setAntiAlias(true);
	    if (style.doFill && !outline) {
		if (style.fillGrad == null) {
		    p.setColor(style.fillColor);
		    p.setStyle(Paint.Style.FILL);
		} else {
		    p.setShader(style.fillGrad.getShader(transform));
		    p.setStyle(Paint.Style.FILL);
		}
	    } else if (style.doStroke) {
		p.setColor(style.strokeColor);
		p.setStyle(Paint.Style.STROKE);
		p.setStrokeWidth(1f);
	    }
	    if (text != null) {
		if (style.typeface != Typeface.DEFAULT) {
		    p.setTypeface(style.typeface);
		}
		if (transform == null) {
		    p.setTextSize(XApp.dipScale * textSize);
		} else {
		    float[] pt = { textSize, textSize };
		    transform.mapPoints(pt);
		    p.setTextSize(XApp.dipScale * pt[1]);
		}
	    }
	    return p;
	}

	/**
	 * Refreshes only what depends on the matrix, namely the gradient shader and the text size;
	 * colour and paint style are kept.
	 */
	public void updatePaint(Paint p, Matrix transform) {
	    if (style.doFill && style.fillGrad != null) {
		p.setShader(style.fillGrad.getShader(transform));
	    }
	    if (text != null) {
		if (transform == null) {
		    p.setTextSize(XApp.dipScale * textSize);
		} else {
		    float[] pt = { textSize, textSize };
		    transform.mapPoints(pt);
		    p.setTextSize(XApp.dipScale * pt[1]);
		}
	    }
	}

	/**
	 * Replaces the path with a transformed copy, so it needs a path object. The gradient is
	 * changed in place, so any other style holding the same gradient sees the new endpoints.
	 */
	public void transform(Matrix transform) {
	    Path p = new Path();
	    p.addPath(path, transform);
	    path = p;
	    if (style.fillGrad != null) {
		style.fillGrad.transform(transform);
	    }
	}

	/**
	 * Wraps the text into centred lines fitW wide; when fitH >= 0, top moves down by half the
	 * leftover height, so fitH 60 with two 20-pixel lines gives top += 10, and overflow moves it
	 * up.
	 */
	private void layoutText() {
	    if (paint == null) paint = getPaint(null, false);
	    TextPaint tp= new TextPaint(paint);
	    layout = new StaticLayout(text, tp, fitW, Layout.Alignment.ALIGN_CENTER, 1, 0, false);
	    if (fitH >= 0) {
		float lh = paint.getFontSpacing();
		float y = lh * layout.getLineCount();
		top += (int) (fitH - y) >> 1;
	    }
	}
    }
    
    /**
     * A snapshot of the scene under one matrix, with paths, paints and outlines indexed by
     * position in objs and null where an object has none. The vectors line up only with the
     * objects present when it was built.
     */
    private class XsvgDrawable extends Drawable {
	private int alpha;

	private Vector<Path> paths;

	private Vector<Paint> paints;

	private Vector<Paint> outlines;

	private Matrix matrix;
	
	/**
	 * Largest right and bottom edge of the content, filled by computeSize and used for the placed
	 * view size and for groupWidth and groupHeight.
	 */
	public float[] size;

	/**
	 * Copies the matrix and each path, transformed unless the matrix is the identity; fill paints
	 * are built with the matrix so gradients and text sizes match, while outline paints are built
	 * without it.
	 */
	public XsvgDrawable(Matrix matrix) {
	    boolean doTransform = !matrix.isIdentity();
	    
	    alpha = 255;
	    this.matrix = new Matrix(matrix);
	    
	    paths = new Vector<Path>(objs.size());
	    paints = new Vector<Paint>(objs.size());
	    outlines = new Vector<Paint>(objs.size());

	    for (int i=0; i<objs.size(); i++) {
		VecObj obj = objs.elementAt(i);
		if (obj.path != null) {
		    Path p = new Path();
		    if (doTransform)
			p.addPath(obj.path, matrix);
		    else
			p.addPath(obj.path);
		    paths.add(p);
		} else {
		    paths.add(null);
		}
		if (obj.image == null) {
		    paints.add(obj.getPaint(matrix, false));
		} else {
		    paints.add(null);
		}
		if (obj.style.doFill && obj.style.doStroke) {
		    outlines.add(obj.getPaint(null, true));
		} else {
		    outlines.add(null);
		}
	    }

	    size = new float[2];
            size[0] = size[1] = 0f;
	    computeSize();
	}

	/**
	 * Reuses the path objects and rewrites each from the untransformed VecObj path, so repeated
	 * calls do not compound scales.
	 */
	public void setMatrix(Matrix matrix) {
	    this.matrix.set(matrix);
	    for (int i=0; i<objs.size(); i++) {
		VecObj obj = objs.elementAt(i);
		Path p = paths.elementAt(i);
		if (p != null) {
		    p.reset();
		    obj.path.transform(matrix, p);
		}
		if (obj.image == null) {
		    obj.updatePaint(paints.elementAt(i), matrix);
		}
	    }
	    // computeSize only ever raises size, so it must be zeroed before the new scale is
	    // measured.
	    size[0] = size[1] = 0f;
	    computeSize();
	}
	
	@Override
	public void setAlpha(int _alpha) {
	    alpha = _alpha;
	}
	
	@Override
	public int getOpacity() {
	    // Reported as translucent so whatever lies beneath shows through areas the content does
	    // not cover.
	    return PixelFormat.TRANSLUCENT;
	}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
	    // Ignored.
	}
	
	/**
	 * Paths use the prepared paints; text goes through VecObj.draw with the matrix concatenated
	 * onto the canvas, so it scales with it, and images draw at their own bounds without the
	 * matrix.
	 */
	@Override
	public void draw(Canvas canvas) {
	    for (int i=0; i<objs.size(); i++) {
		Path p = paths.elementAt(i);
		Paint paint = paints.elementAt(i);
		if (p != null) {
		    Paint outline = outlines.elementAt(i);
		    canvas.drawPath(p, paint);
		    if (outline != null) {
			canvas.drawPath(p, outline);
		    }
		} else {
		    VecObj obj = objs.elementAt(i);
		    if (obj.text != null) {
			canvas.save();
			canvas.concat(matrix);
			obj.draw(canvas);
			canvas.restore();
		    } else if (obj.image != null) {
			obj.image.draw(canvas);
		    }
		}
	    }
	}

	/**
	 * Combines the right and bottom edges of path bounds with text extents estimated as
	 * measureText width and one font spacing from left and top; images are not counted, and the
	 * origin stays the top-left corner.
	 */
	private void computeSize() {
	    RectF rt = new RectF();
	    for (int i=0; i<paths.size(); i++) {
		Path p = paths.elementAt(i);
		if (p != null) {
		    p.computeBounds(rt, true);
		    if (rt.right > size[0]) size[0] = rt.right;
		    if (rt.bottom > size[1]) size[1] = rt.bottom;
		} else {
		    VecObj obj = objs.elementAt(i);
		    if (obj.text != null) {
			Paint paint = paints.elementAt(i);
			float right = obj.left + paint.measureText(obj.text);
			float bottom = obj.top + paint.getFontSpacing();
			if (right > size[0]) size[0] = right;
			if (bottom > size[1]) size[1] = bottom;
		    }
		}
	    }
	}
    }

    /**
     * Emitted objects in add order, which is also drawing order, so later objects cover earlier
     * ones.
     */
    Vector<VecObj> objs;
    
    private Style style;

    /**
     * The placed drawable and its view are both null when not placed; place creates them on the
     * first call and updates them afterwards.
     */
    private XsvgDrawable placed;

    private View placedView;

    private Paint background;

    /**
     * Cached drawable shared by drawGroup, groupWidth and groupHeight.
     */
    private XsvgDrawable lastScaled;
    
    public Xsvg() {
        style = new Style();
	objs = new Vector<VecObj>();
	placed = null;
	placedView = null;
	background = null;
	lastScaled = null;
    }

    /**
     * Clears the staged style, drops every object, removes any placed view and discards the scaled
     * cache.
     */
    private void clear() {
        style.reset();
	objs.clear();
	unplace();
	lastScaled = null;
    }

    /**
     * Draws unscaled: first the background, then each object through VecObj.draw.
     */
    private void doDraw(Canvas canvas) {
	if (background != null) {
	    canvas.drawRect(0, 0, bgW, bgH, background);
	}
	for (int i=0; i<objs.size(); i++) {
	    VecObj obj = objs.elementAt(i);
	    obj.draw(canvas);
	}
    }

    /**
     * The object takes the current Style and a new one is staged, so style calls affect only the
     * next add_* call.
     */
    private void emit(VecObj obj) {
        obj.setStyle(style);
	objs.add(obj);
	style = new Style();
    }

    /**
     * sx and sy are fixed point where 256 means 1.0, so 512 doubles the size; a new drawable is
     * built when none is cached or the scale differs.
     */
    private void requireScaled(int sx, int sy) {
        if (lastScaled == null ||
	    lastScaleX != sx || lastScaleY != sy) {
            Matrix mat = new Matrix();
	    mat.setScale(sx / 256f, sy / 256f);
	    lastScaled = new XsvgDrawable(mat);
	}
    }

    private float boundedWidth(int sx, int sy) {
        requireScaled(sx, sy);
	return (lastScaled.size[0]);
    }

    private float boundedHeight(int sx, int sy) {
        requireScaled(sx, sy);
	return (lastScaled.size[1]);
    }

    private void scaledDraw(Canvas canvas, int sx, int sy) {
        requireScaled(sx, sy);
	lastScaled.draw(canvas);
    }

    private void place(int x, int y, int sx, int sy) {
        // Positions round from fixed point by (x+127)>>8, so 400 becomes 527>>8 = 2; width and
        // height add one pixel to the truncated size to cover fractional edges.
        Matrix mat = new Matrix();
	mat.setScale(sx / 256f, sy / 256f);

	if (placed == null) {
	    placed = new XsvgDrawable(mat);

	    int w = (int) placed.size[0] + 1, h = (int) placed.size[1] + 1;
	    placedView = XApp.self.placeView(null, placed,
					     (x+127)>>8, (y+127)>>8, w, h);
	    // The click listener is registered once, when the view is first created.
	    placedView.setOnClickListener(this);
	} else {
	    placed.setMatrix(mat);
	    int w = (int) placed.size[0] + 1, h = (int) placed.size[1] + 1;
	    placedView = XApp.self.placeView(placedView, placed,
					     (x+127)>>8, (y+127)>>8,
					     w, h);
	}
    }

    /**
     * Each "a" token is followed by from and to alpha in fixed point, where 256 is opaque, and a
     * duration in milliseconds; other tokens are skipped. Each animation replaces the one before,
     * and nothing happens unless placed.
     */
    private void animate(XListMixed spec) {
        if (placedView != null) {
	    for (int i=0; i<spec.size(); i++) {
		if (spec.element(i).equals("a")) {
		    float fromAlpha = spec.element(++i).asInt();
		    float toAlpha = spec.element(++i).asInt();
		    fromAlpha /= 256f;
		    toAlpha /= 256f;
		    AlphaAnimation anim = new AlphaAnimation(fromAlpha, toAlpha);
		    anim.setDuration(spec.element(++i).asInt());
		    placedView.startAnimation(anim);
		}
	    }
	}
    }

    private void setName(String name) {
        navName = name;
    }

    /**
     * Only affects a placed view: it registers the focus listener and switches focusability.
     */
    private void setNavigate(boolean en) {
        if (placedView != null) {
	  placedView.setOnFocusChangeListener(this);
	  placedView.setFocusable(en);
	}
    }

    @Override
    public void onClick(View v) {
        if (navName != null)
	    XApp.self.raise_signal("click", navName);
    }

    @Override
    public void onFocusChange(View v, boolean focused) {
        // Focus signals are raised even when navName is null, unlike clicks.
        if (focused)
	    XApp.self.raise_signal("focusin", navName);
	else
	    XApp.self.raise_signal("focusout", navName);
    }

    /**
     * After this, the next place builds a fresh drawable and view.
     */
    private void unplace() {
        if (placed != null) {
	    XApp.self.unplaceView(placedView);
	    placed = null;
	    placedView = null;
	}
    }

    /**
     * "#RRGGBB", shorter than 9 characters, is forced opaque; "#AARRGGBB" splits off alpha, so
     * "#80FF0000" gives 0x80FF0000. Strings without '#' give 0, and an empty string throws at
     * charAt(0).
     */
    static int parseColor(String color) {
        int ret = 0;
	if (color.charAt(0) == '#') {
	    if (color.length() < 9) {
		ret = Integer.parseInt(color.substring(1), 16) | 0xff000000;
	    } else {
	        ret = Integer.parseInt(color.substring(3), 16);
		ret |= Integer.parseInt(color.substring(1, 3), 16) << 24;
	    }
	}

	return ret;
    }

    // SVG module staging routines

    public static void stroke(String color) {
        // "highlight" selects opaque black; any other value leaves the stroke setting unchanged.
        if (color.charAt(0) == '#') {
	    active.style.strokeColor = parseColor(color);
	    active.style.doStroke = true;
	} else if (color.compareToIgnoreCase("highlight") == 0) {
	    active.style.strokeColor = 0xff000000;
	    active.style.doStroke = true;
	}
    }

    public static void fill(String color) {
        if (color.charAt(0) == '#') {
	    active.style.fillColor = parseColor(color);
	    active.style.doFill = true;
	} else if (color.compareToIgnoreCase("highlight") == 0) {
	    // "highlight" selects a fixed opaque fill colour; any other value leaves the fill
	    // unchanged.
	    active.style.fillColor = 0xffffb600;
	    active.style.doFill = true;
	}
    }

    /**
     * Once set, the gradient takes precedence over fillColor in getPaint.
     */
    public static void fill(Object o) {
        // UNSAFE: assume valid gradient object.
        active.style.fillGrad = (SvgGrad) o;
        active.style.doFill = true;
    }

    public static void fontstyle(String style) {
	// Only "bold" is recognised; anything else keeps the current typeface.
	if (style.compareToIgnoreCase("bold") == 0) {
	    active.style.typeface = Typeface.DEFAULT_BOLD;
	}
    }

    public static void ground(String color) {
    }

    public static void gradient(XMixed m) {
        // m is expected to hold a gradient returned by add_linear or add_radial.
        fill(m.asObject());
    }

    /**
     * Returns the width in pixels after dipScale, truncated to an int.
     */
    public static int get_textwidth(String s, int size) {
        Paint p = new Paint();
	// Size is scaled by XApp.dipScale before measuring.
	p.setTextSize(XApp.dipScale * size);
	return (int) p.measureText(s);
    }

    public static int get_textwidth(String s, int size,
				    String fontstyle) {
        Paint p = new Paint();
	if (fontstyle.compareToIgnoreCase("bold") == 0) {
	    p.setTypeface(Typeface.DEFAULT_BOLD);
	}
	p.setTextSize(XApp.dipScale * size);
	return (int) p.measureText(s);
    }

    public static int get_textheight(String s, int size) {
        Paint p = new Paint();
	p.setTextSize(XApp.dipScale * size);
	// NOTE: the 'nominal' textheight would be the font ascent, "H"
	// only, so this includes some margin... since we want the line
	// spacing, this is ok.
	return (int) p.getFontSpacing();
    }

    public static void add_path(XListMixed path) {
        VecObj obj = new VecObj();
        obj.addPath(path);
        active.emit(obj);
    }

    /**
     * The object is emitted and then transformed, scaling first and translating after, all in
     * fixed point: sx=512 and x=2560 move the point (1,1) to (12,2).
     */
    public static void add_transformed(XListMixed path, int x, int y, int sx,
				       int sy) {
        Matrix mat = new Matrix();
        VecObj obj = new VecObj();
	obj.addPath(path);
	active.emit(obj);
	mat.setScale(sx / 256f, sy / 256f);
	mat.postTranslate(x / 256f, y / 256f);
	obj.transform(mat);
    }

    public static void add_path(String cmd, int[] xpts, int[] ypts) {
        VecObj obj = new VecObj();
	obj.addPath(cmd, xpts, ypts);
	active.emit(obj);
    }

    /**
     * Text coordinates are used as plain numbers, not divided by 256 as path points are.
     */
    public static void add_text(String s, int x, int y, int w, int h,
				int size) {
        VecObj obj = new VecObj();
	obj.setText(s, x, y, size, w, h);
	active.emit(obj);
    }

    public static void add_image(String s, int x, int y, int w, int h) {
        VecObj obj = new VecObj();
	// The image bounds follow setImage's rules for negative w and h.
	obj.setImage(XApp.self.bitmapResource(s), x, y, w, h);
	active.emit(obj);
    }
    
    public static Object add_linear(int[] pos, String[] clr,
				    int ix1, int iy1, int ix2, int iy2) {
	// Endpoints are converted from fixed point, so 256 becomes 1.0.
	float x1 = ix1/256f;
	float y1 = iy1/256f;
	float x2 = ix2/256f;
	float y2 = iy2/256f;

        return (new SvgLinear(pos, clr, x1, y1, x2, y2));
    }

    public static Object add_linear(XListMixed spec,
				    int ix1, int iy1, int ix2, int iy2) {
	float x1 = ix1/256f;
	float y1 = iy1/256f;
	float x2 = ix2/256f;
	float y2 = iy2/256f;

        return (new SvgLinear(spec, x1, y1, x2, y2));
    }

    public static Object add_radial(int[] pos, String[] clr,
				    int ix1, int iy1, int ix2, int iy2) {
	float x1 = ix1/256f;
	float y1 = iy1/256f;
	float x2 = ix2/256f;
	float y2 = iy2/256f;

        return (new SvgRadial(pos, clr, x1, y1, x2, y2));
    }

    public static Object add_radial(XListMixed spec,
				    int ix1, int iy1, int ix2, int iy2) {
	float x1 = ix1/256f;
	float y1 = iy1/256f;
	float x2 = ix2/256f;
	float y2 = iy2/256f;

        return (new SvgRadial(spec, x1, y1, x2, y2));
    }

    /**
     * Makes a new scene active; a background is set only when the colour starts with '#', and the
     * length check keeps an empty string from reaching charAt.
     */
    public static Object create(int width, int height, String color) {
        active = new Xsvg();
	if (color.length() > 0 && color.charAt(0) == '#') {
	    active.background = new Paint();
	    active.background.setColor(parseColor(color));
	    active.background.setStyle(Paint.Style.FILL);
	}
        active.bgW = width;
	active.bgH = height;

	return active;
    }
    
    // Xacute SVG module routines
    
    public static Object group() {
      // A new scene with no background becomes active and is returned as the handle for the group
      // calls.
      active = new Xsvg();
      return (active);
    }

    public static void scene(Object o) {
        active = (Xsvg) o;
    }

    public static void clear(Object o) {
      Xsvg scene = (Xsvg) o;
      scene.clear();
    }

    public static void place(Object grp, int x, int y, int sx, int sy) {
      Xsvg group = (Xsvg) grp;
      group.place(x, y, sx, sy);
    }

    public static void animate(Object grp, XListMixed spec) {
      Xsvg group = (Xsvg) grp;
      group.animate(spec);
    }

    public static void name(Object grp, String name) {
      Xsvg group = (Xsvg) grp;
      group.setName(name);
    }

    public static void navigate(Object grp, boolean en) {
      Xsvg group = (Xsvg) grp;
      group.setNavigate(en);
    }

    public static void unplace(Object grp) {
      Xsvg group = (Xsvg) grp;
      group.unplace();
    }

    public static void delete(Object grp) {
      Xsvg group = (Xsvg) grp;
      group.clear();
    }

    public static void draw(Canvas canvas, int x, int y) {
	// save and restore keep the translation from leaking into later canvas drawing.
	canvas.save();
	canvas.translate(x, y);
	active.doDraw(canvas);
	canvas.restore();
    }

    public static void drawGroup(Canvas canvas, Object grp,
				 int x, int y, int sx, int sy) {
	Xsvg group = (Xsvg) grp;
	
	canvas.save();
	canvas.translate(x, y);
	group.scaledDraw(canvas, sx, sy);
	canvas.restore();
    }

    /**
     * Returns the width in pixels at the given fixed-point scale, building the cache if needed.
     */
    public static float groupWidth(Object grp, int sx, int sy) {
	Xsvg group = (Xsvg) grp;

	return (group.boundedWidth(sx, sy));
    }
    
    public static float groupHeight(Object grp, int sx, int sy) {
	Xsvg group = (Xsvg) grp;

	return (group.boundedHeight(sx, sy));
    }
}
