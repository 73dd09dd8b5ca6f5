package com.telsabex.xacute;

import java.util.Hashtable;

/**
 * Associative array of int keyed by string. get returns null for a missing key.
 */
public final class XArrayInt extends Hashtable<String, Integer>
{
    public void set(String key, int value)
    {
	put(key, Integer.valueOf(value));
    }
}
