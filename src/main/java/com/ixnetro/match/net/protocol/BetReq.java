/*
 * Carries one bet submission as the body of FootballApi.placeBet: the unit fee, a method name, the
 * chosen pass modes as strings and one Match entry per selected match. It is a plain mutable bean
 * whose setters store the given lists by reference, so later changes to a list passed in show up
 * in the request.
 */
package com.ixnetro.match.net.protocol;

import java.util.List;

public class BetReq {
    /** 单倍金额 */
    private int unitFee;
    private String methodName;
    /** 过关方式列表 */
    private List<String> passMode;
    /**
     * One entry per match, each holding the bet method, the match key and the isCourage flag.
     */
    private List<Match> methods;

    public int getUnitFee() {
        return unitFee;
    }

    public void setUnitFee(int unitFee) {
        this.unitFee = unitFee;
    }

    public String getMethodName() {
        return methodName;
    }

    public void setMethodName(String methodName) {
        this.methodName = methodName;
    }

    public List<String> getPassMode() {
        return passMode;
    }

    public void setPassMode(List<String> passMode) {
        this.passMode = passMode;
    }

    public List<Match> getMethods() {
        return methods;
    }

    public void setMethods(List<Match> methods) {
        this.methods = methods;
    }

    public static class Match {
        /** 玩法 */
        private String method;
        /** 比赛码 */
        private String key;
        /** 是否添加胆, true-是 false-否 */
        private boolean isCourage;

        public String getKey() {
            return key;
        }

        public boolean isCourage() {
            return isCourage;
        }

        public String getMethod() {
            return method;
        }

        public void setKey(String key) {
            this.key = key;
        }

        public void setCourage(boolean courage) {
            isCourage = courage;
        }

        public void setMethod(String method) {
            this.method = method;
        }
    }
}
