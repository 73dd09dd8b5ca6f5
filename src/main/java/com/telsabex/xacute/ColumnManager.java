/*
 * Arranges child views top to bottom and, when scrolling is enabled, scrolls them by touch drag,
 * fling and D-pad keys. onMeasure calls pack, which fills packedWidth, packedHeight, maxChildH,
 * unfilledHeight and nFills. onLayout then reads those fields to place each child, so a measure
 * pass must come before layout. In list mode (a non-null selector), the touch, focus and drawing
 * code all find row positions from rowStride. The selector and divider are loaded once, when the
 * first child is added, and are then shared by drawing, focus handling and touch handling.
 */
package com.telsabex.xacute;

import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.VelocityTracker;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.Scroller;

/**
 * Lays its children out in one column, in one of two modes. With selector null, children keep
 * their own heights and leftover height goes to children whose exStyle has FILL_Y set. With a
 * selector, every child gets a fixed rowSize slot and slots are interRowH apart. Scrolling exists
 * only when the style has VERTICAL_SCROLL, which is the only path that creates viewRect and myScroller.
 */
public class ColumnManager extends BaseManager {
    /**
     * Height of the tallest measured child from the last pack. A scrolling column without a
     * selector uses it as its own measured height, so its viewport is one child tall.
     */
    private int   maxChildH;
    private       VelocityTracker    velocity;
    /**
     * Y of a recent touch. onInterceptTouchEvent keeps the down point to test drags against the
     * touch slop. onTouchEvent updates it on every move so each scroll step uses the travel since
     * the previous event.
     */
    private       float              touchY;
    /**
     * True while onDraw should paint the selector, either as a press highlight or as a focus
     * highlight.
     */
    private       boolean            showSelector;
    /**
     * Sum of the heights of children without FILL_Y. When the content overflows, onLayout shares
     * out what remains after this height among the fill children.
     */
    private       int                unfilledHeight;
    private       Drawable           scrollUpImage;
    private       Drawable           scrollDnImage;
    private Drawable           selector;
    private Drawable           divider;
    /**
     * Gap between consecutive children. It is the divider's intrinsic height in list mode and zero
     * otherwise.
     */
    private int                interRowH;
    /**
     * Scratch rectangle, non-null only in scrolling columns. Before its height is used as the
     * viewport height, it is refreshed with getGlobalVisibleRect. setPressedRow also reuses it as
     * the pressed-row rectangle.
     */
    private       Rect               viewRect;
    /**
     * Bounds of the focused row, kept so the focus highlight can return after a press highlight is
     * cleared. It is null while no row has focus.
     */
    private Rect               selectorRect;
    /**
     * State sets passed to the selector drawable: one with neither pressed nor focused, one
     * pressed and one focused.
     */
    private final int[]        emptyState = new int[] {
                                                        android.R.attr.state_window_focused,
                                                      };
    private final int[]        pressState = new int[] {
                                                        android.R.attr.state_window_focused,
                                                        android.R.attr.state_enabled,
                                                        android.R.attr.state_pressed
                                                      };
    private final int[]        focusState = new int[] {
                                                        android.R.attr.state_window_focused,
                                                        android.R.attr.state_enabled,
                                                        android.R.attr.state_focused
                                                      };
    /**
     * List-mode geometry. rowSize is the height of each row slot. rowStride adds the divider gap,
     * so row i starts at i*rowStride. For example, a divider height of 1 with rowSize 60 gives a
     * stride of 61.
     */
    private int                rowSize,
                               rowStride;
    /**
     * Set from style bit 0x10. Whenever onInterceptTouchEvent does not decide by gesture, it
     * returns this value, so when true the column takes touches away from its children.
     */
    boolean            captureClicks;
    /**
     * Runs fling animations. It is created only for the VERTICAL_SCROLL style, so a null value
     * marks a non-scrolling column.
     */
    private Scroller         myScroller;

    /**
     * Builds a column with style and margins of zero. viewRect and myScroller stay null, so it
     * never scrolls and never becomes a list.
     */
    public ColumnManager(XPage page) {
        super(page, 0, 0);
        interRowH = 0;
    }

