package cn.calmebex.photomarker.dt.net

import com.squareup.moshi.JsonClass

/**
 * 更新信息
 */
@JsonClass(generateAdapter = true)
data class UpdateInfo(
    var parse: Int = 0,
    var must: Boolean = true, //是否强制更新
    var app: String,
    var code: Int = 0,        //应用的版本号
    val name: String = "",    //应用的版本名称
    var url: String = "",     //更新文件的下载地址
    var md5: String = "",     //更新文件的md5值
    var title: String = "",   //更新的标题信息
    var content: String = ""  //更新的内容
)
