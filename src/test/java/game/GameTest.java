/*
 * Drives the game the way GamePanel joins it and checks the results from pixels of an offscreen
 * image and from private fields read by reflection. Input goes as synthetic events to the
 * listeners of a new panel built for each test. Time moves in fixed 0.01 s steps through
 * Game.update, and one Game.render at the end fills the image that the colour and ink checks read.
 * Game, GameMap, HUD and Pointer are reached through instance(), so the tests rely on starting
 * play to reset the hero, score and map. startPlay must come before any check of play.
 */
package game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

/**
 * Plays the game as GamePanel joins it: input goes to the panel's own listeners, frames are
 * stepped with Game.update and drawn with Game.render, as GamePanel.run does.
 */
public class GameTest {
	/**
	 * play rounds seconds / FRAME to a count of updates, so play(1f) is 100 updates of 0.01 s.
	 */
	private static final float FRAME = 0.01f;
	/**
	 * These are full-alpha ARGB values compared exactly with getRGB, so only pixels drawn in
	 * exactly that colour match.
	 */
	private static final int HERO_BLUE = 0xFF0000FF, ZOMBIE_GREEN = 0xFF556B2F, WALL_CYAN = 0xFF00FFFF;
	/**
	 * Built again in openGame for every test; press and mouse deliver events only to this panel's
	 * listeners.
	 */
	private GamePanel panel;
	/**
	 * Like the image the panel's createImage gives, its graphics take the panel's colours.
	 */
	private final BufferedImage frame = new BufferedImage(640, 480, BufferedImage.TYPE_INT_ARGB) {
		@Override
		public Graphics getGraphics() {
			// With the panel's background set, a clearRect during render fills with the colour
			// that hasInk treats as empty.
			Graphics2D g = createGraphics();
			g.setBackground(panel.getBackground());
			g.setColor(panel.getForeground());
			return g;
		}
	};

	@Before
	public void openGame() throws Exception {
		// Each test gets a fresh panel, so listeners from earlier tests never receive its events.
		panel = new GamePanel();
		// Random spawns are held back unless a test asks for them.
		setSpawnCooldown(1000f);
	}

	// JOBS

	@Test
	public void startShowsTheMenuAndHidesTheCursorBehindTheBlankImage() {
		BufferedImage cursor = ResourceLoader.instance().getImage("blank");
		for (int x = 0; x < cursor.getWidth(); x++) {
			for (int y = 0; y < cursor.getHeight(); y++) {
				// Shifting right by 24 leaves the alpha byte, so every pixel of the blank cursor
				// must be fully transparent.
				assertEquals(0, cursor.getRGB(x, y) >>> 24);
			}
		}
		// Renders without any update, so the first state drawn is the menu.
		Game.instance().render(frame);
		assertTrue("title", hasInk(110, 80, 430, 45));
		assertTrue("prompt", hasInk(140, 228, 330, 27));
		assertNull(Game.instance().getHero());
	}

	@Test
	public void anyKeyOnTheMenuStartsPlay() {
		// Uses q rather than Enter to show that any key leaves the menu.
		press(KeyEvent.VK_Q, 'q');
		assertNotNull(Game.instance().getHero());
		play(FRAME);
		assertTrue(count(WALL_CYAN) > 0);
	}

	@Test
	public void playLoadsTheMapResetsTheScoreAndCentresTheHero() throws Exception {
		// The score is set to 7 first, so the later 0 proves that starting play resets it.
		HUD.instance().changeScore(7);
		HeroSprite hero = startPlay();
		assertEquals(0, HUD.instance().getScore());
		assertEquals(100f, hero.getHP(), 0f);
		// World (40, 40) is the centre of map cell (1, 1), since tiles are 40 wide.
		assertEquals(40f, hero.getLocation().getX(), 0f);
		assertEquals(40f, hero.getLocation().getY(), 0f);
		assertEquals(4, zombies().size());
		int[] h = heroOnScreen();
		// The view follows the hero, so it is drawn at the window's centre (320, 240), give or
		// take 2 for rounding.
		assertEquals(320, h[0], 2);
		assertEquals(240, h[1], 2);
		// map2.txt has walls above and left of the hero's cell and floor below and right of it.
		assertTrue(isCyan(h[0] - 40, h[1] - 40));
		assertTrue(isCyan(h[0] - 40, h[1]));
		assertTrue(isCyan(h[0], h[1] - 40));
		assertFalse(isCyan(h[0] + 40, h[1] + 40));
		assertTrue("zombie", count(ZOMBIE_GREEN) > 0);
		assertEquals("crosshair over the hero", 0xFF00FF00, frame.getRGB(326, 241));
		// (119, 461) is the last red column of a full bar; at 99 HP the red stops at 118, as the
		// touching test shows.
		assertEquals("full health bar", 0xFFFF0000, frame.getRGB(119, 461));
		assertTrue("score", hasInk(495, 5, 80, 20));
	}

