package game;

import java.awt.Graphics2D;

/**
 * Placeholder for our Hero
 *
 */
public class HeroSprite extends AbstractSprite implements Sprite.MoveableSprite{
	
	//Flags for control. Toggled by change of key press.
	private boolean isInControl = true, isFiring, isMovingUp, isMovingLeft, isMovingDown, isMovingRight;
	/**
	 * At most one shot per frame, and at least 0.1 seconds between shots.
	 */
	private float cooldownRate = 0.1f, cooldown = 0.0f;
	private boolean isDead = false;
	private float hp = 100.0f;
	
	//Constructor to make one
	HeroSprite() {
		//We should set the
		//  ImageCommonName for image and ResourceLoader,
		//  Location for initial map location,
		// and GripFactor for movement.

		
		gripFactor = 1.0f;
		speed = 30.0f;
		location = new Pointf(40.0f, 40.0f);
		gridLocation = new Pointf(location.getX() / GameConstants.GRID_SIZE, location.getY() / GameConstants.GRID_SIZE);
		imageCommonName = "Hero1"; 
		//The actual File names are "'+ resourceName"+".png"  etc. 
		//e.g., "Hero1.png"
		
		image = ResourceLoader.instance().getImage(imageCommonName);
		//some magic numbers here. Change to bounding box stuff later.
		//we should make sure the sprite only takes up tilesize space on the map. If it overlaps more than one tile, it should have destinations to move to
		//special method is called for it.
		halfImageWidth = image.getWidth() / 2;
		halfImageHeight = image.getHeight() / 2;
		boundingBox = new BoundingBox();
		
		//Sprite.controlledMovementVector
		//this is controlledMovement from the player's input
		//may not equal 1 because of angles 
		//We must take this into account when combining different movement vectors
		controlledMovementVector = new Pointf(0.0f, 0.0f);
		//Sprite.controlledAccelerationVector
		controlledAccelerationVector = new Pointf(0.0f, 0.0f);
		//Sprite.movementVector
		//this is the final direction of movement, that is normalized to one.
		movementVector = new Pointf(0.0f, 0.0f);
		//Sprite.accelerationVector
		accelerationVector = new Pointf(0.0f, 0.0f);			
	}
	
	public boolean isDead() {
		return isDead;
	}
	/* These set up-down-left-right movement when the corresponding key is pressed/unpressed
	 */
	public void setUpMove(boolean b) {
		isMovingUp = b;
	}
	
	public void setLeftMove(boolean b) {
		isMovingLeft = b;
	}
	
	public void setRightMove(boolean b) {
		isMovingRight = b;		
	}
	
	public void setDownMove(boolean b) {
		isMovingDown = b;		
	}
	
	public void setFiring(boolean b) {
		isFiring = b;
	}
	
	public float getHP() {
		return hp;
	}
	
	/**
	 * Deletion is only marked, because kill runs from preUpdate while GameMap is walking
	 * spriteList.
	 */
	public void kill() {
		isDead = true;
		//we mark this for deletion
		GameMap.instance().markSpriteToDelete(this);
	}
	
	public void remove() {

	}
	/**
	 * Render an image of this class rotated to match facingVector and in a position 
	 * relative to the ViewingWindow
	 */
	public void render(Graphics2D g, ViewingWindow playerView) {
		//check if was on viewing window...
		
		if (playerView.testLocation(location, halfImageWidth, halfImageHeight)) {
			//TODO add in a check that will render the sprite not with an image.
			//approach: enter a for loop to check boundingBox rect to see if it has a wall or not on that square 
			
			//rotate thing to match hero angle
				double theta = Math.atan(facingVector.getY() / facingVector.getX());
			
				// atan only covers [-pi/2, pi/2]. When x >= 0 the angle is shifted by pi, so theta
				// points from the hero toward the mouse. Facing (1, 1) gives pi/4 - pi = -3pi/4.
				if (theta > 0) {
					//theta is between 0 and pi/2 if theta > 0
					if (facingVector.getX() >= 0) {
						theta -= Math.PI ;
					}
				}
				else if (theta <= 0 ) {
					if (facingVector.getX() >= 0) {
						theta += Math.PI ;
					}
				}
		
			// With the mouse exactly on the hero there is no direction, and the image is drawn
			// unturned.
			if (Double.isNaN(theta)) theta = 0.5 * Math.PI;
			//rotate by theta - pi/2 to line the image up with the facing direction
			g.rotate(theta - 0.5 * Math.PI, playerView.xWorldToWindow(location.getX()), playerView.yWorldToWindow(location.getY()));
			g.drawImage(image, Math.round(playerView.xWorldToWindow(location.getX())  - halfImageWidth), 
						   Math.round(playerView.yWorldToWindow(location.getY()) - halfImageHeight), null);
			
			//undo the rotation
			g.rotate(-theta + 0.5 * Math.PI, playerView.xWorldToWindow(location.getX()), playerView.yWorldToWindow(location.getY()));
			
			boundingBox.render(g, playerView);
		}
	}
	
