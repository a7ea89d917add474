/*
 * Declares a serializable strategy that supplies the sequence of row types for an article.
 */
package com.sylavel.api.article.component;

import java.io.Serializable;

public abstract class ArticleOrderer implements Serializable {
    public abstract Row.TypeList[] getArticleOrderer();
}
