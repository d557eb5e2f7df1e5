package com.dorrira.app.module_recommend.bean

/**
Class description: 彩种投注信息，包含子项统计信息
 */

data class BettingTypeInfo(val items: MutableList<BettingItemInfo>,//子项信息列表
                           val won: String,
                           val playType: String,//玩法
                           val handicap: String)//让分
