/*
 * Ties one file path to the texture elements loaded from it; the list starts with the
 * constructor's element, and hasReferer reports whether any remain.
 */
import java.util.Vector;

class TextureFile {
	private String m_strPath;

	public Vector<TextureElement> m_Referer = new Vector<TextureElement>();

	public TextureFile(String path, TextureElement texture) {
		m_strPath = path;

		m_Referer.add(texture);
	}

	public String getPath() {
		return m_strPath;
	}

	public void addReferer(TextureElement referer) {
		m_Referer.add(referer);
	}

	public void removeReferer(TextureElement referer) {
		m_Referer.remove(referer);
	}

	public boolean hasReferer() {
		return !m_Referer.isEmpty();
	}
}
