/*
 * Squashes the platform for a moment after a hit. Each update sets the platform's deformation from
 * the time left, and the effect ends at exactly 1.
 */
package ru.zenrinex.game.sd.action.platform;

import ru.zenrinex.game.sd.action.Action;
import ru.zenrinex.game.sd.level.area.Area;

/**
 * Squashes the platform by DEPTH on a hit and lets it spring back to 1 over LIFE_TIME ms.
 */
public class PlatformDeformation extends Action
{
	private static final long LIFE_TIME = 200;
	private static final float DEPTH = 0.3f;


	public PlatformDeformation()
	{
		super(System.currentTimeMillis(), LIFE_TIME);
	}


	public void update(Area area)
	{
		// rest falls from 1 to 0 over the lifetime. At 100 ms it is 0.5, which gives a deformation
		// of 1 - 0.3 * 0.5 = 0.85.
		float rest = 1 - (float) (System.currentTimeMillis() - bornTime) / lifeTime;
		// Past the lifetime rest turns negative and max clamps it to 0. Area runs one last update
		// before it drops the action, so that update leaves exactly 1.
		area.platform.setDeformation(1 - DEPTH * Math.max(0, rest));
	}
}
