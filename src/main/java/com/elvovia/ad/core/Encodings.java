/*
 * Shared UTF-8 Charset constant, looked up by name once at class load.
 */
package com.elvovia.ad.core;

import java.nio.charset.Charset;

// common encodings
public class Encodings {
    public static final Charset UTF_8 = Charset.forName("UTF-8");
}
