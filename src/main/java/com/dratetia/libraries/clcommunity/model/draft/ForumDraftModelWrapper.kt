package com.dratetia.libraries.clcommunity.model.draft

import com.branonex.libries.send.draft.model.ForumDraftModel

/** A draft as a row of the draft box: the draft, and whether the row is in edit mode and checked. */
open class ForumDraftModelWrapper(var model: ForumDraftModel) {
    var isCheck = false
    var isEdit = false
}
