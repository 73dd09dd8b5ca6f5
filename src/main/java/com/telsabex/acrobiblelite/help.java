/*
 * Shows program help: a bold title, the help body and a Done button, all added straight to the
 * page manager. The body is assembled once, on initial load, from a list of RTF fragments, one per
 * topic, and kept in helpText for later rebuilds. The Done button (id 3) and a "clr" signal both
 * send the user to the main page rather than back to the previous one. The "clr" input bound
 * during initial load is released in leave.
 */
package com.telsabex.acrobiblelite;

import android.view.View;

import com.telsabex.xacute.BaseManager;
import com.telsabex.xacute.PageManager;
import com.telsabex.xacute.RtfField;
import com.telsabex.xacute.RtfView;
import com.telsabex.xacute.X;
import com.telsabex.xacute.XApp;
import com.telsabex.xacute.XButtonField;
import com.telsabex.xacute.XContinuation;
import com.telsabex.xacute.XListString;
import com.telsabex.xacute.XPage;

import java.util.Vector;

/*
	Help Page
*/

public final class help extends XPage {
		acrobiblelite _g;
		XExt _ext;
		/**
		 * Joined RTF body shown in field 2; null until the first initial load has run.
		 */
		String helpText;
		/**
		 * One RTF fragment per help topic, each opening with a bold or italic heading group.
		 */
		XListString helpSections;
		
	public help () {
		super();
		xpagename="help";
	}
		/**
		 * Lays out a bold title, the help text and a Done button directly on the page manager. The
		 * text is assembled and "clr" is bound only on initial load; rebuilds reuse helpText.
		 */
		public BaseManager load (XApp _app, boolean _initialload) { 
		_g = (acrobiblelite)_app;
		_ext = _g._ext;
		BaseManager _last;
		Vector binc = new Vector();
		xBackground(0xFF000000);
		binc.insertElementAt( new PageManager(this,0), 0 );
		_last =  (BaseManager)binc.firstElement();
		if (_initialload) {
			// Sections are appended in display order; a new topic is one more element added here,
			// before the join.
			helpSections = new XListString(0);
			// Java needs each RTF backslash doubled, so "\\b" reaches the control as \b; each
			// heading group closes its brace before the body text starts.
			helpSections.addElement("{\\b Reading -} To read a chapter of the Bible, select Read from the main page.  Enter the first few letters of the book name and select the book from the list using the 5-way controller. You will then have the opportunity to enter the chapter.  Alternatively, enter the full book name followed by the chapter number (i.e. Matthew 1), and click on OK.  You can also include a verse (e.g. Matthew 1:20).");
			helpSections.addElement("{\\b Split Screen -} If you have any additional translations installed (see Downloads section for additional translations), you can view two translations together on a split screen.  From the Bible text screen, press the Menu key and select Split Screen to switch to split screen.  Select one of the translations from the displayed list using the 5-way controller.");
			helpSections.addElement("{\\b Searching -} Select Search from the main page.  Enter up to four keywords and then select New Testament or Old Testament using the 5-way controller.");			
			helpSections.addElement("{\\b Reading Plans -} The reading plan feature helps you read the entire Bible by offering a plan of chapters to read each day and tracking your progress.  When you select Daily Reading on the main page, you will see an overview screen showing the progress you've made, where you should be, and the reading list for the day.  Click on Read to jump to the first reading of the day.  Read through to the end of the reading list using the Next Page key.");
			helpSections.addElement("{\\b Tags, Highlights, and Margin Notes -} From the Bible text page, you can select verses to highlight, tag or added notes to.  Press the center key of the 5-way controller, use the left and right keys to navigate to the verse, and press the center key.  You can now use the right key to select multiple verses or just press the center key again to finish.  You will then have the option to tag, highlight or attach a note to the selected verse(s).");
			// Embedded newline characters separate the syntax lines of this section rather than
			// \par markers.
			helpSections.addElement("{\\b The Notebook -} This feature, available from the main page, allows you to create journal or sermon notes that may reference the Bible, but are not attached to any specific verse of the Bible.\nWhen creating notes in your notebook, there is some special syntax you can use to format your note.  Here is a summary:\nHeading: begin line with ---++\nBold: surround text with plus like +bold text+\nItalic: surround text with slash like /italic text/\nNew paragraph: a blank line\nBullet list: begin each line with *\nNumbered list: begin each line with #");
			// Follows the notebook section and uses an italic heading group instead of bold.
			helpSections.addElement("{\\i Notebook links:} Notes created in the notebook can contain links to Bible verses.  When you are viewing a note, you can choose to have links expanded (display Bible text inline), or collapsed (display only the reference) by press the menu key and selecting Expanded or Collapsed.  To leave the note and open the Bible to the location of one of the links, pres the menu key and select Links.\nTo create a link, simply enter the reference between double square brackets like [[Jn 1:2-3]].  References must use the full book name or the standard two letter abbreviation.");
			// Inside this section, \par starts each download type, namely Translations,
			// Devotional, Reading plans and Greek NT, as its own paragraph.
			helpSections.addElement("{\\b Downloads -} There are some optional features available for download, which include additional translations, a daily devotion, and additional reading plans.  To download any of these options, select Downloads on the main screen and if not prompted to check for downloads, press the Menu key and select Get Downloads.  Select any of the available downloads with the 5-way controller to download.\nThe various types of download are integrated into the program in different ways. The following describes how to use them:\\par Translations\nYou can switch between translations by pressing the Menu key and selecting Translation on the main screen, or the Bible text screen.\\par Devotional\nTo access the devotional, select Daily Reading on the main screen.\\par Reading plans\nOn the Daily Reading screen, press the Menu key and select Change Plan to switch plans.\\par Greek NT\nThe Greek NT can be selected as the current translation like any other. However, to see Greek parsings, press the Menu key on the Bible text screen and select Split Screen.  Then select GNT from the list.  This will display the Greek text along with the parsing codes in gray.");
			helpSections.addElement("{\\b Web Sync -} The web sync feature allows you to synchronize your notes, highlights, and tags for backup, sharing with other devices, or access from the desktop browser.  You must have an account on www.versesync.example where your data will by sync'd to.  If you do not have an account, register free at www.versesync.example.\\par To setup sychronization: 1) On the device, press the Menu key on the main screen and select Web Sync.  2) Enter your www.versesync.example username and password.  3) On the website, login then select Yes when prompted if you would like to share the notes/tags/highlighting from your device with the web app.  If you were alread logged in, log out and log back in. \\par To synchronize your data: 1) On the device, press the Menu key on the main screen and select Web Sync.  Click on the Sync button to synchronize your data.\\par Synchronization is two-way, so if you create notes, or tags from the VerseSync web site, they will become available on your Kindle after you sync.");
			// Sections are combined with the RTF paragraph marker between them.
			helpText=X.join(helpSections,"\\par ");
			// Bound only on initial load and released in leave, so a rebuild does not bind it a
			// second time.
			bindInput(X.chain("clr",new XListString(1)));
		}
			// Ids 1 to 3 follow layout order; click reacts only to id 3, the Done button.
			_last.add(this,new RtfView("\\b Program Help",0,this,1,0,0),33,1);
			// On a rebuild this uses the helpText saved by the earlier initial load.
			_last.add(this,new RtfField(helpText,0,this,0x70000,0,0,0),0x700F0,2);
			_last.add(this,new XButtonField("Done",this,8),33,3);
			return (BaseManager)binc.firstElement();
		}
		
		
		public void trace (String _name) {
		
	}
	public void reload (View _f, int _id) {
		if (loaded) {
			// No field here changes after layout, so there is nothing to refresh.
			switch (_id) {
				default: break; 
			}
		}
	}
	protected boolean click (View _f,int _id,XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx = _ct==null ? null : _ct.popContext();
		int _cstate = _cctx==null ? 0 : _cctx.state;
		boolean _isDone = false;
		
		
		
		
			
	_isDone = false;

		switch (_id) {
				// Done reports the click as handled after moving to main.
				case 3:{
			_g.go_to("main");
			_isDone = true;
		break;			
			}
				default: break;
		}
		return _isDone;
	}
	
