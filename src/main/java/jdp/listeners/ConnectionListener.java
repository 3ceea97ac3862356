/*
 * Runs a TCP line server per listener subclass, with one thread per accepted client that turns the
 * commands it receives into game windows. StartServer starts an accept loop that builds a new
 * instance of the class by reflection for each socket, records it in connection_list and starts
 * its thread. run reads lines until EXIT, end of stream or an error, passing each line to
 * processReceivedCommand or, in stateless mode, buffering them for one call at EXIT. stopServers
 * ends every accept loop, closes the listening sockets and stops each connection.
 */
package jdp.listeners;

import java.io.BufferedReader;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javafx.application.Platform;
import javafx.util.Pair;

import jdp.exception.EndOfHandException;
import jdp.jdclient.GameStage;
import jdp.jdclient.Main;
import jdp.jdclient.WindowManager;
import jdp.server_app.ServerInfo;
import jdp.utils.LogLevel;
import jdp.utils.Logger;

public abstract class ConnectionListener extends Thread {

	/**
	 * A non-null thread for a class keeps that class's accept loop running; stopServers sets the
	 * entries to null to end the loops.
	 */
	protected static Map<Class, Thread> main_server_thread_map = Collections.synchronizedMap(new HashMap<>());
	/**
	 * Lets stopServers close each listening socket, which unblocks a pending accept.
	 */
	protected static Map<Class, ServerSocket> serverSocketMap = Collections.synchronizedMap(new HashMap<>());
	/**
	 * Live connection instances, added by the accept loop and removed by stopConnectionInstance.
	 */
	protected static List<ConnectionListener> connection_list = Collections.synchronizedList(new ArrayList<>());

	protected Socket clientSocket;
	protected PrintWriter out = null;
	protected BufferedReader in = null;
	protected String input_command = null;
	/**
	 * Every non-EXIT line received, in order, each paired with false.
	 */
	protected List<Pair<String, Boolean>> command_list = new ArrayList<Pair<String, Boolean>>();

	/**
	 * One-element array so the lambda in openGameWindow can replace the stage while the field
	 * stays final; it holds this connection's last opened window.
	 */
	protected final GameStage[] handle = {null};

	protected Integer counter = 0;

	protected ConnectionListener() {}

	/**
	 * Each shorter overload fills its next parameter with null, then false for
	 * preventStrategyLoading, and last no detailed situation, an empty friendly list and no bomb
	 * pot or straddle.
	 */
	protected void openGameWindow(String tableSituation, String hand1, String hand2) {
		openGameWindow(tableSituation, hand1, hand2, null);
	}

	protected void openGameWindow(String tableSituation, String hand1, String hand2, Pair<Integer, Integer> max_losses) {
		openGameWindow(tableSituation, hand1, hand2, max_losses, null);
	}

	protected void openGameWindow(String tableSituation, String hand1, String hand2, Pair<Integer, Integer> max_losses, String windowNumber) {
		openGameWindow(tableSituation, hand1, hand2, max_losses, windowNumber, null);
	}

	protected void openGameWindow(String tableSituation, String hand1, String hand2, Pair<Integer, Integer> max_losses, String windowNumber, String blind_size) {
		openGameWindow(tableSituation, hand1, hand2, max_losses, windowNumber, blind_size, null);
	}

	protected void openGameWindow(String tableSituation, String hand1, String hand2, Pair<Integer, Integer> max_losses, String windowNumber, String blind_size, String serverName) {
		openGameWindow(tableSituation, hand1, hand2, max_losses, windowNumber, blind_size, serverName, null);
	}

	protected void openGameWindow(String tableSituation, String hand1, String hand2, Pair<Integer, Integer> max_losses, String windowNumber, String blind_size, String serverName, Pair<String, String> gameType) {
		openGameWindow(tableSituation, hand1, hand2, max_losses, windowNumber, blind_size, serverName, gameType, false);
	}

