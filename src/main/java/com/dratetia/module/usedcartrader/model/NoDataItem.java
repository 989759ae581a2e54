package com.dratetia.module.usedcartrader.model;

/** The row a car list shows when it has no cars. */
public class NoDataItem {
}
