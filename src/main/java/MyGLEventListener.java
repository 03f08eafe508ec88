/*
 * Drives an OpenGL view of a scene tree and lets the mouse steer it. Four Camera objects are kept:
 * a free one and one per axis. The cameraMode string picks which camera display turns into the
 * modelview transform, which one mouse drags and the wheel change, and whose distance is shown in
 * the numeric text field. After the camera transform, display walks the JTree model depth-first
 * through traverse, rendering each node's user object and pushing the matrix around Transform
 * nodes. init must run before display or reshape, because it fills the gl, glu and glut fields
 * they use, and each mouse change ends in a repaint of the panel.
 */
import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.event.MouseWheelEvent;
import java.awt.event.MouseWheelListener;
import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.GLAutoDrawable;
import javax.media.opengl.GLEventListener;
import javax.media.opengl.awt.GLJPanel;
import javax.media.opengl.fixedfunc.GLLightingFunc;
import javax.media.opengl.fixedfunc.GLMatrixFunc;
import javax.media.opengl.glu.GLU;
import javax.swing.JTree;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeModel;

public class MyGLEventListener implements GLEventListener, MouseMotionListener, MouseListener, MouseWheelListener
{
	// カメラ種別
	public static final String GENUINE="GENUINE";
	/**
	 * Mode values are compared with == in several methods; that matches because setCameraMode only
	 * ever stores these constants, never the argument string itself.
	 */
	public static final String LOOK_FROM_X="LOOK_FROM_X";
	public static final String LOOK_FROM_Y="LOOK_FROM_Y";
	public static final String LOOK_FROM_Z="LOOK_FROM_Z";

	//ポリゴンモード
	/**
	 * フィル(面)モード
	 */
	public static final int POLYGON_MODE_FILL=0;
	/**
	 * 線描(ワイヤーフレーム)モード
	 */
	public static final int POLYGON_MODE_WIREFRAME=1;
	/**
	 * 点描モード
	 */
	public static final int POLYGON_MODE_POINT=2;

	/**
	 * カメラ種別
	 */
	private String cameraMode = GENUINE;
	/**
	 * ポリゴンモード
	 */
	private int polygonMode = POLYGON_MODE_FILL;

	/**
	 * Filled by init from the drawable; display, traverse and reshape call through these fields,
	 * so none of them may run before init.
	 */
	private GL2 gl = null;
	private GLUT glut = null;
	private GLU glu = null;

	private JTree treeScene = null; /* 幾何構造を表わすツリー構造 */
	private GLJPanel glpanel = null; /* GLコンポーネント */
	/**
	 * Shows the active camera's distance; the constructor writes to it at once, so it must not be
	 * null, unlike the other two arguments, which are checked explicitly.
	 */
	private NumericPanel textField = null; /* カメラ距離入力用テキストフィールド */


	/**
	 * Last mouse position in pixels; -1,-1 means no reference point yet, so the next drag only
	 * records its position, and deltas are measured against it.
	 */
	private int px = -1, py = -1;
	private Camera camera = null; /* 自由視点のカメラ */
	private Camera cameraX = null; /* X軸からのカメラ */
	private Camera cameraY = null; /* Y軸からのカメラ */
	private Camera cameraZ = null; /* Z軸からのカメラ */

	private boolean arrowVisible = true; // primitiveの矢印を表示するか否かのフラグ

	/**
	 * Builds the four cameras at distance 12 with their starting rotations; the Z camera keeps the
	 * rotation Camera starts with, and mouseClicked restores the same values for the free, X and Y
	 * cameras.
	 */
	public MyGLEventListener(JTree tree, GLJPanel panel, NumericPanel text)
	{
		super();
		if(tree==null) throw new NullPointerException("MyGLEventListener constructor, JTree is null");
		if(panel==null) throw new NullPointerException("MyGLEventListener constructor, GLDrawable is null");
		this.treeScene = tree;
		this.glpanel = panel;
		this.textField = text;

		this.camera = new Camera();
		this.camera.setDistance(12.0);
		this.camera.setRotation(0.0, Math.PI/4, -Math.PI/4);

		this.cameraX = new Camera();
		this.cameraX.setDistance(12.0);
		this.cameraX.setRotation(0.0, Math.PI/2, 0.0);

		this.cameraY = new Camera();
		this.cameraY.setDistance(12.0);
		this.cameraY.setRotation(0.0, -Math.PI/2, -Math.PI/2);

		this.cameraZ = new Camera();
		this.cameraZ.setDistance(12.0);

		this.textField.setValue(this.camera.getDistance());
	}


