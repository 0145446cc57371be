/*
 * A fixed 40 by 40 obstacle. It draws as a cyan square only when the view's testLocation passes.
 * It answers a sprite collision by calling that sprite back.
 */
package game;

import java.awt.Color;
import java.awt.Graphics2D;

public class BarrierTile extends AbstractTile implements Tile {
    
	BarrierTile(float px, float py){
        location = new Pointf(px, py);
        // The grid cell comes from rounding, e.g. px 250 gives 250/120 ≈ 2.08, so cell 2.
        gridLocation = new Pointf(Math.round(px/GameConstants.GRID_SIZE), Math.round(py/GameConstants.GRID_SIZE));
		imageCommonName = "test3";
        image = ResourceLoader.instance().getImage(imageCommonName);
        halfWidth = 20f;
        halfHeight = 20f;
	}
    
	public void kill() {}
    
	public void remove() {}
    
	public void render(Graphics2D g, ViewingWindow playerView) {
		if(playerView.testLocation(location,halfWidth,halfHeight))
		{
            g.setColor(Color.CYAN);
			g.fillRect(Math.round(playerView.xWorldToWindow(location.getX())-halfWidth), Math.round(playerView.yWorldToWindow(location.getY())-halfHeight), 40,40);
		}
	}
    
	public void update() {}
    
	@Override
    public void spriteCollidedWithMe(AbstractSprite s, Pointf unOverlapVector){
        s.youCollidedWith(this, unOverlapVector);
    }
}
