/*
 * Main activity that hands its software license check to the app's extension object.
 */
package com.telsabex.acrobiblelite;

import com.telsabex.xacute.XActivity;

public class XMainAct extends XActivity {
	@Override
	public void checkSwLicense() {
		acrobiblelite _g = (acrobiblelite)app;
		_g._ext.checkLicense(this);
	}
}
