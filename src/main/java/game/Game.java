package game;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;

import javax.swing.event.MouseInputListener;

/**
 * Owns the current GameState. Each state adds its input listeners on install and removes them on
 * uninstall.
 */
public class Game {
	private GamePanel panel = null;
	
	private GameState state;
	private GameState nextState;
	
	private GameMap map;
	private HeroSprite hero;
	private ViewingWindow playerView;
	private HUD hud = HUD.instance();
	private Pointer pointer = Pointer.instance();
	private static Game SINGLETON;
	
	/**
	 * Play state: loads the map, creates the hero and handles movement and firing input.
	 */
	private final GameState TEST_STATE = new GameState(){
		
		private final MouseInputListener mouser = new MouseInputListener(){

			public void mouseClicked(MouseEvent e) 
			{
				System.out.println("The mouse has been clicked at " + e.getX() + ", " + e.getY());
				Pointf pWindow = new Pointf(e.getPoint());
				pointer.updateWindowMouse(new Pointf(pWindow));
				GameMap.instance().updateWindowMouse(new Pointf(playerView.xWindowToWorld(pWindow.getX()),playerView.yWindowToWorld(pWindow.getY())),playerView);
			}

			public void mouseEntered(MouseEvent e) {}
			public void mouseExited(MouseEvent e) {}
			// Firing lasts while the button is held, from press to release.
			public void mousePressed(MouseEvent e) {
                hero.setFiring(true);
			}
			
			public void mouseReleased(MouseEvent e) {
    			hero.setFiring(false);
			}

			// A drag aims like a move; firing is already set by the press.
			public void mouseDragged(MouseEvent e) {
				mouseMoved(e);
			}

			public void mouseMoved(MouseEvent e) {
				Pointf pWindow = new Pointf(e.getPoint());
				pointer.updateWindowMouse(new Pointf(pWindow));
				playerView.adjustMouse(new Pointf(pWindow));
				hud.updateMouseLocation(pWindow, playerView);
				GameMap.instance().updateWindowMouse(new Pointf(playerView.xWindowToWorld(pWindow.getX()),playerView.yWindowToWorld(pWindow.getY())),playerView);
			}
		};

		//Game specific key bindings!
		private final KeyListener keyboard = new KeyListener(){

			public void keyPressed(KeyEvent e) 
            {
                switch (e.getKeyCode())
                {
                    case KeyEvent.VK_W:
                        hero.setUpMove(true);
                        break;
                    case KeyEvent.VK_S:
                        hero.setDownMove(true);
                        break;
                    case KeyEvent.VK_A:
                        hero.setLeftMove(true);
                        break;
                    case KeyEvent.VK_D:
                        hero.setRightMove(true);
                        break;
                }
			}

			public void keyReleased(KeyEvent kE) 
            {
                switch (kE.getKeyCode())
                {
                    case KeyEvent.VK_W:
                        hero.setUpMove(false);
                        break;
                    case KeyEvent.VK_S:
                        hero.setDownMove(false);
                        break;
                    case KeyEvent.VK_A:
                        hero.setLeftMove(false);
                        break;
                    case KeyEvent.VK_D:
                        hero.setRightMove(false);
                        break;
                }
            }

			public void keyTyped(KeyEvent e) {}		
		};
	
		
		// The hero must exist before playerView, which centers on the hero's location. The pointer
		// then needs playerView. Listeners are attached last.
		public void install() 
		{
			//Create the map and add sprites
			map = GameMap.instance(); 
			map.loadMap("map2.txt");

			
			//Place the sprites
			System.out.println("Creating hero sprite");
			hero = new HeroSprite();

			System.out.println("Adding hero to sprite list");
			map.addToSpriteList(hero);
			
			//Create the player view with center starting on hero's location
			System.out.println("Creating PlayerView");
			playerView = new ViewingWindow(hero.getLocation());
			// A new view shifts toward the mouse the pointer already holds, as the crosshair does.
			playerView.adjustMouse(pointer.getWindowMouse());
			
			//Establish non-changing members of the pointer.
			pointer.setViewingWindow(playerView);
			
			//Add input listeners (save these to be removed on end of state)
			assert (keyboard != null);
			panel.addKeyListener(keyboard);
			panel.addMouseListener(mouser);
			panel.addMouseMotionListener(mouser);
		}
	
		// Clears the whole board, then draws the map and then the HUD, so the HUD is on top.
		public void render(Image buffer) 
		{
			Graphics2D g = (Graphics2D) buffer.getGraphics();
			g.clearRect(0, 0, GameConstants.BOARD_WIDTH, GameConstants.BOARD_HEIGHT);
			
			//Draw in map
			map.render(g, playerView);
			//Draw in heads up display
			hud.render(g, playerView);
			g.dispose();
		}
	
		public void uninstall() 
		{
			panel.removeKeyListener(keyboard);
			panel.removeMouseListener(mouser);
			panel.removeMouseMotionListener(mouser);
		}
		
		public void update(float timeSinceLastUpdate) 
		{
            assert (hero != null) : "Hero is null!";
            assert (playerView != null) : "Player view is null!";
			// The view follows the hero's position from before this frame's map update.
			playerView.update(hero.getLocation());
			
			map.update(timeSinceLastUpdate);
			
			hud.update(timeSinceLastUpdate, playerView);
        
            // The state switch comes last, after this frame's updates.
            if (hero.isDead()) setState(GAME_OVER);
		}
	};
	
