// Stand-in for an ad view type of the Umeng XP ad SDK (obfuscated as com.umeng.newxp.a_2; no
// registry serves it). No ad is ever delivered, so none is made.
package com.umeng.newxp;

public class a_2 {
}
