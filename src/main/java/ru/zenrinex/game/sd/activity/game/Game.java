/*
 * Runs the game screen. onCreate loads the level XML and the hit sound, the GL renderer updates
 * and draws the level every frame, and touch events become launches and platform drags. The
 * renderer thread and the UI thread both use the level and deltaX, so each works on them only
 * inside synchronized(level). Drag distance collects in deltaX between frames and is used up once
 * per frame.
 */
package ru.zenrinex.game.sd.activity.game;

import android.app.Activity;
import android.media.AudioManager;
import android.media.SoundPool;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;

import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.sd.R;
import ru.zenrinex.game.sd.level.Level;
import ru.zenrinex.util.graph.text.Text;
import ru.zenrinex.util.parser.DOMXMLParser;

/**
 * The start: shows the level named by the intent's string extra "level", from
 * assets/levels/&lt;name&gt;.xml, on a GLSurfaceView.
 */
public class Game extends Activity
{
	private static final String FIRST_LEVEL = "calm";

	/**
	 * These are static so that vibrate and play need no instance, and they stay null until
	 * onCreate runs.
	 */
	static Vibrator vibrator = null;
	static SoundPool soundPool = null;

	Level level = null;
	Renderer renderer = new Renderer();
	private GLSurfaceView view = null;
	// The platform's drag since the last frame, in field units, and the finger's last x in pixels.
	private float deltaX = 0f;
	private float touchX = 0f;


	class Renderer implements GLSurfaceView.Renderer
	{
		/**
		 * Set when the renderer is built, so the first frame's rate counts the time since
		 * construction.
		 */
		private long frameTime = System.nanoTime();


		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			// This runs on every surface creation, so textures are generated and loaded again in
			// each new GL context.
			Level.Textures.load(gl, Game.this);
			Text.setAtlas(Level.Textures.SYMBOL_ATLAS);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
			// Square.draw feeds both vertex and texture coordinate arrays, so both client states
			// must stay enabled.
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		}


		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			gl.glViewport(0, 0, width, height);
			gl.glMatrixMode(GL10.GL_PROJECTION);
			gl.glLoadIdentity();
			// Maps field units straight onto the viewport, so the field fills the view whatever
			// its aspect ratio.
			gl.glOrthof(Level.X_MIN, Level.X_MAX, Level.Y_MIN, Level.Y_MAX, -1f, 1f);
			gl.glMatrixMode(GL10.GL_MODELVIEW);
			gl.glLoadIdentity();
		}


		/**
		 * The frame rate is measured from the time since the last frame.
		 */
		public void onDrawFrame(GL10 gl)
		{
			long now = System.nanoTime();
			// A gap of 16,666,667 ns gives about 60 frames per second, and Ball.update divides by
			// this rate to get per-frame steps.
			float framerate = 1e9f / (now - frameTime);
			frameTime = now;
			synchronized(level)
			{
				level.update(framerate, deltaX);
				// deltaX is cleared under the same lock as the update, so a drag that arrives
				// between the two is neither lost nor applied twice.
				deltaX = 0f;
				level.draw(gl);
			}
		}
	}


	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
		soundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
		soundPool.load(this, R.raw.hit, 1);

		String name = getIntent().getStringExtra("level");
		if(name == null)
			name = FIRST_LEVEL;
		// The stream closes once parsing ends. Any read or parse failure becomes a
		// RuntimeException and stops the activity's creation.
		try(InputStream is = getAssets().open("levels/" + name + ".xml"))
		{
			level = Level.load(new DOMXMLParser(is), name);
		} catch(Exception ex) {
			throw new RuntimeException(ex);
		}

		view = new GLSurfaceView(this);
		view.setRenderer(renderer);
		setContentView(view);
	}


	@Override
	protected void onResume()
	{
		super.onResume();
		view.onResume();
	}


	@Override
	protected void onPause()
	{
		super.onPause();
		view.onPause();
	}


	/**
	 * A touch down goes to the level; a move drags the platform by the same distance in field units.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		synchronized(level)
		{
			// Worked drag example: on a 320-pixel view, a 32-pixel move adds Level.WIDTH / 10 to
			// deltaX.
			if(event.getAction() == MotionEvent.ACTION_DOWN)
				level.onTouchScreen();
			else if(event.getAction() == MotionEvent.ACTION_MOVE)
				deltaX += (event.getX() - touchX) * Level.WIDTH / view.getWidth();
		}
		// touchX updates on every event, down included, so the first move is measured from the
		// touch point.
		touchX = event.getX();
		return true;
	}


	public static void vibrate(long milliseconds)
	{
		vibrator.vibrate(milliseconds);
	}


	/**
	 * Plays the sound that SoundPool loaded under this id; the hit sound is 1.
	 */
	public static void play(int id)
	{
		soundPool.play(id, 1f, 1f, 0, 0, 1f);
	}
}
