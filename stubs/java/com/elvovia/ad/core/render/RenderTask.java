// Stand-in for the Five SDK's render pass: the renderer renders the current frame once (no
// drawing).
package com.elvovia.ad.core.render;

public class RenderTask implements Runnable {
	private final Renderer renderer;

	public RenderTask(Renderer renderer) {
		this.renderer = renderer;
	}

	@Override
	public void run() {
		renderer.renderedFrames++;
	}
}
