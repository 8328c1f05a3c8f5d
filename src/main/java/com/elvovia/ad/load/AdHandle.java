/*
 * Pairs an AdContent with an active flag, initially true, that counts toward concurrency limits.
 */
package com.elvovia.ad.load;

import androidx.annotation.NonNull;

import com.elvovia.ad.playback.ad.AdContent;

public class AdHandle {
	@NonNull public final AdContent ad;
	public boolean active;
	
	public AdHandle(@NonNull AdContent ad) {
		this.ad = ad;
		this.active = true;
	}
}
