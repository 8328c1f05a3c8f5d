// Stand-in for the Google Play services object wrapper binder interface: the Stub turns a binder
// into the interface when the binder is a local one.
package com.google.android.gms.dynamic;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IObjectWrapper extends IInterface {
	abstract class Stub extends Binder implements IObjectWrapper {
		public static IObjectWrapper asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(IObjectWrapper.class.getName());
			return local instanceof IObjectWrapper ? (IObjectWrapper) local : null;
		}
	}
}
