/*
 * Base class for content items such as stories, images, videos and collections: it holds identity,
 * title, status, date strings, origin and the author, keyword and domain-link lists that
 * subclasses reuse. The add methods create their list on first use, so each list getter returns
 * null until then and afterwards returns the live list itself. The inner Id pairs a value with a
 * link, and its equality rests on the value alone.
 */
package com.sylavel.api.content.model;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

public abstract class AbstractContent implements Content {
	/**
	 * NewsStory.isDefCon compares the template type with this same text, and the match is
	 * case-sensitive.
	 */
	public static final String TYPE_DEFCON = "DEFCON";
	
	/**
	 * Returned by getId here; ContentCollection overrides getId and returns null instead.
	 */
	private Id id;
	private String title;
	private String subTitle;
	private ContentStatus status;
	private String templateType;
	private ContentType contentType;
	private String dateLive;
	private Id primaryCategory;
	private List<String> authors;
	private List<String> keywords;
	private List<DomainLink> domainLinks;
	private String origin;
	private String originId;
	private String dateUpdated;
	private String originalSource;
	private SimpleDateFormat dateFormatter = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	private SimpleDateFormat timeFormatter = new SimpleDateFormat("HH:mm:ss z");

	private String dateUpdatedFormatted;

	@Override
	public Id getId() {
		return id;
	}

	public void setId(Id id) {
		this.id = id;
	}

	public String getTemplateType() {
		return templateType;
	}

	/**
	 * Returns whatever was passed to setContentType.
	 */
	@Override
	public ContentType getType() {
		return contentType;
	}

	public void setContentType(ContentType contentType) {
		this.contentType = contentType;
	}

	public String getSubTitle() {
		return subTitle;
	}

	public void setSubTitle(String subTitle) {
		this.subTitle = subTitle;
	}
	
	/**
	 * The list is created on the first call, and duplicates and null names are appended exactly as
	 * given.
	 */
	public void addAuthor(String authorName) {
		if (authors == null) {
			authors = new ArrayList<String>();
		}
		authors.add(authorName);
	}

	public void addDomainLink(DomainLink domainLink) {
		if (domainLinks == null) {
			domainLinks = new ArrayList<DomainLink>();
		}
		domainLinks.add(domainLink);
	}

	public void addKeyword(String keyword) {
		if (keywords == null) {
			keywords = new ArrayList<String>();
		}
		keywords.add(keyword);
	}

	public List<String> getAuthors() {
		return authors;
	}

	/**
	 * Builds a new list on every call. With no primary category it is empty. Otherwise it has two
	 * entries, the category value followed by its link, and either entry may be null.
	 */
	public List<String> getCategories() {
		List<String> categories = new ArrayList<String>();
		if (primaryCategory != null) {
			categories.add(primaryCategory.value);
			categories.add(primaryCategory.link);
		}
		return categories;
	}

	public String getDateLive() {
		return dateLive;
	}

	public void setDateLive(String dateLive) {
		this.dateLive = dateLive;
	}

	public List<DomainLink> getDomains() {
		return domainLinks;
	}

	public List<String> getKeywords() {
		return keywords;
	}

	public ContentStatus getStatus() {
		return status;
	}

	public void setStatus(ContentStatus status) {
		this.status = status;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getOrigin() {
		return origin;
	}

	public void setOrigin(String origin) {
		this.origin = origin;
	}

	public String getOriginId() {
		return originId;
	}

	public void setOriginId(String originId) {
		this.originId = originId;
	}

	public String getDateUpdated() {
		return dateUpdated;
	}

	public void setOriginalSource(String originalSource) {
		this.originalSource = originalSource;
	}

	public String getOriginalSource() {
		return originalSource;
	}

	public void setDateUpdated(String dateUpdated) {
		this.dateUpdated = dateUpdated;
	}

	public String getDateUpdatedFormatted() {
		return dateUpdatedFormatted;
	}

	public void setDateUpdatedFormatted(String dateUpdatedFormatted) {
		this.dateUpdatedFormatted = dateUpdatedFormatted;
	}

	/**
	 * Id is a non-static inner class, so every Id belongs to an enclosing content instance and
	 * must be created through one.
	 */
	public class Id implements Serializable {
		private String value;
		private String link;

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}

		public String getLink() {
			return link;
		}

		public void setLink(String link) {
			this.link = link;
		}
		
		/**
		 * Two Ids are equal only when both values are non-null and equal, and links are ignored.
		 * An Id with a null value equals nothing, not even itself.
		 */
		@Override
		public boolean equals(Object o){
			if (value != null) {
				Id id = (Id) o;
				if (id.value != null && value.equals(id.value)) {
					return true;
				}
			}
			return false;
		}
	}
	
}
