/*
 * An immutable 3D vector with normalization, where a zero vector normalizes to NaN components.
 */
package ru.zenrinex.util.math;

public class Vector3D
{
	public final float X, Y, Z;


	public Vector3D(float x, float y, float z)
	{
		X = x;
		Y = y;
		Z = z;
	}


	public Vector3D normalize()
	{
		float length = (float) Math.sqrt(X * X + Y * Y + Z * Z);
		return new Vector3D(X / length, Y / length, Z / length);
	}
}
