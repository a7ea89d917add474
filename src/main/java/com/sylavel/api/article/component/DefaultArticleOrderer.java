/*
 * Supplies a fixed row sequence for articles, starting with the hero and ending with an
 * advertisement.
 */
package com.sylavel.api.article.component;

public class DefaultArticleOrderer extends ArticleOrderer {

    /**
     * getArticleOrderer returns this array itself, so a caller that edits it changes the order for
     * this instance.
     */
    private Row.TypeList[] order = new Row.TypeList[]{
            Row.TypeList.HERO,
            Row.TypeList.LOGO_BYLINE_TIME_POSTED,
            Row.TypeList.SEPARATOR,
            Row.TypeList.BULLET_LIST,
            Row.TypeList.STANDFIRST,
            Row.TypeList.DESCRIPTION,
            Row.TypeList.COMMENTS_BUTTON,
            Row.TypeList.NEXT_ARTICLE,
            Row.TypeList.EMPTY,
            Row.TypeList.ADVERTISEMENT
    };

    public DefaultArticleOrderer() {
    }

    @Override
    public Row.TypeList[] getArticleOrderer() {
        return order;
    }
}
