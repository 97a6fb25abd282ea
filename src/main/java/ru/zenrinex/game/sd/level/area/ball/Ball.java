/*
 * Models the ball. Its energy sets the launch speed, and optional wind and gravity change its
 * velocity in every update. Area reads and writes the position and velocity for bounces,
 * collisions and parking on the platform, and draw renders the ball from the shared atlas.
 */
package ru.zenrinex.game.sd.level.area.ball;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.util.graph.Square;
import ru.zenrinex.util.math.Vector2D;
import ru.zenrinex.util.parser.DOMXMLParser;

public class Ball
{
	public enum Energy
	{
		LOW("low", 5f),
		NORMAL("normal", 6.5f),
		HIGH("high", 8f);

		private String rating;
		private float speed;


		private Energy(String rating, float speed)
		{
			this.rating = rating;
			this.speed = speed;
		}


		public String getRating()
		{
			return rating;
		}


		/**
		 * The launch speed, in field units per second.
		 */
		public float getSpeed()
		{
			return speed;
		}
	}


	public static final float RADIUS = 0.15f;
	private static final float GRAVITY = 5f;
	private static final float WIND = 1f;
	/**
	 * The ball is the top left 0.25 cell of the block, platform and ball atlas.
	 */
	private static final Square RENDERER = new Square(0.25f);

	private Energy energy = Energy.NORMAL;
	/**
	 * Multiplies WIND, so 0 means no wind.
	 */
	private int windDirection = 0;
	private boolean gravity = false;
	// The position is the ball's lowest point.
	private float x = 0f;
	private float y = 0f;
	private Vector2D velocity = new Vector2D(0f, 0f);


	public Ball(Energy energy, int windDirection, boolean gravity)
	{
		this.energy = energy;
		this.windDirection = windDirection;
		this.gravity = gravity;
	}


	/**
	 * Expects the energy name, the wind direction (-1, 0 or 1) and gravity (true or false) at
	 * indexes 0, 1 and 2. valueOf throws IllegalArgumentException for a name that is not a constant.
	 */
	public static Ball load(DOMXMLParser parser)
	{
		ArrayList<String> values = parser.load("ball");
		// valueOf matches constant names such as HIGH, not ratings such as high. parseInt throws
		// NumberFormatException on a non-number, and parseBoolean gives false for anything other
		// than true, in any letter case.
		return new Ball(Energy.valueOf(values.get(0)), Integer.parseInt(values.get(1)), Boolean.parseBoolean(values.get(2)));
	}


	/**
	 * Gravity pulls the velocity down and the wind pushes it aside, both in field units per second
	 * squared.
	 */
	public void update(float framerate)
	{
		float gravityPull = gravity ? GRAVITY : 0f;
		// The velocity changes first, and the new velocity then moves the ball. At 10 frames per
		// second with wind 1 and gravity, X grows by 0.1, Y drops by 0.5, and the position moves
		// by a tenth of the new velocity.
		velocity = new Vector2D(velocity.X + windDirection * WIND / framerate, velocity.Y - gravityPull / framerate);
		x += velocity.X / framerate;
		y += velocity.Y / framerate;
	}


	public void draw(GL10 gl)
	{
		gl.glPushMatrix();
		// The position is the ball's lowest point while the square is centered, so the ball is
		// lifted by RADIUS. Scaling by 2 * RADIUS makes the square as wide as the ball.
		gl.glTranslatef(x, y + RADIUS, 0f);
		gl.glScalef(2 * RADIUS, 2 * RADIUS, 1f);
		RENDERER.draw(gl);
		gl.glPopMatrix();
	}


	public Vector2D getPosition()
	{
		// Returns a new vector on every call; setX and setY are the only way to move the ball
		// directly.
		return new Vector2D(x, y);
	}


	public void setX(float x)
	{
		this.x = x;
	}


	public void setY(float y)
	{
		this.y = y;
	}


	public Vector2D getVelocity()
	{
		return velocity;
	}


	public void setVelocity(Vector2D velocity)
	{
		this.velocity = velocity;
	}


	public Energy getEnergy()
	{
		return energy;
	}


	public boolean isWind()
	{
		return windDirection != 0;
	}


	public int getWindDirection()
	{
		return windDirection;
	}


	public boolean isGravity()
	{
		return gravity;
	}
}
