// Stand-in for the Five SDK's ad downloader: no traffic, so a preload finds nothing new to fetch.
package com.elvovia.ad.core;

public class AdDownloader {
}