	@Test
	public void wasdMovesTheHeroUntilAWallBlocksItAndTheViewFollows() {
		HeroSprite hero = startPlay();
		// With d and s held for 100 frames, each axis moves 30, from 40 to 70.
		press(KeyEvent.VK_D, 'd');
		press(KeyEvent.VK_S, 's');
		play(1f);
		assertEquals(70f, hero.getLocation().getX(), 0.5f);
		assertEquals(70f, hero.getLocation().getY(), 0.5f);
		release(KeyEvent.VK_D, 'd');
		release(KeyEvent.VK_S, 's');
		play(0.5f);
		assertEquals(70f, hero.getLocation().getX(), 0.5f);
		assertEquals(70f, hero.getLocation().getY(), 0.5f);
		int[] h = heroOnScreen();
		assertEquals(319, h[0], 2);
		assertEquals(239, h[1], 2);
		// The corner walls' edges are at 20 and the hero's half size is 16. Two tiles of a wall
		// can push in the same frame, so the hero may stand off a little.
		press(KeyEvent.VK_W, 'w');
		press(KeyEvent.VK_A, 'a');
		play(3f);
		assertEquals(36f, hero.getLocation().getX(), 0.5f);
		assertEquals(36f, hero.getLocation().getY(), 0.5f);
		// The mouse is (180, 160) from the window's centre and the hero is drawn (180, 160) from
		// it the other way, at (140, 80), so the view shifts toward the mouse.
		mouse(MouseEvent.MOUSE_MOVED, 500, 400);
		play(1f);
		h = heroOnScreen();
		assertEquals(140, h[0], 2);
		assertEquals(80, h[1], 2);
	}

	@Test
	public void holdingAButtonFiresEveryTenthOfASecondTowardTheCrosshair() throws Exception {
		HeroSprite hero = startPlay();
		// Left of the hero, where the wall of column 0 stands.
		mouse(MouseEvent.MOUSE_MOVED, 100, 241);
		play(1f);
		// Radius of the targeting circle after one second of rest, the base for the growth and
		// shrink checks.
		float idle = HUD.instance().getRadius();
		mouse(MouseEvent.MOUSE_PRESSED, 100, 241);
		// One frame with the button down fires one shot, and each shot costs one point.
		play(FRAME);
		assertEquals(-1, HUD.instance().getScore());
		// The newest sprite is the bullet just fired, the last in the map's list.
		Bullet shot = (Bullet) sprites().get(sprites().size() - 1);
		Pointf aim = Pointer.instance().getWorldMouse(), from = hero.getLocation();
		float dx = aim.getX() - from.getX(), dy = aim.getY() - from.getY();
		float vx = shot.movementVector.getX(), vy = shot.movementVector.getY();
		assertEquals(500f, (float) Math.hypot(vx, vy), 0.1f);
		// A positive dot product means the shot travels toward the crosshair, not away from it.
		assertTrue(vx * dx + vy * dy > 0);
		// The shot's line passes through the targeting circle around the crosshair.
		assertTrue(Math.abs(dx * vy - dy * vx) / 500f <= 2 * idle);
		// Dragging keeps the map's mouse in world coordinates, as moving does.
		mouse(MouseEvent.MOUSE_DRAGGED, 100, 241);
		// GameMap's mouse must equal Pointer's world mouse after a drag, just as after a move.
		assertEquals(aim, GameMap.instance().getMouse());
		// Held for 100 frames in all, shots fall on frames 0, 10, ... 90, which makes ten shots
		// and a score of -10.
		play(1f - FRAME);
		assertEquals(-10, HUD.instance().getScore());
		float firing = HUD.instance().getRadius();
		// Firing widens the targeting circle.
		assertTrue(firing > idle);
		mouse(MouseEvent.MOUSE_RELEASED, 100, 241);
		play(0.2f);
		assertEquals(-10, HUD.instance().getScore());
		// The 0.2 s after release fires nothing more and lets every bullet reach the wall.
		assertEquals("stopped by the wall", 0, sprites(Bullet.class).size());
		play(5f);
		// After five idle seconds the circle has shrunk from its firing size.
		assertTrue(HUD.instance().getRadius() < firing);
	}

