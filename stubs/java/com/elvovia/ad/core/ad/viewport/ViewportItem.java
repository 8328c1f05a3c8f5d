// Stand-in for the Five SDK's viewport item: the assets its detail uses (its own asset, a resource
// list, an element group, an image or a video, and a group).
package com.elvovia.ad.core.ad.viewport;

import com.elvovia.ad.playback.ad.AssetKey;
import com.elvovia.ad.playback.ad.config.SessionInfo;
import com.elvovia.ad.playback.ad.resource.ElementGroup;

public class ViewportItem {
	public final Detail detail = new Detail();

	public static class Detail {
		public AssetKey asset;
		public SessionInfo resources;
		public ElementGroup elementGroup;
		public Media media;
		public ElementGroup group;
	}

	public static class Media {
		public AssetKey image;
		public AssetKey video;
	}
}
