/*
 * Holds six helper classes for a Bible reader. Each is built around a shared acrobiblelite object
 * and its _ext extension object. cloud lays out staggered letter cells in 1/256-pixel fixed point
 * and draws them through Xsvg. It then lists or tiles the books filed under a tapped letter, and
 * turns taps back into letters and book numbers using layout fields saved while drawing. toc and
 * versebar do the same for a table of contents and a verse-number strip, preview and dig look up
 * verse text and topical-index entries, and wiki turns wiki markup into RTF or HTML through run
 * generators that share formatting-state fields. In cloud, toc and versebar the drawing or setup
 * call must run before the matching hit test, because the hit tests read what drawing stored.
 */
package com.telsabex.acrobiblelite;

import com.telsabex.xacute.X;
import com.telsabex.xacute.XArrayInt;
import com.telsabex.xacute.XArrayListMixed;
import com.telsabex.xacute.XListInt;
import com.telsabex.xacute.XListListMixed;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xos;
import com.telsabex.xacute.Xpdb;
import com.telsabex.xacute.Xstring;
import com.telsabex.xacute.Xsvg;

/*
 * Each nested class keeps the state and procedures of one script namespace.
 * The _get_ methods create one instance of a namespace for the app.
 */
public final class Namespaces
{
    /**
     * Every getter returns a newly built object, so caches such as the SVG groups in cloud and toc
     * belong to whichever instance the caller keeps; two calls never share them.
     */
    public cloud _get_cloud(acrobiblelite app) { return new cloud(app); }
    public preview _get_preview(acrobiblelite app) { return new preview(app); }
    public toc _get_toc(acrobiblelite app) { return new toc(app); }
    public versebar _get_versebar(acrobiblelite app) { return new versebar(app); }
    public dig _get_dig(acrobiblelite app) { return new dig(app); }
    public wiki _get_wiki(acrobiblelite app) { return new wiki(app); }
/*
 *	cloud - draws the cloud of book letters, the book lists behind each
 *			letter, and maps taps on them back to books.
 */
    public static final class cloud {
    acrobiblelite app;
    private XExt ext;

    /**
     * Each list starts empty and only bookNo is filled here, by mapNames; the layout integers
     * start at zero, so setup must run before makeSvg, makeGrid or a hit test reads grid, orgX,
     * orgY or rowCount.
     */
    public cloud(acrobiblelite app) { this.app=app; this.ext=app._ext;
    sqrtTable=new XListInt(); images=new XListString();
    letters=new XListString(); comb=new XListMixed();
    combL=new XListListMixed(); combP=new XListListMixed();
    rect=new XListMixed(); freq=new XArrayListMixed(); canon=new XArrayListMixed();
    bookNo=new XArrayInt(); subBooks=new XListMixed(); mapNames(); }

