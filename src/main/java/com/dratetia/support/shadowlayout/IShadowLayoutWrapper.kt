/*
 * Wrappers expose the same shadow-layout methods that views forward to them.
 */
package com.dratetia.support.shadowlayout

interface IShadowLayoutWrapper : IShadowLayout {
}
