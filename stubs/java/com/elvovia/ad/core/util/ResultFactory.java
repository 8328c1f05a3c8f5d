// Stand-in for the Five SDK's clock as the loaders and caches take it: only named as a type by the
// code.
package com.elvovia.ad.core.util;

public class ResultFactory {
}
