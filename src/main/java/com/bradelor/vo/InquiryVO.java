/*
 * Holder with public String fields only, even for ids and totalNum, for a message with subject,
 * content, file and receiver.
 */
package com.bradelor.vo;

public class InquiryVO{
    public String content;
    public String fileName;
    public String filePath;
    public String messageTypeId;
    public String productId;
    public String receiverId;
    public String subject;
    public String totalNum;
    public String unit;

}
