/*
 * Holds one playable level: a named Area plus the heads-up display drawn over it, in a fixed 6.67
 * by 10 world centred on the origin. Textures.load must run with a live GL context before draw,
 * which binds the bonus atlas. Level.load builds the Area from a parsed document. Each frame
 * update moves the platform, steps the area and derives two icon angles. draw then renders the
 * area, the caption, the lives digit, the energy rating and four status icons cut from the bonus
 * atlas.
 */
package ru.zenrinex.game.sd.level;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.FloatMath;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.sd.R;
import ru.zenrinex.game.sd.animation.bonus.Bonus;
import ru.zenrinex.game.sd.level.area.Area;
import ru.zenrinex.util.graph.Color;
import ru.zenrinex.util.graph.text.Text;
import ru.zenrinex.util.graph.texture.Texture;
import ru.zenrinex.util.math.Functions;
import ru.zenrinex.util.parser.DOMXMLParser;

public class Level
{
	/**
	 * ASPECT is 2/3. The bounds are ±3.333 in x, ±5 in y and ±0.5 in z.
	 */
	public static final float	WIDTH = 6.666667f,
						HEIGHT = 10,
						ASPECT = WIDTH / HEIGHT,
						X_MAX = WIDTH * 0.5f,
						Y_MAX = HEIGHT * 0.5f,
						Z_MAX = 0.5f,
						X_MIN = -X_MAX,
						Y_MIN = -Y_MAX,
						Z_MIN = -Z_MAX;

	private static float CAPTION_Y = Y_MAX - 1.15f;
	private static float STATUS_Y = -Y_MAX + 1f;
	private static float TEXT_HEIGHT = 0.35f;


	public static class Textures
	{
		public static Texture	BONUS_BANG_FRAME_ATLAS,
								BLOCK_PLATFORM_BALL_ATLAS,
								SYMBOL_ATLAS,
								BACKGROUND;

		/**
		 * Each texture opens a raw resource, decodes it and closes the stream in finally, ignoring
		 * close errors. A decoding exception still propagates before the texture's load call.
		 */
		public static void load(GL10 gl, Context context)
		{
			BONUS_BANG_FRAME_ATLAS = new Texture(gl);
			InputStream is = context.getResources().openRawResource(R.drawable.bonus_atlas);
			Bitmap texture = null;
			try
			{
				texture = BitmapFactory.decodeStream(is);
			} finally {
				try
				{
					is.close();
				} catch(IOException ex) {

				}
			}
			BONUS_BANG_FRAME_ATLAS.load(gl, texture);

			BLOCK_PLATFORM_BALL_ATLAS = new Texture(gl);
			is = context.getResources().openRawResource(R.drawable.block_platform_ball_atlas_sd);
			try
			{
				texture = BitmapFactory.decodeStream(is);
			} finally {
				try
				{
					is.close();
				} catch(IOException ex) {

				}
			}
			BLOCK_PLATFORM_BALL_ATLAS.load(gl, texture);

			SYMBOL_ATLAS = new Texture(gl);
			is = context.getResources().openRawResource(R.drawable.font_italic);
			try
			{
				texture = BitmapFactory.decodeStream(is);
			} finally {
				try
				{
					is.close();
				} catch(IOException ex) {

				}
			}
			SYMBOL_ATLAS.load(gl, texture);

			BACKGROUND = new Texture(gl);
			int texture_id = 0;   
			// Cases 0 to 3 each select one of four background images.
			switch(Functions.random(4))
			{
				case 0:
					texture_id = R.drawable.background_1_sd;
					break;
				case 1:
					texture_id = R.drawable.background_2_sd;
					break;
				case 2:
					texture_id = R.drawable.background_3_sd;
					break;
				case 3:
					texture_id = R.drawable.background_4_sd;
					break;
			}
			is = context.getResources().openRawResource(texture_id);
			try
			{
				texture = BitmapFactory.decodeStream(is);
			} finally {
				try
				{
					is.close();
				} catch(IOException ex) {

				}
			}
			BACKGROUND.load(gl, texture);
		}
	}


	private Area area = null;
	private String name = null;
	private float windAngle = 0f;
	private float ballAngle = 0f;


	public Level(String name)
	{
		this.name = name;
		this.area = new Area();
	}


	public String getName()
	{
		return name;
	}


	public static Level load(DOMXMLParser parser, String name)
	{
		Level level = new Level(name);
		level.area.load(parser);

		return level;
	}


