package com.sylavel.api.content.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The subtitle field here is separate from the base subTitle, so getSubtitle and getSubTitle can
 * return different values.
 */
public class NewsStory extends AbstractContent {

	private String description;
	private String subtitle;
	private String standFirst;
	private String kicker;
	private String body;
	public Video primaryVideo;
	private Image thumbnailImage;
	private List<Content> related;
	private List<Content> paragraphs;
	private String link;
	private PaidStatus paidStatus;
	private boolean commentsAllowed;
	private List<Content> relatedContent;
	private String byline;
	private boolean commentsShown;
	private boolean rollingCoverage;

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public List<Content> getParagraphs() {
		return paragraphs;
	}

	public void setParagraphs(List<Content> paragraphs) {
		this.paragraphs = paragraphs;
	}

	public List<Content> getRelated() {
		return related;
	}

	public void setRelated(List<Content> related) {
		this.related = related;
	}

	public Video getPrimaryVideo() {
		return primaryVideo;
	}

	public void setPrimaryVideo(Video primaryVideo) {
		this.primaryVideo = primaryVideo;
	}

	public Image getThumbnailImage() {
		return thumbnailImage;
	}

	public void setThumbnailImage(Image thumbnailImage) {
		this.thumbnailImage = thumbnailImage;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setStandFirst(String standFirst) {
		this.standFirst = standFirst;
	}

	public void setKicker(String kicker) {
		this.kicker = kicker;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public void setPaidStatus(PaidStatus paidStatus) {
		this.paidStatus = paidStatus;
	}

	public void setCommentsAllowed(boolean commentsAllowed) {
		this.commentsAllowed = commentsAllowed;
	}

	public String getBody() {
		return body;
	}

	public String getDescription() {
		return description;
	}

	public String getStandFirst() {
		return standFirst;
	}

	public String getKicker() {
		return kicker;
	}

	public String getLink() {
		return link;
	}

	public PaidStatus getPaidStatus() {
		return paidStatus;
	}

	public boolean isCommentsAllowed() {
		return commentsAllowed;
	}

	public List<Content> getRelatedContent() {
		return relatedContent;
	}

	public void setRelatedContent(List<Content> relatedContent) {
		this.relatedContent = relatedContent;
	}

	public String getByline() {
		// unescape &amp; appearing in the byline
		if (byline != null) {
			// The unescaped text is written back to the field. Each call therefore unescapes one
			// more level: "&amp;amp;" reads as "&amp;" the first time and "&" the next.
			byline = byline.replaceAll("&amp;", "&");
		}
		return byline;
	}

	public void setByline(String byline) {
		this.byline = byline;
	}

	/**
	 * Creates the list on first use. setRelatedContent replaces the whole list, including anything
	 * added here.
	 */
	public void addRelatedContent(Content newsStory) {
		if (relatedContent == null) {
			relatedContent = new ArrayList<Content>();
		}
		relatedContent.add(newsStory);
	}

	public boolean isCommentsShown() {
		return commentsShown;
	}

	public void setCommentsShown(boolean commentsShown) {
		this.commentsShown = commentsShown;
	}

	public boolean isRollingCoverage() {
		return rollingCoverage;
	}

	public void setRollingCoverage(boolean rollingCoverage) {
		this.rollingCoverage = rollingCoverage;
	}

	public boolean isDefCon() {
		// Case-sensitive match on the same text as TYPE_DEFCON. A null template type gives false
		// unless the local defcon flag is set.
		return mIsDefCon || "DEFCON".equals(getTemplateType());
	} 
	
	// local flag to note that a video has been set in another area of the article
	public boolean mContainsVideo = false;
	
	// local flag to note that a primary image has been set in another area of the article
	public boolean mPrimaryImageSet = false;
	
	// local flag to indicate this is a defcon story
	private boolean mIsDefCon = false;
	
	
	public void setIsDefCon(final boolean isDefcon) {
		mIsDefCon = isDefcon;
	}
	
	public void setContainsVideo() {
		mContainsVideo = true;
	}
	
	/**
	 * True once either source reports a video. No method here clears the flag.
	 */
	public boolean containsVideo() {
		return mContainsVideo || primaryVideo != null;
	}
	
	public boolean articleHasPrimaryImage() {
		return mPrimaryImageSet || primaryImage != null;
	}
	
	/**
	 * The flag is set even for a null image, so articleHasPrimaryImage stays true after
	 * setPrimaryImage(null).
	 */
	public void setPrimaryImage(Image img) {
		primaryImage = img;
		mPrimaryImageSet = true;
	}
	
	public Image primaryImage;
	
	
	/**
	 * Video length if specified without a video object being retrieved.
	 */
	private int mVideoDuration;
	public void setVideoLength(int l) {
		mVideoDuration = l;
	}
	
	public int getVideoLengthMilliseconds() {
		return primaryVideo != null ? primaryVideo.getDuration() : mVideoDuration;
	}
	
	private int mCommentCount;
	public void setCommentsCount(int c) {
		mCommentCount = c;
	}
	
	public int getCommentCount() {
		return mCommentCount;
	}

	public Image getPrimaryImage() {
		return primaryImage;
	}

	private List<String> bulletList;
	
	public List<String> getBulletList() {
		return bulletList;
	}
	
	public void setBulletList(List<String> bulletList) {
		this.bulletList = bulletList;
	}

	public Image substituteImage;
	public boolean articleHasSubstituteImage() {
		return substituteImage != null;
	}
	
	/** Marker to track read status **/
	private boolean read;
	
	public void setReadStatus(final boolean hasBeenRead) {
		this.read = hasBeenRead;
	}
	
	public boolean hasStoryBeenRead() {
		return read;
	}
	
	/** Next story **/
	private NewsStory nextStory;
	
	public void setNextStory(NewsStory story) {
		nextStory = story;
	}
	
	public NewsStory getNextStory() {
		return nextStory;
	}
}
