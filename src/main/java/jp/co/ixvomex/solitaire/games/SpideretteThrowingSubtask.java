package jp.co.ixvomex.solitaire.games;

import java.util.Objects;

class SpideretteThrowingSubtask implements Runnable
{
	SpideretteThrowingTask parentTask;

	@Override
	public void run()
	{
		// run always throws NullPointerException. requireNonNull throws first when parentTask is null.
		Objects.requireNonNull(parentTask);
		throw null;
	} // end   run

} // end class
