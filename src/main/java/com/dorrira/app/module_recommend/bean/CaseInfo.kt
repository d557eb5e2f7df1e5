package com.dorrira.app.module_recommend.bean

/**
Class description:赛例信息
 */
data class CaseInfo(val endtime: String,//结束时间
                    val beguntime: String,//开始时间
                    val ordertime: String,
                    val projid: String,//方案ID
                    val salepeice: String,//实售价格
                    val plantitle: String,//方案总称
                    val lotterytype: String,//彩种
                    val timeType: String)
