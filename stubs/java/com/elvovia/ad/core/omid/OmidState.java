// Stand-in for the Five SDK's OMID state.
package com.elvovia.ad.core.omid;

public enum OmidState {
	ACTIVE
}
