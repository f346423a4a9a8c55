package com.bradelor.vo;

import java.util.List;

/**
 * A conversation with one seller: the seller's name and user id, and its lines.
 */
public class ChatDetailDTO {
    private String username;
    private String userId;
    private List<ChatItemDTO> chatItems;

    public String getUsername() {
        return username;
    }

    public String getUserId() {
        return userId;
    }

    public List<ChatItemDTO> getChatItems() {
        return chatItems;
    }
}