	protected void openGameWindow(String tableSituation, String hand1, String hand2, Pair<Integer, Integer> max_losses, String windowNumber, String blind_size, String serverName, Pair<String, String> gameType, Boolean preventStrategyLoading) {
		openGameWindow(tableSituation, hand1, hand2, max_losses, windowNumber, blind_size, serverName, gameType, preventStrategyLoading, null, new ArrayList<>(), false, false);
	}

	protected void openGameWindow(String tableSituation, String hand1, String hand2, Pair<Integer, Integer> max_losses, String windowNumber, String blind_size, String serverName, Pair<String, String> gameType, Boolean preventStrategyLoading, String detailedBBCountSituation, List<String> friendlyPlayers, boolean bombPot, boolean isStraddle) {
		// All window work runs later on the JavaFX thread, so this method returns before the
		// window exists and handle[0] is set only at that later point.
		Platform.runLater(() -> {
			ServerInfo tempServerInfo;

			// Server setup comes from the SERVER_<name> property and falls back to SERVER_multi
			// when the name is missing or not configured.
			if (serverName != null) {
				Logger.log(LogLevel.DEBUG, "LISTENER_THREAD", "Looking for server setup in config: SERVER_" + serverName);
				if (Main.prop.containsKey("SERVER_" + serverName)) {
					tempServerInfo = ServerInfo.getServerInfo(Main.prop.getProperty("SERVER_" + serverName));
				} else {
					Logger.log(LogLevel.DEBUG, "LISTENER_THREAD", "Server with name SERVER_" + serverName + " was not found in config. By default looking for server setup in config: SERVER_multi");
					tempServerInfo = ServerInfo.getServerInfo(Main.prop.getProperty("SERVER_multi"));
				}
			} else {
				Logger.log(LogLevel.DEBUG, "LISTENER_THREAD", "Server name not provided. By default looking for server setup in config: SERVER_multi");
				tempServerInfo = ServerInfo.getServerInfo(Main.prop.getProperty("SERVER_multi"));
			}

			// A connection keeps one window, so any earlier one is closed before the new one
			// opens.
			if (handle[0] != null) {
				Logger.log(LogLevel.DEBUG, "LISTENER_THREAD", "Closing GameWindow as there is already one with same index #" + handle[0].getWindowIndex());
				WindowManager.getInstance().CloseGameWindow(handle[0].getWindowIndex());
			}

			// default_blind is parsed even when blind_size overrides it; e.g. "0.5" goes through
			// Double to a BigDecimal of 0.5.
			BigDecimal blindSize = BigDecimal.valueOf(Double.valueOf(Main.prop.getProperty("default_blind")));
			if (blind_size != null) {
				blindSize = BigDecimal.valueOf(Double.valueOf(blind_size));
			}

			// Windows opened here are always bot-controlled and not centered. An explicit number
			// takes over that slot; otherwise the first free slot is used.
			if (windowNumber != null) {
				handle[0] = WindowManager.getInstance().newGameWindow(tempServerInfo, false, blindSize, true, windowNumber);
			} else {
				handle[0] = WindowManager.getInstance().newGameWindow(tempServerInfo, false, blindSize, true);
			}

			handle[0].setHand(hand1, hand2);

			if (max_losses != null) {
				// The pair's key is the plain count and its value is the capped count.
				handle[0].setBBCountSize(max_losses.getKey().toString());
				handle[0].setBBCountSizeCapped(max_losses.getValue().toString());
			}

			if (detailedBBCountSituation != null) {
				handle[0].setDetailedBBCountSituation(detailedBBCountSituation);
			}

			if (gameType != null) {
				// gameType holds the name as its key and the type as its value.
				handle[0].setGameType(gameType.getValue());
				handle[0].setGameTypeName(gameType.getKey());
			}

			if (preventStrategyLoading) {
				handle[0].preventAutoStrategyLoading();
			}

			handle[0].setFriendlyPlayers(friendlyPlayers);

			handle[0].setTableSituation(tableSituation);

			handle[0].setBombPot(bombPot);

			handle[0].setStraddleGame(isStraddle);
		});
	}

