/*
 * Loads, holds and saves the program's settings as a list of tagged parameter blocks. The
 * constructor creates one parameter object per setting with its default values, then reads the
 * settings file block by block. getParameter returns a tag line with its value lines plus one
 * lookahead line, and init hands that lookahead back on the next call so no tag is lost. Each
 * block goes to the parameter whose tag matches, and that parameter's setParameter checks and
 * stores it. writeToFile first has each parameter update itself from the main window's current
 * state, then writes every block back in list order.
 */
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

public class GRASP_Manager {
	/**
	 * Main window whose current state the update methods read just before saving.
	 */
	private GRASP_MAIN	grasp;
	
	private	GP_PovrayPath				povrayPath					= null;
	private	GP_PovrayIncludeDirectory	povrayIncludeDirectory		= null;
	private	GP_TextureDirectory			textureDirectory			= null;
	private	GP_SkySphereDirectory		skySphereDirectory			= null;
	private	GP_InitialDirectory			initialDirectory			= null;
	private	GP_OutputImageSize			outputImageSize				= null;
	private	GP_WindowSize				windowSize					= null;
	private	GP_WindowPosition			windowPosition				= null;
	private	GP_XYZLabel					xyzLabel					= null;
	private	GP_PolygonMode				polygonMode					= null;
	private	GP_Arrow					arrow						= null;
	private	GP_Camera					camera						= null;
	private	GP_GroundMesh				groundMesh					= null;
	private	GP_Language					language					= null;
	
	/**
	 * Default path only; init overwrites it with the constructor's argument, and writeToFile
	 * writes back to that same path.
	 */
	private	String					initialFilePath				= "./grasp.ini";
	
	/**
	 * Every parameter in the order init adds them; this order is both the matching order when
	 * reading and the block order in the written file.
	 */
	private	Vector<GRASP_Parameter>	parameters					= null;
	
	public	GRASP_Manager(GRASP_MAIN grasp, String initialFilePath) {
		this.grasp = grasp;
		
		init(initialFilePath);
	}
	
	private void init(String initialFilePath) {
		this.initialFilePath = initialFilePath;
		
		povrayPath					= new GP_PovrayPath();
		povrayIncludeDirectory		= new GP_PovrayIncludeDirectory();
		textureDirectory			= new GP_TextureDirectory();
		skySphereDirectory			= new GP_SkySphereDirectory();
		initialDirectory			= new GP_InitialDirectory();
		outputImageSize				= new GP_OutputImageSize();
		windowSize					= new GP_WindowSize();
		windowPosition				= new GP_WindowPosition();
		xyzLabel					= new GP_XYZLabel();
		polygonMode					= new GP_PolygonMode();
		arrow						= new GP_Arrow();
		camera						= new GP_Camera();
		groundMesh					= new GP_GroundMesh();
		language					= new GP_Language();
		
		parameters					= new Vector<GRASP_Parameter>();
		
		// The list holds the same objects as the fields above, so values set from the file are
		// what the getters return.
		parameters.add(povrayPath);
		parameters.add(povrayIncludeDirectory);
		parameters.add(textureDirectory);
		parameters.add(skySphereDirectory);
		parameters.add(initialDirectory);
		parameters.add(outputImageSize);
		parameters.add(windowSize);
		parameters.add(windowPosition);
		parameters.add(xyzLabel);
		parameters.add(polygonMode);
		parameters.add(arrow);
		parameters.add(camera);
		parameters.add(groundMesh);
		parameters.add(language);
		
		// A missing file is caught silently below and leaves every default in place; a read error
		// keeps whatever blocks were applied before it.
		try {
			FileReader fr = new FileReader(initialFilePath);
			BufferedReader br = new BufferedReader(fr);
			
			String lastToken = null;
			
			Vector<String> param = null;
			String tag = null;
			
			int	i = 0;
			int	n = parameters.size();
			
			while (true) {
				// Each result holds the tag at index 0, then its value lines, then one last
				// element that is either the next tag line or null at end of file.
				param = getParameter(br, lastToken);
				
				if (param == null)	break;
				
				// The trailing element is kept as lookahead and then removed, so the next call
				// starts from that tag and setParameter sees only the tag and its values.
				lastToken = param.lastElement();
				param.removeElementAt(param.size() - 1);
				
				tag = param.get(0);
				
				// Tags are compared exactly, brackets included and without trimming; a block with
				// an unknown tag is dropped, and a tag repeated in the file is applied once per
				// occurrence in file order.
				for (i = 0; i < n; i++)
					if (parameters.get(i).getTag().equals(tag))
						parameters.get(i).setParameter(param);
			}
			
			br.close();
			fr.close();
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		}
	}
	
