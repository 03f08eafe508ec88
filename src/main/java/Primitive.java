/*
 * Provides the shared base for drawable shapes. The constructor seeds default material properties,
 * and setMatterials turns them into OpenGL front-and-back material state each time it runs. While
 * glinting is on, a counter alternates the diffuse colour with white. The inner BoundingBox reads
 * the owning tree node's user object and the user objects on its path, folds every Scale and
 * Translate on that path into an axis-aligned extent, and can outline the shape's local box as
 * line loops. getBoundingBox and setTreeNode create that box lazily and re-evaluate it on every
 * call, and selectedArrow uses its maxima to size three coloured axis arrows.
 */
import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Color;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * Subclasses supply render; the properties store and the node read throughout come from
 * RenderableSceneElement, not from this class.
 */
public abstract class Primitive extends RenderableSceneElement {

	/**
	 * Seeds every material key with a default so setMatterials can unbox each value without a null
	 * check: opaque yellow diffuse, ambient 0.1, no specular or emission, shininess 1. The texture
	 * entry starts as null and is not read by anything in this class.
	 */
	public Primitive(String name) {
		super(name);

		properties.setProperty(KEY_MATERIAL_DIFFUSE, "COLOR", Color.YELLOW);
		properties.setProperty(KEY_MATERIAL_DIFFUSE_ALPHA, "ALPHA", Double.valueOf(1.0));
		properties.setProperty(KEY_MATERIAL_AMBIENT, "AMBIENT", Double.valueOf(0.1));
		properties.setProperty(KEY_MATERIAL_SPECULAR, "SPECULAR", Double.valueOf(0.0));
		properties.setProperty(KEY_MATERIAL_SHININESS, "SHININESS", Double.valueOf(1.0));
		properties.setProperty(KEY_MATERIAL_EMISSION, "EMISSION", Double.valueOf(0.0));
		properties.setProperty(KEY_MATERIAL_TEXTURE, "TEXTURE", null);
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * Each key carries a trailing space, and the same constant is used both to store and to read a
	 * value, so changing one string breaks the lookup for every element that stored it.
	 */
	public static final String KEY_MATERIAL_DIFFUSE = "Diffuse ";
	public static final String KEY_MATERIAL_DIFFUSE_ALPHA = "Alpha ";
	public static final String KEY_MATERIAL_SHININESS = "Shinness ";
	public static final String KEY_MATERIAL_TEXTURE = "Texture ";
	public static final String KEY_MATERIAL_AMBIENT = "Ambient ";
	public static final String KEY_MATERIAL_SPECULAR = "Specular ";
	public static final String KEY_MATERIAL_EMISSION = "Emission ";

	/**
	 * Pushes the stored material to OpenGL for both faces and reports whether the surface is
	 * translucent. Ambient, specular and emission each use one scalar for red, green and blue, so
	 * those three are always grey, and every colour takes the diffuse alpha as its fourth
	 * component. Returns true when that alpha is anything but exactly 1.0f, e.g. 0.5 gives true,
	 * so a caller can decide whether to wrap its drawing in setHeaderTransparency and
	 * setFooterTransparency.
	 */
	protected boolean setMatterials(GL glWrapper, GLU glu, GLUT glut) {
		GL2 gl = glWrapper.getGL2();
		// One scratch array is refilled before each glMaterialfv; OpenGL reads the four values
		// during the call, so reusing it does not disturb the earlier settings.
		float[] temp = new float[4];

		// The casts expect Double values; a value of another type throws ClassCastException, and a
		// null value throws NullPointerException at floatValue.
		Double ambient = (Double) properties.getValue(KEY_MATERIAL_AMBIENT);
		Double diffuseAlpha = (Double) properties.getValue(KEY_MATERIAL_DIFFUSE_ALPHA);
		temp[0] = ambient.floatValue();
		temp[1] = ambient.floatValue();
		temp[2] = ambient.floatValue();
		temp[3] = diffuseAlpha.floatValue();
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_AMBIENT, temp, 0);

		Color c = null;
		// While glinting, the count selects the colour in cycles of 60 calls: counts 0 to 29 show
		// the stored diffuse colour and 30 to 59 show white, e.g. count 75 gives 75 % 60 = 15 and
		// therefore the stored colour.
		if (!isGlinting()) {
			c = (Color) properties.getValue(KEY_MATERIAL_DIFFUSE);
		} else {
			if (getGlintingCount() % 60 < 30) {
				c = (Color) properties.getValue(KEY_MATERIAL_DIFFUSE);
				// A white diffuse colour is shown as yellow in the first half of the cycle, so the
				// switch to white in the second half stays visible.
				if (c.equals(Color.WHITE))
					c = Color.YELLOW;
			} else {
				c = Color.WHITE;
			}
			// The counter advances once per material setup, so the flash rate follows how often
			// setMatterials is called, typically once per drawn frame of this element.
			setGlintingCount(getGlintingCount() + 1);
		}

		// Color components are integers from 0 to 255; dividing by 255f maps them to OpenGL's 0 to
		// 1 range, e.g. 255 becomes 1.0 and 128 about 0.502.
		temp[0] = c.getRed() / 255f;
		temp[1] = c.getGreen() / 255f;
		temp[2] = c.getBlue() / 255f;
		temp[3] = diffuseAlpha.floatValue();
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_DIFFUSE, temp, 0);

