/*
 * Static dialog helpers; std passes its arguments to the app's std_dialog and returns its int
 * result.
 */
package com.telsabex.xacute;

public final class Xdialog {
    public static int std(XApp app, String title, String msg,
			   String buttons, String def)
	throws XContinuation {
	return app.std_dialog(title, msg, buttons, def);
    }

    public static XMixed sys(XApp app, String kind, String title)
	throws XContinuation {
	// need to do an alert/confirm/prompt suppress/return dialog
	return XMixed.New("");
    }
}
