/*
 * Draws a rounded box, a cube with rounded edges and corners, either as GLU NURBS patches or, when
 * the display-model flag is set, as lines joining each patch's control points; povray writes the
 * same shape as a POV-Ray superellipsoid. render reads the two properties and builds uniform knot
 * vectors and one Nurbs object. It then calls renderUpperSurface, renderMiddleSurface and
 * renderLowerSurface inside a single centring translation, and the lower part is the upper part
 * redrawn under a 180 degree flip. The three CtrlPoint builders return flat x,y,z arrays in
 * row-major order, which nurbsSurface and wireCtrlSurface index the same way. The GLU handed to
 * render is kept in _glu so the native error callback nurbsError can turn error codes into text.
 */
import com.jogamp.opengl.util.gl2.GLUT;

import java.awt.Color;
import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.GL2;
import javax.media.opengl.glu.GLU;

import jogl.glu.Nurbs;

/**
 * All geometry sizes are fixed inside render; the only tunable values are the two properties
 * below, kept in the inherited properties table.
 */
public class SuperEllipsoidBox extends Primitive{

	private static final long serialVersionUID = 1L;
	/**
	 * Key of the Double spacing between neighbouring control points; it also sets the rounding
	 * radius of ten intervals and the POV-Ray scale. The trailing space is part of the key, so
	 * every lookup must use this constant.
	 */
	public static final String KEY_CTRL_POINT_INTERVAL="Controll point interval ";
	/**
	 * Key of the Boolean that, when true, replaces every NURBS patch with its control net drawn as
	 * line segments.
	 */
	public static final String KEY_DISPLAY_MODEL="Display model";


	/**
	 * Defaults are an interval of 0.07, which makes the POV-Ray scale exactly 1, and shaded NURBS
	 * display.
	 */
	public SuperEllipsoidBox() {
		super("SuperEllipsoidBox");
		properties.setProperty(KEY_CTRL_POINT_INTERVAL, "NUMERIC", new Double(0.07));
		properties.setProperty(KEY_DISPLAY_MODEL, "DECLARE_ENABLED",new Boolean(false));

	}

	/**
	 * Stores the interval and display flag autoboxed to Double and Boolean, the types that render
	 * and toString cast them back to.
	 */
	public SuperEllipsoidBox(int knot_Number,int ctrl_Point_Number,double ctrl_Point_Interval,boolean displayModel) {
		super("SuperEllipsoidBox");
		properties.setProperty(KEY_CTRL_POINT_INTERVAL, "NUMERIC", ctrl_Point_Interval);
		properties.setProperty(KEY_DISPLAY_MODEL, "DECLARE_ENABLED",displayModel);
	}

	/**
	 * Knot vectors are consecutive integers, and with order 4 each direction needs its control
	 * point count plus 4 knots. That gives 12 + 4 = 16 knots for the pipe and plane grids, and 12
	 * + 9 + 4 = 25 for the 21-point direction of the sphere grid. Auto normals and normalization
	 * are switched on for the evaluators and switched off again at the end, so later primitives
	 * are unaffected.
	 */
	@Override
	public void render(GL gl_,GLU glu,GLUT glut) {
		// Rows and columns of each patch grid; the knot counts, strides and CtrlPoint builders
		// below all rely on this being 12, together with the 9 extra sphere columns.
		int ctrl_Point_Number = 12;
		float ctrl_Point_Interval = ((Double)properties.getValue(KEY_CTRL_POINT_INTERVAL)).floatValue();
		boolean isWireVisible = (Boolean)properties.getValue(KEY_DISPLAY_MODEL);

		//NURBS曲面のorderを設定
		int order = 4;

		//pipe(円柱)用のknotsを設定
		int knot_Number = 16;
		// Uniform knots 0..15 mean the surface does not reach its outermost control rows, which is
		// why the pipe builder puts rows beyond the 0 and 90 degree ends.
		float[] knots = new float[knot_Number];
		for(int i = 0; i < knot_Number; i++) {
			knots[i] = i;
		}
		//sphere(球)用のknotsを設定
		int ctrl_Point_Number_TopOfSphere = 9;
		// 25 = 12 + 9 + 4, matching the 21 control points per row produced by
		// quarterSphereSurfaceCtrlPoint.
		int knot_Number4Sphere = ctrl_Point_Number + ctrl_Point_Number_TopOfSphere + order;
		float[] knots4Sphere = new float[knot_Number4Sphere];
		for(int i  = 0; i < knot_Number4Sphere; i++) {
			knots4Sphere[i] = i;
		}

		GL2 gl = gl_.getGL2();
		gl.glEnable(gl.GL_AUTO_NORMAL);
		gl.glEnable(gl.GL_NORMALIZE);
		Nurbs nurbs = new Nurbs();
		// Sampling tolerance is the longest allowed edge, in pixels, of the tessellated polygons;
		// raising 25 gives coarser patches.
		nurbs.nurbsProperty(nurbs.GLU_SAMPLING_TOLERANCE, 25.0f);
		nurbs.nurbsProperty(nurbs.GLU_DISPLAY_MODE, nurbs.GLU_FILL);

		//GLUエラーを処理するコールバックを設定
		setGLU(glu);
		// setGLU must run before this registration, because the callback, registered by method
		// name, reads _glu to translate the error code.
		nurbs.nurbsCallback(nurbs.GLU_ERROR,this,"nurbsError");

		//マテリアルの設定
		boolean transparency = setMatterials(gl,glu,glut);

		//トランスパレンシーの設定
		if(transparency == true) {
			// Applied only when setMatterials reports transparency; setFooterTransparency below is
			// paired with it under the same flag.
			setHeaderTransparency(gl,glu,glut);
		}

		//テクスチャをバインド
		TextureManager.bind(gl,(String)properties.getValue("Texture "));


		//計算で求めるパッチの数を設定
		int patchNumber = 9;

		//全体移動
		gl.glPushMatrix();
		// Centres the flat core, which spans x 0..9i, y -9i..0 and z -9i..0 in local coordinates,
		// on the origin; with interval 0.07 the shift is (-0.315, 0.315, 0.315).
		gl.glTranslatef( -ctrl_Point_Interval * patchNumber / 2.0f ,  ctrl_Point_Interval * patchNumber / 2.0f  , ctrl_Point_Interval * patchNumber / 2.0f );

		//全ての座標変換において、translation,rotation,scaleはpushMatrix、popMatrixを使うように！（1つ終えたらちゃんとpopMatrixで初期座標に戻すこと）

		renderUpperSurface(gl,glu,glut,nurbs,knot_Number,knots,knot_Number4Sphere,knots4Sphere,ctrl_Point_Number,ctrl_Point_Number_TopOfSphere,ctrl_Point_Interval,order,isWireVisible);
		// Each of the three calls pushes and pops its own matrices, so all of them start from this
		// same centred frame.
		renderMiddleSurface(gl,glu,glut,nurbs,knot_Number,knots,ctrl_Point_Number,ctrl_Point_Interval,order,isWireVisible);
		renderLowerSurface(gl,glu,glut,nurbs,knot_Number,knots,knot_Number4Sphere,knots4Sphere,ctrl_Point_Number,ctrl_Point_Number_TopOfSphere,ctrl_Point_Interval,order,isWireVisible);

		//全体移動やった分戻す
		gl.glPopMatrix();
		//テクスチャのバインドを解除
		TextureManager.unbind(gl);

		//トランスパレンシーの設定
		if(transparency == true) {
			setFooterTransparency(gl,glu,glut);
		}


		gl.glDisable(gl.GL_NORMALIZE);
		gl.glDisable(gl.GL_AUTO_NORMAL);
	}




