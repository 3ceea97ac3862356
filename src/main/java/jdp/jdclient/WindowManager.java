/*
 * Keeps one OS-specific window manager, chosen from the os.name property on the first getInstance
 * call, that opens, places and closes GameStage windows and registers global hot keys. Open
 * windows live in window_list keyed by a slot string, and saved positions live in
 * window_coordinates under the same keys, so a reopened slot lands where storeCoordinates last put
 * it. Closing a window, whether the stage asks for it or a caller does, removes its slot. Once the
 * primary window is closed and no slot remains, terminate unregisters the recorded hot keys and
 * hands over to the platform subclass.
 */
package jdp.jdclient;

import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;

import javafx.application.Platform;
import javafx.event.EventHandler;
import javafx.geometry.Rectangle2D;
import javafx.stage.Screen;
import javafx.stage.WindowEvent;
import javafx.util.Pair;

import jdp.server_app.ServerInfo;
import jdp.utils.LogLevel;
import jdp.utils.Logger;

public abstract class WindowManager {

	/**
	 * Set once by getInstance and shared by every static accessor; it stays null when the OS name
	 * matches none of the three checks.
	 */
	private static WindowManager main_instance;

	/**
	 * Maps a slot string to its open stage; a key mapped to null counts as a free slot when
	 * createNewGameWindow searches for one.
	 */
	protected HashMap<String, GameStage> window_list;
	protected HashMap<String, Pair<Double, Double>> window_coordinates;

	private GameStage activeWindow;

	/**
	 * Names that registerHotKeyInOS accepted, in registration order; terminate walks this list to
	 * unregister each one.
	 */
	protected ArrayList<String> hotKeyList =  new ArrayList<>();
	
	public void setActiveWindow(GameStage value) {
		// Writes through the static singleton, so getLastWindow sees the value whichever instance
		// this is called on.
		this.main_instance.activeWindow = value;
	}

	private static boolean isLinux() {
		String OS = (System.getProperty("os.name")).toLowerCase();
		// Matches by substring of the lower-cased name, e.g. "linux" contains "nux"; getInstance
		// tests Linux first, so it wins over the later checks.
		return (OS.indexOf("nix") >= 0 || OS.indexOf("nux") >= 0 || OS.indexOf("aix") > 0);
	}

	private static boolean isWindows() {
		String OS = (System.getProperty("os.name")).toLowerCase();
		return (OS.indexOf("win") >= 0);
	}

	private static boolean isMac() {
		String OS = (System.getProperty("os.name")).toLowerCase();
		return (OS.indexOf("mac") >= 0);
	}

	/**
	 * Creates the subclass for the detected OS on first use. On an unrecognised OS nothing is
	 * created, only a debug line is logged, and null is returned.
	 */
	public static WindowManager getInstance() {
		if (main_instance == null) {
			if (isLinux()) {
				main_instance = new LinuxWindowManager();
			} else if (isWindows()) {
				main_instance = new WinWindowManager();
			} else if (isMac()) {
				main_instance = new MacWindowManager();
			} else {
				Logger.log(LogLevel.DEBUG, "WINDOW_MANAGER", "Unknown OS: " + System.getProperty("os.name").toLowerCase());
			}
		}
		return main_instance;
	}

	public static GameStage getLastWindow() {
		return getInstance().activeWindow;
	}

	public synchronized GameStage newGameWindow(ServerInfo server, Boolean center, BigDecimal blindSize) {
		return newGameWindow(server, center, blindSize, false);
	}

	public synchronized GameStage newGameWindow(ServerInfo server, Boolean center, BigDecimal blindSize, Boolean botControlled) {
		return createNewGameWindow(server, center, blindSize, botControlled, null);
	}

	public synchronized GameStage newGameWindow(ServerInfo server, Boolean center, BigDecimal blindSize, Boolean botControlled, String index) {
		return createNewGameWindow(server, center, blindSize, botControlled, index);
	}

