package com.telsabex.xacute;

import java.util.Hashtable;

/**
 * Associative array of XListMixed keyed by string. get returns the stored list itself, or null for
 * a missing key.
 */
public final class XArrayListMixed extends Hashtable<String, XListMixed>
{
    public void set(String key, XListMixed value)
    {
	put(key, value);
    }
}
