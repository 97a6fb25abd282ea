/*
 * Renders a text hint that drifts upward and fades, centred horizontally on its x position. Each
 * update raises it by 0.035 and lowers its alpha by 0.01; draw uses that alpha.
 */
package ru.zenrinex.game.sd.animation.hint;

import javax.microedition.khronos.opengles.GL10;

import ru.zenrinex.game.sd.animation.Animation;
import ru.zenrinex.game.sd.level.area.Area;
import ru.zenrinex.util.graph.Color;
import ru.zenrinex.util.graph.text.Text;

public class HintAnimation extends Animation
{
	private static final float SIZE = 0.4f;
	private static final float ALPHA_STEP = 0.01f;
	private static final float MOTION_STEP = 0.035f;
	private static final Color COLOR = Color.RED;

	private String text = null;
	private float transparency = 1f;


	public HintAnimation(String text, float x, float y)
	{
		super(x, y);
		this.text = text;
	}


	public HintAnimation(String text, float x, float y, long lifeTime)
	{
		super(x, y, lifeTime);
		this.text = text;
	}


	public HintAnimation(String text, float x, float y, long bornTime, long lifeTime)
	{
		super(x, y, bornTime, lifeTime);
		this.text = text;
	}


	/**
	 * Moves at a fixed rate per call, not by elapsed time. After about 100 updates alpha reaches 0
	 * and the text has risen about 3.5 units; later updates keep lowering alpha.
	 */
	public void update(Area area)
	{
		y += MOTION_STEP;
		transparency -= ALPHA_STEP;
	}


	public void draw(GL10 gl)
	{
		gl.glColor4f(COLOR.R, COLOR.G, COLOR.B, transparency);
		gl.glPushMatrix();
		// Shifting left by half the rendered width centres the text on x.
		gl.glTranslatef(x - 0.5f * Text.width(text, SIZE), y, getOffset());
		Text.draw(gl, text, SIZE);
		gl.glPopMatrix();
	}
}