		Double specular = (Double) properties.getValue(KEY_MATERIAL_SPECULAR);
		temp[0] = specular.floatValue();
		temp[1] = specular.floatValue();
		temp[2] = specular.floatValue();
		temp[3] = diffuseAlpha.floatValue();
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_SPECULAR, temp, 0);

		Double emission = (Double) properties.getValue(KEY_MATERIAL_EMISSION);
		temp[0] = emission.floatValue();
		temp[1] = emission.floatValue();
		temp[2] = emission.floatValue();
		temp[3] = diffuseAlpha.floatValue();
		gl.glMaterialfv(GL.GL_FRONT_AND_BACK, GL2.GL_EMISSION, temp, 0);

		Double shininess = (Double) properties.getValue(KEY_MATERIAL_SHININESS);
		// Shininess is a single scalar material parameter, so it goes through glMaterialf rather
		// than the array form used above.
		gl.glMaterialf(GL.GL_FRONT_AND_BACK, GL2.GL_SHININESS, shininess.floatValue());

		return diffuseAlpha.floatValue() != 1.0f;
	}

	/**
	 * Enables alpha blending with source-alpha weighting and stops depth writes, so a translucent
	 * surface still tests against depth but does not hide anything drawn after it.
	 * setFooterTransparency must follow, or blending stays on and depth writes stay off for
	 * everything rendered later.
	 */
	protected void setHeaderTransparency(GL gl, GLU glu, GLUT glut) {
		gl.glEnable(GL.GL_BLEND);
		gl.glDepthMask(false);
		gl.glBlendFunc(GL.GL_SRC_ALPHA, GL.GL_ONE_MINUS_SRC_ALPHA);
	}

	/**
	 * Restores depth writes and turns blending off regardless of its earlier state, so it also
	 * disables blending that was already on before the header ran.
	 */
	protected void setFooterTransparency(GL gl, GLU glu, GLUT glut) {

		gl.glDepthMask(true);
		gl.glDisable(GL.GL_BLEND);
	}

	/**
	 * Turning glinting on restarts the counter at 0, so every new flash sequence begins with 30
	 * calls in the stored colour; turning it off leaves the counter as it was.
	 */
	protected void setGlinting(boolean glint) {
		this.glint = glint;
		if (this.glint)
			setGlintingCount(0);
	}

	protected boolean isGlinting() {
		return glint;
	}

	protected void setGlintingCount(int i) {
		this.glintingCount = i;
	}

	protected int getGlintingCount() {
		return glintingCount;
	}

	/**
	 * Draws three axis markers from the current origin: a red tube along +x, a green one along +y
	 * and a blue one along +z. Each has radius 0.05, is as long as the bounding box maximum on its
	 * axis and ends in a cone tip. Each tube is built along local +z and rotated into place,
	 * because the strip loop varies only x and y. Lighting is off while drawing so glColor3f sets
	 * the visible colour, and it is switched back on at the end whatever its earlier state.
	 */
	protected void selectedArrow(GL glWrapper, GLU glu, GLUT glut) {
		GL2 gl = glWrapper.getGL2();
		// 360 segments of 2π/360 radians each; the loop runs i from 0 to 360 inclusive, so the
		// last vertex pair repeats the first and closes the tube.
		int step = 360;
		double angle = 2 * Math.PI / step;
		double unit = 0.05;
		// getBoundingBox re-evaluates from the tree node before returning, so the arrow lengths
		// follow the latest scale and translation on the path.
		double xx = this.getBoundingBox().getMaxX();
		double yy = this.getBoundingBox().getMaxY();
		double zz = this.getBoundingBox().getMaxZ();

		gl.glDisable(GL2.GL_LIGHTING);

		{
			gl.glPushMatrix();
			// A +90° turn about y carries local +z onto +x, so the tube's z extent of xx lies
			// along x.
			gl.glRotatef(90, 0, 1, 0);

			gl.glColor3f(1.0f, 0.0f, 0.0f);
			gl.glBegin(GL2.GL_QUAD_STRIP);
			for (int i = 0; i <= step; i++) {
				// Normals have no effect here because lighting stays disabled for the whole
				// method.
				gl.glNormal3d(unit * Math.cos(angle * (i)), unit * Math.sin(angle * (i)), 0);
				gl.glVertex3d(unit * Math.cos(angle * (i)), unit * Math.sin(angle * (i)), 0);
				gl.glVertex3d(unit * Math.cos(angle * (i)), unit * Math.sin(angle * (i)), xx);
			}
			gl.glEnd();
			gl.glPopMatrix();
		}

		{
			gl.glPushMatrix();
			// Translating and then rotating puts the cone's base at x = xx with its axis along +x,
			// since glutSolidCone builds along +z; the arguments give base radius 0.1, height 0.5
			// and five slices and stacks. No glColor call precedes it, so it keeps the tube's red.
			gl.glTranslated(xx, 0, 0);
			gl.glRotatef(90, 0, 1, 0);
			glut.glutSolidCone(0.1, 0.5, 5, 5);
			gl.glPopMatrix();
		}

		{
			gl.glPushMatrix();
			// A −90° turn about x carries local +z onto +y.
			gl.glRotatef(-90, 1, 0, 0);
			gl.glColor3f(0.0f, 1.0f, 0.0f);
			gl.glBegin(GL2.GL_QUAD_STRIP);
			for (int i = 0; i <= step; i++) {
				gl.glNormal3d(unit * Math.cos(angle * (i)), unit * Math.sin(angle * (i)), 0);
				gl.glVertex3d(unit * Math.cos(angle * (i)), unit * Math.sin(angle * (i)), 0);
				gl.glVertex3d(unit * Math.cos(angle * (i)), unit * Math.sin(angle * (i)), yy);
			}
			gl.glEnd();
			gl.glPopMatrix();
		}

		{
			gl.glPushMatrix();
			gl.glTranslated(0, yy, 0);
			gl.glRotatef(-90, 1, 0, 0);
			glut.glutSolidCone(0.1, 0.5, 5, 5);
			gl.glPopMatrix();
		}

		{
			// No rotation is needed: the strip is already built along +z.
			gl.glPushMatrix();
			gl.glColor3f(0.0f, 0.0f, 1.0f);
			gl.glBegin(GL2.GL_QUAD_STRIP);
			for (int i = 0; i <= step; i++) {
				gl.glNormal3d(unit * Math.cos(angle * (i)), unit * Math.sin(angle * (i)), 0);
				gl.glVertex3d(unit * Math.cos(angle * (i)), unit * Math.sin(angle * (i)), 0);
				gl.glVertex3d(unit * Math.cos(angle * (i)), unit * Math.sin(angle * (i)), zz);
			}
			gl.glEnd();
			gl.glPopMatrix();
		}

		{
			// The blue cone sits at z = zz and points along +z with no rotation.
			gl.glPushMatrix();
			gl.glTranslated(0, 0, zz);
			glut.glutSolidCone(0.1, 0.5, 5, 5);
			gl.glPopMatrix();
		}

		gl.glEnable(GL2.GL_LIGHTING);
	}

	/**
	 * Subclasses draw their own geometry here and can use the material, transparency, glint and
	 * selection helpers above.
	 */
	@Override
	public abstract void render(GL gl, GLU glu, GLUT glut);

	/**
	 * Created on first use by setTreeNode or getBoundingBox; the one instance is reused and
	 * overwritten by each evaluate.
	 */
	private BoundingBox bd = null;

	/**
	 * The node is stored before evaluating because evaluate reads it; evaluating right away makes
	 * the box match the new tree position at once.
	 */
	protected void setTreeNode(DefaultMutableTreeNode _node) {
		this.node = _node;
		if (bd == null)
			bd = new BoundingBox();

		bd.evaluate();
	}

	/**
	 * Re-evaluates on every call and walks the whole path from the root each time, so callers
	 * always see current properties at the cost of repeating that work. With no node set, the
	 * values from the last evaluation are returned, all 0 if none ran.
	 */
	protected BoundingBox getBoundingBox() {
		if (bd == null)
			bd = new BoundingBox();

		bd.evaluate();
		return bd;
	}

	/**
	 * Axis-aligned extent of the owning shape. The min and max fields hold the extent after the
	 * Scale and Translate nodes on the tree path are applied. The underscore-prefixed fields keep
	 * each shape's unscaled local extent for renderBoundingBox.
	 */
	protected class BoundingBox implements java.io.Serializable {
		private static final long serialVersionUID = 1L;

		/**
		 * Final transformed extent written by evaluate; for a Plane or an unrecognised user object
		 * evaluate leaves these at their previous values, which start at 0.
		 */
		private double maxX;
		private double maxY;
		private double maxZ;

		private double minX;
		private double minY;
		private double minZ;

		/**
		 * Running totals of the path's transforms; initVariable resets them before each walk so
		 * repeated evaluations do not compound.
		 */
		private double translateX = 0.0;
		private double translateY = 0.0;
		private double translateZ = 0.0;

		private double scaleX = 1.0;
		private double scaleY = 1.0;
		private double scaleZ = 1.0;

		/**
		 * Only the accumulators need resetting; each shape's extent fields are read again from its
		 * properties at the start of evaluate.
		 */
		private void initVariable() {
			translateX = 0.0;
			translateY = 0.0;
			translateZ = 0.0;

			scaleX = 1.0;
			scaleY = 1.0;
			scaleZ = 1.0;
		}

		// Box
		private double boxX1 = 0.0;
		private double boxY1 = 0.0;
		private double boxZ1 = 0.0;
		private double boxX2 = 0.0;
		private double boxY2 = 0.0;
		private double boxZ2 = 0.0;
		/**
		 * The underscore copies take the corners read from the properties and are never scaled.
		 */
		private double _boxX1 = 0.0;
		private double _boxY1 = 0.0;
		private double _boxZ1 = 0.0;
		private double _boxX2 = 0.0;
		private double _boxY2 = 0.0;
		private double _boxZ2 = 0.0;

		// Sphere
		private double sphereRX = 0.0;
		private double sphereRY = 0.0;
		private double sphereRZ = 0.0;
		private double _sphereRX = 0.0;
		private double _sphereRY = 0.0;
		private double _sphereRZ = 0.0;

		// Cylinder
		private double cylinderRX = 0.0;
		private double cylinderRZ = 0.0;
		private double cylinderBase = 0.0;
		private double cylinderCap = 0.0;
		private double _cylinderRX = 0.0;
		private double _cylinderRZ = 0.0;
		private double _cylinderBase = 0.0;
		private double _cylinderCap = 0.0;

		// Cone
		private double coneRX = 0.0;
		private double coneRZ = 0.0;
		private double coneY = 0.0;
		private double _coneRX = 0.0;
		private double _coneRZ = 0.0;
		private double _coneY = 0.0;

		// Torus
		private double torusRX = 0.0;
		private double torusRY = 0.0;
		private double torusRZ = 0.0;
		private double _torusRX = 0.0;
		private double _torusRY = 0.0;
		private double _torusRZ = 0.0;

		// SuperEllipsoidBox
		private double superEllipsoidBoxCtrlPointInterval = 0.0;
		private double superEllipsoidBoxX1 = 0.0;
		private double superEllipsoidBoxY1 = 0.0;
		private double superEllipsoidBoxZ1 = 0.0;
		private double superEllipsoidBoxX2 = 0.0;
		private double superEllipsoidBoxY2 = 0.0;
		private double superEllipsoidBoxZ2 = 0.0;
		private double _superEllipsoidBoxX1 = 0.0;
		private double _superEllipsoidBoxY1 = 0.0;
		private double _superEllipsoidBoxZ1 = 0.0;
		private double _superEllipsoidBoxX2 = 0.0;
		private double _superEllipsoidBoxY2 = 0.0;
		private double _superEllipsoidBoxZ2 = 0.0;

		// Disc
		private double discRX = 0.0;
		private double discY = 0.0;
		private double discRZ = 0.0;
		private double _discRX = 0.0;
		private double _discY = 0.0;
		private double _discRZ = 0.0;

		// Triangle
		private double triangleX1 = 0.0;
		private double triangleY1 = 0.0;
		private double triangleZ1 = 0.0;
		private double triangleX2 = 0.0;
		private double triangleY2 = 0.0;
		private double triangleZ2 = 0.0;
		private double triangleX3 = 0.0;
		private double triangleY3 = 0.0;
		private double triangleZ3 = 0.0;
		/**
		 * For the triangle, the underscore fields are not vertices: the ones ending in 1 become
		 * the minimum and the ones ending in 2 the maximum of the three vertices on each axis.
		 */
		private double _triangleX1 = 0.0;
		private double _triangleY1 = 0.0;
		private double _triangleZ1 = 0.0;
		private double _triangleX2 = 0.0;
		private double _triangleY2 = 0.0;
		private double _triangleZ2 = 0.0;

		/**
		 * Rebuilds the box in three steps: the shape's local extent is read from its properties,
		 * every Transform on the path from the root to the node is applied in path order, and the
		 * local extent plus the translation gives min and max. With no node it returns at once and
		 * the old values stay.
		 */
		private void evaluate() {
			if (node == null)
				return;

			Object it = node.getUserObject();
			// getUserObjectPath lists the user objects from the root down to this node, which is
			// the order in which the transforms are folded in below.
			Object ob[] = node.getUserObjectPath();

			if (it instanceof Box) {
				boxX1 = ((Double) ((Box) it).properties.getValue("X1 ")).doubleValue();
				boxY1 = ((Double) ((Box) it).properties.getValue("Y1 ")).doubleValue();
				boxZ1 = ((Double) ((Box) it).properties.getValue("Z1 ")).doubleValue();
				boxX2 = ((Double) ((Box) it).properties.getValue("X2 ")).doubleValue();
				boxY2 = ((Double) ((Box) it).properties.getValue("Y2 ")).doubleValue();
				boxZ2 = ((Double) ((Box) it).properties.getValue("Z2 ")).doubleValue();

				_boxX1 = boxX1;
				_boxY1 = boxY1;
				_boxZ1 = boxZ1;
				_boxX2 = boxX2;
				_boxY2 = boxY2;
				_boxZ2 = boxZ2;
			} else if (it instanceof Sphere) {
				// A sphere has one radius, copied to all three axes so that a non-uniform Scale
				// can later stretch it into a box with unequal sides.
				sphereRX = ((Double) ((Sphere) it).properties.getValue(Sphere.KEY_RADIUS)).doubleValue();
				sphereRY = sphereRX;
				sphereRZ = sphereRX;

				_sphereRX = sphereRX;
				_sphereRY = sphereRY;
				_sphereRZ = sphereRZ;
			} else if (it instanceof Plane) {

			} else if (it instanceof Cylinder) {
				// The cylinder runs along y from the base value to the cap value; its radius
				// covers x and z.
				cylinderCap = ((Double) ((Cylinder) it).properties.getValue(Cylinder.KEY_CAP_POINT)).doubleValue();
				cylinderBase = ((Double) ((Cylinder) it).properties.getValue(Cylinder.KEY_BASE_POINT)).doubleValue();
				cylinderRX = ((Double) ((Cylinder) it).properties.getValue(Cylinder.KEY_RADIUS)).doubleValue();
				cylinderRZ = cylinderRX;

				_cylinderCap = cylinderCap;
				_cylinderBase = cylinderBase;
				_cylinderRX = cylinderRX;
				_cylinderRZ = cylinderRZ;

			} else if (it instanceof Cone) {
				// The cone stands on y = 0 and reaches the value stored under "Z2 " on y; the
				// value under "Radius 1 " covers x and z.
				coneRX = ((Double) ((Cone) it).properties.getValue("Radius 1 ")).doubleValue();
				coneRZ = coneRX;
				coneY = ((Double) ((Cone) it).properties.getValue("Z2 ")).doubleValue();

				_coneRX = coneRX;
				_coneRZ = coneRZ;
				_coneY = coneY;
			} else if (it instanceof Torus) {
				double torusMinorRX = ((Double) ((Torus) it).properties.getValue("Minor radius ")).doubleValue();
				double torusMajorRX = ((Double) ((Torus) it).properties.getValue("Major radius ")).doubleValue();
				// Outer reach in x and z is major minus minor plus twice minor, which equals major
				// plus minor; e.g. major 2 and minor 0.5 give 2.5. The half-height on y is the
				// minor radius.
				torusRX = (torusMajorRX - torusMinorRX) + torusMinorRX * 2;
				torusRY = torusMinorRX;
				torusRZ = torusRX;

				_torusRX = torusRX;
				_torusRY = torusRY;
				_torusRZ = torusRZ;
			} else if (it instanceof SuperEllipsoidBox) {
				superEllipsoidBoxCtrlPointInterval = ((Double) ((SuperEllipsoidBox) it).properties
						.getValue("Controll point interval ")).doubleValue();

				// The half-size on each axis is ten intervals plus four and a half intervals; an
				// interval of 0.2 gives 2.0 + 0.9 = 2.9, so the box spans −2.9 to 2.9 on every
				// axis.
				double sphere_r = superEllipsoidBoxCtrlPointInterval * 10.0;
				double plane_r = superEllipsoidBoxCtrlPointInterval * 9.0 / 2.0;

				superEllipsoidBoxX1 = -sphere_r - plane_r;
				superEllipsoidBoxY1 = -sphere_r - plane_r;
				superEllipsoidBoxZ1 = -sphere_r - plane_r;
				superEllipsoidBoxX2 = sphere_r + plane_r;
				superEllipsoidBoxY2 = sphere_r + plane_r;
				superEllipsoidBoxZ2 = sphere_r + plane_r;

				_superEllipsoidBoxX1 = superEllipsoidBoxX1;
				_superEllipsoidBoxY1 = superEllipsoidBoxY1;
				_superEllipsoidBoxZ1 = superEllipsoidBoxZ1;
				_superEllipsoidBoxX2 = superEllipsoidBoxX2;
				_superEllipsoidBoxY2 = superEllipsoidBoxY2;
				_superEllipsoidBoxZ2 = superEllipsoidBoxZ2;
			} else if (it instanceof Disc) {
				discRX = ((Double) ((Disc) it).properties.getValue(Disc.KEY_RADIUS)).doubleValue();
				// The disc is flat, so its y extent is 0 and only x and z carry the radius.
				discY = 0;
				discRZ = discRX;

				_discRX = discRX;
				_discY = discY;
				_discRZ = discRZ;
			} else if (it instanceof Triangle) {
				triangleX1 = ((Double) ((Triangle) it).properties.getValue(Triangle.KEY_X1)).doubleValue();
				triangleY1 = ((Double) ((Triangle) it).properties.getValue(Triangle.KEY_Y1)).doubleValue();
				triangleZ1 = ((Double) ((Triangle) it).properties.getValue(Triangle.KEY_Z1)).doubleValue();

				triangleX2 = ((Double) ((Triangle) it).properties.getValue(Triangle.KEY_X2)).doubleValue();
				triangleY2 = ((Double) ((Triangle) it).properties.getValue(Triangle.KEY_Y2)).doubleValue();
				triangleZ2 = ((Double) ((Triangle) it).properties.getValue(Triangle.KEY_Z2)).doubleValue();

				triangleX3 = ((Double) ((Triangle) it).properties.getValue(Triangle.KEY_X3)).doubleValue();
				triangleY3 = ((Double) ((Triangle) it).properties.getValue(Triangle.KEY_Y3)).doubleValue();
				triangleZ3 = ((Double) ((Triangle) it).properties.getValue(Triangle.KEY_Z3)).doubleValue();

				_triangleX1 = triangleX1;
				_triangleY1 = triangleY1;
				_triangleZ1 = triangleZ1;

				// Two comparisons per axis leave the smallest of the three vertices; with x values
				// 1, 4 and −2, _triangleX1 ends as −2.
				_triangleX1 = _triangleX1 > triangleX2 ? triangleX2 : _triangleX1;
				_triangleX1 = _triangleX1 > triangleX3 ? triangleX3 : _triangleX1;

				_triangleY1 = _triangleY1 > triangleY2 ? triangleY2 : _triangleY1;
				_triangleY1 = _triangleY1 > triangleY3 ? triangleY3 : _triangleY1;

				_triangleZ1 = _triangleZ1 > triangleZ2 ? triangleZ2 : _triangleZ1;
				_triangleZ1 = _triangleZ1 > triangleZ3 ? triangleZ3 : _triangleZ1;

				_triangleX2 = triangleX1;
				_triangleY2 = triangleY1;
				_triangleZ2 = triangleZ1;

				// The same pattern with < leaves the largest; with x values 1, 4 and −2,
				// _triangleX2 ends as 4.
				_triangleX2 = _triangleX2 < triangleX2 ? triangleX2 : _triangleX2;
				_triangleX2 = _triangleX2 < triangleX3 ? triangleX3 : _triangleX2;

				_triangleY2 = _triangleY2 < triangleY2 ? triangleY2 : _triangleY2;
				_triangleY2 = _triangleY2 < triangleY3 ? triangleY3 : _triangleY2;

				_triangleZ2 = _triangleZ2 < triangleZ2 ? triangleZ2 : _triangleZ2;
				_triangleZ2 = _triangleZ2 < triangleZ3 ? triangleZ3 : _triangleZ2;
			}

			// Reset before the walk so that earlier evaluations leave no accumulated translation
			// or scale behind.
			this.initVariable();
			for (int i = 0; i < ob.length; i++) {
				// Only Transform instances change the box; any other object on the path, including
				// the shape itself, is skipped.
				if (ob[i] instanceof Transform) {
					if (ob[i] instanceof Translate) {
						double x = ((Double) ((Translate) ob[i]).properties.getValue("X ")).doubleValue();
						double y = ((Double) ((Translate) ob[i]).properties.getValue("Y ")).doubleValue();
						double z = ((Double) ((Translate) ob[i]).properties.getValue("Z ")).doubleValue();
						// Each offset is multiplied by the scale accumulated so far, so a Scale
						// above a Translate stretches the offset: Scale x 2 followed by Translate
						// x 1 gives translateX = 2, while the reverse order gives 1 and doubles
						// only the shape.
						translateX = translateX + x * scaleX;
						translateY = translateY + y * scaleY;
						translateZ = translateZ + z * scaleZ;
					} else if (ob[i] instanceof Scale) {
						double x = ((Double) ((Scale) ob[i]).properties.getValue("X ")).doubleValue();
						double y = ((Double) ((Scale) ob[i]).properties.getValue("Y ")).doubleValue();
						double z = ((Double) ((Scale) ob[i]).properties.getValue("Z ")).doubleValue();
						// The product of every Scale seen so far; it is used only to scale later
						// translations, while the shape fields below are multiplied by each
						// Scale's own factors in turn.
						scaleX = scaleX * x;
						scaleY = scaleY * y;
						scaleZ = scaleZ * z;

						// Only the extent fields of the shape being bounded are stretched; the
						// underscore copies keep their unscaled values.
						if (it instanceof Box) {
							boxX1 = boxX1 * x;
							boxX2 = boxX2 * x;
							boxY1 = boxY1 * y;
							boxY2 = boxY2 * y;
							boxZ1 = boxZ1 * z;
							boxZ2 = boxZ2 * z;
						} else if (it instanceof Sphere) {
							sphereRX = sphereRX * x;
							sphereRY = sphereRY * y;
							sphereRZ = sphereRZ * z;
						} else if (it instanceof Plane) {

						} else if (it instanceof Cylinder) {
							cylinderRX = cylinderRX * x;
							// Cap and base scale with y because the cylinder's length lies along
							// y.
							cylinderCap = cylinderCap * y;
							cylinderBase = cylinderBase * y;
							cylinderRZ = cylinderRZ * z;

						} else if (it instanceof Cone) {
							coneRX = coneRX * x;
							coneY = coneY * y;
							coneRZ = coneRZ * z;
						} else if (it instanceof Torus) {
							torusRX = torusRX * x;
							torusRY = torusRY * y;
							torusRZ = torusRZ * z;
						} else if (it instanceof SuperEllipsoidBox) {
							superEllipsoidBoxX1 = superEllipsoidBoxX1 * x;
							superEllipsoidBoxX2 = superEllipsoidBoxX2 * x;

							superEllipsoidBoxY1 = superEllipsoidBoxY1 * y;
							superEllipsoidBoxY2 = superEllipsoidBoxY2 * y;

							superEllipsoidBoxZ1 = superEllipsoidBoxZ1 * z;
							superEllipsoidBoxZ2 = superEllipsoidBoxZ2 * z;
						} else if (it instanceof Disc) {
							discRX = discRX * x;
							discY = discY * y;
							discRZ = discRZ * z;
						} else if (it instanceof Triangle) {
							triangleX1 *= x;
							triangleY1 *= y;
							triangleZ1 *= z;
							triangleX2 *= x;
							triangleY2 *= y;
							triangleZ2 *= z;
							triangleX3 *= x;
							triangleY3 *= y;
							triangleZ3 *= z;
						}

					} else if (ob[i] instanceof Rotate) {
						// rotations are not taken into account
					}
				}
			}

			// The final extent is the scaled local extent shifted by the accumulated translation;
			// e.g. a box from −1 to 1 under Translate 3 and then Scale 2 on x gives minX 1 and
			// maxX 5.
			if (it instanceof Box) {
				maxX = boxX2 + translateX;
				maxY = boxY2 + translateY;
				maxZ = boxZ2 + translateZ;

				minX = boxX1 + translateX;
				minY = boxY1 + translateY;
				minZ = boxZ1 + translateZ;
			} else if (it instanceof Sphere) {
				maxX = sphereRX + translateX;
				maxY = sphereRY + translateY;
				maxZ = sphereRZ + translateZ;

				minX = -sphereRX + translateX;
				minY = -sphereRY + translateY;
				minZ = -sphereRZ + translateZ;
			} else if (it instanceof Plane) {

			} else if (it instanceof Cylinder) {
				maxX = cylinderRX + translateX;
				maxY = cylinderCap + translateY;
				maxZ = cylinderRZ + translateZ;

				minX = -cylinderRX + translateX;
				minY = cylinderBase + translateY;
				minZ = -cylinderRZ + translateZ;
			} else if (it instanceof Cone) {
				maxX = coneRX + translateX;
				maxY = coneY + translateY;
				maxZ = coneRZ + translateZ;

				minX = -coneRX + translateX;
				// The cone's base stays at y = 0 before translation, so a y scale moves only its
				// top.
				minY = 0.0 + translateY;
				minZ = -coneRZ + translateZ;
			} else if (it instanceof Torus) {
				maxX = torusRX + translateX;
				maxY = torusRY + translateY;
				maxZ = torusRZ + translateZ;

				minX = -torusRX + translateX;
				minY = -torusRY + translateY;
				minZ = -torusRZ + translateZ;
			} else if (it instanceof SuperEllipsoidBox) {
				maxX = superEllipsoidBoxX2 + translateX;
				maxY = superEllipsoidBoxY2 + translateY;
				maxZ = superEllipsoidBoxZ2 + translateZ;

				minX = superEllipsoidBoxX1 + translateX;
				minY = superEllipsoidBoxY1 + translateY;
				minZ = superEllipsoidBoxZ1 + translateZ;
			} else if (it instanceof Disc) {
				maxX = discRX + translateX;// width
				maxY = discY + translateY;// height
				maxZ = discRZ + translateZ;// depth

				minX = -discRX + translateX;
				minY = -discY + translateY;
				minZ = -discRZ + translateZ;
			} else if (it instanceof Triangle) {
				// Vertices are scaled one by one, so min and max are taken again over the three
				// transformed vertices rather than reused from the unscaled underscore fields.
				maxX = triangleX1 + translateX;
				maxX = (maxX < triangleX2 + translateX) ? triangleX2 + translateX : maxX;
				maxX = (maxX < triangleX3 + translateX) ? triangleX3 + translateX : maxX;

				maxY = triangleY1 + translateY;
				maxY = (maxY < triangleY2 + translateY) ? triangleY2 + translateY : maxY;
				maxY = (maxY < triangleY3 + translateY) ? triangleY3 + translateY : maxY;

				maxZ = triangleZ1 + translateZ;
				maxZ = (maxZ < triangleZ2 + translateZ) ? triangleZ2 + translateZ : maxZ;
				maxZ = (maxZ < triangleZ3 + translateZ) ? triangleZ3 + translateZ : maxZ;

				minX = triangleX1 + translateX;
				minX = (minX > triangleX2 + translateX) ? triangleX2 + translateX : minX;
				minX = (minX > triangleX3 + translateX) ? triangleX3 + translateX : minX;

				minY = triangleY1 + translateY;
				minY = (minY > triangleY2 + translateY) ? triangleY2 + translateY : minY;
				minY = (minY > triangleY3 + translateY) ? triangleY3 + translateY : minY;

				minZ = triangleZ1 + translateZ;
				minZ = (minZ > triangleZ2 + translateZ) ? triangleZ2 + translateZ : minZ;
				minZ = (minZ > triangleZ3 + translateZ) ? triangleZ3 + translateZ : minZ;
			}
			// A negative scale factor mirrors the other shapes too, which turns their extent round.
			if (minX > maxX) { double t = minX; minX = maxX; maxX = t; }
			if (minY > maxY) { double t = minY; minY = maxY; maxY = t; }
			if (minZ > maxZ) { double t = minZ; minZ = maxZ; maxZ = t; }
		}

		public double getMaxX() {
			return maxX;
		}

		public double getMaxY() {
			return maxY;
		}

		public double getMaxZ() {
			return maxZ;
		}

		public double getMinX() {
			return minX;
		}

		public double getMinY() {
			return minY;
		}

		public double getMinZ() {
			return minZ;
		}

		/**
		 * The absolute value keeps the size non-negative; after evaluate reorders the bounds, max
		 * is already at least min.
		 */
		public double getWidth() {
			return Math.abs(maxX - minX);
		}

		public double getHeight() {
			return Math.abs(maxY - minY);
		}

		public double getDepth() {
			return Math.abs(maxZ - minZ);
		}

		/**
		 * Midpoint of the transformed extent; e.g. minX −1 and maxX 3 give 1.
		 */
		public double centerX() {
			return (getMinX() + getMaxX()) / 2.0;
		}

		public double centerY() {
			return (getMinY() + getMaxY()) / 2.0;
		}

		public double centerZ() {
			return (getMinZ() + getMaxZ()) / 2.0;
		}

		public double[] getBoundingCenter() {
			double[] bc = { centerX(), centerY(), centerZ() };
			return bc;
		}

		/**
		 * Both bounds are inclusive, so a point lying exactly on a face counts as inside.
		 */
		public boolean contains(double x, double y, double z) {
			if ((getMinX() <= x && x <= getMaxX()) && (getMinY() <= y && y <= getMaxY())
					&& (getMinZ() <= z && z <= getMaxZ()))
				return true;
			else
				return false;
		}

		/**
		 * Uses the unscaled underscore fields, so the outline is in the shape's local coordinates,
		 * and any Scale or Translate has to come from the current modelview. Every array is laid
		 * out as 72 doubles, 12 per face, in the order _renderBoundingBox reads them.
		 */
		public void renderBoundingBox(GL gl, GLU glu, GLUT glut) {
			double[] v;
			Object object = node.getUserObject();

			// each shape is outlined by six faces of four corners each
			if (object instanceof Box) {
				v = new double[] { _boxX1, _boxY1, _boxZ1, _boxX2, _boxY1, _boxZ1, _boxX2, _boxY2, _boxZ1, _boxX1,
						_boxY2, _boxZ1, _boxX1, _boxY2, _boxZ1, _boxX2, _boxY2, _boxZ1, _boxX2, _boxY2, _boxZ2, _boxX1,
						_boxY2, _boxZ2, _boxX1, _boxY2, _boxZ2, _boxX2, _boxY2, _boxZ2, _boxX2, _boxY1, _boxZ2, _boxX1,
						_boxY1, _boxZ2, _boxX1, _boxY1, _boxZ2, _boxX2, _boxY1, _boxZ2, _boxX2, _boxY1, _boxZ1, _boxX1,
						_boxY1, _boxZ1, _boxX2, _boxY1, _boxZ1, _boxX2, _boxY1, _boxZ2, _boxX2, _boxY2, _boxZ2, _boxX2,
						_boxY2, _boxZ1, _boxX1, _boxY1, _boxZ2, _boxX1, _boxY1, _boxZ1, _boxX1, _boxY2, _boxZ1, _boxX1,
						_boxY2, _boxZ2 };

				this._renderBoundingBox(v, gl, glu, glut);
			} else if (object instanceof Sphere) {
				// the sphere is outlined by its enclosing box
				v = new double[] { -_sphereRX, -_sphereRY, -_sphereRZ, _sphereRX, -_sphereRY, -_sphereRZ, _sphereRX,
						_sphereRY, -_sphereRZ, -_sphereRX, _sphereRY, -_sphereRZ, -_sphereRX, _sphereRY, -_sphereRZ,
						_sphereRX, _sphereRY, -_sphereRZ, _sphereRX, _sphereRY, _sphereRZ, -_sphereRX, _sphereRY,
						_sphereRZ, -_sphereRX, _sphereRY, _sphereRZ, _sphereRX, _sphereRY, _sphereRZ, _sphereRX,
						-_sphereRY, _sphereRZ, -_sphereRX, -_sphereRY, _sphereRZ, -_sphereRX, -_sphereRY, _sphereRZ,
						_sphereRX, -_sphereRY, _sphereRZ, _sphereRX, -_sphereRY, -_sphereRZ, -_sphereRX, -_sphereRY,
						-_sphereRZ, _sphereRX, -_sphereRY, -_sphereRZ, _sphereRX, -_sphereRY, _sphereRZ, _sphereRX,
						_sphereRY, _sphereRZ, _sphereRX, _sphereRY, -_sphereRZ, -_sphereRX, -_sphereRY, _sphereRZ,
						-_sphereRX, -_sphereRY, -_sphereRZ, -_sphereRX, _sphereRY, -_sphereRZ, -_sphereRX, _sphereRY,
						_sphereRZ };

				this._renderBoundingBox(v, gl, glu, glut);
			} else if (object instanceof Plane) {

			} else if (object instanceof Cylinder) {
				v = new double[] { -_cylinderRX, _cylinderBase, -_cylinderRZ, _cylinderRX, _cylinderBase, -_cylinderRZ,
						_cylinderRX, _cylinderCap, -_cylinderRZ, -_cylinderRX, _cylinderCap, -_cylinderRZ, -_cylinderRX,
						_cylinderCap, -_cylinderRZ, _cylinderRX, _cylinderCap, -_cylinderRZ, _cylinderRX, _cylinderCap,
						_cylinderRZ, -_cylinderRX, _cylinderCap, _cylinderRZ, -_cylinderRX, _cylinderCap, _cylinderRZ,
						_cylinderRX, _cylinderCap, _cylinderRZ, _cylinderRX, _cylinderBase, _cylinderRZ, -_cylinderRX,
						_cylinderBase, _cylinderRZ, -_cylinderRX, _cylinderBase, _cylinderRZ, _cylinderRX, _cylinderBase,
						_cylinderRZ, _cylinderRX, _cylinderBase, -_cylinderRZ, -_cylinderRX, _cylinderBase, -_cylinderRZ,
						_cylinderRX, _cylinderBase, -_cylinderRZ, _cylinderRX, _cylinderBase, _cylinderRZ, _cylinderRX,
						_cylinderCap, _cylinderRZ, _cylinderRX, _cylinderCap, -_cylinderRZ, -_cylinderRX, _cylinderBase,
						_cylinderRZ, -_cylinderRX, _cylinderBase, -_cylinderRZ, -_cylinderRX, _cylinderCap,
						-_cylinderRZ, -_cylinderRX, _cylinderCap, _cylinderRZ };

				this._renderBoundingBox(v, gl, glu, glut);
			} else if (object instanceof Cone) {
				// The cone outline runs from y = 0 up to _coneY, the same local span evaluate uses
				// before scaling.
				v = new double[] { -_coneRX, 0.0, -_coneRZ, _coneRX, 0.0, -_coneRZ, _coneRX, _coneY, -_coneRZ,
						-_coneRX, _coneY, -_coneRZ, -_coneRX, _coneY, -_coneRZ, _coneRX, _coneY, -_coneRZ, _coneRX,
						_coneY, _coneRZ, -_coneRX, _coneY, _coneRZ, -_coneRX, _coneY, _coneRZ, _coneRX, _coneY, _coneRZ,
						_coneRX, 0.0, _coneRZ, -_coneRX, 0.0, _coneRZ, -_coneRX, 0.0, _coneRZ, _coneRX, 0.0, _coneRZ,
						_coneRX, 0.0, -_coneRZ, -_coneRX, 0.0, -_coneRZ, _coneRX, 0.0, -_coneRZ, _coneRX, 0.0,
						_coneRZ, _coneRX, _coneY, _coneRZ, _coneRX, _coneY, -_coneRZ, -_coneRX, 0.0, _coneRZ, -_coneRX,
						0.0, -_coneRZ, -_coneRX, _coneY, -_coneRZ, -_coneRX, _coneY, _coneRZ };

				this._renderBoundingBox(v, gl, glu, glut);
			} else if (object instanceof Torus) {
				// Box depend on minor radius and major radius
				v = new double[] { -_torusRX, -_torusRY, -_torusRZ, _torusRX, -_torusRY, -_torusRZ, _torusRX, _torusRY,
						-_torusRZ, -_torusRX, _torusRY, -_torusRZ, -_torusRX, _torusRY, -_torusRZ, _torusRX, _torusRY,
						-_torusRZ, _torusRX, _torusRY, _torusRZ, -_torusRX, _torusRY, _torusRZ, -_torusRX, _torusRY,
						_torusRZ, _torusRX, _torusRY, _torusRZ, _torusRX, -_torusRY, _torusRZ, -_torusRX, -_torusRY,
						_torusRZ, -_torusRX, -_torusRY, _torusRZ, _torusRX, -_torusRY, _torusRZ, _torusRX, -_torusRY,
						-_torusRZ, -_torusRX, -_torusRY, -_torusRZ, _torusRX, -_torusRY, -_torusRZ, _torusRX, -_torusRY,
						_torusRZ, _torusRX, _torusRY, _torusRZ, _torusRX, _torusRY, -_torusRZ, -_torusRX, -_torusRY,
						_torusRZ, -_torusRX, -_torusRY, -_torusRZ, -_torusRX, _torusRY, -_torusRZ, -_torusRX, _torusRY,
						_torusRZ };

				this._renderBoundingBox(v, gl, glu, glut);
			} else if (object instanceof SuperEllipsoidBox) {
				v = new double[] { _superEllipsoidBoxX1, _superEllipsoidBoxY1, _superEllipsoidBoxZ1,
						_superEllipsoidBoxX2, _superEllipsoidBoxY1, _superEllipsoidBoxZ1, _superEllipsoidBoxX2,
						_superEllipsoidBoxY2, _superEllipsoidBoxZ1, _superEllipsoidBoxX1, _superEllipsoidBoxY2,
						_superEllipsoidBoxZ1, _superEllipsoidBoxX1, _superEllipsoidBoxY2, _superEllipsoidBoxZ1,
						_superEllipsoidBoxX2, _superEllipsoidBoxY2, _superEllipsoidBoxZ1, _superEllipsoidBoxX2,
						_superEllipsoidBoxY2, _superEllipsoidBoxZ2, _superEllipsoidBoxX1, _superEllipsoidBoxY2,
						_superEllipsoidBoxZ2, _superEllipsoidBoxX1, _superEllipsoidBoxY2, _superEllipsoidBoxZ2,
						_superEllipsoidBoxX2, _superEllipsoidBoxY2, _superEllipsoidBoxZ2, _superEllipsoidBoxX2,
						_superEllipsoidBoxY1, _superEllipsoidBoxZ2, _superEllipsoidBoxX1, _superEllipsoidBoxY1,
						_superEllipsoidBoxZ2, _superEllipsoidBoxX1, _superEllipsoidBoxY1, _superEllipsoidBoxZ2,
						_superEllipsoidBoxX2, _superEllipsoidBoxY1, _superEllipsoidBoxZ2, _superEllipsoidBoxX2,
						_superEllipsoidBoxY1, _superEllipsoidBoxZ1, _superEllipsoidBoxX1, _superEllipsoidBoxY1,
						_superEllipsoidBoxZ1, _superEllipsoidBoxX2, _superEllipsoidBoxY1, _superEllipsoidBoxZ1,
						_superEllipsoidBoxX2, _superEllipsoidBoxY1, _superEllipsoidBoxZ2, _superEllipsoidBoxX2,
						_superEllipsoidBoxY2, _superEllipsoidBoxZ2, _superEllipsoidBoxX2, _superEllipsoidBoxY2,
						_superEllipsoidBoxZ1, _superEllipsoidBoxX1, _superEllipsoidBoxY1, _superEllipsoidBoxZ2,
						_superEllipsoidBoxX1, _superEllipsoidBoxY1, _superEllipsoidBoxZ1, _superEllipsoidBoxX1,
						_superEllipsoidBoxY2, _superEllipsoidBoxZ1, _superEllipsoidBoxX1, _superEllipsoidBoxY2,
						_superEllipsoidBoxZ2 };

				this._renderBoundingBox(v, gl, glu, glut);
			} else if (object instanceof Disc) {
				// Because _discY is 0, the faces spanning y collapse into lines and the outline
				// reduces to a flat rectangle of half-size _discRX by _discRZ.
				v = new double[] { -_discRX, 0.0, -_discRZ, _discRX, 0.0, -_discRZ, _discRX, _discY, -_discRZ,
						-_discRX, _discY, -_discRZ, -_discRX, _discY, -_discRZ, _discRX, _discY, -_discRZ, _discRX,
						_discY, _discRZ, -_discRX, _discY, _discRZ, -_discRX, _discY, _discRZ, _discRX, _discY, _discRZ,
						_discRX, 0.0, _discRZ, -_discRX, 0.0, _discRZ, -_discRX, 0.0, _discRZ, _discRX, 0.0, _discRZ,
						_discRX, 0.0, -_discRZ, -_discRX, 0.0, -_discRZ, _discRX, 0.0, -_discRZ, _discRX, 0.0, _discRZ,
						_discRX, _discY, _discRZ, _discRX, _discY, -_discRZ, -_discRX, 0.0, _discRZ, -_discRX, 0.0,
						-_discRZ, -_discRX, _discY, -_discRZ, -_discRX, _discY, _discRZ };

				this._renderBoundingBox(v, gl, glu, glut);
			} else if (object instanceof Triangle) {
				// The triangle is outlined by the box between its per-axis minimum and maximum
				// corners, not by its edges.
				v = new double[] { _triangleX1, _triangleY1, _triangleZ1, _triangleX2, _triangleY1, _triangleZ1,
						_triangleX2, _triangleY2, _triangleZ1, _triangleX1, _triangleY2, _triangleZ1, _triangleX1,
						_triangleY2, _triangleZ1, _triangleX2, _triangleY2, _triangleZ1, _triangleX2, _triangleY2,
						_triangleZ2, _triangleX1, _triangleY2, _triangleZ2, _triangleX1, _triangleY2, _triangleZ2,
						_triangleX2, _triangleY2, _triangleZ2, _triangleX2, _triangleY1, _triangleZ2, _triangleX1,
						_triangleY1, _triangleZ2, _triangleX1, _triangleY1, _triangleZ2, _triangleX2, _triangleY1,
						_triangleZ2, _triangleX2, _triangleY1, _triangleZ1, _triangleX1, _triangleY1, _triangleZ1,
						_triangleX2, _triangleY1, _triangleZ1, _triangleX2, _triangleY1, _triangleZ2, _triangleX2,
						_triangleY2, _triangleZ2, _triangleX2, _triangleY2, _triangleZ1, _triangleX1, _triangleY1,
						_triangleZ2, _triangleX1, _triangleY1, _triangleZ1, _triangleX1, _triangleY2, _triangleZ1,
						_triangleX1, _triangleY2, _triangleZ2 };

				this._renderBoundingBox(v, gl, glu, glut);
			}
		}

		/**
		 * Draws six white line loops, reading face j's corners at offsets j*12, j*12+3, j*12+6 and
		 * j*12+9 of v, so v must hold at least 72 values. Lighting is disabled so the white colour
		 * shows, and is enabled again at the end whatever its earlier state.
		 */
		private void _renderBoundingBox(double[] v, GL glWrapper, GLU glu, GLUT glut) {
			GL2 gl = glWrapper.getGL2();
			gl.glDisable(GL2.GL_LIGHTING);
			gl.glColor3f(1.0f, 1.0f, 1.0f);

			for (int j = 0; j < 6; j++) {
				gl.glBegin(GL.GL_LINE_LOOP);
				// one face outline, with a texture coordinate per corner
				gl.glTexCoord2d(0.0, 0.0);
				gl.glVertex3dv(v, j * 12);
				gl.glTexCoord2d(1.0, 0.0);
				gl.glVertex3dv(v, j * 12 + 3);
				gl.glTexCoord2d(1.0, 1.0);
				gl.glVertex3dv(v, j * 12 + 6);
				gl.glTexCoord2d(0.0, 1.0);
				gl.glVertex3dv(v, j * 12 + 9);
				gl.glEnd();
			}
			gl.glEnable(GL2.GL_LIGHTING);
		}

		/**
		 * Builds a multi-line text report of the owner's name and the transformed extent, size and
		 * centre. It does not re-evaluate, so it shows whatever the last evaluate left, and the
		 * node's user object must be a SceneElement for the name cast to succeed.
		 */
		public StringBuffer getInfo() {
			StringBuffer sb = new StringBuffer();

			sb.append("Name : " + ((SceneElement) node.getUserObject()).getName() + "\n");
			sb.append("Min x: " + getMinX() + "\n");
			sb.append("Min y: " + getMinY() + "\n");
			sb.append("Min z: " + getMinZ() + "\n");
			sb.append("Max x: " + getMaxX() + "\n");
			sb.append("Max y: " + getMaxY() + "\n");
			sb.append("Max z: " + getMaxZ() + "\n");
			sb.append("Width: " + getWidth() + "\n");
			sb.append("Height:" + getHeight() + "\n");
			sb.append("Depth: " + getDepth() + "\n");
			sb.append("centerX:" + centerX() + "\n");
			sb.append("centerY:" + centerY() + "\n");
			sb.append("centerZ:" + centerZ() + "\n");
			return sb;
		}
	}
}
