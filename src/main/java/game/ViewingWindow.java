package game;

/**
 * The window is always 640x480 world units; the constructor centres it on the player.
 */
public class ViewingWindow
{
    private float top = 0f;
    private float bottom = GameConstants.BOARD_HEIGHT;
    private float left = 0f;
    private float right = GameConstants.BOARD_WIDTH;

    private float mouseX;
    private float mouseY;

    ViewingWindow(Pointf player)
    {
        top = player.getY()-240f;
        bottom = player.getY()+240f;
        left = player.getX()-320f;
        right = player.getX()+320f;
    }

    /**
     * Adjusts the location to the given point.
     * @param player
     */
    public void update(Pointf player)
    {
        // mouseX is in window coordinates. Averaging it with the player's window x and converting
        // back centres the view halfway between player and cursor. Example: left 0, player 320,
        // mouse 520 gives left 100.
        left = (player.getX()-(this.left)+mouseX)/2+(this.left)-GameConstants.BOARD_WIDTH/2f;
        top = (player.getY()-(this.top)+mouseY)/2+(this.top)-GameConstants.BOARD_HEIGHT/2f;
        // Right and bottom are derived so the size stays 640x480.
        right = left+GameConstants.BOARD_WIDTH;
        bottom = top+GameConstants.BOARD_HEIGHT;


    }

    /**
     * Checks to see if the given point, as well as the width and height of the "sprite" given are within the current view of the screen.
     * @param p
     * @param halfWidth
     * @param halfHeight
     * @return
     */
    public boolean testLocation(Pointf p, float halfWidth, float halfHeight)
    {
        // Bounds are widened by the half sizes and inclusive, so a sprite only partly on screen
        // still counts as visible.
        if(    p.getX() <= right+halfWidth && p.getX() >= left-halfWidth
            && p.getY() <= bottom+halfHeight && p.getY() >= top-halfHeight
        )
            return true;
        else
            return false;
    }

    /**
     * Given an x location in the world map, what x location will that correspond to on the window.
     * @param x
     * @return
     */
    public float xWorldToWindow(float x)
    {
        return x-left;
    }

    /**
     * Given an y location in the world map, what y location will that correspond to on the window.
     * @param y
     * @return
     */
    public float yWorldToWindow(float y)
    {
        return y-top;
    }

    /**
     * Inverse of xWorldToWindow for the current view.
     */
    public float xWindowToWorld(float x)
    {
        return x+left;
    }

    public float yWindowToWorld(float y)
    {
        return y+top;
    }

    /**
     * Stores the given point (the mouse location). update uses these co-ordinates to shift the view.
     * @param p
     */
    public void adjustMouse(Pointf p)
    {
        mouseX = p.getX();
        mouseY = p.getY();
    }

}
