package com.dratetia.support.clchelunhelper.model.forum

/// 置顶
const val TopicTopTopic = 1
/// 精华
const val TopicJingHua = 1.shl(3)
/// 已删除
const val TopicHasDelete = 1.shl(2)
/// 已审核
const val TopicCheck = 1.shl(4)
/// 锁帖
const val TopicHasLock = 1.shl(5)
/// 投票帖
const val TopicVote = 1.shl(6)
/// 急问
const val TopicJiWen = 1.shl(8)
/// 单选
const val VOTE_SINGLE_TYPE = 1
/// 多选
const val VOTE_MUTIL_TYPE = 2
/// 结束
const val VOTE_STATUS_END = 2
/// 时间到
const val VOTE_STATUS_TIME_OVER = 0

// --------------------------- 帖子类型 ----------------------------
/// 普通帖
const val TIE_ZI_TYPE_NORMAL = 1
/// 问答帖
const val TIE_ZI_TYPE_QES = TIE_ZI_TYPE_NORMAL.shl(1)
/// 水贴
const val TIE_ZI_TYPE_WATER_PASTE = TIE_ZI_TYPE_NORMAL.shl(2)
/// 车卡
const val TIE_ZI_TYPE_CARCARD = TIE_ZI_TYPE_NORMAL.shl(3)


/// 图集
const val ATLAS = 1.shl(15)

/// 活动
const val ACTIVITY = 1.shl(11)

/// 资讯
const val INFORMATION = 1.shl(10)

/** A forum topic as the news detail uses it: ids, title, type bits (see above; TopicHasLock locked) and reply count (text). */
class TopicModel {
    var tid: String = ""
    var fid: String? = null
    var title: String? = null
    var type: Int = 0
    var posts: String? = null
}
