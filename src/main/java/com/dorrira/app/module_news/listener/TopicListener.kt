/*
 * Callback that receives the TopicInfo of a clicked topic.
 */
package com.dorrira.app.module_news.listener

import com.dorrira.app.module_news.bean.TopicInfo

interface TopicListener {
    fun onTopicClick(topicInfo: TopicInfo)
}
