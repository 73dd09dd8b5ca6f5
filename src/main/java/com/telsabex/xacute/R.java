package com.telsabex.xacute;

public final class R {
	public static final class layout {
		public static final int webview_layout = 0x7f030001;
	}
	public static final class id {
		public static final int RelativeLayout01 = 0x7f050000;
		public static final int WebView01 = RelativeLayout01 + 1;
	}
}
