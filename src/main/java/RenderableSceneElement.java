import com.jogamp.opengl.util.gl2.GLUT;

import java.io.IOException;
import java.io.OutputStream;

import javax.media.opengl.GL;
import javax.media.opengl.glu.GLU;

/**
 * RenderableSceneElement
 * 
 * Abstract class for renderable elements.
 * Elements must implement the render method.
 * 
 */
public abstract class RenderableSceneElement extends SceneElement{

	public RenderableSceneElement( String name ){
		super( name );
		// The static CR and TB fields are reassigned in every constructor; the values are always
		// the same, so repeating this is harmless.
		CR = "\n".getBytes();
		TB = "\t".getBytes();
	}

	public abstract void render( GL drawable , GLU glu , GLUT glut );
	
	/** テンポラリバイトストリング */
	protected static byte[] CR	=	null;
	protected static byte[] TB	=	null;
	
	/** 
	 * ＰＯＶデータ生成メソッド
	 * 
	 * この具象クラスのオブジェクトに関してＰＯＶフォーマットデータを引数で
	 * 指定されたストリームへ書き出す。
	 * 
	 * @param out ＰＯＶデータの出力先
	 */
	public void povray( OutputStream out , StringBuffer transform ) throws IOException{};

	// transform stringbufferにStringを追加
	protected void povray_add_transform( StringBuffer transform , String string ){
		// Inserts at the front, so a transform added later ends up earlier in the output. The
		// output therefore comes out in the reverse of the order the transforms were added.
		transform.insert( 0 , new String( TB ) + string + new String( CR ) );
	}
	
};
