/*
 * Static functions, each taking the XApp, that let script code query and drive the Android UI.
 * Most find a view on the active page through getTagged and act only when it exists and has the
 * expected type (RtfField, BaseManager, XCanvas). Otherwise they silently do nothing or return 0,
 * "" or an empty list. Overloads without a view name act on the view last stored by setCaller, so
 * that call must come first. Drawing calls paint onto xapp.drawCanvas with the XApp paints and set
 * the shared drawFlag. Context index, caller, pen position and rich-text font settings are static
 * state shared by all callers.
 */
package com.telsabex.xacute;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.widget.AbsoluteLayout;

import java.util.Vector;

public final class Xgui {

    /**
     * Alignment bits are distinct powers of two so they can be ORed into one value.
     */
    public static final int LEFT=1;
    public static final int RIGHT=2;
    public static final int TOP=4;
    public static final int BOTTOM=8;
    public static final int HCENTER=16;
    public static final int VCENTER=32;

    /**
     * Behaviour bits are ORed together with the alignment bits into a single style int.
     */
    public static final int NAVIGATE=0x10;      /* 16 */
    public static final int SELECTABLE=0x20;    /* 32 */
    public static final int FILL_X=0x40;        /* 64 */
    public static final int FILL_Y=0x80;        /* 128 */
    public static final int LOAD_HIDDEN=0x100;  /* 256 */
    public static final int CLIP_OVERFLOW=8;    /* 8 */
    public static final int VERTICAL_SCROLL=0x40000;
    public static final int HORIZONTAL_SCROLL=0x80000;

    /* android specific styles in high word */
    public static final int GROW_X=0x10000;
    /**
     * GROW_X and GROW_Y sit above the low 16 bits and are read by makeLayout to pick FILL_PARENT
     * instead of WRAP_CONTENT.
     */
    public static final int GROW_Y=0x20000;

    // font no and leading used for rich text
    public static int richFontNo=0, richFontLeading=0;

    // set whenever a draw_xxx call painted something
    public static boolean drawFlag;

    // last pen position
    public static int penX=0;
    /**
     * Only read here through pen_x and pen_y; nothing in this class writes them.
     */
    public static int penY=0;

    // index and view of the current caller
    private static int contextIndex=0;
    /**
     * Stays null until setCaller runs; every caller-based overload checks for null before use.
     */
    private static android.view.View theCaller=null;

    /**
     * Each GROW bit is tested on its own, so with GROW_X alone the width is FILL_PARENT and the
     * height stays WRAP_CONTENT; the position is always 0,0.
     */
    public static AbsoluteLayout.LayoutParams makeLayout( int xacstyle )
    {
        int width=AbsoluteLayout.LayoutParams.WRAP_CONTENT, height=AbsoluteLayout.LayoutParams.WRAP_CONTENT;
        if((GROW_X & xacstyle) != 0 ) width=AbsoluteLayout.LayoutParams.FILL_PARENT;
        if((GROW_Y & xacstyle) != 0 ) height=AbsoluteLayout.LayoutParams.FILL_PARENT;
        return new AbsoluteLayout.LayoutParams( width, height, 0, 0 );
    }

    public static void set_entry( XApp xapp, String pageName )
    {
        xapp.setXacEntry( pageName );
    }

    public static void setContext( int context )
    {
        contextIndex=context;
    }

    /**
     * Returns whatever setContext stored last, 0 before any call; xapp is not consulted.
     */
    public static int index(XApp xapp)
    {
        return contextIndex;
    }

    public static void setCaller( android.view.View caller )
    {
        theCaller=caller;
    }

    public static int selected_index( XApp xapp )
    {
        return xapp.getActive().selectedIndex();
    }

    /**
     * A name with no tagged view on the active page is ignored without error.
     */
    public static void set_focus( XApp xapp, String vname )
    {
        android.view.View view=xapp.getActive().getTagged(vname);
        if( view != null )view.requestFocus();
    }

