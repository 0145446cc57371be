/*
 * Gives sprites box collision detection and frame movement. preUpdate moves the bounding box
 * center. checkForCollisionsTiles and checkForCollisionsSprites then record each box overlap as a
 * collision, with a per-axis push amount. processTileCollisions and processSpriteCollisions pass
 * each record to the subclass's sendYourself and then empty their list. The inner BoundingBox
 * reads the outer sprite's image and location, so a subclass must set those before building a box.
 */
package game;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.util.LinkedList;

public abstract class AbstractSprite implements Sprite {

	/**
	 * Stays null until a subclass assigns a box; preUpdate and both collision checks dereference
	 * it.
	 */
	public BoundingBox boundingBox = null;
	/**
	 * Passed to applyFriction each preUpdate; 1.0 unless a subclass changes it.
	 */
	public float gripFactor = 1.0f;
    /**
     * Multiplies controlledMovementVector in preUpdate; while it is 0, controlled movement adds
     * nothing.
     */
    protected float speed = 0.0f;
    protected Pointf facingVector = new Pointf(0.0f,0.0f);
    public Pointf controlledMovementVector = new Pointf(0.0f,0.0f);
    protected Pointf controlledAccelerationVector = new Pointf(0.0f,0.0f);
    public Pointf movementVector = new Pointf(0.0f,0.0f);
    protected Pointf accelerationVector = new Pointf(0.0f,0.0f);
    protected Pointf location = new Pointf(0.0f,0.0f);
    protected Pointf gridLocation = new Pointf(0.0f,0.0f);
    protected int halfImageWidth;
    protected int halfImageHeight;
    protected String imageCommonName;
    protected BufferedImage image;

    /**
     * Pending collisions, filled by the check methods and emptied by the matching process method.
     */
    protected LinkedList<SpriteCollision> spriteCollisions = new LinkedList<SpriteCollision>();
    protected LinkedList<TileCollision> tileCollisions = new LinkedList<TileCollision>();

    public Pointf getLocation(){return location.getLocation();}
    public Pointf getGridLocation(){return gridLocation.getLocation();}

    /**
     * A null list is skipped. The horizontal overlap is only computed when the vertical one is
     * nonzero, and a record needs both nonzero. Boxes that merely touch give 0 and are not
     * recorded.
     */
    public void checkForCollisionsTiles(LinkedList<Tile> tiles){
        if (tiles != null){
		for(Tile t : tiles){
			assert (t != null) : "t is null";
            assert (t.getLocation() != null) : "t has no location!";
			assert (boundingBox != null) : "boundinbox is null!";
            float verticalMove = boundingBox.calcVerticalOverlap(t.getLocation(), t.getHalfHeight());
            if (verticalMove != 0.0f){
    			float horizontalMove = boundingBox.calcHorizontalOverlap(t.getLocation(), t.getHalfWidth());
                if (horizontalMove != 0.0f){
                    Pointf unOverlapVector = new Pointf(horizontalMove, verticalMove);
                    addTileCollision(t, unOverlapVector);
                }
		    }
        }
        }
    }

    public void checkForCollisionsSprites(LinkedList<Sprite> sprites){
        if (sprites != null){
            for(Sprite s : sprites){
                // Skips this sprite itself, whose box would always overlap its own.
                if (this != s){
        			assert (s != null) : "s is null";
                    assert (s.getLocation() != null) : "s has no location!";
                    assert (boundingBox != null) : "boundingbox is null!";
                    // Uses the other sprite's box center, which its preUpdate has already moved,
                    // rather than its location.
                    float verticalMove = boundingBox.calcVerticalOverlap(s.getBoundingBox().center, s.getBoundingBox().getHalfHeight());
                    if (verticalMove != 0.0f){
                        float horizontalMove = boundingBox.calcHorizontalOverlap(s.getBoundingBox().center.getLocation(), s.getBoundingBox().getHalfWidth());
                        if (horizontalMove != 0.0f){
                            Pointf unOverlapVector = new Pointf(horizontalMove, verticalMove);
                            addSpriteCollision(s, unOverlapVector);
                        }
                    }
    		    }
            }
        }
    }

	private void addTileCollision(Tile t, Pointf unOverlapVector)
	{
        assert (unOverlapVector != null) : "Null unOverlapVector in addTileCollision!!";
		tileCollisions.add(new TileCollision(t, unOverlapVector));
	}

	private void addSpriteCollision(Sprite s,  Pointf unOverlapVector)
	{
        assert (unOverlapVector != null) : "Null unOverlapVector in addSpriteCollision!!";
		spriteCollisions.add(new SpriteCollision(s, unOverlapVector));
	}

	public void processTileCollisions(){
        for (TileCollision currentTileCollision : tileCollisions){
            assert (currentTileCollision.getTile() != null) : "Null tile in processing.";
            assert (currentTileCollision.getUnOverlapVector() != null) : "Null unoverlapVector in processing.";
			// sendYourself comes from the subclass; Bullet defines one overload for Tile and one
			// for Sprite.
			sendYourself(currentTileCollision.getTile(), currentTileCollision.getUnOverlapVector());	
        }
        // Cleared only after the loop, because a LinkedList iterator fails if the list changes
        // mid-loop. Handlers must therefore not add tile collisions while this runs.
        tileCollisions.clear();
    }