	/**
	 * Switches on light 0, lighting and the depth test; no matrix is set here.
	 */
	private void setCamera()
	{
		//ライト0を有効化
		this.gl.glEnable(GLLightingFunc.GL_LIGHT0);
		//ライティング
		this.gl.glEnable(GLLightingFunc.GL_LIGHTING);
		//深度テスト
		this.gl.glEnable(GL.GL_DEPTH_TEST);
	}

	@Override
	public void init(GLAutoDrawable drawable)
	{
		//初回だけ初期化
		if(this.gl==null) this.gl = drawable.getGL().getGL2();
		// The null checks keep the first GL, GLUT and GLU objects if init is called again.
		if(this.glut==null) this.glut = new GLUT();
		if(this.glu==null) this.glu = new GLU();

		this.setCamera();
		// Lights every surface with a half-intensity grey ambient term regardless of where light 0
		// sits.
		float global_amb[]= {0.5f, 0.5f, 0.5f};
		gl.glLightModelfv(GL2.GL_LIGHT_MODEL_AMBIENT, global_amb, 0);
	}

	/**
	 * primitiveの矢印の表示/非表示を設定する。
	 *
	 * @param b trueなら表示、falseなら非表示
	 */
	public void setArrowVisible(boolean b) {
		this.arrowVisible = b;
	}

	/**
	 * @return primitiveの矢印が表示されているか否か
	 *
	 */
	public boolean isArrowVisible() {
		return this.arrowVisible;
	}

	/**
	 * Writes a POV-Ray camera block for the free camera only, whatever the current mode; look_at
	 * scales the camera's look offsets by cosines of yaw and pitch, and location adds that point
	 * to the camera position.
	 */
	public void povray_camera(OutputStream out) throws IOException
	{
		byte CR[] = "\n".getBytes();
		byte TB[] = "\t".getBytes();

		double x = camera.getX();
		double y = camera.getY();
		double z = camera.getZ();

		// With yaw 0 and pitch 0 every cosine is 1, so the look point is just (LX, LY, LZ); at
		// pitch π/2, ly and lz drop to nearly 0.
		double lx = camera.getLX() * Math.cos(camera.getYaw());
		double ly = camera.getLY() * Math.cos(camera.getPitch());
		double lz = camera.getLZ() * Math.cos(camera.getYaw()) * Math.cos(camera.getPitch());

		out.write("camera{".getBytes());
		out.write(CR);
		out.write(TB);out.write("location<".getBytes()); out.write(Double.toString(x+lx).getBytes()); out.write(",".getBytes()); out.write(Double.toString(y+ly).getBytes()); out.write(",".getBytes()); out.write(Double.toString(z+lz).getBytes());out.write(">".getBytes());
		out.write(CR);
		out.write(TB);out.write("look_at<".getBytes()); out.write(Double.toString(lx).getBytes()); out.write(",".getBytes()); out.write(Double.toString(ly).getBytes()); out.write(",".getBytes()); out.write(Double.toString(lz).getBytes()); out.write(">".getBytes());
		out.write(CR);
		// A negative cosine, e.g. pitch π giving -1, means the pitch has carried the camera over
		// the top, so the up vector is flipped to keep the picture upright.
		if(Math.cos(camera.getPitch())<0)
		{
			out.write(TB);out.write("sky<0,-1,0>".getBytes()); out.write(CR);
		}
		else
		{
			out.write(TB);out.write("sky<0,1,0>".getBytes()); out.write(CR);
		}
		out.write(TB);out.write("right<-1.33,0,0>".getBytes());
		out.write(CR);
		out.write(TB);out.write("angle 60".getBytes());
		out.write(CR);

		out.write("}".getBytes());
		out.write(CR);
		out.write(CR);


	}



