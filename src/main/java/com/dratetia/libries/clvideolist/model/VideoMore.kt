/*
 * Declares an empty model class with no properties or members.
 */
package com.dratetia.libries.clvideolist.model

class VideoMore
