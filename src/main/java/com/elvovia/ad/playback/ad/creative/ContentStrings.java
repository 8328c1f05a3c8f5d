/*
 * Holds the title, description and URL text of one content element.
 */
package com.elvovia.ad.playback.ad.creative;

import androidx.annotation.NonNull;

public class ContentStrings {
    @NonNull
    public String title;
    @NonNull
    public String description;
    @NonNull
    public String url;
}
