/*
 * Shows a blinking label for an area state: the state's text with its hint beneath, in the state's
 * colour. update checks the area and sets the blink phase from wall-clock time since bornTime.
 * draw then renders only in the visible phase.
 */
package ru.zenrinex.game.sd.animation.state;

import android.util.FloatMath;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.sd.animation.Animation;
import ru.zenrinex.game.sd.level.area.Area;
import ru.zenrinex.util.graph.Color;
import ru.zenrinex.util.graph.text.Text;

public class StateAnimation extends Animation
{
	private static final float TEXT_SIZE = 0.5f;
	private static final float HINT_SIZE = 0.35f;
	private static final float EDGE = 0.5f;
	private static final float HEIGHT = 0.45f;
	private static final float HINT_STEP = 0.05f;

	private float transparency = 1f;
	private Area.State state = Area.State.NONE;

	
	public StateAnimation(float x, float y, Area.State state)
	{
		super(x, y);
		this.state = state;
	}


	public StateAnimation(float x, float y, Area.State state, long lifeTime)
	{
		super(x, y, lifeTime);
		this.state = state;
	}


	public StateAnimation(float x, float y, Area.State state, long bornTime, long lifeTime)
	{
		super(x, y,  bornTime, lifeTime);
		this.state = state;
	}


	/**
	 * When the area leaves the state this animation was created for, lifeTime is zeroed.
	 */
	public void update(Area area)
	{
		if(area.getState() != state)
			lifeTime = 0;

		// Blinking: fully visible while the cosine stays above -0.5, hidden otherwise
		transparency = Math.max(0, Math.signum(FloatMath.cos((System.currentTimeMillis() - bornTime) / 100f) + 0.5f));
	}


	public void draw(GL10 gl)
	{
		// transparency is only ever 0 or 1 here, so this skips the hidden phase entirely.
		if(transparency < 1)
			return;

		Color color = state.getColor();
		gl.glColor4f(color.R, color.G, color.B, 1f);
		float width = Text.width(state.getText(), TEXT_SIZE) * 0.5f;
		gl.glPushMatrix();
		// With HEIGHT 0.45 and TEXT_SIZE 0.5 the state text sits at y - 0.05, centred on x. The
		// hint below uses y - 0.45.
		gl.glTranslatef(x - width, y + HEIGHT - TEXT_SIZE, getOffset());
		Text.draw(gl, state.getText(), TEXT_SIZE);
		gl.glPopMatrix();

		width = Text.width(state.getHint(), HINT_SIZE) * 0.5f;
		gl.glPushMatrix();
		gl.glTranslatef(x - width, y - HEIGHT, getOffset());
		Text.draw(gl, state.getHint(), HINT_SIZE);
		gl.glPopMatrix();
	}
}
