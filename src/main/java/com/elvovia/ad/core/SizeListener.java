/*
 * Callback that receives the new width and height after a size change.
 */
package com.elvovia.ad.core;

public interface SizeListener {
    void onSizeChanged(int width, int height);
}
