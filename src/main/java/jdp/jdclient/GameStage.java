package jdp.jdclient;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.Cursor;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Control;
import javafx.scene.control.TextField;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyCodeCombination;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.Pane;
import javafx.scene.paint.Color;
import javafx.stage.Stage;
import javafx.stage.StageStyle;
import javafx.stage.WindowEvent;

import jdp.StrategyManagers.FullServerStrategy;
import jdp.StrategyManagers.StrategyStates;
import jdp.listeners.RAW_Integration.RawGameDetails;
import jdp.server_app.ServerInfo;
import jdp.utils.LogLevel;
import jdp.utils.Logger;

public class GameStage extends Stage {

	private double initX;
	private double initY;
	private ImageView focus_marker;
	private String window_index;	
	private ServerInfo serverInfo = null;

	BigDecimal blind_size;

	private String bb_count_size;
	private String bb_count_size_capped;
	private String detailed_bb_situation;
	private String game_type;
	private String game_type_name;

	private CardElement hand_1, hand_2, table_1, table_2, table_3, table_4, table_5;
	private Boolean botControlled = false;
	public Boolean willReceiveHeroAction = false;

	private PositionInformation position_selection;
    private ActionBox strategy_action_box;
	private List<Action> action_list;

	private TextField textField;

	private List<String> friendlyPlayers = new ArrayList<>();
	// bomb pot
	private boolean bombPot = false;
	// straddle game
	private boolean straddleGame = false;

	public void setFriendlyPlayers(List<String> friendlyPlayers) {
		this.friendlyPlayers = friendlyPlayers;
	}

	public void setBombPot(boolean bombPot) {
		this.bombPot = bombPot;
	}

	public void setStraddleGame(boolean straddleGame) {
		this.straddleGame = straddleGame;
	}

	private final KeyCombination reset_key_comb = new KeyCodeCombination(KeyCode.N, KeyCombination.CONTROL_DOWN);

	public void setFocus(Boolean value) {
		WindowManager.getInstance().setActiveWindow(this);
		focus_marker.setVisible(value);
	}

	public String getWindowIndex() {
		return window_index;
	}

	public GameStage(String index, BigDecimal blindSize, Boolean botControlled) {
		this(index, blindSize, botControlled, null);
	}

