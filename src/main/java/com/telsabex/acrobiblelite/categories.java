/*
 * Shows the names in bible.cats as a tappable list under a "Categories" title; tapping one stores
 * it in bible.theCategory and opens the "topics" page. load lays out the page, foreach4 builds one
 * row per category, and context4 restores the tapped row before click reads cat. The "clr" input
 * bound on first load returns to the previous page and is released in leave.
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
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xgui;

import java.util.Vector;

public final class categories extends XPage
{
    /**
     * Builds a title row and a white column holding the category list as field 4. controlstack
     * keeps the current parent first, and after the column is popped the page manager is returned
     * as the page root.
     */
    @Override
    public BaseManager load(XApp param_xapp,boolean init)
    {
        BaseManager tmpMgr; // general purpose manager object for use in constructors
		Vector controlstack;
		View fieldmgr;

		bible = (acrobiblelite) param_xapp;
		ext = bible._ext;
        controlstack = new Vector() ;
		xBackground(0xFF000000); // black
        final BaseManager pageMgr = new PageManager(this,0);
		// Bound only on first load; leave releases it.
		if (init)
			bindInput(X.chain("clr",new XListString(1)));
		controlstack.insertElementAt(pageMgr,0);

		tmpMgr = new RowManager(this,0x00010008,0, 0,0x000C30C3);
		tmpMgr.makeBackground(0xFFFFFFFF,0,0); // white
		((BaseManager)controlstack.firstElement()).add(this,tmpMgr,0x00010070,1);
		fieldmgr = new MessageField("Categories",2,this,1,0,0);
		tmpMgr.add(this,fieldmgr,0x00000021,2);
		((MessageField)fieldmgr).xForeground(0xFF000000); // black

		tmpMgr = new ColumnManager(this,0x00030008,0, 0,0x000C30C3);
		tmpMgr.makeBackground(0xFFFFFFFF,0,0); // white
		((BaseManager)controlstack.firstElement()).add(this,tmpMgr,0x000300F0,3);
		controlstack.insertElementAt(tmpMgr,0);
		
		BaseManager listMgr = new ColumnManager(this,0x00070000, 0, 0,0);
		((BaseManager)controlstack.firstElement()).add(this,listMgr,0x000700F0,4);
		foreach4(listMgr,init);

		controlstack.removeElementAt(0);
		tmpMgr = (BaseManager)controlstack.firstElement();
		controlstack.removeElementAt(0);
        return tmpMgr;
    }

	/**
	 * Builds one row per bible.cats entry, each with id 5; an empty bible.cats leaves no rows. On
	 * a page already loaded, the old rows are deleted first and newContent is called afterwards.
	 */
	private void foreach4(BaseManager param_ctnr, boolean __init)
	{
		int listsize4;
		int loopidx4;
		View fieldmgr;
		Vector controlstack;
		
		controlstack = new Vector();
		XListString loopseq4 = bible.cats;
		listsize4 = loopseq4.size();
		if (loaded)
			param_ctnr.deleteAll();
		param_ctnr.setLoopSize(listsize4);
		for (loopidx4 = 0 ; loopidx4 < listsize4 ; loopidx4++)
		{
			// Each row is created while the loop context holds its index.
			Xgui.setContext(loopidx4);
			cat = loopseq4.element(loopidx4);
			fieldmgr = new MessageField(cat,2,this,0x00010018,0,0);
			param_ctnr.add(this,fieldmgr,0x00010070,5);
		}
		if (loaded)
			newContent(param_ctnr);
	}

	/**
	 * Maps the tapped view to its index in list 4 and reloads cat from bible.cats at that index,
	 * so click sees the tapped category.
	 */
	private void context4(View context)
	{
		int newContext = findContextIndex(4,context);
		XListString loopseq4 = bible.cats;
		Xgui.setContext(newContext);
		cat = loopseq4.element(newContext);
	}

    @Override
    public void trace(String param_name)
    {
        if (!loaded)
            return;
        // Rebuilds the rows from bible.cats when "::cats" is traced on a loaded page.
        if (param_name == "::cats")
            foreach4((BaseManager)searchField(4),true);
    }

    @Override
    public void reload(View param_element, int param_id)
    {
        if (!loaded)
            return;
    }

    @Override
    protected boolean click(View param_element, int param_id, XContinuation __pcontinue) throws XContinuation
    {
        int __pstate = 0;
        XContinuation.Context __context = (__pcontinue == null) ? null : __pcontinue.popContext();
        if (__context != null)
            __pstate = __context.state;


        boolean __pok = false;
        switch(param_id)
        {
            // context4 must run first; otherwise cat holds whichever entry was set last, which
            // after a rebuild is the final row.
            case 5: // category entry
                context4(param_element);
                bible.theCategory = cat;
                bible.page_navigate("topics");
                __pok = true;
                break;
        }
        return __pok;
    }

    @Override
    protected boolean longpress(View param_element, int param_id, XContinuation __pcontinue) throws XContinuation
    {
        int __pstate = 0;
        XContinuation.Context __context = (__pcontinue == null) ? null : __pcontinue.popContext();
        if (__context != null)
            __pstate = __context.state;
        boolean __pok = false;
        return __pok;
    }

    @Override
    public void leave(View param_element,int param_id)
    {
    }

    @Override
    public void click()
    {
    }
	
    @Override
    protected void xsignal(String param_signal, String param_value, XContinuation __pcontinue) throws XContinuation
    {
        int __pstate = 0;
        XContinuation.Context __context = (__pcontinue == null) ? null : __pcontinue.popContext();
        if (__context != null)
            __pstate = __context.state;
        bible.osSignalName = param_signal;
        bible.osSignalValue = param_value;

        // remapKey runs before the comparison, so a key mapped to "clr" also returns to the
        // previous page.
        bible.osSignalValue = bible.remapKey(bible.osSignalValue).asString();

        if (bible.osSignalValue.compareTo("clr") == 0)
        {
            bible.page_return();
        }
    }

    @Override
    protected void xidle(XContinuation __pcontinue) throws XContinuation
    {
        int __pstate = 0;
        XContinuation.Context __context = (__pcontinue == null) ? null : __pcontinue.popContext();
        if (__context != null)
            __pstate = __context.state;
    }

    @Override
    protected void xenter(XContinuation __pcontinue) throws XContinuation
    {
        int __pstate = 0;
        XContinuation.Context __context = (__pcontinue == null) ? null : __pcontinue.popContext();
        if (__context != null)
            __pstate = __context.state;
    }

    @Override
    public void leave()
    {
        releaseInput(X.chain("clr",new XListString(1)));
    }

	/**
	 * The category for the current row, set by foreach4 while building and by context4 on a tap.
	 */
	String cat;
	XExt ext;
	acrobiblelite bible;

    public categories()
    {
        // The name that bookmarksEtc passes to page_navigate to reach this page.
        xpagename = "categories";
    }
}
