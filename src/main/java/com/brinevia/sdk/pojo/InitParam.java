/*
 * A plain bean holding fifteen channel settings as strings, each with a getter and a setter.
 * Util.loadInitParams fills it from init.properties. NetTool reads project, source and channel for
 * every request and serverUrl for the address. Nothing here validates or copies, and NetTool keeps
 * the same instance by reference. A setter called after init therefore changes what later requests
 * send.
 */
package com.brinevia.sdk.pojo;

/**
 * The channel settings of assets/init.properties, one key a field.
 */
public class InitParam {

    /**
     * Every field starts as an empty string rather than null. A key the properties file leaves out
     * still gives loadInitParams' fallback and NetTool's URL encoding a non-null value.
     */
    private String dwSecret = "";
    private String dwProject = "";
    private String dwSource = "";
    private String dwChannelId = "";
    private String pbChannel = "";
    private String prChannel = "";
    private String prPayKind = "";
    private String channelGameId = "";
    private String channelPayKey = "";
    private String channelUserId = "";
    private String channelMerchantId = "";
    /**
     * Held as plain text, like every other field, with no conversion here.
     */
    private String channelRsaPrivate = "";
    private String channelAppId = "";
    private String channelAppKey = "";
    /**
     * NetTool adds each request path straight after this value, so a value ending in a slash gives
     * a double slash before paths that start with one.
     */
    private String serverUrl = "";

    public String getDwSecret() {
        return dwSecret;
    }

    public void setDwSecret(String dwSecret) {
        this.dwSecret = dwSecret;
    }

    public String getDwProject() {
        return dwProject;
    }

    public void setDwProject(String dwProject) {
        this.dwProject = dwProject;
    }

    public String getDwSource() {
        return dwSource;
    }

    public void setDwSource(String dwSource) {
        this.dwSource = dwSource;
    }

    public String getDwChannelId() {
        return dwChannelId;
    }

    public void setDwChannelId(String dwChannelId) {
        this.dwChannelId = dwChannelId;
    }

    public String getPbChannel() {
        return pbChannel;
    }

    public void setPbChannel(String pbChannel) {
        this.pbChannel = pbChannel;
    }

    public String getPrChannel() {
        return prChannel;
    }

    public void setPrChannel(String prChannel) {
        this.prChannel = prChannel;
    }

    public String getPrPayKind() {
        return prPayKind;
    }

    public void setPrPayKind(String prPayKind) {
        this.prPayKind = prPayKind;
    }

    public String getChannelGameId() {
        return channelGameId;
    }

    public void setChannelGameId(String channelGameId) {
        this.channelGameId = channelGameId;
    }

    public String getChannelPayKey() {
        return channelPayKey;
    }

    public void setChannelPayKey(String channelPayKey) {
        this.channelPayKey = channelPayKey;
    }

    public String getChannelUserId() {
        return channelUserId;
    }

    public void setChannelUserId(String channelUserId) {
        this.channelUserId = channelUserId;
    }

    public String getChannelMerchantId() {
        return channelMerchantId;
    }

    public void setChannelMerchantId(String channelMerchantId) {
        this.channelMerchantId = channelMerchantId;
    }

    public String getChannelRsaPrivate() {
        return channelRsaPrivate;
    }

    public void setChannelRsaPrivate(String channelRsaPrivate) {
        this.channelRsaPrivate = channelRsaPrivate;
    }

    public String getChannelAppId() {
        return channelAppId;
    }

    public void setChannelAppId(String channelAppId) {
        this.channelAppId = channelAppId;
    }

    public String getChannelAppKey() {
        return channelAppKey;
    }

    public void setChannelAppKey(String channelAppKey) {
        this.channelAppKey = channelAppKey;
    }

    public String getServerUrl() {
        return serverUrl;
    }

    /**
     * send reads this for every request, so a change applies to requests queued afterwards.
     */
    public void setServerUrl(String serverUrl) {
        this.serverUrl = serverUrl;
    }
}
