// Stand-in for the Five SDK's media handle: whether a request holds it, guarded by its lock.
package com.elvovia.ad;

public class MediaHandle {
	public final Object lock = new Object();
	public boolean inUse;
}
