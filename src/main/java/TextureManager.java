import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.IntBuffer;
import java.util.Vector;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;

/**
 * Static registry shared by every caller. Each Vector call is synchronized on its own, but
 * sequences such as a look-up followed by an add are not atomic.
 */
public class TextureManager {
	// All registered textures and their OpenGL IDs
	private static IntBuffer m_ID = IntBuffer.allocate(0);
	/**
	 * After update(), index i in this list matches index i in m_ID. Any removal shifts the
	 * indices, so update must run again before binding.
	 */
	private static Vector<TextureElement> m_Textures = new Vector<TextureElement>();

	// Record all textures references
	private static Vector<TextureFile> m_Files = new Vector<TextureFile>();

	private static String m_SkySphere = null;

	/**
	 * This method is used for registering textures in the texture manager.<br>
	 * 
	 * The textures are uploaded into the OpenGL context by calling update().
	 * <br>
	 * 
	 * @param filePath
	 *            Path to the image file
	 * @param textureName
	 *            Texture name under which the image will be registered
	 * @param textureImage
	 *            BufferedImage holding the content of the image file
	 */
	public static void register(String filePath, String textureName,
			BufferedImage textureImage) {
		// Sanity check
		if ((filePath == null) || (textureName == null)
				|| (textureImage == null))
			return;

		// Fix directory separation
		filePath = filePath.replace("\\", "/");

		// Registering an existing name only increments its count. The image and path from the
		// later call are ignored.
		int n = m_Textures.size();

		// Check for already existing similar named textures in the list
		for (int i = 0; i < n; i++) {
			// texture exists yet
			TextureElement texture = m_Textures.get(i);
			if (texture.getName().equals(textureName)) {
				texture.increase();
				return;
			}
		}

		// Create a new textureID and resize
		n++;
		// The real texture IDs are generated in update(). The buffer keeps the ones generated so
		// far, which update() deletes before it generates new ones.
		m_ID = IntBuffer.wrap(java.util.Arrays.copyOf(m_ID.array(), Math.max(n, m_ID.capacity())));

		// Width of the texture
		int w = textureImage.getWidth();
		// Height of the texture
		int h = textureImage.getHeight();

		// Get pixels from the image
		int[] rgb = new int[w * h];
		// Pixels are read as packed ARGB ints, one per pixel, row by row.
		textureImage.getRGB(0, 0, w, h, rgb, 0, w);

		// Create a buffer for translating between java and openGl textures
		ByteBuffer imgBuffer = ByteBuffer.allocateDirect(w * h * 4);
		// Native order puts each ARGB int in memory as B,G,R,A on little-endian machines, which
		// matches the GL_BGRA upload in update().
		imgBuffer.order(ByteOrder.nativeOrder());
		IntBuffer pixelBuffer = imgBuffer.asIntBuffer();
		pixelBuffer.put(rgb, 0, rgb.length);

		// Create a OpenGL element with the basic properties
		TextureElement texture = new TextureElement(textureName, imgBuffer, w,
				h);

		// Append the new texture to the manager
		m_Textures.add(texture);

		// Insert the texture reference to the array of all textures
		// used in POV-Ray output
		// This array will help us to manage textures when writing texture
		// include files for POV-Ray
		n = m_Files.size();
		for (int i = 0; i < n; i++) {
			// Several texture names may come from the same file, which is then listed only once.
			if (m_Files.get(i).getPath().equals(filePath)) {
				m_Files.get(i).addReferer(texture);
				return;
			}
		}

		// Texture referenced by first user
		TextureFile tf = new TextureFile(filePath, texture);
		m_Files.add(tf);
	}

	/**
	 * This method removes specified texture from the working texture manager.
	 * 
	 * @param texname
	 *            The name of the texture that should be unregistered
	 */
	public static void unregister(String texname) {
		if (texname == null)
			return;

		int n = m_Textures.size();
		for (int i = 0; i < n; i++) {
			TextureElement te = m_Textures.get(i);
			if (te.getName().equals(texname)) {
				te.decrease();
				// Only the last unregister removes the texture. Earlier calls just decrement the
				// count.
				if (te.getReference() == 0) {
					// Remove the texture from all catalog
					int nf = m_Files.size();
					for (int j = 0; j < nf; j++) {
						m_Files.get(j).removeReferer(te);

						// If the texture has no referer
						if (!m_Files.get(j).hasReferer()) {
							// Remove from the catalog
							m_Files.remove(j);
							// Stopping after the first removal keeps j from running past the list,
							// because nf is not reduced.
							break;
						}
					}

					// All user have removed the reference to this texture
					// So it can be pull out of the actual working
					// textures
					m_Textures.remove(i);

					return;
				} else {
					return;
				}
			}
		}
	}