	//Each game state creates the input bindings it needs at start of game
	//On finish, they get rid of these and any player input should be ignored while program works
	//Make sure to save your listeners to a normal field and remove them in the uninstall method!
	private final GameState MENU_SCREEN = new GameState(){
		
		//The listeners for each input device get defined. Input listeners must be removed from game panel during each game state's uninstall method
		private final KeyListener keyboard = new KeyListener(){

			public void keyPressed(KeyEvent e) 
			{
				
				// Any key leaves the menu.
				instance().setState(TEST_STATE);
			}

			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}		
		};
	
		//Each game state should have these four functions, various code goes in each (of course)
		public void install() 
		{
			assert (keyboard != null);
			panel.addKeyListener(keyboard);
		}
	
		public void render(Image buffer) 
		{
			Graphics2D g = (Graphics2D) buffer.getGraphics();
			g.clearRect(0, 0, GameConstants.BOARD_WIDTH, GameConstants.BOARD_HEIGHT);
			// Scale 4, then half, leaves a net scale of 2. The title lands at pixel (120,120) and
			// the prompt at (150,250).
			g.scale(4, 4);
			g.drawString("Zombie Survival!", 30, 30);
			g.scale(1/2.0, 1/2.0);
			g.drawString("Press any key to continue.", 75, 125);
			g.dispose();
		}
	
		public void uninstall() 
		{
			panel.removeKeyListener(keyboard);
		}
		
		public void update(float timeSinceLastUpdate) {}
	};
	
	private final GameState GAME_IN_PROGRESS = new GameState(){
		
		public void install() 
		{
		}
	
		public void render(Image buffer) 
		{
			
		}
	
		public void uninstall() 
		{
		}
		
		public void update(float timeSinceLastUpdate) { }
	};
	
	private final GameState GAME_OVER = new GameState(){
		private final KeyListener keyboard = new KeyListener(){
			public void keyPressed(KeyEvent e) 
			{
				// Only the space bar restarts, by installing the play state again.
				if(e.getKeyChar()==' ')
				{
					instance().setState(TEST_STATE);
				}
			}
			
			public void keyReleased(KeyEvent e) {}
			public void keyTyped(KeyEvent e) {}		
		};
	
		//Each game state should have these four functions, various code goes in each (of course)
		public void install() 
		{
			panel.addKeyListener(keyboard);
		}
		
		public void render(Image buffer) 
		{
			Graphics2D g = (Graphics2D) buffer.getGraphics();
			g.clearRect(0, 0, GameConstants.BOARD_WIDTH, GameConstants.BOARD_HEIGHT);
			g.scale(4, 4);
			g.drawString("You are Dead!", 30, 30);
			g.scale(1/2.0, 1/2.0);
			g.drawString("Your score is: " + hud.getScore(), 75, 125);
			g.drawString("Press space bar to try again.", 75, 150);
			g.dispose();
		}
	
		public void uninstall() 
		{
			panel.removeKeyListener(keyboard);
		}
		
		public void update(float timeSinceLastUpdate) {}
	};

	/**
	 * Registers this as the static instance and opens the menu.
	 */
	public Game(GamePanel panel)
	{ 
		//Force access by a single game panel.
		if(this.panel != null) throw new IllegalStateException ("A game panel already exists!");
		
		this.panel = panel;

		SINGLETON = this;
		
		System.out.println("Starting game...");
		startGame();
	}
	
	public void update(float timeSinceLastUpdate) 
	{
		state.update(timeSinceLastUpdate);
	}
	
	public void render(Image dbImage) 
	{
		state.render(dbImage);
	}
	
	/**
	 * Method used to access the Singleton Game.
	 * @return The one Game in the program.
	 */
	public static Game instance() 
	{
		return SINGLETON;
	}
	
	public HeroSprite getHero(){
		return hero;
	}
	
	/**
	 * The old state is uninstalled before the new one installs, so only one state's listeners are
	 * attached at a time. state still holds the old state while install runs.
	 */
	private synchronized void setState(GameState stateToSet) 
	{
		if(state != null)
		{
			state.uninstall();
		}
		
		stateToSet.install();
		state = stateToSet;
	}
		

	private void startGame() 
	{
		//Whenever the game starts, switch to the menu screen
		setState(MENU_SCREEN);
	}
	
	/**
	 * Life cycle every screen implements: install, update, render and uninstall.
	 */
	private interface GameState 
	{
		public void install();
		
		public void uninstall();
		
		public void update(float timeSinceLastUpdate);
	
		public void render(Image buffer);
	}
}
