package com.dratetia.support.ad.view;

public class AdTextLinkView {
}