	public GameStage(String index, BigDecimal blindSize, Boolean botControlled, ServerInfo serverInfo) {
		this.window_index = index;
    this.serverInfo = serverInfo;
    final GameStage primaryStage = this;
    this.botControlled = botControlled;
		Pane root = new Pane();

		root.setStyle("-fx-background-color:transparent");

		ImageView background;

		if (Main.getProperty("large_window", "false").equals("true")) {
			background = new ImageView(new Image(getClass().getResource("background_large.png").toExternalForm()));
			focus_marker = new ImageView(new Image(getClass().getResource("focus_marker_large.png").toExternalForm()));
		} else {
			background = new ImageView(new Image(getClass().getResource("background.png").toExternalForm()));
			focus_marker = new ImageView(new Image(getClass().getResource("focus_marker.png").toExternalForm()));
		}

		root.getChildren().add(background);

		this.blind_size = blindSize;

		focus_marker.setVisible(false);
		root.getChildren().add(focus_marker);

	  this.textField = new TextField();
		textField.setLayoutY(-30);
		root.getChildren().add(textField);

		// Button
		final Button close = new Button("Close");
		close.setDefaultButton(true);

		close.setFocusTraversable(false);
		close.setVisible(false);

    root.getChildren().add(close);

		root.setOnMousePressed(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent me) {
				primaryStage.getScene().setCursor(Cursor.MOVE);
				initX = me.getScreenX() - primaryStage.getX();
				initY = me.getScreenY() - primaryStage.getY();
			}
		});
		root.setOnMouseReleased(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent me) {
				primaryStage.getScene().setCursor(Cursor.DEFAULT);
			}
		});
		root.setOnMouseDragged(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent me) {
				primaryStage.setX(me.getScreenX() - initX);
				primaryStage.setY(me.getScreenY() - initY);
				WindowManager.getInstance().storeCoordinates(primaryStage.getWindowIndex(), me.getScreenX() - initX, me.getScreenY() - initY);
			}
		});

		root.setOnMouseEntered(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent t) {
				close.setVisible(true);
				close.setLayoutX(background.getImage().getWidth() - close.getWidth() - 15);
				close.setLayoutY(15);

				if (Main.getProperty("auto_focus", "false").equals("true")) {
					Platform.runLater(new Runnable() {
						public void run() {
							primaryStage.requestFocus();
							textField.requestFocus();
						}
					});
				}
			}
		});
		root.setOnMouseExited(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent t) {
				close.setVisible(false);
			}
		});

		close.setCursor(Cursor.HAND);
		close.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent t) {
				primaryStage.fireEvent( new WindowEvent( primaryStage, WindowEvent.WINDOW_CLOSE_REQUEST ));
			}
		});

		this.focusedProperty().addListener(new ChangeListener<Boolean>() {
			@Override
			public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue, Boolean newValue) {
				primaryStage.setFocus((!oldValue && newValue));
			}
		});

		Scene scene = new Scene(root, background.getImage().getWidth(), background.getImage().getHeight(), Color.TRANSPARENT);

		scene.setCursor(Cursor.DEFAULT);

		initStyle(StageStyle.TRANSPARENT);
		this.setAlwaysOnTop(true);
		this.setTitle("#" + window_index);
		this.setScene(scene);

		//Cards
		hand_1 = new CardElement(root, CardSelector.SelectionType.HAND);
		hand_1.setPossition(20, 15);
		hand_2 = new CardElement(root, CardSelector.SelectionType.HAND);
		hand_2.setPossition(hand_1.getWidth() + 20, 15);
		Double second_line = hand_1.getHeight() + 15;
		Double card_width = hand_1.getWidth();
		table_1 = new CardElement(root, CardSelector.SelectionType.FLOP);
		table_1.setPossition(20, second_line);
		table_2 = new CardElement(root, CardSelector.SelectionType.FLOP);
		table_2.setPossition(card_width + 20, second_line);
		table_3 = new CardElement(root, CardSelector.SelectionType.FLOP);
		table_3.setPossition(card_width * 2 + 20, second_line);
		table_4 = new CardElement(root, CardSelector.SelectionType.TURN);
		table_4.setPossition(card_width * 3 + 40, second_line);
		table_5 = new CardElement(root, CardSelector.SelectionType.RIVER);
		table_5.setPossition(card_width * 4 + 60, second_line);
		hand_1.setGameWindow(this);
		hand_2.setGameWindow(this);
		table_1.setGameWindow(this);
		table_2.setGameWindow(this);
		table_3.setGameWindow(this);
		table_4.setGameWindow(this);
		table_5.setGameWindow(this);

		//Position Information
		position_selection = new PositionInformation(root);
		position_selection.setPosition(135, 15);

		show();

		//button box
        strategy_action_box = new ActionBox(root, this);
        strategy_action_box.setPossition(9, 150);
		FullServerStrategy full_strategy = new FullServerStrategy(botControlled, this.serverInfo);
		strategy_action_box.setStrategyManager(full_strategy);

		hand_1.setNextElement(hand_2);
		hand_2.setNextElement(position_selection);
		position_selection.setNextElement(strategy_action_box);
        strategy_action_box.setNextElement(table_1, StrategyStates.PREFLOP);
		table_1.setNextElement(table_2);
		table_2.setNextElement(table_3);
		table_3.setNextElement(strategy_action_box);
        strategy_action_box.setNextElement(table_4, StrategyStates.FLOP);
		table_4.setNextElement(strategy_action_box);
        strategy_action_box.setNextElement(table_5, StrategyStates.TURN);
		table_5.setNextElement(strategy_action_box);

        hand_1.setActive(true, StrategyStates.PREFLOP);

		setKeyHandler(textField);
	}

	public void resetGame() {
		if (botControlled) {
			WindowManager.getInstance().CloseGameWindow(getWindowIndex());
		}
		hand_1.resetElement();
		hand_2.resetElement();
		table_1.resetElement();
		table_2.resetElement();
		table_3.resetElement();
		table_4.resetElement();
		table_5.resetElement();
		position_selection.resetElement();
		FullServerStrategy full_strategy = new FullServerStrategy(botControlled, this.serverInfo);
		strategy_action_box.resetElement();
		strategy_action_box.setStrategyManager(full_strategy);

		strategy_action_box.resetElement();
		strategy_action_box.setStrategyManager(full_strategy);
        strategy_action_box.setNextElement(table_1, StrategyStates.PREFLOP);
        strategy_action_box.setNextElement(table_4, StrategyStates.FLOP);
        strategy_action_box.setNextElement(table_5, StrategyStates.TURN);

        hand_1.setActive(true, StrategyStates.PREFLOP);
	}

	public TableSet getTableSet() {
		TableSet result = new TableSet();
		result.hand_1 = hand_1.toString();
		result.hand_2 = hand_2.toString();
		result.table_1 = table_1.toString();
		result.table_2 = table_2.toString();
		result.table_3 = table_3.toString();
		result.table_4 = table_4.toString();
		result.table_5 = table_5.toString();
		if (position_selection.isPositionSelected()) {
			result.situation = position_selection.getSelectedPosition();
		}
		if (bb_count_size != null) {
			result.bb_count_size = bb_count_size;
		}
		if (bb_count_size_capped != null) {
			result.bb_count_size_capped = bb_count_size_capped;
		}
		if (game_type != null) {
			result.game_type = game_type;
		}
		if (game_type_name != null) {
			result.game_type_name = game_type_name;
		}
		if (detailed_bb_situation != null) {
			result.detailed_bb_situation = detailed_bb_situation;
		}

		result.friendlyPlayers = friendlyPlayers;

		result.bombPot = bombPot;

		result.straddleGame = straddleGame;

		return result;
	}

	private boolean isWaitingForCard() {
		return (hand_1.isActive() || hand_2.isActive() || table_1.isActive() || table_2.isActive() || table_3.isActive() || table_4.isActive() || table_5.isActive());
	}

	private boolean isWaitingForCardValue() {
		return (hand_1.isActive() && !hand_1.hasValue()) || (hand_2.isActive() && !hand_2.hasValue()) || (table_1.isActive() && !table_1.hasValue()) || (table_2.isActive() && !table_2.hasValue()) || (table_3.isActive() && !table_3.hasValue()) || (table_4.isActive() && !table_4.hasValue()) || (table_5.isActive() && !table_5.hasValue());
	}

	private boolean isWaitingForCardType() {
		return (hand_1.isActive() && hand_1.hasValue()) || (hand_2.isActive() && hand_2.hasValue()) || (table_1.isActive() && table_1.hasValue()) || (table_2.isActive() && table_2.hasValue()) || (table_3.isActive() && table_3.hasValue()) || (table_4.isActive() && table_4.hasValue()) || (table_5.isActive() && table_5.hasValue());
	}

	private void setCard(String value, String type) {
		if (hand_1.isActive()) {
			hand_1.setCard(value, type);
            hand_1.activateNext(StrategyStates.PREFLOP);

		} else if (hand_2.isActive()) {
			hand_2.setCard(value, type);

			if (type != null) {
                hand_2.activateNext(StrategyStates.PREFLOP);
			} else {
                hand_2.activateThis(hand_1, StrategyStates.PREFLOP);
			}
		} else if (table_1.isActive()) {
			table_1.setCard(value, type);
            table_1.activateNext(StrategyStates.FLOP);

		} else if (table_2.isActive()) {
			table_2.setCard(value, type);
            table_2.activateNext(StrategyStates.FLOP);

			} else if (table_3.isActive()) {
			table_3.setCard(value, type);

			if (type != null) {
                table_3.activateNext(StrategyStates.FLOP);
			} else {
                table_3.activateThis(table_1, StrategyStates.FLOP);
			}
		} else if (table_4.isActive()) {
				table_4.setCard(value, type);

			if (type != null) {
                table_4.activateNext(StrategyStates.TURN);
				}
		} else if (table_5.isActive()) {
				table_5.setCard(value, type);

			if (type != null) {
                table_5.activateNext(StrategyStates.RIVER);
				}
		}
	}

	public void processHotKey(String str_value) {
		System.out.println("received " + str_value);
		if (str_value.equals(Main.prop.getProperty("action_fold", "ctrl"))) {
			resetGame();
		} else {

			if (isWaitingForCardValue()) {
				if (str_value.equals(Main.prop.getProperty("card_a", "a"))) {
					setCard("A", null);
				} else if (str_value.equals(Main.prop.getProperty("card_k", "k"))) {
					setCard("K", null);
				} else if (str_value.equals(Main.prop.getProperty("card_q", "q"))) {
					setCard("Q", null);
				} else if (str_value.equals(Main.prop.getProperty("card_j", "j"))) {
					setCard("J", null);
				} else if (str_value.equals(Main.prop.getProperty("card_t", "t"))) {
					setCard("T", null);
				} else if (str_value.equals(Main.prop.getProperty("card_9", "9"))) {
					setCard("9", null);
				} else if (str_value.equals(Main.prop.getProperty("card_8", "8"))) {
					setCard("8", null);
				}  else if (str_value.equals(Main.prop.getProperty("card_7", "7"))) {
					setCard("7", null);
				} else if (str_value.equals(Main.prop.getProperty("card_6", "6"))) {
					setCard("6", null);
				} else if (str_value.equals(Main.prop.getProperty("card_5", "5"))) {
					setCard("5", null);
				} else if (str_value.equals(Main.prop.getProperty("card_4", "4"))) {
					setCard("4", null);
				} else if (str_value.equals(Main.prop.getProperty("card_3", "3"))) {
					setCard("3", null);
				} else if (str_value.equals(Main.prop.getProperty("card_2", "2"))) {
					setCard("2", null);
				} else {
					System.out.println("Invalid card value");
				}
			} else if (isWaitingForCardType()) {
				if (str_value.equals(Main.prop.getProperty("card_h", "h"))) {
					setCard(null, "H");
				} else if (str_value.equals(Main.prop.getProperty("card_d", "d"))) {
					setCard(null, "D");
				} else if (str_value.equals(Main.prop.getProperty("card_s", "s"))) {
					setCard(null, "S");
				} else if (str_value.equals(Main.prop.getProperty("card_c", "c"))) {
					setCard(null, "C");
				} else {
					System.out.println("Invalid card type");
				}
			} else {
				if (! position_selection.isActive()) {
					if (strategy_action_box.isActive()) {
						strategy_action_box.handleHotKey(str_value);
					}
				}
			}
		}
	}

	private void setKeyHandler(Control element) {

		if (Main.getProperty("hot_keys_on", "false").equals("true")) {
			element.setOnKeyPressed(new EventHandler<KeyEvent>() {
				@Override
				public void handle(KeyEvent keyEvent) {
					String str_value = keyEvent.getText().toLowerCase();
					if (keyEvent.getCode() == KeyCode.SPACE) {
						str_value = "space";
					} else if (keyEvent.getCode() == KeyCode.SHIFT) {
						str_value = "shift";
					} else if (keyEvent.getCode() == KeyCode.TAB) {
						str_value = "tab";
					} else if (keyEvent.getCode() == KeyCode.CAPS) {
						str_value = "capslock";
					} else if (keyEvent.getCode() == KeyCode.CONTROL) {
						str_value = "ctrl";
					}

					if (str_value.equals(Main.prop.getProperty("action_fold", "ctrl"))) {
						keyEvent.consume();
						resetGame();
					} else {
						processHotKey(str_value);
						keyEvent.consume();
					}
				}
			});
		}
	}

	public boolean isCardTypeActive(CardSelector.SelectionType selection_type) {
		if (selection_type == CardSelector.SelectionType.HAND) {
			return (hand_1.isActive() || hand_2.isActive());
		} else if (selection_type == CardSelector.SelectionType.FLOP) {
			return (table_1.isActive() || table_2.isActive() || table_3.isActive());
		} else if (selection_type == CardSelector.SelectionType.TURN) {
			return table_4.isActive();
		} else if (selection_type == CardSelector.SelectionType.RIVER) {
			return table_5.isActive();
		}

		return false;
	}

	public void setHand(String vt_1, String vt_2) {
		hand_1.setCard(vt_1);
        hand_1.setActive(false, StrategyStates.PREFLOP);

		hand_2.setCard(vt_2);
        hand_2.activateNext(StrategyStates.PREFLOP);
	}

	public void setFlop(String vt_1, String vt_2, String vt_3) {

		table_1.setCard(vt_1);
        table_1.setActive(false, StrategyStates.FLOP);

		table_2.setCard(vt_2);
        table_2.setActive(false, StrategyStates.FLOP);

		table_3.setCard(vt_3);
		table_3.activateNext(StrategyStates.FLOP);
	}

	public void setTurn(String vt_1) {
		table_4.setCard(vt_1);
		table_4.activateNext(StrategyStates.TURN);
	}

	public void setRiver(String vt_1) {
		table_5.setCard(vt_1);
        table_5.activateNext(StrategyStates.RIVER);
	}

	public void setTableSituation(String situation) {
		position_selection.setTableSituation(situation);
	}

	public void preventAutoStrategyLoading() {
		strategy_action_box.preventAutoStrategyLoading();
	}

	public List<Action> processBotGetAction(String command, Boolean willReceiveHeroAction, RawGameDetails rawGameDetails) {
		this.willReceiveHeroAction = willReceiveHeroAction;
		action_list = strategy_action_box.createActionButtonsFromBotCommand(command, rawGameDetails);
		return action_list;
	}

	public List<Action> processBotForceFold(String command, Boolean willReceiveHeroAction) {
		this.willReceiveHeroAction = willReceiveHeroAction;
		return strategy_action_box.createActionButtonsFromBotCommandAndForceFold(command);
	}

	public void processChooseAction(String heroActionString, boolean isStatelessRequestAndPostFlop) {
		String[] parameters = heroActionString.split("_");
		String action_name = getActionName(parameters[1]);
		String secondary_action_name = getActionSecondaryName(parameters[1]);
		Double action_value = Double.valueOf(parameters[2]) * 10;
		Logger.log(LogLevel.INFO, "AUTO_CLICK", "Received hero action: " + heroActionString + ". Will be looking for available action " + action_name+ " or "+secondary_action_name+" and action value close to " + action_value);
		Action heroSelection = null;
		if (Objects.isNull(action_list)) {
			return ;
		}
		for (Action action : action_list) {
			Logger.log(LogLevel.INFO, "AUTO_CLICK", "Available action " + action.action_code + " with action value " + action.action_value);
			if (action.action_code.equals(action_name) || action.action_code.equals(secondary_action_name)) {
				if (heroSelection == null) {
					heroSelection = action;
					Logger.log(LogLevel.INFO, "AUTO_CLICK", "temp select initial");
				} else {
					Double current_diff = Math.abs(heroSelection.action_value - action_value);
					Double new_diff = Math.abs(action.action_value - action_value);
					Logger.log(LogLevel.INFO, "AUTO_CLICK", "current_diff=" + current_diff);
					Logger.log(LogLevel.INFO, "AUTO_CLICK", "new_diff=" + new_diff);
					if (current_diff > new_diff) {
						heroSelection = action;
						Logger.log(LogLevel.INFO, "AUTO_CLICK", "temp select");
					}
				}

			}
		}
		if (Objects.isNull(heroSelection) && isStatelessRequestAndPostFlop) {
			heroSelection = new Action("r:" + parameters[1].toLowerCase() + action_value.intValue());
			heroSelection.action_code = action_name;
			if (Objects.nonNull(action_value)) {
				heroSelection.action_value= action_value.intValue();
			}
			heroSelection.node_type = "";
			heroSelection.random_selected = true;
			heroSelection.ev_value = 1.0;
			heroSelection.setProbability(100.0);
		}
		if (heroSelection != null) {
			Logger.log(LogLevel.INFO, "AUTO_CLICK", "Hero action matched with " + heroSelection.action_code + "  with action value " + heroSelection.action_value);
			strategy_action_box.processAction(heroSelection);
		} else {
			Logger.log(LogLevel.ERROR, "AUTO_CLICK", "Could not find proper Hero action in the list");
		}
	}

	public String getLastAction() {
		return strategy_action_box.getStrategyManager().getLastAction().getActionCodeForResponse();
	}

	public StrategyManager getStrategyManager() {
		return strategy_action_box.getStrategyManager();
	}

	public void setDetailedBBCountSituation(String value) {
		detailed_bb_situation = value;
  }

  public void setBBCountSize(String value) {
		bb_count_size = value;
	}

	public void setBBCountSizeCapped(String value) {
		bb_count_size_capped = value;
  }

  public void setGameType(String value) {
		game_type = value;
	}

	public void setGameTypeName(String value) {
		game_type_name = value;
	}

	private String getActionSecondaryName(String value) {
		switch (value) {
			case "R":
				return "BET";
			case "B":
				return "BET";
			case "C":
				return "CHECK";
			case "F":
				return "FOLD";
			case "K":
				return "CHECK";

		}
		return "FOLD";
	}

	private String getActionName(String value) {
		switch (value) {
			case "R":
				return "RAISE";
			case "B":
				return "RAISE";
			case "C":
				return "CALL";
			case "F":
				return "FOLD";
			case "K":
				return "CALL";

		}
		return "FOLD";
	}

	@Override
	public void close() {
		strategy_action_box.getStrategyManager().reset();
    super.close();
	}
}
