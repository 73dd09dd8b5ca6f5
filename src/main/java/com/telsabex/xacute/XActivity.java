/*
 * Hosts the XApp's pages and passes lifecycle, menu and key events on to the active page. On
 * creation it either takes back the existing active page, installs bundles behind a progress
 * dialog, or starts the entry page. While installDialog is set, installation is running and the
 * lifecycle methods skip all page calls. Stopping detaches and unloads the page and stops the app;
 * destroying throws the page away unless its state was saved. Subclasses supply checkSwLicense,
 * which runs after each entry page is created.
 */
package com.telsabex.xacute;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;

public abstract class XActivity extends Activity
{
	public XPage page;					// Currently active page
	protected XApp app;					// My application context
	private ProgressDialog installDialog;
	private Menu optionsMenu;
	private boolean didSaveState;

	//////////////////////////////////
	//  Activity event dispatchers  //
	//////////////////////////////////

	@Override
	protected void onCreate(Bundle icicle)
	{
		super.onCreate(icicle);

		// Window features must be requested before any content view is set.
		requestWindowFeature(Window.FEATURE_PROGRESS);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		app = (XApp)getApplication();
		app.setWindow(getWindow());

		// When restoring saved state, or after the app was stopped, the current active page is
		// reused, and onCreate is called with false instead of making a new page.
		if ((icicle != null || app.isStopped()) && app.getActive() != null)
		{
			if (icicle == null)
				Log.d("xacute", "onCreate(null)");
			else
				Log.d("xacute", "onCreate(icicle)");

			if (app.isStopped())
				Log.d("xacute", "  from stopped app");

			page = app.getActive();
			page.onCreate(app, this, false);
			page.restoreUiState(icicle);
		}
		else if (app.haveInstallBundle())
		{
			Log.d("xacute", "onCreate(null) (new app) (install files)");

			// The dialog cannot be cancelled; its field stays non-null until installation is
			// finished.
			installDialog = ProgressDialog.show(this, "Installation", "Installing files ...", true, false);
			Xos.run_bg(new Runnable(){
				public void run(){installBundles();}
			});
		}
		else
		{
			Log.d("xacute", "onCreate(null) (new app)");
			launchEntry(app);
		}
	}

	protected void installBundles()
	{
		XApp.self.installBundles();
		// Dismissing the dialog and launching the entry page are handed to Xos.run_fg after
		// installBundles returns.
		Xos.run_fg(new Runnable(){
			public void run()
			{
				installDialog.dismiss();
				launchEntry(XApp.self);
				// Clearing the field lets the lifecycle methods call into the page again.
				installDialog = null;
			}
		});
	}

	protected void launchEntry(XApp app)
	{
		page = app.newEntryPage();
		page.onCreate(app, this, true);
		checkSwLicense();
	}

	protected abstract void checkSwLicense();

	@Override
	protected void onRestart()
	{
		final XPage page = app.getActive();
		Log.d("xacute", "onRestart");
		super.onRestart();
		if (installDialog == null)
			page.attachActivity(this);
	}

	@Override
	protected void onStart()
	{
		Log.d("xacute", "onStart");
		super.onStart();
		if (app.isStopped())
		{
			Log.d("xacute", "resuming XApp");
			app.resumeXApp();
		}
	}

	@Override
	protected void onResume()
	{
		Log.d("xacute", "onResume");
		super.onResume();
		if (installDialog == null)
		{
			XPage page = app.getActive();
			page.onResume();
		}
		// Reset on every resume, so didSaveState reflects only a save made after the last resume.
		didSaveState = false;
	}

	@Override
	protected void onStop()
	{
		Log.d("xacute", "onStop");

		if (installDialog == null)
		{
			XPage page = app.getActive();
			page.detachActivity();
			page.pageManager.unloadAll();
		}
		// Runs even during installation, followed by flushing the open files.
		app.stopXApp();
		Xpdb.flushOpenFiles();
		super.onStop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		Log.d("xacute", "onSaveInstanceState");
		super.onSaveInstanceState(outState);
		if (installDialog == null)
		{
			page.saveUiState(outState);
			didSaveState = true;
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState)
	{
		Log.d("xacute", "onRestoreInstanceState");
		super.onRestoreInstanceState(savedInstanceState);
	}

	@Override
	protected void onDestroy()
	{
		XPage page = app.getActive();
		Log.d("xacute", "onDestroy");
		if (installDialog != null)
			installDialog.dismiss();
		else
		{
			page.onDestroy();
			// When state was saved, the page is kept so that onCreate can restore it; otherwise
			// the XApp throws it away.
			if (!didSaveState)
				app.destroyXPage();
		}
		app.closeStatusImmediate();
		super.onDestroy();
	}

	///////////////////////////////
	//  Traffic cop // navigation //
	///////////////////////////////

	public void go_to(Class<XPage> pageClass)
	{
		try
		{
			XPage newpage = pageClass.newInstance();
			// Sets the idler to -1 before the new page is created.
			app.set_idler(-1);
			newpage.onCreate(app, this, true);
			// If the options menu was already built, it is cleared and filled by the new page.
			if (optionsMenu != null)
			{
				optionsMenu.clear();
				newpage.fillOptionsMenu(optionsMenu);
			}
			// The page switches only after newpage.onCreate succeeds; on any exception it is
			// logged and the current page stays.
			page = newpage;
		}
		catch (Exception e)
		{
			Log.d("go_to", e.toString());
		}
	}

	///////////////////////////////////////
	//  Xacute user-interface callthroughs
	///////////////////////////////////////

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		final XPage page = app.getActive();
		super.onCreateOptionsMenu(menu);
		page.fillOptionsMenu(menu);
		optionsMenu = menu;
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem clicked)
	{
		final XPage page = app.getActive();
		// Field data is updated first, so the click handler sees the current values.
		page.updateFieldData();
		return page.doXClick(null, clicked.getItemId(), null);
	}

	@Override
	public final boolean onPrepareOptionsMenu(Menu menu)
	{
		final XPage page = app.getActive();
		if (!page.onPrepareOptionsMenu(menu))
			return false;
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent evt)
	{
		final XPage page = app.getActive();
		if (page.onKeyDown(keyCode, evt))
			return true;
		return super.onKeyDown(keyCode, evt);
	}

	@Override
	public final boolean onKeyUp(int keyCode, KeyEvent evt)
	{
		final XPage page = app.getActive();
		if (page.onKeyUp(keyCode, evt))
			return true;
		// Order: the page first, then the default handling, then the page's unhandledKey as the
		// last fallback.
		if (super.onKeyUp(keyCode, evt))
			return true;
		return page.unhandledKey(keyCode, evt);
	}
}
