/*
 * Creates AdHandles while capping how many active handles share one ad key, holding each handle
 * only through a weak reference so the registry does not keep it alive.
 */
package com.elvovia.ad.load;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvovia.ad.playback.ad.AdContent;
import com.elvovia.ad.core.util.WeakReferenceList;

import java.lang.ref.WeakReference;

public final class AdHandleRegistry {
	public WeakReferenceList<AdHandle> handles = new WeakReferenceList<>();

	@Nullable
	public synchronized AdHandle createHandle(@NonNull AdContent ad) {
		int activeAds = 0;
		for (AdHandle handle : handles.getAll()) {
			boolean active;
			synchronized (handle) {
				active = handle.active;
			}
			if (active && handle.ad.adKey.equals(ad.adKey)) {
				activeAds++;
			}
		}
		// Example: with maxConcurrentCount 2 and two active handles for the same key, null is
		// returned.
		if (activeAds >= ad.maxConcurrentCount) {
			return null;
		}
		AdHandle handle = new AdHandle(ad);
		this.handles.references.add(new WeakReference<>(handle));
		return handle;
	}
}