	//ここからメソッド(renderからのコールバックは一部以外private)

	//形の一番上の部分のパッチをまとめたメソッド
	private void renderUpperSurface(GL gl_, GLU glu, GLUT glut, Nurbs nurbs, int knot_Number, float[] knots, int knot_Number4Sphere, float[] knots4Sphere, int ctrl_Point_Number, int ctrl_Point_Numver_TopOfSphere, float ctrl_Point_Interval, int order,boolean isWireVisible) {
		//コントロールポイントを設定するための配列を用意して、値を設定
		float[] ctrlPoints = quarterPipeSurfaceCtrlPoint(ctrl_Point_Number, ctrl_Point_Interval);
		// Draws the top: four quarter pipes along the top edges, four sphere-octant corners and
		// one flat cap at height ten intervals. Every patch sits in its own push/pop pair, so each
		// one starts from the caller's frame.
		GL2 gl = gl_.getGL2();

		//Z軸自分と反対方向に90度円弧状の曲面をつくる(たくさんのnurbs曲線のセット)
		//補正のためにまずX軸についてずらしておく

		gl.glPushMatrix();
		// The pipe grid's x runs 0..11i, and this shift makes it span -i..10i, the same x range as
		// the cap.
		gl.glTranslatef(-ctrl_Point_Interval, 0.0f, 0.0f);
		if(isWireVisible == true) {
			//パイプのコントロールネットを描画
			wireCtrlSurface(gl,glu,glut,ctrl_Point_Number,ctrlPoints,"Pipe");
		} else {
			nurbs.beginSurface();
			nurbs.nurbsSurface(knot_Number,knots, knot_Number, knots, 3 , 3 * ctrl_Point_Number, ctrlPoints, order, order, gl.GL_MAP2_VERTEX_3);
			nurbs.endSurface();
		}
		gl.glPopMatrix();




		gl.glPushMatrix();

		// Second top edge, moved 9 intervals back in z and turned -90 degrees about y so that the
		// pipe's length runs along z.
		gl.glTranslatef(0.0f, 0.0f, -ctrl_Point_Interval * 9.0f);
		gl.glRotatef(-90.0f, 0.0f, 1.0f, 0.0f);
		//補正のためにまずX軸についてずらしておく
		gl.glTranslatef(-ctrl_Point_Interval, 0.0f, 0.0f);

		if(isWireVisible == true) {
			//パイプのコントロールネットを描画
			wireCtrlSurface(gl,glu,glut,ctrl_Point_Number,ctrlPoints,"Pipe");
		} else {
			nurbs.beginSurface();
			nurbs.nurbsSurface(knot_Number,knots, knot_Number, knots, 3 , 3 * ctrl_Point_Number, ctrlPoints, order, order, gl.GL_MAP2_VERTEX_3);
			nurbs.endSurface();
		}
		gl.glPopMatrix();



		gl.glPushMatrix();

		// Third edge, on the far x side, turned the other way about y.
		gl.glTranslatef(ctrl_Point_Interval * 9.0f, 0.0f, 0.0f);
		gl.glRotatef(90.0f, 0.0f, 1.0f, 0.0f);
		//補正のためにまずX軸についてずらしておく
		gl.glTranslatef(-ctrl_Point_Interval, 0.0f, 0.0f);

		if(isWireVisible == true) {
			//パイプのコントロールネットを描画
			wireCtrlSurface(gl,glu,glut,ctrl_Point_Number,ctrlPoints,"Pipe");
		} else {
			nurbs.beginSurface();
			nurbs.nurbsSurface(knot_Number,knots, knot_Number, knots, 3 , 3 * ctrl_Point_Number, ctrlPoints, order, order, gl.GL_MAP2_VERTEX_3);
			nurbs.endSurface();
		}

		gl.glPopMatrix();



		gl.glPushMatrix();

		// Fourth edge, diagonal from the first and turned 180 degrees so it faces outward.
		gl.glTranslatef(ctrl_Point_Interval * 9.0f, 0.0f, - ctrl_Point_Interval * 9.0f);
		gl.glRotatef(180.0f, 0.0f, 1.0f, 0.0f);
		//補正のためにまずX軸についてずらしておく
		gl.glTranslatef(-ctrl_Point_Interval, 0.0f, 0.0f);

		if(isWireVisible == true) {
			//パイプのコントロールネットを描画
			wireCtrlSurface(gl,glu,glut,ctrl_Point_Number,ctrlPoints,"Pipe");
		} else {
			nurbs.beginSurface();
			nurbs.nurbsSurface(knot_Number,knots, knot_Number, knots, 3 , 3 * ctrl_Point_Number, ctrlPoints, order, order, gl.GL_MAP2_VERTEX_3);
			nurbs.endSurface();
		}

		gl.glPopMatrix();




		//NURBS曲面(球)のコントロールポイントの配列を設定
		ctrlPoints = quarterSphereSurfaceCtrlPoint(ctrl_Point_Number , ctrl_Point_Numver_TopOfSphere ,  ctrl_Point_Interval);

		// All four corners reuse one grid. The -90 degree turn about x sends the octant's pole
		// from +z to +y. The y angles 170, 260, 80 and -10 differ by 90 degrees, one per corner,
		// and each is 10 degrees off a right angle.
		gl.glPushMatrix();

		gl.glRotatef(170, 0.0f, 1.0f, 0.0f);
		gl.glRotatef(-90.0f, 1.0f, 0.0f, 0.0f);

		if(isWireVisible == true) {
			wireCtrlSurface(gl,glu,glut,ctrl_Point_Number,ctrlPoints,"Sphere");
		} else {
			nurbs.beginSurface();
			// A t stride of 3 * (12 + 9) = 63 floats steps over one row of 21 points, and the
			// 25-knot vector belongs to that 21-point direction. The literal 9 must stay equal to
			// ctrl_Point_Numver_TopOfSphere.
			nurbs.nurbsSurface(knot_Number4Sphere,knots4Sphere, knot_Number, knots, 3 , 3 * (ctrl_Point_Number + 9) , ctrlPoints, order, order, gl.GL_MAP2_VERTEX_3);
			nurbs.endSurface();
		}
		gl.glPopMatrix();



		gl.glPushMatrix();

		gl.glTranslatef(ctrl_Point_Interval * 9.0f, 0.0f, 0.0f);
		gl.glRotatef(260.0f, 0.0f, 1.0f, 0.0f);
		gl.glRotatef(-90.0f, 1.0f, 0.0f, 0.0f);

		if(isWireVisible == true) {
			wireCtrlSurface(gl,glu,glut,ctrl_Point_Number,ctrlPoints,"Sphere");
		} else {
			nurbs.beginSurface();
			nurbs.nurbsSurface(knot_Number4Sphere,knots4Sphere, knot_Number, knots, 3 , 3 * (ctrl_Point_Number + 9) , ctrlPoints, order, order, gl.GL_MAP2_VERTEX_3);
			nurbs.endSurface();
		}
		gl.glPopMatrix();


		gl.glPushMatrix();

		gl.glTranslatef(0.0f, 0.0f, -ctrl_Point_Interval * 9.0f);
		gl.glRotatef(80.0f, 0.0f, 1.0f, 0.0f);
		gl.glRotatef(-90.0f, 1.0f, 0.0f, 0.0f);

		if(isWireVisible == true) {
			wireCtrlSurface(gl,glu,glut,ctrl_Point_Number,ctrlPoints,"Sphere");
		} else {
			nurbs.beginSurface();
			nurbs.nurbsSurface(knot_Number4Sphere,knots4Sphere, knot_Number, knots, 3 , 3 * (ctrl_Point_Number + 9) , ctrlPoints, order, order, gl.GL_MAP2_VERTEX_3);
			nurbs.endSurface();
		}
		gl.glPopMatrix();



		gl.glPushMatrix();

		gl.glTranslatef(ctrl_Point_Interval * 9.0f, 0.0f, -ctrl_Point_Interval * 9.0f);
		gl.glRotatef(-10, 0.0f, 1.0f, 0.0f);
		gl.glRotatef(-90.0f, 1.0f, 0.0f, 0.0f);


		if(isWireVisible == true) {
			wireCtrlSurface(gl,glu,glut,ctrl_Point_Number,ctrlPoints,"Sphere");
		} else {
			nurbs.beginSurface();
			nurbs.nurbsSurface(knot_Number4Sphere,knots4Sphere, knot_Number, knots, 3 , 3 * (ctrl_Point_Number + 9) , ctrlPoints, order, order, gl.GL_MAP2_VERTEX_3);
			nurbs.endSurface();
		}
		gl.glPopMatrix();



		//円柱、球の両方にくっつく平面のコントロールポイントの配列を設定
		ctrlPoints = planeSurfaceCtrlPoint(ctrl_Point_Number, ctrl_Point_Interval);
		gl.glPushMatrix();
		// The plane grid spans x 0..11i and z 0..11i, so this shift puts the cap on x -i..10i and
		// z -10i..i at y = 10i, the same height as the pipe radius r.
		gl.glTranslatef(-ctrl_Point_Interval,ctrl_Point_Interval*10.0f,-ctrl_Point_Interval + -ctrl_Point_Interval*9.0f);
		if(isWireVisible == true) {
			wireCtrlSurface(gl,glu,glut,ctrl_Point_Number,ctrlPoints,"Plane");
		} else {
			nurbs.beginSurface();
			nurbs.nurbsSurface(knot_Number,knots, knot_Number, knots, 3 , 3 * ctrl_Point_Number, ctrlPoints, order, order, gl.GL_MAP2_VERTEX_3);
			nurbs.endSurface();
		}
		gl.glPopMatrix();

	}

