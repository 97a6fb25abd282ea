/*
 * An immutable 2D vector whose operations return new instances; UP is the shared upward unit
 * normal.
 */
package ru.zenrinex.util.math;

public class Vector2D
{
	public static final Vector2D UP = new Vector2D(0f, 1f);

	public final float X, Y;


	public Vector2D(float x, float y)
	{
		X = x;
		Y = y;
	}


	public Vector2D normalize()
	{
		float length = (float) Math.sqrt(X * X + Y * Y);
		// A zero vector gives NaN components.
		return new Vector2D(X / length, Y / length);
	}


	/**
	 * Mirrors this vector about the unit normal n: v - 2 (v . n) n.
	 */
	public Vector2D reflect(Vector2D n)
	{
		float dot = 2 * (X * n.X + Y * n.Y);
		// Worked example: (1, -3) reflected about UP gives (1, 3), and a unit normal keeps the
		// length unchanged.
		return new Vector2D(X - dot * n.X, Y - dot * n.Y);
	}
}
