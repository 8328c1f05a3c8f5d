/*
 * Declares four plain constants with no fields, methods or constructor arguments.
 */
package com.mopub.mobileads;

enum w0 {
    ERRORCODE,

    CONTENTPLAYHEAD,

    CACHEBUSTING,

    ASSETURI
}
