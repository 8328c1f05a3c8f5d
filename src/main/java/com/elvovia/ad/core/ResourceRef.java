/*
 * Holds a resource's key, id and URL as final strings. Nothing checks them, so any of the three
 * may be null.
 */
package com.elvovia.ad.core;

public class ResourceRef {
    public final String key;
    public final String id;
    public final String url;

    public ResourceRef(String durationInSecond,
                       String maxDurationInSeconds,
                       String shouldPlayOnBackground,
                       String key,
                       String id,
                       String url) {
        this.key = key;
        this.id = id;
        this.url = url;
    }
}
