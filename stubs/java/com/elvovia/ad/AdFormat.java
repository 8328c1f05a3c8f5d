// Stand-in for the Five SDK's ad format as its core names it: only named as a type by the code.
package com.elvovia.ad;

public enum AdFormat {
}
