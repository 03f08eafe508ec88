import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StreamTokenizer;
import java.util.LinkedList;
import java.util.Vector;

import javax.accessibility.Accessible;
import javax.imageio.ImageIO;
import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileFilter;

//
// This class provides the UI that enables you to select a POV-Ray texture
// file and a thumbnails by which you can select a texture element. Input
// directory, texture type and output directory can be specified through the
// constructor or setter methods. The file chooser can be invoked by using
// 'showDialog()' method.
//
//  - for INPUT, you have to specify a POV-Ray directory to find a POV-Ray
//    binary file. Set a directory that contains texture files to show on
//    the list box.
//  - for OUTPUT, specify a buffer file which is shared by PovTex classes and
//    input files, and ensure accessible. Set image path to save thumbnails
//    into. This path is also used to store a rendered texture.
//
public class PovTexFileChooser
	extends		JComponent
	implements	Accessible,		// JFC
				ActionListener,	// JFC
				MouseListener
{
	private static final long serialVersionUID = 1L;
	
	// Definitions about the type of image
	public static final String	TYPE_TEXTURE		=	"texture";
	public static final String	TYPE_SKY_SPHERE		=	"sky_sphere";

	// Button definitions, which are used in detection on "showDialog()"
	public static final int		APPROVE_OPTION	=	0;	// JFC
	public static final int		CANCEL_OPTION	=	1;	// JFC
	public static final int		ERROR_OPTION	=	-1;	// follows JFC

	/**
	 * Stays ERROR_OPTION if the dialog is closed without pressing Open or Cancel.
	 */
	private int					m_iResult		=	ERROR_OPTION;

	// Flags to show a selected texture with primitive or not
	private boolean				m_bRenderTexture	=	false;

	private Image				m_imgSelectedTex	=	null;

	// File paths retrieved from the pair of image path and texture name
	private Vector<String>		m_strFilePath		=	new Vector<String>();

	// File path of POV-Ray texture file
	private String				m_strSelectedFilePath	=	null;

	// Selected file name of the image
	private String				m_strTexName		=	null;

	// Path where POV-Ray is installed
	private String				m_strPOVRayPath		=	null;

	// Path where images are stored
	private String				m_strImagePath		=	null;

	// Type of objects
	private String				m_strType			=	null;

	// Thumbnail image size
	private int					m_iThumbWidth		=	64;
	private int					m_iThumbHeight		=	64;

	// Image size for viewer
	private int					m_iImageWidth		=	64;
	private int					m_iImageHeight		=	64;

	private JDialog				m_Dialog			=	null;

	private JButton				m_btnFile			=	null;
	private JButton				m_btnOpen			=	null;
	private JButton				m_btnCancel			=	null;
	private JPanel				m_pnlButtons		=	null;
	private JPanel				m_pnlRButtons		=	null;
	private JPanel				m_pnlLButtons		=	null;
	private JTabbedPane			m_tabImage			=	null;
	private JFileChooser		m_FileChooser		=	null;
	// Target label
	private JLabel				m_lblFocus			=	null;

	// Constructor
	//   - POVPath: POV-Ray installed directory
	public PovTexFileChooser( String POVPath )
	{
		POVPath = POVPath.replace( "\\", "/" );
		m_strPOVRayPath = POVPath;

		init();
	}

	// Constructor
	//   - type: type of object
	//   - POVPath: path where POV-Ray is installed
	//   - texPath: path where POV-Ray texture files are stored
	//   - imgPath: path to save images into
	public PovTexFileChooser(	String		type,
								String		POVPath,
								String		texPath,
								String		imgPath,
								int			thumbWidth,
								int			thumbHeight
							)
	{
		m_strType = type;

		POVPath = POVPath.replace( "\\", "/" );
		m_strPOVRayPath = POVPath;

		texPath = texPath.replace( "\\", "/" );
		imgPath = imgPath.replace( "\\", "/" );
		m_strImagePath = imgPath;
		if ( !imgPath.endsWith( "/" ) )
		{
			m_strImagePath = imgPath + "/";
		}

		m_iThumbWidth	= thumbWidth;
		m_iThumbHeight	= thumbHeight;

		init();

		//////// check the output directory
		File dir = new File( imgPath );
		// If the user declines to create the directory, or the path is a file, the constructor
		// returns without scanning, leaving only the placeholder tab.
		if ( !dir.exists() )
		{
			if ( JOptionPane.showConfirmDialog(	m_Dialog,
												"Output directory doesn't exist. Create it?",
												"Confirmation",
												JOptionPane.OK_CANCEL_OPTION,
												JOptionPane.PLAIN_MESSAGE
											)
						!= JOptionPane.OK_OPTION
			   )
			{
				return;
			}
			dir.mkdirs();
		}
		else if ( dir.isFile() )
		{
			JOptionPane.showMessageDialog(	m_Dialog,
											"Output directory already exists as a file.",
											"ERROR",
											JOptionPane.ERROR_MESSAGE
										 );
			return;
		}

		//////// make thumbnails and selectable list box
		dir = new File( texPath );
		if ( dir.isFile() )
		{
			JOptionPane.showMessageDialog(	m_Dialog,
											"Input directory exists as a file.",
											"ERROR",
											JOptionPane.ERROR_MESSAGE
										 );
		}

		File[] files = dir.listFiles();
		// not a readable directory
		if ( files == null )
		{
			return;
		}
		int size = files.length;
		for ( int i=0; i<size; i++ )
		{
			// not directory case
			if ( !files[i].isDirectory() )
			{
				run( files[i], true );
			}
		}
	}

	// Initialize
	private void init()
	{
		JDialog.setDefaultLookAndFeelDecorated( true );

		// Create objects
		m_btnFile = new JButton( "File" );
		m_btnFile.addActionListener( this );
		m_btnOpen = new JButton( "Open" );
		m_btnOpen.addActionListener( this );
		m_btnCancel = new JButton( "Cancel" );
		m_btnCancel.addActionListener( this );
		
		// Buttons container
		m_pnlLButtons = new JPanel();
		m_pnlLButtons.setLayout( new BoxLayout( m_pnlLButtons, BoxLayout.X_AXIS ) );
		m_pnlLButtons.add( m_btnFile );
		
		m_pnlRButtons = new JPanel();
		m_pnlRButtons.setLayout( new BoxLayout( m_pnlRButtons, BoxLayout.X_AXIS ) );
		m_pnlRButtons.add( m_btnOpen );
		m_pnlRButtons.add( m_btnCancel );

		m_pnlButtons = new JPanel();
		m_pnlButtons.setLayout( new BorderLayout() );
		m_pnlButtons.add( BorderLayout.WEST, m_pnlLButtons );
		m_pnlButtons.add( BorderLayout.EAST, m_pnlRButtons );

		// Insert tabs container
		// Make a dummy tab to prevent NullPointerException
		m_tabImage = new JTabbedPane( JTabbedPane.TOP );
		m_tabImage.setPreferredSize( new Dimension( 300, 240 ) );
		// The tab pane starts with one tab titled "", so tab-index lookups have something to work
		// on before any file has been loaded. run() removes it when the first real tab is added.
		m_tabImage.addTab( "", new JScrollPane() );

		// Add listener after tabs are set
		m_tabImage.addComponentListener( new ComponentAdapter() {
			public void componentResized( ComponentEvent ce )
			{
				// Resizing is ignored while only the placeholder tab exists, since it has no
				// thumbnail container to measure.
				if ( m_tabImage.getTitleAt(
						m_tabImage.getSelectedIndex()
						)	== "" )
				{
					return;
				}
				updateSize();
			}
		} );

		// Set into the layout manager
		setLayout( new BorderLayout() );
		add( BorderLayout.CENTER, m_tabImage );
		add( BorderLayout.SOUTH, m_pnlButtons );
	}

	// Destructor
	protected void finalize()
		throws Throwable
	{
		dispose();
	}

	// Dispose it
	public void dispose()
	{
		if ( m_imgSelectedTex != null )
		{
			m_imgSelectedTex.flush();
		}
		if ( m_Dialog != null )
		{
			m_Dialog.dispose();
		}
	}

	// fires ActionEvent
	public void actionPerformed( ActionEvent ae )
	{
		if ( ae.getSource().equals( m_btnFile ) )
		{
			// Get selected file and read the file for thumbnails
			if ( openFileChooser() == JFileChooser.APPROVE_OPTION )
			{
				// Check existance of the directory
				File dir = new File( m_strImagePath );
				if ( !dir.exists() )
				{
					dir.mkdir();
				}
				else if ( !dir.isDirectory() )
				{
					return;
				}

				// make textures from the file
				run( m_FileChooser.getSelectedFile(), false );
			}
		}
		else if ( ae.getSource().equals( m_btnOpen ) )
		{
			// When nothing is selected
			if ( m_lblFocus == null )
			{
				return;
			}
			// Get file path into buffer
			m_strTexName = m_lblFocus.getText();
			// Tab index and m_strFilePath index line up: a path is appended only when a real tab
			// is created, and the dummy tab is removed before the first one is added. The path is
			// the one of the tab that holds the selected thumbnail, which another tab may hide.
			m_strSelectedFilePath = m_strFilePath.get(
										m_tabImage.indexOfComponent( SwingUtilities.getAncestorOfClass(
											JScrollPane.class, m_lblFocus ) )
									);
			// Load the image for preview with rendering, or read from a file
			makeImage();
			// Set return value and close the dialog
			m_iResult = APPROVE_OPTION;
			m_Dialog.dispose();
		}
		else if ( ae.getSource().equals( m_btnCancel ) )
		{
			// Set return value and close the dialog
			m_iResult = CANCEL_OPTION;
			m_Dialog.dispose();
		}
	}

	// fires actions for MouseListener
	public void mouseClicked( MouseEvent me )
	{
		if ( m_lblFocus != null )
		{
			m_lblFocus.setBorder( null );
		}

		JLabel label = (JLabel) me.getSource();
		label.setBorder( BorderFactory.createLineBorder( Color.black, 3 ) );
		m_lblFocus = label;
		
		// Doubleclick case
		if ( me.getClickCount() == 2 )
		{
			// Get file path into buffer
			m_strTexName = m_lblFocus.getText();
			m_strSelectedFilePath = m_strFilePath.get(
										m_tabImage.getSelectedIndex()
									);
			// Load the image for preview with rendering, or read from a file
			makeImage();
			// Set return value and close the dialog
			m_iResult = APPROVE_OPTION;
			m_Dialog.dispose();
		}
	}

	public void mouseEntered( MouseEvent me )
	{
		// There are no actions
	}

	public void mouseExited( MouseEvent me )
	{
		// There are no actions
	}

	public void mousePressed( MouseEvent me )
	{
		// There are no actions
	}

	public void mouseReleased( MouseEvent me )
	{
		// There are no actions
	}

	//////////////////////////////////////////////////////////////////
	// private methods
	//////////////////////////////////////////////////////////////////
	// Make a tab to show the file contents
	private void run( File file, boolean isAuto )
	{
		// POV-Ray texture file names: all and renderings only
		LinkedList<String> texAll = new LinkedList<String>();
		LinkedList<String> texRender = new LinkedList<String>();

		// Get texture names from opened file, ensured file exists
		if ( !getTextureList( file.getPath(), texAll, texRender ) )
		{
			return;
		}
		// During the automatic scan in the constructor, files with no matching declarations are
		// skipped silently; only a user-chosen file gets a message.
		if ( texAll.size() < 1 )
		{
			// automatically to make thumbnails at first
			if ( isAuto )
			{
				return;
			}
			JOptionPane.showMessageDialog(	m_Dialog,
											"No elements are included in the file.",
											"",
											JOptionPane.INFORMATION_MESSAGE
										 );
			return;
		}

		// Make thumbnail images
		if ( !makeThumbnail( file, texRender ) )
		{
			return;
		}

		// Make tabs
		JScrollPane newPane = getPaneThumbnails( file, texAll );
		if ( newPane == null )
		{
			return;
		}

		// Remove dummy
		if ( m_tabImage.getTitleAt( 0 ).equals( "" ) )
		{
			m_tabImage.remove( 0 );
		}
		// Use file name as the tab title
		m_tabImage.addTab( file.getName(), newPane );
	}

	// Open FileChooser for texture files
	private int openFileChooser()
	{
		// First, create the object
		if ( m_FileChooser == null )
		{
			m_FileChooser = new JFileChooser();
			// Set file filter to avoid showing some files like .pov
			m_FileChooser.setFileFilter( new FileFilter() {
				public boolean accept( File file )
				{
					if ( file.getName().endsWith( ".inc" )
					  || file.getName().endsWith( ".INC" )
					  || file.isDirectory()
						)
					{
						return true;
					}

					return false;
				}
				public String getDescription()
				{
					return "POV-Ray texture file ( *.inc )";
				}
			} );
			// Show the original path first
			m_FileChooser.setCurrentDirectory( new File( m_strPOVRayPath ) );
		}
		// Otherwise, call showOpenDialog()
		return m_FileChooser.showOpenDialog( this );
	}

	// Read a contents list of POV-Ray texture file, true on success
	private boolean getTextureList(	String path,
									LinkedList<String> texAll,
									LinkedList<String> texRender
								  )
	{
		try
		{
			BufferedReader br = new BufferedReader(
								new FileReader(
									new File( path )
								)
							);
			StreamTokenizer strs = new StreamTokenizer( br );
			strs.resetSyntax();
			// Word characters cover '!' to '.' and '0' to '~', which leaves '/' out so the comment
			// handling can see it. Characters outside these ranges become ordinary tokens with a
			// null sval.
			strs.wordChars( '!', '.' );
			strs.wordChars( '0', '~' );
			strs.whitespaceChars( ' ', ' ' );
			strs.whitespaceChars( '\t', '\t' );
			strs.whitespaceChars( '\n', '\n' );
			strs.whitespaceChars( '\r', '\r' );
			strs.slashStarComments( true );
			strs.slashSlashComments( true );
			String strTexName = new String();
			while ( strs.nextToken() != StreamTokenizer.TT_EOF )
			{
				// Ordinary single-character tokens carry no string value and are skipped.
				if ( strs.sval==null )	continue;

				// Make a list in order to make thumbnails, if needed
				if ( strs.sval.equals( "#declare" ) )
				{
					// skip space between '#declare' and variable name
					strs.nextToken();

					// skip space between a variable name and '='
					if ( strs.sval.endsWith( "=" ) )
					{
						// name and '=' are written without a blank
						strTexName = strs.sval.substring( 0,
											strs.sval.length()-1 );
						strs.sval = "=";
					}
					else
					{
						strTexName = strs.sval;
						strs.nextToken();
					}

					// avoid macros
					if ( !strs.sval.equals( "=" ) )
					{
						continue;
					}

					// skip space between '=' and texture type
					strs.nextToken();

					// Only declarations whose value starts with the chosen type word, for example
					// "texture", are listed.
					if ( strs.sval.equals( m_strType ) )
					{
						// Add the name
						texAll.add( strTexName );
						// Store if a thumbnail is not created yet
						if ( !new File(
								m_strImagePath
								+ strTexName
								+ ".png"
								).exists()
						   )
						{
							texRender.add( strTexName );
						}
					}
				}
			}
			br.close();
		}
		catch ( IOException ioe )
		{
			JOptionPane.showMessageDialog(
				m_Dialog,
				"Can't open include file.",
				"ERROR",
				JOptionPane.ERROR_MESSAGE
			);
			return false;
		}

		return true;
	}

	// Render a thumbnail for each item, true on success
	private boolean makeThumbnail( File file, LinkedList<String> texRender )
	{
		// Nothing to render counts as success, so run() still builds the tab from the existing
		// images.
		if ( texRender.size() < 1 )
		{
			return true;
		}

		// Make frames and small scenes for thumbnails
		String strTmp = null;
		try
		{
			File fileTmp;
			// Scene files are numbered from 1 so they match the clock formula in the main file and
			// the frame numbers used when renaming.
			for ( int i=1; i<=texRender.size(); i++ )
			{
				fileTmp = new File( m_strImagePath + "tmp" + i + ".pov" );

				// Assure that the file will surely be deleted
				fileTmp.deleteOnExit();

				OutputStream os = new BufferedOutputStream(
									new FileOutputStream( fileTmp )
								);
				if ( m_strType.equals( TYPE_TEXTURE ) )
				{
					strTmp = "plane {<0,0,1> 0 "
							+ "texture{"
							+ texRender.get( i-1 )
							+ "} finish{specular 0}}\n";
				}
				else if ( m_strType.equals( TYPE_SKY_SPHERE ) )
				{
					strTmp = "sky_sphere{"
							+ texRender.get( i-1 )
							+ "}\n";
				}
				os.write( strTmp.getBytes() );
				os.close();
			}
		}
		catch ( IOException e )
		{
			JOptionPane.showMessageDialog(
				m_Dialog,
				"Can't make thumbnails.",
				"ERROR",
				JOptionPane.ERROR_MESSAGE
			);
			return false;
		}

		// Make the main file
		File fileTmp;
		try
		{
			fileTmp = new File( m_strImagePath + "tmp.pov" );

			// Assure that the file will surely be deleted
			fileTmp.deleteOnExit();

			OutputStream os = new BufferedOutputStream(
								new FileOutputStream( fileTmp )
								);
			strTmp = "#include \"colors.inc\"\n"
					+"#include \"" + file.getPath() + "\"\n"
					+"camera {location<0,1,1> look_at<0,1,0> sky<0,1,0> right<-1.33,0,0> angle 60}\n"
					+"light_source {<0,1,1> White}\n"
					+"#include concat(\"" + m_strImagePath + "tmp\","
					// the clock of a single frame is not a number, so that frame is named outright
					+"str(" + ( texRender.size() > 1 ? "clock*" + ( texRender.size() - 1 ) + "+" : "" ) + "1,0,0),\""
					+ ".pov" + "\")";
			os.write( strTmp.getBytes() );
			os.close();
		}
		catch ( FileNotFoundException fnfe )
		{
			JOptionPane.showMessageDialog(
				m_Dialog,
				"No temporary file or failed to make.",
				"ERROR",
				JOptionPane.ERROR_MESSAGE
			);
			return false;
		}
		catch ( IOException ioe )
		{
			JOptionPane.showMessageDialog(
				m_Dialog,
				"Can't access to the temporary file.",
				"ERROR",
				JOptionPane.ERROR_MESSAGE
			);
			return false;
		}

		// Render thumbnails
		try
		{
			Runtime runtime = Runtime.getRuntime();
			// waitFor() blocks until POV-Ray exits, so the renames below only run once all frames
			// have been written.
			waitFor( runtime.exec(	m_strPOVRayPath
							+ " +I\""
							+ fileTmp.getPath()
							+ "\""
							+ " +W"
							+ String.valueOf( m_iThumbWidth )
							+ " +H"
							+ String.valueOf( m_iThumbHeight )
							+ " +KFF"
							+ String.valueOf( texRender.size() )
							+ " +O\""
							+ m_strImagePath
							+ "tmp.png\""
							+ " +FN"
						) );
		}
		catch ( InterruptedException ie )
		{
			JOptionPane.showMessageDialog(
				m_Dialog,
				"POV-Ray was interrupted.",
				"ERROR",
				JOptionPane.ERROR_MESSAGE
			);
			return false;
		}
		catch ( IOException ioe )
		{
			JOptionPane.showMessageDialog(
				m_Dialog,
				"Can't access to the POV-Ray.",
				"ERROR",
				JOptionPane.ERROR_MESSAGE
			);
			return false;
		}

		// Rename thumbnail filename
		if ( texRender.size() != 1 )
		{
			for ( int i=1; i<=texRender.size(); i++ )
			{
				// frame numbers are zero-padded to the width of the frame count
				String zero = "";
				// Frame numbers in POV-Ray's output file names are zero-padded to the digit count
				// of the frame total. For example, with 12 textures, frame 3 is read as
				// "tmp03.png" and renamed to the texture's name.
				for ( int j=0;
						j < ( String.valueOf( texRender.size() ).length()
								- String.valueOf( i ).length() );
							j++
				)
				{
					zero += "0";
				}
				strTmp = m_strImagePath + "tmp" + zero + String.valueOf( i ) + ".png";
				fileTmp = new File( strTmp );
				fileTmp.renameTo(
					new File(	m_strImagePath
								+ texRender.get( i-1 )
								+ ".png" )
				);
			}
			return true;
		}

		// When there is only one file, its frame number is 1, as +KFF1 makes it an animation
		strTmp = m_strImagePath + "tmp1.png";
		fileTmp = new File( strTmp );
		fileTmp.renameTo(
			new File( m_strImagePath
					+ texRender.get( 0 )
					+ ".png" )
		);
		return true;
	}
	
	// Make a scroll pane holding the thumbnails of the file
	private JScrollPane getPaneThumbnails(	File file,
											LinkedList<String> texAll
										)
	{
		////////! updateSize()を参照
		Container cntImgBase = new Container();
		FlowLayout layout = new FlowLayout();
		layout.setAlignment( FlowLayout.LEFT );
		cntImgBase.setLayout( layout );
		JLabel thumbnail = null;

		int maxwidth = 0;
		try
		{
			for ( int i=0; i<texAll.size(); i++ )
			{
				thumbnail = new JLabel();
				thumbnail.addMouseListener( this );

				// Set icon and text
				thumbnail.setText( texAll.get( i ) );
				File fileTmp = new File(	m_strImagePath
											+ "/"
											+ texAll.get( i )
											+ ".png"
										);
				thumbnail.setIcon(
					new ImageIcon( ImageIO.read( fileTmp ) )
				);

				cntImgBase.add( thumbnail );

				// Get max width
				if ( thumbnail.getPreferredSize().width > maxwidth )
				{
					maxwidth = thumbnail.getPreferredSize().width;
				}
			}
		}
		catch ( IOException ioe )
		{
			JOptionPane.showMessageDialog(
				m_Dialog,
				"Can't open a thumbnail file.",
				"ERROR",
				JOptionPane.ERROR_MESSAGE
			);
			return null;
		}

		// Set panel width and height
		for ( int i=0; i<cntImgBase.getComponentCount(); i++ )
		{
			int height = cntImgBase.getComponent( i )
							.getPreferredSize().height;
			cntImgBase.getComponent( i ).setPreferredSize(
				new Dimension( maxwidth, height )
			);
		}

		// Determine size of container
		int numrow = (int) Math.ceil(
								(double) maxwidth
								* cntImgBase.getComponentCount()
								/ m_tabImage.getPreferredSize().width
						);
		cntImgBase.setPreferredSize(
					new Dimension(
						maxwidth,
						(	thumbnail.getPreferredSize().height
							+ layout.getVgap()
						) * numrow
						+ layout.getVgap()
					)
		);
		cntImgBase.doLayout();

		// Display it later
		JScrollPane newPane = new JScrollPane( cntImgBase );
		newPane.setName( file.getPath() );
		// Store the file path by vector for later reference
		m_strFilePath.add( file.getPath() );

		return newPane;
	}
	
	// Read the image or render the image, true on success
	private boolean makeImage()
	{
		// If, with saved image
		if ( !m_bRenderTexture )
		{
			try
			{
				m_imgSelectedTex = ImageIO.read(
									new File(
										m_strImagePath
										+ "/"
										+ m_strTexName
										+ ".png"
									)
								);
				return true;
			}
			catch ( IOException e )
			{
				JOptionPane.showMessageDialog(
					m_Dialog,
					"Can't open image file.",
					"ERROR",
					JOptionPane.ERROR_MESSAGE
				);
				return false;
			}
		}

		// Otherwise, rerender
		try
		{
			File fileTmp = File.createTempFile( "tmp", ".pov" );

			// Assure that the file will be deleted at appli termination
			fileTmp.deleteOnExit();

			BufferedOutputStream os = new BufferedOutputStream(
										new FileOutputStream( fileTmp )
									  );
			String strPov = new String();
			strPov =	"#include \"colors.inc\"\n"
						+ "#include \""
						+ m_tabImage.getSelectedComponent().getName()
						+ "\"\n"
						+ "camera {location <0,1,0> look_at <0,0,0>}\n"
						+ "light_source {<0,1,0> White}\n";
			if ( m_strType.equals( TYPE_TEXTURE ) )
			{
				strPov	+= "plane {<0,1,0> 0 "
						+ "texture{"
						+ m_lblFocus.getText()
						+ "}}\n"
						;
			}
			else if ( m_strType.equals( TYPE_SKY_SPHERE ) )
			{
				strPov	+= "sky_sphere{"
						+ m_lblFocus.getText()
						+ "}\n";
			}
			os.write( strPov.getBytes() );
			os.close();

			// Execute povray binary file and wait until the process finish
			Runtime runtime = Runtime.getRuntime();
			waitFor( runtime.exec(	m_strPOVRayPath
							+ " +I\""
							+ fileTmp.getPath()
							+ "\""
							+ " +W"
							+ String.valueOf( m_iImageWidth )
							+ " +H"
							+ String.valueOf( m_iImageHeight )
							+ " +O\""
							+ m_strImagePath
							+ "tmp" + ".png\""
							+ " +FN"
						) );

			// Read image and return the value
			File tmpImage = new File( m_strImagePath + "tmp" + ".png" );
			tmpImage.deleteOnExit();
			m_imgSelectedTex = ImageIO.read( tmpImage );
			return true;
		}
		catch ( IOException e )
		{
			JOptionPane.showMessageDialog(
				m_Dialog,
				"Can't access to a temporary file.",
				"ERROR",
				JOptionPane.ERROR_MESSAGE
			);
			return false;
		}
		catch ( InterruptedException e )
		{
			JOptionPane.showMessageDialog(
				m_Dialog,
				"POV-Ray was interrupted.",
				"ERROR",
				JOptionPane.ERROR_MESSAGE
			);
			return false;
		}
	}
	
	// Wait until POV-Ray ends, reading the messages it writes meanwhile: unread, they fill the
	// pipe and stop it
	private static void waitFor( Process povray )
		throws IOException, InterruptedException
	{
		InputStream messages = povray.getErrorStream();
		while ( messages.read() != -1 )
		{
		}
		povray.waitFor();
	}

	// Update size of container at the moment
	private void updateSize()
	{
		//////// 横幅が変更されている時に正確に縦を算出出来る！
		// 横幅を変更した後に行う
		int iTab = m_tabImage.getComponentCount();
		JScrollPane scroll;
		for ( int i=0; i<iTab; i++ )
		{
			// Every tab holds a JScrollPane whose view is a thumbnail container with a FlowLayout
			// and at least one label, but for the dummy tab, whose scroll pane is empty until the
			// first real tab replaces it.
			scroll = (JScrollPane) m_tabImage.getComponent( i );
			if ( scroll.getViewport().getView() == null )
			{
				continue;
			}
			Container cntImgBase = (Container)
										scroll.getViewport().getComponent( 0 );
			int iThumbWidth;
			int iThumbHeight;
			iThumbWidth = cntImgBase.getComponent( 0 ).getPreferredSize().width;
			iThumbHeight = cntImgBase.getComponent( 0 ).getPreferredSize().height;
			int iHGap;
			int iVGap;
			iHGap = ( (FlowLayout) cntImgBase.getLayout() ).getHgap();
			iVGap = ( (FlowLayout) cntImgBase.getLayout() ).getVgap();
			
			int iWidth = scroll.getSize().width
							- scroll.getVerticalScrollBar().getWidth() - 3;
			// Columns are derived from the width the scroll pane actually shows. For example, 282
			// usable pixels with 80-wide labels and a gap of 5 give 282/85 = 3 columns, so 10
			// labels need 4 rows.
			int iColumn = iWidth / ( iThumbWidth + iHGap );
			// At least one column, so the row division below never divides by zero when the pane
			// is narrower than one thumbnail.
			if ( iColumn < 1 )
			{
				iColumn = 1;
			}
			int iRow = (int) Math.ceil( (double) cntImgBase.getComponentCount() / iColumn );
							
			cntImgBase.setPreferredSize(
				new Dimension( iWidth, (iThumbHeight + iVGap) * iRow + iVGap )
			);
			cntImgBase.doLayout();
		}
	}

	//////////////////////////////////////////////////////////////////
	// Setter/Getter
	//////////////////////////////////////////////////////////////////
	// Show a dialog by which a texture can be chosen
	public int showDialog( Component parent )
	{
		// A dialog closed without Open or Cancel gives ERROR_OPTION, whatever an earlier one gave
		m_iResult = ERROR_OPTION;
		// Each call builds a fresh dialog, so a previous one is disposed first.
		if ( m_Dialog != null )
		{
			m_Dialog.dispose();
			m_Dialog = null;
		}

		if ( parent == null )
		{
			m_Dialog = new JDialog();
			m_Dialog.setModal( true );
			m_Dialog.setAlwaysOnTop( true );
		}
		else if ( Frame.class.isAssignableFrom(
					parent.getClass()
				)
		)
		{
			Frame frame = (Frame)parent;
			m_Dialog = new JDialog( frame, true );
		}
		else if ( Component.class.isAssignableFrom(
					parent.getClass()
				)
		)
		{
			m_Dialog = new JDialog();
			m_Dialog.setModal( true );
			m_Dialog.setAlwaysOnTop( true );
		}
		// For a modal dialog, setVisible(true) blocks until an action handler disposes the dialog,
		// so m_iResult holds the user's choice when this returns.
		m_Dialog.add( this );
		m_Dialog.addComponentListener( new ComponentAdapter() {
			public void componentResized( ComponentEvent ce )
			{
				updateSize();
			}
		} );
		m_Dialog.setTitle( "GRASP 3D - Select a texture" );
		m_Dialog.pack();
		m_Dialog.setLocationByPlatform( true );
		m_Dialog.setVisible( true );

		return m_iResult;
	}

	// Set POV-Ray installed directory path
	public void setPOVRayPath( String path )
	{
		m_strPOVRayPath = path;
	}
	public String getPOVRayPath()
	{
		return m_strPOVRayPath;
	}
	
	// Get the image whose texture is selected
	public Image getImage()
	{
		return m_imgSelectedTex;
	}

	// Set dimension of thumbnail images which are displayed on a list box
	public void setThumbnailSize( int width, int height )
	{
		m_iThumbWidth	= width;
		m_iThumbHeight	= height;
	}
	public void setThumbnailSize( Dimension dim )
	{
		m_iThumbWidth	= dim.width;
		m_iThumbHeight	= dim.height;
	}

	// Set dimension of image to preview
	public void setImageSize( int width, int height )
	{
		m_iImageWidth	= width;
		m_iImageHeight	= height;
	}
	public void setImageSize( Dimension dim )
	{
		m_iImageWidth	= dim.width;
		m_iImageHeight	= dim.height;
	}

	public Dimension getThumbnailSize()
	{
		return new Dimension( m_iThumbWidth, m_iThumbHeight );
	}
	public Dimension getImageSize()
	{
		return new Dimension( m_iImageWidth, m_iImageHeight );
	}

	public void setImagePath( String path )
	{
		// Modify separative character
		path = path.replace( "\\", "/" );
		
		// Add separative character
		if ( !path.endsWith( "/" ) )
		{
			path += "/";
		}
		m_strImagePath = path;
	}
	public String getImagePath()
	{
		return m_strImagePath;
	}
	
	public String getTextureName()
	{
		return m_strTexName;
	}
	
	public void setRenderImage( boolean b )
	{
		m_bRenderTexture = b;
	}
	
	public boolean getRenderImage()
	{
		return m_bRenderTexture;
	}
	
	// get file path of selected texture file
	public String getSelectedFilePath()
	{
		return m_strSelectedFilePath;
	}
	
	// get file path of texture specified by argument
	static String getFilePath(	String povrayIncDirectory,
								String textureName,
								String type
							 )
	{
		File dir = new File( povrayIncDirectory );
		// new File() never returns null, so only the directory check below has an effect.
		if ( dir == null )
		{
			return null;
		}
		if ( !dir.isDirectory() )
		{
			return null;
		}
		
		File[] files = dir.listFiles();
		int size = files.length;
		for ( int i=0; i<size; i++ )
		{
			// not directory case
			if ( !files[i].isDirectory() )
			{
				try
				{
					BufferedReader br = new BufferedReader(
										new FileReader(
											files[i]
										)
									);
					StreamTokenizer strs = new StreamTokenizer( br );
					strs.resetSyntax();
					strs.wordChars( '!', '.' );
					strs.wordChars( '0', '~' );
					strs.whitespaceChars( ' ', ' ' );
					strs.whitespaceChars( '\t', '\t' );
					strs.whitespaceChars( '\n', '\n' );
					strs.whitespaceChars( '\r', '\r' );
					strs.slashStarComments( true );
					strs.slashSlashComments( true );
					String strTexName = new String();
					while ( strs.nextToken() != StreamTokenizer.TT_EOF )
					{
						if ( strs.sval==null )	continue;
		
						// Look for the declaration of the texture
						if ( strs.sval.equals( "#declare" ) )
						{
							// skip space between '#declare' and variable name
							strs.nextToken();
		
							// skip space between a variable name and '='
							if ( strs.sval.endsWith( "=" ) )
							{
								// name and '=' are written without a blank
								strTexName = strs.sval.substring( 0,
													strs.sval.length()-1 );
								strs.sval = "=";
							}
							else
							{
								strTexName = strs.sval;
								strs.nextToken();
							}
		
							// avoid macros
							if ( !strs.sval.equals( "=" ) )
							{
								continue;
							}
		
							// skip space between '=' and texture type
							strs.nextToken();
		
							if (	strs.sval.equals( type )
								 &&	strTexName.equals( textureName )
							)
							{
								// The first file in listFiles() order that declares this name with
								// this type wins; that order is not specified.
								br.close();
								return files[i].getAbsolutePath();
							}
						}
					}
					br.close();
				}
				catch ( IOException ioe )
				{
					// A read error on any one file ends the whole search with null.
					return null;
				}
			}
		}
		
		return null;
	}
}
