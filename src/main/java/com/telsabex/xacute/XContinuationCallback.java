package com.telsabex.xacute;

/**
 * Run from dialog listeners, so run declares no checked exception.
 */
public interface XContinuationCallback
{
    void run(XContinuation ct);
}
