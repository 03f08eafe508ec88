/*
 * Draws the scene's background, ground grid, axes, axis labels and eight OpenGL lights, and writes
 * the same lights and background as POV-Ray scene text. The background colour, an optional
 * sky-sphere string and the eight Light objects live in the inherited property table under the
 * keys below, and render and povray both read them back from there. The mesh, label and
 * camera-mode fields are held on the object itself, so only render uses them. render draws
 * everything unlit first, then enables lighting and sets the lights last.
 */
import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

/**
 * <p>Title: SceneRoot</p>
 *
 * <p>Description: 3Dマーケットのシーンを表すクラスです。</p>
 *
 */
public class SceneRoot extends RenderableSceneElement {

	/** 直列化ID */
	private static final long serialVersionUID = 1L;

	/**
	 * render and povray look each value up by these exact strings, trailing space included, so a
	 * key changed here must match every lookup.
	 */
	public static final String KEY_LIGHT_0 = "LIGHT_0 ";
	public static final String KEY_LIGHT_1 = "LIGHT_1 ";
	public static final String KEY_LIGHT_2 = "LIGHT_2 ";
	public static final String KEY_LIGHT_3 = "LIGHT_3 ";
	public static final String KEY_LIGHT_4 = "LIGHT_4 ";
	public static final String KEY_LIGHT_5 = "LIGHT_5 ";
	public static final String KEY_LIGHT_6 = "LIGHT_6 ";
	public static final String KEY_LIGHT_7 = "LIGHT_7 ";
	public static final String KEY_BACKGROUND_COLOR = "BACKGROUND_COLOR ";
	public static final String KEY_SKY_SPHERE = "SKY_SPHERE ";

	/**
	 * cameraMode only changes how drawLabel turns the axis letters; it must not be null, because
	 * drawLabel calls equals on it.
	 */
	private boolean showGroundMesh = true;
	private int groundMeshSize = 1; // 地面のメッシュのサイズ（横方向の本数）
	private boolean showXYZ = true; // xyzを表示するか
	private String cameraMode = "GENUINE";

	/***************************************************************************************
	 * コンストラクタ
	 *
	 * @param name
	 *            名称
	 **************************************************************************************/
	public SceneRoot(String name) {

		super(name);

		// Black becomes r = g = b = 0.0 in render; render and povray both cast this value to
		// Color, so it must stay a non-null Color.
		properties.setProperty(KEY_BACKGROUND_COLOR, "BACKGROUND_COLOR", Color.BLACK);
		// A null value makes povray write a plain background block; any other value must be a
		// String, which povray writes verbatim inside sky_sphere.
		properties.setProperty(KEY_SKY_SPHERE, "DISPLAY_MODEL", null);

		// 平行光のlight
		Light light_0 = new Light(true, 3.0, 4.0, 5.0, 0.0, 1.0, 1.0, 1.0);
		properties.setProperty(KEY_LIGHT_0, "LIGHT", light_0);
		// 以下は点光源のlight
		properties.setProperty(KEY_LIGHT_1, "LIGHT", new Light());
		properties.setProperty(KEY_LIGHT_2, "LIGHT", new Light());
		properties.setProperty(KEY_LIGHT_3, "LIGHT", new Light());
		properties.setProperty(KEY_LIGHT_4, "LIGHT", new Light());
		properties.setProperty(KEY_LIGHT_5, "LIGHT", new Light());
		properties.setProperty(KEY_LIGHT_6, "LIGHT", new Light());
		properties.setProperty(KEY_LIGHT_7, "LIGHT", new Light());
	}

	/**
	 * Each key is bound to a fixed slot, LIGHT_n to GL_LIGHTn, and every value must be a Light or
	 * the cast throws ClassCastException.
	 */
	private void putLights(GL gl, GLUT glut) {
		// 光源LIGHT0をセット
		((Light)properties.getValue(KEY_LIGHT_0)).render(gl, glut, GL2.GL_LIGHT0);
		// 光源LIGHT1をセット
		((Light)properties.getValue(KEY_LIGHT_1)).render(gl, glut, GL2.GL_LIGHT1);
		// 光源LIGHT2をセット
		((Light)properties.getValue(KEY_LIGHT_2)).render(gl, glut, GL2.GL_LIGHT2);
		// 光源LIGHT3をセット
		((Light)properties.getValue(KEY_LIGHT_3)).render(gl, glut, GL2.GL_LIGHT3);
		// 光源LIGHT4をセット
		((Light)properties.getValue(KEY_LIGHT_4)).render(gl, glut, GL2.GL_LIGHT4);
		// 光源LIGHT5をセット
		((Light)properties.getValue(KEY_LIGHT_5)).render(gl, glut, GL2.GL_LIGHT5);
		// 光源LIGHT6をセット
		((Light)properties.getValue(KEY_LIGHT_6)).render(gl, glut, GL2.GL_LIGHT6);
		// 光源LIGHT7をセット
		((Light)properties.getValue(KEY_LIGHT_7)).render(gl, glut, GL2.GL_LIGHT7);
	}

