/*
 * Bean for one bet summary row per game platform: platform name, start time, total bet and profit.
 * The fields are exposed only through getters and setters.
 */
package com.ixnetro.lot.model;

public class TransferBetItemModel {
    private String gamePlatformName;//游戏平台名称	String
    private String gameStartTime;//	游戏开始时间	String
    /**
     * Both amounts are primitive doubles, so an unset value reads as 0.0 rather than null.
     */
    private double allBet;//	总投注金额	Double
    private double profit;//	总盈利	Double

    public String getGamePlatformName() {
        return gamePlatformName;
    }

    public void setGamePlatformName(String gamePlatformName) {
        this.gamePlatformName = gamePlatformName;
    }

    public String getGameStartTime() {
        return gameStartTime;
    }

    public void setGameStartTime(String gameStartTime) {
        this.gameStartTime = gameStartTime;
    }

    public double getAllBet() {
        return allBet;
    }

    public void setAllBet(double allBet) {
        this.allBet = allBet;
    }

    public double getProfit() {
        return profit;
    }

    public void setProfit(double profit) {
        this.profit = profit;
    }
}
