package com.dratetia.libraries.clinfo.items.reply;

/** The row of a topic without replies. */
public class ReplyEmptyModel {
}
