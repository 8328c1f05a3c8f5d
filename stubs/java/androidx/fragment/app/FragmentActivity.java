// Stand-in for androidx.fragment's FragmentActivity: the framework Activity, nothing added.
package androidx.fragment.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
}
