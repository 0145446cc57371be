package game;

import java.awt.Graphics2D;
import java.util.LinkedList;

/**
 * Collisions use double dispatch. sendYourself lets the receiver pick a spriteCollidedWithMe
 * overload from the sender's concrete type.
 */
public interface Sprite
{
	/**
     * Renders this object onto the Graphics2D passed in.
     * Uses the current world view passed in to adjust the sprites location.
     * @param g
     * @param playerView
     */
	void render(Graphics2D g, ViewingWindow playerView);

    /**
     * Primary method used for updating the given object.
     */
    void update(float timeSinceLastUpdate);

    Pointf getLocation();

    Pointf getGridLocation();

    void kill();

    void remove();


    void checkForCollisionsTiles(LinkedList<Tile> gridList);

    void youCollidedWith(BarrierTile t, Pointf unOverlapVector);




    AbstractSprite.BoundingBox getBoundingBox();

    /**
     * Method used to return a collision between a sprite and a tile.
     * @param t
     * @param unOverlapVector
     */
    void sendYourself(Tile t, Pointf unOverlapVector);

    /**
     * Method used to return a collision between this object and a sprite.
     * @param s
     * @param unOverlapVector
     */
    void sendYourself(Sprite s, Pointf unOverlapVector);

    void preUpdate(float timeSinceLastUpdate);

    void checkForCollisionsSprites(LinkedList<Sprite> gridList);

    void processSpriteCollisions();

    void processTileCollisions();

    /**
     * One overload per concrete sprite type; a sprite handles each kind of collider differently.
     */
    void spriteCollidedWithMe(ZombieSprite s, Pointf unOverlapVector);

    void spriteCollidedWithMe(HeroSprite s, Pointf unOverlapVector);

    void spriteCollidedWithMe(Bullet s, Pointf unOverlapVector);

    /**
     * Interface that all moveable objects must extend.
     */
    public interface MoveableSprite extends Sprite
    {

    }
}