	@Test
	public void zombiesChaseTheHeroAndOneSpawnsEveryOneAndAHalfSeconds() throws Exception {
		HeroSprite hero = startPlay();
		ZombieSprite zombie = zombies().get(0);
		float before = zombie.getLocation().distance(hero.getLocation());
		play(1f);
		// The zombie closes 20 on the hero in one second, within 0.5.
		assertEquals(before - 20f, zombie.getLocation().distance(hero.getLocation()), 0.5f);
		// Lowering the cooldown lets one spawn happen: none after 1.4 s, one after 1.6 s.
		setSpawnCooldown(1.5f);
		play(1.4f);
		assertEquals(4, zombies().size());
		play(0.2f);
		assertEquals(5, zombies().size());
		// The fifth zombie is the spawned one; mapCell reads the map2.txt character under it,
		// which must not be 'x'.
		Pointf spot = zombies().get(4).getLocation();
		assertNotEquals('x', mapCell(spot));
	}

	@Test
	public void aMapZombieTakesTenHitsThenAddsFiftyOnce() throws Exception {
		startPlay();
		ZombieSprite zombie = zombies().get(0);
		for (int hit = 1; hit <= 10; hit++) {
			Pointf at = zombie.getLocation();
			Pointf heading = new Pointf(zombie.movementVector);
			// The shot starts on the zombie, aimed at a point (-30, -40) from it, so it hits
			// within the 0.2 s step.
			new Bullet(at, new Pointf(at.getX() - 30f, at.getY() - 40f), 0f);
			play(0.2f);
			if (hit < 10) {
				// Each hit takes one HP from 10, so the tenth hit kills.
				assertEquals(10f - hit, zombie.hp, 0f);
				// Knocked back along the bullet's travel, down and to the right.
				assertTrue(zombie.movementVector.getX() > heading.getX());
				assertTrue(zombie.movementVector.getY() > heading.getY());
			}
		}
		assertFalse(sprites().contains(zombie));
		assertEquals(3, zombies().size());
		// The kill adds 50 and the ten bullets cost one point each, leaving 40.
		assertEquals(50 - 10, HUD.instance().getScore());
	}

	@Test
	public void aTouchingZombieDrainsTheHeroUntilTheGameIsOver() throws Exception {
		HeroSprite hero = startPlay();
		// Centred (20, 30) from the hero, so the zombie overlaps the hero's 32-pixel box.
		new ZombieSprite(60f, 70f);
		play(FRAME);
		play(FRAME);
		// Two frames were stepped, yet the hero lost only one HP, one for the single frame they
		// touched.
		assertEquals("one frame of touching", 99f, hero.getHP(), 0f);
		assertEquals(0xFFFF0000, frame.getRGB(118, 461));
		assertNotEquals(0xFFFF0000, frame.getRGB(119, 461));
		playUntilDead(hero);
		// The death screen draws no walls.
		assertEquals(0, count(WALL_CYAN));
		assertTrue("You are Dead!", hasInk(110, 80, 430, 45));
		assertTrue("score line", hasInk(140, 228, 200, 27));
		assertTrue("space bar line", hasInk(140, 278, 360, 27));
		// Neither w nor Enter restarts after death; the same hero stays.
		press(KeyEvent.VK_W, 'w');
		press(KeyEvent.VK_ENTER, '\n');
		assertSame(hero, Game.instance().getHero());
		play(FRAME);
		assertEquals(0, count(WALL_CYAN));
	}

