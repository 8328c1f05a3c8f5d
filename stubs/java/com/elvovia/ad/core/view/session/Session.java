// Stand-in for the Five SDK's reporter of the loaders: only named as a type by the code.
package com.elvovia.ad.core.view.session;

public class Session {
}