	/**
	 * Called for each line in stateful mode; throwing EndOfHandException ends the read loop.
	 */
	protected abstract void processReceivedCommand(String command) throws IOException;

	/**
	 * Called once at EXIT in stateless mode, with every line received before it.
	 */
	protected abstract void processReceivedCommand(List<String> commands) throws IOException;

	protected void respondError() {
		respondToClient("ERROR");
	}

	/**
	 * Line separators become "..." so a multi-line result reaches the client as one line, e.g.
	 * "a\nb" on Unix is sent as "a...b". Nothing is sent once out is null after the connection
	 * stops, and any failure is only logged.
	 */
	protected void respondToClient(String result) {
		try {
			String final_response = result.replace(System.getProperty("line.separator"), "...");
			if (out != null) {
				out.println(final_response);
				out.flush();
				Logger.log(LogLevel.INFO, "LISTENER_THREAD", "Sent response to client: " + final_response);
			}
		} catch (Exception ex) {
			Logger.log(LogLevel.ERROR, "LISTENER_THREAD", ex.getMessage() + " " + ex.toString() + " " + Logger.stackTraceToString(ex.getStackTrace()));
		}
	}

	/**
	 * The accept thread is stored in main_server_thread_map before it starts, so the loop
	 * condition finds a non-null entry on its first check.
	 */
	protected static void StartServer(Integer port, Class listenerClass) {
		Thread temp_main_server_thread = new Thread(new Runnable() {

			public void run() {
				ServerSocket serverSocket = null;
				try {
					serverSocket = new ServerSocket(port);
					serverSocketMap.put(listenerClass, serverSocket);
					Logger.log(LogLevel.INFO, "CLIENT_MAIN_THREAD", "Server socket created on port " + port + " for " + listenerClass.getSimpleName());

					try {
						// Reflectively calls the class's static startOfServer with a null
						// receiver; any failure is printed and the accept loop still starts.
						Method staticMethodServerStateInitialization = listenerClass.getMethod("startOfServer");
						staticMethodServerStateInitialization.invoke(null);
					} catch (NoSuchMethodException e) {
						e.printStackTrace();
					} catch (InvocationTargetException e) {
						e.printStackTrace();
					} catch (IllegalAccessException e) {
						e.printStackTrace();
					}

					while (main_server_thread_map.get(listenerClass) != null) {
						try {
							Logger.log(LogLevel.INFO, "CLIENT_MAIN_THREAD", "Waiting for new BOT connection on port " + port + " for " + listenerClass.getSimpleName());
							// Blocks until a client connects or stopServers closes the socket,
							// which makes accept throw an IOException.
							Socket newConnection = serverSocket.accept();
							Logger.log(LogLevel.INFO, "CLIENT_MAIN_THREAD", "Creating new connection instance for " + listenerClass.getSimpleName());
							// Needs an accessible no-argument constructor; each connection gets
							// its own instance and its own thread.
							ConnectionListener connection_instance = (ConnectionListener) listenerClass.newInstance();
							connection_list.add(connection_instance);
							connection_instance.StartConnectionListenerInstance(newConnection);
							Logger.log(LogLevel.INFO, "CLIENT_MAIN_THREAD", "Connection instance for " + listenerClass.getSimpleName() + " created");
						} catch(InstantiationException ex) {
							Logger.log(LogLevel.INFO, "CLIENT_MAIN_THREAD", "Could not start server due to InstantiationException");
						} catch(IllegalAccessException ex) {
							Logger.log(LogLevel.INFO, "CLIENT_MAIN_THREAD", "Could not start server due to IllegalAccessException");
						} catch (IOException ex) {
							// A null entry means stopServers closed the socket, and the loop
							// condition then ends the loop.
							if (main_server_thread_map.get(listenerClass) != null) {
								Logger.log(LogLevel.INFO, "CLIENT_MAIN_THREAD", "Accept failed.");
							} else {
								Logger.log(LogLevel.INFO, "CLIENT_MAIN_THREAD", "Is not waiting for new connections any more.");
							}
						}
					}
				} catch (IOException ex) {
					// Reached when the ServerSocket cannot be created, e.g. when the port is
					// already in use.
					Logger.log(LogLevel.INFO, "CLIENT_MAIN_THREAD", "Could not listen on port: " + port);
				} finally {
					try {
						if (serverSocket != null) {
							serverSocket.close();
						}
					} catch (IOException ex) {
						Logger.log(LogLevel.INFO, "CLIENT_MAIN_THREAD", "Could not close port: " + port);
					}
				}
			}
		});

		main_server_thread_map.put(listenerClass, temp_main_server_thread);

		temp_main_server_thread.start();
	}