	/**
	 * Picks the slot, registers the stage, wires its close request and then positions it. i only
	 * advances when no index is given, so a window opened with an explicit index is placed as slot
	 * 1.
	 */
	private GameStage createNewGameWindow(ServerInfo server, Boolean center, BigDecimal blindSize, Boolean botControlled, String index) {

		int i = 1;
		if (index == null) {
			// first free window slot
			while (window_list.containsKey(String.valueOf(i)) && window_list.get(String.valueOf(i)) != null) {
				i++;
			}
			index = String.valueOf(i);
		} else {
			// An explicit index replaces whatever stage holds that slot, closing the old stage
			// first.
			if (window_list.containsKey(index)) {
				CloseGameWindow(index);
			}
		}

		Logger.log(LogLevel.INFO, "WINDOW_MANAGER", "Opening new window with index #" + index + ". This window is BotControlled=" + botControlled);

		GameStage stage = new GameStage(index, blindSize, botControlled, server);

		this.window_list.put(index, stage);

		Logger.log(LogLevel.INFO, "WINDOW_MANAGER", "Finished opening new window with index #" + index);

		stage.setOnCloseRequest(new EventHandler<WindowEvent>() {
			@Override
			public void handle(WindowEvent we) {
				Logger.log(LogLevel.INFO, "GAME_STAGE", "OnCloseRequest triggered");
				WindowManager.getInstance().CloseGameWindow(stage.getWindowIndex());
			}
		});

		// Placement order: a stored coordinate for the slot wins, then bot-controlled windows keep
		// their default placement, then the first four picked slots each get a screen quadrant.
		// Slot 5 and above, and centered windows, are not moved.
		if (!center) {
			Rectangle2D primScreenBounds = Screen.getPrimary().getVisualBounds();
			if (this.window_coordinates.containsKey(index)) {
				stage.setX(this.window_coordinates.get(index).getKey());
				stage.setY(this.window_coordinates.get(index).getValue());
				Logger.log(LogLevel.INFO, "WINDOW_MANAGER", "Window placed in old location");
			} else if (botControlled) {
				Logger.log(LogLevel.INFO, "WINDOW_MANAGER", "Window placed in center of the screen");
			} else {
				// Top left corner
				if (i == 1) {
					stage.setX(100);
					// Example: a visual height of 1000 and a stage height of 300 give y = 500 -
					// 300 - 50 = 150, so the window's bottom edge sits 50 above the middle of the
					// screen.
					stage.setY((primScreenBounds.getHeight() / 2) - stage.getHeight() - 50);
					Logger.log(LogLevel.INFO, "WINDOW_MANAGER", "Window placed in top left corner");
				}
				// Top right corner
				if (i == 2) {
					// x starts 100 past the horizontal middle, e.g. 960 + 100 = 1060 on a screen
					// 1920 wide.
					stage.setX((primScreenBounds.getWidth() / 2) + 100);
					stage.setY((primScreenBounds.getHeight() / 2) - stage.getHeight() - 50);
					Logger.log(LogLevel.INFO, "WINDOW_MANAGER", "Window placed in top right corner");
				}
				// Bottom left corner
				if (i == 3) {
					stage.setX(100);
					stage.setY(primScreenBounds.getHeight() - stage.getHeight() - 50);
					Logger.log(LogLevel.INFO, "WINDOW_MANAGER", "Window placed in bottom left corner");
				}
				// Bottom right corner
				if (i == 4) {
					stage.setX((primScreenBounds.getWidth() / 2) + 100);
					stage.setY(primScreenBounds.getHeight() - stage.getHeight() - 50);
					Logger.log(LogLevel.INFO, "WINDOW_MANAGER", "Window placed in bottom right corner");
				}
			}
		}

		return stage;
	}

