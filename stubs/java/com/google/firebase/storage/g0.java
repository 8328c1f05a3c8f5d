// Stand-in for Firebase Storage's storage task (the code calls it g0): a finished transfer, handed to the listeners on the main looper.
package com.google.firebase.storage;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;

public class g0 {
	private final Task<b> task;

	g0(Task<b> task) {
		this.task = task;
	}

	/** Adds a failure listener. */
	public g0 a(OnFailureListener listener) {
		task.addOnFailureListener(listener);
		return this;
	}

	/** Adds a success listener. */
	public g0 b(OnSuccessListener<? super b> listener) {
		task.addOnSuccessListener(listener);
		return this;
	}

	/** The snapshot of a finished task. */
	public static class b {

		b() {
		}
	}
}
