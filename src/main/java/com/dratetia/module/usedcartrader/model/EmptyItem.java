package com.dratetia.module.usedcartrader.model;

/** The row the advisory records show when there are none. */
public class EmptyItem {
}