	/**
	 * A null path clears the sky sphere.
	 */
	public static void registerSkySphere(String filePath) {
		if (filePath != null) {
			// Fix directory separation
			filePath = filePath.replace("\\", "/");
		}

		m_SkySphere = filePath;
	}

	/**
	 * This method uploads all registered textures into the current OpenGL
	 * context.<br>
	 * 
	 * Without registered textures nothing is done.<br>
	 * 
	 * @param gl
	 *            GL object
	 */
	public static void update(GL gl) {
		int n = m_Textures.size();
		if (n < 1)
			return;

		GL2 gl2 = gl.getGL2();

		// GL_REPLACE makes texture colors replace the lit material color on textured fragments.
		gl2.glTexEnvi(GL2.GL_TEXTURE_ENV, GL2.GL_TEXTURE_ENV_MODE, GL2.GL_REPLACE);

		// den Buffer freigeben
		gl2.glDeleteTextures(m_ID.capacity(), m_ID);

		// die IDs der Texturen holen
		m_ID = IntBuffer.allocate(n);
		// IDs are regenerated and every image is re-uploaded on each call, so the cost grows with
		// the number of textures.
		gl2.glGenTextures(n, m_ID);

		for (int i = 0; i < n; i++) {
			TextureElement te = m_Textures.get(i);

			gl2.glBindTexture(GL2.GL_TEXTURE_2D, m_ID.get(i));

			gl2.glTexImage2D(GL2.GL_TEXTURE_2D, 0, GL2.GL_RGBA, te.getWidth(),
					te.getHeight(), 0, GL2.GL_BGRA, GL2.GL_UNSIGNED_BYTE, te
							.getImage());
		}
	}

	/**
	 * This method clean the working texture manager by removing the textures
	 * not actually used.
	 * 
	 */
	public static void clean() {
		// Clean self
		int n = m_Textures.size();
		// After a removal, i-- and n-- keep the loop on the element that shifted into slot i.
		for (int i = 0; i < n; i++) {
			TextureElement texture = m_Textures.get(i);

			// If the texture has no referer
			if (!texture.hasReferer()) {
				// Remove from manager
				m_Textures.remove(i);
				i--;
				n--;
			}
		}

		// Clean reference
		n = m_Files.size();
		for (int i = 0; i < n; i++) {
			// If texture file has no referer
			if (!m_Files.get(i).hasReferer()) {
				// Remove from catalog
				m_Files.remove(i);
				i--;
				n--;
			}
		}
	}

	/**
	 * This method clean the working texture manager by removing all textures.
	 * <br>
	 * 
	 * It also removes all texture files and the sky sphere.
	 */
	public static void clear() {
		m_Textures.clear();
		m_Files.clear();
		// IntBuffer.clear only resets position and limit. It deletes no GL texture names.
		m_ID.clear();
		m_SkySphere = null;
	}

