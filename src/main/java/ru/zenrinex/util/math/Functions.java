/*
 * Static helpers for game code: a random integer, a millisecond clock counted from class loading,
 * and the fractional part of a float.
 */
package ru.zenrinex.util.math;

import java.util.Random;

public class Functions
{
	private static final Random RANDOM = new Random();
	private static final long START = System.currentTimeMillis();


	/**
	 * A whole number in [0, n).
	 */
	public static int random(int n)
	{
		// nextInt throws IllegalArgumentException when n is 0 or less.
		return RANDOM.nextInt(n);
	}


	/**
	 * Milliseconds since this class was loaded, that is since the game started.
	 */
	public static long runtime()
	{
		return System.currentTimeMillis() - START;
	}


	/**
	 * The fractional part, x - floor(x), in [0, 1) also for negative x.
	 */
	public static float fract(float x)
	{
		// Worked example: fract(-1.25) = -1.25 - (-2) = 0.75.
		return x - (float) Math.floor(x);
	}
}