	protected boolean longpress (View _f,int _id,XContinuation _ct) throws XContinuation {
		XContinuation.Context _cctx = _ct==null ? null : _ct.popContext();
		int _cstate = _cctx==null ? 0 : _cctx.state;
		boolean _isDone = false;
		
		
		
		
			
	_isDone = false;

		switch (_id) {
				default: break;
		}
		return _isDone;
	}
	public void click () {
	
	}
	public void leave (View _f,int _id) {
	
	}
	protected void xsignal (String _name,String _value,XContinuation _ct) throws XContinuation {
			XContinuation.Context _cctx = _ct==null ? null : _ct.popContext();
			int _cstate = _cctx==null ? 0 : _cctx.state;
			
			
			
			_g.osSignalName = _name;
			_g.osSignalValue = _value;
			// Like Done, "clr" goes to main rather than calling page_return.
			if (_g.osSignalValue.compareTo("clr") == 0) {
				_g.go_to("main");
			}
	}
	protected void xidle (XContinuation _ct) throws XContinuation {
			XContinuation.Context _cctx = _ct==null ? null : _ct.popContext();
			int _cstate = _cctx==null ? 0 : _cctx.state;
			
			
	}
	/**
	 * Apart from popping the continuation context, nothing happens on entry.
	 */
	protected void xenter (XContinuation _ct) throws XContinuation {
			XContinuation.Context _cctx = _ct==null ? null : _ct.popContext();
			int _cstate = _cctx==null ? 0 : _cctx.state;
	}
	public void leave() {
		releaseInput(X.chain("clr",new XListString(1)));
	}
}