    /**
     * Read only by isqrt, whose branches always shift val so the index stays below 256.
     */
    XListInt sqrtTable;
    /**
     * images is indexed by book number in makeGrid; letters holds the cell letters in drawing
     * order, and a letter's position here is the cell index that clickCell and hitTab compute.
     */
    XListString images, letters;
    /**
     * Shapes drawn with Xsvg.add_transformed: comb for untabbed cells, combL or combP for tabbed
     * cells in landscape or portrait picked by cell parity, and rect for the caption bars in
     * makeGrid.
     */
    XListMixed comb;
    XListListMixed combL, combP;
    XListMixed rect;
    /**
     * canon maps a letter to its list of book abbreviations, each a key of bookNo.
     */
    XArrayListMixed freq, canon;
    /**
     * Maps each abbreviation to its book number 0..65, the index used with app.displayName and
     * images.
     */
    XArrayInt bookNo;
    /**
     * orgX and orgY are the cloud origin in 1/256 pixels; grid is the cell scale, with cell shapes
     * drawn at 256*grid and cells stepping by 191*grid or 211*grid in the same 1/256 units.
     */
    int orgX, orgY, grid;
    /**
     * landscape is 1 when the canvas is wider than tall; rowCount is the number of cells per row,
     * or per tab strip when tabbed.
     */
    int landscape, rowCount;
    /**
     * Pixel geometry of the last book list or book grid, written by makeSub or makeGrid and read
     * by hitSub and hitGrid.
     */
    int subX, subY, subW, subH, subRows, subCols;
    /**
     * subX2 is the x of a two-column list's second column; maxY keeps the canvas height from setup
     * for placing makeSub's icon.
     */
    int subX2, maxY;
    /**
     * The letter whose books makeGrid last tiled; cleared whenever makeSvg rebuilds.
     */
    String currentTab;
    /**
     * makeSvg reuses cachedGroup while the width and height passed in match these; the tabbed flag
     * is not part of the key, which is why makeGrid zeroes cachedWidth to force a rebuild.
     */
    int cachedWidth, cachedHeight;
    XMixed cachedGroup;
    /**
     * Abbreviations shown in the last list or grid, indexed by hitSub and hitGrid.
     */
    XListMixed subBooks;
    /* Integer square root from the lookup table sqrtTable, refined by Newton steps. */
    int isqrt(int val) {
    int sqr;
    // Each branch shifts val right by an even amount 2k so the table index stays below 256, then
    // shifts the table result by k the other way. This is consistent with sqrtTable holding 16 times the
    // root of its index, since for val<256 the root is sqrtTable.element(val)>>4.
    if (val<0x10000) {
        if (val<0x100) {
        /* val<256 */
        sqr = sqrtTable.element(val)>>4;
        } else {
        /* 256<=val<65536 */
        if (val<0x400) sqr = sqrtTable.element(val>>2)>>3;
        else if (val<0x1000) sqr = sqrtTable.element(val>>4)>>2;
        else if (val<0x4000) sqr = sqrtTable.element(val>>6)>>1;
        else sqr = sqrtTable.element(val>>8);
        // Dropping the low bits of val can leave the table root one off, so the estimate is
        // stepped up and then brought back down if its square overshoots. Example: val=1000 uses
        // index 62; a table entry of 125 gives 125>>2=31, then 32*32=1024>1000 brings it back to
        // 31, the floor of 31.6.
        sqr++;
        if (sqr*sqr>val) sqr--;
        }
    } else if (val<0x40000) {
        /* 65536<=val<256K */
        sqr = sqrtTable.element(val>>10)<<1;
        // Here the start comes from val>>10 and is coarse, so one Newton step (sqr+val/sqr)/2,
        // rounded up by the +1, refines it before the one-down correction.
        sqr=(sqr+1+val/sqr)/2;
        if (sqr*sqr>val) sqr--;
    } else {
        /* val>=256K */
        if (val<0x100000) sqr = sqrtTable.element(val>>12)<<2;
        else if (val<0x400000) sqr = sqrtTable.element(val>>14)<<3;
        else if (val<0x1000000) sqr = sqrtTable.element(val>>16)<<4;
        else if (val<0x4000000) sqr = sqrtTable.element(val>>18)<<5;
        else if (val<0x10000000) sqr = sqrtTable.element(val>>20)<<6;
        else if (val<0x40000000) sqr = sqrtTable.element(val>>22)<<7;
        else sqr = sqrtTable.element(val>>24)<<8;
        // For val of 256K and above the start keeps only the top bits of val, so two rounded-up
        // Newton steps are taken before the square test trims one if the estimate is still too
        // high.
        sqr=(sqr+1+val/sqr)/2;
        sqr=(sqr+1+val/sqr)/2;
        if (sqr*sqr>val) sqr--;
    }
    return sqr;
    }
    /**
     * Fixes the book numbering: 27 New Testament abbreviations come first, then 39 Old Testament
     * ones, so 'Matt' is 0, 'Rev' 26, 'Gen' 27 and 'Mali' 65; toc uses the same 0..26 and 27..65
     * split for app.displayName.
     */
    void mapNames() {
    XListString abrev;
    abrev=new XListString(66);abrev=X.chain("Matt",abrev);abrev=X.chain("Mark",abrev);abrev=X.chain("Luke",abrev);abrev=X.chain("John",abrev);abrev=X.chain("Acts",abrev);abrev=X.chain("Rom",abrev);abrev=X.chain("1Cori",abrev);abrev=X.chain("2Cori",abrev);abrev=X.chain("Gala",abrev);abrev=X.chain("Ephe",abrev);abrev=X.chain("Philp",abrev);abrev=X.chain("Colo",abrev);abrev=X.chain("1Thes",abrev);abrev=X.chain("2Thes",abrev);abrev=X.chain("1Tim",abrev);abrev=X.chain("2Tim",abrev);abrev=X.chain("Titus",abrev);abrev=X.chain("Philm",abrev);abrev=X.chain("Hebr",abrev);abrev=X.chain("Jam",abrev);abrev=X.chain("1Pet",abrev);abrev=X.chain("2Pet",abrev);abrev=X.chain("1Joh",abrev);abrev=X.chain("2Joh",abrev);abrev=X.chain("3Joh",abrev);abrev=X.chain("Jude",abrev);abrev=X.chain("Rev",abrev);abrev=X.chain("Gen",abrev);abrev=X.chain("Exod",abrev);abrev=X.chain("Lev",abrev);abrev=X.chain("Num",abrev);abrev=X.chain("Deut",abrev);abrev=X.chain("Josh",abrev);abrev=X.chain("Judg",abrev);abrev=X.chain("Ruth",abrev);abrev=X.chain("1Sam",abrev);abrev=X.chain("2Sam",abrev);abrev=X.chain("1Kng",abrev);abrev=X.chain("2Kng",abrev);abrev=X.chain("1Chr",abrev);abrev=X.chain("2Chr",abrev);abrev=X.chain("Ezra",abrev);abrev=X.chain("Nehm",abrev);abrev=X.chain("Esth",abrev);abrev=X.chain("Job",abrev);abrev=X.chain("Pslm",abrev);abrev=X.chain("Prov",abrev);abrev=X.chain("Eccl",abrev);abrev=X.chain("SofS",abrev);abrev=X.chain("Isai",abrev);abrev=X.chain("Jerh",abrev);abrev=X.chain("Lam",abrev);abrev=X.chain("Ezek",abrev);abrev=X.chain("Danl",abrev);abrev=X.chain("Hosa",abrev);abrev=X.chain("Joel",abrev);abrev=X.chain("Amos",abrev);abrev=X.chain("Obad",abrev);abrev=X.chain("Jona",abrev);abrev=X.chain("Mica",abrev);abrev=X.chain("Nahm",abrev);abrev=X.chain("Habk",abrev);abrev=X.chain("Zeph",abrev);abrev=X.chain("Haga",abrev);abrev=X.chain("Zech",abrev);abrev=X.chain("Mali",abrev);
    for (int i=0, n=abrev.size(); i<n; i++)
        {
        String book=abrev.element(i);
        // The list position becomes the number that makeSub, makeGrid and the hit tests look up in
        // app.displayName and images.
        bookNo.set(book,i);
        }
    }
    /**
     * Returns the largest cell scale that fits both ways after reserving 2 pixels. Width must hold
     * rowCount columns at 191 units plus a 65-unit overhang; height holds 20/rowCount rows at 211
     * units plus 105. Example: rowCount=4 on 320x480 gives w=81408/829=98 and, with 5 rows,
     * h=122368/1160=105, so 98 is returned.
     */
    int calcDim(int rowCount, int ww, int hh) {
    int w=(256*ww-2*256)/(191*rowCount+65);
    int h=20/rowCount;
    h=(256*hh-2*256)/(211*h+105);
    return (w<h)? w: h;
    }
    void setup(int cw, int ch, int tabbed) {
    int rows;
    if (cw>ch) landscape=1; else landscape=0;
    // Tabbed layouts use two cells per strip; otherwise the screen resolution, not the canvas
    // passed in, picks six cells per row on a wide screen or four on a tall one.
    if (tabbed != 0) rowCount=2;
    else if (Xgui.xres(app)>Xgui.yres(app)) rowCount=6; else rowCount=4;
    // Rows needed for 18 cells, rounded up: 9 for rowCount 2, 5 for 4, 3 for 6.
    rows=(18+rowCount-1)/rowCount;
    // Tabs along the top in landscape: the strips run down the columns, so calcDim gets height and
    // width swapped, the scale is capped at 110 and the strip is centred horizontally at y=0.
    if ((tabbed != 0)&&(landscape != 0)) {
        grid=calcDim(rowCount,ch,cw);
        if (grid>110) grid=110;
        orgX=cw*256-grid*(rows*211+105);
        // Half the spare width centres the cells, and the extra 256 is the 1-pixel border of the 2
        // pixels calcDim reserved.
        orgX=256+(orgX/2);
        orgY=0;
    } else {
        grid=calcDim(rowCount,cw,ch);
        // Tabbed portrait keeps the tab strip 1 pixel from the left edge; untabbed layouts centre
        // all rowCount columns.
        if (tabbed != 0) {
        if (grid>110) grid=110;
        orgX=256;
        } else {
        orgX=cw*256-grid*(rowCount*191+65);
        orgX=256+(orgX/2);
        }
        orgY=ch*256-grid*(rows*211+105);
        orgY=256+(orgY/2);
        // Clearing the low 8 bits snaps the vertical origin to a whole pixel.
        orgY=orgY-(orgY&255);
    }
    maxY=ch;
    }
    /**
     * Builds the letter cells for the current layout, or returns the cached group when the size is
     * unchanged. tabbed selects two palettes with white letters and a strip layout; otherwise
     * three palettes with black letters rotate through the rows. Each letter's palette is saved in
     * app.svgAlphaClr so makeSub can redraw that cell in the same colours.
     */
    XMixed makeSvg(int ww, int hh, int tabbed) {
    XMixed ret;
    XListMixed clr, pal, c1, c2;
    XListListMixed pals;
    String ltr, letterColor;
    int n, x, y, dx, dy, i, j, k;
    int scale, shift, x1, y1, x2, y2, th, st, xoff, yoff;

    if ((cachedGroup==null)||(cachedWidth != ww)||(cachedHeight != hh)) {
        // A rebuilt cloud has no tab selected; makeGrid sets currentTab after its call.
        currentTab="";
        n=letters.size();
        // Letters are drawn at a third of the cell scale: th in pixels, st the same in 1/256
        // units.
        th=grid/3;
        st=256*th;
        ret=new XMixed(Xsvg.group());
        i=0;
        pals=new XListListMixed(0);
        /* Gradient stops as offset/colour pairs */
        if (tabbed != 0) {
        pal=new XListMixed(6);
        pal=X.chain(XMixed.New(0),pal);
        pal=X.chain(XMixed.New("#ffcc8c00"),pal);
        pal=X.chain(XMixed.New(245),pal);
        pal=X.chain(XMixed.New("#ff281c00"),pal);
        pal=X.chain(XMixed.New(256),pal);
        pal=X.chain(XMixed.New("#ff281c00"),pal);
        pals.addElement(pal);
        pal=new XListMixed(6);
        pal=X.chain(XMixed.New(0),pal);
        pal=X.chain(XMixed.New("#ff803300"),pal);
        pal=X.chain(XMixed.New(245),pal);
        pal=X.chain(XMixed.New("#ff281000"),pal);
        pal=X.chain(XMixed.New(256),pal);
        pal=X.chain(XMixed.New("#ff281000"),pal);
        pals.addElement(pal);
        letterColor="#ffffff";
        } else {
        pal=new XListMixed(6);
        pal=X.chain(XMixed.New(0),pal);
        pal=X.chain(XMixed.New("#c0f2a500"),pal);
        pal=X.chain(XMixed.New(245),pal);
        pal=X.chain(XMixed.New("#00f2a500"),pal);
        pal=X.chain(XMixed.New(256),pal);
        pal=X.chain(XMixed.New("#00f2a500"),pal);
        pals.addElement(pal);
        pal=new XListMixed(6);
        pal=X.chain(XMixed.New(0),pal);
        pal=X.chain(XMixed.New("#c00092ff"),pal);
        pal=X.chain(XMixed.New(245),pal);
        pal=X.chain(XMixed.New("#000092ff"),pal);
        pal=X.chain(XMixed.New(256),pal);
        pal=X.chain(XMixed.New("#000092ff"),pal);
        pals.addElement(pal);
        pal=new XListMixed(6);
        pal=X.chain(XMixed.New(0),pal);
        pal=X.chain(XMixed.New("#c0ff3300"),pal);
        pal=X.chain(XMixed.New(245),pal);
        pal=X.chain(XMixed.New("#00ff3300"),pal);
        pal=X.chain(XMixed.New(256),pal);
        pal=X.chain(XMixed.New("#00ff3300"),pal);
        pals.addElement(pal);
        letterColor="#000000";
        }
        // shift is the stagger between neighbouring cells, 105 of the 211-unit cell height, in
        // 1/256 units.
        scale=256*grid;
        shift=105*grid;
        // Landscape tabs: each outer pass fills one strip column of rowCount cells top to bottom,
        // then moves right by 211*grid.
        if ((tabbed != 0)&&(landscape != 0)) {
        yoff=(scale-st)>>1;
        dx=211*grid;
        dy=191*grid;
        x=orgX+shift;
        while (i<n) {
            j=0;
            y=orgY;
            for (; (j<rowCount)&&(i<n); i++, j++) {
            // Even cells sit shift to the left of odd ones in the same column; hitTab subtracts
            // that shift again for its second row.
            if ((j&1) != 0) x1=x;
            else x1=x-shift;
            clr=pals.element(j&1);
            ltr=letters.element(i);
            // Records this letter's palette for makeSub.
            app.svgAlphaClr.set(ltr,clr);

            // Each cell repeats the ground, gradient and fill calls right before the shape and
            // letter they style.
            Xsvg.ground(app.groupColor);

            Xsvg.gradient(new XMixed(Xsvg.add_linear(clr,0,0,256,212)));
            Xsvg.add_transformed(combL.element(j&1),x1,y,scale,scale);
            // Centres the letter in the 211-unit pitch: the glyph width from app.svgAlphaWidth,
            // scaled by th, is subtracted and the remainder halved.
            xoff=(dx-app.svgAlphaWidth.get(ltr).intValue()*th)>>1;
            x2=x1+xoff;
            y2=y+yoff;
            Xsvg.fill(letterColor);
            Xsvg.add_transformed(XListMixed.New(app.svgAlpha.get(ltr)),x2,y2,st,st);
            y+=dy;
            }
            x+=dx;
        }
        } else if (tabbed != 0) {
        yoff=(211*grid-st)>>1;
        dx=191*grid;
        dy=211*grid;
        y=orgY+shift;
        while (i<n) {
            j=0;
            x=orgX;
            for (; (j<rowCount)&&(i<n); i++, j++) {
            if ((j&1) != 0) y1=y;
            else y1=y-shift;
            clr=pals.element(j&1);
            ltr=letters.element(i);
            app.svgAlphaClr.set(ltr,clr);

            Xsvg.ground(app.groupColor);

            Xsvg.gradient(new XMixed(Xsvg.add_linear(clr,0,0,256,212)));
            Xsvg.add_transformed(combP.element(j&1),x,y1,scale,scale);
            xoff=(scale-app.svgAlphaWidth.get(ltr).intValue()*th)>>1;
            x2=x+xoff;
            y2=y1+yoff;
            Xsvg.fill(letterColor);
            // Adds 32 units, an eighth of a pixel, to the letter's x in this layout only.
            x2+=32;
            Xsvg.add_transformed(XListMixed.New(app.svgAlpha.get(ltr)),x2,y2,st,st);
            x+=dx;
            }
            y+=dy;
        }
        } else {
        // Untabbed honeycomb: rows of rowCount cells step right by 191*grid, and the next row
        // starts 211*grid lower.
        yoff=(211*grid-st)>>1;
        dx=191*grid;
        dy=211*grid;
        y=orgY+shift;
        c2=pals.element(0);
        k=0;
        while (i<n) {
            /* Each row takes the next palette for its odd cells. */
            c1=c2;
            // With three palettes the rows use pairs (0,1), (1,2), (2,0), then (0,1) again for
            // their even and odd cells, so neighbours in a row always differ in colour.
            k++;
            if (k==pals.size()) k=0;
            c2=pals.element(k);
            j=0;
            x=orgX;
            for (; (j<rowCount)&&(i<n); i++, j++) {
            if (tabbed != 0) {
                if ((j&1) != 0) y1=y;
                else y1=y-shift;
                clr=pals.element(j&1);
            } else if ((j&1) != 0) {
                // Untabbed odd columns are raised by half a cell; hitCell's row formulas assume
                // exactly this arrangement.
                y1=y-shift;
                clr=c2;
            } else {
                y1=y;
                clr=c1;
            }
            ltr=letters.element(i);
            app.svgAlphaClr.set(ltr,clr);

            Xsvg.ground(app.groupColor);

            Xsvg.gradient(new XMixed(Xsvg.add_linear(clr,0,0,256,212)));
            Xsvg.add_transformed(comb,x,y1,scale,scale);
            xoff=(scale-app.svgAlphaWidth.get(ltr).intValue()*th)>>1;
            x2=x+xoff;
            y2=y1+yoff;
            Xsvg.fill(letterColor);
            Xsvg.add_transformed(XListMixed.New(app.svgAlpha.get(ltr)),x2,y2,st,st);
            x=x+dx;
            }
            y=y+dy;
        }
        }
        // The cache is keyed only on the width and height passed in.
        cachedGroup=ret;
        cachedWidth=ww;
        cachedHeight=hh;
    } else {
        ret=cachedGroup;
    }
    return ret;
    }
    /**
     * Shows the books filed under a tapped letter. data is the [letter, x, y] list from clickCell,
     * with x and y in pixels from the origin. The cell is redrawn outlined in its own solid
     * colour, and the book names are listed in one or two columns beside it over a listBox panel.
     * The list geometry goes into the sub fields for hitSub.
     */
    XMixed makeSub(XListMixed data, int cw, int ch, String titleClr) {
    XMixed ret, book, ltr;
    XListMixed clr, books;
    int x, y, x1, y1, x2, y2, dy;
    int scale, th, st, xoff, yoff;
    int rows, i, n;
    int maxw, w, lh;
    int hdy;
    String titleColor, solidClr, fontstyle;

    ret=new XMixed(Xsvg.group());
    ltr=data.element(0);
    // Shifting by 8 converts the pixel offsets into the 1/256 units of orgX and orgY.
    x=orgX+(data.element(1).asInt()<<8);
    y=orgY+(data.element(2).asInt()<<8);
    scale=256*grid;

    th=grid/3; st=256*th;
    yoff=(211*grid-st)>>1;
    clr=app.svgAlphaClr.get(ltr.asString());
    // The outline colour is the palette's first colour string with the two hex digits after '#'
    // dropped, e.g. '#c0f2a500' becomes '#f2a500'.
    solidClr=clr.element(1).asString();
    solidClr=Xstring.range(solidClr,3,XMixed.New("end"));
    solidClr="#"+solidClr;

    Xsvg.ground(app.groupColor);
    Xsvg.stroke(solidClr);

    Xsvg.gradient(new XMixed(Xsvg.add_linear(clr,0,0,256,212)));
    Xsvg.add_transformed(comb,x,y,scale,scale);
    xoff=(scale-app.svgAlphaWidth.get(ltr.asString()).intValue()*th)>>1;
    x2=x+xoff;
    y2=y+yoff;
    Xsvg.fill("#000000");
    Xsvg.add_transformed(XListMixed.New(app.svgAlpha.get(ltr.asString())),x2,y2,st,st);

    // Only when the OS name is 'wp7' is makeIcon drawn in the bottom-left corner, at y=maxY-48
    // pixels with scale 12288 (48*256), and the titles forced to black.
    if (Xos.name().compareTo("wp7") == 0) {
        makeIcon(0,(maxY-48)<<8,12288);
        titleColor="#000000";
    } else titleColor=titleClr;

    lh=18;
    fontstyle="bold";
    books=canon.get(ltr.asString());
    n=books.size();

    maxw=0;
    // maxw, the widest display name at the list font, becomes the column width.
    for (i=0; i<n; ++i) {
        book=books.element(i);
        w=Xsvg.get_textwidth(XMixed.New(app.displayName.element(bookNo.get(book.asString()).intValue())).asString(),lh,fontstyle);
        if (w>maxw) maxw=w;
    }
    // From here x and y are back in pixels: the cell's top-left on the canvas.
    x=data.element(1).asInt()+(orgX>>8);
    y=data.element(2).asInt()+(orgY>>8);
    // (211*grid)>>9 is half the 211*grid cell height in pixels, so y becomes the cell's vertical
    // centre.
    y+=(211*grid)>>9;
    // The line pitch is twice the text height plus 4; it shrinks when n lines would exceed two
    // canvas heights, so two columns still fit.
    dy=(2*Xsvg.get_textheight("X",lh));
    dy+=4; /* space between lines */
    if (n*dy>ch*2) dy=ch*2/n;
    hdy=dy>>1;
    // There is one column if all names fit; otherwise the first column takes (n+1)>>1 and the
    // second the rest, one fewer for odd n.
    if ((ch/dy)>=n) rows=n;
    else rows=(n+1)>>1;
    // The list is centred on the cell, pushed down to start at y>=1, then pushed up if its bottom
    // passes ch. Example: ch=400, y=380, rows=5, dy=50 gives y1=255 and bottom 505, so y1 becomes
    // 400-250=150.
    y1=y-rows*hdy;
    if (y1<1) y1=1;
    y2=y1+rows*dy;
    if (y2>ch) y1=ch-rows*dy;
    // A cell whose centre is left of the canvas middle gets its list on the right, 5 pixels past
    // the cell. Otherwise the list goes on the left; with two columns the first column x1 sits
    // further left than x2, so names still read left to right.
    if (x+(grid>>1)<(cw>>1)) {
        x1=x+grid+5;
        x2=x1+maxw+10;
    } else if (n<=rows) {
        x1=x-5-maxw;
        x2=x1+maxw+10;
    } else {
        x2=x-5-maxw;
        x1=x2-10-maxw;
    }
    // The panel runs from the list to the cell's left edge, or from the cell's right edge to the
    // list, widened by one column width when there are two columns.
    if (x1<x) listBox(x1-5,y1,x,y2);
    else if (n<=rows) listBox(x+grid,y1,x2,y2);
    else listBox(x+grid,y1,x2+maxw,y2);
    // Saved for hitSub, which maps later taps on this list back to books.
    subX=x1;
    subX2=x2;
    subY=y1;
    subW=maxw;
    subH=dy;
    subRows=rows;
    subBooks=books;
    // Names are centred in their line pitch; entries from index rows onward go in the second
    // column at x2.
    y1+=(dy-Xsvg.get_textheight("X",lh))>>1;
    for (i=0; i<n; ++i) {
        book=books.element(i);
        book=XMixed.New(app.displayName.element(bookNo.get(book.asString()).intValue()));
        Xsvg.fill(titleColor);
        Xsvg.fontstyle(fontstyle);
        if (i<rows) Xsvg.add_text(book.asString(),x1,i*dy+y1,-1,-1,lh);
        else Xsvg.add_text(book.asString(),x2,(i-rows)*dy+y1,-1,-1,lh);
    }
    return ret;
    }
    /**
     * Turns a row and column into the cell's letter via the index rowCount*row+col; an index
     * outside 0..letters.size()-1 gives an empty list. Otherwise it returns [letter, x, y], the
     * form makeSub reads, e.g. rowCount 4, row 2, col 1 gives index 9.
     */
    XListMixed clickCell(int x, int y, int row, int col) {
    XListMixed ret;
    int n;
    String ltr;

    n=rowCount*row+col;
    if (n<0) ret=new XListMixed(0);
    else if (n>=letters.size()) ret=new XListMixed(0);
    else {
        ltr=letters.element(n);
        ret=new XListMixed(3);
        ret=X.chain(XMixed.New(ltr),ret);
        ret=X.chain(XMixed.New(x),ret);
        ret=X.chain(XMixed.New(y),ret);
    }
    return ret;
    }
    int dist(int x, int y) {
    return (x<=y)? y-x : x-y;
    }
    /* Cells sit in staggered columns; pick the nearer of two candidate cells. */
    XListMixed hitCell(int x, int y) {
    int row, row2, col, col2, x1, x2, y1, y2;
    int colW, dx, dy, hdx, hdy;
    int d1, d2;
    XListMixed ret;

    // Taps arrive in canvas pixels and are made relative to the cloud origin.
    x-=(orgX>>8);
    y-=(orgY>>8);
    dx=grid;
    colW=191*dx;
    // col comes from the 191-unit column pitch and is clamped to the last column; cells are wider
    // than the pitch, so the tap may also lie in the neighbouring column col2.
    col=(x<<8)/colW;
    if (col>=rowCount) col=rowCount-1;
    hdx=dx>>1;
    // x1 is column col's centre in pixels (left edge plus half a cell); x2 is the centre of the
    // neighbouring column on the tap's side.
    x1=(col*colW)>>8; x1+=hdx;
    if (x<x1) {
        x2=x1-(colW>>8);
        col2=col-1;
    } else {
        x2=x1+(colW>>8);
        col2=col+1;
    }
    dy=(211*grid)>>8; hdy=dy>>1;
    // Odd columns have centres at row*dy+hdy and even ones half a row lower at row*dy+dy, matching
    // makeSvg raising odd columns by half a cell.
    if ((col&1) != 0) {
        row=y/dy;
        y1=row*dy+hdy;
    } else {
        row=(y-hdy)/dy;
        y1=row*dy+dy;
    }
    // At the left or right edge, or above the first row, only one candidate exists.
    if ((col2<0)||(col2>=rowCount)) {
        ret=clickCell(x1-hdx,y1-hdy,row,col);
    } else {
        // The neighbour column is offset half a row, so its nearer centre lies half a row above or
        // below y1, with the row number adjusted for the change of parity.
        if ((col&1) != 0) {
        if (y<y1) {
            y2=y1-hdy;
            row2=row-1;
        } else {
            y2=y1+hdy;
            row2=row;
        }
        } else {
        if (y<y1) { y2=y1-hdy; row2=row; }
        else { y2=y1+hdy; row2=row+1; }
        }
        if (row2<0) {
        ret=clickCell(x1-hdx,y1-hdy,row,col);
        } else {
        // The nearer centre by summed x and y distance wins, and a tie goes to the neighbour.
        // Example: grid=64, tap (100,60): col 2 centre (127,52) and col 1 centre (80,78) give
        // d1=27+8=35 and d2=20+18=38, so the cell at row 0, col 2 is returned.
        d1=dist(x1,x)+dist(y1,y);
        d2=dist(x2,x)+dist(y2,y);
        if (d1<d2) ret=clickCell(x1-hdx,y1-hdy,row,col);
        else ret=clickCell(x2-hdx,y2-hdy,row2,col2);
        }
    }
    return ret;
    }
    /**
     * Maps a tap on makeSub's list to a book number; returns -1 for a negative row or a row past
     * the last name.
     */
    int hitSub(int x, int y) {
    int row;
    XMixed book;
    int ret;

    ret=-1;
    row=(y-subY)/subH;
    if (row>=0) {
        // With two columns, a tap right of subX2-5 is in the second column, whose entries start at
        // index subRows.
        if (subRows<subBooks.size()) if (x>subX2-5) row+=subRows;
        if (row<subBooks.size()) {
        book=subBooks.element(row);
        ret=bookNo.get(book.asString());
        }
    }
    return ret;
    }
    /**
     * Maps a tap on the tab strip that makeSvg drew with tabbed set to a letter, or returns an
     * empty string outside the tabs.
     */
    String hitTab(int x, int y) {
    int col, row, h, dx, dy, ww, shift, midx, midy;
    int tabIndex;

    x-=(orgX>>8);
    y-=(orgY>>8);
    shift=105*grid;
    if (landscape != 0) {
        dx=211*grid;
        // h is 480*grid in 1/256 units converted to pixels, the strip depth; its first half counts
        // as row 0 and the rest as row 1.
        h=(224*grid+256*grid)>>8;
        midy=h>>1;
        if (y<midy) { row=0; col=(x<<8)/dx; }
        else if (y<h) { row=1; col=((x<<8)-shift)/dx; }
        else return "";
        if (col<0) return "";
        // Strip column c holds letters 2c and 2c+1 in makeSvg's fill order, e.g. col 3, row 1
        // gives index 7.
        tabIndex=col*2+row;
    } else {
        dy=211*grid;
        ww=(224*grid+256*grid)>>8;
        midx=ww>>1;
        if (x<midx) { col=0; row=(y<<8)/dy; }
        else if (x<ww) { col=1; row=((y<<8)-shift)/dy; }
        else return "";
        if (row<0) return "";
        // Portrait uses the same pairing with rows and columns swapped.
        tabIndex=row*2+col;
    }
    if (tabIndex<letters.size()) return letters.element(tabIndex);
    return "";
    }
    /**
     * Cell width for n columns and m rows at 16:9: width first, capped at margin+400, then
     * height-limited if m rows would overflow, capped at margin+225. Example with margin 10 on
     * 900x500: n=4, m=3 gives 225; n=3, m=4 gives w=300 but 4*168>500, so h=125 and w=222.
     */
    int cellSize(int ww, int hh, int n, int m, int margin)
    {
    int w, h;
    w=ww/n; if (w>margin+400) w=margin+400;
    h=w*9/16;
    if (h*m>hh) {
        h=hh/m; if (h>margin+225) h=margin+225;
        w=h*16/9;
    }
    return w;
    }
    /* Rounded rectangle behind the book list. */
    void listBox(int x1, int y1, int x2, int y2) {
    XListMixed path;

    // Corners have a radius of 1536 units (6 pixels), with Bezier control points 848 units in,
    // about 0.552 of the radius, the usual cubic fit to a quarter circle.
    x1<<=8; y1<<=8; x2<<=8; y2<<=8;

    Xsvg.fill("#80ffffff");
    path=new XListMixed(41);
    path=X.chain(XMixed.New("M"),path); path=X.chain(XMixed.New(x1),path); path=X.chain(XMixed.New(y1+1536),path);
    path=X.chain(XMixed.New("C"),path); path=X.chain(XMixed.New(x1),path); path=X.chain(XMixed.New(y1+848),path);
    path=X.chain(XMixed.New(x1+848),path); path=X.chain(XMixed.New(y1),path);
    path=X.chain(XMixed.New(x1+1536),path); path=X.chain(XMixed.New(y1),path);
    path=X.chain(XMixed.New("L"),path); path=X.chain(XMixed.New(x2-1536),path); path=X.chain(XMixed.New(y1),path);
    path=X.chain(XMixed.New("C"),path); path=X.chain(XMixed.New(x2-848),path); path=X.chain(XMixed.New(y1),path);
    path=X.chain(XMixed.New(x2),path); path=X.chain(XMixed.New(y1+848),path);
    path=X.chain(XMixed.New(x2),path); path=X.chain(XMixed.New(y1+1536),path);
    path=X.chain(XMixed.New("L"),path); path=X.chain(XMixed.New(x2),path); path=X.chain(XMixed.New(y2-1536),path);
    path=X.chain(XMixed.New("C"),path); path=X.chain(XMixed.New(x2),path); path=X.chain(XMixed.New(y2-848),path);
    path=X.chain(XMixed.New(x2-848),path); path=X.chain(XMixed.New(y2),path);
    path=X.chain(XMixed.New(x2-1536),path); path=X.chain(XMixed.New(y2),path);
    path=X.chain(XMixed.New("L"),path); path=X.chain(XMixed.New(x1+1536),path); path=X.chain(XMixed.New(y2),path);
    path=X.chain(XMixed.New("C"),path); path=X.chain(XMixed.New(x1+848),path); path=X.chain(XMixed.New(y2),path);
    path=X.chain(XMixed.New(x1),path); path=X.chain(XMixed.New(y2-848),path);
    path=X.chain(XMixed.New(x1),path); path=X.chain(XMixed.New(y2-1536),path);
    path=X.chain(XMixed.New("z"),path);
    Xsvg.add_path(path);
    }
    /**
     * Draws six black path outlines at (x, y), each with an outer and an inner subpath, in path
     * units up to 255 scaled by scale.
     */
    void makeIcon(int x, int y, int scale) {

    Xsvg.fill("#000000");
    Xsvg.add_transformed(XListMixed.New("M 30 0 L 29 2 L 5 42 L 3 45 L 5 48 L 29 88 L 30 90 L 34 90 L 82 90 L 85 90 L 87 88 L 111 48 L 112 45 L 111 42 L 87 2 L 85 0 L 82 0 L 34 0 L 30 0 L 30 0 M 37 11 L 78 11 L 99 45 L 78 79 L 37 79 L 16 45 L 37 11 L 37 11 z"),
        x, y, scale, scale);

    Xsvg.fill("#000000");
    Xsvg.add_transformed(XListMixed.New("M 101 41 L 100 43 L 76 83 L 74 86 L 76 89 L 100 129 L 101 131 L 105 131 L 153 131 L 156 131 L 157 129 L 181 89 L 183 86 L 181 83 L 157 43 L 156 41 L 153 41 L 105 41 L 101 41 L 101 41 M 108 52 L 149 52 L 170 86 L 149 120 L 108 120 L 87 86 L 108 52 L 108 52 z"),
        x, y, scale, scale);

    Xsvg.fill("#000000");
    Xsvg.add_transformed(XListMixed.New("M 27 81 L 25 83 L 1 123 L 0 126 L 1 129 L 25 169 L 27 172 L 30 172 L 78 172 L 81 172 L 83 169 L 107 129 L 109 126 L 107 123 L 83 83 L 81 81 L 78 81 L 30 81 L 27 81 L 27 81 M 33 92 L 75 92 L 96 126 L 75 160 L 33 160 L 13 126 L 33 92 L 33 92 z"),
        x, y, scale, scale);

    Xsvg.fill("#000000");
    Xsvg.add_transformed(XListMixed.New("M 98 122 L 96 125 L 72 164 L 70 167 L 72 171 L 96 210 L 98 213 L 101 213 L 149 213 L 152 213 L 154 210 L 178 171 L 180 167 L 178 164 L 154 125 L 152 122 L 149 122 L 101 122 L 98 122 L 98 122 M 104 134 L 146 134 L 166 167 L 146 201 L 104 201 L 84 167 L 104 134 L 104 134 z"),
        x, y, scale, scale);

    Xsvg.fill("#000000");
    Xsvg.add_transformed(XListMixed.New("M 173 3 L 172 6 L 148 45 L 146 49 L 148 52 L 172 91 L 173 94 L 177 94 L 225 94 L 228 94 L 230 91 L 254 52 L 255 49 L 254 45 L 230 6 L 228 3 L 225 3 L 177 3 L 173 3 L 173 3 M 180 15 L 221 15 L 242 49 L 221 82 L 180 82 L 159 49 L 180 15 L 180 15 z"),
        x, y, scale, scale);

    Xsvg.fill("#000000");
    Xsvg.add_transformed(XListMixed.New("M 170 84 L 168 87 L 144 127 L 143 130 L 144 133 L 168 173 L 170 175 L 173 175 L 221 175 L 224 175 L 226 173 L 250 133 L 252 130 L 250 127 L 226 87 L 224 84 L 221 84 L 173 84 L 170 84 L 170 84 M 176 96 L 218 96 L 239 130 L 218 164 L 177 164 L 156 130 L 176 96 L 176 96 z"),
        x, y, scale, scale);
    }
    /**
     * Tabbed view: redraws the letter tabs, then tiles every book of the chosen letter in the
     * space beside them as a 16:9 picture with a caption bar. It picks columns n and rows m so all
     * books fit with the largest cells. The layout goes into the sub fields for hitGrid.
     */
    XMixed makeGrid(String letter, int cw, int ch) {
    XMixed ret, book;
    XListMixed books, clr;
    int hh, n, m, fontSz;
    int x, y, x1, y1, h, ww, maxTW, w, dx, dy, j, k, k2, margin, imgw, imgh;
    int textX, textH;
    int n1, n2, m2;
    int size_n1, size_m1;
    int frac;

    // Zeroing the cache width forces makeSvg to rebuild in the tabbed layout even when the size is
    // unchanged.
    cachedWidth=0;
    ret=makeSvg(cw,ch,1);
    currentTab=letter;
    // The margin is grid/8 pixels, held in 1/256 units until it is shifted down once the grid is
    // chosen.
    margin=grid*32;
    if (landscape != 0) {
        // Landscape: the book area starts below the lower tab row (origin, one 191-unit step and
        // one cell) and spans the width less the margin.
        h=grid<<8;
        dy=191*grid;
        y1=(orgY+dy+h)>>8;
        hh=ch-y1;
        subY=y1;
        ww=cw-(margin>>8);
    } else {
        // Portrait: the book area starts right of the tab strip plus the margin and spans the
        // height less the margin.
        w=grid<<8;
        dx=191*grid;
        x1=(orgX+dx+w+margin)>>8;
        ww=cw-x1;
        subX=x1;
        hh=ch-(margin>>8);
    }
    books=canon.get(letter);
    n2=books.size();
    // n and m start near the square roots that give n*m about n2 cells with the area's 16:9 shape.
    // Example: ww=900, hh=500, n2=12 gives n=isqrt(12)=3 and m=isqrt(11)=3, so 9 cells and 3
    // short.
    n=isqrt(ww*9*n2/hh/16);
    m=isqrt(hh*16*n2/ww/9);
    // Clamped to one so a very narrow area or a single book still gets a grid.
    if (n<1) n=1;
    if (m<1) m=1;
    margin=margin>>8;
    /* Grow the n x m grid until every book has a cell, preferring larger cells. */
    k=n2-n*m;
    // Each pass adds a row when the shortfall k fits in one more row and that keeps cells at least
    // as large, or a column in the matching case. When k exceeds both, the larger cell wins;
    // otherwise a full-height or full-width alternative is compared. Every pass grows n or m, so
    // the loop ends. Continuing the 900x500 example, n=4 gives 225 against 222 for m=4, so the
    // grid becomes 4x3.
    while (k>0) {
        size_n1=cellSize(ww,hh,n+1,m,margin);
        size_m1=cellSize(ww,hh,n,m+1,margin);
        if ((k<=n)&&(size_m1>=size_n1)) m++;
        else if ((k<=m)&&(size_n1>=size_m1)) n++;
        else if ((k>m)&&(k>n)) {
        if (size_n1>size_m1) n++;
        else m++;
        } else {
        if (k<=m) {
            // m2 is the rows needed to fit every book at the current n columns, rounded up; it is
            // weighed against adding one column.
            m2=(n2+n-1)/n;
            size_m1=cellSize(ww,hh,n,m2,margin);
            if (size_n1>size_m1) n++;
            else m=m2;
        } else {
            // n1 is the columns needed to fit every book at the current m rows, rounded up; it is
            // weighed against adding one row.
            n1=(n2+m-1)/m;
            size_n1=cellSize(ww,hh,n1,m,margin);
            if (size_n1>size_m1) n=n1;
            else m++;
        }
        }
        k=n2-n*m;
    }
    subBooks=books;
    subCols=n;
    subRows=m;
    // Final cell pitch in pixels; subH keeps it at 16:9.
    subW=cellSize(ww,hh,n,m,margin);
    subH=9*subW/16;
    if (landscape != 0) {
        // Centres the grid along the side away from the tabs, counting the margin once.
        subX=((cw-subW*n)+margin)>>1;
    } else {
        subY=((ch-subH*m)+margin)>>1;
    }
    // Caption bar gradient as offset/colour pairs at 0, 192 and 256.
    clr=new XListMixed(6);
    clr=X.chain(XMixed.New(0),clr);
    clr=X.chain(XMixed.New("#f0803300"),clr);
    clr=X.chain(XMixed.New(192),clr);
    clr=X.chain(XMixed.New("#b0803300"),clr);
    clr=X.chain(XMixed.New(256),clr);
    clr=X.chain(XMixed.New("#50803300"),clr);
    // Pictures are one margin narrower than the pitch, which leaves the gap between cells.
    imgw=subW-margin;
    imgh=imgw*9/16;
    // The caption font starts at 58/256 of the picture height, but never below 36.
    fontSz=(58*imgh)>>8;
    if (fontSz<36) fontSz=36;
    maxTW=0;
    for (j=0; j<books.size(); j++) {
        book=books.element(j);
        book=XMixed.New(app.displayName.element(bookNo.get(book.asString()).intValue()));
        w=Xsvg.get_textwidth(book.asString(),fontSz);
        if (w>maxTW) maxTW=w;
    }
    ww=imgw;
    textH=Xsvg.get_textheight("Xj",fontSz);
    textX=textH/4;
    // If the widest name plus a quarter text height of padding on each side overflows the picture,
    // the font is scaled by the fraction that fits, in 1/256. Example: width 200, name 220,
    // padding 10+10 gives frac=51200/240=213 and a 40 font becomes 33.
    if ((textX+textX+maxTW)>ww) {
        frac=(ww<<8)/(textX+textX+maxTW);
        fontSz=fontSz*frac>>8;
        textH=Xsvg.get_textheight("Xj",fontSz);
        textX=textH/4;
    }
    // Cells fill row-major: row k, column k2 shows book k*n+k2, and a row stops at the first slot
    // past the last book.
    k=0; y=subY;
    while (k<m) {
        k2=0; x=subX;
        while (k2<n) {
        if (k*n+k2<n2) {
            book=books.element(k*n+k2);
        } else break;
        Xsvg.add_image(images.element(bookNo.get(book.asString())),x,y,imgw,-1);
        x1=x;
        // The caption bar covers the bottom textH pixels of the picture; rect is drawn in 1/256
        // units, hence the shifts.
        y1=y+imgh-textH;
        Xsvg.ground(app.groupColor);

        Xsvg.gradient(new XMixed(Xsvg.add_linear(clr,0,0,256,212)));
        Xsvg.add_transformed(rect,x1<<8,y1<<8,imgw<<8,textH<<8);
        Xsvg.fill("#ffffff");
        book=XMixed.New(app.displayName.element(bookNo.get(book.asString()).intValue()));
        x1=x1+textX;
        Xsvg.add_text(book.asString(),x1,y1,imgw,textH,fontSz);
        x+=subW;
        k2++;
        }
        y+=subH;
        k++;
    }
    return ret;
    }
    int hitGrid(int x, int y) {
    int i, row, col;
    XMixed book;
    int ret;

    // The result is -1 left of, right of or above the grid, or past the last book; cells run row-major with
    // subCols per row.
    ret=-1;
    x-=subX;
    if (x>=0) {
        col=x/subW;
        y-=subY;
        if ((y>=0)&&(col<subCols)) {
        row=y/subH;
        i=row*subCols+col;
        if (i<subBooks.size()) {
            book=subBooks.element(i);
            ret=bookNo.get(book.asString());
        }
        }
    }
    return ret;
    }
    }

/*
 *	preview - manages the preview box showing the text of a scripture
 *			reference.
 */

