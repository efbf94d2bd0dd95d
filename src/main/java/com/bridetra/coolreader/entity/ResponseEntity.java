package com.bridetra.coolreader.entity;

import java.io.Serializable;

public class ResponseEntity implements Serializable {

    private String message;
    private String data;
    private String nonce;
    private int code;
    private String timestamp;
    private String token;
    private String sign;
    private int total;
    private int status;


    public void setData(String data) {
        this.data = data;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
