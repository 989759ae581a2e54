package com.dratetia.libraries.clcommunity.model;

/** The head row of a list (its title). */
public class HeaderModel {
}
