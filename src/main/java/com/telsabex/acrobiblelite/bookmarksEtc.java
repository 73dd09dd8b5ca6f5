/*
 * Shows a list page of bookmarks, optionally preceded by fixed entries that open the tag or note
 * browsers or the categories page, with Rename and Delete buttons underneath. On first load, load
 * picks pagelist and firstBookmark from bible.bookmarksOnly and bible.liteVersion. foreach4 then
 * turns each pagelist entry into a row labelled by maketitle. A row tap runs context4 to make that
 * row current and then openItem to act on it. The buttons go through dorename and dodel, which
 * turn the selected row into a bookmark index by subtracting firstBookmark.
 */
package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.ColumnManager;
import com.telsabex.xacute.MessageField;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RowManager;
import com.telsabex.xacute.SpaceField;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListMixed;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XMixed;
import com.telsabex.xacute.XPage;
import com.telsabex.xacute.Xdialog;
import com.telsabex.xacute.Xgui;
import com.telsabex.xacute.Xstring;

import java.util.Vector;

public final class bookmarksEtc extends XPage
{
	/**
	 * Returns the raw pagelist entry for a fixed row. For a bookmark row it builds "name: Book
	 * chapter", dropping the "name: " part when the name is empty: element 0 of a bookmark is its
	 * name, and element 1 is an address whose first two elements are a bible.displayName index and
	 * the chapter.
	 */
	XMixed maketitle(int index)
	{
		XMixed result;
		String name;
		String bookName;

		result = pagelist.element(index);
		if (index >= firstBookmark)
		{
			name = result.asListMixed().element(0).asString();
			bookName = bible.displayName.element(result.asListMixed().element(1).asListMixed().element(0).asInt());
			if (Xstring.length(name) != 0) result = XMixed.New(name + ": " + bookName + " " + result.asListMixed().element(1).asListMixed().element(1).asString()); else result = XMixed.New(bookName + " " + result.asListMixed().element(1).asListMixed().element(1).asString());
		}
		return result;
	}
	
	/**
	 * Fixed rows are handled only when bookmarksOnly is 0: in lite mode row 0 opens categories,
	 * otherwise rows 0, 1 and 2 open the tag browser, the note browser and categories. Any other
	 * row is read as a bookmark, whose address gives book, chapter and scroll for the view page;
	 * the result is always an empty string.
	 */
	String openItem(int index) 
	{
		String result = "";
		XMixed addr;
		XMixed p;
		
		p = pagelist.element(index);
		
		if (bible.bookmarksOnly == 0)
		{
			if (bible.liteVersion != 0)
			{
				if (index == 0)
				{
					bible.page_navigate("categories");
					return "";
				}
			}
			else
			{
				// the first rows are the entries inserted ahead of the bookmarks
				if (index == 0)
				{
					bible.browseAnnotations("tags");
					return "";
				}

				if (index == 1)
				{
					bible.browseAnnotations("notes");
					return "";
				}

				if (index == 2)
				{
					bible.page_navigate("categories");
					return "";
				}
			}
		}
		
		addr = p.asListMixed().element(1);
		
		bible.theBook = addr.asListMixed().element(0);
		bible.theChapter = addr.asListMixed().element(1);
		bible.addHistory(bible.theBook, bible.theChapter, XMixed.New(1));
		bible.theVerse = XMixed.New(1);
		bible.theScroll = addr.asListMixed().element(2);
		
		// The same string this page sets as xpagename in its constructor.
		bible.bibleReturn = "bookmarks-etc";
		
		bible.page_navigate("view");

		return result;
	}
	
    /**
     * Rebases the selected row to a bookmark index before opening editBookmarkName; with
     * firstBookmark 3, row 5 becomes bookmark 2, while rows 0 to 2 go negative and get the notice
     * instead.
     */
    void dorename() throws XContinuation
	{
		// "Rename"
		bible.currentBookmark = XMixed.New(Xgui.selected_index(bible));
		// An empty selection value gets the same notice as a fixed row.
		if (!bible.currentBookmark.equals(""))
		{
			bible.currentBookmark = XMixed.New(bible.currentBookmark.asInt() - firstBookmark);
			
			if (bible.currentBookmark.asInt() >= 0)
			{
				bible.page_navigate("editBookmarkName");
			}
			else
			{
				Xdialog.std(bible,"Notice","Please select a bookmark to edit.","o","o");
			}
		}
		else
		{
			Xdialog.std(bible,"Notice","Please select a bookmark to edit.","o","o");
		}
	}

