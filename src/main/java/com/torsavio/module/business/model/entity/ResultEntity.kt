package com.torsavio.module.business.model.entity

/**
 * 请求结果：错误码与提示
 */
data class ResultEntity(val code: Int?, val msg: String?)
