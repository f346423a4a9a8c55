/*
 * Holds three integer fields, sellerId, promotId and type. Being primitives, each reads 0 when it
 * is never set.
 */
package com.bradelor.parse.result;

public class ScanJsonData {
    private int sellerId;
    private int promotId;
    private int type;

    public int getSellerId() {
        return sellerId;
    }

    public void setSellerId(int sellerId) {
        this.sellerId = sellerId;
    }

    public int getPromotId() {
        return promotId;
    }

    public void setPromotId(int promotId) {
        this.promotId = promotId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
