/*
 * Holds two GameSwitchModel values, one under lottery and one under game, each with its own getter
 * and setter.
 */
package com.ixnetro.lot.model;

public class GamesSwitchModel {
    private GameSwitchModel lottery;
    private GameSwitchModel game;

    public GameSwitchModel getLottery() {
        return lottery;
    }

    public void setLottery(GameSwitchModel lottery) {
        this.lottery = lottery;
    }

    public GameSwitchModel getGame() {
        return game;
    }

    public void setGame(GameSwitchModel game) {
        this.game = game;
    }
}
