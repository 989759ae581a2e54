package com.dratetia.libraries.clinfo.model.info

import com.dratetia.libraries.clinfo.detail.model.RelatedTopic

/** The row of news items recommended under a news item. */
class RelevantTopicItem(val topics: List<RelatedTopic>)