	/**
	 * This method binds a texture to the glContext.
	 * 
	 * @param gl
	 *            OpenGl object
	 * @param texname
	 *            The name of the texture that should be bound.
	 */
	public static void bind(GL gl, String texname) {
		// A null name leaves GL state unchanged. An unknown name falls through and disables
		// texturing.
		if (texname == null)
			return;

		int n = m_Textures.size();
		for (int i = 0; i < n; i++) {
			TextureElement te = m_Textures.get(i);
			if (te.getName().equals(texname)) {
				// Nearest filtering is used for both magnification and minification, so no mipmaps
				// are needed.
				gl.glEnable(GL2.GL_TEXTURE_2D);

				// die passende Textur aktivieren
				gl.glBindTexture(GL2.GL_TEXTURE_2D, m_ID.get(i));
				// die "Mag"-Filter setzen
				gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MAG_FILTER, GL2.GL_NEAREST);
				// die "Min"-Filter setzen
				gl.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MIN_FILTER,
						GL2.GL_NEAREST);

				return;
			}
		}

		// default texture "none"
		gl.glBindTexture(GL2.GL_TEXTURE_2D, 0);
		gl.glDisable(GL2.GL_TEXTURE_2D);
	}

	/**
	 * This method binds a texture to the glContext using sphere mapping.
	 * 
	 * @param gl
	 *            OpenGl object
	 * @param texname
	 *            The name of the texture that should be bound.
	 */
	public static void bindAsSphereMapping(GL gl, String texname) {
		if (texname == null)
			return;

		GL2 gl2 = gl.getGL2();

		int n = m_Textures.size();
		for (int i = 0; i < n; i++) {
			TextureElement te = m_Textures.get(i);
			if (te.getName().equals(texname)) {
				gl2.glEnable(GL2.GL_TEXTURE_2D);

				gl2.glEnable(GL2.GL_TEXTURE_GEN_S);
				gl2.glEnable(GL2.GL_TEXTURE_GEN_T);

				gl2.glBindTexture(GL2.GL_TEXTURE_2D, m_ID.get(i));

				gl2.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MAG_FILTER, GL2.GL_LINEAR);
				// Only level 0 is uploaded, so the min filter must be one that does not use
				// mipmaps.
				gl2.glTexParameteri(GL2.GL_TEXTURE_2D, GL2.GL_TEXTURE_MIN_FILTER, GL2.GL_NEAREST);

				// Sphere mapping derives s and t from eye-space normals, so the image follows the
				// view rather than sticking to the surface.
				gl2.glTexGeni(GL2.GL_S, GL2.GL_TEXTURE_GEN_MODE, GL2.GL_SPHERE_MAP);
				gl2.glTexGeni(GL2.GL_T, GL2.GL_TEXTURE_GEN_MODE, GL2.GL_SPHERE_MAP);

				return;
			}
		}

		// default texture "none"
		gl2.glBindTexture(GL2.GL_TEXTURE_2D, 0);
		gl2.glDisable(GL2.GL_TEXTURE_2D);
	}

	/**
	 * This method binds a null texture to the glContext.
	 * 
	 * @param gl
	 *            OpenGl object
	 */
	public static void unbind(GL gl) {
		gl.glBindTexture(GL2.GL_TEXTURE_2D, 0);
		gl.glDisable(GL2.GL_TEXTURE_GEN_S);
		gl.glDisable(GL2.GL_TEXTURE_GEN_T);
		gl.glDisable(GL2.GL_TEXTURE_2D);
	}

	/**
	 * This method writes the include directives for the sky sphere and all
	 * texture files to the POV-Ray output.<br>
	 * 
	 * Note this method will not clean the texture manager after sending.<br>
	 * You have to do this by calling the method clean.
	 * 
	 * <br>
	 * 
	 * @param out
	 *            OutputStream
	 * @param povrayIncDir
	 *            Path of the POV-Ray include directory
	 * 
	 * @throws IOException
	 *             If writing to the stream fails
	 */
	public static void povray(OutputStream out, String povrayIncDir)
			throws IOException {
		int n = m_Files.size();

		// With no sky sphere and no files, nothing is written at all, not even colors.inc.
		if ((m_SkySphere == null) && (n < 1)) {
			// No textures to be drawn
			return;
		}

		// Include the standard colors
		out.write("#include \"colors.inc\"\n".getBytes());

		/*
		 * Write out the sky sphere texture
		 */
		if (m_SkySphere != null) {
			// The sky sphere include is written before the texture includes.
			out.write("#include \"".getBytes());
			// Clear the offset directory
			String path = m_SkySphere.replace(povrayIncDir + "/", "");
			out.write(path.getBytes());
			out.write("\"\n".getBytes());
		}

		// Write out textures
		for (int i = 0; i < n; i++) {
			out.write("#include \"".getBytes());
			// Clear the offset directory
			String path = m_Files.get(i).getPath().replace(povrayIncDir + "/", "");
			out.write(path.getBytes());
			out.write("\"\n".getBytes());
		}

		// Give out an empty line
		out.write("\n".getBytes());
	}
}
