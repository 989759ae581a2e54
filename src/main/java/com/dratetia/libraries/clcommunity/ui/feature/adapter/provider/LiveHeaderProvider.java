package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider;

/** The row that heads the car-show page's topics (a group key as on the feature page). */
public class LiveHeaderProvider extends HeaderProvider {
}
