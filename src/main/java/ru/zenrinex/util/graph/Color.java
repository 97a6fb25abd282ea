/*
 * An immutable RGBA color with float components from 0 to 1. The constants are shared instances,
 * such as the colors of Area's states.
 */
package ru.zenrinex.util.graph;

public class Color
{
	public static final Color	WHITE = new Color(1f, 1f, 1f, 1f),
								RED = new Color(1f, 0f, 0f, 1f),
								GREEN = new Color(0f, 0.5f, 0f, 1f),
								BLUE = new Color(0f, 0f, 0.8f, 1f);

	public final float R, G, B, A;


	public Color(float r, float g, float b, float a)
	{
		R = r;
		G = g;
		B = b;
		A = a;
	}
}
