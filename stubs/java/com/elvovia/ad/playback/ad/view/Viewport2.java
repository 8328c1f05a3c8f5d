// Stand-in for the Five SDK's viewport as the playback configs name it (see core.ad.viewport).
package com.elvovia.ad.playback.ad.view;

public class Viewport2 extends com.elvovia.ad.core.ad.viewport.Viewport2 {
}
