/*
 * Keeps one shared heads-up display made of three private overlays: a targeting circle, a hero
 * health bar and a score ticker. Each frame, update recomputes the circle's radius from the hero
 * movement and firing state last passed in through updateTargetingInfo, and render then draws all
 * three overlays. The circle radius is read back through getRadius. The score is changed only by
 * adding deltas, so a reset passes the negative of getScore, as loadMap does.
 */
package game;

import java.awt.Color;
import java.awt.Graphics2D;

public class HUD {
	TargetingCircle     targetingCircle = new TargetingCircle();
	HealthBar           healthBar       = new HealthBar();
	Score               score           = new Score(); 
	
	private static final HUD SINGLETON = new HUD();
	
	public static HUD instance() {
		return SINGLETON;
	}
	
	public void render(Graphics2D g, ViewingWindow playerView) {
		//draw targeting circle around crosshairs, then hero health bar and score ticker
		targetingCircle.render(g, playerView);
		healthBar.render(g);
		score.render(g);
		
	}
	
	public void update(float timeSinceLastUpdate, ViewingWindow playerView) {
		//update targeting circle radius.
		targetingCircle.update(timeSinceLastUpdate, playerView);
	}
	
	public void updateMouseLocation(Pointf windowM, ViewingWindow playerView) {
		targetingCircle.updateMouseLocation(windowM);	
	}
	
	public void updateTargetingInfo(Pointf p, boolean isFiring, Pointf hl) {
		targetingCircle.updateTargetingInfo(p, isFiring, hl);
	}
	
	public TargetingCircle getTargetingCircle() {
		return targetingCircle;
	}
	
	public float getRadius() {
		return targetingCircle.radius;
	}
	
	public void changeScore(int s) {
		score.changeScore(s);
	}
	
	public int getScore() {
		return score.score;
	}
	
	private class TargetingCircle {
	
		private float baseAngle = 2.0f, accAngle = baseAngle, radius = 25;
		private Pointf mouseWindow = Pointer.instance().getWindowMouse(), mouseWorld = new Pointf(0.0f, 0.0f), 
		   heroMovementVector = new Pointf(0.0f, 0.0f), heroLocation = new Pointf(0.0f, 0.0f);
		private boolean isFiring = false;
		
		TargetingCircle() {
		}
		
		public void updateTargetingInfo(Pointf p, boolean isFiring, Pointf hl) {
			heroMovementVector = p;
			heroLocation = hl;
			this.isFiring = isFiring;
		}
		
		public void updateMouseLocation(Pointf windowM) {

		}
		
		/**
		 * Angles are in degrees, and the radius is the hero-to-mouse distance times tan(accAngle).
		 * For example, at a distance of 100 and the base 2 degrees, tan is about 0.0349, so the
		 * radius is about 3.5.
		 */
		public void update(float timeSinceLastUpdate, ViewingWindow playerView) {
			//update the world mouse for distance calc
			mouseWorld = Pointer.instance().getWorldMouse();
			
			//update the angle
			if (accAngle > baseAngle) {
				// Spread above the base decays by 10% of itself per second. With accAngle 4 and a
				// step of 0.01, it drops to 3.996. At or below the base, it snaps back to 2.
				accAngle -= timeSinceLastUpdate * 0.1 * accAngle;
			}
			else { 
				accAngle = baseAngle;
			}
			// Hero motion widens the spread by 0.05 degrees per second per unit of vector length.
			// A length of 30 over a step of 0.01 adds 0.015.
			accAngle += timeSinceLastUpdate * 0.05 * heroMovementVector.distance(new Pointf(0.0f, 0.0f)) ;
			
			if (isFiring) {
				// Firing adds a further 2 degrees per second.
				accAngle += timeSinceLastUpdate * 2;
			}
			//set the new radius = distance between herolocation and mouse location * tan(accAngle in radians).
			radius = heroLocation.distance(mouseWorld) * (float) Math.tan(accAngle*Math.PI / 180);
			
		}
		
		/**
		 * The circle is centred on the window mouse, so it is drawn from the mouse point minus the
		 * radius with a diameter of twice the radius. The crosshair arms reach 5 pixels each way.
		 */
		public void render(Graphics2D g, ViewingWindow playerView) {
			mouseWindow = Pointer.instance().getWindowMouse();
			g.setColor(Color.GREEN);
			g.drawOval(Math.round(mouseWindow.getX() - radius), Math.round(mouseWindow.getY() - radius), 
					   Math.round(2 * radius), Math.round(2 * radius));
			g.drawLine(Math.round(mouseWindow.getX() - 5),Math.round(mouseWindow.getY()), 
					   Math.round(mouseWindow.getX() + 5),Math.round(mouseWindow.getY()));
			g.drawLine(Math.round(mouseWindow.getX()),Math.round(mouseWindow.getY() - 5), 
					   Math.round(mouseWindow.getX()), Math.round(mouseWindow.getY() + 5));
		}
		
		public float getRadius() {
			return radius;
		}
	}
	
	private class HealthBar {
		public void render(Graphics2D g) {
			g.setColor(Color.BLACK);
			g.drawRect(20, 460, 100, 3);
			g.setColor(Color.RED);
			int health = Math.round(Game.instance().getHero().getHP());
			// The red fill is as wide in pixels as the rounded HP, so a hero starting at 100 HP
			// exactly fills the 100-pixel outline.
			g.fillRect(20, 460, health, 3);
		}
	}
	
	private class Score {
		int score = 0;
		
		public void render(Graphics2D g) {
			g.setColor(Color.BLACK);
			g.drawString("Score: " + String.valueOf(score), 500, 20);
		}
		
		public void changeScore(int s) {
			score = score + s;
		}
	}
}