    /**
     * Returns 0 when the name is unknown or the view is not an RtfField, which cannot be told
     * apart from a view scrolled to the top.
     */
    public static int get_yscroll( XApp xapp, String rtfname )
    {
        int ret=0;
        android.view.View view=xapp.getActive().getTagged(rtfname);
        if( view != null && view instanceof RtfField ) {
            ret=((RtfField)view).getScrollY();
        }
        return ret;
    }

    /**
     * Scrolls vertically only; x is always reset to 0.
     */
    public static void set_yscroll( XApp xapp, String rtfname, int yScroll )
    {
        android.view.View view=xapp.getActive().getTagged(rtfname);
        if( view != null && view instanceof RtfField ) {
            ((RtfField)view).scrollTo(0,yScroll);
        }
    }

    public static void view( XApp xapp, String rtfname, String href )
    {
        android.view.View view=xapp.getActive().getTagged(rtfname);
        if( view != null && view instanceof RtfField ) {
            ((RtfField)view).view(href);
        }
    }

    public static void rtf_selecting( XApp xapp, String rtfname, int enable )
    {
        android.view.View view=xapp.getActive().getTagged(rtfname);
        if( view != null && view instanceof RtfField ) {
            ((RtfField)view).selectMode(enable!=0);
        }
    }

    /**
     * An empty string is returned both for a missing view and for an empty selection.
     */
    public static String rtf_selected( XApp xapp, String rtfname )
    {
        android.view.View view=xapp.getActive().getTagged(rtfname);
        if( view != null && view instanceof RtfField ) {
            return ((RtfField)view).selectionText();
        }
        return "";
    }

    public static XListString rtf_range( XApp xapp, String rtfname )
    {
        android.view.View view=xapp.getActive().getTagged(rtfname);
        if( view != null && view instanceof RtfField ) {
            return ((RtfField)view).selectionRange();
        }
        // An empty list stands for "no such rich text view", so callers should check its size.
        return new XListString(0);
    }

    public static XListString rtf_hit( XApp xapp, String rtfname, int x, int y )
    {
        android.view.View view=xapp.getActive().getTagged(rtfname);
        if( view != null && view instanceof RtfField ) {
            return ((RtfField)view).hitRange(x,y);
        }
        return new XListString(0);
    }

    /**
     * Any non-zero integer value turns on white-on-black.
     */
    public static void rtf_reverse( XApp xapp, XMixed doReverse )
    {
        if( theCaller != null && theCaller instanceof RtfField ) {
            ((RtfField)theCaller).setWhiteOnBlack( doReverse.asInt() != 0 );
        }
    }

    public static void rtf_reverse( XApp xapp, XMixed rtfname, int doReverse )
    {
        android.view.View view=xapp.getActive().getTagged(rtfname.asString());
        if( view != null && view instanceof RtfField ) {
            ((RtfField)view).setWhiteOnBlack( doReverse != 0 );
        }
    }

    public static void show( XApp xapp, XMixed isVisible )
    {
        if( theCaller != null ) {
            // GONE rather than INVISIBLE, so a hidden view also gives up its layout space.
            theCaller.setVisibility( (isVisible.asInt() != 0) ? android.view.View.VISIBLE : android.view.View.GONE );
        }
    }

    public static void show( XApp xapp, XMixed vname, int isVisible )
    {
        android.view.View view=xapp.getActive().getTagged(vname.asString());
        if( view != null ) {
            view.setVisibility( (isVisible != 0) ? android.view.View.VISIBLE : android.view.View.GONE );
        }
    }

    /**
     * The colour string goes through mkColor, so it must start with '#' or the background becomes
     * 0, fully transparent.
     */
    public static void set_objbg( XApp xapp, XMixed color )
    {
        if( theCaller != null && theCaller instanceof BaseManager ) {
            ((BaseManager)theCaller).guiSetBackground(mkColor(color.asString()));
        }
    }

    public static void set_objbg( XApp xapp, XMixed vname, String color )
    {
        android.view.View view=xapp.getActive().getTagged(vname.asString());
        if( view != null && view instanceof BaseManager ) {
            ((BaseManager)view).guiSetBackground(mkColor(color));
        }
    }

