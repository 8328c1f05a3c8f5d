// Stand-in for a Google measurement internal check (its obfuscated form): a named operation must
// get exactly the given number of operands.
package com.google.android.gms.internal.measurement;

import java.util.List;

public final class zzh {
	private zzh() {
	}

	public static void zzh(String name, int count, List<?> operands) {
		if (operands.size() != count) {
			throw new IllegalArgumentException(name + " operation requires " + count + " parameters found " + operands.size());
		}
	}
}
