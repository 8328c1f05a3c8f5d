// Stand-in for the Five SDK's viewport: its items.
package com.elvovia.ad.core.ad.viewport;

import java.util.ArrayList;
import java.util.List;

public class Viewport2 {
	public final List<ViewportItem> items = new ArrayList<>();
}
