/*
 * Lazily creates the AnswerHttpApi through ApiServiceFactory on first request and hands back the
 * cached instance afterward.
 */
package com.dratetia.support.clanswer.api.https;

import com.dratetia.support.network.ApiServiceFactory;

public class CLAnswerClient {
    private static AnswerHttpApi answerHttpApi;

    public static AnswerHttpApi getAnswerApi() {
        if (answerHttpApi == null) {
            answerHttpApi = ApiServiceFactory.create(AnswerHttpApi.class);
        }
        return answerHttpApi;
    }
}