    public static final class preview {
    acrobiblelite app;
    private XExt ext;

    public preview(acrobiblelite app) { this.app=app; this.ext=app._ext;
    vref=new XListMixed(); }

    /**
     * vref is [book number, chapter, first verse, last verse] of the passage on show; copy and
     * jump read it, so they expect open to have succeeded.
     */
    XListMixed vref;
    XMixed text;
    String lbl;
    /**
     * An empty label marks the preview as closed.
     */
    void init() { text=XMixed.New(""); lbl=""; }
    /**
     * Shows a passage for a url and returns 1 if one was shown, else 0. A url with '@' after its
     * first character is split on ' @' and needs exactly three parts: book name, chapter and
     * verse. Any other url, or an unknown book, goes to app.parseRef.
     */
    int open(String url) {
    XMixed bookno, chapter, verse;
    int v2;
    int done;
    String book;
    XListMixed ref;

    done=1;
    if (url.indexOf("@")>0) {
        ref=new XListMixed(X.split(url," @"));
        if (ref.size() == 3) {
        book=ref.element(0).asString().toLowerCase();
        // The book is matched in lower case against app.lowercase_books; a negative index means
        // unknown, and control falls through to parseRef.
        bookno=XMixed.New(app.lowercase_books.search(book));
        if (bookno.asInt()>=0) {
            chapter=ref.element(1);
            verse=ref.element(2);
            // This form shows the named verse and the next one, e.g. verse 16 shows 16 to 17, with
            // the label 'Book chapter'.
            v2=verse.asInt()+1;
            vref=new XListMixed(4);
            vref=X.chain(bookno,vref);
            vref=X.chain(chapter,vref);
            vref=X.chain(verse,vref);
            vref=X.chain(XMixed.New(v2),vref);
            // Leading is set to 0 while the preview is open; close and cleanup restore
            // app.fontLeading.
            Xgui.font_leading(app,0);
            text=ext.get_rich(bookno,chapter,verse,XMixed.New(v2));
            lbl=app.booklist.element(bookno.asInt())+" "+chapter.asString();
            Xgui.reload(app,"prelbl");
            Xgui.reload(app,"pretext");
            return done;
        }
        }
    }
    // Fallback: only a four-element result is accepted, only its first verse element is shown, and
    // the url itself becomes the label.
    ref=app.parseRef(XMixed.New(url));
    if (ref.size() == 4) {
        bookno=ref.element(0); chapter=ref.element(1);
        verse=ref.element(2);
        vref=ref;
        Xgui.font_leading(app,0);
        text=ext.get_rich(bookno,chapter,verse,verse);
        lbl=url;
        Xgui.reload(app,"prelbl");
        Xgui.reload(app,"pretext");
    } else done=0;
    return done;
    }
    int close() {
    int closed;

    // A second close finds the label empty, returns 0 and leaves the leading alone.
    if (Xstring.length(lbl)>0) {
        Xgui.font_leading(app,app.fontLeading);
        lbl=""; closed=1;
    } else closed=0;
    return closed;
    }
    void copy() {
    XMixed bookno, chapter, verse, tv, fv;
    String ref, s;

    // Copies the passage as 'Book chapter:' followed by its verses joined with spaces, the name
    // taken from app.booklist.
    bookno=vref.element(0); chapter=vref.element(1);
    fv=vref.element(2); tv=vref.element(3);
    verse=ext.get_verses(bookno,chapter,fv,tv);
    ref=app.booklist.element(bookno.asInt())+" "+chapter.asString()+":";
    s=ref+X.join(verse.asListString()," ");
    X.clipboard_copy(s);
    }
    void jump() {
    XMixed bookno, chapter, verse;

    bookno=vref.element(0); chapter=vref.element(1); verse=vref.element(2);
    // The passage is added to history before the jump, so the history entry is the passage jumped
    // to.
    app.addHistory(bookno,chapter,verse);
    app.jumpToVerse(bookno,chapter,verse);
    }
    void cleanup() {
    // Restores the leading unconditionally; unlike close, it does not clear the label.
    Xgui.font_leading(app,app.fontLeading);
    }
    }

/*
 *	toc - draws the table of contents and maps taps on it to books.
 */

