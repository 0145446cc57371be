package game;

import java.awt.Graphics2D;

/**
 * Axis-aligned blocks: half sizes give their extent around getLocation.
 */
public interface Tile
{
    /**
     * Renders this object onto the Graphics2D passed in.
     * Uses the current world view passed in to adjust the sprites location.
     * @param g
     * @param playerView
     */
    void render(Graphics2D g,ViewingWindow playerView);

    /**
     * Called every update cycle.
     */
    void update();

    Pointf getLocation();

    Pointf getGridLocation();

    void kill();

    void remove();

    float getHalfHeight();

    float getHalfWidth();

    /**
     * Takes the sprite so the tile decides how to respond.
     */
    void spriteCollidedWithMe(AbstractSprite s, Pointf unOverlapVector);

    boolean overlapsPoint(Pointf location);


}
