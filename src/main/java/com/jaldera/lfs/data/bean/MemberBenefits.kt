package com.jaldera.lfs.data.bean

/**
 * 权益内容
 */
data class MemberBenefits(
    val packageName:String,//权益文案
    val benefits:List<String>,//权益
)
