/*
 * Groups recorded game actions into units on an undo stack. undo pops a unit and sends later
 * actions to a redo unit, and redo pops that unit and sends actions back to the undo stack. Units
 * and stacks are Serializable so both can be saved in a Bundle.
 */
package jp.co.ixvomex.solitaire.cardgame;

import android.os.Bundle;

import java.io.Serializable;
import java.util.ArrayList;

public class MyUndoManager {

	// UNDOユニット
	@SuppressWarnings("serial")
	public static class MyUndoUnit implements Serializable {
		public ArrayList actions = new ArrayList();
	}
	// 操作スタック
	private ArrayList undoStack = new ArrayList();
	private ArrayList redoStack = new ArrayList();
	private boolean undoing;
	private boolean undoPerformed;
	
	// 動作追加
	public final void addAction(Object action) {
		// While undoing, the actions recorded go into the top redo unit. Actions are dropped when
		// the target stack is empty.
		ArrayList stack = (undoing) ? redoStack : undoStack;
		if (stack.size() > 0) {
			
			if (stack == undoStack) {
				// A fresh action in normal play discards redo history, unless an undo or redo has
				// happened since the last reset.
				if (!undoPerformed && (redoStack.size() > 0)) {
					redoStack.clear();
				}
			}
			
			MyUndoUnit unit = (MyUndoUnit) stack.get(stack.size() - 1);
			unit.actions.add(action);
		}
	}
	
	// 新しいユニットの開始
	public final void startNewUnit() {
		int count = undoStack.size();
		// A unit is added only when the stack is empty or its top unit already holds actions, so
		// repeated calls never pile up empty units.
		if ((count <= 0) || (((MyUndoUnit)undoStack.get(count - 1)).actions.size() != 0)) {
			MyUndoUnit unit = new MyUndoUnit();
			undoStack.add(unit);
		}
	}
	
	public final void clear() {
		undoStack.clear();
		redoStack.clear();
		startNewUnit();
	}
	
	// アンドゥ
	public final MyUndoUnit undo() {
		
		MyUndoUnit unit = null;
		
		// Remove popped element from the stack
		int count = undoStack.size();
		if (count > 0) {
			unit = (MyUndoUnit)undoStack.remove(count - 1);
			if (unit != null) {
				// An empty top unit, opened by startNewUnit, is skipped and the unit beneath it is
				// returned. After the first removal, count - 2 is the new top index.
				if ((unit.actions.size() <= 0) && (undoStack.size() > 0)) {
					unit = (MyUndoUnit)undoStack.remove(count - 2);
				}
				
				undoing = true;
				undoPerformed = true;
				
				count = redoStack.size();
				// Opens a redo unit to collect the actions recorded while this unit is undone.
				if ((count <= 0) || (((MyUndoUnit)redoStack.get(count - 1)).actions.size() != 0)) {
					MyUndoUnit redoUnit = new MyUndoUnit();
					redoStack.add(redoUnit);
				}
				
			}
		}
		
		return unit;
	}
	
	public final MyUndoUnit redo() {
		MyUndoUnit unit = null;
		
		// Remove popped element from the stack
		int count = redoStack.size();
		if (count > 0) {
			unit = (MyUndoUnit)redoStack.remove(count - 1);
			if (unit != null) {
				if ((unit.actions.size() <= 0) && (redoStack.size() > 0)) {
					unit = (MyUndoUnit)redoStack.remove(count - 2);
				}
				
				// An empty unit is never returned. After a redo, new actions go to the undo stack
				// again.
				if ((unit == null) || (unit.actions.size() > 0)) {
					undoing = false;
					undoPerformed = true;
				} else {
					// 空のユニットは返さない
					unit = null;
				}
			}
		}
		
		return unit;
	}
	
	// ＵＮＤＯ状態保存
	public final void saveState(Bundle bundle) {
		// 操作系
		bundle.putSerializable("undo", undoStack);
		bundle.putSerializable("redo", redoStack);
	}

	// ＵＮＤＯ状態の復帰
	public final void restoreState(Bundle savedInstanceState) {
		// Both stacks are replaced as saved; the undoing flags are left unchanged.
		undoStack = (ArrayList)savedInstanceState.getSerializable("undo");
		redoStack = (ArrayList)savedInstanceState.getSerializable("redo");
	}
	
	public final void reset() {
		// Clearing undoPerformed means the next new action will clear the redo stack.
		undoing = false;
		undoPerformed = false;
		startNewUnit();
	}
	
	public final ArrayList getCurrentActions() {
		// The undo stack must not be empty here, or the get call throws.
		return ((MyUndoUnit)undoStack.get(undoStack.size() - 1)).actions;
	}
}
