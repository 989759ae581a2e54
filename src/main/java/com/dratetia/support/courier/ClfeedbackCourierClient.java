package com.dratetia.support.courier;

import android.content.Context;

/** The feedback module's client: opens its form with a category and optional content. */
public interface ClfeedbackCourierClient {
    void enterFillFeedbackActivity(Context context, String category, String content, String extra);
}
