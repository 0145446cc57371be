package game;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;

import javax.swing.JFrame;
import javax.swing.JPanel;

/**
 * GamePanel - this is the JPanel that holds the game. 
 * It also contains the main method to kick things off.
 *
 */
public class GamePanel extends JPanel implements Runnable
{
	/**
	 * After 16 frames in a row with no time left to sleep, the loop yields once so other threads
	 * get to run.
	 */
	private static final int MAX_FRAMES_WITHOUT_SLEEP = 16;
	/**
	 * Caps the catch-up updates run in one loop pass.
	 */
	private static final int MAX_FRAMES_SKIPPED = 5;
	private boolean running;
	private final Game game;
	private long timeNsPeriod = 10000000L, timeNsStart, timeNsStop, timeNsDifference, timeNsSleep;
	private long timeNsOverSleep = 0, timeNsExcess = 0;
	private float timeSinceLastUpdate = 0;
	private int framesWithoutSleeping = 0;
	private Image dbImage;
	
	/**
	 * Generates the JPanel where everything will be displayed.
	 */
	public GamePanel() {
		// Frames are drawn into dbImage and copied to the screen by paintScreen, so Swing's own
		// buffer is not used.
		setDoubleBuffered(false);
		game = new Game(this);		
	}

	/**
	 * The main game loop. Flow of program is: game does pre-update operations necessary,
	 * then it is updated (& everything is re-drawn), then blits the drawn panel to the screen.
	 * Post-update, we wait an amount of time for the period we want to dispatch updates at.
	 * Every loop we also keep in mind that we may have zero downtime: that could be okay, but during
	 * the last updates we need to do we need to yield to other threads. We also make sure that if everything
	 * happened nanoseconds faster or slower we do something about it.
	 */
	public void run()
	{
		running = true;
		// createImage returns null until the panel is displayable, so run must start after the
		// frame is shown, as main does.
		if(dbImage == null){
			dbImage = createImage(this.getWidth(), this.getHeight());
		}
		while(running){
			//PRE-CHECK
			//take note of current time
			timeNsStart = System.nanoTime();

			//UPDATE
			//update the game
			synchronized(game){ 
				game.update(timeSinceLastUpdate);
				game.render(dbImage);
			}
			
			//render the game (double buffered)
			
			paintScreen();
			
			//POST-CHECK
			//calculate time passed in Ns
			timeNsStop = System.nanoTime();
			timeNsDifference = System.nanoTime() - timeNsStart;
			
			//find out how long to sleep after corrections for oversleep
			timeNsSleep = timeNsPeriod - timeNsDifference - timeNsOverSleep;
			//preventing negative sleeps:
			if(timeNsSleep > 0){
				try {
					Thread.sleep(timeNsSleep / 1000000L);
				} catch (InterruptedException e) {}
				
				timeNsOverSleep = System.nanoTime() - timeNsStop - timeNsSleep;
			}
			else{
				timeNsOverSleep = 0L;
				framesWithoutSleeping++;
				
				//give it some time every once and a while
				if (framesWithoutSleeping >= MAX_FRAMES_WITHOUT_SLEEP){
					Thread.yield();
					framesWithoutSleeping = 0;					
				}
			}
			
			//give away free updates for lags
			for(int skips = 0; (timeNsExcess > timeNsPeriod) && (skips < MAX_FRAMES_SKIPPED); skips++){
				timeNsExcess -= timeNsPeriod;
				game.update(timeSinceLastUpdate);
			}
			//now set up for the next update cycle
			timeSinceLastUpdate = (System.nanoTime() - timeNsStart) / 1000000000.0f;
		}
	}

	private void paintScreen(){
		Graphics g;
		try{
			g = this.getGraphics();
			if ((g != null) && (dbImage != null)){
				g.drawImage(dbImage, 0, 0, null);
			}
			Toolkit.getDefaultToolkit().sync();
			g.dispose();
		} catch (Exception e) {
			System.out.println("Graphics context error: " + e);
		}
	}
	
	/**
	 * Main method.
	 * @param args
	 */
	public static void main(String[] args){
		JFrame f = new JFrame("Test");
		f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		// Repaint requests are ignored because the run loop draws the screen itself.
		f.setIgnoreRepaint(true);
		GamePanel panel = new GamePanel();
		panel.setPreferredSize( new Dimension(GameConstants.BOARD_WIDTH, GameConstants.BOARD_HEIGHT) );
		
		f.getContentPane().add(panel);
		f.pack();
		f.setResizable(false);
		f.setVisible(true);
		panel.requestFocus();
		
		//put in the cursor code here to deal with custom cursors
		Cursor cursor = Toolkit.getDefaultToolkit().createCustomCursor(
				ResourceLoader.instance().getImage("blank"), 
				new Point(0, 0), "blank");
    	f.setCursor(cursor);
    	// Runs on the main thread and does not return while running is true. Closing the window
    	// exits the program.
    	panel.run();
	}
}
