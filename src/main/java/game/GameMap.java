package game;

import java.awt.Graphics2D;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

/**
 * Holds the loaded map's tiles and sprites, and a grid of 120-pixel cells used to narrow collision
 * checks. One shared instance is reached through instance().
 */
public class GameMap {
	private LinkedList<Tile> tileList = new LinkedList<Tile>();
	private LinkedList<Sprite> spriteList = new LinkedList<Sprite>();
	private LinkedList<Sprite> spritesToAdd = new LinkedList<Sprite>();
	/**
	 * Adds and deletes requested during update are buffered here and applied after the sprite
	 * loops finish. Changing a LinkedList while a for-each walks it throws
	 * ConcurrentModificationException.
	 */
	private LinkedList<Sprite> spritesToDelete = new LinkedList<Sprite>();
	private GridManager gridManager;
	private int mapHeight, mapWidth;
	private String mapFile;
	private ViewingWindow playerView;
	private Pointf worldMouse, windowMouse;
	private static final GameMap SINGLETON = new GameMap();
	
	//SPAWNER VARIABLES
	private float spawnRate = 1.5f, spawnCooldown = spawnRate;
	
	GameMap() {
	}
	
	public static GameMap instance() {
		return SINGLETON;
	}
	
	/**
	 * Changes spriteList at once, so it must not be called from inside update's sprite loops.
	 */
	public void addToSpriteList(Sprite s){
		spriteList.add(s);
	}
	
	public void render(Graphics2D g, ViewingWindow playerView) {
		//run through the tile list and render the tiles
		for (Tile t : tileList) {
			t.render(g, playerView);
		}
		
		//run through the sprite list and render the sprites
		for (Sprite s : spriteList) {
			s.render(g, playerView);
		}
	}
	
