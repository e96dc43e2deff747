package com.sohu.uploadsdk.model;

/**
 * The server's answer to creating a video entry: its result code (1 created, 9 created before),
 * the entry's id and the address (vto) its file is uploaded to.
 */
public class SUCreateInfoOutput {
    private final int resultCode;
    private final long id;
    private final String vto;

    public SUCreateInfoOutput(int resultCode, long id, String vto) {
        this.resultCode = resultCode;
        this.id = id;
        this.vto = vto;
    }

    public int getResultCode() {
        return resultCode;
    }

    public long getId() {
        return id;
    }

    public String getVto() {
        return vto;
    }
}
