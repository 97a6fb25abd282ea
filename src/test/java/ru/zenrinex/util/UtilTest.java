/*
 * Checks Functions.fract, Vector2D.reflect and DOMXMLParser.load against fixed inputs whose
 * expected values pin how each one must behave.
 */
package ru.zenrinex.util;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

import org.junit.Test;

import ru.zenrinex.util.math.Functions;
import ru.zenrinex.util.math.Vector2D;
import ru.zenrinex.util.parser.DOMXMLParser;

public class UtilTest
{
	@Test
	public void fractWrapsAsThePlatformShapesNeed()
	{
		// JAGGED wraps x = 3 to -1 and x = 1.5 to -0.5 through -1 + fract((x + 1) / 2) * 2.
		assertEquals(-1f, -1 + Functions.fract((3f + 1) / 2) * 2, 0f);
		assertEquals(-0.5f, -1 + Functions.fract((1.5f + 1) / 2) * 2, 0f);
		// The expected 0.75 means fract subtracts the floor, -0.25 - (-1), rather than keeping the
		// sign.
		assertEquals(0.75f, Functions.fract(-0.25f), 0f);
	}


	@Test
	public void reflectBouncesAFallingBallUp()
	{
		// The expected (1, 2) agrees with v - 2(v·n)n: (1, -2) - 2(-2)(0, 1) = (1, 2).
		Vector2D flat = new Vector2D(1f, -2f).reflect(Vector2D.UP);
		assertEquals(1f, flat.X, 0f);
		assertEquals(2f, flat.Y, 0f);
		// Straight down onto a 45 degree slope facing right: off to the right.
		Vector2D slope = new Vector2D(0f, -1f).reflect(new Vector2D(1f, 1f).normalize());
		assertEquals(1f, slope.X, 1e-6f);
		assertEquals(0f, slope.Y, 1e-6f);
	}


	@Test
	public void parserGivesTheValuesUnderTheFirstTagInOrder() throws Exception
	{
		DOMXMLParser parser = new DOMXMLParser(new ByteArrayInputStream(
				"<level><ball>\n\t<e> HIGH </e>\n\t<w>-1</w><g>true</g></ball><ball><e>LOW</e></ball></level>".getBytes("UTF-8")));
		// The values come back trimmed of spaces, and the second ball's LOW is left out.
		assertEquals(Arrays.asList("HIGH", "-1", "true"), parser.load("ball"));
	}
}