	@Test
	public void spaceAfterDeathPlaysTheMapAgain() throws Exception {
		HeroSprite dead = startPlay();
		// The mouse rests on the window's centre, where the new hero will stand.
		mouse(MouseEvent.MOUSE_MOVED, 320, 240);
		new ZombieSprite(60f, 70f);
		playUntilDead(dead);
		// Score set to 25 so the 0 after space proves the restart resets it.
		HUD.instance().changeScore(25);
		press(KeyEvent.VK_SPACE, ' ');
		HeroSprite hero = Game.instance().getHero();
		assertNotSame(dead, hero);
		assertEquals(100f, hero.getHP(), 0f);
		assertEquals(0, HUD.instance().getScore());
		play(FRAME);
		// After one frame the new hero stands on the map's start cell again.
		assertEquals(40f, hero.getLocation().getX(), 0f);
		assertEquals(40f, hero.getLocation().getY(), 0f);
		assertEquals(4, zombies().size());
		assertTrue(count(WALL_CYAN) > 0);
		// The hero has no facing with the mouse on it, and it and the HUD are still drawn.
		int[] h = heroOnScreen();
		assertEquals(320, h[0], 2);
		assertEquals(240, h[1], 2);
		assertEquals(0xFFFF0000, frame.getRGB(119, 461));
	}

	// RULES THE JOBS REST ON

	@Test
	public void theLoopSleepsOutATenMillisecondFrame() throws Exception {
		// A one-element array, so the anonymous panel can count into it.
		final int[] frames = {0};
		// getGraphics is counted as one frame, and createImage hands back the test image, so the
		// loop draws offscreen.
		GamePanel looped = new GamePanel() {
			@Override
			public Image createImage(int width, int height) {
				return frame;
			}

			@Override
			public Graphics getGraphics() {
				frames[0]++;
				return frame.getGraphics();
			}
		};
		Thread loop = new Thread(looped);
		loop.setDaemon(true);
		loop.start();
		// One second of 10 ms frames should give about 100 frames; the check allows 60 to 140.
		Thread.sleep(1000);
		// The loop is stopped by clearing its private running flag, so renaming that field breaks
		// this test.
		Field running = GamePanel.class.getDeclaredField("running");
		running.setAccessible(true);
		running.setBoolean(looped, false);
		// A bounded join, so a loop that never stops cannot hang the test.
		loop.join(1000);
		assertEquals(100, frames[0], 40);
	}

	@Test
	public void overlapIsSignedAgainstTheCenterDistanceAndZeroWhenTouching() {
		AbstractSprite.BoundingBox box = new HeroSprite().getBoundingBox();
		// The hero's box is 32 square around (40, 40); the tile's half size is 20.
		assertEquals(6f, box.calcVerticalOverlap(new Pointf(40f, 70f), 20f), 0f);
		assertEquals(-6f, box.calcVerticalOverlap(new Pointf(40f, 10f), 20f), 0f);
		assertEquals(0f, box.calcVerticalOverlap(new Pointf(40f, 76f), 20f), 0f);
		assertEquals(0f, box.calcVerticalOverlap(new Pointf(40f, 90f), 20f), 0f);
		assertEquals(6f, box.calcHorizontalOverlap(new Pointf(70f, 40f), 20f), 0f);
		assertEquals(-6f, box.calcHorizontalOverlap(new Pointf(10f, 40f), 20f), 0f);
		// A tile centred at x 4 ends at 24, the box's left edge, so touching gives 0.
		assertEquals(0f, box.calcHorizontalOverlap(new Pointf(4f, 40f), 20f), 0f);
	}

