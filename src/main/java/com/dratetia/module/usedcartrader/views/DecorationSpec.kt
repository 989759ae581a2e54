package com.dratetia.module.usedcartrader.views

/** How the item decorations space the rows of one class: [spanSize] to a line, [spaceSize] dp apart, from [startPosition]. */
class DecorationSpec(val clazz: Class<*>, val spanSize: Int, val spaceSize: Float, var startPosition: Int)
