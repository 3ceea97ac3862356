package jdp.jdclient;

import javafx.scene.image.ImageView;

public class GameWindowImageView extends ImageView implements GameWindowHandle {

	protected GameStage game_window;

	public void setGameWindow(GameStage game_window) {
		this.game_window = game_window;
	}

	public GameStage getGameWindow() {
		return game_window;
	}

}
