package com.dratetia.libraries.clcommunity.ui.draft

import com.branonex.libries.send.draft.model.ForumDraftModel
import com.dratetia.libraries.clcommunity.model.draft.ForumDraftModelWrapper

/** The row kinds of the draft box ({@link DraftAdapter} picks one by what the draft holds). */
class DraftVideoItem(model: ForumDraftModel) : ForumDraftModelWrapper(model)

class DraftImageItem(model: ForumDraftModel) : ForumDraftModelWrapper(model)

class DraftTextItem(model: ForumDraftModel) : ForumDraftModelWrapper(model)