	@Override
	public void display(GLAutoDrawable drawable)
	{
		// reshape leaves the projection matrix selected, so the modelview matrix is chosen and
		// cleared again each frame before the camera transform is built.
		gl.glMatrixMode(GLMatrixFunc.GL_MODELVIEW);
		gl.glLoadIdentity();
		TextureManager.update(gl); // texture更新

		if (cameraMode.equals(GENUINE)) {
			// 自由視点カメラ処理
			gl.glTranslated(-camera.getLX(), -camera.getLY(), -camera.getLZ());
			// OpenGL applies the last call first to vertices: the scene is turned by yaw, then
			// pitch, then moved back by the distance, and finally shifted by the negated look
			// offsets.
			gl.glTranslated(0, 0, -camera.getDistance());
			// Converts radians for glRotated, e.g. a pitch of π/4 rad becomes 45 degrees.
			final double dpr = 180.0 / Math.PI; // for degree per rad 
			gl.glRotated(-camera.getPitch() * dpr, 1.0, 0.0, 0.0);
			gl.glRotated(-camera.getYaw() * dpr, 0.0, 1.0, 0.0);
		}
		else if (cameraMode.equals(LOOK_FROM_X)) {
			// X方向からの視点/カメラ処理_X
			gl.glTranslated(-cameraX.getLZ(), -cameraX.getLY(), -cameraX.getLX());
			// Like the other axis cameras, the translation above puts LZ in x and LX in z, the
			// reverse of the free camera.
			gl.glTranslated(0, 0, -cameraX.getDistance());
			final double dpr = 180.0 / Math.PI; // for degree per rad
			// Yaw is called before pitch here, so on vertices pitch acts first, the reverse order
			// from the free and Y cameras.
			gl.glRotated(-cameraX.getYaw() * dpr, 0.0, 1.0, 0.0);// 左右の回転
			gl.glRotated(-cameraX.getPitch() * dpr, 1.0, 0.0, 0.0);// 上下回転
		}
		else if (cameraMode.equals(LOOK_FROM_Y)) {
			// Y方向からの視点/カメラ処理_Y
			gl.glTranslated(-cameraY.getLZ(), -cameraY.getLY(), -cameraY.getLX());
			gl.glTranslated(0, 0, -cameraY.getDistance());
			final double dpr = 180.0 / Math.PI; // for degree per rad 
			gl.glRotated(-cameraY.getPitch() * dpr, 1.0, 0.0, 0.0);// 上下回転
			gl.glRotated(-cameraY.getYaw() * dpr, 0.0, 1.0, 0.0);// 左右の回転
		}
		else if (cameraMode.equals(LOOK_FROM_Z)) {
			// Z方向からの視点/カメラ処理_Z
			gl.glTranslated(-cameraZ.getLZ(), -cameraZ.getLY(), -cameraZ.getLX());
			gl.glTranslated(0, 0, -cameraZ.getDistance());
			final double dpr = 180.0 / Math.PI; // for degree per rad
			// Only roll is applied, so the Z view turns in the screen plane and never tilts.
			gl.glRotated(-cameraZ.getRoll() * dpr, 0.0, 0.0, 1.0);// Z軸周りの回転
		}

		// Walking starts at the model root, so every node is visited except children that an
		// IfCondition skips.
		final TreeModel model = treeScene.getModel();
		this.traverse(model, model.getRoot());
		// GLJPanel copies the frame out with a quad of its own, which has to be filled.
		this.gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
	}

