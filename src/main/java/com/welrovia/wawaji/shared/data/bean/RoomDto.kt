/*
 * Holds the data of one room and moves it across Android Parcels by hand. writeToParcel writes
 * every field in constructor order, and Creator.createFromParcel reads them back by position into
 * that same constructor, so the two methods must stay in step. The reward list is stored as a
 * presence flag, a count, and then each element through PowerCatchRewardDTO's own writeToParcel
 * and CREATOR. The CREATOR field in the companion object is how Android finds the Creator when it
 * rebuilds a RoomDto.
 */
package com.welrovia.wawaji.shared.data.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * Parameter order here is the wire order, because createFromParcel passes its reads positionally;
 * adding, removing or reordering a parameter means changing writeToParcel and createFromParcel at
 * the same position.
 */
data class RoomDto(
    val streamId: String,
    /**
     * 画布旋转角度
     */
    val rotate: Float,
    val roomName: String,
    val attachUrl: String,//视频流直播地址
    val powerCatch: Int,
    val playCount: Int,
    /**
     * 随机星级奖励
     */
    val powerCatchRewardDTOList: List<PowerCatchRewardDTO>?,
    /**
     * 直播视频地址-用于操作视频
     */
    val pullStreamId: String,
    /**
     * 直播地址-弹窗满屏用
     */
    val fullViewPullStreamId: String,
    /**
     * 直播视频地址-火爆场使用
     */
    val spinnerPullStreamId: String,
    /**
     * 直播视频地址
     */
    val opViewPullStreamId: String,
    /**
     * 奖品的图片
     */
    val rewardCover: String,
    val cover: String,
    /**
     * 价格
     */
    val payAmount: String,
    /**
     * 线配
     */
    val clientLinkUrl: String,
    /**
     * 线配游戏编号
     */
    val cid: String?,

    /**
     * 用户控制台对应的线配
     */
    val defaultClientLinkUrl: String,
    /**
     * 用户控制台对应的游戏编号
     */
    val defaultCid: String,
    /**
     * 是否是限购房间
     */
    val isLimitRoom: Int,
    /**
     * 抓取结果超时 单位秒
     */
    val grabResultTimeout: Int,
    /**
     * 是否开启碎片合成
     */
    val fragmentCombineEnabled: Int,
    /**
     * 房间状态，0--可以预约，1--游戏中，2--已预约，3--游戏结束
     */
    var status: Int,
    /**
     * 剩余的秒数
     */
    val remainSeconds: Int,
    /**
     * 是否有过游戏记录 0-- 无 1-- 有
     */
    val hasGameSeconds: Int,
    /**
     * 用户须知
     */
    val userNotice: String,
    /**
     * 商品图片
     */
    val productImage: String,
    /**
     * 二爪倒计时
     */
    val secondGrab: String,
    /**
     * 房间类型，1--手动，2--自动
     */
    val roomType: Int,
    val isDiySpinner: Int,
    val roomNo: String,
    /**
     * 是否收藏 0-未收藏 1-已收藏
     */
    var isCollect: Int,
    /**
     * 蓄力状态 0 普通状态 1 蓄力中 2 蓄力完成
     */
    var power: Int,
    /**
     * 是否开启科技感
     */
    var isTechnology: Int,
    /**
     * 是否开启呼啦
     */
    var isCallPut: Int,
    /**
     * 是否显示弹幕
     */
    var isShowBarrage: Int,
    /**
     * 是否显示留言
     */
    var isShowRtm: Int,
    /**
     * 爆率
     */
    val powerCatchProbability: String?
) : Parcelable {
    /**
     * Returns 0 because no field is a file descriptor.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Each write must match the read type at the same position in createFromParcel; a mismatch
     * shifts every later read.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(streamId)
        parcel.writeFloat(rotate)
        parcel.writeString(roomName)
        parcel.writeString(attachUrl)
        parcel.writeInt(powerCatch)
        parcel.writeInt(playCount)
        // A null list writes only a 0 flag. A list of two rewards writes 1, then 2, then two
        // element records. An empty list writes 1 and 0 and reads back as an empty list, not null.
        if (powerCatchRewardDTOList == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(powerCatchRewardDTOList.size)
            powerCatchRewardDTOList.forEach {
                // Elements are written without any per-item header, so the reader must call
                // PowerCatchRewardDTO.CREATOR directly, once per counted item.
                it.writeToParcel(parcel, flags)
            }
        }
        parcel.writeString(pullStreamId)
        parcel.writeString(fullViewPullStreamId)
        parcel.writeString(spinnerPullStreamId)
        parcel.writeString(opViewPullStreamId)
        parcel.writeString(rewardCover)
        parcel.writeString(cover)
        parcel.writeString(payAmount)
        parcel.writeString(clientLinkUrl)
        // cid may be null; writeString stores null, and the reader reads this slot without !! so
        // the null comes back.
        parcel.writeString(cid)
        parcel.writeString(defaultClientLinkUrl)
        parcel.writeString(defaultCid)
        parcel.writeInt(isLimitRoom)
        parcel.writeInt(grabResultTimeout)
        parcel.writeInt(fragmentCombineEnabled)
        parcel.writeInt(status)
        parcel.writeInt(remainSeconds)
        parcel.writeInt(hasGameSeconds)
        parcel.writeString(userNotice)
        parcel.writeString(productImage)
        parcel.writeString(secondGrab)
        parcel.writeInt(roomType)
        parcel.writeInt(isDiySpinner)
        parcel.writeString(roomNo)
        parcel.writeInt(isCollect)
        parcel.writeInt(power)
        parcel.writeInt(isTechnology)
        parcel.writeInt(isCallPut)
        parcel.writeInt(isShowBarrage)
        parcel.writeInt(isShowRtm)
        // The last field is also nullable and is read without !!.
        parcel.writeString(powerCatchProbability)
    }

    /**
     * Rebuilds a RoomDto by reading the Parcel in the exact order writeToParcel used.
     */
    class Creator : Parcelable.Creator<RoomDto> {

        override fun createFromParcel(parcel: Parcel): RoomDto {
            // Slots for non-null String parameters use !!, so a null string at any of those
            // positions throws NullPointerException instead of building the object.
            return RoomDto(
                parcel.readString()!!,
                parcel.readFloat(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                if (parcel.readInt() == 0) null else parcel.readInt().let { size ->
                    ArrayList<PowerCatchRewardDTO>(size).apply {
                        // The ArrayList is created with the stored count as its capacity, and the
                        // loop reads exactly that many elements so the following string lands in
                        // its own slot.
                        for (index in 0 until size) {
                            add(PowerCatchRewardDTO.CREATOR.createFromParcel(parcel))
                        }
                    }
                },
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()!!,
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readString()
            )
        }

        /**
         * Returns an array of the requested size with every entry null, as Parcelable.Creator
         * requires.
         */
        override fun newArray(size: Int): Array<RoomDto?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<RoomDto> = Creator()
    }
}
