package com.dratetia.libraries.clinfo.detail.model

class RelatedItem(val features: List<InfoFeature>)
