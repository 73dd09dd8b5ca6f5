package com.telsabex.xacute;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsoluteLayout;

/**
 * The PageManager class implements the page base for X-Acute. It is
 * based on ColumnManager but sizes itself to the window, passes
 * child focus changes to their managers and handles page clicks and
 * canvas drawing.
 */

public class PageManager
             extends ColumnManager
{
  public PageManager(XPage xpage, int colSpan)
  {
    super(xpage);
    myPage = xpage;
    setLayoutParams(new AbsoluteLayout.LayoutParams(
      ViewGroup.LayoutParams.FILL_PARENT,
      ViewGroup.LayoutParams.FILL_PARENT, 0, 0));
    setPadding(1, 1, 1, 1);
  }
  public void postLoad()
  {
    // go through the view list looking for one that can "borrow" the
    // canvus for our draw operations.
    int childCount = getChildCount();
    for (int i = 0; i < childCount; i++)
    {
      View v = getChildAt(i);
      if (v instanceof XCanvas)
      {
        pageCanvas = (XCanvas)v;
        break;
      }
    }
  }
  public void beginDrawCanvas(XApp app)
  {
    // pageCanvas supplies the canvas used for drawing; Xgui.drawFlag
    // records whether anything was drawn.
    if (pageCanvas == null)
      return;
    Xgui.drawFlag = false;
    app.setCanvas(pageCanvas.getDrawCanvas());
  }
  public void endDrawCanvas(XApp app)
  {
    if (pageCanvas == null)
      return;
    app.setCanvas(null);
    if (Xgui.drawFlag)
      pageCanvas.reload();
  }
  protected void onMeasure(int hMeas, int vMeas)
  {
    XActivity xact = (XActivity)getContext();
    XApp app = (XApp)xact.getApplication();

    int w = View.MeasureSpec.getSize(hMeas);
    int mode = View.MeasureSpec.getMode(hMeas);
    if (mode == View.MeasureSpec.UNSPECIFIED)
      w = app.winWidth - getPaddingLeft() - getPaddingRight();
    int h = View.MeasureSpec.getSize(vMeas);
    mode = View.MeasureSpec.getMode(vMeas);
    if (mode == View.MeasureSpec.UNSPECIFIED)
      h = app.winHeight - getPaddingTop() - getPaddingBottom();
    pack(w, h, false);
    setMeasuredDimension(w, h);
  }
  public void draw(Canvas canvas)
  {
    XActivity xact = (XActivity)getContext();
    XApp app = (XApp)xact.getApplication();
    app.setCanvas(canvas);
    super.draw(canvas);
    myPage.draw(canvas);
    app.setCanvas(null);
  }
  public void requestChildFocus(View child, View focused)
  {
    super.requestChildFocus(child, focused);
    if (lastFocus != null)
    {
      BaseManager mgrRemove = findManager(lastFocus);
      if (mgrRemove != null)
        mgrRemove.onChildFocusChange(lastFocus, false);
    }
    BaseManager mgrAdd = findManager(focused);
    if (mgrAdd != null)
      mgrAdd.onChildFocusChange(focused, true);
    lastFocus = focused;
  }
  public boolean onTouchEvent(MotionEvent event)
  {
    if (event.getAction() == MotionEvent.ACTION_DOWN)
    {
      XApp app = XApp.self;
      beginDrawCanvas(app);
      Xgui.penX = (int)event.getX();
      Xgui.penY = (int)event.getY();
      myPage.click();
      endDrawCanvas(app);
      return true;
    }
    return false;
  }
  // Search up the view tree for the nearest BaseManager object,
  // returning null if there is none.
  protected final BaseManager findManager(View v)
  {
    for (ViewParent parent = v.getParent();
         parent != null;
         parent = parent.getParent())
    {
      if (parent instanceof BaseManager)
        return (BaseManager)parent;
    }
    return null;
  }
  // the view that last had focus
  private View lastFocus;

  // the page this manager belongs to
  private XPage myPage;
  private XCanvas pageCanvas;
}
