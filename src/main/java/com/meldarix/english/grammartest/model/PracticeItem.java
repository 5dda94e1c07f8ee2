package com.meldarix.english.grammartest.model;

/**
 * Plain data holder. The constructor assigns nothing, so every field stays null until its setter
 * is called.
 */
public class PracticeItem {
	private String title;
	private String subtitle;
	private String content;
	private String url;
	private String label;

	public PracticeItem() {
	}

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getSubtitle() {
		return subtitle;
	}
	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLabel() {
		return label;
	}

	public void setLabel(String label) {
		this.label = label;
	}
}