	//形の一番下の部分のパッチをまとめたメソッド
	private void renderLowerSurface(GL gl_, GLU glu, GLUT glut, Nurbs nurbs, int knot_Number, float[] knots, int knot_Number4Sphere, float[] knots4Sphere, int ctrl_Point_Number, int ctrl_Point_Number_TopOfSphere, float ctrl_Point_Interval, int order,boolean isWireVisible) {
		// Reuses the whole top mirrored: a 180 degree turn about x maps (x, y, z) to (x, -y, -z).
		// The shift of -9i in y and z then puts the mirrored edge pipes at y = -9i, over the same
		// z range as the top ones.
		GL2 gl = gl_.getGL2();
		gl.glPushMatrix();

		gl.glTranslatef(0.0f,-ctrl_Point_Interval*9.0f,-ctrl_Point_Interval*9.0f);
		gl.glRotatef(180.0f, 1.0f, 0.0f, 0.0f);

		renderUpperSurface(gl,glu,glut,nurbs,knot_Number,knots,knot_Number4Sphere,knots4Sphere,ctrl_Point_Number,ctrl_Point_Number_TopOfSphere,ctrl_Point_Interval,order,isWireVisible);

		gl.glPopMatrix();
	}

	//形の真ん中らへんの部分のパッチをまとめたメソッド
	private void renderMiddleSurface(GL gl_, GLU glu, GLUT glut, Nurbs nurbs, int knot_Number, float[] knots, int ctrl_Point_Number,float ctrl_Point_Interval,int order,boolean isWireVisible) {

		// Draws the four vertical walls from the plane grid and the four vertical edge pipes,
		// filling the 9-interval gap between the top at y = 0 and the mirrored bottom at y = -9i.
		GL2 gl = gl_.getGL2();

		float[] ctrlPoints = planeSurfaceCtrlPoint(ctrl_Point_Number, ctrl_Point_Interval);
		gl.glPushMatrix();

		gl.glTranslatef(-ctrl_Point_Interval, ctrl_Point_Interval, ctrl_Point_Interval*10.0f);

		// Turning 90 degrees about x maps the grid's z to -y, so the wall hangs from y = i down to
		// y = -10i, and the translation above places it at z = 10i.
		gl.glRotatef(90.0f, 1.0f, 0.0f, 0.0f);

		if(isWireVisible == true) {
			wireCtrlSurface(gl,glu,glut,ctrl_Point_Number,ctrlPoints,"Plane");
		} else {
			nurbs.beginSurface();
			nurbs.nurbsSurface(knot_Number,knots, knot_Number, knots, 3 , 3 * ctrl_Point_Number, ctrlPoints, order, order, gl.GL_MAP2_VERTEX_3);
			nurbs.endSurface();
		}

		gl.glPopMatrix();



		gl.glPushMatrix();

		// Each side wall is first moved out by ten intervals and turned about y, then given the
		// same shift and x turn as the front wall.
		gl.glTranslatef(-ctrl_Point_Interval*10.0f, 0.0f, -ctrl_Point_Interval * 9.0f);
		gl.glRotatef(-90.0f, 0.0f, 1.0f, 0.0f);
		gl.glTranslatef(-ctrl_Point_Interval, ctrl_Point_Interval, 0.0f);
		gl.glRotatef(90.0f, 1.0f, 0.0f, 0.0f);

		if(isWireVisible == true) {
			wireCtrlSurface(gl,glu,glut,ctrl_Point_Number,ctrlPoints,"Plane");

		} else {
			nurbs.beginSurface();
			nurbs.nurbsSurface(knot_Number,knots, knot_Number, knots, 3 , 3 * ctrl_Point_Number, ctrlPoints, order, order, gl.GL_MAP2_VERTEX_3);
			nurbs.endSurface();
		}


		gl.glPopMatrix();



		gl.glPushMatrix();

		gl.glTranslatef(ctrl_Point_Interval * 9.0f + ctrl_Point_Interval*10.0f, 0.0f, 0.0f);
		gl.glRotatef(90.0f, 0.0f, 1.0f, 0.0f);
		gl.glTranslatef(-ctrl_Point_Interval, ctrl_Point_Interval, 0.0f);
		gl.glRotatef(90.0f, 1.0f, 0.0f, 0.0f);

		if(isWireVisible == true) {
			wireCtrlSurface(gl,glu,glut,ctrl_Point_Number,ctrlPoints,"Plane");
		} else {
			nurbs.beginSurface();
			nurbs.nurbsSurface(knot_Number,knots, knot_Number, knots, 3 , 3 * ctrl_Point_Number, ctrlPoints, order, order, gl.GL_MAP2_VERTEX_3);
			nurbs.endSurface();
		}



		gl.glPopMatrix();



		gl.glPushMatrix();

		gl.glTranslatef(ctrl_Point_Interval * 9.0f, 0.0f, -ctrl_Point_Interval * 9.0f - ctrl_Point_Interval * 10.0f);
		gl.glRotatef(180.0f,0.0f,1.0f,0.0f);
		gl.glTranslatef(-ctrl_Point_Interval, ctrl_Point_Interval, 0.0f);
		gl.glRotatef(90.0f, 1.0f, 0.0f, 0.0f);

		if(isWireVisible == true) {
			wireCtrlSurface(gl,glu,glut,ctrl_Point_Number,ctrlPoints,"Plane");
		} else {
			nurbs.beginSurface();
			nurbs.nurbsSurface(knot_Number,knots, knot_Number, knots, 3 , 3 * ctrl_Point_Number, ctrlPoints, order, order, gl.GL_MAP2_VERTEX_3);
			nurbs.endSurface();
		}


		gl.glPopMatrix();

		// Vertical edges: the pipe grid is turned 90 or -90 degrees about z so its length runs
		// along y. For the first edge, x 0..11i becomes y -10i..i after the shift.
		ctrlPoints = quarterPipeSurfaceCtrlPoint(ctrl_Point_Number, ctrl_Point_Interval);
		gl.glPushMatrix();

		gl.glTranslatef(0.0f, - ctrl_Point_Interval * 10.0f, 0.0f);
		gl.glRotatef(90.0f, 0.0f, 0.0f, 1.0f);

		if(isWireVisible == true) {
			wireCtrlSurface(gl,glu,glut,ctrl_Point_Number,ctrlPoints,"Pipe");
		} else {
			nurbs.beginSurface();
			nurbs.nurbsSurface(knot_Number,knots, knot_Number, knots, 3 , 3 * ctrl_Point_Number, ctrlPoints, order, order, gl.GL_MAP2_VERTEX_3);
			nurbs.endSurface();
		}

		gl.glPopMatrix();



		gl.glPushMatrix();

		gl.glTranslatef(ctrl_Point_Interval * 9.0f, ctrl_Point_Interval, 0.0f);
		gl.glRotatef(-90.0f, 0.0f, 0.0f, 1.0f);

		if(isWireVisible == true) {
			wireCtrlSurface(gl,glu,glut,ctrl_Point_Number,ctrlPoints,"Pipe");
		} else {
			nurbs.beginSurface();
			nurbs.nurbsSurface(knot_Number,knots, knot_Number, knots, 3 , 3 * ctrl_Point_Number, ctrlPoints, order, order, gl.GL_MAP2_VERTEX_3);
			nurbs.endSurface();
		}

		gl.glPopMatrix();



		gl.glPushMatrix();

		gl.glTranslatef(0.0f, ctrl_Point_Interval, -ctrl_Point_Interval * 9.0f);
		gl.glRotatef(180.0f,0.0f,1.0f,0.0f);
		gl.glRotatef(-90.0f, 0.0f, 0.0f, 1.0f);

		if(isWireVisible == true) {
			wireCtrlSurface(gl,glu,glut,ctrl_Point_Number,ctrlPoints,"Pipe");
		} else {
			nurbs.beginSurface();
			nurbs.nurbsSurface(knot_Number,knots, knot_Number, knots, 3 , 3 * ctrl_Point_Number, ctrlPoints, order, order, gl.GL_MAP2_VERTEX_3);
			nurbs.endSurface();
		}

		gl.glPopMatrix();



		gl.glPushMatrix();

		gl.glTranslatef(ctrl_Point_Interval * 9.0f, - ctrl_Point_Interval * 10.0f, -ctrl_Point_Interval * 9.0f);
		gl.glRotatef(180.0f,0.0f,1.0f,0.0f);
		gl.glRotatef(90.0f, 0.0f, 0.0f, 1.0f);

		if(isWireVisible == true) {
			wireCtrlSurface(gl,glu,glut,ctrl_Point_Number,ctrlPoints,"Pipe");
		} else {
			nurbs.beginSurface();
			nurbs.nurbsSurface(knot_Number,knots, knot_Number, knots, 3 , 3 * ctrl_Point_Number, ctrlPoints, order, order, gl.GL_MAP2_VERTEX_3);
			nurbs.endSurface();
		}

		gl.glPopMatrix();



	}



