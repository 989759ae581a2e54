package com.dratetia.libraries.clinfo.items.reply;

/** An ad row among a topic's replies. */
public class ReplyAdModel {
}
