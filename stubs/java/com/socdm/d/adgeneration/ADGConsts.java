// Stand-in for the AdGeneration constants: the error code its listeners receive; the stand-in's
// loads do not fail.
package com.socdm.d.adgeneration;

public class ADGConsts {
	private ADGConsts() {
	}

	public enum ADGErrorCode {
	}
}
