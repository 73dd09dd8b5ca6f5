package com.telsabex.xacute;

/**
 * Contexts form a singly linked stack, and the last one pushed is popped first.
 */
public final class XContinuation extends Throwable
{

    public XContinuationCallback callback;
    public int retcode;
    public XMixed retobj;

    private Context stack;

    public static class Context
    {
	public Context next;		// Next context on stack
	public int state;		// Return state on this context
    }

    /**
     * Save current state on the stack of contexts
     */
    public void pushContext(Context ctx, int retstate)
    {
	ctx.state = retstate;
	ctx.next = stack;
	stack = ctx;
    }
    public Context topContext()
    {
	return stack;
    }
    /**
     * Popping an empty stack throws NullPointerException.
     */
    public Context popContext()
    {
	Context res = stack;

	stack = stack.next;
	return res;
    }
}
