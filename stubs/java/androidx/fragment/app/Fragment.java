// Stand-in for androidx's Fragment: only named as a type by the code.
package androidx.fragment.app;

public class Fragment {
}
