package com.telsabex.xacute;

import java.util.Hashtable;

/**
 * Associative array of String keyed by string. get returns null for a missing key.
 */
public final class XArrayString extends Hashtable<String, String>
{
}
