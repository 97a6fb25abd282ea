/*
 * Checks level loading from XML: a shipped level file, inline documents, names that are not enum
 * constants, and the words of Level.Status.
 */
package ru.zenrinex.game.sd.level;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.FileInputStream;
import java.io.InputStream;

import org.junit.Test;

import ru.zenrinex.game.sd.activity.game.Start;
import ru.zenrinex.game.sd.level.area.Area;
import ru.zenrinex.game.sd.level.area.ball.Ball;
import ru.zenrinex.game.sd.level.area.platform.Platform;
import ru.zenrinex.util.parser.DOMXMLParser;

public class LevelTest
{
	private static Level load(String xml) throws Exception
	{
		return Level.load(new DOMXMLParser(new ByteArrayInputStream(xml.getBytes("UTF-8"))), "test");
	}


	@Test
	public void levelFileSetsThePlatformAndTheBall() throws Exception
	{
		Level level;
		// The path is relative to the working directory the tests run in.
		try(InputStream is = new FileInputStream("src/main/assets/levels/storm.xml"))
		{
			level = Level.load(new DOMXMLParser(is), "storm");
		}
		Area area = Start.area(level);
		assertEquals(Platform.Length.BIG, area.platform.getLength());
		assertEquals(Platform.Shape.JAGGED, area.platform.getFunction().getShape());
		assertEquals(Platform.Fluting.DOUBLE, area.platform.getFunction().getFluting());
		assertEquals(Ball.Energy.HIGH, area.ball.getEnergy());
		assertEquals(1, area.ball.getWindDirection());
		assertTrue(area.ball.isGravity());

		// The child tags a, b and c are arbitrary, because the parser reads values by position.
		area = Start.area(load("<level><platform><a>SMALL</a><b>TRAPEZOID</b><c>SINGLE</c></platform>"
				+ "<ball><a>LOW</a><b>0</b><c>false</c></ball></level>"));
		// Wind 0 means no wind, and false means no gravity.
		assertFalse(area.ball.isWind());
		assertFalse(area.ball.isGravity());
	}


	@Test
	public void aNameThatIsNoConstantThrows()
	{
		// Each document holds one name that is not a constant, HUGE for the length and FAST for
		// the energy, and each one throws.
		assertThrows(IllegalArgumentException.class, () -> load("<level><platform><a>HUGE</a><b>SMOOTH</b><c>SINGLE</c></platform>"
				+ "<ball><a>LOW</a><b>0</b><c>false</c></ball></level>"));
		assertThrows(IllegalArgumentException.class, () -> load("<level><platform><a>BIG</a><b>SMOOTH</b><c>SINGLE</c></platform>"
				+ "<ball><a>FAST</a><b>0</b><c>false</c></ball></level>"));
	}


	@Test
	public void statusWordsParseBack()
	{
		// Every status survives toString followed by parse.
		for(Level.Status status : Level.Status.values())
			assertEquals(status, Level.Status.parse(status.toString()));
		assertEquals("locked", Level.Status.LOCKED.toString());
		// A word that names no status parses to COMPLETED.
		assertEquals(Level.Status.COMPLETED, Level.Status.parse("anything"));
	}
}
