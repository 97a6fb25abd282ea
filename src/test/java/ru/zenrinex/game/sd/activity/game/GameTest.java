/*
 * Drives the real activity under Robolectric with the shipped levels, calling the renderer's
 * surface and frame callbacks by hand with a GL10 that records its calls. Each test starts the
 * activity and then works on the Level and its Area, either directly or through touch events. The
 * tests check state, physics, clamping, collisions, lives and the recorded GL calls. Updates run
 * on the test thread, so one update call is one frame with the given rate.
 */
package ru.zenrinex.game.sd.activity.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import ru.zenrinex.game.sd.R;
import ru.zenrinex.game.sd.level.Level;
import ru.zenrinex.game.sd.level.area.Area;
import ru.zenrinex.game.sd.level.area.ball.Ball;
import ru.zenrinex.game.sd.level.area.platform.Platform;
import ru.zenrinex.util.math.Vector2D;

/**
 * The game as Android starts it: the Game activity with a shipped level, its renderer
 * driven with a recording GL10.
 */
@RunWith(RobolectricTestRunner.class)
public class GameTest
{
	/**
	 * At 60 frames per second, each update moves the ball by a sixtieth of its velocity.
	 */
	private static final float FRAMERATE = 60f;

	private Game game;
	private Level level;
	private Area area;
	private RecordingGL recorder = new RecordingGL();


	/**
	 * A null name leaves the extra out, so Game falls back to its first level.
	 */
	private void start(String name) throws Exception
	{
		Intent intent = new Intent();
		if(name != null)
			intent.putExtra("level", name);
		// setup drives create, start and resume. The surface callbacks below are then invoked
		// directly, so textures load and the projection is set before anything draws.
		game = Robolectric.buildActivity(Game.class, intent).setup().get();
		level = game.level;
		area = Start.area(level);
		game.renderer.onSurfaceCreated(recorder.gl, null);
		game.renderer.onSurfaceChanged(recorder.gl, 320, 480);
	}


	private void draw()
	{
		// Clearing first leaves only this draw's calls. level.draw runs without an update, so
		// nothing moves in between.
		recorder.calls.clear();
		level.draw(recorder.gl);
	}


	@Test
	public void startShowsTheFirstLevelWithTheBallOnThePlatform() throws Exception
	{
		start(null);
		game.renderer.onDrawFrame(recorder.gl);
		assertEquals("calm", level.getName());
		assertEquals(Area.State.START, area.getState());
		assertEquals(3, area.getLives());
		assertEquals(area.platform.computeValue(0f), area.ball.getPosition().Y, 0f);
		// The assertions match recorded calls as "name [arguments]" strings; this one checks that
		// the field's Y range is -5 to 5.
		assertTrue(recorder.calls.contains("glOrthof [" + Level.X_MIN + ", " + Level.X_MAX + ", -5.0, 5.0, -1.0, 1.0]"));
		// Draw calls record the mode as a number, and 5 is GL_TRIANGLE_STRIP.
		assertTrue(recorder.calls.contains("glDrawArrays [5, 0, 112]"));
		// Without wind the wind icon rests at 15 degrees.
		assertTrue(recorder.calls.contains("glRotatef [15.0, 0.0, 0.0, 1.0]"));
		// The background, the ball, four icons and a square a character of the caption, lives and rating.
		int squares = Collections.frequency(recorder.calls, "glDrawArrays [5, 0, 4]");
		assertTrue(squares >= 6 + "calm".length() + 1 + "normal".length());
	}


	@Test
	public void touchLaunchesOnceAndDragMovesThePlatform() throws Exception
	{
		start(null);
		int width = game.getWindow().getDecorView().getWidth();
		// A touch in START launches the ball; a second DOWN during play changes nothing.
		Start.touch(game, MotionEvent.ACTION_DOWN, 0f);
		Vector2D velocity = area.ball.getVelocity();
		assertEquals(Area.State.NONE, area.getState());
		assertTrue(velocity.X > 0 && velocity.Y > 0);
		assertEquals(Ball.Energy.NORMAL.getSpeed(), Math.hypot(velocity.X, velocity.Y), 1e-5);
		Start.touch(game, MotionEvent.ACTION_DOWN, 0f);
		// Vector2D has no equals, so this checks that the very same velocity object survived the
		// second touch.
		assertEquals(velocity, area.ball.getVelocity());
		// The move is measured from touchX 0, so a tenth of the view width is a drag of
		// Level.WIDTH / 10. The next frame applies it, moving the platform from its start at 0.
		Start.touch(game, MotionEvent.ACTION_MOVE, width / 10f);
		game.renderer.onDrawFrame(recorder.gl);
		assertEquals(Level.WIDTH / 10, area.platform.getPosition(), 1e-5);
	}


	@Test
	public void dragKeepsThePlatformInsideTheFieldWithTheBallOnIt() throws Exception
	{
		start(null);
		// Before launch, a drag of 1 moves the platform from 0 to 1, and the parked ball follows
		// within the same update.
		level.update(FRAMERATE, 1f);
		assertEquals(1f, area.platform.getPosition(), 0f);
		assertEquals(1f, area.ball.getPosition().X, 0f);
		assertEquals(area.platform.computeValue(1f), area.ball.getPosition().Y, 0f);
		float half = Platform.Length.NORMAL.getValue() / 2;
		// Drags far past either edge leave the platform half its length inside the field.
		level.update(FRAMERATE, 100f);
		assertEquals(Level.X_MAX - half, area.platform.getPosition(), 0f);
		level.update(FRAMERATE, -100f);
		assertEquals(Level.X_MIN + half, area.platform.getPosition(), 0f);
	}


