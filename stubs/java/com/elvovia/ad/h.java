// Stand-in for the Five SDK's ad (its obfuscated form): a(sound on) and b(listener).
package com.elvovia.ad;

public interface h {
	void a(boolean soundEnabled);

	void b(j listener);
}