    /**
     * A dialog suspends this method by throwing XContinuation, the catch block saves the locals
     * with a resume state, and a later call with that continuation skips the steps already done.
     * The confirm path stores state 1, so a resume skips reselection, reuses the saved text and
     * reads the answer from retcode. The two notices store states 2 and 3, so a resume shows
     * neither again.
     */
    void dodel(XContinuation __pcontinue) throws XContinuation {
        int __pstate = 0;
        XProcContext_dodel __context = (__pcontinue == null) ? null : (XProcContext_dodel)__pcontinue.popContext();
        int __contextState = 0;
        if (__context != null)
            __pstate = __context.state;
        XMixed thisBookmark = (__context == null) ? null : __context.thisBookmark;
        String deleteThis = (__context == null) ? null : __context.deleteThis;
		
		try
		{
			// "Delete"
			if (__pstate <= 0)
				bible.currentBookmark = XMixed.New(Xgui.selected_index(bible));
			if (__pstate <= 2 && (__pstate > 0 || !bible.currentBookmark.equals("")))
			{
				if (__pstate <= 0)
					bible.currentBookmark = XMixed.New(bible.currentBookmark.asInt() - firstBookmark);
				if (__pstate <= 1 && (__pstate > 0 || bible.currentBookmark.asInt() >= 0))
				{
					if (__pstate <= 0)
					{
						thisBookmark = bible.bookmarks.element(bible.currentBookmark.asInt());
						deleteThis = thisBookmark.asListMixed().element(0).asString() + ", " + bible.displayName.element(thisBookmark.asListMixed().element(1).asListMixed().element(0).asInt()) + " " + thisBookmark.asListMixed().element(1).asListMixed().element(1).asString();
					}
					// on resume the dialog's answer comes back in the continuation
					if ((__pstate < 1 ?(Xdialog.std(bible,"Warning","Do you really want to delete this bookmark: "  + deleteThis,"yn","n")) : __pcontinue.retcode) == 0)
					{
						// Set before the deletion, so a continuation thrown by the calls below
						// resumes at state 2, which skips both the dialog and the deletion.
						__contextState = 1;
						
						bible.bookmarks.modify(bible.currentBookmark.asInt(),bible.currentBookmark.asString(),new XListMixed(0));
						
						// Runs after the list change and before go_to opens bookmarksEtc again.
						bible.saveBookmarks();
						
						bible.go_to("bookmarksEtc");
					}
				}
				else
				{
					__contextState = 1;
					if (__pstate < 2)
						Xdialog.std(bible,"Notice","Please select a bookmark to delete.","o","o");
				}
			} // if selection
			else
			{
				__contextState = 2;
				if (__pstate < 3)
					Xdialog.std(bible,"Notice","Please select a bookmark to delete.","o","o");
			}
		}
		catch (XContinuation __xc)
        {
            // Keeps the bookmark and its description so the resumed call need not read the
            // selection again.
            XProcContext_dodel __context2 = new XProcContext_dodel();
			__context2.thisBookmark = thisBookmark;
			__context2.deleteThis = deleteThis;
            __xc.pushContext(__context2,__contextState+1);
            throw __xc;
		}
	}

