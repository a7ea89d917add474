/*
 * A content item holding one HTML string, read through getHtml.
 */
package com.sylavel.api.content.model;

/**
 * A paragraph of an article body, as HTML.
 */
public class HTMLText extends AbstractContent {

	private String html;

	public String getHtml() {
		return html;
	}
}
