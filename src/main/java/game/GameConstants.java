/*
 * Fixed board size in pixels, grid cell size and friction.
 */
package game;

public class GameConstants 
{
	public static final int BOARD_WIDTH = 640;
	public static final int BOARD_HEIGHT = 480;
	public static final int GRID_SIZE = 120;
	public static final float FRICTION = 15f;
}
