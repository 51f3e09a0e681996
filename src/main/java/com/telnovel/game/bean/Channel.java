/*
 * Serializable value holder for a video channel's id, strategy id, game code, name and type, with
 * plain getters and setters; being Serializable lets it go into an intent as an extra.
 */
package com.telnovel.game.bean;

import java.io.Serializable;

/**
 * A video channel, handed to VideoListActivity as the "extra_channel" extra.
 */
public class Channel implements Serializable {
    /**
     * Fixed so a serialized channel still reads back after compatible field changes.
     */
    private static final long serialVersionUID = 1L;

    private long id;
    private String strategyId;
    private String gameCode;
    /**
     * Read by VideoListActivity as its page title.
     */
    private String name;
    private int channelType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getStrategyId() {
        return strategyId;
    }

    public void setStrategyId(String strategyId) {
        this.strategyId = strategyId;
    }

    public String getGameCode() {
        return gameCode;
    }

    public void setGameCode(String gameCode) {
        this.gameCode = gameCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getChannelType() {
        return channelType;
    }

    public void setChannelType(int channelType) {
        this.channelType = channelType;
    }
}