	/***************************************************************************************
	 * openGIを描画するメソッドです。
	 *
	 * @param gl
	 * @param glu
	 * @param glut
	 **************************************************************************************/
	@Override
	public void render(GL gl, GLU glu, GLUT glut) {
		// 背景色をセット
		Color c = (Color)properties.getValue(KEY_BACKGROUND_COLOR);
		// Colour channels go from 0–255 to 0–1: for example, Color(255, 128, 0) gives r = 1.0, g ≈
		// 0.502 and b = 0.0.
		float r = c.getRed()/255.0f;
		float g = c.getGreen()/255.0f;
		float b = c.getBlue()/255.0f;
		gl.glClearColor(r,g,b,1.0f);
		// Depth is cleared as well as colour, so depth values left from the last frame cannot hide
		// what this frame draws.
		gl.glClear(GL.GL_COLOR_BUFFER_BIT|GL2.GL_DEPTH_BUFFER_BIT);
		// メッシュ表示
		if(showGroundMesh) drawMesh(gl);
		// 軸の表示
		drawAxis(gl);
		// XYZの表示
		if(showXYZ) drawStringAxis(gl, glut);
		// 陰影付け有効
		gl.glEnable(GL2.GL_LIGHTING);
		// ライト設定
		putLights(gl, glut);

	}

	/***************************************************************************************
	 * POV-RayのSDLシーンファイルを書き進めるメソッドです。
	 *
	 * @param out
	 *            SDLシーンファイルの {@link OutputStream}
	 * @param transform
	 *            階層構造に従って乗算されていく4X4変換行列
	 * @throws IOException
	 *             書き込み手続きで入出力エラーが発生した場合
	 **************************************************************************************/
	@Override
	public void povray(OutputStream out, StringBuffer transform) throws IOException {
		// 光源を出力
		((Light)properties.getValue(KEY_LIGHT_0)).povray(out);
		((Light)properties.getValue(KEY_LIGHT_1)).povray(out);
		((Light)properties.getValue(KEY_LIGHT_2)).povray(out);
		((Light)properties.getValue(KEY_LIGHT_3)).povray(out);
		((Light)properties.getValue(KEY_LIGHT_4)).povray(out);
		((Light)properties.getValue(KEY_LIGHT_5)).povray(out);
		((Light)properties.getValue(KEY_LIGHT_6)).povray(out);
		((Light)properties.getValue(KEY_LIGHT_7)).povray(out);

		// 背景を処理
		Color color = (Color)properties.getValue(KEY_BACKGROUND_COLOR);
		// With the default black and no sky sphere, this branch writes the line "color
		// rgbf<0.0,0.0,0.0,1.0>" inside the background block.
		double r = color.getRed()/255.0;
		double g = color.getGreen()/255.0;
		double b = color.getBlue()/255.0;
		if(properties.getValue(KEY_SKY_SPHERE)==null){
			out.write("background{".getBytes());
			out.write(CR);
			out.write(TB);
			out.write("color rgbf<".getBytes());
			out.write(Double.toString(r).getBytes());
			out.write(",".getBytes());
			out.write(Double.toString(g).getBytes());
			out.write(",".getBytes());
			out.write(Double.toString(b).getBytes());
			out.write(",".getBytes());
			out.write(Double.toString(1.0).getBytes());
			out.write(">".getBytes());
			out.write(CR);
			out.write("}".getBytes());
			out.write(CR);
		}else{
			// 空球に置き換え
			out.write("sky_sphere{".getBytes());
			out.write(CR);
			out.write(TB);
			// The sky-sphere string is written as it is, with no escaping or checks, so it must
			// already be valid POV-Ray text.
			out.write(((String)properties.getValue(KEY_SKY_SPHERE)).getBytes());
			out.write(CR);
			out.write("}".getBytes());
			out.write(CR);
		}
		// A blank line follows whichever block was written.
		out.write(CR);

	}

	public void setShowGroundMesh(boolean visible) {
		this.showGroundMesh = visible;
	}

