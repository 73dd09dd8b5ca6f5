/*
 * Connects the bible engine's Android extension to this app and stores the selected translation in
 * the app's bible_version.
 */
package com.telsabex.acrobiblelite;

import android.app.Activity;

import com.telsabex.bibleengine.AbsAndroidExt;

class XExt extends AbsAndroidExt {

	public XExt(acrobiblelite global) { super(global); _g = global; }

	@Override
	protected void setCurrentTranslation (String _t) { _g.bible_version = _t; }
	
	public void checkLicense(Activity activity) {
	}
	
	public acrobiblelite _g;
}
