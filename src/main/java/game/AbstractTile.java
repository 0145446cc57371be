/*
 * Base tile that holds a center location, a grid cell and half sizes. Its behaviour methods do
 * nothing until a subclass overrides them. Sprite collision checks read its location and half
 * sizes.
 */
package game;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class AbstractTile implements Tile{
	
	protected Pointf location;
    protected Pointf gridLocation;
	protected float halfWidth;
	protected float halfHeight;
    
	/**
	 * Static, so all tile subclasses share one image name and one image; the last constructor to
	 * assign them wins.
	 */
	protected static String imageCommonName;
	protected static BufferedImage image;
    
    public Pointf getLocation(){ return location;}
    public Pointf getGridLocation(){return gridLocation;}
	public float getHalfWidth(){ return halfWidth;};
	public float getHalfHeight(){ return halfHeight;};
    
	public void kill(){};
	public void remove(){};
	public void render(Graphics2D g, ViewingWindow playerView){};
	public void update(){};
	public void spriteCollidedWithMe(AbstractSprite s,  Pointf unOverlapVector){};
    
    /**
     * Uses strict comparisons, so a point exactly on an edge counts as outside. Example: a tile at
     * (100,100) with half 20 contains (119,100) but not (120,100).
     */
    public boolean overlapsPoint(Pointf p){
        if (p.getX() < location.getX() + halfWidth){
            if (p.getX() > location.getX() - halfWidth){
                if (p.getY() < location.getY() + halfHeight){
                    if (p.getY() > location.getY() - halfHeight){
                        return true;
                    }
                    else return false;
                }
                else return false;
            }
            else return false;
        }
        else return false;
    }
}
