package com.dratetia.support.clad.model;

import com.dratetia.support.ad.model.SupplierAdInfo;

/** An ad delivered as a message: its name and the supplier's ad data. */
public class ClMsg {
    private String name;
    private SupplierAdInfo supplierAdvert;

    public String getName() {
        return name;
    }

    public SupplierAdInfo getSupplierAdvert() {
        return supplierAdvert;
    }
}