    public static final class toc {
    acrobiblelite app;
    private XExt ext;

    public toc(acrobiblelite app) { this.app=app; this.ext=app._ext;
    }

    int cachedWidth, cachedTestament;
    XMixed cachedGroup;
    int cols, rowH, colW, rowsNT, rowsOT;
    int margin;
    /**
     * Picks 3 columns on a wider screen or 2 on a taller one, with margins of 1/75 of the canvas
     * width or height. Rows are sized from the 39 Old Testament names, so both testaments share
     * one row height. Example: 2 columns, ch=800, margin 10 give rowsOT=20, rowsNT=14 and
     * rowH=780/20=39.
     */
    void setup(int cw, int ch) {
    if (Xgui.xres(app)>Xgui.yres(app)) {
        cols=3; margin=cw/75;
    } else {
        cols=2; margin=ch/75;
    }
    rowsOT=(39+cols-1)/cols;
    rowsNT=(27+cols-1)/cols;
    rowH=(ch-margin*2)/rowsOT;
    colW=(cw-margin*2)/cols;
    }
    /* testament==0 shows the New Testament, any other value the Old. */
    XMixed makeSvg(int ww, int hh, int testament) {
    XMixed ret;
    XListMixed clr, path;
    int j, k;
    int x, y, i, sz, x1, y1, x2, y2;

    // The cache is keyed on width and testament; a change in height alone keeps the old group.
    if ((cachedGroup != null)&&(cachedWidth == ww)&&(cachedTestament == testament)) return cachedGroup;
    ret=new XMixed(Xsvg.group());
    /* Shrink the font until the longest book name fits a cell. */
    for (k=204;;k-=25) {
        sz=(rowH*k)>>8;
        if ((Xsvg.get_textheight("Xj",sz)<=rowH)&&(Xsvg.get_textwidth("1 Thessalonians",sz)<colW)) break;
    }
    x1=margin<<8;
    y1=margin<<8;
    x2=(ww-margin)<<8;
    y2=(hh-margin)<<8;
    clr=new XListMixed(4);
    clr=X.chain(XMixed.New(0),clr);
    clr=X.chain(XMixed.New("#c0f3e7a9"),clr);
    clr=X.chain(XMixed.New(256),clr);
    clr=X.chain(XMixed.New("#c0f3e7a9"),clr);
    // Both gradient stops share one colour, so the panel fill is flat.
    Xsvg.gradient(new XMixed(Xsvg.add_linear(clr,x1,y1,x2,y2)));

    // The panel spans the full width and the height inside the top and bottom margins.
    x1=0; x2=ww<<8;
    path=new XListMixed(13);
    path=X.chain(XMixed.New("M"),path); path=X.chain(XMixed.New(x1),path); path=X.chain(XMixed.New(y1),path);
    path=X.chain(XMixed.New("L"),path); path=X.chain(XMixed.New(x2),path); path=X.chain(XMixed.New(y1),path);
    path=X.chain(XMixed.New("L"),path); path=X.chain(XMixed.New(x2),path); path=X.chain(XMixed.New(y2),path);
    path=X.chain(XMixed.New("L"),path); path=X.chain(XMixed.New(x1),path); path=X.chain(XMixed.New(y2),path);
    path=X.chain(XMixed.New("z"),path);
    Xsvg.add_path(path);
    // Names go column by column: New Testament books 0..26 with rowsNT per column, Old Testament
    // books 27..65 with rowsOT per column.
    if (testament == 0) {
        i=0; x=margin;
        while (i<27) {
        y=margin;
        for (j=0; (j<rowsNT)&&(i<27); i++, j++) {
            Xsvg.fill("#0000000");
            Xsvg.add_text(app.displayName.element(i),x,y,-1,-1,sz);
            y+=rowH;
        }
        x+=colW;
        }
    } else {
        i=27; x=margin;
        while (i<66) {
        y=margin;
        for (j=0; (j<rowsOT)&&(i<66); i++, j++) {
            Xsvg.fill("#0000000");
            Xsvg.add_text(app.displayName.element(i),x,y,-1,-1,sz);
            y+=rowH;
        }
        x+=colW;
        }
    }
    cachedGroup=ret;
    cachedWidth=ww;
    cachedTestament=testament;
    return ret;
    }
    int hit(int x, int y, int testament) {
    int col, row, book;

    // Inverts makeSvg's column-major layout, returning -1 outside the used rows or past the
    // testament's last book. Example: New Testament with rowsNT=14, row 3 of column 1 gives
    // 3+14=17.
    col=(x-margin)/colW;
    row=(y-margin)/rowH;
    if (col<0) book=-1;
    else if (row<0) book=-1;
    else if (testament == 0) {
        if (row>=rowsNT) book=-1;
        else {
        book=row+rowsNT*col;
        if (book>=27) book=-1;
        }
    } else if (row>=rowsOT) book=-1;
    else {
        book=27+row+rowsOT*col;
        if (book>=66) book=-1;
    }
    return book;
    }
    }

/*
 *	versebar - draws the column of verse numbers and maps taps on it to a verse.
 */

