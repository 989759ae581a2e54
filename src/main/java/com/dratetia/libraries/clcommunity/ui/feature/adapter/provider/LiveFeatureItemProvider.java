package com.dratetia.libraries.clcommunity.ui.feature.adapter.provider;

/** A topic of the car-show page, drawn as on the feature page (title, then source and views). */
public class LiveFeatureItemProvider extends FeatureItemProvider {
}
