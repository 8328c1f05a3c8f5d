// Stand-in for the Five SDK's list of weakly held objects: getAll gives those still alive.
package com.elvovia.ad.core.util;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class WeakReferenceList<T> {
	public final List<WeakReference<T>> references = new ArrayList<>();

	public List<T> getAll() {
		List<T> all = new ArrayList<>();
		for (WeakReference<T> reference : references) {
			T value = reference.get();
			if (value != null) {
				all.add(value);
			}
		}
		return all;
	}
}
