package com.telsabex.xacute;

import java.util.Hashtable;

/**
 * Associative array of XMixed keyed by string. get returns null for a missing key.
 */
public final class XArrayMixed extends Hashtable<String, XMixed>
{
    public void set(String key, XMixed value)
    {
	put(key, value);
    }
    /**
     * 1 if key is present, else 0.
     */
    public int exists(String key)
    {
	return containsKey(key)? 1: 0;
    }
}
