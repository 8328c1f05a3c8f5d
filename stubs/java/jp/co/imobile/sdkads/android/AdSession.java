// Stand-in for the i-mobile SDK's ad session: only named as a type by the code.
package jp.co.imobile.sdkads.android;

class AdSession {
}
