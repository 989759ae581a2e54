/*
 * Two singleton cases that tell a custom view from an ad view.
 */
package com.dratetia.support.ad.adapter

sealed class ViewType {
    object CustomView : ViewType()
    object AdView : ViewType()
}