    public static final class versebar {
    /**
     * Draws the verse numbers for n verses down a strip cw wide and ch tall. Labels go every inc
     * verses: 1 if all fit, 2 if half fit, else the smallest multiple of 5 that fits. Example:
     * n=176, ch=600, a text height of 22 fits 27 rows, so inc becomes 10, rowH 600/17=35, and
     * labels 10..170 are drawn.
     */
    XMixed makeBar(XMixed n, int cw, int ch, int overlay) {
    XMixed ret;
    int sz, x, y, i, lh, w, rows;
    String fg;

    ret=new XMixed(Xsvg.group());
    sz=18;
    lh=Xsvg.get_textheight("X",sz);
    w=Xsvg.get_textwidth("999",sz);
    rows=ch/lh;
    if (n.asInt()<=rows) inc=1;
    else if ((n.asInt()>>1)<=rows) inc=2;
    else for (inc=5;;inc+=5) if (n.asInt()/inc<=rows) break;
    if (overlay != 0) fg="#ffffff";
    else fg="#aaaaaa";
    // rowH splits the height among the labels; hitVerse reads both it and inc, so makeBar must run
    // first.
    rowH=ch/(n.asInt()/inc);
    y=(rowH-lh)>>1;
    // Labels are centred in cw using the width of '999'.
    x=cw-w;
    x=x>>1;
    for (i=inc; i<=n.asInt(); i+=inc) {
    Xsvg.fill(fg);
    Xsvg.add_text(X.rep(i),x,y,-1,-1,sz);
    y+=rowH;
    }
    return ret;
    }
    /**
     * Turns a tap into a verse: the label row y/rowH plus one, times inc, capped at n. Example:
     * inc 10, rowH 35, y=40 gives row 1 and verse 20.
     */
    XMixed hitVerse(XMixed n, int x, int y) {
    XMixed v;
    int i;

    i=y/rowH;
    i+=1;
    v=XMixed.New(inc*i);
    if (v.asInt()>n.asInt()) v=n;
    return v;
    }
    public versebar(acrobiblelite app){this.app=app;this.ext=app._ext;}
    /**
     * Set by makeBar, read by hitVerse.
     */
    int inc, rowH;
    acrobiblelite app;private XExt ext;
    }
/*
 *	dig - searches the installed topical indexes for a verse.
 */
    public static final class dig {
    acrobiblelite app;
    private XExt ext;

    public dig(acrobiblelite app) { this.app=app; this.ext=app._ext;
    stack=new XListMixed(); }

