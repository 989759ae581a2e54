package com.dratetia.module.usedcartrader.model

/** A loaded answer of the used-car server (null when none came) and how its load ended. */
class Resource<T, E>(val body: T?, val state: E)
