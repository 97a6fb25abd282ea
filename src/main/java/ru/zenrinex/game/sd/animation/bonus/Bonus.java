/*
 * Holds one shared Square for drawing cells of the bonus atlas, and nothing else.
 */
package ru.zenrinex.game.sd.animation.bonus;

import ru.zenrinex.util.graph.Square;

public class Bonus
{
	/**
	 * Shows one 0.25 cell of the bonus atlas, picked by translating the texture matrix.
	 */
	public static final Square RENDERER = new Square(0.25f);
}
