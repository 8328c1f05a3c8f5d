// Stand-in for the Five SDK's event sender of the loaders: only named as a type by the code.
package com.elvovia.ad.core.view.popup;

public class ShowPopupRunnable {
}
