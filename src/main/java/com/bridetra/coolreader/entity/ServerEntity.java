package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

public class ServerEntity extends Item {

    public void setHost(String host) {
        this.host = host;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    private String host;

    private int port;

    private String region;

    private String ip;

}