    /**
     * stack and word are reset or set by openTopical.
     */
    XListMixed stack;
    String word;
    /**
     * Returns the records of one topical index file whose ranges cover the given verse. Records
     * unpack as 'iiuuv': fields 0 and 1 a chapter range, 2 and 3 encoded start and end references,
     * and 4 the link text used by formatTopicalLinks.
     */
    XListListMixed searchBix(String filename, XMixed bookno, XMixed chap, String verse) {
    XMixed DB;
    XListMixed rec;
    XListListMixed ret;
    XListInt start, end;
    int sc, recno, max;

    DB=Xpdb.open(filename,"r");
    // An open result equal to 0 counts as failure and gives an empty list.
    if (!DB.equals(0)) {
        ret=new XListListMixed(0);
        // sc counts chapters across the whole Bible: the book's first chapter from
        // app.firstChapterNo plus chap-1.
        sc=app.firstChapterNo.element(bookno.asInt())+chap.asInt()-1;
        // Scans forward from the record Xpdb.search finds for sc and stops at the end or at the
        // first record whose field-0 to field-1 range does not contain sc.
        for (recno=Xpdb.search(DB,sc,"i"), max=Xpdb.count(DB);;recno++) {
        if (recno>=max) break;
        rec=Xpdb.unpack(DB,recno,"iiuuv");
        if (rec.element(0).asInt()>sc) break;
        if (rec.element(1).asInt()<sc) break;
        // app.extractRef decodes each reference into a list whose elements 1 and 2 are chapter and
        // verse.
        start=app.extractRef(rec.element(2).asInt());
        end=app.extractRef(rec.element(3).asInt());
        // Within one chapter the verse must lie in the range. Across chapters it must be at or
        // after the start verse in the start chapter, at or before the end verse in the end
        // chapter, and anything in a middle chapter. Example: 3:14 to 4:2 keeps 3:20 and 4:1 but
        // not 4:5. verse must be a decimal string, since Integer.parseInt throws otherwise.
        if (start.element(1) == end.element(1)) {
            if ((start.element(2)<=Integer.parseInt(verse))&&(Integer.parseInt(verse)<=end.element(2))) ret.addElement(rec);
        } else if (XMixed.New(start.element(1)).equals(chap)) {
            if (start.element(2)<=Integer.parseInt(verse)) ret.addElement(rec);
        } else if (XMixed.New(end.element(1)).equals(chap)) {
            if (Integer.parseInt(verse)<=end.element(2)) ret.addElement(rec);
        } else ret.addElement(rec);
        }
        // Closed only on the success path; a failed open has nothing to close.
        Xpdb.close(DB);
    } else ret=new XListListMixed(0);
    return ret;
    }
    /**
     * Splits on '~' and puts every piece after the first in parentheses, e.g. 'grace~noun~Greek'
     * gives 'grace (noun) (Greek)'; text without '~' is returned as is.
     */
    String makeWordLabel(String word) {
    XListString tok;
    String ret;

    tok=X.split(word,"~"); ret=tok.element(0);
    for (int i=1, n=tok.size(); i<n; i++) {
        ret=ret+" ("+tok.element(i)+")";
    }
    return ret;
    }
    /**
     * Builds one RTF section: an indented bold title from aid element 1, then one hyperlink per
     * index entry, joined with newline plus '\par'.
     */
    String formatTopicalLinks(XListMixed aid, XListListMixed links) {
    XListString lines;
    String lbl, url, tpc;
    XListMixed entry;

    lines=X.chain("\\li1440 {\\b "+aid.element(1).asString()+"}",new XListString(1));
    for (int i=0, n=links.size(); i<n; i++) {
        entry=links.element(i);
        url=entry.element(4).asString();
        // Only entries whose target starts with the two characters 't?' become links;
        // Xstring.range takes an inclusive end index.
        if (Xstring.range(url,0,XMixed.New(1)).compareTo("t?") == 0) {
        lbl=makeWordLabel(Xstring.range(url,2,XMixed.New("end")));
        // 'end-4' drops the last four characters of aid element 2, e.g. a 12-character value keeps
        // its first 8.
        tpc=Xstring.range(aid.element(2).asString(),0,XMixed.New("end-4"));
        url="t?"+tpc+"|"+Xstring.range(url,2,XMixed.New("end"));
        // The link is an RTF HYPERLINK field whose result, the label, is shown in colour 3 of the
        // colour table.
        url="{\\field{\\*\\fldinst HYPERLINK "+url+"}\\cf3 "+lbl+"}";
        lines.addElement(url);
        }
    }
    return X.join(lines,"\n\\par");
    }
    /**
     * Collects matching topical entries from every .bix file under app.acropath and, when set,
     * app.cardacropath, returning one RTF section per file with hits, joined by newlines.
     */
    String search(XMixed bookno, XMixed chap, String verse) {
    XListString sections, files;
    XListListMixed results;
    XListMixed aid;
    String bixfile;
    XMixed DB;
    int i, n;

    files=X.glob(app.acropath+"*.bix");
    if (app.cardacropath.compareTo("") != 0) {
        files.addList(X.glob(app.cardacropath+"*.bix"));
    }
    DB=Xpdb.open(app.downloadsDbFilename,"r");
    sections=new XListString(0);
    for (i=0, n=files.size(); i<n; i++) {
        bixfile=files.element(i);
        // Each .bix file's .aid record is looked up by root name; only files whose record's first
        // element is 'topical' are searched.
        aid=app.getAidRec(DB,X.file_rootname(bixfile)+".aid").asListMixed();
        if (aid.element(0).equals("topical")) {
        results=searchBix(files.element(i),bookno,chap,verse);
        if (results.size()>0) sections.addElement(formatTopicalLinks(aid,results));
        }
    }
    // The downloads database is closed only if its open did not return 0.
    if (!DB.equals(0)) Xpdb.close(DB);
    return X.join(sections,"\n");
    }
    /**
     * loc has the form 'base|word'; a bar at index 0 or none leaves it unopened. Returns 1 only
     * when ext.init_dict accepts base; the word is then kept and the stack cleared.
     */
    int openTopical(String loc) {
    String base;
    int bar, done;

    bar=loc.indexOf("|");
    done=0;
    if (bar>0) {
        // The inclusive end bar-1 takes everything before the bar.
        base=Xstring.range(loc,0,XMixed.New(bar-1));
        if (ext.init_dict(XMixed.New(base),XMixed.New(0)).asBool()) {
          word=Xstring.range(loc,bar+1,XMixed.New("end"));
          stack=new XListMixed(0);
          done=1;
        }
    }
    return done;
    }
    }

/*
 *	wiki - converts wiki markup into RTF or HTML and collects the Bible
 *		references linked from it.
 */
    public static final class wiki {
    acrobiblelite app;
    private XExt ext;

    public wiki(acrobiblelite app) { this.app=app; this.ext=app._ext;
    numbers=new XListInt(); }

