// Stand-in for the i-mobile SDK's internal ad event listener: only named as a type by the code.
package jp.co.imobile.sdkads.android;

interface AdEventListener {
}
