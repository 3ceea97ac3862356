package jdp.jdclient;

import jdp.listeners.RAW_Integration.PlayerInfo;
import jdp.utils.PlayerActions;

public class PlayerAction {
    private PlayerInfo player;
    private PlayerActions action;
    private jdp.utils.GameStage gameStage;
    private Double amount;

    public PlayerAction(PlayerInfo player, PlayerActions action, jdp.utils.GameStage gameStage, Double amount) {
        this.player = player;
        this.action = action;
        this.gameStage = gameStage;
        this.amount = amount;
    }

    public PlayerInfo getPlayer() {
        return player;
    }

    public void setPlayer(PlayerInfo player) {
        this.player = player;
    }

    public PlayerActions getAction() {
        return action;
    }

    public void setAction(PlayerActions action) {
        this.action = action;
    }

    public jdp.utils.GameStage getGameStage() {
        return gameStage;
    }

    public void setGameStage(jdp.utils.GameStage gameStage) {
        this.gameStage = gameStage;
    }

    public Double getAmount() {
        return amount;
    }

    public void setAmount(Double amount) {
        this.amount = amount;
    }
}