	//ここからコントロールポイントを設定するための配列を作るための関数

	//形の円柱部分のコントロールポイントを設定するための配列の値設定をする関数
	private float[] quarterPipeSurfaceCtrlPoint(int ctrl_Point_Number, float ctrl_Point_Interval) {
		// Returns 12 rows of 12 points, three floats each, at index 36i + 3j + k. Row i lies at
		// theta = 10i - 10 degrees, from -10 to 100, on a circle of radius r in the y-z plane, and
		// column j sets x to j intervals. With interval 0.07, row 1 (theta 0) is (x, 0, 0.7) and
		// row 10 (theta 90) is (x, 0.7, 0).
		float[] ctrlPoints = new float[ctrl_Point_Number * ctrl_Point_Number * 3];
		float x = 0.0f;
		float r = ctrl_Point_Interval * 10.0f;
		double theta = -20.0;

		//init
		for (int i = 0; i < ctrl_Point_Number; i++) {
			// Starts one interval low so the first increment gives x = 0.
			x = -ctrl_Point_Interval;
			theta = theta + 10.0;
			for (int j = 0; j < ctrl_Point_Number; j++) {
				x = x + ctrl_Point_Interval;
				for (int k = 0; k < 3; k++) {
					switch(k) {
					case 0:
						ctrlPoints[(ctrl_Point_Number * 3) * i + (3 * j + k)] = x;
						break;
					case 1:
						ctrlPoints[(ctrl_Point_Number * 3) * i + (3 * j + k)] = r * mySin(theta);
						break;
					case 2:
						ctrlPoints[(ctrl_Point_Number * 3) * i + (3 * j + k)] = r * myCos(theta);
						break;
					default:
						break;
					}
				}
			}

		}

		return ctrlPoints;

	}


