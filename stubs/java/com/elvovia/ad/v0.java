// Stand-in for a Five SDK callback receiver (its obfuscated form, as the app names it).
package com.elvovia.ad;

public interface v0 {
	void a(Object value);
}
