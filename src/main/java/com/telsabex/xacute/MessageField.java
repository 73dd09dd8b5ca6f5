/*
 * A text label whose style bits set its weight, underline, single-line ellipsis and an optional
 * focus highlight. With the highlight style, the view becomes focusable and clickable. When it is
 * focused or pressed, onDraw paints an orange gradient ring under the text. drawableStateChanged
 * compares the current state with what the last draw showed and redraws only when they differ.
 */
package com.telsabex.xacute;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

/**
 * The class MessageField extends the Android TextView class with
 * style presets and an optional focus highlight.
 */

public final class MessageField
               extends TextView
{
  public MessageField(String msg, int fontNo, XPage xpage, int style,
                      int colSpan, int rowSpan)
  {
    super(xpage.xactivity);
    setText(msg);
    setLayoutParams(new AbsoluteLayout.LayoutParams(
      ViewGroup.LayoutParams.FILL_PARENT,
      ViewGroup.LayoutParams.WRAP_CONTENT, 0, 0));
    setTextColor(Color.BLACK);
    setTextSize(TypedValue.COMPLEX_UNIT_DIP, XApp.fontSizes[fontNo]);
    // Style bits: 1 bold, 4 underline, 0x10 highlight ring, 0x20 also focusable in touch mode
    // (only with 0x10), 8 single line ending in an ellipsis.
    if ((style & 1) != 0)
      setTypeface(Typeface.DEFAULT_BOLD);
    if ((style & 4) != 0)
      setPaintFlags(getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    if ((style & 0x10) != 0)
    {
      // gradient colours for the focus highlight ring
      highlightColors = new int [3];
      highlightColors[0] = 0xFFFF8E00;  // 255, 142,   0
      highlightColors[1] = 0xFFFF7900;  // 255, 121,   0
      highlightColors[2] = 0xFFFF6900;  // 255, 105,   0
      highlightStops = new float [3];
      highlightStops[0] = 0;
      highlightStops[1] = 0.75f;
      highlightStops[2] = 1;
      // Four pixels of padding keep the text clear of the ring, which is 2.5 pixels wide.
      setPadding(4, 4, 4, 4);
      setFocusable(true);
      setClickable(true);
      if ((style & 0x20) != 0)
        setFocusableInTouchMode(true);
    }
    if ((style & 8) != 0)
    {
      setMaxLines(1);
      setEllipsize(TextUtils.TruncateAt.END);
    }
  }
  public void xForeground(int useCol)
  {
    setTextColor(useCol);
  }
  public void xBackground(int useCol)
  {
  }
  public void setHighlightDisabled(boolean v)
  {
    disableHighlight = v;
  }
  protected void drawableStateChanged()
  {
    super.drawableStateChanged();
    // Compares against the state last drawn, so invalidate runs only when the ring must appear or
    // disappear.
    if (this.highlighted != (!disableHighlight && (isFocused() || isPressed())))
    {
      invalidate();
    }
    return;
  }
  public void onDraw(Canvas canvas)
  {
    // Recorded here so drawableStateChanged can tell whether the drawn state is stale.
    highlighted = !disableHighlight && (isFocused() || isPressed());
    if (highlighted && highlightColors != null)
    {
      Paint pen = new Paint(Paint.ANTI_ALIAS_FLAG);
      Path path = new Path();
      RectF rect = new RectF(getScrollX(), getScrollY(),
                             getWidth(), getHeight());
      // The gradient runs top to bottom, and CLAMP holds the end colours beyond the stops.
      pen.setShader(
        new LinearGradient(
          rect.left, rect.top, rect.left, rect.bottom,
          highlightColors, highlightStops, Shader.TileMode.CLAMP));
      // The outer rounded rect is wound clockwise and the inset one counter-clockwise. Under the
      // path's winding fill, the inner area cancels out, leaving a hollow ring.
      path.addRoundRect(rect, 5, 5, Path.Direction.CW);
      rect.inset(2.5f, 2.5f);
      path.addRoundRect(rect, 5, 5, Path.Direction.CCW);
      canvas.drawPath(path, pen);
    }
    // Drawn after the ring, so the text sits on top of it.
    super.onDraw(canvas);
  }
  /**
   * When a touch only moved focus here, the release is consumed, so it does not also count as a
   * click.
   */
  public boolean onTouchEvent(MotionEvent event)
  {
    // swallow the release when the touch only moved focus here
    if (event.getAction() == MotionEvent.ACTION_UP &&
         didTouchFocusSelect() && isFocusableInTouchMode())
      ;
    else
      return super.onTouchEvent(event);
    return true;
  }

  private int[] highlightColors;
  private float[] highlightStops;
  private boolean highlighted;
  private boolean disableHighlight;
}