	/**
	 * Reads lines until the next block begins, starting from lastToken when it is not null. Lines
	 * before the first tag and blank lines are skipped, and a second line starting with '[' is
	 * added as the lookahead and ends the block. At end of file null is appended instead; if no
	 * tag was seen at all the method returns null, which stops init's loop. Example: lines
	 * '[WindowSize]', '800', '', '[Camera]' give ['[WindowSize]', '800', '[Camera]'].
	 */
	private Vector<String> getParameter(BufferedReader br, String lastToken) {
		Vector<String> v = null;
		
		String	token	= lastToken;
		boolean tagFound	= false;
		
		try {
			while (true) {
				// A new line is read only after the previous token was consumed, so the lookahead
				// passed in is handled first.
				if (token == null)	token = br.readLine();
				
				if (token == null) {
					if (v != null)	v.add(null);
					break;
				}
				
				if (token.startsWith("[")) {
					if (tagFound) {
						v.add(token);
						break;
					} else {
						v = new Vector<String>();
						v.add(token);
						tagFound = true;
					}
				} else if (!token.equals("") && tagFound)
					v.add(token);
				
				// Marks the token consumed so the next pass reads a fresh line.
				token = null;
			}
		} catch (IOException e) {
		}
		
		return	v;
	}
	
	/**
	 * Overwrites the settings file with one block per parameter: the tag line, one line per value,
	 * then a blank line that the reader skips. update runs first so the saved values match the
	 * window at save time; write errors are only printed.
	 */
	public void writeToFile() {
		try {
			FileWriter fw = new FileWriter(initialFilePath);
			BufferedWriter bw = new BufferedWriter(fw);
			
			int	i, j;
			
			int	np	= parameters.size();
			int nv	= 0;
			
			GRASP_Parameter parameter;
			Vector<String>	values;
			
			for (i = 0; i < np; i++) {
				parameter = parameters.get(i);
				
				parameter.update();
				
				bw.write(parameter.getTag()); bw.newLine();
				
				nv = parameter.values.size();
				values = parameter.values;
				
				for (j = 0; j < nv; j++) { bw.write(values.get(j)); bw.newLine(); }
				
				bw.newLine();
			}
			
			bw.close();
			fw.close();
		} catch(IOException ioe) {
			ioe.printStackTrace();
		}
	}
	
	/**
	 * Each getter reads the stored string directly; every parameter's constructor adds its
	 * defaults and setParameter only replaces them, so index 0, and index 1 for the pairs, is
	 * present from construction.
	 */
	public String getPovrayPath() {		return povrayPath.values.get(0);	}
	public String getPovrayIncludeDirectory() {		return povrayIncludeDirectory.values.get(0);	}
	public String getTextureDirectory() {		return textureDirectory.values.get(0);	}
	public String getSkySphereDirectory() {		return skySphereDirectory.values.get(0);	}
	/**
	 * Normalizes like the path parameters' setParameter: backslashes become slashes and every
	 * trailing slash is removed, e.g. 'C:\data\' becomes 'C:/data'. The argument shadows the
	 * field, hence this.initialDirectory below.
	 */
	public void setInitialDirectory(String initialDirectory) {
		initialDirectory = initialDirectory.replace("\\", "/");
		while (initialDirectory.endsWith("/"))
			initialDirectory = initialDirectory.substring(0, initialDirectory.length() - 1);
		
		this.initialDirectory.values.set(0, initialDirectory);
	}
	public String getInitialDirectory() {		return initialDirectory.values.get(0);	}
	
	/**
	 * The two-value form of the size block is stored without a numeric check, so a non-numeric
	 * entry from the file surfaces here as a NumberFormatException.
	 */
	public int getOutputImageWidth() {			return Integer.parseInt(outputImageSize.values.get(0));	}
	public int getOutputImageHeight() {			return Integer.parseInt(outputImageSize.values.get(1));	}
	
	public String getNation() {					return language.values.get(0);	}
	
	public int getWindowWidth() {				return Integer.parseInt(windowSize.values.get(0));	}
	public int getWindowHeight() {				return Integer.parseInt(windowSize.values.get(1));	}
	