	/**
	 * Removes the slot before scheduling the close on the FX thread, so a repeated call for the
	 * same index finds null and only re-runs the termination check.
	 */
	public void CloseGameWindow(String index) {

		Logger.log(LogLevel.INFO, "WINDOW_MANAGER", "Stopping stage #" + index);

		GameStage stageToClose = this.window_list.get(index);

		this.window_list.remove(index);

		if (stageToClose != null) {
			Platform.runLater(() -> {
				stageToClose.close();
			});
		}

		// Terminates only after the primary window is closed and the last game window has left the
		// map.
		if (Main.isPrimaryClosed && this.window_list.size() == 0) {
			System.out.println("Terminating window handler");
			terminate();
		}
	}

	abstract void initHotKeys();

	/**
	 * Does nothing unless hot_keys_on is "true". A value already in hotKeyList is not registered
	 * twice, and it is recorded only when the OS layer reports success.
	 */
	public void registerHotKey(String value) {
		if (!Main.getProperty("hot_keys_on", "false").equals("true")) {
			return;
		}
		if (!hotKeyList.contains(value)) {
			int key = KeyEvent.getExtendedKeyCodeForChar(value.charAt(0));
			// Plain keys use the code of their first character as id, e.g. "a" gives 97. The five
			// named keys get fixed ids 500 to 504, which resolveHotKey and getHotKeyIndex map back
			// to names.
			int id = value.charAt(0);
			if (value.equals("space")) {
				id = 500;
				key = KeyEvent.VK_SPACE;
			}
			else if (value.equals("shift")) {
				id = 501;
				key = KeyEvent.VK_SHIFT;
			} else if (value.equals("tab")) {
				id = 502;
				key = KeyEvent.VK_TAB;
			} else if (value.equals("capslock")) {
				id = 503;
				key = KeyEvent.VK_CAPS_LOCK;
			} else if (value.equals("ctrl")) {
				id = 504;
				key = KeyEvent.VK_CONTROL;
			}
			if (registerHotKeyInOS(id, key)) {
				hotKeyList.add(value);
			}
		}
	}

	/**
	 * Unregisters every recorded hot key only when the feature is on, then always calls the
	 * platform shutdown.
	 */
	void terminate() {
		if (Main.getProperty("hot_keys_on", "false").equals("true")) {
			for (int i = 0 ; i < hotKeyList.size() ; i++) {
				unregisterHotKey(hotKeyList.get(i));
			}
		}
		terminateOS();
	}

	/**
	 * Reverses the id mapping in registerHotKey: 500 to 504 give the named keys, and any other id
	 * becomes a one-character string, e.g. 97 gives "a".
	 */
	protected String resolveHotKey(int id) {
		String result = "";
		if (id == 500) {
			result = "space";
		} else if (id == 501) {
			result = "shift";
		} else if (id == 502) {
			result = "tab";
		} else if (id == 503) {
			result = "capslock";
		} else if (id == 504) {
			result = "ctrl";
		} else {
			result = String.valueOf((char)id);
		}
		return result;
	}

	/**
	 * Same mapping as the id choice in registerHotKey; an empty value throws from charAt.
	 */
	protected int getHotKeyIndex(String value) {
		int result;
		if (value.equals("space")) {
			result = 500;
		}
		else if (value.equals("shift")) {
			result = 501;
		} else if (value.equals("tab")) {
			result = 502;
		} else if (value.equals("capslock")) {
			result = 503;
		} else if (value.equals("ctrl")) {
			result = 504;
		} else {
			result = value.charAt(0);
		}
		return result;
	}

	/**
	 * createNewGameWindow reads this for a non-centered window that is opened later under the same
	 * index.
	 */
	public void storeCoordinates(String index, Double x, Double y) {
		this.window_coordinates.put(index, new Pair(x, y));
	}

	// abstract methods

	abstract void terminateOS();

	abstract void unregisterHotKey(String hotKey);

	protected abstract boolean registerHotKeyInOS(int id, int key);

	public WindowManager() {
		this.window_list = new HashMap<String, GameStage>();
		this.window_coordinates = new HashMap<String, Pair<Double, Double>>();
	}

}
