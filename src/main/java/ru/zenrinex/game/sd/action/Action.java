/*
 * Base for timed effects: a subclass passes bornTime and lifeTime to the constructor and
 * implements update, which Area calls every frame until isAlive turns false.
 */
package ru.zenrinex.game.sd.action;

import ru.zenrinex.game.sd.level.area.Area;

/**
 * Something the area updates every frame while now - bornTime < lifeTime, in milliseconds.
 */
public abstract class Action
{
	protected long bornTime;
	protected long lifeTime;


	public Action(long bornTime, long lifeTime)
	{
		this.bornTime = bornTime;
		this.lifeTime = lifeTime;
	}


	public boolean isAlive()
	{
		return System.currentTimeMillis() - bornTime < lifeTime;
	}


	public abstract void update(Area area);
}
