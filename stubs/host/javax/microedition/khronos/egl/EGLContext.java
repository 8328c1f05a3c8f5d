// Stand-in for the framework's EGLContext on the host: Robolectric loads javax.* outside its
// sandbox, where the native EGL isn't there. Its EGL answers every call as done, with one config.
package javax.microedition.khronos.egl;

public abstract class EGLContext {
	private static final EGL EGL_INSTANCE = (EGL) java.lang.reflect.Proxy.newProxyInstance(
			EGL10.class.getClassLoader(), new Class<?>[] {EGL10.class}, (proxy, m, args) -> {
				if (m.getName().equals("eglChooseConfig") && args[4] != null) ((int[]) args[4])[0] = 1;
				Class<?> r = m.getReturnType();
				return r == boolean.class ? true : r == int.class ? 0 : null;
			});

	public static EGL getEGL() {
		return EGL_INSTANCE;
	}

	public abstract javax.microedition.khronos.opengles.GL getGL();
}
