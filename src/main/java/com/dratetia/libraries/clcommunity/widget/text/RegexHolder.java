package com.dratetia.libraries.clcommunity.widget.text;

import java.util.regex.Pattern;

/** The patterns of the forum's texts. */
final class RegexHolder {
    /** An emotion code such as [微笑], which shows as one emotion picture. */
    static final Pattern REPLACE_PATTERN = Pattern.compile("\\[[^\\[\\]\\s]{1,4}\\]");

    private RegexHolder() {
    }
}
