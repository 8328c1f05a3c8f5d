/*
 * Runnable whose run method throws NullPointerException on every call.
 */
package jp.co.ixvomex.solitaire.games;

class SpideretteThrowingTask implements Runnable
{
	@Override
	public void run()
	{
		throw null;
	}
	
} // end class
