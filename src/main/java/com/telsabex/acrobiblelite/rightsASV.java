/*
 * Shows the rights notice for the ASV translation inside a page manager and returns to a stored
 * page when it is dismissed. load adds a white title row naming the app's bible_version, then a
 * white column with two lines of notice text and an OK button. It returns the page manager as the
 * layout root. The OK button and a signal whose value is "clr" lead to the same call,
 * app.page_return with app.rightsReturnPage.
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
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

import java.util.Vector;


public final class rightsASV extends XPage
{
	/**
	 * Taken from app._ext in load, so it is null until load has run.
	 */
	XExt ext;
	
	acrobiblelite app;
	
	public rightsASV()
	{
		super();
		xpagename="rights-ASV";
	}

	/**
	 * The cast below requires appobj to be an acrobiblelite.
	 */
	public BaseManager load(XApp appobj,boolean newPage)
	{
		app=(acrobiblelite)appobj;
	ext=app._ext;
		Vector vemHold=new Vector();
		View view;
		
		xBackground(0xff000000);

		//@ <<Page:PageManager>>
		{
			BaseManager vTop=new PageManager(this,0);
			// The page manager is pushed at index 0; the row and column are each added to the
			// current first element.
			vemHold.insertElementAt(vTop,0);
			//@ <<Stack:RowManager>>
			{
				BaseManager vLeft=new RowManager(this,65544,0,0,798915);
				vLeft.makeBackground(0xffffffff,0,0);
				((BaseManager)vemHold.firstElement()).add(this,vLeft,0x10070,1);
				//@ <<MessageField>>
				{
					// The title text is built from app.bible_version at load time, so a version of
					// "ASV" shows "ASV Information".
					view=new MessageField(app.bible_version+" Information",2,this,1,0,0);
					vLeft.add(this,view,0x21,2);
					((MessageField)view).xForeground(0xff000000);
				}			}
			BaseManager vemTop=(BaseManager)vemHold.firstElement();
			vemHold.removeElementAt(0);
			vemHold.insertElementAt(vemTop,0);
			//@ <<Stack:ColumnManager>>
			{
				BaseManager vCenter=new ColumnManager(this,196616,0,0,0);
				vCenter.makeBackground(0xffffffff,0,15);
				((BaseManager)vemHold.firstElement()).add(this,vCenter,0x300f0,3);
				//@ <<MessageField>>
				{
					view=new MessageField("The American Standard Version of the Holy Bible "+
						"(1901)",0,this,0,0,0);
					vCenter.add(this,view,0x21,4);
				}
				//@ <<MessageField>>
				{
					view=new MessageField("This ASV translation is in the public domain.",0,this,0,0,0);
					vCenter.add(this,view,0x21,5);
				}
				//@ <<XButtonField>>
				{
					view=new XButtonField("OK",this,8);
					vCenter.add(this,view,0x30,6);
				}
			}
			// Taking and removing the only remaining entry leaves vemHold empty and yields the
			// root returned below.
			BaseManager vemBottom=(BaseManager)vemHold.firstElement();
			vemHold.removeElementAt(0);
			// "clr" is bound only when newPage is true. leave() releases it.
			if(newPage)bindInput(X.chain("clr",new XListString(1)));
			return vemBottom;
		}
	}
	
	public void trace(String msg)
	{
		if(true||loaded)return;
	}
	
	public void reload(View view, int what)
	{
		if(true||loaded)return;
	}
	
	//@click
	protected boolean click(View view,int id,XContinuation XPC) throws XContinuation
	{
		short xplabel=(short)0;
		if(XPC!=null)
		{
			// A non-null continuation has one context popped, whose state is narrowed to a short.
			XContinuation.Context xpc=XPC.popContext();
			if(xpc!=null)
			xplabel=(short)xpc.state;
		}
		boolean result=false;
		switch(id)
		{
			// The OK button was added with id 6, the fourth argument of vCenter.add, so this case
			// handles its click.
			case 6:
				result=true;
				app.page_return(X.makeJavaId(app.rightsReturnPage));
				break;
		}
		return result;
	}
	
	//@longpress
	protected boolean longpress(View view,int id,XContinuation XPC) throws XContinuation
	{
		short xplabel=(short)0;
		if(XPC!=null)
		{
			XContinuation.Context xpc=XPC.popContext();
			if(xpc!=null)
			xplabel=(short)xpc.state;
		}
		boolean result=false;
		return result;
	}

	//@leave
	public void leave(View view,int id)
	{
	}
	
	//@xsignal
	protected void xsignal(String name,String value,XContinuation XPC) throws XContinuation
	{
		short xplabel=(short)0;
		if(XPC!=null)
		{
			XContinuation.Context xpc=XPC.popContext();
			if(xpc!=null)
			xplabel=(short)xpc.state;
		}
		// Stored on the app before the test, so every signal overwrites osSignalName and
		// osSignalValue.
		app.osSignalName=name;
		app.osSignalValue=value;
		// Compares the value rather than the name; a null value would throw NullPointerException
		// here.
		if(app.osSignalValue.compareTo("clr")==0)
			app.page_return(X.makeJavaId(app.rightsReturnPage));
	}
	
	//@xidle
	protected void xidle(XContinuation XPC) throws XContinuation
	{
		short xplabel=(short)0;
		if(XPC!=null)
		{
			XContinuation.Context xpc=XPC.popContext();
			if(xpc!=null)
			xplabel=(short)xpc.state;
		}
	}
	
	//@xenter
	protected void xenter(XContinuation XPC) throws XContinuation
	{
		short xplabel=(short)0;
		if(XPC!=null)
		{
			XContinuation.Context xpc=XPC.popContext();
			if(xpc!=null)
			xplabel=(short)xpc.state;
		}
	}
	
	/**
	 * The no-argument leave() is the only method here that releases input; leave(View,int) does
	 * nothing.
	 */
	public void leave()
	{
		releaseInput(X.chain("clr",new XListString(1)));
	}
	
	public void click()
	{
	}
	
}