    /**
     * The width and height arguments are not read. setWillNotDraw(false) is needed for Android to
     * call onDraw, which paints the arrows, the dividers and the selector.
     */
    public ColumnManager(XPage page, int style, int width, int height, int margins) {
        super(page, style, margins);
        if ((style & Xgui.VERTICAL_SCROLL) != 0) {
            this.scrollUpImage = XApp.scrollUpImage;
            this.scrollDnImage = XApp.scrollDnImage;
            setWillNotDraw(false);
            this.viewRect      = new Rect();
            page.setScrolled(this);
            this.setVerticalScrollBarEnabled(true);
            myScroller = new Scroller(page.xactivity);
        }
        setLayoutParams(new AbsoluteLayout.LayoutParams(
                                                         LayoutParams.WRAP_CONTENT,
                                                         LayoutParams.WRAP_CONTENT,
                                                         0, 0));
        captureClicks = (style & 0x10) != 0;
        interRowH     = 0;
    }

    /**
     * Turns the column into a list when all of these hold: loopCount is positive, the first child
     * is focusable, there are no fill children, the column scrolls, and it is not already a list.
     * It loads the platform list selector and divider, derives rowSize and rowStride, and enables
     * the column.
     */
    private void doContentSetup() {
        View view0 = getChildAt(0);
        if ((loopCount > 0)
        &&   view0.isFocusable()
        &&  (nFills == 0)
        &&  (viewRect != null)
        &&   (selector == null)) {
            int       attrs[] = { android.R.attr.listSelector,
                                  android.R.attr.divider          };
            // obtainStyledAttributes returns values in the order of attrs, so index 0 is the
            // selector and index 1 is the divider. The TypedArray must be recycled once it has
            // been read.
            TypedArray theme = getContext().obtainStyledAttributes(null, attrs,
                                        android.R.attr.listViewWhiteStyle, 0);
            selector      = theme.getDrawable(0);
            divider       = theme.getDrawable(1);
            if (divider != null)
                interRowH = divider.getIntrinsicHeight();
            // The cast truncates the font spacing before it is tripled, so a spacing of 18.7 gives
            // 18*3 = 54.
            rowSize       = ((int)XApp.defaultPaint.getFontSpacing()*3);
            rowStride     = rowSize + interRowH;
            theme.recycle();
            // One-pixel side padding, which onLayout subtracts from the usable width.
            setPadding(1, 0, 1, 0);
            setEnabled(true);
        }
    }

    /**
     * The column decides on list mode only when it holds exactly one child. Setup runs before the
     * selector test, so the first child also has its MessageField highlight turned off when it
     * makes the column a list.
     */
    public void add(XPage page, View view, int exStyle, int proportion) {
        super.add(page, view, exStyle, proportion);
        if (this.getChildCount() == 1)
            doContentSetup();
        if (selector != null) {
            if (view instanceof MessageField) {
                ((MessageField)view).setHighlightDisabled(true);
            }
        }
    }

    /**
     * Measures each visible child and records the widest width, the total height including gaps,
     * the tallest child, the unfilled height and the number of fill children, for onMeasure and
     * onLayout.
     */
    protected void pack(int parentWidth, int parentHeight, boolean doVert) {
        int childCount, childHeight, childWidth, heightBudget;
        heightBudget = 0;
        childCount = this.getChildCount();
        // heightBudget is the height handed to each child. In list mode every child is capped
        // at one row. In a plain non-scrolling column, each unfilled child's height is taken out
        // of the budget for the children after it.
        if (selector == null)
            heightBudget = parentHeight;
        else
            heightBudget = rowSize;
        // Measure the visible children and accumulate the packed size.
        maxChildH = 0;
        nFills = 0;
        packedWidth = packedHeight = unfilledHeight = 0;
        for (int iChild=0; iChild < childCount; iChild++) {
            View   child    = this.getChildAt(iChild);
            if (child.getVisibility() == View.GONE)
                continue; // Skip gone children
            if (iChild > 0)
                packedHeight += interRowH;
            // OR-ing AT_MOST with a size builds an at-most measure spec. When the parent's height
            // is unspecified (doVert), the child gets height spec 0, which is UNSPECIFIED with
            // size 0, so its height is unconstrained.
            if (doVert)
                this.measureChild(child,
                                  MeasureSpec.AT_MOST|parentWidth,
                                                0);
            else
                this.measureChild(child,
                                  MeasureSpec.AT_MOST|parentWidth,
                                  MeasureSpec.AT_MOST|heightBudget);
            childWidth  = child.getMeasuredWidth();
            childHeight = child.getMeasuredHeight();
            if (childWidth > packedWidth)
                packedWidth = childWidth;
            if (childHeight > maxChildH)
                maxChildH = childHeight;
            packedHeight += childHeight;
            if ((exStyles.get(iChild) & Xgui.FILL_Y) != 0) {
                ++nFills;
            }
            else {
                unfilledHeight += childHeight;
                // The budget shrinks only in a plain column without scroll arrows. For example,
                // parentHeight 400 with unfilled children of 100 and 150 offers 300 to the next
                // child, then 150 to the ones after it.
                if ((selector == null)
                &&  (scrollUpImage == null))
                    heightBudget -= childHeight;
            }
        }
        // In list mode the total is recomputed from the stride, so gone children count too. For
        // example, 5 rows at stride 61 give 305.
        if (selector != null)
            packedHeight = rowStride * childCount;
    }

