// Stand-in for the device's OpenGL ES on the host: GL20 and GL10 answer every call, draw
// nothing, hand out fresh object ids, report shaders as compiled, and count calls by name.
package host;

import com.badlogic.gdx.graphics.GL20;

import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import javax.microedition.khronos.opengles.GL10;

public class FakeGl {
	private final Map<String, Integer> counts = new HashMap<>();
	private int nextId = 1;
	public final GL20 gl20;
	public final GL10 gl10;

	public FakeGl() {
		java.lang.reflect.InvocationHandler handler = (proxy, m, args) -> {
			String name = m.getName();
			synchronized (counts) {
				counts.merge(name, 1, Integer::sum);
			}
			switch (name) {
				case "glGenTexture": case "glGenBuffer": case "glGenFramebuffer": case "glGenRenderbuffer":
				case "glCreateShader": case "glCreateProgram": case "glGetUniformLocation": case "glGetAttribLocation":
					return nextId++;
				// Compile and link status read 1 here whatever the shader source, unlike a real
				// GL, which gives 0 on failure; any other queried parameter reads 0.
				case "glGetShaderiv": case "glGetProgramiv":
					int pname = (Integer) args[1];
					((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
					return null;
				case "glGetString":
					return "OpenGL ES 2.0 fake";
				case "glGetShaderInfoLog": case "glGetProgramInfoLog":
					return "";
				case "glCheckFramebufferStatus":
					return GL20.GL_FRAMEBUFFER_COMPLETE;
				default:
					Class<?> r = m.getReturnType();
					if (r == boolean.class) return false;
					if (r == int.class) return 0;
					if (r == float.class) return 0f;
					if (r == long.class) return 0L;
					return null;
			}
		};
		gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[] {GL20.class}, handler);
		gl10 = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class}, handler);
	}

	public int count(String name) {
		synchronized (counts) {
			return counts.getOrDefault(name, 0);
		}
	}
}
