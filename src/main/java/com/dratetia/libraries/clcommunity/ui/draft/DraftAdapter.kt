/*
 * Shows a list of drafts with one of three item layouts (video, image or text) and supports an
 * edit mode in which drafts can be checked and deleted. The constructor registers a provider for
 * each layout, and onFlattenClass picks the layout for each wrapper. The other methods change the
 * shared all list and notify rows with "check" or "edit" payloads for partial rebinding. Deleting
 * checked drafts also removes them from the local database.
 */
package com.dratetia.libraries.clcommunity.ui.draft

import androidx.fragment.app.Fragment

import com.dratetia.libraries.clcommunity.db.DbManager
import com.dratetia.libraries.clcommunity.model.draft.ForumDraftModelWrapper
import com.dratetia.libraries.clui.multitype.BaseMultiAdapter
import com.branonex.libries.send.draft.model.ForumDraftModel

class DraftAdapter(val fragment: Fragment) : BaseMultiAdapter<ForumDraftModelWrapper>() {
    init {
        register(DraftVideoItem::class.java, DraftVideoProvider(fragment))
        register(DraftImageItem::class.java, DraftImageProvider(fragment))
        register(DraftTextItem::class.java, DraftTextProvider(fragment))
    }

    /**
     * Video outranks images, so a draft with both videos and images shows as a video item. A
     * wrapper whose model is null, or any other item, falls back to the base class.
     */
    override fun onFlattenClass(item: Any): Class<*> {
        if (item is ForumDraftModelWrapper) {
            val model = item.model
            if (model != null) {
                val entityModel = model.extra
                // 有视频
                val hasVideo = entityModel?.videos?.isNotEmpty() == true ||
                        model.extra?.videoPaths?.isNotEmpty() == true
                if (hasVideo) {
                    return DraftVideoItem::class.java
                }
                val hasImage = model.imgs?.isNotEmpty() == true
                if (hasImage) {
                    return DraftImageItem::class.java
                }
                return DraftTextItem::class.java
            }
        }
        return super.onFlattenClass(item)
    }

    fun setEditMode(isEdit: Boolean) {
        // Checks are cleared before the "check" payload goes out, so rows rebind as unchecked when
        // edit mode ends.
        if (!isEdit) {
            all.forEach { it.isCheck = false }
        }
        notifyItemRangeChanged(0, itemCount, "check")

        all.forEach { it.isEdit = isEdit }
        notifyItemRangeChanged(0, itemCount, "edit")
    }

    fun updateDraft(model: ForumDraftModel) {
        all.forEach {
            if (it.model.id == model.id) {
                it.model = model
                notifyItemChanged(all.indexOf(it))
            }
        }
    }

    fun removeDraft(draftId: Int) {
        var position = -1
        all.forEachIndexed { index, item ->
            val modelId = item.model.id
            if (modelId == draftId) {
                position = index
                // This ends only the current lambda call, so the scan goes on and position keeps
                // the last matching index.
                return@forEachIndexed
            }
        }

        if (position >= 0) {
            all.removeAt(position)
            notifyItemRemoved(position)
        }
    }

    fun deleteCheckedDrafts() {
        val iterator = all.iterator()
        while (iterator.hasNext()) {
            val item = iterator.next()
            if (item.isCheck) {
                // The index is read before removal, so it reflects earlier removals. For example,
                // with checked rows at 1 and 3, removals are notified at 1 and then at 2.
                val position = all.indexOf(item)
                iterator.remove()

                notifyItemRemoved(position)

                // 删除本地草稿
                DbManager.draftDao().deleteDraft(item.model.id)
            }
        }
    }

    fun selectAll() {
        all.forEach {
            it.isCheck = true
        }
        notifyItemRangeChanged(0, itemCount, "check")
    }

    /**
     * Scans every wrapper on each call.
     */
    fun getCheckedCount(): Int {
        return all.count {
            it.isCheck
        }
    }

}
