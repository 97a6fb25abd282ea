/*
 * One textured quad is reused for every sprite. Callers set the model and texture matrices, then
 * draw sends a four-vertex triangle strip.
 */
package ru.zenrinex.util.graph;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A unit square centered on the origin, textured with the square from (0, 0) to (size, size) of
 * the bound texture, v growing downward as the bitmap's rows do.
 */
public class Square
{
	/**
	 * The strip runs bottom left, bottom right, top left, top right, making two triangles that
	 * cover the square. Every Square shares these vertices.
	 */
	private static final FloatBuffer VERTICES = buffer(-0.5f, -0.5f, 0.5f, -0.5f, -0.5f, 0.5f, 0.5f, 0.5f);

	private FloatBuffer textureBuffer;


	public Square(float size)
	{
		textureBuffer = buffer(0f, size, size, size, 0f, 0f, size, 0f);
	}


	private static FloatBuffer buffer(float... values)
	{
		// A direct buffer in native byte order, 4 bytes per float, lets GL read the data outside
		// the Java heap. position(0) rewinds after put, so GL reads from the first value.
		FloatBuffer buffer = ByteBuffer.allocateDirect(4 * values.length).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}


	public void draw(GL10 gl)
	{
		// The vertex and texture coordinate client states must be enabled first, as Game's
		// renderer does.
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, VERTICES);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, textureBuffer);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
	}
}
