/*
 * Collection content that gathers related content items in a list created on the first add. Its
 * fields hide the inherited fields of the same name, so inherited accessors such as getTitle or
 * setStatus still work on the AbstractContent copies. getId and getType are overridden to return
 * null whatever was set.
 */
package com.sylavel.api.content.model;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ContentCollection extends AbstractContent {

	private String id;
	private Date dateLive;
	private String paidStatus;
	private ContentType contentType;
	private ContentStatus status;
	private String primaryCategory;
	private List<String> keywords;
	private List<String> authors;
	private List<String> domains;
	private List<DomainLink> domainLinks;
	private List<String> categories;
	private String title;
	private String origin;
	private String originId;
	private List<Content> relatedContent;

	public void addRelatedContent(Content newsStory) {
		if (relatedContent == null) {
			relatedContent = new ArrayList<Content>();
		}
		relatedContent.add(newsStory);
	}

	public List<Content> getRelatedContent() {
		return relatedContent;
	}

	@Override
	public Id getId() {
		return null;
	}

	@Override
	public ContentType getType() {
		return null;
	}


}