	@Test
	public void expandToScalesToTheLengthAndFlipsTheDirection() {
		Pointf p = new Pointf(3f, 4f);
		// (3, 4) has length 5; scaled to 10 it is (6, 8), and the sign flips to (-6, -8). (-2, 0)
		// goes to (5, 0) the same way.
		p.expandTo(10f);
		assertEquals(-6f, p.getX(), 1e-5f);
		assertEquals(-8f, p.getY(), 1e-5f);
		p = new Pointf(3f, -4f);
		p.expandTo(5f);
		assertEquals(-3f, p.getX(), 1e-5f);
		assertEquals(4f, p.getY(), 1e-5f);
		p = new Pointf(-2f, 0f);
		p.expandTo(5f);
		assertEquals(5f, p.getX(), 0f);
		assertEquals(0f, p.getY(), 0f);
	}

	@Test
	public void aTileHoldsOnlyPointsStrictlyInsideIt() {
		// Centred at (40, 40) with half size 20, the tile spans 20 to 60, and points on an edge
		// are outside.
		Tile tile = new BarrierTile(40f, 40f);
		assertTrue(tile.overlapsPoint(new Pointf(59.9f, 21f)));
		assertFalse(tile.overlapsPoint(new Pointf(60f, 40f)));
		assertFalse(tile.overlapsPoint(new Pointf(40f, 20f)));
	}

	@Test
	public void oppositeKeysCancel() {
		HeroSprite hero = startPlay();
		press(KeyEvent.VK_A, 'a');
		press(KeyEvent.VK_D, 'd');
		press(KeyEvent.VK_S, 's');
		play(1f);
		// a and d cancel, so x stays 40 while s alone moves y by 30.
		assertEquals(40f, hero.getLocation().getX(), 0f);
		assertEquals(70f, hero.getLocation().getY(), 0.5f);
	}

	@Test
	public void zombiesPushApartAndAreStoppedByWalls() throws Exception {
		startPlay();
		// a and b start 10 and 5 apart, overlapping; after a second they must be at least a box
		// width, 32, apart on some axis.
		ZombieSprite a = new ZombieSprite(500f, 420f), b = new ZombieSprite(510f, 425f);
		// Right of the wall of column 10, whose edge is at 420; the hero is up and to the left.
		ZombieSprite walled = new ZombieSprite(450f, 260f);
		play(1f);
		Pointf pa = a.getLocation(), pb = b.getLocation();
		assertTrue(Math.max(Math.abs(pa.getX() - pb.getX()), Math.abs(pa.getY() - pb.getY())) >= 32f);
		// The wall's edge at 420 plus the zombie's half size of 16 gives 436.
		assertEquals(436f, walled.getLocation().getX(), 0.5f);
		assertTrue(walled.getLocation().getX() >= 435.99f);
	}

	@Test
	public void aBulletThatHitsNothingVanishesAfterThreeSeconds() throws Exception {
		startPlay();
		Bullet b = new Bullet(new Pointf(300f, 300f), new Pointf(300f, 40f), 0f);
		play(FRAME);
		// Direct update calls age the bullet past the frames play steps: 2.9 leaves it under three
		// seconds, and the extra 0.1 takes it to three.
		b.update(2.9f);
		play(FRAME);
		assertTrue(sprites().contains(b));
		b.update(0.1f);
		play(FRAME);
		assertFalse(sprites().contains(b));
	}

	// HELPERS

	private HeroSprite startPlay() {
		// Enter leaves the menu and starts play.
		press(KeyEvent.VK_ENTER, '\n');
		// Just off the window's centre, so the view stays on the hero.
		mouse(MouseEvent.MOUSE_MOVED, 321, 241);
		// One frame, so that the first frame of play is rendered.
		play(FRAME);
		return Game.instance().getHero();
	}

	/**
	 * Steps whole frames, then draws the last one.
	 */
	private void play(float seconds) {
		// Rounding keeps the count exact where seconds / FRAME lands just below a whole number in
		// float, as with 0.2 / 0.01.
		for (int i = Math.round(seconds / FRAME); i > 0; i--) {
			Game.instance().update(FRAME);
		}
		Game.instance().render(frame);
	}

	private void playUntilDead(HeroSprite hero) {
		// Capped at 100000 frames, 1000 s of play, so a hero who never dies fails the assert
		// instead of looping forever.
		for (int i = 0; i < 100000 && !hero.isDead(); i++) {
			Game.instance().update(FRAME);
		}
		assertTrue(hero.isDead());
		Game.instance().render(frame);
	}

