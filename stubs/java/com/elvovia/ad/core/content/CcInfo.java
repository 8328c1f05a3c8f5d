// Stand-in for the Five SDK's creative id; two with the same id are equal.
package com.elvovia.ad.core.content;

public class CcInfo {
	public final String ccid;

	public CcInfo(String ccid) {
		this.ccid = ccid;
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof CcInfo && ccid.equals(((CcInfo) o).ccid);
	}

	@Override
	public int hashCode() {
		return ccid.hashCode();
	}
}
