/*
 * Stand-in for the Baidu game SDK (a sign-in and billing service that can't be had here): the
 * settings the game initialises it with.
 */
package com.baidu.gamesdk;

public class BDGameSDKSetting {

    public enum Orientation { LANDSCAPE }

    public enum Domain { RELEASE }

    int appId;
    String appKey;
    Orientation orientation;
    Domain domain;

    public void setAppID(int appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setOrientation(Orientation orientation) {
        this.orientation = orientation;
    }

    public void setDomain(Domain domain) {
        this.domain = domain;
    }
}
