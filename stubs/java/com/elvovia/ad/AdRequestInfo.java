// Stand-in for the Five SDK's caller-side load request: only named as a type by the code.
package com.elvovia.ad;

public class AdRequestInfo {
}