	/**
	 * Score is reset by subtracting the current score. Tiles and sprites are cleared before
	 * reading, so loading again replaces the map.
	 */
	public void loadMap(String mapName) {
		HUD.instance().changeScore(-HUD.instance().getScore());
		//clear out data structures
		tileList.clear();
		spriteList.clear();
		System.out.println("Loading map...");
		//get map file and load the Input Stream
		mapFile = mapName;
		InputStream in = ResourceLoader.instance().getResourceAsStream("maps/" + mapFile);
		//make readers 
		InputStreamReader isr = new InputStreamReader(in);
		BufferedReader br = new BufferedReader(isr);
			//scan this file, load objects into the game
			
		try {
			// getMapWidth resets the reader to its mark, so the loop below starts again at the
			// first character.
			getMapWidth(br);
			int currentLocation;
			currentLocation = br.read();
			int i = 0; //i is the location of the current character in the file.
			System.out.println(currentLocation);
			while (currentLocation != -1) {
				//if its a Tile, add it to tileList and instantiate
				if (currentLocation == 'x') {
					// Cell i becomes column i % mapWidth and row i / mapWidth, 40 pixels each.
					// With mapWidth 21, i = 45 gives column 3, row 2, which is (120, 80).
					tileList.add(new BarrierTile (i % mapWidth * 40, i / mapWidth * 40));
				}
				
				else if (currentLocation == 'z') {
					// The zombie registers itself with markSpriteToAdd, as a spawned one does.
					new ZombieSprite(i % mapWidth * 40, i / mapWidth * 40);
				}
				currentLocation = br.read();
				i++;
			}
			// A last line with no newline is one character short and rounds up. Three 20-character
			// rows give 21 + 21 + 20 = 62, and 62 / 21 = 2.95, which rounds to 3.
			mapHeight = Math.round((float)i / mapWidth);
			// Closing the reader closes the resource stream under it.
			br.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Built after both lists are filled, because its constructor buckets the tiles and sprites
		// that exist at that moment.
		gridManager = new GridManager();
	}

	private void getMapWidth(BufferedReader br) {
		//record mark location.
		try {
			// The mark must come before any read. reset can fail if the first line runs past the
			// 500-character read-ahead limit.
			br.mark(500);
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		int i = 0;
		try {
			int c;
			c = br.read();
			i++;
			System.out.println("Map Width scanning...");
			//stop at the end of the first line, or at the end of the stream if there is no newline
			while (c != '\n' && c != -1) {
				System.out.println("Got " + c);
				c = br.read();
				i++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The width counts the line's terminating character. "abc\n" gives 4, which keeps it equal
		// to the row stride in loadMap, since newlines are cells there too.
		mapWidth = i;
		try {
			br.reset();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each phase runs over all sprites before the next begins. Every sprite is placed in the grid
	 * before any collision check, and every check runs before any final move.
	 */
	public void update(float timeSinceLastUpdate) {	
		//update all the sprites
		for (Sprite s : spriteList) {
			s.preUpdate(timeSinceLastUpdate);
			gridManager.updateSpriteLocation(s);
		}
			
		//detect possible collisions - essentially residents of the nearby 3x3 grid
		for (Sprite s : spriteList) {
			gridManager.detectPossibleCollisions(s);
		}
			
		//do final movement for all sprites
		for (Sprite s : spriteList) {
			s.processTileCollisions();
			s.processSpriteCollisions();
			s.update(timeSinceLastUpdate);
		}	
		
		//add sprites that need to be added
		for (Sprite s : spritesToAdd) {
			// Sprites added here get their first preUpdate on the next frame.
			spriteList.add(s);
		}
		spritesToAdd.clear();
		
		//remove sprites that need to be deleted
		for (Sprite s : spritesToDelete) {
			spriteList.remove(s);
		}
		spritesToDelete.clear();
		//don't forget to clear the grid!
		gridManager.spriteGrid.clear();
		
		spawnZombie(timeSinceLastUpdate);
	}
	
	/**
	 * Grid keys are Pointf cells. A lookup only finds a bucket when the key equals the stored cell
	 * coordinates.
	 */
	private class GridManager {
		private Map<Pointf, LinkedList<Tile>> tileGrid = new HashMap<Pointf, LinkedList<Tile>>();
		private Map<Pointf, LinkedList<Sprite>> spriteGrid = new HashMap<Pointf, LinkedList<Sprite>>();
		private LinkedList<Tile> tileBucket;
		private LinkedList<Sprite> spriteBucket;
		
		GridManager() {
			//First we start by scanning the map for tiles and buckets
			for (Tile t : tileList) {
				tileBucket = tileGrid.get(t.getGridLocation());
				//if tileBucket is still null, need to build a new tileBucket
				if (tileBucket == null) {
					System.out.println("Making new tile bucket");
					System.out.println(t.getGridLocation().toString());
					tileBucket = new LinkedList<Tile>();
				}
				System.out.println("Adding tile at " + t.getGridLocation().getX() + ", " + t.getGridLocation().getY());
				tileBucket.add(t);
				tileGrid.put(t.getGridLocation(), tileBucket);
			}
			//now we scan for sprites (we only expect heroes and zombies at this stage)
			for (Sprite s : spriteList) {
				spriteBucket = spriteGrid.get(s.getGridLocation());
				if (spriteBucket == null) {
					spriteBucket = new LinkedList<Sprite>();
				}
				System.out.println("Adding sprite at " + s.getGridLocation().getX() + ", " + s.getGridLocation().getY());
				spriteBucket.add(s);
				spriteGrid.put(s.getGridLocation(), spriteBucket);
			}
		}
		
		/**
		 * Only the single 120-pixel cell that holds p is searched. p = (250, 70) looks in cell (2,
		 * 1).
		 */
		public boolean isObstructed(Pointf p) {
			Pointf gridPoint = new Pointf(Math.round(p.getX() / GameConstants.GRID_SIZE), Math.round(p.getY() / GameConstants.GRID_SIZE));
			LinkedList<Tile> tileList;
			tileList = tileGrid.get(gridPoint);
			if (tileList != null) {
				for (Tile t : tileList) {
					if (t.overlapsPoint(p)) {
						System.out.println("rejected!!!");
						return true;
					}
				}
			}
			return false;
		}
		
		private void updateSpriteLocation(Sprite s) {
			spriteBucket = spriteGrid.get(s.getGridLocation());
			if (spriteBucket == null) {
				spriteBucket = new LinkedList<Sprite>();
			}
			spriteBucket.add(s);
			spriteGrid.put(s.getGridLocation(), spriteBucket);
		}
		
		/**
		 * Visits the 3x3 block of cells around the sprite: center first, then the top row, left,
		 * right, and the bottom row. Empty cells pass null to the check methods. The center bucket
		 * includes s itself.
		 */
		private void detectPossibleCollisions(Sprite s) {
			Pointf p = new Pointf(s.getGridLocation());
			//center grid square
			s.checkForCollisionsSprites(spriteGrid.get(p));
			s.checkForCollisionsTiles(tileGrid.get(p));
			//top row.
			p.translate(-1.0f, -1.0f);
			s.checkForCollisionsSprites(spriteGrid.get(p));
			s.checkForCollisionsTiles(tileGrid.get(p));
			p.translate(1.0f, 0.0f);
			s.checkForCollisionsSprites(spriteGrid.get(p));
			s.checkForCollisionsTiles(tileGrid.get(p));
			p.translate(1.0f, 0.0f);
			s.checkForCollisionsSprites(spriteGrid.get(p));
			s.checkForCollisionsTiles(tileGrid.get(p));
			//left
			p.translate(-2.0f, 1.0f);
			s.checkForCollisionsSprites(spriteGrid.get(p));
			s.checkForCollisionsTiles(tileGrid.get(p));
			//right
			p.translate(2.0f, 0.0f);
			s.checkForCollisionsSprites(spriteGrid.get(p));
			s.checkForCollisionsTiles(tileGrid.get(p));
			//bottom row
			p.translate(-2.0f, 1.0f);
			s.checkForCollisionsSprites(spriteGrid.get(p));
			s.checkForCollisionsTiles(tileGrid.get(p));
			p.translate(1.0f, 0.0f);
			s.checkForCollisionsSprites(spriteGrid.get(p));
			s.checkForCollisionsTiles(tileGrid.get(p));
			p.translate(1.0f, 0.0f);
			s.checkForCollisionsSprites(spriteGrid.get(p));
			s.checkForCollisionsTiles(tileGrid.get(p));
		}
		
	}

	public void addSpriteToSpriteList(Sprite s) {
		spriteList.add(s);
		
	}

	public void removeSpriteFromSpriteList(Sprite s) {
		spriteList.remove(s);	
	}

	/**
	 * Use this or markSpriteToDelete while update is running; the change lands after the sprite
	 * loops.
	 */
	public void markSpriteToAdd(Sprite s) {
		spritesToAdd.add(s);
	}

	public void markSpriteToDelete(Sprite s) {
		spritesToDelete.add(s);
	}
	
	public Pointf getMouse() {
		return worldMouse;
	}

	/**
	 * wM is stored as worldMouse, the value getMouse returns.
	 */
	public void updateWindowMouse(Pointf wM, ViewingWindow pv) {
		worldMouse = wM;
		playerView = pv;
	}
	
	public void updateWorldMouse() {
		if (playerView != null) {
			worldMouse = new Pointf(playerView.xWindowToWorld(windowMouse.getX()), playerView.yWindowToWorld(windowMouse.getY()));
		}
	}
	
	/**
	 * A blocked spot returns before the cooldown is reset, so a new spot is tried on the next
	 * frame. x lies in [0, (mapWidth - 2) * 40); mapWidth 21 gives [0, 760).
	 */
	private void spawnZombie(float timeSinceLastUpdate) {
		//count down the cooldown
		spawnCooldown -= timeSinceLastUpdate;
		if (spawnCooldown <= 0) {
		//pick random location on the map and spawn
		float xspawn = (float) (Math.random() * (mapWidth - 2) * 40.0);
		float yspawn = (float) (Math.random() * (mapHeight - 2) * 40.0);
			
		//skip this spawn if the location is blocked by terrain
		if (gridManager.isObstructed(new Pointf(xspawn, yspawn))) {
				return;
			}
		
		//if spawnable, spawn and reset
		spawnCooldown = spawnRate; 
		new ZombieSprite(xspawn, yspawn);
		System.out.println("New zombie at " + xspawn + " , " + yspawn);
		}
	}
	
	/**
	 * The final null read is counted too, so three lines give 4.
	 */
	private void getMapHeight(BufferedReader br) {
		int i = 0;
		try {
			String s;
			s = br.readLine();
			i++;
			while (s != null) {
				s = br.readLine();
				i++;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		mapHeight = i;
	}
}
