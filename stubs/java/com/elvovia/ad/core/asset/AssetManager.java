// Stand-in for the Five SDK's asset manager of the ad loader: only named as a type by the code.
package com.elvovia.ad.core.asset;

public class AssetManager {
}