    /**
     * On first load, picks the rows and title and sets firstBookmark to pagelist's size minus
     * bible.bookmarks' size. It then resets currentBookmark and binds "clr". Every load builds a
     * title row, a white column holding the row list (id 4) and a button row with Rename (6), a
     * divider (7) and Delete (8).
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

		if (init)
		{
			if (bible.bookmarksOnly != 0)
			{
				title = "Bookmarks";
				pagelist = bible.bookmarks;
				trace("pagelist");
			}
			else if (bible.liteVersion != 0)
			{
				pagelist = bible.bookmarks.insert(0, X.chain(XMixed.New("Subject Index"), new XListMixed(1)));
				trace("pagelist");
				title = "Bookmarks Etc.";
			}
			else
			{
				pagelist = bible.bookmarks.insert(0, X.chain(XMixed.New("Subject Index"), X.chain(XMixed.New("Margin Notes"), X.chain(XMixed.New("Tags"), new XListMixed(3)))));
				trace("pagelist");
				title = "Bookmarks Etc.";
			}
			firstBookmark = pagelist.size() - bible.bookmarks.size();
			bible.currentBookmark = XMixed.New("");
			bindInput(X.chain("clr",new XListString(1)));
		}
		// The first element of controlstack is the current parent: the column is pushed above the
		// page manager, and at the end both are popped and the page manager is returned.
		controlstack.insertElementAt(pageMgr,0);

		tmpMgr = new RowManager(this,0x00010008,0, 0,0x000C30C3);
		tmpMgr.makeBackground(0xFFFFFFFF,0,0); // white
		((BaseManager)controlstack.firstElement()).add(this,tmpMgr,0x00010070,1);
		fieldmgr = new MessageField(title,2,this,1,0,0);
		tmpMgr.add(this,fieldmgr,0x00000021,2);
		((MessageField)fieldmgr).xForeground(0xFF000000); // black

		tmpMgr = new ColumnManager(this,0x00030008,0, 0,0x000C30C3);
		tmpMgr.makeBackground(0xFFFFFFFF,0,0); // white
		((BaseManager)controlstack.firstElement()).add(this,tmpMgr,0x000300F0,3);
		controlstack.insertElementAt(tmpMgr,0);
		
		BaseManager listMgr = new ColumnManager(this,0x00070000, 0, 0,0);
		((BaseManager)controlstack.firstElement()).add(this,listMgr,0x000700F0,4);
		foreach4(listMgr,init);
		
		// button row
		tmpMgr = new RowManager(this,8, 0, 0,0);
		((BaseManager)controlstack.firstElement()).add(this,tmpMgr,0x00000021,5);
		
		tmpMgr.add(this,new XButtonField("Rename",this,8),0x00000021,6);
		
		// divider
		tmpMgr.add(this,new SpaceField(this,8,1,0),0x00000030,7);

		tmpMgr.add(this,new XButtonField("Delete",this,8),0x00000021,8);

		controlstack.removeElementAt(0);
		tmpMgr = (BaseManager)controlstack.firstElement();
		controlstack.removeElementAt(0);
        return tmpMgr;
    }

	/**
	 * On a page already loaded, clears the container first and calls newContent afterwards. Each
	 * row is built while the loop context holds its index, so Xgui.index returns that index inside
	 * maketitle; every row gets id 9.
	 */
	private void foreach4(BaseManager param_ctnr, boolean __init)
	{
		int listsize4;
		int loopidx4;
		View fieldmgr;
		Vector controlstack;
		
		controlstack = new Vector();
		XListMixed loopseq4 = pagelist;
		listsize4 = loopseq4.size();
		if (loaded)
			param_ctnr.deleteAll();
		param_ctnr.setLoopSize(listsize4);
		for (loopidx4 = 0 ; loopidx4 < listsize4 ; loopidx4++)
		{
			Xgui.setContext(loopidx4);
			bookmark = loopseq4.element(loopidx4);
			fieldmgr = new MessageField(maketitle(Xgui.index(bible)).asString(),2,this,0x00010038,0,0);
			param_ctnr.add(this,fieldmgr,0x00010070,9);
		}
		if (loaded)
			newContent(param_ctnr);
	}

	/**
	 * Maps the tapped view to its row in list 4 and restores that row as the Xgui context and
	 * bookmark, so Xgui.index gives openItem the tapped row.
	 */
	private void context4(View context)
	{
		int newContext = findContextIndex(4,context);
		XListMixed loopseq4 = pagelist;
		Xgui.setContext(newContext);
		bookmark = loopseq4.element(newContext);
	}

    @Override
    public void trace(String param_name)
    {
        if (!loaded)
            return;
        if (param_name == "pagelist")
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
			case 6: // Rename
				try
				{
					dorename();
				}
				catch (XContinuation continuation)
				{
					// the notice dialog's continuation is not resumed here
				}
				__pok = true;
				break;
			case 8: // Delete
				// Gets the incoming continuation so dodel can resume after its dialogs; unlike
				// Rename, continuations it throws pass on to the caller.
				dodel(__pcontinue);
				__pok = true;
				break;
            case 9: // list entry
                context4(param_element);
                openItem(Xgui.index(bible));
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

        // remapKey runs before the test, so any key it maps to "clr" also returns to the previous
        // page.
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
        // Releases the input that load binds on first load.
        releaseInput(X.chain("clr",new XListString(1)));
    }

    /**
     * Holds dodel's locals while a dialog has it suspended.
     */
    private static final class XProcContext_dodel extends XContinuation.Context
    {
        XMixed thisBookmark;
        String deleteThis;
    }

	/**
	 * Current pagelist entry, set by foreach4 per row and by context4 on a tap.
	 */
	XMixed bookmark;
	XListMixed pagelist;
	XExt ext;
	acrobiblelite bible;
	/**
	 * Number of rows before the first bookmark, which dorename and dodel subtract from a row
	 * index.
	 */
	int firstBookmark;
	String title;

    public bookmarksEtc()
    {
        xpagename = "bookmarks-etc";
    }
}