	/**
	 * Returns the stored count, one of 0, 8, 16 or 32, not the 0 to 3 index that
	 * GP_GroundMesh.update reads from the window.
	 */
	public int getNumberOfGroundMesh() {		return Integer.parseInt(groundMesh.values.get(0));	}
	/**
	 * True only for the exact value 'multi'; GP_Camera.setParameter stores anything else as
	 * 'single'.
	 */
	public boolean isCameraExtended() {
		if (camera.values.get(0).equals("multi")) return true; else return false;
	}
	public boolean isXYZLabelShown() {
		if (xyzLabel.values.get(0).equals("visible")) return true; else return false;
	}
	public boolean isArrowShown() {
		if (arrow.values.get(0).equals("visible")) return true; else return false;
	}
	
	/**
	 * Returns MyGLEventListener's polygon mode for fill, wireframe or point, the same codes
	 * GP_PolygonMode.update reads back from the main window.
	 */
	public int getPolygonMode() {
		String mode = polygonMode.values.get(0);
		
		if (mode.equals("fill"))	return MyGLEventListener.POLYGON_MODE_FILL;
		if (mode.equals("wireframe"))	return MyGLEventListener.POLYGON_MODE_WIREFRAME;
		if (mode.equals("point"))	return MyGLEventListener.POLYGON_MODE_POINT;
		
		return MyGLEventListener.POLYGON_MODE_FILL;
	}
	
	/**
	 * Both coordinates default to -1 when the file gives no position.
	 */
	public int getX() {	return Integer.parseInt(windowPosition.values.get(0));	}
	public int getY() {	return Integer.parseInt(windowPosition.values.get(1));	}
	
	/**
	 * Stores any width and height unchecked; GP_OutputImageSize.update does nothing, so these are
	 * the values writeToFile saves.
	 */
	public void setOutputImageSize(int width, int height) {
		outputImageSize.values.set(0, String.valueOf(width));
		outputImageSize.values.set(1, String.valueOf(height));
	}
	
	/************************************* Abstract Class of Parameter **************************************/
	
	abstract class GRASP_Parameter {
		/**
		 * The bracketed tag both identifies the block in the file and is written back as its first
		 * line.
		 */
		private String			tag;
		/**
		 * Value lines in file order; each subclass's constructor adds its defaults, and
		 * setParameter and update only overwrite existing slots, so the count stays fixed.
		 */
		protected Vector<String>	values	= new Vector<String>();
		
		public GRASP_Parameter(String tag) { this.tag = tag; }
		
		/**
		 * Receives a block with the tag at index 0 and value lines from index 1; each subclass
		 * ignores a block without enough values.
		 */
		abstract void setParameter(Vector<String> param);
		/**
		 * Refreshes values from the main window just before writeToFile saves; the path and
		 * output-size parameters leave it empty.
		 */
		abstract void update();
		
		public String getTag() { return tag; }
		
		/**
		 * Returns the live list, not a copy, so changes made through it alter what the getters and
		 * writeToFile see.
		 */
		public Vector<String> getValues() { return values; }
	}
	
	/************************************** Various Parameters ****************************************/
	
	private class GP_PovrayPath extends GRASP_Parameter {
		public GP_PovrayPath() { super("[PovrayPath]"); values.add("povray"); }
		
		/**
		 * Keeps only the first value line, and a block with none leaves the default; e.g.
		 * 'bin\povray\' is stored as 'bin/povray'.
		 */
		public void setParameter(Vector<String> param) {
			if (param.size() > 1) {
				String path = param.get(1);
				
				path = path.replace("\\", "/");
				
				while (path.endsWith("/"))
					path = path.substring(0, path.length() - 1);
				
				values.set(0, path);
			}
		}
		
		/**
		 * Empty, so writeToFile saves the value loaded from the file or the default.
		 */
		public void update() {
			// Nothing to do
		}
	}
	
	private class GP_PovrayIncludeDirectory extends GRASP_Parameter {
		public GP_PovrayIncludeDirectory() { super("[PovrayIncludeDirectory]"); values.add("./include"); }
		
		/**
		 * Same parsing as GP_PovrayPath.
		 */
		public void setParameter(Vector<String> param) {
			if (param.size() > 1) {
				String path = param.get(1);
				
				path = path.replace("\\", "/");
				
				while (path.endsWith("/"))
					path = path.substring(0, path.length() - 1);
				
				values.set(0, path);
			}
		}
		
		public void update() {
			// Nothing to do
		}
	}
	
	private class GP_TextureDirectory extends GRASP_Parameter {
		public GP_TextureDirectory() { super("[TextureDirectory]"); values.add("./texture"); }
		
