// Stand-in for the Tapjoy purchase or reward request handed to TJPlacementListener.
package com.tapjoy;

public interface TJActionRequest {
}
