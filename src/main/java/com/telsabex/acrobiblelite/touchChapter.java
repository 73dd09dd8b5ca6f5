/*
 * Shows a chapter picker for the current book: a title row with the book's display name above a
 * scrolled canvas that holds an SVG grid of numbered chapter cells. When the canvas is entered,
 * the column count and cell size are worked out from the screen's orientation and client width,
 * and then the grid and one reusable highlight shape are built. A touch places the highlight over
 * the cell under the pen, and a cancel removes it. A click turns the pen position into a chapter
 * number, records it in history and jumps to verse 1 of that chapter. The "clr" input is bound on
 * load and released on leave, a "clr" signal returns from the page, and a resize reloads it.
 */
package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XCanvas;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.XScrolledCanvas;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xstring;
import com.telsabex.xacute.Xsvg;

import java.util.Vector;

public final class touchChapter extends XPage {

 acrobiblelite _g; XExt _ext;
 /**
  * button holds the index of the cell that currently shows the highlight, or -1 when none is
  * placed.
  */
 XMixed svgHighlight; int colWidth, lh, rowCount, nchapters, rowHeight, button;

// Builds the grid of numbered chapter buttons as one SVG group.
XMixed makeSvg(int n, int rowCount, int strideX, int strideY, int lh) {
 new XListMixed();
 XListMixed clr = X.chain(XMixed.New("#fff3e7a9"),
   X.chain(XMixed.New(256), X.chain(XMixed.New("#fff3edce"), X.chain(XMixed.New(0), new XListMixed(4)))));
 // Shift binds looser than minus, so this is (strideY - textHeight) / 2, which centres the digits
 // vertically; for example, a stride of 50 and a text height of 24 give 13.
 int yoff = strideY - Xsvg.get_textheight("X", lh) >> 1;
 XMixed ret = new XMixed(Xsvg.group());
 int i = 1, y = 0;
 while (i <= n) {
  int j = 0, x = 0;
  // Each pass fills one row with at most rowCount cells and stops early on the last row; for
  // example, 50 chapters with 6 columns make 8 full rows and a final row of 2.
  while (j < rowCount && i <= n) {
   int left = x + (strideX - strideY) / 2;
   // Every coordinate, the sums included, is shifted left by 8 because + binds tighter than <<.
   // The end point uses strideX for both offsets, so the gradient runs along a square diagonal.
   Xsvg.gradient(new XMixed(Xsvg.add_linear(clr, x << 8, y << 8, x + strideX << 8, y + strideX << 8)));
   // The same rounded shape that makeHighlight draws at the origin, so the highlight covers a cell
   // exactly when it is placed at that cell's corner.
   Xsvg.add_path(_g.roundRect(x + 1, y + 1, x + strideX - 2, y + strideY - 2));
   int xoff = strideX - Xsvg.get_textwidth(X.rep(i), lh);
   // Halves the leftover width to centre the number; for example, a stride of 180 and a text width
   // of 20 give 80.
   xoff /= 2;
   Xsvg.fill("#000000");
   Xsvg.fontstyle("bold");
   Xsvg.add_text(X.rep(i), x + xoff, y + yoff, -1, -1, lh);
   x += strideX;
   i++;
   j++;
  }
  y += strideY;
 }
 return ret; }

XMixed makeHighlight(int strideX, int strideY) {
 XMixed ret = new XMixed(Xsvg.group());
 Xgui.color(_g, "highlight");
 String bg = Xgui.get_background(_g);
 // Drops the first character of the background colour string and puts "#e0" in front of the rest.
 Xsvg.fill("#e0" + Xstring.range(bg, 1, XMixed.New("end")));
 Xsvg.add_path(_g.roundRect(1, 1, strideX - 2, strideY - 2));
 return ret; }

// Returns the index of the touched cell, or -1 if it is outside the chapter range.
int placeHighlight(XMixed svg, int x, int y) {
 // Uses the same row-major layout as makeSvg; for example, with 6 columns a touch in row 2, column
 // 3 gives index 15, which is chapter 16.
 int row = y / rowHeight, col = x / colWidth, button = rowCount * row + col;
 if (button < 0) button = - 1;
 else if (button >= nchapters) button = - 1;
 else Xgui.canvas_place(_g, svg, col * colWidth, row * rowHeight);
 return button; }

int doclick(int x, int y) {
 // Adds 1 to the zero-based cell index so that chap is the chapter number that makeSvg printed in
 // that cell.
 int result = 0, row = y / rowHeight, col = x / colWidth, chap = rowCount * row + col + 1;
 if ((chap >= 1) && (chap <= nchapters)) {
  int verse = 1;
  _g.addHistory(_g.theBook, XMixed.New(chap), XMixed.New(verse));
  if (_g.versebarEnabled != 0 && _g.versebarDelay > 0) _g.overlayVersebar = 1;
  else _g.overlayVersebar = 0;
  _g.jumpToVerse(_g.theBook, XMixed.New(chap), XMixed.New(verse));
  result = 1;
 }
 // Returns 1 only when a jump happened; click uses 0 to decide whether to remove the highlight.
 return result; }

public touchChapter() { xpagename = "touch-chapter"; }
@Override
public BaseManager load(XApp _app, boolean withInit) {
 this._g = (acrobiblelite) _app;
 this._ext = this._g._ext;
 Vector<BaseManager> stack = new Vector<BaseManager>();
 xBackground(- 16777216);
 BaseManager prnt = new PageManager(this, 0);
 if (withInit) {
  // Sets a larger text size on tablets; lh drives both the cell height and the digit size.
  if (this._g.tablet != 0) lh = 24;
  else lh = 18;
  // Read only on init, so a reload without init keeps the previous book's count.
  nchapters = this._g.booklength.element(this._g.theBook.asInt());
  button = - 1;
  bindInput(X.chain("clr", new XListString(1)));
 }
 stack.insertElementAt(prnt, 0);
 BaseManager manager; manager = new RowManager(this, 65544, 0, 0, 798915);
 manager.makeBackground(- 1, 0, 0);
 stack.firstElement().add(this, manager, 65648, 1);
 View title = new MessageField(this._g.displayName.element(this._g.theBook.asInt()), 2, this, 1, 0, 0);
 manager.add(this, title, 33, 2);
 ((MessageField)title).xForeground(- 9425920);
 // Takes the page manager off the stack and pushes it straight back, which leaves the stack
 // unchanged.
 manager = stack.firstElement();
 stack.removeElementAt(0);
 stack.insertElementAt(manager, 0);
 manager = new ColumnManager(this, 196616, 0, 0, 798915);
 manager.makeBackground(- 1, 0, 0);
 stack.firstElement().add(this, manager, 196848, 3);
 // The canvas gets field id 4, which is the case that click handles below.
 manager.add(this, new XScrolledCanvas(this, newCanvas4(this)), 458992, 4);
 if (withInit) {
  // Field 3 is the column that holds the canvas; it is made the caller before its object
  // background is changed for reversed text.
  Xgui.setCaller(searchField(3));
  if (this._g.reverseText != 0) Xgui.set_objbg(this._g, XMixed.New("#ff000000"));
 }
 manager = stack.firstElement();
 stack.removeElementAt(0);
 return manager; }

protected void _Canvas4_enter(View field) {
 // Landscape screens get 6 columns and portrait screens get 4.
 if (Xgui.xres(this._g) > Xgui.yres(this._g)) rowCount = 6;
 else rowCount = 4;
 // Integer division leaves any remainder unused at the right edge; for example, 1000 / 6 gives 166
 // with 4 pixels spare.
 colWidth = Xgui.get_clientwidth(this._g)/rowCount;
 // Row height is twice the text height plus 2, so each cell leaves room around the centred digits.
 rowHeight = Xsvg.get_textheight("X", lh)*2 + 2;
 Xgui.set_svg(this._g, makeSvg(nchapters, rowCount, colWidth, rowHeight, lh));
 svgHighlight = makeHighlight(colWidth, rowHeight);
}
protected void _Canvas4_xpaint(View field) { }
protected void _Canvas4_touch(View field) {
 // Stores -1 when the touch falls outside the chapters, and cancel relies on that value to skip
 // unplacing.
 button = placeHighlight(svgHighlight, Xgui.pen_x(this._g), Xgui.pen_y(this._g));
}
protected void _Canvas4_cancel() {
 if (button >= 0) {
  Xgui.canvas_unplace(this._g, svgHighlight);
  button = - 1;
 }
}
private final class Canvas4 extends XCanvas {
 public Canvas4(XPage page) {
  super(page, 458752, 2, 2);
  clicky = true;
  touchy = true;
 }
 protected void enter() { Xgui.setCaller(this); _Canvas4_enter(this); }
 protected void xpaint() { Xgui.setCaller(this); _Canvas4_xpaint(this); }
 protected void touch() { Xgui.setCaller(this); _Canvas4_touch(this); }
 protected void cancel() { Xgui.setCaller(this); _Canvas4_cancel(); }
 protected void click() { Xgui.setCaller(this); doXClick(this, 4, null); }
} // Canvas4
private XCanvas newCanvas4(XPage page) { return new Canvas4(page); }
public void trace(String name) {
 if (!loaded) return;
}
public void reload(View _o, int _i) {
 if (!loaded)
 return;
}
public void changed(View _o, int _i) {
 switch (_i) {
 }
}
protected boolean click(View _o, int _i, XContinuation _ct) throws XContinuation {
 boolean _result = false;
 XContinuation.Context _ctx = _ct == null ? null : _ct.popContext();
 int _cc = _ctx == null ? 0 : _ctx.state;
 switch (_i) {
 case 4: try {
   // The highlight is removed only when the click did not land on a valid chapter; after a
   // successful jump it is left as it is.
   if ((0 == doclick(Xgui.pen_x(_g), Xgui.pen_y(_g)))&&(button >= 0)) {
       Xgui.canvas_unplace(_g, svgHighlight);
       button = - 1;
   }
   _result = true; break;
  } finally { }
 }
 return _result;
}
protected boolean longpress(View _o, int _i, XContinuation _ct) throws XContinuation {
 boolean _result = false;
 XContinuation.Context _ctx = _ct == null ? null : _ct.popContext();
 int _cc = _ctx == null ? 0 : _ctx.state;
 switch (_i) {
 }
 return _result;
}
public void leave(View _o, int _i) {
 switch (_i) {
 }
}
protected void xsignal(String _n, String _v, XContinuation _ct) throws XContinuation {
 XContinuation.Context _ctx = _ct == null ? null : _ct.popContext();
 int _cc = _ctx == null ? 0 : _ctx.state;
 _g.osSignalName = _n;
 _g.osSignalValue = _v;
 if (_g.osSignalValue.compareTo("clr") == 0) { _g.page_return(); }
}
protected void xidle(XContinuation _ct) throws XContinuation {
 XContinuation.Context _ctx = _ct == null ? null : _ct.popContext();
 int _cc = _ctx == null ? 0 : _ctx.state;
}
protected void xenter(XContinuation _ct) throws XContinuation {
 XContinuation.Context _ctx = _ct == null ? null : _ct.popContext();
 int _cc = _ctx == null ? 0 : _ctx.state;
}
/**
 * Reloads the page so that column count and cell sizes are recomputed for the new screen width.
 */
public void xresize() { _g.go_to("touchChapter"); }
public void leave() {
 releaseInput(X.chain("clr", new XListString(1)));
}
public void click() { }
}
