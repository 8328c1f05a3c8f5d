package jp.co.ixvomex.solitaire.games;

import java.util.Objects;

class Spiderette$1$1$1 implements Runnable
{
	Spiderette$1$1 outer;

	@Override
	public void run()
	{
		// run always throws NullPointerException. requireNonNull throws first when outer is null.
		Objects.requireNonNull(outer);
		throw null;
	} // end   run

} // end class
