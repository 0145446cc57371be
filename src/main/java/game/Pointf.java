package game;

import java.awt.Point;
import java.io.Serializable;

/**
 * Mutable float 2D value used both as a position and as a vector; the arithmetic methods change it
 * in place.
 */
public class Pointf implements Serializable
{
    private float x;
    private float y;

    /**
     * Constructor that takes floats
     * @param x
     * @param y
     */
    Pointf(float x, float y)
    {
        this.x = x;
        this.y = y;
    }

    /**
     * Constructor that takes another Pointf object.
     * @param p
     */
    Pointf(Pointf p)
    {
        this.x = p.getX();
        this.y = p.getY();
    }

    /**
     * Constructor that takes a Point object.
     * @param p
     */
    Pointf(Point p)
    {
        this.x = p.x;
        this.y = p.y;
    }

    /**
     * Basic get method
     * @return
     */
    public float getX()
    {
        return x;
    }

    /**
     * Basic get method
     * @return
     */
    public float getY()
    {
        return y;
    }

    /**
     * Alters the x and Y values by the given amount.
     * @param x
     * @param y
     */
    public void translate(float x, float y)
    {
        this.x += x;
        this.y += y;
    }

    /**
     * Returns a new Pointf object with the same location as this one.
     * @return
     */
    public Pointf getLocation()
    {
        // Returns a copy, so callers can translate the result without moving this point.
        return new Pointf(x,y);
    }

    /**
     * Returns 1000*x + y rounded to the nearest integer.
     * @return
     */
    @Override
    public int hashCode()
    {
        // Equal points always give equal hashes, since equals compares exact floats. Different
        // points can collide, e.g. (2, 3.4) gives 2003, and (1,0) and (0,1000) both give 1000.
        return Math.round(1000f*x + y);
    }

    /**
     * Compares the x and y values of this object with another Pointf object passed in.
     * @param obj
     * @return
     */
    @Override
    public boolean equals(Object obj)
    {
        Pointf p = (Pointf)obj;

        // Exact float comparison, so points differing only by rounding error are unequal.
        if(p.getX()==x && p.getY()==y)
            return true;
        else
            return false;

    }

    /**
     * Applies the acceleration vector passed in, multiplied by the time since the last update, which accounts for variations in the frame rate.
     * @param accelerationVector
     * @param timeSinceLastUpdate
     */
    public void accelerate(Pointf accelerationVector, float timeSinceLastUpdate)
    {
        float speed = 1f;
        // Adds acceleration times elapsed time, e.g. (10,0) over 0.5 adds 5 to x. The speed factor
        // of 1 leaves the product unchanged.
        x += timeSinceLastUpdate*accelerationVector.getX()*speed;
        y += timeSinceLastUpdate*accelerationVector.getY()*speed;
    }

    /**
     * Applies friction to both the X and Y values, taking into consideration the gripFactor of the sprite this object is a part of.
     * @param timeSinceLastUpdate
     * @param gripFactor
     */
    public void applyFriction(float timeSinceLastUpdate, float gripFactor)
    {
        float friction = GameConstants.FRICTION;

        // Moves each axis toward zero by dt*15*gripFactor (dt 0.1, grip 1 gives 1.5). A smaller
        // component stops at zero. A component of exactly 0 is left alone.
        if(x > 0f)
            x -= Math.min(x, timeSinceLastUpdate*friction*gripFactor);
        else if(x < 0f)
            x += Math.min(-x, timeSinceLastUpdate*friction*gripFactor);

        if(y > 0f)
            y -= Math.min(y, timeSinceLastUpdate*friction*gripFactor);
        else if(y < 0f)
            y += Math.min(-y, timeSinceLastUpdate*friction*gripFactor);
    }

    /**
     * Returns the distance between this object and a Pointf object passed in.
     * @param p
     * @return
     */
    public float distance(Pointf p)
    {
        double distance = Math.sqrt(  (p.getX()-x)*(p.getX()-x)+(p.getY()-y)*(p.getY()-y)  );

        return (float)distance;
    }

    /**
     * Given a length (float), this method scales the x and y vector to produce a vector with that length,
     * pointing in the opposite direction.
     * @param length
     */
    public void expandTo(float length)
    {
        // A level vector has no x:y ratio; it is scaled on x alone, and a zero vector stays zero.
        if(y == 0f)
        {
            x = -Math.signum(x)*length;
            return;
        }

        float ratio = x/y;

        float sign = 1f;

        if(y>0f)
            sign = 1f;
        else
            sign = -1f;

        // Keeps the x:y ratio but flips the sign. For example, (3,4) with length 10 gives ratio
        // 0.75, y = -10/1.25 = -8, then x = -6.
        y = (float)(-sign*Math.sqrt(length*length/(ratio*ratio+1)));

        x = ratio*y;

	}

}
