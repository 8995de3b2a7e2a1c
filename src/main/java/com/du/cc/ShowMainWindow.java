/*
 * Runnable that makes the shared session window visible when run.
 */
package com.du.cc;

final class ShowMainWindow implements Runnable
{
	public final void run()
	{
		PURPURCC.sessionWindow.setVisible(true);
	}
}
