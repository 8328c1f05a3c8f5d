// Stand-in for a Five SDK value source (its obfuscated form, as the app names it).
package com.elvovia.ad.core;

public interface e0 {
	Object b();
}
