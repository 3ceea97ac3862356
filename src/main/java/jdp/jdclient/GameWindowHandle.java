package jdp.jdclient;

public interface GameWindowHandle {
	public void setGameWindow(GameStage game_window);
	public GameStage getGameWindow();
}