		public void setParameter(Vector<String> param) {
			if (param.size() > 1) {
				String path = param.get(1);
				
				path = path.replace("\\", "/");
				
				while (path.endsWith("/"))
					path = path.substring(0, path.length() - 1);
				
				values.set(0, path);
			}
		}
		
		public void update() {
			// Nothing to do
		}
	}
	
	private class GP_SkySphereDirectory extends GRASP_Parameter {
		public GP_SkySphereDirectory() { super("[SkySphereDirectory]"); values.add("./sky_sphere"); }
		
		public void setParameter(Vector<String> param) {
			if (param.size() > 1) {
				String path = param.get(1);
				
				path = path.replace("\\", "/");
				
				while (path.endsWith("/"))
					path = path.substring(0, path.length() - 1);
				
				values.set(0, path);
			}
		}
		
		public void update() {
			// Nothing to do
		}
	}
	
	private class GP_InitialDirectory extends GRASP_Parameter {
		public GP_InitialDirectory() { super("[InitialDirectory]"); values.add("."); }
		
		public void setParameter(Vector<String> param) {
			if (param.size() > 1) {
				String path = param.get(1);
				
				path = path.replace("\\", "/");
				
				while (path.endsWith("/"))
					path = path.substring(0, path.length() - 1);
				
				values.set(0, path);
			}
		}
		
		/**
		 * Empty, so the value saved is the one from the file or from the last setInitialDirectory
		 * call.
		 */
		public void update() {
			// Nothing to do
		}
	}
	
	private class GP_OutputImageSize extends GRASP_Parameter {
		public GP_OutputImageSize() { super("[OutputImageSize]"); values.add("320"); values.add("240"); }
		
		public void setParameter(Vector<String> param) {
			int w, h;
			
			// With only a width given, the height is derived at 4:3 and truncated, e.g. 641 gives
			// (int)480.75 = 480. A non-numeric single width is ignored, so the default stays.
			if (param.size() > 2) {
				values.set(0, param.get(1));
				values.set(1, param.get(2));
			} else if (param.size() == 2 && param.get(1).matches("[0-9]+")) {
				values.set(0, param.get(1));
				
				w = Integer.parseInt(param.get(1));
				h = (int)(w * 3.0 / 4.0);
				
				values.set(1, String.valueOf(h));
			}
		}
		
		public void update() {
			// Nothing to do
		}
	}
	
	private class GP_WindowSize extends GRASP_Parameter {
		public GP_WindowSize() { super("[WindowSize]"); values.add("600"); values.add("400"); }
		
		public void setParameter(Vector<String> param) {
			int w, h;
			
			// Same rules as GP_OutputImageSize: a pair is taken as is, while a single numeric
			// width gets a 4:3 height, e.g. 800 gives 600.
			if (param.size() > 2) {
				values.set(0, param.get(1));
				values.set(1, param.get(2));
			} else if (param.size() == 2 && param.get(1).matches("[0-9]+")) {
				values.set(0, param.get(1));
				
				w = Integer.parseInt(param.get(1));
				h = (int)(w * 3.0 / 4.0);
				
				values.set(1, String.valueOf(h));
			}
		}
		
		/**
		 * Saves the window's current size, so a resize carries over to the next run.
		 */
		public void update() {
			values.set(0, String.valueOf(grasp.getWidth()));
			values.set(1, String.valueOf(grasp.getHeight()));
		}
	}
	
	private class GP_WindowPosition extends GRASP_Parameter {
		public GP_WindowPosition() { super("[WindowPosition]"); values.add("-1"); values.add("-1"); }
		
		/**
		 * Needs both coordinates; a single value is ignored and the -1 defaults stay.
		 */
		public void setParameter(Vector<String> param) {
			if (param.size() > 2) {
				values.set(0, param.get(1));
				values.set(1, param.get(2));
			}
		}
		
		/**
		 * Saves the window's current position in place of the loaded one.
		 */
		public void update() {
			values.set(0, String.valueOf(grasp.getX()));
			values.set(1, String.valueOf(grasp.getY()));
		}
	}
	
	private class GP_XYZLabel extends GRASP_Parameter {
		public GP_XYZLabel() { super("[XYZLabel]"); values.add("visible"); }
		
		/**
		 * Only 'invisible', 'false' or 'off' hide the labels; any other value, including a
		 * misspelling, shows them.
		 */
		public void setParameter(Vector<String> param) {
			if (param.size() > 1) {
				if (param.get(1).equals("invisible") || param.get(1).equals("false") || param.get(1).equals("off"))
					values.set(0, "invisible");
				else
					values.set(0, "visible");
			}
		}
		
