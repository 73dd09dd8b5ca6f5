/*
 * Tracks a page's layers, registering each with the page under its id and hiding those styled
 * LOAD_HIDDEN. When state is saved, it lists the ids of layers whose visibility no longer matches
 * that load-time style, then lets each layer save its own state.
 */
package com.telsabex.xacute;

import android.os.Bundle;
import android.view.View;

import java.util.Vector;

/**
 * This class keeps track of the layers of a page and their
 * visibility state.
 */

public final class LayerManager
{
  public void add(BaseManager main)
  {
  }
  public void addLayer(XLayer l, int style, int id)
  {
    l.exStyle = style;
    layers.add(l);
    l.setTag(new Integer(id));
    page.mapField(l, id);
    // LOAD_HIDDEN: layer starts hidden
    if ((style & Xgui.LOAD_HIDDEN) != 0)
      l.setVisibility(View.GONE);
  }
  public void saveUiState(Bundle bundle, Vector<Integer> toggleVisibility)
  {
    int n = layers.size();
    for (int i = 0; i < n; i++)
    {
      XLayer l = layers.elementAt(i);
      boolean isGone = (l.getVisibility() == View.GONE);
      boolean isHidden = ((l.exStyle & Xgui.LOAD_HIDDEN) != 0);
      // For example, a LOAD_HIDDEN layer that is now visible is listed, so a restore knows to
      // toggle it.
      if (isGone != isHidden)
      {
        int id = XPage.xUiIndex(l);
        // Ids of zero or below are never recorded.
        if (id > 0)
          toggleVisibility.add(new Integer(id));
      }
      l.saveUiState(bundle, toggleVisibility);
    }
  }
  public LayerManager(XPage xpage, int style)
  {
    page = xpage;
  }
  public Vector<XLayer> layers = new Vector<XLayer>(8);
  private XPage page;
}
