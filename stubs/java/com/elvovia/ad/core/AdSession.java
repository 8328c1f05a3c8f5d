// Stand-in for the Five SDK's ad session state held by an AdEvent; a candidate's cache status is
// one (see CacheStatus).
package com.elvovia.ad.core;

public interface AdSession {
}
