/*
 * A checked exception that only carries a Lua error message, serving as the cause of the Throwable
 * sent to Bugly.
 */
package org.cocos2dx.common;

class LuaException extends Exception {
	private static final long serialVersionUID = 457496936201649935L;

	public LuaException() {
		super();
	}

	public LuaException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}

	public LuaException(String detailMessage) {
		super(detailMessage);
	}

	public LuaException(Throwable throwable) {
		super(throwable);
	}
}