    /**
     * Margins are taken off before pack and added back afterward. A column without a scroller
     * reports its full packed size. A scrolling column reports only its tallest child's height, or
     * one row in list mode, so its content can be taller than the view.
     */
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        boolean    doVert;
        doVert = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED;
        pack(MeasureSpec.getSize(widthMeasureSpec)  - hmargin,
             MeasureSpec.getSize(heightMeasureSpec) - vmargin,
             doVert);
        if (myScroller == null)
            this.setMeasuredDimension(packedWidth  + hmargin,
                                      packedHeight + vmargin);
        else {
            if (selector == null)
                this.setMeasuredDimension(packedWidth  + hmargin,
                                          maxChildH    + vmargin);
            else
                this.setMeasuredDimension(packedWidth  + hmargin,
                                          rowSize      + vmargin);
        }
    }

    /**
     * Places the children in content coordinates. A plain column sizes fill children from the
     * spare height. A list column gives every row a rowSize slot at a fixed stride. The arrow
     * bounds are then reset.
     */
    protected void onLayout(boolean changed,
                                        int l, int t, int r, int b) {
        int          childCount, childTop, childLeft, childWidth, childHeight,
                     viewShortFall, extent;
        boolean      overflow, shorts;
        // Usable width inside the padding and horizontal margin. GROW_X children are stretched to
        // this width.
        int          width = r - l - getPaddingLeft() - getPaddingRight()
                               - hmargin;
        childCount  = this.getChildCount();
        childLeft   = this.getPaddingLeft() + offx;
        childTop    = getPaddingTop()  + offy;
        if (selector == null) {
            // Spare height, which is negative when the content is taller than the view. With fill
            // children it becomes each one's share. For example, height 500, packed height 300 and
            // two fills give 100 extra each. On overflow the share comes from unfilledHeight:
            // height 500, unfilled 400 and two fills give each fill 50 in total.
            viewShortFall  = (b - t) - vmargin - this.packedHeight;
            overflow       = viewShortFall < 0;
            // shorts means the content overflows and no fill child can absorb it. In that case
            // VERTICAL_SCROLL children give up height instead.
            shorts         = overflow  && (nFills == 0);
            if (shorts == false) {
                if (overflow)
                    viewShortFall = b - t - vmargin - unfilledHeight;
                if (nFills > 0)
                    viewShortFall /= nFills;
            }
            // Now lay out the actual child views, aligning each within the region
            // available to it.
            for (int i=0; i < childCount; i++) {
                View view = this.getChildAt(i);  // Get the view
                int exStyle = exStyles.get(i);
                if (view.getVisibility() == View.GONE)
                    continue; // Skip gone children
                if ((exStyle & Xgui.GROW_X) != 0)
                    childWidth = width;
                else
                    childWidth = view.getMeasuredWidth();
                childHeight = view.getMeasuredHeight();
                if ((exStyle & Xgui.FILL_Y) != 0) {
                    // Without overflow, a fill child gets its own height plus its share. With
                    // overflow, the share already is the whole extent.
                    if (overflow == false)
                        extent = childHeight + viewShortFall;
                    else
                        extent = viewShortFall;
                    // With GROW_Y the fill child is stretched to its extent. Otherwise it keeps
                    // its measured height and is aligned inside the extent.
                    if ((exStyle & Xgui.GROW_Y) != 0)
                        childHeight = extent;
                }
                else if (shorts && ((exStyle & Xgui.VERTICAL_SCROLL) != 0)) {
                    extent  = childHeight + viewShortFall;
                    if (extent >= 0) {
                        viewShortFall  = 0;
                    }
                    else {
                        viewShortFall  = extent;
                        extent         = 0;
                    }
                    childHeight = extent;
                }
                else
                    extent = childHeight;
                if (i > 0)
                    childTop += interRowH;
                // align places the view inside a slot that is extent tall, and the next child
                // starts below that slot rather than below the view's own height.
                align(view, exStyle, childLeft, childTop,
                             childWidth, childHeight, width,
                             extent);
                childTop += extent;
            }
        }
        else {
            for (int i=0; i < childCount; i++) {
                View view = this.getChildAt(i);  // Get the view
                int exStyle = exStyles.get(i);
                if (view.getVisibility() == View.GONE)
                    continue; // Skip gone children
                // List rows pass paddingAlign their sizes with the child's own padding removed.
                // Every slot is rowSize tall, whatever the child's height.
                if ((exStyle & Xgui.GROW_X) != 0)
                    childWidth = width;
                else
                    childWidth = view.getMeasuredWidth()
                                 - view.getPaddingLeft()
                                 - view.getPaddingRight();
                childHeight = view.getMeasuredHeight()
                              - view.getPaddingTop()
                              - view.getPaddingBottom();
                if (i > 0)
                    childTop += interRowH;
                paddingAlign(view, exStyle, childLeft, childTop,
                             childWidth, childHeight, width, rowSize);
                childTop += rowSize;
            }
        }
        // Provisional arrow bounds. onDraw sets the final positions on every frame before it draws
        // the arrows.
        if (scrollUpImage != null)
            scrollUpImage.setBounds(0, 0,
                                    scrollUpImage.getIntrinsicWidth(),
                                    scrollUpImage.getIntrinsicHeight());
        if (scrollDnImage != null)
            scrollDnImage.setBounds(50, 0,
                                    scrollUpImage.getIntrinsicWidth()+50,
                                    scrollUpImage.getIntrinsicHeight());
        layoutScrolls();
        return;
    }

    /**
     * A row index inside the child range erases the old highlight, then moves the selector onto
     * that row in the pressed state. A negative index clears the press and, if a row has focus,
     * puts the focus highlight back on selectorRect. An index at or past the child count does
     * nothing. Every caller is in list mode, where viewRect exists.
     */
    private void setPressedRow(int iRow) {
        int rowCount = this.getChildCount();
        if ((iRow >= 0)
        &&  (iRow <  rowCount)) {
            // Row top in content coordinates. For example, offy 0, row 2 and stride 61 give a
            // highlight from 122 to 182 when rowSize is 60.
            int newTop = offy + iRow * rowStride;
            if (showSelector)
                invalidate(selector.getBounds());
            viewRect.set(0, newTop, getWidth(), newTop + rowSize);
            selector.setBounds(viewRect.left,
                               viewRect.top,
                               viewRect.right,
                               viewRect.bottom);
            showSelector = true;
            selector.setState(pressState);
            invalidate(viewRect);
        }
        else if (iRow < 0) {
            showSelector = false;
            selector.setState(emptyState);
            invalidate(selector.getBounds());
            if (selectorRect != null) {
                showSelector = true;
                selector.setState(focusState);
                selector.setBounds(selectorRect.left,
                                   selectorRect.top,
                                   selectorRect.right,
                                   selectorRect.bottom);
                invalidate(selectorRect);
            }
        }
    }

    /**
     * When a child gains focus in a scrolling column, scrolls just enough to show it. A child
     * above the view is brought to its top edge. A child below is scrolled until its bottom meets
     * the viewport bottom. A child taller than the viewport is aligned by its top. In list mode
     * the focus highlight then follows the child, and it is cleared on focus loss.
     */
    protected void onChildFocusChange (View child, boolean hasFocus) {
        int   rowTop;
        int   bottomOn;
        int   topOn;
        if (hasFocus
        &&  (viewRect != null)) {
            topOn  = this.getScrollY();
            getGlobalVisibleRect(viewRect);
            if (selector != null) {
                // In list mode the row top comes from the stride: index 4 at stride 61 is 244.
                // With scroll 0 and a viewport of 150, the view scrolls to 244+61-150 = 155.
                rowTop = this.indexOfChild(child) * rowStride;
                if (rowTop < topOn)
                    this.scrollTo(0, rowTop);
                else {
                    bottomOn = topOn + viewRect.height();
                    int rowSize = rowStride;
                    if (rowSize > viewRect.height())
                        rowSize = viewRect.height();
                    if (rowTop + rowSize > bottomOn)
                        this.scrollTo(0, rowTop+rowSize-viewRect.height());
                }
            }
            else {
                rowTop = child.getTop();
                if (rowTop < topOn)
                    this.scrollTo(0, rowTop);
                else {
                    bottomOn = topOn + viewRect.height();
                    int rowSize = child.getHeight();
                    if (rowSize > viewRect.height())
                        rowSize = viewRect.height();
                    if (rowTop + rowSize > bottomOn)
                        this.scrollTo(0, rowTop+rowSize-viewRect.height());
                }
            }
        }
        // Code to deal with highlighting
        if (selector != null) {
            if (hasFocus) {
                rowTop  = offy + this.indexOfChild(child) * rowStride;
                // Unlike the scroll check above, this rectangle includes offy and spans only
                // rowSize, so the divider gap is not highlighted.
                selectorRect = new Rect();
                selectorRect.set(0, rowTop, getWidth(), rowTop+rowSize);
                selector.setBounds(selectorRect.left,
                                   selectorRect.top,
                                   selectorRect.right,
                                   selectorRect.bottom);
                selector.setState(focusState);
                showSelector = true;
                invalidate(selectorRect);
            }
            else if (showSelector) {
                selectorRect = null;
                showSelector = false;
                selector.setState(emptyState);
                invalidate(selector.getBounds());
            }
        }
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        layoutScrolls();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int currentScroll = this.getScrollY();
        int left   = offx;
        int right  = this.getWidth() - hmargin;
        if (showSelector) {
            selector.draw(canvas);
        }
        super.onDraw(canvas);
        if (divider != null) {
            // The first divider sits in the gap after row 0. With padding 0, offy 0, stride 61 and
            // gap 1 its top is 60. One divider is drawn per row boundary, so there are
            // childCount-1 in all.
            int top = getPaddingTop() + offy + rowStride - interRowH;
            int childCount = this.getChildCount();
            for (int i=1; i < childCount; ++i) {
                divider.setBounds(left, top, right, top+interRowH);
                divider.draw(canvas);
                top += rowStride;
            }
        }
        if ((scrollUpImage != null)
        &&  (this.getScrollY() > 0)) {
            // The scroll offset is added because the canvas uses content coordinates. This keeps
            // the arrows pinned to the visible top and bottom edges.
            int top = currentScroll + 2;
            scrollUpImage.setBounds(right  - 2
                                  - scrollUpImage.getIntrinsicWidth(),
                                    top,
                                    right  - 2,
                                    top + scrollUpImage.getIntrinsicHeight());
            scrollUpImage.draw(canvas);
        }
        if (scrollDnImage != null) {
            this.getGlobalVisibleRect(viewRect);
            int lastVisible = currentScroll + viewRect.height();
            // The down arrow appears only while content extends past the visible bottom.
            if (lastVisible < this.packedHeight) {
                int top = lastVisible
                        - 2
                        - scrollUpImage.getIntrinsicHeight();
                scrollDnImage.setBounds(right   - 2
                                      - scrollUpImage.getIntrinsicWidth(),
                                        top,
                                        right   - 2,
                                        top + scrollUpImage.getIntrinsicHeight());
                scrollDnImage.draw(canvas);
            }
        }
        if (myScroller != null) {
            // The view is redrawn on every step, so onDraw keeps stepping the fling until the
            // scroller reports it finished.
            if (myScroller.computeScrollOffset()) {
                this.scrollTo(0, myScroller.getCurrY());
                invalidate();
            }
        }
    }

    /**
     * Pages by one viewport height for each D-pad up or down press. Scrolling is clamped between 0
     * and packedHeight minus the viewport height; for example, scroll 100 with a viewport of 150
     * moves up to 0. Returns true only when it scrolled, and false at either end or for other
     * keys. It needs viewRect, so it applies only to scrolling columns.
     */
    public boolean onKeyScroll(int keyCode) {
        boolean stopper;
        if (keyCode      == android.view.KeyEvent.KEYCODE_DPAD_UP) {
            int currentScroll = this.getScrollY();
            if (currentScroll > 0) {
                getGlobalVisibleRect(viewRect);
                currentScroll -= viewRect.height();
                if (currentScroll < 0)
                    currentScroll = 0;
                scrollTo(0, currentScroll);
                stopper = true;
            }
            else
                stopper = false;
        }
        else if (keyCode == android.view.KeyEvent.KEYCODE_DPAD_DOWN) {
            int maxScroll = packedHeight;
            int currentScroll  = getScrollY();
            getGlobalVisibleRect(viewRect);
            maxScroll  -= viewRect.height();
            if (currentScroll < maxScroll) {
                currentScroll += viewRect.height();
                if (currentScroll > maxScroll)
                    currentScroll = maxScroll;
                scrollTo(0, currentScroll);
                stopper = true;
            }
            else
                stopper = false;
        }
        else
            stopper = false;
        return stopper;
    }

    private void layoutScrolls() {
        if (viewRect != null) {
        }
    }

    /**
     * Returning true takes the gesture away from the children. Non-scrolling columns return
     * captureClicks for every event. In a scrolling column, a down during a running fling, or a
     * move past the touch slop, is intercepted so onTouchEvent can scroll. A down in list mode
     * presses the row under the finger.
     */
    public boolean onInterceptTouchEvent(android.view.MotionEvent ev) {
        switch (ev.getAction()) {
            case android.view.MotionEvent.ACTION_DOWN:
                if (myScroller == null)
                    return captureClicks;
                if (!myScroller.isFinished())
                    return true;
                touchY = ev.getY();
                if (selector != null)
                    setPressedRow((this.getScrollY()+(int)touchY)
                                  /this.rowStride);
                break;

            case android.view.MotionEvent.ACTION_MOVE:
                if (myScroller == null)
                    return captureClicks;
                float y = ev.getY();
                float deltaY = y - touchY;
                if (Math.abs(deltaY) > android.view.ViewConfiguration.getTouchSlop()) {
                    if (selector != null)
                        setPressedRow(-1);
                    return true;
                }
                break;

            case android.view.MotionEvent.ACTION_UP:
                if (selector != null)
                    setPressedRow(-1);
                break;

        }
        return captureClicks;
    }

    /**
     * Columns without scroll arrows use the default View handling. Each move scrolls by the
     * finger's travel since the previous event, clamped to 0 at the top and to packedHeight minus
     * the viewport at the bottom. On release, a fast enough swipe starts a fling that onDraw
     * steps, and the velocity tracker is released.
     */
    @Override
    public boolean onTouchEvent(android.view.MotionEvent ev) {
        final int action;
        final float y;
        int       deltaY;
        if (scrollUpImage == null) {
            return super.onTouchEvent(ev);
        }
        if (velocity == null) {
            velocity = VelocityTracker.obtain();
        }
        velocity.addMovement(ev);
        action = ev.getAction();
        y = ev.getY();
        switch (action) {
            case android.view.MotionEvent.ACTION_DOWN:
                touchY = y;
                if (!myScroller.isFinished()) {
                    myScroller.abortAnimation();
                    return true;
                }
                break;

            case android.view.MotionEvent.ACTION_MOVE:
                // deltaY is positive when the finger moves up, which scrolls the content down. For
                // example, touchY 300 and y 280 give +20.
                deltaY = (int) (touchY - y);
                touchY = y;
                if (deltaY < 0) {
                    if (this.getScrollY() > 0)
                        this.scrollBy(0, Math.max(-this.getScrollY(), deltaY));
                }
                else if (deltaY > 0) {
                    int maxScroll = this.packedHeight;
                    final int current = this.getScrollY();
                    getGlobalVisibleRect(viewRect);
                    maxScroll -= viewRect.height();
                    if (current < maxScroll)
                        this.scrollBy(0, Math.min(maxScroll - current, deltaY));
                }
                break;

            case android.view.MotionEvent.ACTION_UP:
                final VelocityTracker velocityTracker = velocity;
                // Velocity is measured in pixels per second. Its sign is flipped for fling because
                // an upward finger (negative velocity) must increase scrollY.
                velocityTracker.computeCurrentVelocity(1000);
                final int initialVelocity = (int) velocityTracker.getYVelocity();
                boolean stopper = false;
                if ((Math.abs(initialVelocity) > android.view.ViewConfiguration.getMinimumFlingVelocity())
                && (this.getChildCount() > 0)) {
                    int maxScroll = this.packedHeight;
                    getGlobalVisibleRect(viewRect);
                    myScroller.fling(0, this.getScrollY(), 0,
                                     - initialVelocity, 0, 0, 0,
                                       maxScroll - viewRect.height());
                    invalidate();
                    stopper = true;
                }
                // The tracker is recycled on every up, and onTouchEvent obtains a new one on its
                // next event.
                velocity.recycle();
                velocity = null;
                if (selector != null)
                    setPressedRow(-1);
                if (stopper)
                    return true;
       }
       return super.onTouchEvent(ev);
    }

}
