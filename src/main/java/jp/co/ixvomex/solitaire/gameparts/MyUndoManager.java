/*
 * Groups recorded items into units, one unit per user action. undoStack holds the units, and
 * append or prepend write to the top unit of whichever stack the undoing flag selects.
 * startNewUnit opens the next unit. undo pops a unit, opens an empty redo unit and switches writes
 * to redoStack. saveState and restoreState carry both stacks through a Bundle as serializables
 * under "undo" and "redo".
 */
package jp.co.ixvomex.solitaire.gameparts;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

public class MyUndoManager<E> {
	private ArrayList<MyUndoUnit<E>> undoStack = new ArrayList<>();
	private ArrayList<MyUndoUnit<E>> redoStack = new ArrayList<>();
	
	/**
	 * Set by undo and cleared only by reset; while true, appends go to redoStack.
	 */
	private boolean undoing;
	/**
	 * While false, each write to undoStack discards any redo history.
	 */
	private boolean actionStarted;
	
	public static class MyUndoUnit<E> implements Serializable {
		private static final long serialVersionUID = 832295822969666359L;
		public ArrayList<E> items = new ArrayList<>();
	}
	
	public boolean isEmpty() {
		int sz = undoStack.size();
		if (sz <= 0) {
			return true;
		}
		MyUndoUnit<E> unit = this.undoStack.get(sz - 1);
		if (unit == null) return false;
		return unit.items != null && undoStack != null;
	}
	
	public void reset() {
		this.undoing = false;
		this.actionStarted = false;
		this.startNewUnit();
	}

	/**
	 * Creates a unit first when none exists, so the caller always gets a live list.
	 */
	public ArrayList<E> getItems() {
		if (undoStack.size() < 1) {
			MyUndoUnit<E> unit = new MyUndoUnit<>();
			undoStack.add(unit);
		}
		
		return undoStack.get(undoStack.size() - 1).items;
	}

	public int undoSize() {
		return undoStack.size();
	}

	public void append(E item) {
		ArrayList<MyUndoUnit<E>> stack = this.undoing ? this.redoStack : this.undoStack;
		// With no unit on the chosen stack the item is dropped, so startNewUnit, reset or clear
		// must run first.
		if (stack.size() <= 0) {
			return;
		}

		if (stack == this.undoStack && !this.actionStarted && redoStack.size() > 0) {
			redoStack.clear();
		}

		stack.get(stack.size() - 1).items.add(item);
	}
	public void prepend(E item) {
		ArrayList<MyUndoUnit<E>> stack = this.undoing ? this.redoStack : this.undoStack;
		if (stack.size() <= 0) {
			return;
		}

		if (stack == this.undoStack && !this.actionStarted && redoStack.size() > 0) {
			redoStack.clear();
		}
		stack.get(stack.size() - 1).items.add(0, item);
	}

	/**
	 * Folds every unit above startUnitIndex into it, inserting at the front from the top unit
	 * down. For example, base [a], then [b], then [c] gives [c, b, a].
	 */
	public void mergeFrom(int startUnitIndex) {
		int sz = undoStack.size();
		if (sz <= startUnitIndex) {
			return;
		}

		MyUndoUnit<E> baseUnit = undoStack.get(startUnitIndex);

		int pos = 0;
		for (int i = sz - 1; i > startUnitIndex; i--) {
			MyUndoUnit<E> unit = undoStack.get(i);
			for (E val: unit.items) {
				baseUnit.items.add(pos, val);
				++pos;
			}
		}
		// Each removal shifts the next unit down, so the same index is removed sz - startUnitIndex
		// - 1 times.
		for (int i = startUnitIndex + 1, i2 = i; i < sz; i++) {
			undoStack.remove(i2);
		}
	}
	public void startNewUnit() {
		int sz = this.undoStack.size();
		// Skips adding when the top unit is still empty, so repeated calls leave one empty unit.
		if (sz <= 0 || this.undoStack.get(sz-1).items.size() > 0) {
			MyUndoUnit<E> unit = new MyUndoUnit<>();
			this.undoStack.add(unit);
		}
	}

	public void restoreState(Bundle inState) {
		ArrayList<MyUndoUnit<E>> stack = (ArrayList<MyUndoUnit<E>>) inState.getSerializable("undo");
		if (stack != null) {
			this.undoStack = stack;
			this.redoStack = (ArrayList<MyUndoUnit<E>>) inState.getSerializable("redo");
		}
		else {
			// With no saved "undo" entry, both stacks start over with one empty unit.
			this.clear();
		}

	}

	public void saveState(Bundle outState) {
		outState.putSerializable("undo", this.undoStack);
		outState.putSerializable("redo", this.redoStack);
	}
	public MyUndoUnit<E> undo() {
		int sz = undoStack.size();
		if (sz <= 0) {
			return null;
		}

		MyUndoUnit<E> unit = undoStack.remove(sz - 1);
		if (unit == null) return null;
		if (unit.items == null || undoStack == null) {
			return null;
		}
		
		// An empty top unit is replaced by the unit below it. When no unit is left below, the
		// empty unit itself is returned.
		if (unit.items.size() <= 0) {
			if (undoStack.size() > 0) {
				unit = undoStack.remove(sz - 2);
			}
		}

		this.undoing = true;
		this.actionStarted = true;

		sz = redoStack.size();
		if (sz <= 0 || redoStack.get(sz-1).items.size() > 0) {
			MyUndoUnit<E> redoUnit = new MyUndoUnit<>();
			redoStack.add(redoUnit);
		}
		
		return unit;
	}

	public void clear() {
		this.undoStack.clear();
		this.redoStack.clear();
		// Leaves one open unit so append works right away.
		this.startNewUnit();
	}
}