	/**
	 * Reads the same flag as isShowGroundMesh.
	 */
	public boolean isGroundMeshVisible() {
		return showGroundMesh;
	}

	public boolean isShowGroundMesh() {
		return showGroundMesh;
	}

	/**
	 * drawMesh uses this only to pick the grid spacing, and it is not checked here.
	 */
	public void setGroundMeshSize(int size) {
		this.groundMeshSize = size;
	}

	public int getGroundMeshSize() {
		return groundMeshSize;
	}

	public void setShowXYZ(boolean show) {
		this.showXYZ = show;
	}

	public boolean isShowXYZ() {
		return showXYZ;
	}

	/**
	 * drawLabel knows only "GENUINE", "LOOK_FROM_X", "LOOK_FROM_Y" and "LOOK_FROM_Z". For any
	 * other string, none of the three letters is turned.
	 */
	public void setCameraMode(String cameraMode) {
		this.cameraMode = cameraMode;
	}

	/***************************************************************************************
	 * 地面を表す面に格子線を描くメソッドです。
	 *
	 * @param gl
	 **************************************************************************************/
	private void drawMesh(GL gl) {
		float red = 0.2f; // 格子線
		float green = 0.2f;
		float blue = 0.2f;
		GL2 gl2 = gl.getGL2();
		// The spacing is an integer: size 1 gives 5 (lines at -20, -15 … 20), size 2 gives 2, and
		// size 3 or more gives 1; a size below 1 is drawn as 1.
		int intarval = Math.max(1, 5 / Math.max(1, groundMeshSize));
		// Lighting is switched off so that glColor3f sets the line colour directly. It stays off
		// after this method; drawAxis turns it off again itself anyway.
		gl2.glDisable(GL2.GL_LIGHTING);
		gl2.glColor3f(red, green, blue);
		gl2.glBegin(GL.GL_LINES);
		// The zero lines are skipped here because the coloured X and Z axes are drawn over them
		// below. With spacing 5, x runs -20, -15 … 20, which gives nine values and eight grey
		// lines.
		for (int x = -20; x <= 20; x += intarval) {
			if (x != 0) {
				gl2.glVertex3d(x, 0, -20);
				gl2.glVertex3d(x, 0, 20);
			}
		}
		for (int z = -20; z <= 20; z += intarval) {
			if (z != 0) {
				gl2.glVertex3d(-20, 0, z);
				gl2.glVertex3d(20, 0, z);
			}
		}
		gl2.glEnd();

		// map座標
		gl2.glBegin(GL.GL_LINES);
		// X軸
		gl2.glColor3f(1.0f, 0.0f, 0.0f);
		// The red X line and blue Z line run through the origin across the full 40-unit grid, in
		// place of the two grey lines skipped above.
		gl2.glVertex3d(20, 0, 0);
		gl2.glVertex3d(-20, 0, 0);
		// Z軸
		gl2.glColor3f(0.0f, 0.0f, 1.0f);
		gl2.glVertex3d(0, 0, 20);
		gl2.glVertex3d(0, 0, -20);
		gl2.glEnd();
	}

	/***************************************************************************************
	 * 座標軸を描くメソッドです。
	 *
	 * @param gl
	 **************************************************************************************/
	private void drawAxis(GL gl) {
		GL2 gl2 = gl.getGL2();
		// Each axis line is 5 units long and coloured red, green or blue. Lighting is turned back
		// on at the end, but render enables it again anyway before setting the lights.
		gl2.glDisable(GL2.GL_LIGHTING);

		// X軸
		gl2.glColor3d(1, 0, 0);
		gl2.glBegin(GL.GL_LINES);
		gl2.glVertex3d(0, 0, 0);
		gl2.glVertex3d(5, 0, 0); // X軸を描くにはX方向の座標のみを渡す
		gl2.glEnd();

		// Y軸
		gl2.glColor3d(0, 1, 0);
		gl2.glBegin(GL.GL_LINES);
		gl2.glVertex3d(0, 0, 0);
		gl2.glVertex3d(0, 5, 0); // Y軸を描くにはY方向の座標のみを渡す
		gl2.glEnd();

		// Z軸
		gl2.glColor3d(0, 0, 1);
		gl2.glBegin(GL.GL_LINES);
		gl2.glVertex3d(0, 0, 0);
		gl2.glVertex3d(0, 0, 5); // Z軸を描くにはZ方向の座標のみを渡す
		gl2.glEnd();

		gl2.glEnable(GL2.GL_LIGHTING);
	}

