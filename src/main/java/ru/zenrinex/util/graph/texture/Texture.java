/*
 * Wraps one GL texture name: the constructor generates it, load fills it from a bitmap, and bind
 * selects it for drawing. Every call needs the GL context current, as it is on the renderer
 * thread.
 */
package ru.zenrinex.util.graph.texture;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

public class Texture
{
	private int[] id = new int[1];


	public Texture(GL10 gl)
	{
		gl.glGenTextures(1, id, 0);
	}


	public void load(GL10 gl, Bitmap bitmap)
	{
		// The filters and the upload apply to whichever texture is bound, so binding comes first.
		bind(gl);
		// Without mipmaps the default minifying filter would leave the texture incomplete.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
	}


	public void bind(GL10 gl)
	{
		gl.glBindTexture(GL10.GL_TEXTURE_2D, id[0]);
	}
}