	//形の角の部分(球)のコントロールポイントを設定するための配列の値設定をする関数
	private float[] quarterSphereSurfaceCtrlPoint(int ctrl_Point_Number, int ctrl_Point_Number_TopOfSphere , float ctrl_Point_Interval) {
		// Each row has 21 columns, with theta stepping 0, 1, ..., 10 and then 20, 30, ..., 110
		// degrees, so points crowd near the pole; row i sets phai = 10i, from 0 to 110.
		float[] ctrlPoints = new float[ctrl_Point_Number*( ctrl_Point_Number + ctrl_Point_Number_TopOfSphere) * 3];

		double theta = -10.0;
		double phai = -10.0;
		float r = ctrl_Point_Interval * 10.0f;
		//init
		for (int i = 0; i < ctrl_Point_Number; i++) {
			theta = -10.0;
			phai = phai + 10.0;
			for (int j = 0; j < ctrl_Point_Number + ctrl_Point_Number_TopOfSphere; j++) {
				// The first column lands on theta 0. After it, 1-degree steps run while theta is
				// below 10, then 10-degree steps: columns 0..10 give 0..10, column 11 gives 20 and
				// column 20 gives 110.
				if(j == 0) {
					theta = theta + 10.0;
				}else {
					if(theta < 10.0) {
						theta = theta + 1.0;
					}else {
						theta = theta + 10.0;
					}
				}
				for (int k = 0; k < 3; k++) {
					switch(k) {
					case 0:
						// These are spherical coordinates with the pole on +z, and z below is r
						// cos theta. At theta 0 every row collapses to the single point (0, 0, r).
						ctrlPoints[(ctrl_Point_Number + ctrl_Point_Number_TopOfSphere) * 3 * i + 3 * j + k] = r * mySin(theta) * myCos(phai);
						break;
					case 1:
						ctrlPoints[(ctrl_Point_Number + ctrl_Point_Number_TopOfSphere) * 3 * i + 3 * j + k] = r * mySin(theta) * mySin(phai);
						break;
					case 2:
						ctrlPoints[(ctrl_Point_Number + ctrl_Point_Number_TopOfSphere) * 3 * i + 3 * j + k] = r * myCos(theta)      ;
						break;
					default:
						break;
					}
				}
			}
		}
		return ctrlPoints;
	}

