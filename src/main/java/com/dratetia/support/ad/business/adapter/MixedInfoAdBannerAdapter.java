package com.dratetia.support.ad.business.adapter;

public class MixedInfoAdBannerAdapter {
}
