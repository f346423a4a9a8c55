/*
 * Holds the outcome of a file upload: relative and absolute URL, file size and a message string,
 * each set and read through its own accessor.
 */
package com.bradelor.vo;

/**
 * 上传结果DTO
 */
public class UploadDTO {

    private String url;// 相对路径

    private String abslouteUrl;// 绝对路径

    /**
     * Integer, so it stays null until setFileSize is called.
     */
    private Integer fileSize;// 文件大小

    private String errno;// 提示信息

    public void setFileSize(Integer fileSize) {
        this.fileSize = fileSize;
    }

    public Integer getFileSize() {
        return fileSize;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setErrno(String errno) {
        this.errno = errno;
    }

    public String getErrno() {
        return errno;
    }

    public void setAbslouteUrl(String abslouteUrl) {
        this.abslouteUrl = abslouteUrl;
    }

    public String getAbslotueUrl() {
        return abslouteUrl;
    }

}
