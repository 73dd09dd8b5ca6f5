package com.telsabex.xacute;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsoluteLayout;

import java.util.Vector;

/**
 * Each X-Acute page has one of these views. It holds the page's base
 * manager, its layers and any views placed at fixed positions, and
 * triggers the page's enter event on the first layout.
 */

public final class PageView
                  extends AbsoluteLayout
{
  PageView(XPage xpage)
  {
    super(xpage.xactivity);
  }
  public void disableXEnter()
  {
    entered = true;
  }
  public void setSavedState(Bundle bundle)
  {
    savedState = bundle;
  }
  public Bundle getSavedState()
  {
    return savedState;
  }
  protected void onMeasure(int uwidth, int uheight)
  {
    // always use as much space as was given.
    int width = View.MeasureSpec.getSize(uwidth);
    int height = View.MeasureSpec.getSize(uheight);

    View c = getChildAt(0);
    measureChild(c, View.MeasureSpec.AT_MOST | width,
      View.MeasureSpec.AT_MOST | height);

    if (layers != null)
    {
      for (int i = 0; i < layers.size(); i++)
      {
        XLayer l = layers.elementAt(i);
        measureChild(l, View.MeasureSpec.AT_MOST | width, 0);
        if (l.getMeasuredHeight() > height)
        {
          measureChild(l, View.MeasureSpec.AT_MOST | width,
            View.MeasureSpec.AT_MOST | height);
        }
      }
    }

    setMeasuredDimension(width, height);
  }
  protected void onLayout(boolean changed, int l, int t, int r, int b)
  {
    View first = getChildAt(0);
    first.layout(l, t, r, b);
    Rect base = XApp.tmpRect;
    if (layers != null)
    {
      // analyse the current rect for the manager and place
      // each layer accordingly relative to this!
      getGlobalVisibleRect(base);
      int pagex = base.left;
      int pagey = base.top;
      for (int i = 0; i < layers.size(); i++)
      {
        XLayer ly = layers.elementAt(i);
        ly.layoutBase.getGlobalVisibleRect(base);
        base.offset(-pagex, -pagey);
        int x, y, w, h;
        // GROW_X: fill width, HCENTER: centre, RIGHT: right aligned
        if ((ly.exStyle & Xgui.GROW_X) != 0)
        {
          x = base.left;
          w = base.width();
        }
        else
        {
          w = ly.getMeasuredWidth();
          if (w > base.width())
            w = base.width();
          if ((ly.exStyle & Xgui.HCENTER) != 0)
            x = base.left + ((base.width() - w) >> 1);
          else if ((ly.exStyle & Xgui.RIGHT) != 0)
            x = base.left + (base.width() - w);
          else
            x = base.left;
        }
        // GROW_Y: fill height, VCENTER: middle, BOTTOM: bottom aligned
        if ((ly.exStyle & Xgui.GROW_Y) != 0)
        {
          y = base.top;
          h = base.height();
        }
        else
        {
          h = ly.getMeasuredHeight();
          if (h > base.height())
            h = base.height();
          if ((ly.exStyle & Xgui.VCENTER) != 0)
            y = base.top + ((base.height() - h) >> 1);
          else if ((ly.exStyle & Xgui.BOTTOM) != 0)
            y = base.top + (base.height() - h);
          else
            y = base.top;
        }
        ly.layout(x, y, x + w, y + h);
      }
    }
    if (placed != null)
    {
      // place and size the controls added "in browse mode"
      for (int i = 0; i < placed.size(); i++)
      {
        Rect rt = placed.elementAt(i);
        // add /firstPlaced/ because the base page and the layers
        // come first
        View v = getChildAt(firstPlaced + i);
        v.layout(rt.left, rt.top, rt.right, rt.bottom);
      }
    }
    if (!entered)
    {
      XActivity xact = (XActivity)getContext();
      entered = true;
      XApp.self.do_enter(xact.page);
    }
    else if (savedState != null)
    {
      // restore the scroll positions only once layout has happened
      ((BaseManager)getChildAt(0)).restoreUiScrolls(savedState);
      savedState = null;
    }
  }
  public void setLayers(Vector<XLayer> layers)
  {
    this.layers = layers;
    for (int i = 0; i < layers.size(); i++)
    {
      XLayer l = layers.elementAt(i);
      addView(l);
      firstPlaced++;
    }
  }
  public void reloadAll(int fieldId)
  {
    ((BaseManager)getChildAt(0)).reloadAll(fieldId);
    if (layers != null)
    {
      int n = layers.size();
      for (int i = 0; i < n; i++)
      {
        XLayer l = layers.elementAt(i);
        l.reloadAll(fieldId);
      }
    }
  }
  public void placeView(boolean newChild, View v, int x, int y, int w, int h)
  {
    if (newChild)
    {
      Rect rt = new Rect(x, y, x + w, y + h);
      if (placed == null)
        placed = new Vector<Rect>(8);
      placed.add(rt);

      // put the new view in front of the rest of the page
      addView(v);
      v.layout(rt.left, rt.top, rt.right, rt.bottom);
      bringChildToFront(v);
    }
    else
    {
      int i = this.indexOfChild(v) - firstPlaced;
      Rect replace = placed.elementAt(i);
      replace.set(x, y, x + w, y + h);
      v.requestLayout();
    }
  }
  public void unplaceView(View v)
  {
    int i = indexOfChild(v) - firstPlaced;
    placed.remove(i);
    removeView(v);
  }
  private boolean entered;
  private Bundle savedState;
  private Vector<Rect> placed;
  private Vector<XLayer> layers;
  private int firstPlaced = 1;
}