	//形の平面部分のコントロールポイントを設定するための配列の値設定をする関数
	private float[] planeSurfaceCtrlPoint(int ctrl_Point_Number, float ctrl_Point_Interval) {
		// Builds a 12 by 12 flat grid at y = 0. Row i has z = i intervals and column j has x = (11
		// - j) intervals, so x runs backwards from 0.77 to 0 when the interval is 0.07.
		float[] ctrlPoints = new float[ctrl_Point_Number*ctrl_Point_Number*3];
		float x = 0.0f;
		float z = -ctrl_Point_Interval;


		//init
		for(int i = 0; i < ctrl_Point_Number; i++) {
			// Reset to 12 intervals so the first decrement gives 11.
			x = ctrl_Point_Number * ctrl_Point_Interval;
			z =  z + ctrl_Point_Interval;
			for(int j= 0; j < ctrl_Point_Number; j++) {
				x = x - ctrl_Point_Interval;
				for (int k = 0; k < 3; k++) {
					switch(k) {
					case 0:
						ctrlPoints[ctrl_Point_Number * 3 * i + 3 * j + k] = x;
						break;
					case 1:
						ctrlPoints[ctrl_Point_Number * 3 * i + 3 * j + k] = 0.0f;
						break;
					case 2:
						ctrlPoints[ctrl_Point_Number * 3 * i + 3 * j + k] = z;
						break;
					default:
						break;
					}
				}
			}

		}
		return ctrlPoints;
	}

