/*
 * Receives taps from the next-article row: a following story, or the end of the list.
 */
package com.sylavel.api.article.component

import com.sylavel.api.content.model.NewsStory

interface NextArticleClickListener {
    fun onNextArticleClick(newsStory: NewsStory)
    fun onLastArticleClick()
}
