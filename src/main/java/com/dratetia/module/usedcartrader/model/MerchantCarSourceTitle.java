package com.dratetia.module.usedcartrader.model;

/** The row between a merchant and its cars, titling the cars on sale. */
public class MerchantCarSourceTitle {
}