	private void press(int code, char c) {
		for (KeyListener l : panel.getKeyListeners()) {
			l.keyPressed(new KeyEvent(panel, KeyEvent.KEY_PRESSED, 0, 0, code, c));
		}
	}

	private void release(int code, char c) {
		for (KeyListener l : panel.getKeyListeners()) {
			l.keyReleased(new KeyEvent(panel, KeyEvent.KEY_RELEASED, 0, 0, code, c));
		}
	}

	private void mouse(int id, int x, int y) {
		// One click with button 1 at (x, y), the values the listeners read for aiming.
		MouseEvent e = new MouseEvent(panel, id, 0, 0, x, y, 1, false, MouseEvent.BUTTON1);
		for (MouseListener l : panel.getMouseListeners()) {
			// Only the listener method that matches id is called; other ids reach no listener of
			// this kind.
			if (id == MouseEvent.MOUSE_PRESSED) l.mousePressed(e);
			if (id == MouseEvent.MOUSE_RELEASED) l.mouseReleased(e);
		}
		for (MouseMotionListener l : panel.getMouseMotionListeners()) {
			if (id == MouseEvent.MOUSE_MOVED) l.mouseMoved(e);
			if (id == MouseEvent.MOUSE_DRAGGED) l.mouseDragged(e);
		}
	}

	private void setSpawnCooldown(float seconds) throws Exception {
		Field f = GameMap.class.getDeclaredField("spawnCooldown");
		f.setAccessible(true);
		f.setFloat(GameMap.instance(), seconds);
	}

	@SuppressWarnings("unchecked")
	private List<Sprite> sprites() throws Exception {
		// The map's own list, not a copy, so removals made by later frames show up in it.
		Field f = GameMap.class.getDeclaredField("spriteList");
		f.setAccessible(true);
		return (List<Sprite>) f.get(GameMap.instance());
	}

	private List<ZombieSprite> zombies() throws Exception {
		return sprites(ZombieSprite.class);
	}

	private <T extends Sprite> List<T> sprites(Class<T> type) throws Exception {
		List<T> found = new ArrayList<T>();
		for (Sprite s : sprites()) {
			if (type.isInstance(s)) found.add(type.cast(s));
		}
		return found;
	}

	private char mapCell(Pointf p) throws Exception {
		BufferedReader map = new BufferedReader(new InputStreamReader(
				ResourceLoader.instance().getResourceAsStream("maps/map2.txt")));
		String row = null;
		// Reads round(y / 40) + 1 lines and keeps the last; for y = 85 that is three lines, row 2.
		// The column is round(x / 40) in the same way.
		for (int r = Math.round(p.getY() / 40f); r >= 0; r--) {
			row = map.readLine();
		}
		return row.charAt(Math.round(p.getX() / 40f));
	}

	private boolean isCyan(int x, int y) {
		return frame.getRGB(x, y) == WALL_CYAN;
	}

	private int count(int argb) {
		int n = 0;
		for (int x = 0; x < 640; x++) {
			for (int y = 0; y < 480; y++) {
				if (frame.getRGB(x, y) == argb) n++;
			}
		}
		return n;
	}

	private boolean hasInk(int left, int top, int width, int height) {
		int background = panel.getBackground().getRGB();
		for (int x = left; x < left + width; x++) {
			for (int y = top; y < top + height; y++) {
				// Stops at the first pixel that differs from the panel's background.
				if (frame.getRGB(x, y) != background) return true;
			}
		}
		return false;
	}

	/**
	 * The centre of the hero's blue pixels.
	 */
	private int[] heroOnScreen() {
		long sx = 0, sy = 0, n = 0;
		for (int x = 0; x < 640; x++) {
			for (int y = 0; y < 480; y++) {
				if (frame.getRGB(x, y) == HERO_BLUE) {
					sx += x;
					sy += y;
					n++;
				}
			}
		}
		assertTrue("hero on screen", n > 0);
		// Integer division truncates the mean toward zero.
		return new int[] {(int) (sx / n), (int) (sy / n)};
	}
}
