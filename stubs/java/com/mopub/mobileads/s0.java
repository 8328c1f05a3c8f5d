// Stand-in for MoPub's VAST XML node wrapper (its obfuscated form).
package com.mopub.mobileads;

import org.w3c.dom.Node;

class s0 {
	final Node node;

	s0(Node node) {
		this.node = node;
	}
}
