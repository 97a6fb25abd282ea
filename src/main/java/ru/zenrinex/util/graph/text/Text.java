/*
 * Draws strings from a shared font atlas, and setAtlas must run before any draw. draw(String)
 * walks the characters, and draw(char) places one cell by scaling the model matrix and shifting
 * the texture matrix to that character's cell.
 */
package ru.zenrinex.util.graph.text;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.util.graph.Square;
import ru.zenrinex.util.graph.texture.Texture;

/**
 * Monospaced text from a font atlas of 16 x 16 square cells, the character c in column c % 16 and
 * row c / 16. A character advances half its height; its cell is centered on that advance. Text is
 * drawn from the bottom left corner of its first cell.
 */
public class Text
{
	private static final int CELLS = 16;
	private static final float ADVANCE = 0.5f;
	private static final Square SYMBOL = new Square(1f / CELLS);

	private static Texture atlas = null;


	public static void setAtlas(Texture atlas)
	{
		Text.atlas = atlas;
	}


	public static float width(String text, float size)
	{
		// Worked example: "calm" at size 1 is 4 * 0.5 = 2 wide.
		return text.length() * size * ADVANCE;
	}


	public static void draw(GL10 gl, String text, float size)
	{
		gl.glPushMatrix();
		for(int i = 0; i < text.length(); i++)
		{
			draw(gl, text.charAt(i), size);
			gl.glTranslatef(size * ADVANCE, 0f, 0f);
		}
		// The pop undoes all the advances and leaves the caller's matrix as it was.
		gl.glPopMatrix();
	}


	public static void draw(GL10 gl, char symbol, float size)
	{
		// The atlas is bound again for every character, so any other texture bound in between does
		// not spoil the text.
		atlas.bind(gl);
		gl.glPushMatrix();
		// The square spans -size/2 to size/2. Shifting it by a quarter size across and half a size
		// up puts its bottom on the origin and centers it on the half-size advance.
		gl.glTranslatef(size * ADVANCE / 2, size / 2, 0f);
		gl.glScalef(size, size, 1f);
		gl.glMatrixMode(GL10.GL_TEXTURE);
		// Character 35 gives column 3 and row 2, so the shift is (3/16, 2/16). The final % CELLS
		// wraps characters past 255 back into the atlas.
		gl.glTranslatef((float) (symbol % CELLS) / CELLS, (float) (symbol / CELLS % CELLS) / CELLS, 0f);
		SYMBOL.draw(gl);
		// The texture matrix is reset before switching back, so later draws start from the atlas's
		// origin, and the pop then applies to the modelview stack.
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPopMatrix();
	}
}