	/***************************************************************************************
	 * 座標軸にXYZを描くメソッドです。
	 *
	 * @param gl
	 * @param glut
	 **************************************************************************************/
	private void drawStringAxis(GL gl, GLUT glut) {
		GL2 gl2 = gl.getGL2();
		gl2.glDisable(GL2.GL_LIGHTING);
		// Stroke-font letters are drawn as lines, so the thicker width makes them bolder. It is
		// reset to 1 afterwards so that later lines are not thick too. Lighting is left off here;
		// render turns it back on next.
		gl2.glLineWidth(3.0f);

		gl2.glColor3f(1.0f, 1.0f, 1.0f);
		drawLabel(gl2, glut, "X", 5.0f, 0.0f, 0.0f);
		drawLabel(gl2, glut, "Y", 0.0f, 5.0f, 0.0f);
		drawLabel(gl2, glut, "Z", 0.0f, 0.0f, 5.0f);

		gl2.glLineWidth(1.0f);
	}

	/***************************************************************************************
	 * ラベル（座標軸）を描くメソッドです。
	 *
	 * @param gl
	 * @param glut
	 * @param label
	 * @param x
	 * @param y
	 * @param z
	 **************************************************************************************/
	private void drawLabel(GL gl, GLUT glut, String label, float x, float y, float z) {
		GL2 gl2 = gl.getGL2();
		// The push and pop keep this label's translate, scale and rotate from affecting the other
		// labels or later drawing.
		gl2.glPushMatrix();
		gl2.glTranslatef(x, y, z);
		// Stroke glyphs are defined in large font units. The 0.005 scale shrinks them to a small
		// size next to the 5-unit axes.
		gl2.glScalef(0.005f, 0.005f, 0.005f);

		// The width is measured in font units and applied after the scale, so shifting by -width/2
		// centres the letter on the axis end.
		float width = glut.glutStrokeLengthf(GLUT.STROKE_MONO_ROMAN, label);
		gl2.glTranslatef(-width / 2.0f, 0.0f, 0.0f);


		// Rotating 90° about Y turns the glyph to face +X. Rotating -90° about X lays it flat in
		// the XZ plane, facing +Y.
		if (label.equals("X") && !cameraMode.equals("GENUINE")) {
			if (cameraMode.equals("LOOK_FROM_X")) {
				gl2.glRotatef(90.0f, 0.0f, 1.0f, 0.0f);
			} else if (cameraMode.equals("LOOK_FROM_Y")) {
				gl2.glRotatef(-90.0f, 1.0f, 0.0f, 0.0f);
			} else if (cameraMode.equals("LOOK_FROM_Z")) {
			}
		}
		if (label.equals("Y")) {
			if (cameraMode.equals("GENUINE")) {
				// In GENUINE mode, Y is turned 45° to face between +X and +Z, and Z is turned 90°
				// to face +X.
				gl2.glRotatef(45.0f, 0.0f, 1.0f, 0.0f);
			} else if (cameraMode.equals("LOOK_FROM_X")) {
				gl2.glRotatef(90.0f, 0.0f, 1.0f, 0.0f);
			} else if (cameraMode.equals("LOOK_FROM_Y")) {
				// Translate, rotate, then translate back: this puts the -90° X rotation's pivot at
				// local y = -5, in font units after the scale, rather than at the label's origin.
				gl2.glTranslatef(0.0f, -5.0f, 0.0f);
				gl2.glRotatef(-90.0f, 1.0f, 0.0f, 0.0f);
				gl2.glTranslatef(0.0f, 5.0f, 0.0f);
			} else if (cameraMode.equals("LOOK_FROM_Z")) {
			}
		}
		if (label.equals("Z")) {
			if (cameraMode.equals("GENUINE")) {
				gl2.glRotatef(90.0f, 0.0f, 1.0f, 0.0f);
			} else if (cameraMode.equals("LOOK_FROM_X")) {
				gl2.glRotatef(90.0f, 0.0f, 1.0f, 0.0f);
			} else if (cameraMode.equals("LOOK_FROM_Y")) {
				// The same pattern as for Y, with the pivot at local z = -5.
				gl2.glTranslatef(0.0f, 0.0f, -5.0f);
				gl2.glRotatef(-90.0f, 1.0f, 0.0f, 0.0f);
				gl2.glTranslatef(0.0f, 0.0f, 5.0f);
			} else if (cameraMode.equals("LOOK_FROM_Z")) {
			}
		}

		// Only the first character is drawn, so the label must not be empty.
		glut.glutStrokeCharacter(GLUT.STROKE_MONO_ROMAN, label.charAt(0));
		gl2.glPopMatrix();
	}
}