	public void processSpriteCollisions(){
        for (SpriteCollision currentSpriteCollision : spriteCollisions){
            assert (currentSpriteCollision.getUnOverlapVector() != null) : "Null unoverlapVector in processing.";
			sendYourself(currentSpriteCollision.getSprite(), currentSpriteCollision.getUnOverlapVector());	
		}
        spriteCollisions.clear();
    }

    /**
     * Friction, then acceleration, then the move, and only the box center moves. Example: speed
     * 200, controlled x 1, movement x 50 and dt 0.1 move the box 25 along x.
     */
    public void preUpdate(float timeSinceLastUpdate){
		movementVector.applyFriction(timeSinceLastUpdate, gripFactor);
		movementVector.accelerate(accelerationVector, timeSinceLastUpdate);
		//Apply movement to the sprite's bounding box.
		boundingBox.center.translate(
            ((speed*controlledMovementVector.getX() + movementVector.getX()))*timeSinceLastUpdate,
            ((speed*controlledMovementVector.getY() + movementVector.getY()))*timeSinceLastUpdate);
    }

    public BoundingBox getBoundingBox(){ return boundingBox; }

	/**
	 * A non-static inner class, so its constructors can read the enclosing sprite's image and
	 * location.
	 */
	protected class BoundingBox {

   		private float width;
		private float height;
        public Pointf center;

        //Defaults to image dimensions, modify to create various bounding boxes.
        BoundingBox(){
			// Requires image to be loaded already, or this throws.
			height = image.getHeight();
			width = image.getWidth();
            // Copies the coordinates, so later moves of center leave location unchanged.
            center = new Pointf(AbstractSprite.this.location.getX(), AbstractSprite.this.location.getY());
        }

        BoundingBox(int width, int height){
            this.width = width;
            this.height = height;
            center = new Pointf(AbstractSprite.this.location.getX(), AbstractSprite.this.location.getY());
        }

        BoundingBox(int width, int height, Pointf center){
            this.width = width;
            this.height = height;
            // Keeps the caller's Pointf itself, so the box and the caller share one point object.
            this.center = center;
        }

        protected float getHalfWidth(){return width/2f;}
        protected float getHalfHeight(){return height/2f;}


		/**
		 * Returns 0 unless the boxes overlap vertically. Otherwise it returns the overlap depth,
		 * positive when this center has the smaller y. Example: this at y 0 with half 10, target
		 * at y 15 with half 10: distance -15, overlap 15 - 20 = -5, result 5. Equal centers return
		 * a negative depth.
		 */
		public float calcVerticalOverlap(Pointf targetLocation, float targetHalfHeight){
			float centerDistance = center.getY() - targetLocation.getY();
			float overlap = Math.abs(centerDistance) - (this.getHalfHeight() + targetHalfHeight);
			if (overlap < 0f){
                if (centerDistance < 0f){
                    return -1.0f * overlap;}
                else return overlap;
            }
            else {
                return 0f;
            }
		}

		/**
		 * Follows the same sign rule as calcVerticalOverlap, applied to x and the half widths.
		 */
		public float calcHorizontalOverlap(Pointf targetLocation, float targetHalfWidth){
			float centerDistance = center.getX() - targetLocation.getX();
			float overlap = Math.abs(centerDistance) - (this.getHalfWidth() + targetHalfWidth);
			if (overlap < 0f){ 
                if (centerDistance < 0f){
                    return -1.0f * overlap;}
                else return overlap;
            }
            else {
                return 0f;
            }
		}

        /**
         * Replaces center with a copy of location, which drops any box movement not yet copied
         * into location.
         */
        public void update(){
            center = new Pointf(location);
        }

        /**
         * Converts the top-left corner from world to window coordinates; width and height are
         * drawn unscaled.
         */
        public void render(Graphics2D g, ViewingWindow playerView){
            //Draw the BoundingBox
            g.setColor(Color.GREEN);
            g.drawRect(
                Math.round(playerView.xWorldToWindow(center.getX()-width/2f)),
                Math.round(playerView.yWorldToWindow(center.getY()-height/2f)),
                Math.round(width),
                Math.round(height));
        }
	}

    /**
     * Pairs the sprite that was hit with the push vector computed for it.
     */
    protected class SpriteCollision {

		private Sprite sprite;
		private Pointf unOverlapVector;

		SpriteCollision(Sprite s,  Pointf u){
            assert (u != null) : "Null unOverlapVector in Collision creation.";
 			sprite = s;
            unOverlapVector = u;
        }

		public Sprite getSprite() {return sprite;}

		public Pointf getUnOverlapVector() {return unOverlapVector;}
	}

    protected class TileCollision {

		private Tile tile;
		private Pointf unOverlapVector;

		TileCollision(Tile t,  Pointf u){
            assert (u != null) : "Null unOverlapVector in Collision creation.";
 			tile = t;
            unOverlapVector = u;
        }

		public Tile getTile() {return tile;}

		public Pointf getUnOverlapVector() {return unOverlapVector;}
	}
}
