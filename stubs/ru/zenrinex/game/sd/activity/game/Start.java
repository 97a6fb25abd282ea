package ru.zenrinex.game.sd.activity.game;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSoundPool;

import ru.zenrinex.game.sd.R;
import ru.zenrinex.game.sd.level.Level;
import ru.zenrinex.game.sd.level.area.Area;
import ru.zenrinex.util.math.Vector2D;

/**
 * Stand-in for the device (stubs/): starts the Game activity under Robolectric with the level that
 * the system property "level" names (none: the game's first level), calls its renderer every frame
 * with a RecordingGL while the real clock runs, and plays: a touch within a second of each stop,
 * and for the first half of the run drags that keep the platform under the ball. Each second it
 * prints the state, the lives, the platform, the ball, the platform hits so far and the GL calls
 * of the last frame.
 */
@RunWith(RobolectricTestRunner.class)
public class Start
{
	private static final int FPS = 60;
	private static final int SECONDS = 20;


	/**
	 * The level's area, which the level keeps to itself.
	 */
	public static Area area(Level level) throws ReflectiveOperationException
	{
		Field field = Level.class.getDeclaredField("area");
		field.setAccessible(true);
		return (Area) field.get(level);
	}


	public static void touch(Game game, int action, float x)
	{
		long now = SystemClock.uptimeMillis();
		// Each event's down time equals its own time and y is always 100, whereas on a device a
		// move keeps the down time of its gesture.
		game.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, 100f, 0));
	}


	@Test
	public void play() throws Exception
	{
		Intent intent = new Intent();
		if(System.getProperty("level") != null)
			intent.putExtra("level", System.getProperty("level"));
		Game game = Robolectric.buildActivity(Game.class, intent).setup().get();
		Area area = area(game.level);
		RecordingGL recorder = new RecordingGL();
		int width = game.getWindow().getDecorView().getWidth();
		game.renderer.onSurfaceCreated(recorder.gl, null);
		game.renderer.onSurfaceChanged(recorder.gl, width, game.getWindow().getDecorView().getHeight());
		ShadowSoundPool sound = shadowOf(Game.soundPool);
		float finger = width / 2f;
		int hits = 0;
		System.out.println("level " + game.level.getName());
		for(int frame = 1; frame <= FPS * SECONDS; frame++)
		{
			if(area.getState() != Area.State.NONE && frame % FPS == FPS / 2)
				touch(game, MotionEvent.ACTION_DOWN, finger);
			else if(frame < FPS * SECONDS / 2)
			{
				finger += (area.ball.getPosition().X - area.platform.getPosition()) * width / Level.WIDTH;
				touch(game, MotionEvent.ACTION_MOVE, finger);
			}
			recorder.calls.clear();
			game.renderer.onDrawFrame(recorder.gl);
			if(sound.wasResourcePlayed(R.raw.hit))
			{
				hits++;
				sound.clearPlayed();
			}
			if(frame % FPS == 0)
			{
				Vector2D ball = area.ball.getPosition();
				System.out.printf("%2d s  %-9s lives %d  platform %5.2f  ball (%5.2f, %5.2f)  hits %d  gl calls %d%n", frame / FPS, area.getState(),
						area.getLives(), area.platform.getPosition(), ball.X, ball.Y, hits, recorder.calls.size());
			}
			// Frames are drawn here on the test thread, one after each 16 ms sleep (1000 / 60
			// rounded down), not by a separate rendering thread.
			Thread.sleep(1000 / FPS);
		}
	}
}
