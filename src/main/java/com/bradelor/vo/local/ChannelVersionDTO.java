package com.bradelor.vo.local;

/**
 * The channel an app version was installed from; status 1 once reported.
 */
public class ChannelVersionDTO {
    private Integer id;
    private Integer version;
    private String channel;
    private Integer status;

    public void setId(Integer id) {
        this.id = id;
    }

    public void setVersion(Integer version) {
        this.version = version;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
