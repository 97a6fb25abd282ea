/*
 * Runs one play field, owning the ball, the platform, the lives, a small state machine and the
 * lists of running actions and animations. update either moves the ball or parks it on the
 * platform, bounces it off the walls and the top, lets the platform handle collisions and counts a
 * lost ball, then runs every action and animation. A touch turns START into NONE, which is play. A
 * lost ball returns to START, or to GAME_OVER when the lives run out, and a touch in GAME_OVER
 * goes back to START with full lives. load must run before update or draw, because ball and
 * platform start as null.
 */
package ru.zenrinex.game.sd.level.area;

import java.util.ArrayList;
import java.util.Iterator;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.sd.action.Action;
import ru.zenrinex.game.sd.animation.Animation;
import ru.zenrinex.game.sd.animation.hint.HintAnimation;
import ru.zenrinex.game.sd.animation.state.StateAnimation;
import ru.zenrinex.game.sd.level.Level;
import ru.zenrinex.game.sd.level.area.ball.Ball;
import ru.zenrinex.game.sd.level.area.platform.Platform;
import ru.zenrinex.util.graph.Color;
import ru.zenrinex.util.graph.Square;
import ru.zenrinex.util.math.Vector2D;
import ru.zenrinex.util.parser.DOMXMLParser;

public class Area
{
	public enum State
	{
		/**
		 * NONE is the state during play, and it shows no text.
		 */
		NONE(Color.WHITE, "", ""),
		START(Color.GREEN, "START", "touch to launch"),
		GAME_OVER(Color.BLUE, "GAME OVER", "touch to restart");

		private Color color;
		private String text;
		private String hint;


		private State(Color color, String text, String hint)
		{
			this.color = color;
			this.text = text;
			this.hint = hint;
		}


		public Color getColor()
		{
			return color;
		}


		public String getText()
		{
			return text;
		}


		public String getHint()
		{
			return hint;
		}
	}


	private static final int LIVES = 3;
	/**
	 * The platform's floor: a ball below it is lost.
	 */
	public static final float FLOOR = -3.8000002f;
	private static final long HINT_LIFE_TIME = 1700;
	private static final Square BACKGROUND = new Square(1f);

	public Ball ball = null;
	public Platform platform = null;
	private int lives = LIVES;
	private State state = State.NONE;
	private ArrayList<Action> actions = new ArrayList<Action>();
	private ArrayList<Animation> animations = new ArrayList<Animation>();


	public Area()
	{
		// The area opens in START, so the very first frame already shows the start text.
		setState(State.START);
	}


	public void load(DOMXMLParser parser)
	{
		platform = Platform.load(parser);
		ball = Ball.load(parser);
	}


	/**
	 * Each change to a state other than NONE shows that state's blinking text and hint.
	 */
	private void setState(State state)
	{
		this.state = state;
		if(state != State.NONE)
			add(new StateAnimation(0f, 0f, state));
	}


	/**
	 * Moves the platform by dx, keeping it inside the field.
	 */
	public void movePlatform(float dx)
	{
		float half = platform.getLength().getValue() / 2;
		// A drag of 100 from the middle stops at X_MAX - half, so both ends of the platform stay
		// inside the field.
		platform.setPosition(Math.max(Level.X_MIN + half, Math.min(Level.X_MAX - half, platform.getPosition() + dx)));
	}


	public void update(float framerate)
	{
		if(state != State.NONE)
		{
			// Before launch the ball rides on the platform.
			ball.setX(platform.getPosition());
			ball.setY(platform.computeValue(platform.getPosition()));
		}
		else
		{
			ball.update(framerate);
			Vector2D position = ball.getPosition();
			Vector2D velocity = ball.getVelocity();
			// X flips only while the ball moves outward, so a ball still past the wall on the next
			// frame is not turned back in again. The local velocity is replaced as well, so the
			// top check below keeps the flipped X.
			if(position.X < Level.X_MIN + Ball.RADIUS && velocity.X < 0 || position.X > Level.X_MAX - Ball.RADIUS && velocity.X > 0)
				ball.setVelocity(velocity = new Vector2D(-velocity.X, velocity.Y));
			// The position is the ball's lowest point, so the ball's top reaches Y_MAX when the
			// position is at Y_MAX - 2 * RADIUS.
			if(position.Y > Level.Y_MAX - 2 * Ball.RADIUS && velocity.Y > 0)
				ball.setVelocity(new Vector2D(velocity.X, -velocity.Y));
			platform.collision(this);
			// This reads the position after the collision, which may have moved the ball, while
			// the hint uses the X from before it.
			if(ball.getPosition().Y < FLOOR)
			{
				lives--;
				add(new HintAnimation("-1", position.X, FLOOR, HINT_LIFE_TIME));
				// From the next update on, the parked branch above puts the ball back on the
				// platform, in START and in GAME_OVER alike.
				setState(lives > 0 ? State.START : State.GAME_OVER);
			}
		}
		// Actions run before animations, and all of them run in every state, before launch too.
		update(actions);
		update(animations);
	}


	/**
	 * Updates each action and drops it once it is dead, after its last update.
	 */
	private void update(ArrayList<? extends Action> list)
	{
		// The iterator's own remove lets items drop out while the loop is still running.
		for(Iterator<? extends Action> i = list.iterator(); i.hasNext();)
		{
			Action action = i.next();
			action.update(this);
			if(!action.isAlive())
				i.remove();
		}
	}


	public void draw(GL10 gl)
	{
		Level.Textures.BACKGROUND.bind(gl);
		gl.glPushMatrix();
		// Scaling the unit square by the field's width and height makes the background as large as
		// the field, centered on the origin.
		gl.glScalef(Level.WIDTH, Level.HEIGHT, 1f);
		BACKGROUND.draw(gl);
		gl.glPopMatrix();

		// One bind serves both the platform and the ball, since both take their cells from the
		// same atlas.
		Level.Textures.BLOCK_PLATFORM_BALL_ATLAS.bind(gl);
		platform.draw(gl);
		ball.draw(gl);

		// Animations draw in the order they were added, so later ones cover earlier ones.
		for(Animation animation : animations)
			animation.draw(gl);
	}


	/**
	 * In START a touch launches the ball up and to the right at its energy's speed; in GAME_OVER it
	 * restores the lives and returns to START. During play it does nothing.
	 */
	public void onTouchScreen()
	{
		switch(state)
		{
			case START:
				float speed = ball.getEnergy().getSpeed();
				// The vector (0.6, 0.8) has length 1, so the launch speed equals the energy's
				// speed: NORMAL at 6.5 gives (3.9, 5.2).
				ball.setVelocity(new Vector2D(0.6f * speed, 0.8f * speed));
				setState(State.NONE);
				break;
			case GAME_OVER:
				lives = LIVES;
				setState(State.START);
				break;
			default:
				break;
		}
	}


	/**
	 * Overloads are chosen by static type. An animation passed as an Action lands only in this
	 * list, where it is updated but never drawn.
	 */
	public void add(Action action)
	{
		actions.add(action);
	}


	public void add(Animation animation)
	{
		animations.add(animation);
	}


	public int getLives()
	{
		return lives;
	}


	public State getState()
	{
		return state;
	}
}
