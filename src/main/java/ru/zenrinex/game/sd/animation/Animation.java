/*
 * Adds a position and a draw step to a timed action. Area keeps animations in their own list and
 * updates and then draws them every frame.
 */
package ru.zenrinex.game.sd.animation;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.sd.action.Action;
import ru.zenrinex.game.sd.level.Level;

/**
 * An action that is also drawn, at (x, y). Without a lifetime it lives until its lifeTime is set
 * to 0.
 */
public abstract class Animation extends Action
{
	protected float x;
	protected float y;


	public Animation(float x, float y)
	{
		// With Long.MAX_VALUE, now - bornTime stays below lifeTime, so isAlive stays true.
		this(x, y, Long.MAX_VALUE);
	}


	public Animation(float x, float y, long lifeTime)
	{
		this(x, y, System.currentTimeMillis(), lifeTime);
	}


	public Animation(float x, float y, long bornTime, long lifeTime)
	{
		super(bornTime, lifeTime);
		this.x = x;
		this.y = y;
	}


	public float getOffset()
	{
		return Level.Z_MAX;
	}


	public abstract void draw(GL10 gl);
}
