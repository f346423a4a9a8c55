/*
 * Pairs a quotation's detail with the product the quotation concerns; either one is null until it
 * is set.
 */
package com.bradelor.parse.result;

import com.bradelor.vo.ProductDTO;
import com.bradelor.vo.QuotationDetailDTO;

public class QuotationDetailJsonData {
    private QuotationDetailDTO quoteDetail;
    private ProductDTO productDTO;

    public QuotationDetailDTO getQuoteDetail() {
        return quoteDetail;
    }

    public void setQuoteDetail(QuotationDetailDTO quoteDetail) {
        this.quoteDetail = quoteDetail;
    }

    public ProductDTO getProductDTO() {
        return productDTO;
    }

    public void setProductDTO(ProductDTO productDTO) {
        this.productDTO = productDTO;
    }
}
