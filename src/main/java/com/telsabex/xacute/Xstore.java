/*
 * Holds one IAppStore in a static field shared by all callers; setProvider must run before the
 * other methods, which call the provider directly. ready turns the provider's boolean into 1 or 0
 * for scripts.
 */
package com.telsabex.xacute;

/**
 * Passes script calls on to the in-app purchase provider
 */
public class Xstore {

    private static IAppStore provider;
    
    public static void setProvider(IAppStore appStore)
    {
        provider = appStore;
    }
    
    public static int ready(XApp app)
    {
        return provider.ready() ? 1 : 0;
    }
    
    public static void prepare(XApp app)
    {
        provider.prepare();
    }

    public static void lookup(XApp app, String sku)
    {
        provider.lookup(sku);
    }

    public static void purchase(XApp app, String sku)
    {
        provider.purchase(sku);
    }
    
    public static String receipt(XApp app, String sku)
    {
        return provider.getReceipt(sku);
    }
}
