package com.rallelin.core.setting;

import org.jivesoftware.smack.packet.GuidePacket;
import org.jivesoftware.smack.provider.ProviderManager;

/**
 * Login settings of the chat SDK, handed to MllChatCore.login: the XMPP server (host, port), the
 * account (username, password, resouce), the local database file and the values sent to the
 * recommend service (channel, latitudeLongitude).
 */
public class MllChatSetting {

    static {
        // 客户分配IQ(urn:rallelin:iq:StaffAcceptUser)的解析器: login 前必然先有设置对象, 故在此注册,
        // 收到的IQ才会被解析成 GuidePacket 交给 ChatIQListener
        ProviderManager.addIQProvider(GuidePacket.ELEMENT, GuidePacket.NAMESPACE, GuidePacket.class);
    }

    private String host;
    private int port;
    private String username;
    private String password;
    private String resouce;
    private String dbPathAndName;
    private boolean anonymously;
    private String channel;
    private String latitudeLongitude;

    public String getHost() {
        return host;
    }

    public void setHost(String host) {
        this.host = host;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getResouce() {
        return resouce;
    }

    public void setResouce(String resouce) {
        this.resouce = resouce;
    }

    /**
     * Path of the SDK's SQLite file; null or blank makes DataManager use its default path.
     */
    public String getDbPathAndName() {
        return dbPathAndName;
    }

    public void setDbPathAndName(String dbPathAndName) {
        this.dbPathAndName = dbPathAndName;
    }

    public boolean isAnonymously() {
        return anonymously;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public String getLatitudeLongitude() {
        return latitudeLongitude;
    }
}
