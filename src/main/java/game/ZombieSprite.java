package game;

import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;

/**
 * Chases the hero. Creating one registers it with the GameMap, and it is removed after hp falls to
 * 0.
 */
public class ZombieSprite extends AbstractSprite implements Sprite.MoveableSprite
{
	float hp = 10f;

    /**
     * Constructor for ZombieSprite objects. It's a sub-class of AbstractSprite that chases the hero.
     * @param x
     * @param y
     */
	ZombieSprite(float x, float y)
	{
        gripFactor = 1f;
        speed = 20f;

		location = new Pointf(x,y);
        // Grid cells are 120 units and rounding picks the nearest cell index, e.g. x 170 gives 1
        // and x 180 gives 2.
        gridLocation = new Pointf(Math.round(location.getX()/GameConstants.GRID_SIZE), Math.round(location.getY()/GameConstants.GRID_SIZE));
		imageCommonName = "Zombie1";
        image = ResourceLoader.instance().getImage(imageCommonName);

        // Integer halving, so an odd width of 33 gives 16.
        halfImageWidth = image.getWidth()/2;
		halfImageHeight = image.getHeight()/2;

        boundingBox = new BoundingBox();

        facingVector = new Pointf(0,0);
        controlledMovementVector = new Pointf(1,0);
        controlledAccelerationVector = new Pointf(0,0);

        movementVector = new Pointf(0,0);
        accelerationVector = new Pointf(0,0);


        GameMap.instance().markSpriteToAdd(this);
	}

    /**
     * Adds points to the HUD score and marks itself to be removed by the GameMap.
     */
    public void kill()
    {
        HUD.instance().changeScore(50);
        GameMap.instance().markSpriteToDelete(this);
    }

    public void remove()
    {

    }

    /**
     * Renders the image at the given location, adjusted to the viewing window, as well as the bounding box.
     * @param g
     * @param playerView
     */
	public void render(Graphics2D g, ViewingWindow playerView)
	{
        if(playerView.testLocation(location, halfImageWidth, halfImageHeight))
        {
            double theta;

            // Straight down or up, as the atan branch gives next to those directions.
            if( facingVector.getX() == 0f )
            {
                if( facingVector.getY() > 0f )
                    theta = Math.PI;
                else
                    theta = 0;
            }
            else
                theta = Math.atan(facingVector.getY()/facingVector.getX()) - (Math.PI/2);


            if(facingVector.getX() == 0)
                System.out.println("Facing X is 0!");

            if(theta > 0)
            {
                if(facingVector.getX() > 0f)
                    theta -= Math.PI;
            }
            else if(theta < 0)
            {
                if(facingVector.getX() > 0f)
                theta += Math.PI;
            }

            // The rotation is undone by restoring this transform; otherwise later drawing,
            // including the bounding box, would stay rotated.
            AffineTransform trans = g.getTransform();

            // Pivots on the sprite's window position so the image turns in place.
            g.rotate(theta, playerView.xWorldToWindow(location.getX()), playerView.yWorldToWindow(location.getY()));

            g.drawImage(image, Math.round(playerView.xWorldToWindow(location.getX()) - halfImageWidth), Math.round(playerView.yWorldToWindow(location.getY()) - halfImageHeight),null);
            g.setTransform(trans);

            boundingBox.render(g, playerView);
        }


	}

    @Override
    public void preUpdate(float timeSinceLastUpdate)
    {
        if(hp <= 0)
            kill();

        // Copies the hero location so the calculation cannot move the hero.
        Pointf heroLocation = new Pointf(Game.instance().getHero().location);

        // Vector from hero to zombie. expandTo flips it into a unit vector toward the hero.
        // Example: zombie (130,140), hero (100,100) gives (30,40), then (-0.6,-0.8).
        Pointf newDirection = new Pointf( location.getX() - heroLocation.getX(), location.getY() - heroLocation.getY() );

        newDirection.expandTo(1);


        facingVector = new Pointf(newDirection);

        controlledMovementVector = new Pointf(newDirection);

        // The vectors are set first so anything super.preUpdate does with them sees this frame's
        // direction.
        super.preUpdate(timeSinceLastUpdate);
    }

