// Stand-in for androidx.media2's media controller binder interface: the Stub turns a binder into
// the interface when the binder is a local one.
package androidx.media2.session;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IMediaController extends IInterface {
	abstract class Stub extends Binder implements IMediaController {
		public static IMediaController asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(IMediaController.class.getName());
			return local instanceof IMediaController ? (IMediaController) local : null;
		}
	}
}