    /**
     * header is 0, 1 after a line-start '---', or 2 while a header group is open. bold and italic
     * are toggles, url is the first index of an open link target (0 for none), label the first
     * index of a link label, and pending marks a held ']'.
     */
    int header, bold, italic, url, label, pending, last;
    /**
     * lastChar is '\n' after a newline run, ']' while pending, else empty; outline and prefix hold
     * the current run of '*' and '#' list markers.
     */
    String lastChar, prefix, outline;
    XListInt numbers;
    void reset() {
    bold=0; italic=0; header=0; url=0; label=0; last=0; pending=0;
    outline=""; prefix=""; numbers=new XListInt(0);
    // Starting with '\n' makes the first run count as line start, so markers and '---' work on the
    // first line.
    lastChar="\n";
    }
    /**
     * Returns 1 when the previous run ended a line, else 0.
     */
    int atNewline() {
    return X.isTrue(lastChar.compareTo("\n") == 0);
    }
    /**
     * Emits the RTF lead for a list item: '\tab' followed by 2n-1 for depth n, then a bullet for a
     * '*' level or the next number for a '#' level. Example: outline '##' with numbers [3] pads to
     * [3,0], bumps to [3,1] and returns '\tab3 1'.
     */
    String rtfGenOutline() {
    int i, n, num, last;
    XMixed label;

    // numbers keeps one counter per level, trimmed to the current depth and padded with zeros, so
    // outer counts survive and a new deeper level restarts at 1.
    i=numbers.size(); n=Xstring.length(outline);
    if (i>n) {
        numbers=numbers.range(0,XMixed.New(n-1));
    }
    for (;;) {
    if (!(i<n)) break;
    numbers.addElement(0); i++;
    }
    last=n-1;
    if (Xstring.index(outline,XMixed.New(last)).compareTo("#") == 0) {
        num=numbers.element(last); num++;
        numbers.lset(last,num);
        label=XMixed.New(num);
    } else {
        label=XMixed.New("\u2022");
    }
    return "\\tab"+X.rep(2*n-1)+" "+label.asString();
    }
    /**
     * Converts one run to RTF: count repeats of a special character starting at pos, or a span of
     * plain text. The for(;;) only gives break a place to jump to, and state fields carry styles,
     * links and lists between calls.
     */
    String rtfGen(XMixed plain, int pos, int count) {
    String ret, ch, last;
    int nl;

    // nl is 1 when the previous run ended a line; lastChar is cleared right away, so only a
    // newline or a held ']' sets it again.
    last=lastChar; nl=X.isTrue(last.compareTo("\n") == 0);
    for (;;) {
    ch=Xstring.index(plain.asString(),XMixed.New(pos));
    lastChar="";
    ret="";
    if (pending != 0) {/* Previous character may need attention. */
        pending=0;
        // ']' held then a single '[' means the '[[target][label]]' form: the field instruction
        // closes, the coloured result starts, and label marks where the label begins.
        if ((count == 1)&&(ch.compareTo("[") == 0)&&(url>0)) {
        url=0;
        label=pos+1;
        ret="}{\\fldrslt\\cf3 ";
        break;
        } else {
        // last is the held ']', written out before the current run is handled.
        ret=ret+last;
        }
    }
    if ((ch.compareTo("\n") == 0)&&(header == 2)) {/* Close header */
        ret=ret+"}";
        header=0;
    }
    if ((Xstring.length(outline)>0)&&
        (ch.compareTo("*") != 0)&&
        (ch.compareTo("#") != 0)) {/* Terminate outline */
        ret=ret+rtfGenOutline();
        outline="";
    }
    // A line that starts without list markers restarts numbering for the next list.
    if ((nl != 0)&&(numbers.size()>0)&&
        (ch.compareTo("*") != 0)&&
        (ch.compareTo("#") != 0)) {
        numbers=new XListInt(0);
    }
    // '>' right after '---' opens an indented group starting with '{\tab' followed by twice the
    // run length, closed at the next newline.
    if (ch.compareTo(">") == 0) {
        if (header == 1) {
        header=2;
        ret=ret+"{\\tab"+X.rep(count<<1);
        break;
        }
    }
    // Inside a link target '+' stays literal. After '---' it makes a heading, larger for a single
    // '+'. Elsewhere each pair prints one '+' and a leftover one toggles bold, so '+++' gives '+'
    // then opens or closes bold.
    if ((ch.compareTo("+") == 0)&&(url == 0)) {
        if (header == 1) {
        if (count == 1) ret=ret+"{\\b\\fs36"; else ret=ret+"{\\b";
        header=2;
        } else {
        while (count>=2) {
            ret=ret+"+"; count-=2;
        }
        if (count == 1) {
            if (bold != 0) {
            ret=ret+"}";
            bold=0;
            } else {
            ret=ret+"{\\b ";
            bold=1;
            }
        }
        }
        break;
    }
    // Same pairing for '/' as for '+', toggling italic.
    if ((ch.compareTo("/") == 0)&&(url == 0)) {
        while (count>=2) {
        ret=ret+"/"; count-=2;
        }
        if (count == 1) {
        if (italic != 0) {
            ret=ret+"}";
            italic=0;
        } else {
            ret=ret+"{\\i ";
            italic=1;
        }
        }
        break;
    }
    if (ch.compareTo("-") == 0) {/* Turn line into header */
        // Only exactly three dashes at line start count; they emit nothing and leave the next '>'
        // or '+' to pick the header style.
        if (nl != 0) if (count == 3) {
        header=1;
        break;
        }
    }
    if (ch.compareTo("[") == 0) {/* Store link position. */
        if (count == 2) {
        ret=ret+"{\\field{\\*\\fldinst HYPERLINK ";
        // url keeps the index of the first target character, just past '[['.
        url=pos+2;
        break;
        }
    }
    if (ch.compareTo("]") == 0) {
        if (count == 2) {
        // In a plain '[[target]]' the target text was already written as the field instruction by
        // the text branch, and is written again as the visible result. Example: '[[John 3:16]]'
        // yields the instruction 'John 3:16' and the coloured result 'John 3:16'.
        if (url>0) {
            ret=ret+"}{\\fldrslt\\cf3 ";
            ret=ret+Xstring.range(plain.asString(),url,XMixed.New(pos-1));
            ret=ret+"}}";
            url=0; break;
        } else if (label>0) {
            ret=ret+"}}";
            label=0; break;
        }
        } else if (count == 1) {
        if (url>0) {
            pending=1;
            lastChar=ch;
            break;
        }
        }
    }
    // '*' and '#' are list markers only at line start or right after other markers; anywhere else
    // they fall through as text.
    if (ch.compareTo("*") == 0) {
        if ((nl != 0)||(Xstring.length(outline)>0)) {
        outline=outline+Xstring.range(plain.asString(),pos,XMixed.New(pos+count-1));
        break;
        }
    }
    if (ch.compareTo("#") == 0) {
        if ((nl != 0)||(Xstring.length(outline)>0)) {
        outline=outline+Xstring.range(plain.asString(),pos,XMixed.New(pos+count-1));
        break;
        }
    }
    // One newline passes through, two end a paragraph, and three or more add a paragraph holding a
    // non-breaking space as a blank line.
    if (ch.compareTo("\n") == 0) {
        if (count == 1) {
        ret=ret+"\n";
        } else if (count == 2) {
        ret=ret+"\\par ";
        } else {
        ret=ret+"\\par \u00A0\n";
        }
        lastChar=ch;
        break;
    }
    // Any other run, including a table passed through whole by rtf, is copied unchanged.
    ret=ret+Xstring.range(plain.asString(),pos,XMixed.New(pos+count-1));
    break;
    }
    return ret;
    }
    /**
     * Flushes state left at the end of the text: a held ']' and an unfinished list item lead.
     */
    String rtfFinish() {
    String ret;

    ret="";
    if (pending != 0) {
    ret=ret+lastChar;
    }
    if (Xstring.length(outline)>0) {
    ret=ret+rtfGenOutline();
    }
    return ret;
    }
    /**
     * If pos starts '[[', returns the target in bold followed by its verse text in parentheses;
     * otherwise, or if the target is not a four-part reference, returns an empty string.
     */
    String expandBibleLink(XMixed plain, XMixed pos) {
    XMixed bookno, chapter, verse, tv, fv, i, urlStart;
    XListMixed ref;
    int n;
    String ch, s, url;

    s="";
    if (Xstring.index(plain.asString(),pos).compareTo("[") == 0) {
        urlStart=XMixed.New(pos.asInt()+1);
        if (Xstring.index(plain.asString(),urlStart).compareTo("[") == 0) {
        urlStart=XMixed.New(urlStart.asInt()+1);
        n=Xstring.length(plain.asString());
        for (i=urlStart; i.asInt()<n; i=XMixed.New(i.asInt() + 1)) {
            if (Xstring.index(plain.asString(),i).compareTo("]") == 0) {
            ch=Xstring.index(plain.asString(),XMixed.New(i.asInt() + 1));
            // The target ends at the first ']' followed by ']' or '[', which covers both '[[ref]]'
            // and '[[ref][label]]'.
            if ((ch.compareTo("]")==0)||(ch.compareTo("[")==0)) {
                url=Xstring.range(plain.asString(),urlStart.asInt(),XMixed.New(i.asInt()-1));
                ref=app.parseRef(XMixed.New(url));
                if (ref.size() != 4) { s=""; break; }

                bookno=ref.element(0); chapter=ref.element(1);
                fv=ref.element(2); tv=ref.element(3);
                verse=ext.get_verses(bookno,chapter,fv,tv);
                // Example: '[[John 3:16]]' becomes '{\b John 3:16} (' plus the verse text and ')'.
                s="{\\b "+url+"} ("+verse.asString()+")";
                break;
            }
            }
        }
        }
    }
    return s;
    }
    /**
     * Returns the index just after the first ']]' found from pos+2, or the text length if there is
     * none, so a '[label]' part is skipped along with the link.
     */
    int skipLink(XMixed plain, XMixed pos) {
    XMixed i;
    int n;

    for (i=XMixed.New(pos.asInt() + 2), n=Xstring.length(plain.asString()); i.asInt()<n; i=XMixed.New(i.asInt() + 1)) {
        if (Xstring.index(plain.asString(),i).compareTo("]") == 0) {
        i=XMixed.New(i.asInt() + 1);
        if (Xstring.index(plain.asString(),i).compareTo("]") == 0) {
            n=i.asInt()+1;
            break;
        }
        }
    }
    return n;
    }
    /*
     * Parse a table of '|'-separated rows starting at pos and measure its
     * columns. Returns the position after the table.
     */
    int parseTable(XMixed plain, int pos, int pw) {
    String sep, line, cell;
    XListString tok;
    XListInt stops, rowStop, cellX;
    XListListMixed rows;
    XListMixed line_data;
    int i, n, sw, x, cols, total, part, org, overflow, diff, min, s;
    int k, max, eol, colspan;
    int fontNo;

    cellX=new XListInt();
    fontNo=Xgui.font_get(app);
    max=Xstring.length(plain.asString());
    stops=new XListInt(0);
    rows=new XListListMixed(0);
    sep="|";
    // Reads lines while the next one starts with '|'; each is split on '|', and the pieces before
    // the first bar and after the last are dropped.
    while ((pos<max)&&(Xstring.index(plain.asString(),XMixed.New(pos)).compareTo(sep) == 0)) {
        eol=plain.asString().indexOf("\n",pos);
        if (eol<0) eol=max;
        line=Xstring.range(plain.asString(),pos,XMixed.New(eol-1));
        tok=X.split(line,sep);
        tok=tok.range(1,XMixed.New("end-1"));
        line_data=new XListMixed(0);
        rowStop=new XListInt(0);
        k=0;
        for (i=0, n=tok.size(); i<n; ) {
        cell=tok.element(i);
        i++;
        colspan=1;
        // Empty pieces after a cell join it as extra columns: the spanned columns take the stop at
        // the cell's left and the last one its right edge.
        while ((i<n)&&(tok.element(i).compareTo("") == 0)) {
            rowStop.addElement(k);
            i++;
            colspan++;
        }
        line_data.addElement(XMixed.New(cell),XMixed.New(colspan));
        // k adds up text widths in the current GUI font, so rowStop holds column right edges in
        // pixels.
        k=k+Xgui.get_textwidth(app,cell,fontNo);
        rowStop.addElement(k);
        }
        for (i=0; i<rowStop.size(); i++) {
        while (stops.size()<=i) stops.addElement(0);
        // stops keeps each column's widest edge over all rows.
        if (stops.element(i)<rowStop.element(i))
            stops.modify(i,i,X.chain(rowStop.element(i),new XListInt(1)));
        }
        rows.addElement(line_data);
        // pos moves past the newline, or stays at max after the last line.
        pos=eol;
        if (pos<max) pos=pos+1;
    }
    /* Work out the column positions */
    cols=stops.size();
    // sw is pw percent of the screen width less 4 pixels per column.
    sw=Xgui.xres(app)*pw/100;
    sw=sw-4*cols;
    total=0;
    for (i=0; i<cols; i++) {
        total+=stops.element(i);
    }
    if (total<sw) {
        for (i=0; i<cols; i++) {
            cellX.addElement(stops.element(i)+4);
        }
        return pos;
    }
    part=sw/cols; x=0;
    for (i=0; i<cols; i++) {
        x+=part;
        if (stops.element(i)>=x) break;
        cellX.addElement(stops.element(i)+4);
    }
    org=x;
    overflow=total-org;
    for (; i<cols; i++) {
        if (i==0) diff=stops.element(i);
        else diff=stops.element(i)-stops.element(i-1);
        if (diff>16) {
        min=x+16;
        s=org+(stops.element(i)-org)*100/overflow*sw;
        if (s<min) s=min;
        cellX.addElement(s);
        } else if (i>0) {
        cellX.addElement(cellX.end());
        } else {
        cellX.addElement(0);
        }
    }
    return pos;
    }
    /*
     * Convert wiki markup to RTF, optionally expanding Bible links to their text.
     */
    String rtf(XMixed plain, int expand, int keepNewlines, int pw) {
    XListString chunks;
    String ch, s, ret, retword;
    int i, j, n;

    // reset starts each conversion at line start with no open style, link or list.
    reset();
    // Characters that split the text into runs.
    s="->+/*#[]\n";
    n=Xstring.length(plain.asString());
    chunks=new XListString(0);
    i=0;
    while (i<n) {
    j=i+1;
    ch=Xstring.index(plain.asString(),XMixed.New(i));
    // '|' at line start begins a table, taken as one run up to parseTable's end.
    if ((ch.compareTo("|") == 0)&&(atNewline() != 0)) {
        j=parseTable(plain,i,pw);
    } else if (s.indexOf(ch) < 0) {
        for (; j<n; j++) {
        ch=Xstring.index(plain.asString(),XMixed.New(j));
        if (s.indexOf(ch) >= 0) break;
        }
    } else {
        for (; (j<n)&&(Xstring.index(plain.asString(),XMixed.New(j)).compareTo(ch) == 0); j++) {}
    }
    // With expand set, a link that resolves to a Bible reference is replaced by its verse text,
    // and skipLink moves past the whole link.
    if ((expand != 0)&&(ch.compareTo("[") == 0)) {
        retword=expandBibleLink(plain,XMixed.New(i));
        if (Xstring.length(retword)>0) {
        chunks.addElement(retword);
        j=skipLink(plain,XMixed.New(i));
        } else chunks.addElement(rtfGen(plain,i,j-i));
    } else chunks.addElement(rtfGen(plain,i,j-i));
    i=j;
    }
    // Flushes any held ']' or list lead left at the end.
    ret=rtfFinish();
    if (Xstring.length(ret)>0) chunks.addElement(ret);
    ret=X.join(chunks,"");
    return ret;
    }
    /**
     * Treats str as a list of words. The book takes one word, or two when the first is a number as
     * in '1 john'. It is title-cased, looked up in app.displayName and replaced by its
     * app.booklist form, followed by the remaining words or by ' 1' when none follow. An unknown
     * book returns str unchanged.
     */
    XMixed canonicalRef(XMixed str) {
    String book;
    XListMixed suffix;
    int bookno, n, bookWords, rest;

    n=str.asListString().size();
    if (n == 0) return str;
    bookWords=1;
    if (Xstring.is_digit(str.asListMixed().element(0).asString()) != 0) bookWords=2;
    // A lone number has no book word after it, so str comes back unchanged.
    if ((n<bookWords)) return str;
    if (bookWords == 1) {
        book=Xstring.totitle(str.asListMixed().element(0).asString());
    } else {
        book=str.asListMixed().element(0).asString()+
             " "+
             Xstring.totitle(str.asListMixed().element(1).asString());
    }
    bookno=app.displayName.search(book);
    if (bookno<0) return str;
    rest=n-bookWords;
    if (rest == 0) return XMixed.New((app.booklist.element(bookno)+" 1"));
    suffix=new XListMixed(str.asListString().range(bookWords,XMixed.New("end")));
    return XMixed.New((app.booklist.element(bookno)+" "+suffix.asString()));
    }
    /**
     * Splits on sep but keeps it at the front of each later piece, e.g. 'a[[b[[c' on '[[' gives
     * 'a', '[[b', '[[c'; text without sep gives one piece.
     */
    XListString string_split(String str, String sep) {
    XListString tok;
    int pos, start, len;

    len=Xstring.length(sep);
    start=0; pos=str.indexOf(sep);
    tok=new XListString(0);
    for (;;) {
    if (pos<0) break;
    tok.addElement(Xstring.range(str,start,XMixed.New(pos-1)));
    start=pos;
    pos=str.indexOf(sep,start+len);
    }
    tok.addElement(Xstring.range(str,start,XMixed.New("end")));
    return tok;
    }
    /**
     * Collects the parsed Bible references of all '[[' links in the markup.
     */
    XListListMixed links(XMixed markup) {
    XMixed match, bibleref, label;
    XListListMixed links;
    XListString tok;
    String str;
    XListMixed ref;

    match=XMixed.New(0);
    bibleref=XMixed.New("");
    label=XMixed.New("");
    links=new XListListMixed(0);
    tok=string_split(markup.asString(),"[[");
    for (int i=0, n=tok.size(); i<n; i++) {
        str=tok.element(i);
        // Each piece is tried against XAcuteRegExp.match1, then match2, which fill bibleref (and
        // label for match2); only references that app.parseRef resolves to at least three elements
        // are kept.
        if (XAcuteRegExp.match1(str,match,bibleref) != 0) {
        ref=app.parseRef(canonicalRef(bibleref));
        if (ref.size()>=3) links.addElement(ref);
        } else if (XAcuteRegExp.match2(str,match,bibleref,label) != 0) {
        ref=app.parseRef(canonicalRef(bibleref));
        if (ref.size()>=3) links.addElement(ref);
        }
    }
    return links;
    }
    /*
     * Generate the html that closes and opens list levels to go from the
     * current outline prefix to the required one.
     */
    String htmlGenOutline(String current, String required) {
    int i, n;
    String ret;

    ret="";
    n=Xstring.length(required);
    i=Xstring.length(current);
    // Closes levels from the deepest down to the required depth, '#' levels as ordered lists and
    // others as unordered, each inner close also ending its parent's item. Depth is compared by
    // length alone. Example: '*#' to '*' gives '</li>\n</ol></li>\n'.
    for (;i>n;) {
        i--;
        if (Xstring.index(current,XMixed.New(i)).compareTo("#") == 0) {
        ret=ret+"</li>\n</ol>";
        } else {
        ret=ret+"</li>\n</ul>";
        }
        if (i>0) {
        ret=ret+"</li>\n";
        }
    }
    // A newline separates a kept outer level from newly opened deeper ones.
    if ((i>0)&&(i<n)) {
        ret=ret+"\n";
    }
    // Opens the missing levels, e.g. '*' to '*##' adds '\n<ol>\n<ol>\n'.
    for (;i<n;i++) {
        if (Xstring.index(required,XMixed.New(i)).compareTo("#") == 0) {
        ret=ret+"<ol>\n";
        } else {
        ret=ret+"<ul>\n";
        }
    }
    return ret;
    }
    /* In this function and in rtfGen,
     * ch = current character
     * last = last character
     * count = number of ch
     * knl = 1 when the previous chunk ended a line, else 0.
     */
    String htmlGen(XMixed plain, XMixed pos, int count) {
    String ret, ch, last;
    int knl;

    // knl is 1 when the previous run ended a line.
    last=lastChar; if (last.compareTo("\n") == 0) knl=1; else knl=0;

    for (;;) {
    ch=Xstring.index(plain.asString(),pos);
    lastChar="";
    ret="";
    if (pending != 0) {/* Previous character may need attention. */
        pending=0;
        // A held ']' then a single '[' ends the href attribute so the label becomes the anchor
        // text.
        if ((count == 1)&&(ch.compareTo("[") == 0)&&(url>0)) {
        url=0;
        label=pos.asInt()+1;
        ret="\">";
        break;
        } else {
        ret=ret+last;
        }
    }
    if ((ch.compareTo("\n") == 0)&&(header == 2)) {/* Close header */
        ret=ret+"</div>";
        header=0;
    }
    // Markers collected in prefix take effect at the line's first content. The same prefix as the
    // open outline ends the previous item and opens another; a different one moves levels first.
    // Example: '* a' opens '<ul>\n<li>', and a following '* b' adds '</li>\n<li>'.
    if (Xstring.length(prefix)>0) {
        if ((ch.compareTo("*") != 0)&&
            (ch.compareTo("#") != 0)) {/* Terminate outline */
        if (outline.compareTo(prefix) == 0) {
            ret=ret+"</li>\n<li>";
        } else {
            ret=ret+htmlGenOutline(outline,prefix);
            ret=ret+"<li>";
            outline=prefix;
        }
        prefix="";
        }
    } else if ((knl != 0)&&(Xstring.length(outline)>0)&&
        (ch.compareTo("*") != 0)&&
        (ch.compareTo("#") != 0)) {
        // A line that starts without markers after a list closes every open level.
        ret=ret+htmlGenOutline(outline,"")+"\n";
        outline="";
    }
    if (ch.compareTo(">") == 0) {
        if (header == 1) {
        header=2;
        // '>' after '---' opens an indented div, 2em per '>'.
        ret=ret+"<div style=\"margin-left: "+X.rep(count<<1)+"em;\">";
        break;
        }
    }
    if ((ch.compareTo("+") == 0)&&(url == 0)) {
        if (header == 1) {
        // '+' after '---' opens a heading div whose class is 'hd' plus the run length, e.g. 'hd2'.
        ret=ret+"<div class=\"hd"+X.rep(count)+"\">";
        header=2;
        } else {
        for (;;) {
            if (!(count>=2)) break;
            ret=ret+"+"; count-=2;
        }
        if (count == 1) {
            if (bold != 0) {
            ret=ret+"</b>";
            bold=0;
            } else {
            ret=ret+"<b>";
            bold=1;
            }
        }
        }
        break;
    }
    if ((ch.compareTo("/") == 0)&&(url == 0)) {
        for (;;) {
        if (!(count>=2)) break;
        ret=ret+"/"; count-=2;
        }
        if (count == 1) {
        if (italic != 0) {
            ret=ret+"</em>";
            italic=0;
        } else {
            ret=ret+"<em>";
            italic=1;
        }
        }
        break;
    }
    if (ch.compareTo("-") == 0) {/* Turn line into header */
        if (knl != 0) {
        if (count == 3) {
            header=1;
            break;
        }
        }
    }
    if (ch.compareTo("[") == 0) {/* Store link position. */
        if (count>=2) {
        // Brackets beyond two are written literally before the anchor, e.g. '[[[' gives '[' then
        // the opening tag.
        if (count>2) ret=ret+Xstring.repeat("[",count-2);
        ret=ret+"<a href=\"";
        url=pos.asInt()+2;
        break;
        }
    }
    if (ch.compareTo("]") == 0) {
        if (count>=2) {
        if (url>0) {
            // A plain link uses its target text as both href and anchor text.
            ret=ret+"\">";
            ret=ret+Xstring.range(plain.asString(),url,XMixed.New(pos.asInt()-1));
            ret=ret+"</a>";
            url=0;
            if (count>2) ret=ret+Xstring.repeat("]",count-2);
            break;
        } else if (label>0) {
            ret=ret+"</a>";
            label=0;
            if (count>2) ret=ret+Xstring.repeat("]",count-2);
            break;
        }
        } else if (count == 1) {
        if (url>0) {
            pending=1;
            lastChar=ch;
            break;
        }
        }
    }
    if (ch.compareTo("*") == 0) {
        // Markers are collected into prefix until the line's content arrives.
        if ((knl != 0)||(Xstring.length(prefix)>0)) {
        prefix=prefix+Xstring.range(plain.asString(),pos.asInt(),XMixed.New(pos.asInt()+count-1));
        break;
        }
    }
    if (ch.compareTo("#") == 0) {
        if ((knl != 0)||(Xstring.length(prefix)>0)) {
        prefix=prefix+Xstring.range(plain.asString(),pos.asInt(),XMixed.New(pos.asInt()+count-1));
        break;
        }
    }
    if (ch.compareTo("\n") == 0) {
        // Outside a list, two or more newlines become a spacing div; inside a list a single
        // newline keeps the list open, while a blank line closes it.
        prefix="";
        if (Xstring.length(outline) == 0) {
        if (count == 1) {
            ret=ret+"\n";
        } else if (count>=2) {
            ret=ret+"<div style=\"margin-top: 12px;\"></div>";
        }
        } else if (count>1) {
        ret=ret+htmlGenOutline(outline,"")+"\n";
        outline="";
        }
        lastChar=ch;
        break;
    }
    ret=ret+Xstring.range(plain.asString(),pos.asInt(),XMixed.New(pos.asInt()+count-1));
    break;
    }
    return ret;
    }