	/**
	 * The platform is moved before area.update so the step sees this frame's position. While wind
	 * is active, windAngle turns by 6 degrees times the wind direction per call; otherwise it
	 * resets to 15. Without gravity, ballAngle swings ±20 degrees as a sine of runtime/200.
	 */
	public void update(float framerate, float deltaX)
	{
		area.movePlatform(deltaX);
		area.update(framerate);

		windAngle = area.ball.isWind() ? windAngle - 6 * area.ball.getWindDirection() : 15;
		ballAngle = area.ball.isGravity() ? 0 : 20 * FloatMath.sin(Functions.runtime() / 200f);
	}


	public void draw(GL10 gl)
	{
		// The area is drawn first so the HUD at Z_MAX lands on top.
		area.draw(gl);
		gl.glColor4f(0.15f, 0.15f, 0.15f, 1f);
		gl.glPushMatrix();
		gl.glTranslatef(-Text.width(name, TEXT_HEIGHT) / 2, CAPTION_Y, Z_MAX);
		Text.draw(gl, name, TEXT_HEIGHT);
		gl.glPopMatrix();

		gl.glPushMatrix();
		gl.glTranslatef(-2.0333335f, STATUS_Y - 0.05f, Z_MAX);
		// forDigit gives '0' to '9' only for lives 0 to 9.
		Text.draw(gl, Character.forDigit(area.getLives(), 10), TEXT_HEIGHT);
		gl.glPopMatrix();

		gl.glPushMatrix();
		gl.glTranslatef(-1.3233335f, STATUS_Y - 0.05f, Z_MAX);
		Text.draw(gl, area.ball.getEnergy().getRating(), TEXT_HEIGHT);
		gl.glPopMatrix();

		// Every icon pushes, scales, shifts the texture matrix to pick its atlas cell, draws, then
		// resets the texture matrix. The reset matters because otherwise later textured draws
		// would inherit the offset. The translations from here accumulate, putting the icons at x
		// -2.333, -1.633, 1.787 and 2.307.
		Textures.BONUS_BANG_FRAME_ATLAS.bind(gl);
		gl.glColor4f(Color.WHITE.R, Color.WHITE.G, Color.WHITE.B, Color.WHITE.A);
		gl.glPushMatrix();
		gl.glTranslatef(-2.3333335f, STATUS_Y, Z_MAX);
		gl.glPushMatrix();
		gl.glScalef(0.3f, 0.3f, 1f);
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glTranslatef(0.25f, 0f, 0f);
		Bonus.RENDERER.draw(gl);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPopMatrix();
		gl.glTranslatef(0.7f, 0, 0);
		gl.glPushMatrix();
		gl.glScalef(0.3f, 0.3f, 1f);
		gl.glMatrixMode(GL10.GL_TEXTURE);
		gl.glTranslatef(0.75f, 0f, 0);
		Bonus.RENDERER.draw(gl);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPopMatrix();
		gl.glTranslatef(3.42f, 0f, 0f);
		gl.glPushMatrix();
		gl.glScalef(0.35f, 0.35f, 1f);
		gl.glRotatef(windAngle, 0f, 0f, 1f);
		gl.glMatrixMode(GL10.GL_TEXTURE);
		// The wind icon uses a different atlas cell when wind is active and is rotated by
		// windAngle.
		if(!area.ball.isWind())
		    gl.glTranslatef(0.25f, 0.5f, 0f);
		else
			gl.glTranslatef(0f, 0.5f, 0f);
		Bonus.RENDERER.draw(gl);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPopMatrix();
		gl.glTranslatef(0.52f, 0f, 0f);
		gl.glPushMatrix();
		gl.glScalef(0.36f, 0.36f, 1f);
		gl.glRotatef(ballAngle, 0f, 0f, 1f);
		gl.glMatrixMode(GL10.GL_TEXTURE);
		// The gravity icon switches cell with gravity state and is tilted by ballAngle.
		if(!area.ball.isGravity())
		    gl.glTranslatef(0.75f, 0.25f, 0f);
		else
			gl.glTranslatef(0.5f, 0.25f, 0f);
		Bonus.RENDERER.draw(gl);
		gl.glLoadIdentity();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPopMatrix();
		// Pops the shared translation pushed for the icon row.
		gl.glPopMatrix();
	}


	public void onTouchScreen()
	{
		area.onTouchScreen();
	}


	public enum Status
	{
		LOCKED
		{
			public String toString()
			{
				return "locked";
			}
		},
		UNCOMPLETED
		{
			public String toString()
			{
				return "uncompleted";
			}
		},
		COMPLETED
		{
			public String toString()
			{
				return "completed";
			}
		};


		/**
		 * Any string other than "locked" or "uncompleted", including a misspelling, yields
		 * COMPLETED. A null string throws NullPointerException.
		 */
		public static Status parse(String string)
		{
			return string.equals("locked") ? LOCKED : string.equals("uncompleted") ? UNCOMPLETED : COMPLETED;
		}
	}
}
