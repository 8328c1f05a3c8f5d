// Stand-in for androidx.multidex's MultiDexApplication: the framework Application, nothing added.
package androidx.multidex;

import android.app.Application;

public class MultiDexApplication extends Application {
}
