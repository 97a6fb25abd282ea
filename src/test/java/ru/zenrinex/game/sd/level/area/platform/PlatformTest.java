/*
 * Pins down Platform's size steps, its containment test, the values and normals of its shapes, the
 * DOUBLE fluting and the platform's scaling. Normals are compared with the expected direction
 * normalized, so only the direction counts.
 */
package ru.zenrinex.game.sd.level.area.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import ru.zenrinex.game.sd.level.area.platform.Platform.Fluting;
import ru.zenrinex.game.sd.level.area.platform.Platform.Function;
import ru.zenrinex.game.sd.level.area.platform.Platform.Length;
import ru.zenrinex.game.sd.level.area.platform.Platform.Shape;
import ru.zenrinex.util.math.Vector2D;

public class PlatformTest
{
	private static final float EPSILON = 1e-5f;


	private static void assertVector(float x, float y, Vector2D actual)
	{
		// Dividing by the expected vector's length lets callers give any direction, such as (1, 1)
		// for a 45-degree normal.
		float length = (float) Math.hypot(x, y);
		assertEquals(x / length, actual.X, EPSILON);
		assertEquals(y / length, actual.Y, EPSILON);
	}


	@Test
	public void lengthAndFlutingStepAndStopAtTheEnds()
	{
		Length[] bySize = { Length.SMALLEST, Length.SMALL, Length.NORMAL, Length.BIG, Length.BIGGEST };
		for(int i = 0; i < bySize.length; i++)
		{
			// getBigger and getLesser each step one size and stay put at the largest and the
			// smallest.
			assertSame(bySize[Math.min(i + 1, bySize.length - 1)], bySize[i].getBigger());
			assertSame(bySize[Math.max(i - 1, 0)], bySize[i].getLesser());
			// The values rise strictly in this order.
			if(i > 0)
				assertTrue(bySize[i].getValue() > bySize[i - 1].getValue());
		}
		assertSame(Fluting.SINGLE, Fluting.SINGLE.getLesser());
		assertSame(Fluting.DOUBLE, Fluting.SINGLE.getBigger());
		assertSame(Fluting.SINGLE, Fluting.DOUBLE.getLesser());
		assertSame(Fluting.DOUBLE, Fluting.DOUBLE.getBigger());
	}


	@Test
	public void containsOnlyBetweenTheSurfaceAndTheFloorAlongTheLength()
	{
		Platform platform = new Platform(Length.NORMAL, new Function(Shape.SMOOTH, Fluting.SINGLE));
		platform.setPosition(1f);
		float top = platform.computeValue(1f);
		// This is the top at x 1 for a NORMAL, SMOOTH, SINGLE platform.
		assertEquals(-3.3466669f, top, EPSILON);
		// The surface itself counts as inside, but 0.01 above it does not.
		assertTrue(platform.contains(1f, top));
		assertFalse(platform.contains(1f, top + 0.01f));
		// The floor at -3.8 counts as inside, but -3.81 does not.
		assertTrue(platform.contains(1f, -3.8f));
		assertFalse(platform.contains(1f, -3.81f));
		// Horizontally, the edges lie between 0.64 and 0.66 from the position 1, on both sides.
		assertTrue(platform.contains(1.64f, -3.7f));
		assertFalse(platform.contains(1.66f, -3.7f));
		assertFalse(platform.contains(0.34f, -3.7f));
	}


	@Test
	public void shapesGiveTheirValuesAndNormals()
	{
		// JAGGED falls linearly from 1 at 0 to 0 at 1 on both sides and stays at 0 beyond that.
		assertEquals(1f, Shape.JAGGED.computeValue(0f), EPSILON);
		assertEquals(0.5f, Shape.JAGGED.computeValue(0.5f), EPSILON);
		assertEquals(0.5f, Shape.JAGGED.computeValue(-0.5f), EPSILON);
		assertEquals(0f, Shape.JAGGED.computeValue(3f), EPSILON);
		// At the peak the normal is the shared UP instance itself. The slopes give (1, 1) on the
		// right and (-1, 1) on the left, and the normal at -1 is (1, 1).
		assertSame(Vector2D.UP, Shape.JAGGED.computeNormal(0f));
		assertVector(1f, 1f, Shape.JAGGED.computeNormal(0.5f));
		assertVector(-1f, 1f, Shape.JAGGED.computeNormal(-0.5f));
		assertVector(1f, 1f, Shape.JAGGED.computeNormal(-1f));

		// TRAPEZOID stays flat at 1 up to 0.5, then falls with slope 2, so 0.75 gives 0.5 and the
		// slope normals are (2, 1) and (-2, 1).
		assertEquals(1f, Shape.TRAPEZOID.computeValue(0.5f), EPSILON);
		assertEquals(0.5f, Shape.TRAPEZOID.computeValue(0.75f), EPSILON);
		assertEquals(0.5f, Shape.TRAPEZOID.computeValue(-0.75f), EPSILON);
		assertSame(Vector2D.UP, Shape.TRAPEZOID.computeNormal(0.25f));
		assertVector(2f, 1f, Shape.TRAPEZOID.computeNormal(0.75f));
		assertVector(-2f, 1f, Shape.TRAPEZOID.computeNormal(-0.75f));
		assertVector(2f, 1f, Shape.TRAPEZOID.computeNormal(-1f));

		// SMOOTH goes from 1 at 0 to 0 at 1, with a slope of π/2 at 0.5.
		assertEquals(1f, Shape.SMOOTH.computeValue(0f), EPSILON);
		assertEquals(0f, Shape.SMOOTH.computeValue(1f), EPSILON);
		assertVector((float) Math.PI / 2, 1f, Shape.SMOOTH.computeNormal(0.5f));

		// DOUBLE fluting: frequency 2, amplitude 0.2, shift 0.5; the normal's X scales by 0.4.
		Function function = new Function(Shape.JAGGED, Fluting.DOUBLE);
		// On JAGGED, the fluting gives 0.2 at 0.5 and 0.1 at 0.75.
		assertEquals(0.2f, function.computeValue(0.5f), EPSILON);
		assertEquals(0.1f, function.computeValue(0.75f), EPSILON);
		assertVector(0.4f, 1f, function.computeNormal(0.75f));

		// On the platform the normal's X scales by 2 / length.
		Platform platform = new Platform(Length.BIG, function);
		// x at 0.75 of the half length maps back to 0.75 in function units, and the scale 2 /
		// length turns 0.4 into 0.8 / length.
		assertVector(0.8f / Length.BIG.getValue(), 1f, platform.computeNormal(0.75f * Length.BIG.getValue() / 2));
	}
}
