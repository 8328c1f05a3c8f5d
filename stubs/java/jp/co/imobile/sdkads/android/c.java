// Stand-in for the i-mobile failure reason (its obfuscated form); the stand-in does not fail.
package jp.co.imobile.sdkads.android;

public enum c {
}