	@Test
	public void ballFliesWithWindAndGravityAndBouncesOffTheWallsAndTheTop() throws Exception
	{
		// The storm level has wind 1 and gravity, as LevelTest checks.
		start("storm");
		level.onTouchScreen();
		Vector2D position = area.ball.getPosition();
		Vector2D velocity = area.ball.getVelocity();
		// At 10 frames per second, one update is a tenth of a second.
		level.update(10f, 0f);
		// Wind 1 pushes by 1 and gravity pulls by 5 units per second squared.
		assertEquals(velocity.X + 0.1f, area.ball.getVelocity().X, 1e-5);
		assertEquals(velocity.Y - 0.5f, area.ball.getVelocity().Y, 1e-5);
		assertEquals(position.X + area.ball.getVelocity().X / 10, area.ball.getPosition().X, 1e-5);
		assertEquals(position.Y + area.ball.getVelocity().Y / 10, area.ball.getPosition().Y, 1e-5);

		// Launched rightward with a rightward wind, the ball placed at X_MAX is moving outward, so
		// its X velocity flips.
		area.ball.setX(Level.X_MAX);
		level.update(10f, 0f);
		assertTrue(area.ball.getVelocity().X < 0);
		area.ball.setX(Level.X_MIN);
		level.update(10f, 0f);
		assertTrue(area.ball.getVelocity().X > 0);
		// Placed at Y_MAX and moving up, the ball bounces down.
		area.ball.setY(Level.Y_MAX);
		area.ball.setVelocity(new Vector2D(0f, 5f));
		level.update(10f, 0f);
		assertTrue(area.ball.getVelocity().Y < 0);

		// Four updates with wind 1 turn the wind icon by -24 degrees; with gravity the ball icon rests.
		draw();
		assertTrue(recorder.calls.contains("glRotatef [-24.0, 0.0, 0.0, 1.0]"));
		assertTrue(recorder.calls.contains("glRotatef [0.0, 0.0, 0.0, 1.0]"));
	}


	@Test
	public void platformHitBouncesVibratesPlaysAndSquashesForAMoment() throws Exception
	{
		start(null);
		level.onTouchScreen();
		// Starting 0.01 above the surface and falling at 3, the ball drops 0.05 in one 60 fps
		// frame and ends inside the platform.
		area.ball.setY(area.platform.computeValue(0f) + 0.01f);
		area.ball.setVelocity(new Vector2D(1f, -3f));
		level.update(FRAMERATE, 0f);
		Vector2D position = area.ball.getPosition();
		Vector2D velocity = area.ball.getVelocity();
		assertEquals(area.platform.computeValue(position.X), position.Y, 0f);
		assertTrue(velocity.Y > 0);
		// The bounce keeps the speed at sqrt(1 + 9).
		assertEquals(Math.sqrt(10), Math.hypot(velocity.X, velocity.Y), 1e-5);
		// shadowOf reads what the static vibrator and sound pool received.
		assertEquals(150, shadowOf(Game.vibrator).getMilliseconds());
		assertTrue(shadowOf(Game.soundPool).wasResourcePlayed(R.raw.hit));
		assertTrue(area.platform.getDeformation() < 1);
		// 250 ms passes the 200 ms deformation lifetime. The next update sets the deformation back
		// to 1 and then drops the action.
		Thread.sleep(250);
		level.update(FRAMERATE, 0f);
		assertEquals(1f, area.platform.getDeformation(), 0f);
	}


	@Test
	public void lostBallCostsALifeUntilGameOverAndATouchRestarts() throws Exception
	{
		start(null);
		for(int lives = 2; lives >= 0; lives--)
		{
			level.onTouchScreen();
			// Falling at -6 from y -3.75, the ball drops 0.1 in one frame to -3.85, which is below
			// FLOOR.
			area.ball.setX(3f);
			area.ball.setY(-3.75f);
			area.ball.setVelocity(new Vector2D(0f, -6f));
			level.update(FRAMERATE, 0f);
			assertEquals(lives, area.getLives());
			draw();
			// The red "-1" hint, faded once.
			assertTrue(recorder.calls.contains("glColor4f [1.0, 0.0, 0.0, 0.99]"));
			// The next update parks the ball on the platform again, in START or in GAME_OVER.
			level.update(FRAMERATE, 0f);
			assertEquals(area.platform.getPosition(), area.ball.getPosition().X, 0f);
		}
		assertEquals(Area.State.GAME_OVER, area.getState());
		draw();
		// The GAME_OVER text is drawn in Color.BLUE.
		assertTrue(recorder.calls.contains("glColor4f [0.0, 0.0, 0.8, 1.0]"));
		level.onTouchScreen();
		assertEquals(Area.State.START, area.getState());
		assertEquals(3, area.getLives());
	}
}
