/*
 * Shows an HTML string in a full-width, zoomable WebView, resolving relative references against
 * the app's assets. When the user clicks a link, the page does not navigate. Instead, the client
 * URL-decodes the target, strips the asset prefix and passes the rest to the active page as an
 * "html-url" signal.
 */
package com.telsabex.xacute;

import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AbsoluteLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public final class XHtmlField extends WebView
{
    public XHtmlField(String str, int fontNo, XPage page, int options, int nchars, int nlines)
    {
	super(page.xactivity);
	setLayoutParams( new AbsoluteLayout.LayoutParams
			 (AbsoluteLayout.LayoutParams.FILL_PARENT, AbsoluteLayout.LayoutParams.WRAP_CONTENT, 0, 0));
        getSettings().setSupportZoom(true);
        getSettings().setBuiltInZoomControls(true);

	loadDataWithBaseURL("file:///android_asset/", str, "text/html", "UTF-8", "about:blank");
        setWebViewClient(new XHtmlClient());
    }
    public void setText(String str)
    {
	loadDataWithBaseURL("file:///android_asset/", str, "text/html", "UTF-8", "about:blank");
    }

    static final class XHtmlClient extends WebViewClient
    {
	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url)
	{
	    XPage active = XApp.self.getActive();
    	    String decodedURL;

	    try
	    {
		decodedURL = URLDecoder.decode(url, "UTF-8");
	    }
	    catch( UnsupportedEncodingException e1 )
	    {
		decodedURL = url;
	    }

	    String prefix = "file:///android_asset/";

	    if( decodedURL.startsWith(prefix) )
		decodedURL = decodedURL.substring(prefix.length());

	    active.xsignal("html-url", decodedURL);
	    return true;
	}
    }
}
