package com.bradelor.vo;

/**
 * The buyer block of a buying request's detail.
 */
public class BuyerInfoProcurementDTO {
}
