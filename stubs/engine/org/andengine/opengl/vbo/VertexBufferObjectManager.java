// Stand-in for AndEngine's VertexBufferObjectManager: passed to every shape; nothing to manage without a renderer.
package org.andengine.opengl.vbo;

public class VertexBufferObjectManager {
}
