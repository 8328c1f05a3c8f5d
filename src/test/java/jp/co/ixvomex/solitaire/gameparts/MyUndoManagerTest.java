/*
 * Records two undo units, one of one action and one of two, each closed by startNewUnit, then
 * saves them to a Bundle and restores them into a new manager. Undo then gives the units back
 * newest first, each with its actions in the order recorded, and nothing is left after both.
 */
package jp.co.ixvomex.solitaire.gameparts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MyUndoManagerTest {
	@Test
	public void undoReturnsTheLastActionAndSurvivesSaveAndRestore() {
		MyUndoManager<String> undo = new MyUndoManager<>();
		undo.clear();
		undo.append("move a");
		undo.startNewUnit();
		undo.append("move b1");
		undo.append("move b2");
		undo.startNewUnit();

		Bundle saved = new Bundle();
		undo.saveState(saved);
		MyUndoManager<String> restored = new MyUndoManager<>();
		restored.restoreState(saved);

		assertEquals(java.util.Arrays.asList("move b1", "move b2"), restored.undo().items);
		assertEquals(java.util.Arrays.asList("move a"), restored.undo().items);
		assertTrue(restored.isEmpty());
	}
}
