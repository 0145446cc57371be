package game;

/**
 * Pointer: describes an entity that can point to location and target things.
 * Can be the cursor as far as I understand it.
 * 
 *
 */
public class Pointer {
	private Pointf windowMouse = new Pointf(0.0f, 0.0f);
	private static final Pointer SINGLETON = new Pointer();
	private ViewingWindow playerView;
	
	public static Pointer instance() {
		return SINGLETON;
	}

	/**
	 * @return the windowMouse
	 */
	public Pointf getWindowMouse() {
		// Returns the stored object. updateWindowMouse replaces the reference, so earlier holders
		// keep the old position.
		return windowMouse;
	}
	/**
	 * @return the worldMouse
	 */
	public Pointf getWorldMouse() {
		// setViewingWindow must be called first. Each call returns a new Pointf.
		return new Pointf(this.playerView.xWindowToWorld(windowMouse.getX()),this.playerView.yWindowToWorld(windowMouse.getY()));
	}
	
	public void setViewingWindow(ViewingWindow pv) {
		playerView = pv;
	}

	/**
	 * @param wM the windowMouse to set
	 */
	public void updateWindowMouse(Pointf wM) {
		windowMouse = wM;
	}
}