    /**
     * Updates the location from the bounding box center, and also updates the current grid location of the sprite.
     * @param timeSinceLastUpdate
     */
    public void update(float timeSinceLastUpdate)
    {
        // Collision responses move the bounding box centre, so location is re-synced from it here.
        // Taking a copy keeps the two from sharing one object.
        location = boundingBox.center.getLocation();


        gridLocation = new Pointf(Math.round(location.getX()/GameConstants.GRID_SIZE), Math.round(location.getY()/GameConstants.GRID_SIZE));
    }

    /**
     * Do this if you collided with a tile.
     *
     * If the x component of the un-overlap vector is smaller than the y component, translates the bounding box center back by the x component.
     * Otherwise, translates the bounding box center back by the y component and reverses the vertical movement.
     *
     * @param t
     * @param unOverlapVector
     */
    public void youCollidedWith(BarrierTile t, Pointf unOverlapVector)
    {
        // Pushes out along the axis with the smaller overlap, the shorter move. Tile collisions
        // subtract the vector, while sprite collisions add it.
        if( Math.abs(unOverlapVector.getX()) < Math.abs(unOverlapVector.getY()) )
        {
            boundingBox.center.translate(-unOverlapVector.getX(), 0f);
        }
        else
        {
            boundingBox.center.translate(0f, -unOverlapVector.getY());

            // Only a vertical push reverses vertical travel; a horizontal push keeps the
            // direction.
            controlledMovementVector = new Pointf(controlledMovementVector.getX(), -controlledMovementVector.getY());
        }
    }

    /**
     * Do this if you collided with another sprite.
     *
     * Sends this object to the sprite passed in.
     *
     * @param s
     * @param unOverlapVector
     */
    public void sendYourself(Sprite s, Pointf unOverlapVector)
    {
        s.spriteCollidedWithMe(this, unOverlapVector);
    }

    /**
     * Do this if you collided with a tile.
     *
     * Sends the sprite to the Tile based on this Tiles own logic.
     *
     * @param t
     * @param unOverlapVector
     */
    public void sendYourself(Tile t, Pointf unOverlapVector)
    {
        t.spriteCollidedWithMe(this, unOverlapVector);
    }

    /**
     * Do these if a Sprite collided with you.
     *
     * Unoverlaps the bounding box along the axis with the smaller component and reverses movement on that axis.
     *
     * @param s
     * @param unOverlapVector
     */
    public void spriteCollidedWithMe(ZombieSprite s, Pointf unOverlapVector)
    {
        // Zombie against zombie: push out on the smaller axis and reverse travel on that axis so
        // they separate.
        if( Math.abs(unOverlapVector.getX()) < Math.abs(unOverlapVector.getY()) )
        {
            boundingBox.center.translate(unOverlapVector.getX(), 0f);

            controlledMovementVector = new Pointf(-controlledMovementVector.getX(), controlledMovementVector.getY());
        }
        else
        {
            boundingBox.center.translate(0f, unOverlapVector.getY());

            controlledMovementVector = new Pointf(controlledMovementVector.getX(), -controlledMovementVector.getY());
        }


    }

    /**
     * A hero collision only pushes the zombie out; its direction is unchanged.
     */
    public void spriteCollidedWithMe(HeroSprite s, Pointf unOverlapVector)
    {
        if( Math.abs(unOverlapVector.getX()) < Math.abs(unOverlapVector.getY()) )
        {
            boundingBox.center.translate(unOverlapVector.getX(), 0f);
        }
        else
        {
            boundingBox.center.translate(0f, unOverlapVector.getY());
        }


    }

    public void spriteCollidedWithMe(Bullet s, Pointf unOverlapVector)
    {
        // With hp starting at 10, ten hits bring it to 0, and preUpdate then calls kill.
        hp -= 1f;

        // Copied so expandTo does not change the bullet's own vector.
        Pointf knockBack = new Pointf(s.movementVector);

        knockBack.expandTo(15f);

        // expandTo points opposite the bullet, so subtracting pushes along the bullet's travel. A
        // bullet moving (3,4) adds (9,12).
        movementVector.translate(-knockBack.getX(), -knockBack.getY());
    }


}