    /* rect of the view relative to the active page, or the page rect itself when view is null */
    public static android.graphics.Rect get_client_rect( XApp xapp, android.view.View view )
    {
        XPage page=xapp.getActive();
        // The result is the shared xapp.tmpRect, so callers must read it before the next call
        // overwrites it.
        android.graphics.Rect rect=xapp.tmpRect;
        page.getGlobalVisibleRect( rect );
        // With a null view the page's own global rect is returned unchanged.
        if( view != null ) {
            int x=rect.left;
            int y=rect.top;
            view.getGlobalVisibleRect( rect );
            // Subtracting the page origin makes the rect page-relative, e.g. page at (0,50) and
            // view at (10,80) gives left 10 and top 30.
            rect.offset( -x, -y );
        }
        return rect;
    }

    public static android.graphics.Rect get_client_rect( XApp xapp, String vname )
    {
        XPage page=xapp.getActive();
        android.view.View view=page.getTagged(vname);
        return get_client_rect(xapp,view);
    }

    public static int get_clientx( XApp xapp, String vname )
    {
        return get_client_rect(xapp,vname).left;
    }

    public static int get_clienty( XApp xapp, String vname )
    {
        return get_client_rect(xapp,vname).top;
    }
    public static int get_clientwidth( XApp xapp, String vname )
    {
        return get_client_rect(xapp,vname).width();
    }
    public static int get_clientheight( XApp xapp, String vname )
    {
        return get_client_rect(xapp,vname).height();
    }

    /**
     * If no caller has been set, theCaller is null and these four return the page rect.
     */
    public static int get_clientx( XApp xapp )
    {
        return get_client_rect(xapp,theCaller).left;
    }

    public static int get_clienty( XApp xapp )
    {
        return get_client_rect(xapp,theCaller).top;
    }
    public static int get_clientwidth( XApp xapp )
    {
        return get_client_rect(xapp,theCaller).width();
    }
    public static int get_clientheight( XApp xapp )
    {
        return get_client_rect(xapp,theCaller).height();
    }

    public static void set_svg( XApp xapp, XMixed svgRsc )
    {
        if( theCaller != null && theCaller instanceof XCanvas ) {
            ((XCanvas)theCaller).attachSvg(svgRsc);
        }
    }

    public static void set_svg( XApp xapp, XMixed vname, XMixed svgRsc )
    {
        android.view.View view=xapp.getActive().getTagged(vname.asString());
        if( view != null && view instanceof XCanvas ) {
            ((XCanvas)view).attachSvg(svgRsc);
        }
    }

    public static void canvas_place( XApp xapp, XMixed svgRsc, int x, int y )
    {
        if( theCaller != null && theCaller instanceof XCanvas && theCaller instanceof XCanvas ) {
            ((XCanvas)theCaller).addLayer(svgRsc,x,y);
        }
    }

    public static void canvas_unplace( XApp xapp, XMixed svgRsc )
    {
        if( theCaller != null && theCaller instanceof XCanvas ) {
            ((XCanvas)theCaller).delLayer(svgRsc);
        }
    }

    public static int menu( XApp xapp, int x, int y, XListString items )
    {
        return -1;
    }

    public static int pen_x( XApp xapp )
    {
        return penX;
    }

    public static int pen_y( XApp xapp )
    {
        return penY;
    }

    /**
     * Display size in pixels as stored on the XApp, unlike winw and winh.
     */
    public static int xres( XApp xapp )
    {
        return xapp.dispWidth;
    }

    public static int yres( XApp xapp )
    {
        return xapp.dispHeight;
    }

    public static int xdpi( XApp xapp )
    {
        return xapp.xDpi;
    }

    public static int ydpi( XApp xapp )
    {
        return xapp.yDpi;
    }

    /**
     * The window origin is reported as 0,0; only its size comes from the XApp.
     */
    public static int winx( XApp xapp )
    {
        return 0;
    }