	//自分流のsin関数
	private float mySin(double theta) {
		// Converts degrees to radians and narrows the result to float; for example, mySin(30)
		// gives about 0.5.
		return new Double(Math.sin((Math.PI / 180)*theta)).floatValue();
	}

	//自分流のcos関数
	private float myCos(double theta) {
		return new Double(Math.cos((Math.PI / 180)*theta)).floatValue();
	}



	//ここから生成されている制御点を系をワイヤフレームモデルのまま表示する関数

	//作られたコントロールポイントをワイヤフレームで表示する関数
	private void wireCtrlSurface(GL gl_, GLU glu,GLUT glut, int ctrl_point_number, float[] ctrlPoints, String shape) {
		// Draws the control net as separate GL_LINES segments: one from each point to the same
		// column in the next row, and one from each point to its right neighbour. Pipe and Plane
		// grids have 12 columns; Sphere grids have 12 + 9 = 21 columns with a 63-float row stride.
		// Any other shape string draws nothing.
		GL2 gl = gl_.getGL2();

		for(int i = 0; i < ctrl_point_number; i++) {
			if(shape.equals("Pipe") || shape.equals("Plane")) {
				for(int j = 0; j < ctrl_point_number; j++) {
					// The last row has no next row to link to.
					if( i < ctrl_point_number - 1) {
						gl.glBegin(gl.GL_LINES);
						gl.glVertex3f(ctrlPoints[(ctrl_point_number * 3 * i) + 3 * j + 0],ctrlPoints[(ctrl_point_number * 3 * i) + 3 * j + 1],ctrlPoints[(ctrl_point_number * 3 * i) + 3 * j + 2]);
						gl.glVertex3f(ctrlPoints[(ctrl_point_number * 3 * (i + 1)) + 3 * j + 0],ctrlPoints[(ctrl_point_number * 3 * (i + 1)) + 3 * j + 1],ctrlPoints[(ctrl_point_number * 3 * (i + 1)) + 3 * j + 2]);
						gl.glEnd();
					}
				}

				for(int j = 0; j < ctrl_point_number - 1; j++) {
					gl.glBegin(gl.GL_LINES);
					gl.glVertex3f(ctrlPoints[(ctrl_point_number * 3 * i) + 3 * j + 0],ctrlPoints[(ctrl_point_number * 3 * i) + 3 * j + 1],ctrlPoints[(ctrl_point_number * 3 * i) + 3 * j + 2]);
					gl.glVertex3f(ctrlPoints[(ctrl_point_number * 3 * i) + 3 * (j + 1) + 0],ctrlPoints[(ctrl_point_number * 3 * i) + 3 * (j + 1) + 1],ctrlPoints[(ctrl_point_number * 3 * i) + 3 * (j + 1) + 2]);
					gl.glEnd();
				}
			} else if(shape.equals("Sphere")) {
				for(int j = 0; j < ctrl_point_number + 9; j++) {
					if( i < ctrl_point_number - 1) {
						gl.glBegin(gl.GL_LINES);
						gl.glVertex3f(ctrlPoints[((ctrl_point_number + 9) * 3 * i) + 3 * j + 0],ctrlPoints[((ctrl_point_number + 9) * 3 * i) + 3 * j + 1],ctrlPoints[((ctrl_point_number + 9) * 3 * i) + 3 * j + 2]);
						gl.glVertex3f(ctrlPoints[((ctrl_point_number + 9) * 3 * (i + 1)) + 3 * j + 0],ctrlPoints[((ctrl_point_number + 9) * 3 * (i + 1)) + 3 * j + 1],ctrlPoints[((ctrl_point_number + 9) * 3 * (i + 1)) + 3 * j + 2]);
						gl.glEnd();
					}
				}

				for(int j = 0; j < ctrl_point_number + 9 - 1; j++) {
					gl.glBegin(gl.GL_LINES);
					gl.glVertex3f(ctrlPoints[((ctrl_point_number + 9) * 3 * i) + 3 * j + 0],ctrlPoints[((ctrl_point_number + 9) * 3 * i) + 3 * j + 1],ctrlPoints[((ctrl_point_number + 9)* 3 * i) + 3 * j + 2]);
					gl.glVertex3f(ctrlPoints[((ctrl_point_number + 9) * 3 * i) + 3 * (j + 1) + 0],ctrlPoints[((ctrl_point_number + 9) * 3 * i) + 3 * (j + 1) + 1],ctrlPoints[((ctrl_point_number + 9) * 3 * i) + 3 * (j + 1) + 2]);
					gl.glEnd();
				}
			}
		}

	}


