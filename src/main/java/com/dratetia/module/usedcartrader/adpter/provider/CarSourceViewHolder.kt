/*
 * Caches the views of one car listing row, so a binder can fill the image, name, price, details,
 * certification mark, tags, status image, tip text, adviser record block and update time without
 * repeated lookups. Every view is found once in the constructor from itemView, and each getter
 * returns that same instance. The holder carries no data of its own, so whatever a binder sets on
 * a view stays there until the next bind changes it.
 */
package com.dratetia.module.usedcartrader.adpter.provider

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.dratetia.module.usedcartrader.R

class CarSourceViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    /**
     * 车源图片
     */
    private val carImage: ImageView = itemView.findViewById(R.id.car_image)
    /**
     * 车源名
     */
    private val carName: TextView = itemView.findViewById(R.id.car_name)
    /**
     * 车源价格
     */
    private val carPrice: TextView = itemView.findViewById(R.id.car_price)
    /**
     * 车源信息
     */
    private val carDetail: TextView = itemView.findViewById(R.id.car_detail)
    /**
     * 认证标志
     */
    private val authenticationLogo: TextView = itemView.findViewById(R.id.car_authentication)
    /**
     * 车源标签
     */
    private val tags: LinearLayout = itemView.findViewById(R.id.car_tags)
    /**
     * 车源状态
     */
    private val carStatus: ImageView = itemView.findViewById(R.id.car_status)
    /**
     * 提示信息
     */
    private val tipMessage: TextView = itemView.findViewById(R.id.tip_message)
    /**
     * 顾问童鞋容器
     */
    private val advisoryRecordBase: FrameLayout = itemView.findViewById(R.id.advisory_record_base)
    /**
     * 顾问童鞋类型
     */
    private val advisoryRecordType: TextView = itemView.findViewById(R.id.advisory_record_type)
    /**
     * 顾问童鞋操作时间
     */
    private val advisoryRecordTime: TextView = itemView.findViewById(R.id.advisory_record_ctime)
    /**
     * 顾问童鞋和车源更新时间的分割线
     */
    private val advisoryRecordDivider: View = itemView.findViewById(R.id.advisory_record_divider)
    /**
     * 车源更新时间
     */
    private val carUpdateTime: TextView = itemView.findViewById(R.id.car_update_time)

    /**
     * The adviser record container, divider, type and time are handed out as separate views, so a
     * binder can set the container's and divider's visibility apart from the text it writes.
     */
    fun getAdvisoryRecordBase(): FrameLayout {
        return advisoryRecordBase
    }

    fun getAdvisoryRecordDivider(): View {
        return advisoryRecordDivider
    }

    fun getAdvisoryRecordTime(): TextView {
        return advisoryRecordTime
    }

    fun getAdvisoryRecordType(): TextView {
        return advisoryRecordType
    }

    fun getAuthenticationLogo(): TextView {
        return authenticationLogo
    }

    fun getCarUpdateTime(): TextView {
        return carUpdateTime
    }

    fun getDetail(): TextView {
        return carDetail
    }

    fun getCarImage(): ImageView {
        return carImage
    }

    fun getCarName(): TextView {
        return carName
    }

    fun getCarPrice(): TextView {
        return carPrice
    }

    fun getCarStatus(): ImageView {
        return carStatus
    }

    /**
     * Children that a binder adds to this layout for one row remain when RecyclerView reuses the
     * holder for another row, unless they are removed first.
     */
    fun getTags(): LinearLayout {
        return tags
    }

    fun getTipMessage(): TextView {
        return tipMessage
    }

}