    public static int winy( XApp xapp )
    {
        return 0;
    }

    public static int winw( XApp xapp )
    {
        return xapp.winWidth;
    }

    public static int winh( XApp xapp )
    {
        return xapp.winHeight;
    }

    public static int get_textheight( XApp xapp, String text, int index )
    {
        // index selects a Paint from normalFonts, and an out-of-range index throws; the text is
        // ignored and the height is the line spacing rounded up.
        android.graphics.Paint paint=xapp.normalFonts.elementAt(index);
        return (int)Math.ceil(paint.getFontSpacing());
    }

    public static int get_textwidth( XApp xapp, String text, int index )
    {
        android.graphics.Paint paint=xapp.normalFonts.elementAt(index);
        // The float width is truncated, so it may be up to one pixel short.
        return (int)paint.measureText(text);
    }

    public static int get_textheight( XApp xapp, String text )
    {
        return (int)Math.ceil(xapp.defaultPaint.getFontSpacing());
    }
    public static int get_textwidth( XApp xapp, String text )
    {
        return (int)xapp.defaultPaint.measureText(text);
    }

    /* "#rrggbb" or "#aarrggbb"; opaque when no alpha is given */
    public static int mkColor( String hex )
    {
        int argb=0;
        // An empty string throws on charAt(0), and non-hex digits make parseLong throw; any string
        // not starting with '#' yields 0.
        if( hex.charAt(0) == '#' ) {
            // Parsing as long lets eight digits with the top bit set, such as "#80336699", parse
            // without overflow; the int cast keeps the low 32 bits.
            long wide=Long.parseLong(hex.substring(1),16);
            argb=(int)wide;
            // Fewer than nine characters means no alpha was given, so "#336699" becomes
            // 0xff336699.
            if( hex.length() < 9 ) {
                argb |= 0xff000000;
            }
        }
        return argb;
    }

    public static void set_winbg( XApp xapp, String color )
    {
        xapp.setDefaultBackground(mkColor(color));
    }

    public static void reload( XApp xapp, String wid )
    {
        xapp.getActive().reload(wid);
    }

    public static void refresh( XApp xapp )
    {
        xapp.invalidateAll();
    }

    public static void status( XApp xapp, int isBusy )
    {
        // The loading page is used when there is no active one; with neither, nothing happens.
        XPage page=xapp.getActiveOrLoading();
        if( page != null ) page.showBusy(isBusy!=0);
    }

    public static String get_background( XApp xapp )
    {
        String color=Integer.toHexString(xapp.fillPaint.getColor());
        // toHexString drops leading zeros, so 0x0000ff pads to "0000ff"; a colour with alpha, such
        // as 0xff336699, gives eight digits, and the last six "336699" are kept, dropping alpha.
        if( color.length() <= 6 ) {
            while( color.length() < 6 ) {
                color = "0" + color;
            }
        } else {
            color=color.substring(color.length()-6);
        }
        return "#" + color;
    }

    public static void color( XApp xapp, String backfore )
    {
        set_background( xapp, 0xffffb600 );
        set_foreground( xapp, 0xff000000 );
    }
    
    public static void set_background( XApp xapp, int argb )
    {
        xapp.fillPaint.setColor(argb);
    }

    public static void set_background( XApp xapp, String hex )
    {
        xapp.fillPaint.setColor(mkColor(hex));
    }

    /**
     * Every Paint in normalFonts is recoloured, so text drawn at any font index uses the new
     * colour; defaultPaint is untouched, so lines and rectangles keep theirs.
     */
    public static void set_foreground( XApp xapp, int argb )
    {
        Vector<Paint> fontVector=xapp.normalFonts;
        for( int i=0;i < fontVector.size();++i ) {
            Paint paint=fontVector.elementAt(i);
            paint.setColor(argb);
        }
    }

