/*
 * Holds an embed's markup or URL with its type and display details; the type field is read and
 * written as getIframeType and setIframeType. Caption, description, width and height have only
 * setters here, and width and height are kept as strings.
 */
package com.sylavel.api.content.model;

/**
 * An embed: a URL or HTML markup shown in a web view, of the given type (e.g. "youtube").
 */
public class IFrame extends AbstractContent {

	private String body;
	private String type;
	private String caption;
	private String description;
	private String iframeUrl;
	private String width;
	private String height;

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public String getIframeType() {
		return type;
	}

	public void setIframeType(String iframeType) {
		this.type = iframeType;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getIframeUrl() {
		return iframeUrl;
	}

	public void setIframeUrl(String iframeUrl) {
		this.iframeUrl = iframeUrl;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}
}
