package com.dratetia.support.clchelunhelper.event;

/** The user asked the list shown to go back to its top (a second tap on its tab). */
public class ScrollTopEvent {
}
