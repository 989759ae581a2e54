package com.dratetia.libraries.clinfo.model.info;

import java.util.List;

/** The banners of a list's head. */
public class BannerData {
    public List<BannerItem2> banner;
}