		public void update() {
			if (grasp.isXYZLabelVisible() )
				values.set(0, "visible");
			else
				values.set(0, "invisible");
		}
	}
	
	private class GP_PolygonMode extends GRASP_Parameter {
		public GP_PolygonMode() { super("[PolygonMode]"); values.add("fill"); }
		
		/**
		 * Unknown modes are stored as fill, so setParameter stores only one of the three names.
		 */
		public void setParameter(Vector<String> param) {
			if (param.size() > 1) {
				if (param.get(1).equals("fill"))
					values.set(0, "fill");
				else if (param.get(1).equals("wireframe"))
					values.set(0, "wireframe");
				else if (param.get(1).equals("point"))
					values.set(0, "point");
				else
					values.set(0, "fill");
			}
		}
		
		/**
		 * Converts the window's numeric mode back to its name, the inverse of getPolygonMode.
		 */
		public void update() {
			int n = grasp.getPolygonMode();
			
			if (n == MyGLEventListener.POLYGON_MODE_FILL) values.set(0, "fill");
			else if (n == MyGLEventListener.POLYGON_MODE_WIREFRAME) values.set(0, "wireframe");
			else if (n == MyGLEventListener.POLYGON_MODE_POINT) values.set(0, "point");
			else values.set(0, "fill");
		}
	}
	
	private class GP_Arrow extends GRASP_Parameter {
		public GP_Arrow() { super("[Arrow]"); values.add("invisible"); }
		
		/**
		 * The reverse of GP_XYZLabel: hidden by default, and only 'visible', 'true' or 'on' show
		 * it.
		 */
		public void setParameter(Vector<String> param) {
			if (param.size() > 1) {
				if (param.get(1).equals("visible") || param.get(1).equals("true") || param.get(1).equals("on"))
					values.set(0, "visible");
				else
					values.set(0, "invisible");
			}
		}
		
		public void update() {
			if (grasp.isArrowVisible())
				values.set(0, "visible");
			else
				values.set(0, "invisible");
		}
	}
	
	private class GP_Camera extends	GRASP_Parameter {
		public GP_Camera() { super("[Camera]"); values.add("single"); }
		
		/**
		 * Case-sensitive: 'Multi' is stored as 'single'.
		 */
		public void setParameter(Vector<String> param) {
			if (param.size() > 1) {
				if (param.get(1).equals("multi"))
					values.set(0, "multi");
				else
					values.set(0, "single");
			}
		}
		
		/**
		 * Reads the main window's isExtendPane field directly.
		 */
		public void update() {
			if (grasp.isExtendPane)
				values.set(0, "multi");
			else
				values.set(0, "single");
		}
	}
	
	private class GP_GroundMesh extends GRASP_Parameter {
		public GP_GroundMesh() { super("[GroundMesh]"); values.add("0"); }
		
		/**
		 * Only the exact strings 0, 8, 16 and 32 are accepted; anything else keeps the previous
		 * value instead of falling back.
		 */
		public void setParameter(Vector<String> param) {
			String v;
			
			if (param.size() > 1) {
				v = param.get(1);
				
				if (v.equals("0") || v.equals("8") || v.equals("16") || v.equals("32"))
					values.set(0, v);
			}
		}
		
		/**
		 * Maps the window's index 0 to 3 onto the counts 0, 8, 16 and 32, e.g. index 2 saves '16';
		 * any other index keeps the stored value.
		 */
		public void update() {
			int n = grasp.getGroundMeshSize();
			
			if (n == 0) values.set(0, "0");
			else if (n == 1) values.set(0, "8");
			else if (n == 2) values.set(0, "16");
			else if (n == 3) values.set(0, "32");
		}
	}
	
	private class GP_Language extends GRASP_Parameter {
		public GP_Language() { super("[Language]"); values.add("English"); }
		
		/**
		 * Accepts only English, Japanese or Russian, case-sensitive; any other name keeps the
		 * current value.
		 */
		public void setParameter(Vector<String> param) {
			String lang;
			
			if (param.size() > 1) {
				lang = param.get(1);
				
				if (lang.equals("English") || lang.equals("Japanese") || lang.equals("Russian"))
					values.set(0, lang);
			}
		}
		
		/**
		 * Copies the window's current language name without the check setParameter applies.
		 */
		public void update() {
			values.set(0, grasp.getNation());
		}
	}
}
