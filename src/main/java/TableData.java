/**
 * Holds a title and a content string, both set at construction and each replaceable later through
 * its own setter.
 */
class TableData {
	private String title;
	private String content;

	public TableData(String title, String content) {
		this.title = title;
		this.content = content;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}
}