	/**
	 * Update the controlledMovementVector to reflect current key states
	 */
	@Override
	public void preUpdate(float timeSinceLastUpdate) {
		if (hp <= 0) {
			kill();
		}
		if (isInControl) {
			//Go Down
			if (isMovingDown) {
				// Each key adds 1 on its axis, clamped to [-1, 1]. Holding down and up together
				// gives +1 then -1, which is 0.
				if (controlledMovementVector.getY() < 1) {
					//y vector is not at max speed already
					controlledMovementVector.translate(0.0f, 1.0f);
				} 
			}
			//Go Right
			if (isMovingRight) {
				if (controlledMovementVector.getX() < 1) {
					//x vector is not at max speed already
					controlledMovementVector.translate(1.0f, 0.0f);
				} 
			}
			//Go Up
			if (isMovingUp) {
				if (controlledMovementVector.getY() > -1) {
					//y vector is not at max speed already
					controlledMovementVector.translate(0.0f, -1.0f);
				} 
			}
			//Go Left
			if (isMovingLeft) {
				if (controlledMovementVector.getX() > -1) {
					//x vector is not at max speed already
					controlledMovementVector.translate(-1.0f, 0.0f);
				} 
			}
			if ((isMovingDown == false) && (isMovingUp == false)) {
				controlledMovementVector = new Pointf(controlledMovementVector.getX(), 0.0f); //need to change this for gripfactor stuff
			}
			if ((isMovingLeft == false) && (isMovingRight == false)) {
				controlledMovementVector = new Pointf(0.0f, controlledMovementVector.getY()); //need to change this for gripfactor stuff
			}
			//if firing and cooldown is not being set, then make a new bullet object.
			cooldown -= timeSinceLastUpdate;
			// cooldown keeps falling while not firing, so the first shot after a pause fires at
			// once.
			if (isFiring && cooldown <= 0) {	
				Pointf target = new Pointf(Pointer.instance().getWorldMouse());
				new Bullet(target, location, HUD.instance().getRadius());
				cooldown = cooldownRate;
			}
		}
		//this moves the boundingbox before any checks
		super.preUpdate(timeSinceLastUpdate);
	}
	
	/**
	 * update position and facing after clearing collision information. 
	 */
	public void update(float timeSinceLastUpdate) {
		//set facing to be away from mouse
		facingVector = new Pointf(location.getX() - Pointer.instance().getWorldMouse().getX(), location.getY() - Pointer.instance().getWorldMouse().getY());	
		
		//tell HUD where to display the targeting circle (hero location altered by circlevector)
		HUD.instance().updateTargetingInfo(new Pointf(movementVector.getX() + controlledMovementVector.getX() * speed, movementVector.getY() + controlledMovementVector.getY() * speed), isFiring, location); 
		
		//overriding the super class for targeting circle.
		location = boundingBox.center.getLocation();
		// Cells are 120 pixels, matching GameMap's grid. (250, 70) is cell (2, 1).
		gridLocation = new Pointf(Math.round(location.getX() / GameConstants.GRID_SIZE), Math.round(location.getY() / GameConstants.GRID_SIZE));
		
	}
	
	/**
	 * Collision detection code - this sprite collided with a barrier tile. Push the bounding box back
	 * along one axis and stop movement on that axis.
	 */
	
	public void youCollidedWith(BarrierTile t, Pointf unOverlapVector) {
		//if theres more of an X Collision, we don't want to allow the sprites to clip, and vice versa.
		if (Math.abs(unOverlapVector.getX()) > Math.abs(unOverlapVector.getY())) {
			boundingBox.center.translate(0, - unOverlapVector.getY());
			//TODO add in sliding behavior of some kind (perpendicular movement vector still preserved before!
			movementVector = new Pointf(movementVector.getX(), 0);
			
		}	
		else {
			boundingBox.center.translate(- unOverlapVector.getX(), 0);		
			movementVector = new Pointf(0, movementVector.getY());
		}
	}
		
	/**
	 * Calls back with this typed as HeroSprite, so the overload picked on the other side is the
	 * one for HeroSprite.
	 */
	public void sendYourself(Tile t, Pointf unOverlapVector) {
		 t.spriteCollidedWithMe(this, unOverlapVector);
	}	
	
	/**
	 * Double Dispatch Pattern - accept 1 sprite method invocation
	 */
	public void sendYourself(Sprite s, Pointf unOverlapVector){
		s.spriteCollidedWithMe(this, unOverlapVector);
	}

	public void spriteCollidedWithMe(HeroSprite s, Pointf unOverlapVector) {
	}
	
	public void spriteCollidedWithMe(ZombieSprite s, Pointf unOverlapVector) {
		//we should make this the slide along wall
		hp -= 1.0f;
		if (Math.abs(unOverlapVector.getX()) > Math.abs(unOverlapVector.getY())) {
			boundingBox.center.translate(0, unOverlapVector.getY());
					}	
		else {
			boundingBox.center.translate(unOverlapVector.getX(), 0);		
			//IMPORTANTE: We need this so that the hero doesn't stick to the wall after.
			movementVector.translate(s.controlledMovementVector.getX(), 0);
		}
	}
	
	public void spriteCollidedWithMe(Bullet s, Pointf unOverlapVector) {
	}
}
