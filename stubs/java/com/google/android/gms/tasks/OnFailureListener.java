// Stand-in for the Tasks API's OnFailureListener: told why a task failed.
package com.google.android.gms.tasks;

public interface OnFailureListener {
	void onFailure(Exception e);
}
