// Stand-in for the Five SDK's delivery time range (start inclusive, end exclusive).
package com.elvovia.ad.core.content;

public class TimeRange {
	public final long start;
	public final long end;

	public TimeRange(long start, long end) {
		this.start = start;
		this.end = end;
	}
}