	//動的リンクライブラリ
	static {
		// Runs once when the class initialises; if the native library cannot be found,
		// System.loadLibrary throws UnsatisfiedLinkError and the class cannot be used.
		System.loadLibrary("glu_nurbs");
	}

	/**
	 * Marked transient, so it is left out when the object is serialized; render stores it again
	 * before registering the error callback each time.
	 */
	private transient GLU _glu = null;

	/*
	* GLUのセット
	*/
	private void setGLU(GLU glu) {
		_glu = glu;
	}

	/*
	* GLUの参照
	*/
	private GLU getGLU() {
		return _glu;
	}

	/*
	* GLUエラーを処理するコールバックの実装
	*/
	public void nurbsError(int errorCode) {
		// Invoked through the NURBS error callback and uses the GLU that render stored. Any NURBS
		// error prints its message and then ends the whole JVM with status 0.
		String estring = getGLU().gluErrorString(errorCode);
		System.out.println( "Nurbs Error: " + estring);
		System.exit(0);
	}

	@Override
	public String toString(){
		// With the default interval this yields the name followed by ": ctrlPointInterval 0.07".
		double ctrl_Point_Interval = ((Double)properties.getValue(KEY_CTRL_POINT_INTERVAL)).doubleValue();
		return name+": ctrlPointInterval " + ctrl_Point_Interval;
	}

	@Override
	public void povray(OutputStream out, StringBuffer transform) throws IOException {

		// These material keys end in a space, like the texture key, and must match the stored keys
		// exactly.
		Color color = (Color)properties.getValue("Diffuse ");
		// POV-Ray filter is the complement of opacity, so an Alpha of 0.8 gives a filter of about
		// 0.2.
		Double alpha = 1.0 - ((Double)properties.getValue("Alpha ")).doubleValue();
		Double ambient = ((Double)properties.getValue("Ambient ")).doubleValue();
		Double specular = ((Double)properties.getValue("Specular ")).doubleValue();

		//シェイネスを0-1に正規化して、1から引いた値をroughnessとする
		Double shininess =1.0-((Double)properties.getValue("Shinness ")).doubleValue()/128.0d;

		// The shininess mapping above gives a roughness of 0 for 128 and 0.5 for 64. An emission
		// of 0 omits the interior block below.
		Double emission =  ((Double)properties.getValue("Emission ")).doubleValue();

		// Color channels are 0..255, so dividing by 255 gives 0..1; for example, 128 becomes about
		// 0.502.
		double r = color.getRed()/255.0d;
		double g = color.getGreen()/255.0d;
		double b = color.getBlue()/255.0d;

		double ctrl_Point_Interval = ((Double)properties.getValue(KEY_CTRL_POINT_INTERVAL)).doubleValue();
		// Scale relative to the default interval: 0.07 gives 1.0 and 0.14 gives 2.0.
		double size = ctrl_Point_Interval/0.07d;

		// Exponents <0.5,0.5> give a box-like shape with rounded edges. Blocks follow in the order
		// pigment, optional texture, optional emission, finish, the caller's transform, then
		// scale.
		out.write("superellipsoid{".getBytes()); out.write(CR);
		out.write(TB);out.write("<0.5,0.5>".getBytes()); out.write(CR);
		out.write(TB);out.write("pigment{color rgbf<".getBytes());
		out.write(Double.toString(r).getBytes()); out.write(",".getBytes());
		out.write(Double.toString(g).getBytes()); out.write(",".getBytes());
		out.write(Double.toString(b).getBytes()); out.write(",".getBytes());
		out.write(Double.toString(alpha).getBytes()); out.write(">}".getBytes());
		out.write(CR);


		//テクスチャの出力
		if(properties.getValue("Texture ") != null){
	// The same Texture string that render binds is written verbatim inside texture{}.
	out.write(TB); out.write("texture{".getBytes());
			out.write(((String)properties.getValue("Texture ")).getBytes()); out.write("}".getBytes());
			out.write(CR);
		}

		//エミッションの追加
		if(emission!=0){
			out.write(TB);out.write("interior{media{emission rgb ".getBytes());
			out.write(Double.toString(emission).getBytes());
			out.write("}}".getBytes()); out.write(CR);
		}

		out.write(TB);out.write("finish{".getBytes());
		out.write("ambient ".getBytes()); out.write(Double.toString(ambient).getBytes());
		out.write(" specular ".getBytes()); out.write(Double.toString(specular).getBytes());
		out.write(" roughness ".getBytes()); out.write(Double.toString(shininess).getBytes());
		out.write("}".getBytes()); out.write(CR);


		// The caller's transform is written before the scale, so POV-Ray applies the scale last,
		// and it also scales any translation in the transform.
		out.write(transform.toString().getBytes());

		out.write(TB); out.write("scale ".getBytes()); out.write(Double.toString(size).getBytes());
		out.write(CR);
		out.write("}".getBytes()); out.write(CR);
		out.write(CR);

	}




}
