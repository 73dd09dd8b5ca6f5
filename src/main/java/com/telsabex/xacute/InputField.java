/*
 * A text entry view for a page that can be given fixed width and height hints in columns and rows,
 * and can forward text edits to the active page. Hints worked out in the constructor override the
 * parent's measure specs in onMeasure. Change events stay off until enableChangeEvent is called.
 */
package com.telsabex.xacute;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

/**
 * Text entry field with optional size hints and change events.
 */

public final class InputField
               extends EditText
{
  private boolean changeEvents;
  private int userHeight;
  private int userWidth;

  public InputField(String initial, XPage page, int style, int modes,
                    int cols, int rows)
  {
    super(page.xactivity);
    if (rows == 1)
      setSingleLine(true);
    else if (rows > 1)
      setMinLines(rows);
    // Zero means no height hint; for example, 3 rows of 20-pixel lines with 5 pixels of top and
    // bottom padding gives 70.
    userHeight = (rows > 1 ? ((getLineHeight() * rows) + getCompoundPaddingTop() + getCompoundPaddingBottom()) : 0);
    // Each column counts as half the width of "W"; for example, a 14-pixel "W" and 10 columns give
    // 70.
    userWidth = (cols > 1 ? (((int)XApp.defaultPaint.measureText("W") >> 1) * cols) : 0);
    setText(initial);
    setLayoutParams(Xgui.makeLayout(style));
    setOnFocusChangeListener(page);
    changeEvents = false;
    setInputType(modes);
  }
  public void enableChangeEvent()
  {
    changeEvents = true;
  }
  protected void onMeasure(int hMeas, int vMeas)
  {
    ViewGroup.LayoutParams l = this.getLayoutParams();
    int w = hMeas;
    // Size ORed with EXACTLY forms an exact spec; a hint wins over MATCH_PARENT, which just fixes
    // the offered size.
    if (userWidth > 0)
      w = View.MeasureSpec.EXACTLY | userWidth;
    else if (l.width == ViewGroup.LayoutParams.MATCH_PARENT)
      w = View.MeasureSpec.EXACTLY |
          View.MeasureSpec.getSize(hMeas);
    int h = vMeas;
    if (userHeight > 0)
      h = View.MeasureSpec.EXACTLY | userHeight;
    else if (l.height == ViewGroup.LayoutParams.MATCH_PARENT)
      h = View.MeasureSpec.EXACTLY |
          View.MeasureSpec.getSize(vMeas);
    super.onMeasure(w, h);
  }
  public void onEditorAction(int actionCode)
  {
    super.onEditorAction(actionCode);

    if (actionCode == EditorInfo.IME_ACTION_DONE)
    {
      // Closes the soft keyboard after the Done action.
      XApp.self.hideKeyboard(getWindowToken());
    }
  }
  protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter)
  {
    // call super first.
    super.onTextChanged(text, start, lengthBefore, lengthAfter);

    if (!changeEvents)
      return;
    XPage page = XApp.self.getActive();
    Object childTag = this.getTag();
    // The tag must hold an Integer field id, and leave is sent before changed on each edit.
    if (childTag != null)
    {
      int childId = ((Integer)childTag).intValue();
      page.leave(this, childId);
      page.changed(this, childId);
    }
  }
}
