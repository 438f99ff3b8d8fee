/*
 * Plain mutable holder for a sku and an extraData string, both null until assigned.
 */
package com.valvinor.texas;

public class PurchaseRequest {
    public String extraData;
    public String sku;
}
