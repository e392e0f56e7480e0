package com.welrovia.youjiaonline.data.bean

/**
 * 应用更新信息数据类
 * 用于封装从服务器获取的更新数据
 */
data class UpdateInfo(
    val remoteVersion: Int,  // 远程版本号
    val downloadUrl: String,  // 下载地址
    val linkType: Int,  // 链接类型
    val forceUpdate: Boolean,  // 是否强制更新
    val updateNotes: String  // 更新说明
)
