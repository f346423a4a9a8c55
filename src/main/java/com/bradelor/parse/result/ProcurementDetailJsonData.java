/*
 * Pairs a procurement record with the buyer information attached to it.
 */
package com.bradelor.parse.result;

import com.bradelor.vo.BuyerInfoProcurementDTO;
import com.bradelor.vo.ProcurementDTO;

public class ProcurementDetailJsonData {
    /**
     * The field name is capitalised while its getter and setter use standard bean names, so the
     * setter assigns it without this.
     */
    private ProcurementDTO ProcurementDetail;
    private BuyerInfoProcurementDTO buyerInfo;

    public BuyerInfoProcurementDTO getBuyerInfo() {
        return buyerInfo;
    }

    public void setBuyerInfo(BuyerInfoProcurementDTO buyerInfo) {
        this.buyerInfo = buyerInfo;
    }

    public ProcurementDTO getProcurementDetail() {
        return ProcurementDetail;
    }

    public void setProcurementDetail(ProcurementDTO procurementDetail) {
        ProcurementDetail = procurementDetail;
    }
}
