/*
 * Bundles a texture's name, pixel buffer and size with a reference count that callers raise and
 * lower as users come and go.
 */
import java.nio.ByteBuffer;

class TextureElement {
	private String m_Name = null;
	private ByteBuffer m_Image = null;
	private int m_iWidth = 0;
	private int m_iHeight = 0;
	private int m_iReference = 0;

	public TextureElement(String name, ByteBuffer image, int width, int height) {
		m_Name = name;
		m_Image = image;
		m_iWidth = width;
		m_iHeight = height;

		// A new element already counts as referenced once, so hasReferer turns false only after
		// decrease brings the count to zero or below.
		m_iReference++;
	}

	public boolean hasReferer() {
		if (m_iReference > 0)
			return true;
		return false;
	}

	public void increase() {
		m_iReference++;
	}

	public void decrease() {
		m_iReference--;
	}

	public String getName() {
		return m_Name;
	}

	public int getReference() {
		return m_iReference;
	}

	public ByteBuffer getImage() {
		return m_Image;
	}

	public int getWidth() {
		return m_iWidth;
	}

	public int getHeight() {
		return m_iHeight;
	}
}