	/**
	 * Order matters: the entries are nulled first, so when the sockets close and accept throws,
	 * each loop sees null and exits instead of waiting again.
	 */
	public static void stopServers() {
		Logger.log(LogLevel.INFO, "CLIENT_MAIN_THREAD", "Interrupting main thread");
		for (Map.Entry<Class, Thread> entry : main_server_thread_map.entrySet()) {
			Logger.log(LogLevel.INFO, "CLIENT_MAIN_THREAD", "Closing " + entry.getKey().toString() + " thread");
			// a null entry tells the accept loop to stop
			main_server_thread_map.replace(entry.getKey(), null);
		}

		try {
			for (Map.Entry<Class, ServerSocket> entry : serverSocketMap.entrySet()) {
				Logger.log(LogLevel.INFO, "CLIENT_MAIN_THREAD", "Closing " + entry.getKey().toString() + " server socket");
				if (entry.getValue() != null && !entry.getValue().isClosed()) {
					entry.getValue().close();
					Logger.log(LogLevel.INFO, "CLIENT_MAIN_THREAD", "Closed server socket");
				}
				serverSocketMap.replace(entry.getKey(), null);
			}
		} catch (IOException e) {
			e.printStackTrace();
			Logger.log(LogLevel.INFO, "CLIENT_MAIN_THREAD", "Failed to close server sockets");
		}

		if (connection_list != null) {
			Logger.log(LogLevel.INFO, "CLIENT_MAIN_THREAD", "Closing " + connection_list.size() + " client connections");
			// stopConnectionInstance removes the instance from connection_list, so walk a copy
			List<ConnectionListener> connections = new ArrayList<>(connection_list);
			for (int i = 0 ; i < connections.size() ; i++) {
				try {
					connections.get(i).stopConnectionInstance();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * The socket is set before start so run can use it from its first line.
	 */
	protected void StartConnectionListenerInstance(Socket clientSoc) {
		this.clientSocket = clientSoc;
		this.start();
	}

	protected abstract void startOfThread();

	/**
	 * Default no-op; StartServer calls it reflectively once each time a server starts.
	 */
	protected static void startOfServer() {};

	/**
	 * Called when EXIT arrives or when a command throws EndOfHandException.
	 */
	protected abstract void finaliseHand();

	public void run() {
		// Subclass setup runs on this connection's thread before any stream is opened.
		startOfThread();

		Logger.log(LogLevel.INFO, "LISTENER_THREAD", "New Communication Thread Started (" + this.getClass().getSimpleName() + ")");

		try {
			out = new PrintWriter(clientSocket.getOutputStream(), true);
			in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream()));

			// A missing stateless_request property parses as false, which selects stateful
			// processing line by line.
			boolean is_stateless_request = Boolean.parseBoolean(Main.getProperty("stateless_request"));
			List<String> stateless_request_body = new ArrayList<>();

			try {
				// in is checked because stopConnectionInstance, e.g. when called from stopServers,
				// sets it to null from another thread.
				while (in != null && (input_command = in.readLine()) != null) {
					Logger.log(LogLevel.INFO, "LISTENER_THREAD", "Received command: " + input_command);
					// Any line starting with EXIT ends the session, e.g. "EXIT now"; the EXIT line
					// itself is neither stored nor processed.
					if (input_command.startsWith("EXIT")) {
						Logger.log(LogLevel.INFO, "LISTENER_THREAD", "EXIT received, closing connection");
						if (is_stateless_request) {
							try {
								// Stateless mode processes all buffered lines at once here. On any
								// failure other than EndOfHandException the error is logged and
								// the hand is still finalised below.
								processReceivedCommand(stateless_request_body);
							} catch (EndOfHandException e) {
								finaliseHand();
								stopConnectionInstance();
								break;
							} catch (Exception e) {
								Logger.log(e, stateless_request_body);
							}
						}
						finaliseHand();
						stopConnectionInstance();
						break;
					}
					// Lines are buffered in both modes, though only stateless mode passes the
					// buffer on.
					command_list.add(new Pair<String, Boolean>(input_command, false));
					stateless_request_body.add(input_command);

					try{
						if (!is_stateless_request) {
							processReceivedCommand(input_command);
						}
					} catch (EndOfHandException e) {
						// Ending the hand breaks out without stopping the connection here; the
						// stop runs after the loop.
						finaliseHand();
						break;
					} catch (Exception ex) {
						Logger.log(ex, stateless_request_body);
					}
				}
				// Also logged after a break on EXIT or at end of hand, not only when the stream
				// ends.
				Logger.log(LogLevel.DEBUG, "LISTENER_THREAD", "Could not read from input stream. Connection closed from BOT side. Initiating termination of the thread.");
			} catch (EOFException ex) {
				Logger.log(LogLevel.ERROR, "LISTENER_THREAD", "Connection with BOT lost");
			} catch (SocketException ex) {
				Logger.log(LogLevel.INFO, "LISTENER_THREAD", "BOT closed connection to client");
			} catch (Exception ex) {
				Logger.log(LogLevel.ERROR, "LISTENER_THREAD", ex.toString()+ ": " + ex.getMessage());
				Logger.log(LogLevel.ERROR, "LISTENER_THREAD", Logger.stackTraceToString(ex.getStackTrace()));
			}
			
			// Runs on every path out of the loop; after an EXIT that already stopped the
			// connection, the streams and socket are null and are skipped.
			stopConnectionInstance();

			Logger.log(LogLevel.INFO, "LISTENER_THREAD", "THREAD closed");
		} catch (IOException e) {
			Logger.log(LogLevel.ERROR, "LISTENER_THREAD", "Problem with Communication Server: " + e.toString());
		}
	}

	/**
	 * Closes the streams before the socket, then lets the subclass clean up, drops this instance
	 * from connection_list and closes its window. Closing that window may end the window manager
	 * if it was the last one and the primary window is closed. Last, this thread is interrupted.
	 */
	public void stopConnectionInstance() throws IOException {
		Logger.log(LogLevel.INFO, "LISTENER_THREAD", "Closing connection with socket client (" + this.getClass().getSimpleName() + ")");

		if (out != null) {
			out.close();
			out = null;
		}

		if (in != null) {
			in.close();
			in = null;
		}

		if (clientSocket != null ) {
			clientSocket.close();
			clientSocket = null;
		}

		stopInstanceDetails();

		this.connection_list.remove(this);

		if (handle[0] != null) {
			WindowManager.getInstance().CloseGameWindow(handle[0].getWindowIndex());
		}

		Logger.closeThreadLogging();

		Logger.log(LogLevel.INFO, "LISTENER_THREAD", "Connection with socket client closed (" + this.getClass().getSimpleName() + ")");

		interrupt();
	}

	/**
	 * Runs after the socket is closed and before the instance leaves connection_list and its
	 * window closes.
	 */
	protected abstract void stopInstanceDetails();
}
