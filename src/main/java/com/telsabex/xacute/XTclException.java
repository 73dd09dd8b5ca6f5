package com.telsabex.xacute;

/**
 * Thrown by X.open; the message is the cause's toString, never null.
 */
public class XTclException extends Exception
{
    public XTclException(String message)
    {
	super(message);
    }
}