	/** モデリングツリー構造からOpenGLのコードを生成する。
	 *  @param model    モデリングツリー構造
	 *  @param parent   走査を開始するノード
	 */
	@SuppressWarnings("javadoc")
	protected void traverse(final TreeModel model, final Object parent) {

		// Set at every node; any value other than the three constants falls back to filled
		// drawing.
		if(this.polygonMode==MyGLEventListener.POLYGON_MODE_FILL)
		{
			this.gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
		}
		else if(this.polygonMode==MyGLEventListener.POLYGON_MODE_WIREFRAME)
		{
			this.gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_LINE);
		}
		else if(this.polygonMode==MyGLEventListener.POLYGON_MODE_POINT)
		{
			this.gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_POINT);
		}
		else
		{
			this.gl.glPolygonMode(GL.GL_FRONT_AND_BACK, GL2.GL_FILL);
		}

		final int nchild = model.getChildCount(parent);
		// Every node must be a DefaultMutableTreeNode or this cast throws ClassCastException; its
		// user object decides what the node draws.
		Object it = ((DefaultMutableTreeNode) parent).getUserObject();  /* !!! 手抜き !!! */

		/* 親ノードからのtransformを引き継ぐ */
		if (it instanceof Transform)
		{
			// Saved here and restored after the children, so a Transform's matrix change reaches
			// only its own subtree and later siblings start from the parent's matrix.
			gl.glPushMatrix();
		}

		/* 要素を画面に表示する */
		if (it instanceof SceneElement && it instanceof RenderableSceneElement)
		{
			// A Primitive draws its arrow before its own render, and SceneRoot is given the camera
			// mode before it renders.
			if(it instanceof Primitive)
			{
				if (this.isArrowVisible()) {
					((Primitive)it).selectedArrow(gl, glu, glut); /* primitiveの矢印表示 */
				}
			}
			else if (it instanceof SceneRoot)
			{
				((SceneRoot)it).setCameraMode(this.cameraMode);
			}
			((RenderableSceneElement)it).render(gl, glu, glut);
		}
		/** 子ノードの走査.
		 *  ノードが条件式であれば、条件式が真のときの子供だけを走査する。*/
			for(int i=0; i<nchild; i++) {
				if (it instanceof ConditionalConstruction) { // if文を含む場合
					if (it instanceof IfCondition) {
						// The condition string is parsed again on each pass; a non-number throws
						// NumberFormatException. A value above 0 visits only child 0, because the
						// loop breaks at 1; otherwise child 0 is skipped and child 1 onward are
						// visited. E.g. "2.5" visits child 0, while "0" or "-1" visits child 1.
						double cond = new Double((
							(String)(((IfCondition)it).properties.getValue(IfCondition.KEY_CONDITION)) )).doubleValue();
						if (cond <= 0 && i == 0) continue;
						if (cond >  0 && i == 1) break;
					}
				}

				Object child = model.getChild(parent, i);
				this.traverse(model, child);
			}

		/* 親ノードからのtransformを引き継ぐ */
		if (it instanceof Transform)
		{
			gl.glPopMatrix();
		}
	}

	@Override
	public void reshape(GLAutoDrawable drawable, int x, int y, int width, int height)
	{
		gl.glViewport(0, 0, width, height);

		gl.glMatrixMode(GLMatrixFunc.GL_PROJECTION);
		gl.glLoadIdentity();
		// The aspect ratio is width over height in double, e.g. 800×600 gives 1.333, and a zero
		// height gives Infinity; only depths between 1 and 100 are drawn.
		glu.gluPerspective(60.0, (width/(double)height), 1.0, 100.0);
	}

	public void displayChanged(GLAutoDrawable drawable, boolean modeChanged, boolean deviceChanged)
	{
	}

	/**
	 * カメラ種別の切り替え
	 *
	 * @param mode カメラ種別：GENUINE、LOOK_FROM_X、LOOK_FROM_Y、LOOK_FROM_Z
	 */
	public void setCameraMode(String mode)
	{
		// A null mode throws NullPointerException, and an unknown string leaves the mode and text
		// field as they were; each branch stores the constant and shows that camera's distance.
		if(mode.equals(GENUINE))
		{
			this.cameraMode = GENUINE;
			this.textField.setValue(this.camera.getDistance());
		}
		else if(mode.equals(LOOK_FROM_X))
		{
			this.cameraMode = LOOK_FROM_X;
			this.textField.setValue(this.cameraX.getDistance());
		}
		else if(mode.equals(LOOK_FROM_Y))
		{
			this.cameraMode = LOOK_FROM_Y;
			this.textField.setValue(this.cameraY.getDistance());
		}
		else if(mode.equals(LOOK_FROM_Z))
		{
			this.cameraMode = LOOK_FROM_Z;
			this.textField.setValue(this.cameraZ.getDistance());
		}
	}

	/**
	 * カメラ種別を返す。
	 *
	 * @return カメラ種別
	 */
	public String getCameraMode()
	{
		return this.cameraMode;
	}

	/**
	 * Changes only the active camera and does not rewrite the text field, then repaints.
	 */
	public void setCameraDistance(double distance) {
		if(this.cameraMode==MyGLEventListener.GENUINE)
		{
			this.camera.setDistance(distance);
		}
		else if(this.cameraMode==MyGLEventListener.LOOK_FROM_X)
		{
			this.cameraX.setDistance(distance);
		}
		else if(this.cameraMode==MyGLEventListener.LOOK_FROM_Y)
		{
			this.cameraY.setDistance(distance);
		}
		else if(this.cameraMode==MyGLEventListener.LOOK_FROM_Z)
		{
			this.cameraZ.setDistance(distance);
		}
		this.glpanel.repaint();
	}

	/** ポリゴンモードを返す。
	 * @return the polygonMode*/
	public int getPolygonMode() {
	  return this.polygonMode;
	}

	/** ポリゴンモードを設定する。
	 * @param polygonMode the polygonMode to set*/
	public void setPolygonMode(int polygonMode) {
	  // No range check; values other than the three POLYGON_MODE constants are drawn filled by
	  // traverse.
	  this.polygonMode = polygonMode;
	}


	@Override
	public void mouseWheelMoved(MouseWheelEvent event)
	{
		if(this.cameraMode==MyGLEventListener.GENUINE)
		{
			// The wheel's notch count goes straight to zoom on the active camera, and the field
			// then shows the resulting distance.
			this.camera.zoom(event.getWheelRotation());
			this.textField.setValue(this.camera.getDistance());
		}
		else if(this.cameraMode==MyGLEventListener.LOOK_FROM_X)
		{
			this.cameraX.zoom(event.getWheelRotation());
			this.textField.setValue(this.cameraX.getDistance());
		}
		else if(this.cameraMode==MyGLEventListener.LOOK_FROM_Y)
		{
			this.cameraY.zoom(event.getWheelRotation());
			this.textField.setValue(this.cameraY.getDistance());
		}
		else if(this.cameraMode==MyGLEventListener.LOOK_FROM_Z)
		{
			this.cameraZ.zoom(event.getWheelRotation());
			this.textField.setValue(this.cameraZ.getDistance());
		}
		this.glpanel.repaint();
	}

	@Override
	public void mouseDragged(MouseEvent event)
	{
		final int x=event.getX();
		final int y=event.getY();
		// Taken when a drag arrives with no recorded point; it only stores the position and
		// returns before any repaint.
		if(this.px==-1 && this.py==-1)
		{
			this.px = x;
			this.py = y;
			return;
		}
		else
		{
			final int dx = x-this.px;
			// Screen y grows downward, so dy is reversed to make upward motion positive.
			final int dy = this.py-y;
			final int m = event.getModifiersEx();

			// Buttons are checked left, middle, right, so if several are held only the first one
			// found acts.
			if((m & InputEvent.BUTTON1_DOWN_MASK)>0) // 左ボタン
			{
				if(this.cameraMode==MyGLEventListener.GENUINE)
				{
					// One pixel turns one degree: a 10-pixel move gives 10·π/180 ≈ 0.175 rad.
					this.camera.rotateX(dy*Math.PI/180.0);
					this.camera.rotateY(-dx*Math.PI/180.0);
				}
				else if(this.cameraMode==MyGLEventListener.LOOK_FROM_X)
				{
					// Axis cameras turn about a single axis and use horizontal motion alone.
					this.cameraX.rotateX(dx*Math.PI/180.0);
				}
				else if(this.cameraMode==MyGLEventListener.LOOK_FROM_Y)
				{
					this.cameraY.rotateY(dx*Math.PI/180.0);
				}
				else if(this.cameraMode==MyGLEventListener.LOOK_FROM_Z)
				{
					this.cameraZ.rotateZ(dx*Math.PI/180.0);
				}
			}
			else if((m & InputEvent.BUTTON2_DOWN_MASK)>0) // 中ボタン
			{
				if(this.cameraMode==MyGLEventListener.GENUINE)
				{
					// A middle drag zooms by vertical pixels, as the wheel does by notches.
					this.camera.zoom(dy);
					this.textField.setValue(this.camera.getDistance());
				}
				else if(this.cameraMode==MyGLEventListener.LOOK_FROM_X)
				{
					this.cameraX.zoom(dy);
					this.textField.setValue(this.cameraX.getDistance());
				}
				else if(this.cameraMode==MyGLEventListener.LOOK_FROM_Y)
				{
					this.cameraY.zoom(dy);
					this.textField.setValue(this.cameraY.getDistance());
				}
				else if(this.cameraMode==MyGLEventListener.LOOK_FROM_Z)
				{
					this.cameraZ.zoom(dy);
					this.textField.setValue(this.cameraZ.getDistance());
				}
			}
			else if((m & InputEvent.BUTTON3_DOWN_MASK)>0) // 右ボタン
			{
				if(this.cameraMode==MyGLEventListener.GENUINE)
				{
					// Pans 0.1 per pixel against the motion, e.g. a 20-pixel drag right gives
					// -2.0.
					this.camera.pan(-0.1*dx, -0.1*dy, 0);
				}
				else if(this.cameraMode==MyGLEventListener.LOOK_FROM_X)
				{
					// For axis cameras the horizontal offset goes in the third pan component and
					// the first stays 0.
					this.cameraX.pan(0, -0.1*dy, -0.1*dx);
				}
				else if(this.cameraMode==MyGLEventListener.LOOK_FROM_Y)
				{
					this.cameraY.pan(0, -0.1*dy, -0.1*dx);
				}
				else if(this.cameraMode==MyGLEventListener.LOOK_FROM_Z)
				{
					this.cameraZ.pan(0, -0.1*dy, -0.1*dx);
				}
			}

			// Moving the reference point each event makes every delta a per-step change, not a
			// distance from the press point.
			this.px = x;
			this.py = y;
		}
		this.glpanel.repaint();
	}

	@Override
	public void mouseMoved(MouseEvent arg0)
	{
	}

	@Override
	public void mouseClicked(MouseEvent event)
	{
		// Only a double click resets, and only the active camera: distance 12, its starting
		// rotation and zero pan.
		if(event.getClickCount()==2)
		{
			if(this.cameraMode==MyGLEventListener.GENUINE)
			{
				this.camera.setDistance(12.0);
				this.camera.setRotation(0.0, Math.PI/4, -Math.PI/4);
				this.camera.setPan(0,0,0);
			}
			else if(this.cameraMode==MyGLEventListener.LOOK_FROM_X)
			{
				this.cameraX.setDistance(12.0);
				this.cameraX.setRotation(0.0, Math.PI/2, 0.0);
				this.cameraX.setPan(0,0,0);
			}
			else if(this.cameraMode==MyGLEventListener.LOOK_FROM_Y)
			{
				this.cameraY.setDistance(12.0);
				this.cameraY.setRotation(0.0, -Math.PI/2, -Math.PI/2);
				this.cameraY.setPan(0,0,0);
			}
			else if(this.cameraMode==MyGLEventListener.LOOK_FROM_Z)
			{
				this.cameraZ.setDistance(12.0);
				this.cameraZ.setRotation(0.0, 0.0, 0.0);
				this.cameraZ.setPan(0,0,0);
			}

			this.glpanel.repaint();
		}
	}

	@Override
	public void mouseEntered(MouseEvent arg0)
	{
	}

	@Override
	public void mouseExited(MouseEvent arg0)
	{
	}

	@Override
	public void mousePressed(MouseEvent event)
	{
		// Records the press point so the first drag measures from here instead of taking the
		// no-reference path.
		this.px = event.getX();
		this.py = event.getY();
	}



	@Override
	public void mouseReleased(MouseEvent arg0)
	{
	}



	@Override
	public void dispose(GLAutoDrawable arg0) {
	}
}
