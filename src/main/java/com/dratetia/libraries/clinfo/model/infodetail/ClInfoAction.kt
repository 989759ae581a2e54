package com.dratetia.libraries.clinfo.model.infodetail

import com.dratetia.libraries.clinfo.detail.model.InfoData
import com.dratetia.libraries.clinfo.detail.model.InfoUserItem
import com.dratetia.libraries.clinfo.utils.TemplateResolver

/**
 * What the detail screen does with a loaded news item: 1001 unsupported, 1002 an outside link, 1003 the
 * item drawn from its template, 1004 the item drawn from its own page, 1005 the template failed.
 */
class ClInfoAction(val type: Int, val info: InfoData, val list: List<Any>? = null,
                   val templateResolver: TemplateResolver? = null, val userItem: InfoUserItem? = null)
