/*
 * A straight-flying shot with random spread. The constructor aims a fixed speed-500 velocity at a
 * jittered target, costs one point and queues the bullet on the map. preUpdate moves its 1 by 1
 * box at constant velocity. update copies the box center into location and counts down a three
 * second life. Hitting a barrier tile or a zombie kills it.
 */
package game;

import java.awt.Color;
import java.awt.Graphics2D;

public class Bullet extends AbstractSprite implements Sprite {

	
    float timeTillDeath = 3f;
    Pointf previousLocation;

	Bullet(Pointf target, Pointf location, float radius) {
        HUD.instance().changeScore(-1);
        
        this.location = location;
        float speed = 500f;
        // shifty falls in [-radius, radius), and xwidth lies between radius and radius·√2. For
        // radius 10 and shifty 6, xwidth ≈ 11.66 and shiftx falls in [-11.66, 11.66).
        float shifty = (float)(Math.random() * 2 * radius - radius);
        float xwidth = (float)Math.sqrt(shifty * shifty + radius * radius);
        float shiftx = (float)Math.random() * 2 * xwidth - xwidth;
        target.translate(shiftx,shifty);

		// Location minus the shifted target; expandTo scales it to 500 and flips it toward the target.
		target = new Pointf(location.getX() - target.getX(),location.getY() - target.getY());
        target.expandTo(speed);
        
        movementVector = target;
        gripFactor = 0f;
        
        // This is the same object as location at first, so the first render draws a zero-length
        // line.
        previousLocation = location;
        
		imageCommonName = "test";
		image = ResourceLoader.instance().getImage(imageCommonName);

        // The box is built after location is assigned, so it starts at the bullet's start point.
        boundingBox = new BoundingBox(1,1);
        
		GameMap.instance().markSpriteToAdd(this);
	}

	/**This function is responsible for coordinating how this sprite is removed from the game map.
	 *
	 */
	public void kill() {
		GameMap.instance().markSpriteToDelete(this);
	}

	public void remove() {}

	//This function is responsible for rendering
	public void render(Graphics2D g, ViewingWindow playerView) {
        g.setColor(Color.BLACK);
        g.drawLine(Math.round(playerView.xWorldToWindow(previousLocation.getX())),
            Math.round(playerView.yWorldToWindow(previousLocation.getY())),
            Math.round(playerView.xWorldToWindow(location.getX())),
            Math.round(playerView.yWorldToWindow(location.getY())));
	}

	/**
	 * Both overloads pass this typed as Bullet, so the receiver's Bullet handler is chosen at
	 * compile time.
	 */
	public void sendYourself(Tile t,  Pointf unOverlapVector){t.spriteCollidedWithMe(this, unOverlapVector);}

	public void sendYourself(Sprite s,  Pointf unOverlapVector){s.spriteCollidedWithMe(this, unOverlapVector);}

	//A bullet that hits a tile or a zombie is removed.
	public void youCollidedWith(BarrierTile t,  Pointf unOverlapVector) {
        System.out.println("bullet strikes tile!");
        kill();
    }
    
	public void spriteCollidedWithMe(Bullet s,  Pointf unOverlapVector){}

	public void spriteCollidedWithMe(ZombieSprite s,  Pointf unOverlapVector){
        System.out.println("bullet strikes zombie!");
        kill();
    }

	public void spriteCollidedWithMe(HeroSprite s,  Pointf unOverlapVector){}
    
	/**
	 * Overrides the base to skip friction and acceleration, so velocity stays fixed. For example,
	 * 500 per second over 0.02 s moves the box 10 units.
	 */
	public void preUpdate(float timeSinceLastUpdate){
        boundingBox.center.translate(
                                     movementVector.getX()*timeSinceLastUpdate,
                                     movementVector.getY()*timeSinceLastUpdate);
    }
    
	public void update(float timeSinceLastUpdate){
        previousLocation = location;
		location = new Pointf(boundingBox.center);
        
        timeTillDeath -= timeSinceLastUpdate;
        if (timeTillDeath < 0f) kill();
        
		// For example, location (250, 370) gives grid cell (2, 3).
		gridLocation = new Pointf(Math.round(location.getX()/GameConstants.GRID_SIZE), Math.round(location.getY()/GameConstants.GRID_SIZE));
	}
}