    public static int draw_text( XApp xapp, String text, int x, int y, int index )
    {
        android.graphics.Paint paint=xapp.normalFonts.elementAt(index);
        android.graphics.Paint.FontMetrics fm=paint.getFontMetrics();
        // With ascent -20, descent 5 and bottom 6 this gives 19, so y names the top of the text
        // rather than its baseline.
        float correct=fm.descent-fm.ascent-fm.bottom;/* shift y from top of text to baseline */
        xapp.drawCanvas.drawText(text,x,y+correct,paint);
        drawFlag=true;
        return (int)paint.measureText(text);
    }

    public static int draw_text( XApp xapp, String text, int x, int y )
    {
        return draw_text(xapp,text,x,y,0);
    }

    public static int draw_vtext( XApp xapp, String text, int x, int y, int index )
    {
        android.graphics.Paint paint=xapp.normalFonts.elementAt(index);
        android.graphics.Paint.FontMetrics fm=paint.getFontMetrics();
        float correct=fm.descent-fm.ascent-fm.bottom;/* shift y from top of text to baseline */
        int width=(int)paint.measureText(text);
        android.graphics.Canvas cn=xapp.drawCanvas;
        // save and restore keep the translate and rotate from leaking into later drawing on the
        // shared canvas.
        cn.save();
        cn.translate(0.0f,-paint.getFontSpacing());
        // Rotating 90 degrees about (x, y plus one line) after shifting up by one line makes the
        // text run downward from about (x, y); the returned width is the length along that
        // vertical run.
        cn.rotate(90.0f,x,y+paint.getFontSpacing());
        cn.drawText(text,x,y+correct,paint);
        cn.restore();
        drawFlag=true;
        return width;
    }

    public static int draw_vtext( XApp xapp, String text, int x, int y )
    {
        return draw_vtext(xapp,text,x,y,0);
    }

    public static void draw_rectangle( XApp xapp, int x, int y, int width, int height )
    {
        // drawRect takes right and bottom edges, so width and height are added to x and y.
        xapp.drawCanvas.drawRect( x, y, x+width, y+height, xapp.defaultPaint );
        drawFlag=true;
    }

    public static void erase_rectangle( XApp xapp, int x, int y, int width, int height )
    {
        // Painting with fillPaint, the background colour, is how erasing works; erase_line does
        // the same.
        xapp.drawCanvas.drawRect( x, y, x+width, y+height, xapp.fillPaint );
        drawFlag=true;
    }

    public static void draw_line(XApp xapp,  int x1,  int y1,  int x2,  int y2 )
    {
        xapp.drawCanvas.drawLine(x1,y1,x2,y2,xapp.defaultPaint );
        drawFlag=true;
    }

    public static void erase_line( XApp xapp, int x1, int y1, int x2, int y2 )
    {
        xapp.drawCanvas.drawLine(x1,y1,x2,y2,xapp.fillPaint);
        drawFlag=true;
    }

    public static void draw_bitmap( XApp xapp, String name, int x, int y )
    {
        android.graphics.Canvas cn=xapp.drawCanvas;
        // The drawable draws at its own bounds, so translating first places those bounds relative
        // to x,y.
        Drawable bitmap=xapp.bitmapResource(name);
        cn.save();
        cn.translate(x,y);
        bitmap.draw(cn);
        cn.restore();
        drawFlag=true;
    }

    public static int font_count( XApp xapp )
    {
        // One entry per size in xapp.fontSizes; font_info uses the same index range.
        return xapp.fontSizes.length;
    }

    public static String font_info( XApp xapp, int index )
    {
        // Returns the label text with the size from fontSizes; an out-of-range index throws.
        return "Android " + String.valueOf(xapp.fontSizes[index]) + " pt";
    }

    public static int font_get( XApp xapp )
    {
        return richFontNo;
    }

    /**
     * The index is stored without a range check and is later read back by font_get.
     */
    public static void font_set( XApp xapp, int index )
    {
        richFontNo=index;
    }

    public static int font_leading( XApp xapp )
    {
        return richFontLeading;
    }

    public static void font_leading( XApp xapp, int leading )
    {
        richFontLeading=leading;
    }
}