    /**
     * Closes any list still open at the end of the text.
     */
    String htmlFinish() {
    String ret;

    ret="";
    if (Xstring.length(outline)>0) {
    ret=ret+htmlGenOutline(outline,"")+"\n";
    }
    return ret;
    }
    /**
     * Converts one table cell's markup to HTML with the same run splitting as rtf but no table
     * detection; expand is read with asBool.
     */
    String htmlCell(XMixed plain, XMixed expand) {
    XListString chunks;
    String ch, s, ret, retword;
    int i, j, n;

    // reset clears the shared state, so each cell htmlTable converts starts with no open style,
    // link or list.
    reset();
    s="->+/*#[]\n";
    i=0;
    n=Xstring.length(plain.asString());
    chunks=new XListString(0);
    while (i<n) {
    j=i+1;
    ch=Xstring.index(plain.asString(),XMixed.New(i));
    if (s.indexOf(ch) < 0) {
        for (; j<n; j++) {
        ch=Xstring.index(plain.asString(),XMixed.New(j));
        if (s.indexOf(ch) >= 0) break;
        }
    } else {
        for (; (j<n)&&(Xstring.index(plain.asString(),XMixed.New(j)).compareTo(ch) == 0); j++) {}
    }
    if ((expand.asBool())&&(ch.compareTo("[") == 0)) {
        retword=expandBibleLink(plain,XMixed.New(i));
        if (Xstring.length(retword)>0) {
        chunks.addElement(retword);
        j=skipLink(plain,XMixed.New(i));
        } else chunks.addElement(htmlGen(plain,XMixed.New(i),j-i));
    } else chunks.addElement(htmlGen(plain,XMixed.New(i),j-i));
    i=j;
    }
    ret=htmlFinish();
    if (Xstring.length(ret)>0) chunks.addElement(ret);
    ret=X.join(chunks,"");
    return ret;
    }
    /*
     * Convert a table of '|'-separated rows starting at pos into html.
     * An empty cell widens the previous one by a column; a cell "^"
     * continues the cell above it.
     * Returns the html and the position after the table.
     */
    XListMixed htmlTable(XMixed plain, XMixed pos, XMixed expand) {
    String s, line, cell;
    XListString tok;
    XListListMixed rows;
    XListMixed line_data, ret;
    XMixed text;
    int eol, max, i, ii, j, n, colspan, rowspan;

    max=Xstring.length(plain.asString());
    rows=new XListListMixed(0);
    s="|";
    // Reads '|' rows as parseTable does, storing each cell's text and colspan as a pair.
    while ((pos.asInt()<max)&&(Xstring.index(plain.asString(),pos).compareTo(s) == 0)) {
        eol=plain.asString().indexOf("\n",pos.asInt());
        if (eol<0) eol=max;
        line=Xstring.range(plain.asString(),pos.asInt(),XMixed.New(eol-1));
        tok=X.split(line,s);
        tok=tok.range(1,XMixed.New("end-1"));
        line_data=new XListMixed(0);
        j=0;
        n=tok.size();
        while (j<n) {
        cell=tok.element(j);
        j++; colspan=1;
        while ((j<n)&&(tok.element(j).compareTo("") == 0)) {
            j++;
            colspan++;
        }
        line_data.addElement(XMixed.New(cell),XMixed.New(colspan));
        }
        rows.addElement(line_data);
        pos=XMixed.New(eol);
        if (pos.asInt()<max) pos=XMixed.New(pos.asInt() + 1);
    }
    /* Format the table */
    s="<table>";
    for (i=0; i<rows.size(); i++) {
        line_data=rows.element(i);
        line="<tr>";
        j=0;
        // line_data alternates text and colspan, so j advances by two per cell.
        while (j<line_data.size()) {
        text=line_data.element(j);
        j++;
        colspan=line_data.element(j).asInt();
        j++;
        // A '^' cell is covered by a rowspan from above and gets no <td>.
        if (text.equals("^")) continue;
        line=line+"<td";
        rowspan=1;
        // rowspan counts the following rows whose list entry at index j-2 is '^'; the match is by
        // list position, not column, so the rows must have matching spans before that cell.
        for (ii=i+1; (ii<rows.size())&&(rows.element(ii).element(j-2).equals("^")); ii++) {
            rowspan++;
        }
        if (colspan>1) line=line+" colspan="+X.rep(colspan);
        if (rowspan>1) line=line+" rowspan="+X.rep(rowspan);
        line=line+">"+htmlCell(text,expand)+"</td>";
        }
        line=line+"</tr>\n";
        s=s+line;
    }
    s=s+"</table>";
    // Returns [html, position after the table].
    ret=new XListMixed(2);
    ret=X.chain(XMixed.New(s),ret);
    ret=X.chain(pos,ret);
    return ret;
    }
}
}
