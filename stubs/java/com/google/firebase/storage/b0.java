// Stand-in for Firebase Storage's upload task (the code calls it b0): see g0.
package com.google.firebase.storage;

import com.google.android.gms.tasks.Task;

public class b0 extends g0 {

	b0(Task<g0.b> task) {
		super(task);
	}
}
