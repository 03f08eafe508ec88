import java.awt.event.ActionEvent;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

/**
 * Menu action that switches every registered label between languages. Each label is found by its
 * text in the source bundle and replaced with the text from the destination bundle, so the source
 * bundle must always match the language shown on screen.
 */
public class Language extends AbstractAction {
	private static final long serialVersionUID = 1L;
	
	
	
	
	/*
	 * These below are constants for path of properties files of each language.
	 */
	public static final String LANG_PROPERTIES_en_US = "lang.lang_en_US";
	/**
	 * Only the English, Japanese and Russian bundles are loaded by setNation and TranscribeAction.
	 * The other paths are declared but never read here.
	 */
	public static final String LANG_PROPERTIES_ja_JP = "lang.lang_ja_JP";
	public static final String LANG_PROPERTIES_de_DE = "lang.lang_de_DE";
	public static final String LANG_PROPERTIES_fr_FR = "lang.lang_fr_FR";
	public static final String LANG_PROPERTIES_it_IT = "lang.lang_it_IT";
	public static final String LANG_PROPERTIES_pt_PT = "lang.lang_pt_PT";
	public static final String LANG_PROPERTIES_es_ES = "lang.lang_es_ES";
	public static final String LANG_PROPERTIES_ru_RU = "lang.lang_ru_RU";
	public static final String LANG_PROPERTIES_nl_NL = "lang.lang_nl_NL";
	public static final String LANG_PROPERTIES_zh_CN = "lang.lang_zh_CN";
	public static final String LANG_PROPERTIES_ko_KR = "lang.lang_ko_KR";
	
	
	
	// Nation for destination
	public final String ENG = "ENG";
	/**
	 * These are codes held in dlang. Only ENG, JPN and RUS are ever set by this class, and
	 * getNation maps only those three back to a name.
	 */
	public final String JPN = "JPN";
	public final String GER = "GER";
	public final String FRA = "FRA";
	public final String ITA = "ITA";
	public final String POR = "POR";
	public final String ESP = "ESP";
	public final String RUS = "RUS";
	public final String NED = "NED";
	public final String CHN = "CHN";
	public final String KOR = "KOR";
	
	
	// for Language menu
	private JMenuItem englishMenuItem = null;
	private JMenuItem japaneseMenuItem = null;
	private JMenuItem germanMenuItem = null;
	private JMenuItem franceMenuItem = null;
	private JMenuItem italyMenuItem = null;
	private JMenuItem portuguesaMenuItem = null;
	private JMenuItem espanaMenuItem = null;
	private JMenuItem russiaMenuItem = null;
	private JMenuItem nederlandMenuItem = null;
	private JMenuItem chinaMenuItem = null;
	private JMenuItem koreaMenuItem = null;
	/**
	 * Each action is built together with its menu item and only on the first call to its getter.
	 * Before that call the action field stays null.
	 */
	private TranscribeAction englishAction = null;
	private TranscribeAction japaneseAction = null;
	private TranscribeAction germanAction = null;
	private TranscribeAction franceAction = null;
	private TranscribeAction italyAction = null;
	private TranscribeAction portuguesaAction = null;
	private TranscribeAction espanaAction = null;
	private TranscribeAction russiaAction = null;
	private TranscribeAction nederlandAction = null;
	private TranscribeAction chinaAction = null;
	private TranscribeAction koreaAction = null;
	
	
	/**
	 * Must be set through setAction(Object[]) before transcribe or setAction(Object, int) runs, or
	 * those calls throw NullPointerException. The position of an entry is the index passed on to
	 * doFirePropertyChange.
	 */
	private Object[] action = null;  // objects to be transcript
	/**
	 * Starts as ENG, so getNation reports English until a language is chosen.
	 */
	private String dlang = ENG;  // destination language for transcription 
	private boolean xyzActionState = true; // true for "Show"
	private boolean fourPainActionState = false; // true while four panes are shown
	private Vector<JMenu> menu = new Vector<JMenu>();
	private ResourceBundle sourceRB = null;  // source ResourceBundle
	private ResourceBundle destRB = null;    // destination ResourceBundle
	/**
	 * Holds the bundle for the language now on screen. It is loaded lazily as en_US and replaced
	 * by the destination bundle after each switch.
	 */
	private ResourceBundle srb = null;  // source ResourceBundle --- default; "English"
	private Class mainClass;  // set "GRASP_MAIN.class"
	
	
	
	/*
	 * <Constructor>
	 * Call "AbstractAction" constructor to initialize
	 * given icon for this Language.
	 * 
	 * @param	text	given label name.
	 * @param	icon	given label icon.
	 * @param	desc	given short description.
	 * @param	mnemonic	Key to be used in conjunction with short cut key.
	 * @param	mainclass	class used to look up the icon resources
	 */
	public Language(String text, ImageIcon icon, String desc, Integer mnemonic, Class mainclass) {
		super(text, icon);
		putValue(Action.SHORT_DESCRIPTION, desc);
		putValue(Action.MNEMONIC_KEY, mnemonic);
		mainClass = mainclass;
	}
	
	
	
	/*
	 * This should be implemented with actionPerformed method 
	 * defined in ActionListener interface.
	 * It is also a feature of "Action".
	 * 
	 * This is implemented in TranscribeAction.
	 * @see TranscribeAction
	 */
	public void actionPerformed(ActionEvent e) {
	}
	
	
	
	/*
	 * This returns LabelItem "English".
	 * 
	 * @return	The object of LabelItem "English".
	 */
	public JMenuItem getEnglishMenuItem(){
		// The icon is looked up on the classpath relative to mainClass, not as a file path.
		if(englishMenuItem==null){
			englishAction = new TranscribeAction("English", 
					new ImageIcon(mainClass.getResource("icons/nation/USA16.gif")), "English", null);
			englishMenuItem = new JMenuItem(englishAction);
		}
		return englishMenuItem;
	}
	
	
	
	/*
	 * This returns LabelItem "Japanese".
	 * 
	 * @return	The object of LabelItem "Japanese".
	 */
	public JMenuItem getJapaneseMenuItem(){
		if(japaneseMenuItem==null){
			// The text "Japanese" is also the key that TranscribeAction.actionPerformed matches
			// on. Renaming the label would make a selection fall back to English.
			japaneseAction = new TranscribeAction("Japanese", 
					new ImageIcon(mainClass.getResource("icons/nation/JPN16.gif")), "Japanese", null);
			japaneseMenuItem = new JMenuItem(japaneseAction);
		}
		return japaneseMenuItem;
	}
	
	
	
	/*
	 * This returns LabelItem "German".
	 * 
	 * @return	The object of LabelItem "German".
	 */
	public JMenuItem getGermanMenuItem(){
		if(germanMenuItem==null){
			// This icon is loaded from a file path relative to the working directory, not through
			// mainClass.
			germanAction = new TranscribeAction("German", 
					new ImageIcon("icons/nation/GER16.gif"), "German", null);
			germanMenuItem = new JMenuItem(germanAction);
		}
		return germanMenuItem;
	}
	
	
	
	/*
	 * This returns LabelItem "French".
	 * 
	 * @return	The object of LabelItem "French".
	 */
	public JMenuItem getFranceMenuItem(){
		if(franceMenuItem==null){
			franceAction = new TranscribeAction("French",
					new ImageIcon("icons/nation/FRA16.gif"), "French", null);
			franceMenuItem = new JMenuItem(franceAction);
		}
		return franceMenuItem;
	}
	
	
	
	/*
	 * This returns LabelItem "Italy".
	 * 
	 * @return	The object of LabelItem "Italy".
	 */
	public JMenuItem getItalyMenuItem(){
		if(italyMenuItem==null){
			italyAction = new TranscribeAction("Italy",
					new ImageIcon("icons/nation/ITA16.gif"), "Italy", null);
			italyMenuItem = new JMenuItem(italyAction);
		}
		return italyMenuItem;
	}
	
	
	
	/*
	 * This returns LabelItem "Portuguesa".
	 * 
	 * @return	The object of LabelItem "Portuguesa".
	 */
	public JMenuItem getPortuguesaMenuItem(){
		if(portuguesaMenuItem==null){
			portuguesaAction = new TranscribeAction("Portuguesa",
					new ImageIcon("icons/nation/POR16.gif"), "Portuguesa", null);
			portuguesaMenuItem = new JMenuItem(portuguesaAction);
		}
		return portuguesaMenuItem;
	}
	
	
	
	/*
	 * This returns LabelItem "Espana".
	 * 
	 * @return	The object of LabelItem "Espana".
	 */
	public JMenuItem getEspanaMenuItem(){
		if(espanaMenuItem==null){
			espanaAction = new TranscribeAction("Espana",
					new ImageIcon("icons/nation/ESP16.gif"), "Espana", null);
			espanaMenuItem = new JMenuItem(espanaAction);
		}
		return espanaMenuItem;
	}
	
	
	
	/*
	 * This returns LabelItem "Russian".
	 * 
	 * @return	The object of LabelItem "Russian".
	 */
	public JMenuItem getRussiaMenuItem(){
		if(russiaMenuItem==null){
			// "Russian" must stay spelled exactly this way to select the Russian bundle in
			// actionPerformed.
			russiaAction = new TranscribeAction("Russian",
					new ImageIcon(mainClass.getResource("icons/nation/RUS16.gif")), "Russian", null);
			russiaMenuItem = new JMenuItem(russiaAction);
		}
		return russiaMenuItem;
	}
	
	

	/*
	 * This returns LabelItem "Nederland".
	 * 
	 * @return	The object of LabelItem "Nederland".
	 */
	public JMenuItem getNederlandMenuItem(){
		if(nederlandMenuItem==null){
			// Selecting any label other than English, Japanese or Russian switches the labels to
			// English.
			nederlandAction = new TranscribeAction("Nederland",
					new ImageIcon("icons/nation/NED16.gif"), "Nederland", null);
			nederlandMenuItem = new JMenuItem(nederlandAction);
		}
		return nederlandMenuItem;
	}
	
	
	
	/*
	 * This returns LabelItem "Chinese".
	 * 
	 * @return	The object of LabelItem "Chinese".
	 */
	public JMenuItem getChinaMenuItem(){
		if(chinaMenuItem==null){
			chinaAction = new TranscribeAction("Chinese",
					new ImageIcon("icons/nation/CHN16.gif"), "Chinese", null);
			chinaMenuItem = new JMenuItem(chinaAction);
		}
		return chinaMenuItem;
	}
	
	
	
	/*
	 * This returns LabelItem "Korea".
	 * 
	 * @return	The object of LabelItem "Korea".
	 */
	public JMenuItem getKoreaMenuItem(){
		if(koreaMenuItem==null){
			koreaAction = new TranscribeAction("Korea",
					new ImageIcon("icons/nation/KOR16.gif"), "Korea", null);
			koreaMenuItem = new JMenuItem(koreaAction);
		}
		return koreaMenuItem;
	}
	
	
	
	/*
	 * This sets destination language.
	 * 
	 * @param	lang	language code such as "ENG"
	 */
	public void setDestinationLang(String lang){
		dlang = lang;
	}
	
	
	
	/*
	 * Gets destination language.
	 * 
	 * @return	language represented by String.
	 */
	public String getDestinationLang(){
		return dlang;
	}
	
	
	
	/*
	 * Sets all actions to be transcribed.
	 * 
	 * @param	action	All actions to be transcribed.
	 */
	public void setAction(Object[] action){
		this.action = action;
	}
	
	
	
	/*
	 * Sets only one action to be transcribed.
	 * 
	 * @param	obj		one action to be transcribed.
	 * @param	i		index of actions array
	 */
	public void setAction(Object obj, int i) {
		// Requires the array set by setAction(Object[]) and i inside its bounds. Otherwise this
		// throws NullPointerException or ArrayIndexOutOfBoundsException.
		action[i] = obj;;
	}
	
	
	
	/*
	 * Sets state for XYZ
	 */
	public void setXYZActionState(boolean b){
		xyzActionState = b;
	}
	
	
	
	/*
	 * Gets state for XYZ.
	 * @see GRASP_MAIN.ShowXYZAction
	 */
	private boolean getXYZActionState(){
		return xyzActionState;
	}
	
	
	
	/*
	 * Sets state for FourPane.
	 */
	public void setFourPainActionState(boolean b){
		fourPainActionState = b;
	}
	
	
	
	/*
	 * Gets state for FourPane.
	 * @see GRASP_MAIN.FourPaneAction
	 */
	private boolean getFourPainActionState(){
		return fourPainActionState;
	}
	
	
	
	/*
	 * Adds a Menu object to be transcribed.
	 * 
	 * @param 	menu 	System menu object.
	 */
	public void setMenuObject(JMenu menu){
		this.menu.add(menu);
	}
	
	
	
	/*
	 * Gets Menu object.
	 * @return 	Vector	system menu objects.
	 */
	private Vector getMenuObject(){
		return menu;
	}
	
	
	
	/*
	 * Sets source ResourceBundle.
	 * @param rb	source ResourceBundle object.
	 */
	private void setSourceRB(ResourceBundle rb){
		srb = rb;
	}

	
	
	/*
	 * Gets source ResourceBundle specified by properties file.
	 * @return srb	source ResourceBundle object.
	 */
	public ResourceBundle getSourceRB(){
		if(srb==null){
			// The first call with no language chosen yet assumes the screen shows English.
			srb = ResourceBundle.getBundle(LANG_PROPERTIES_en_US, new Locale("en", "US"));
		}
		return srb;
	}
	
	
	
	/*
	 * Sets and transcribes all GUI to be transcribed, such as 
	 * Menu labels, Checkbox label, Button labels, etc.
	 * <pre>
	 * source:
	 * A Language which currently appears on the menu bar. String object.
	 * 
	 * destination:
	 * A Language which a user selects on the menu item. String object.
	 */
	public void transcribe(){
		int i=0;
		// Uses the sourceRB and destRB fields as they are at call time. Calling this before
		// setNation or a menu selection leaves them null.
		for(i=0; i<action.length; i++){
			transcribeAction(action[i], i);
		}
		
		// Menus are handled after actions. Each menu keeps its text if that text is not found in
		// the source bundle.
		for(i=0; i<getMenuObject().size(); i++){
			transcribeMenu((JMenu)getMenuObject().get(i));
		}
		
	}

	
	
	/*
	 * Switches the destination language to the given nation
	 * and transcribes all labels.
	 * 
	 * Default source language is English.
	 * 
	 * @param	nation	"English", "Japanese" or "Russian"; anything else means English.
	 */
	public void setNation(String nation){
		// This must be read before setSourceRB below overwrites srb. It captures the language now
		// displayed, so matching still works, for example English to Japanese and then Japanese to
		// Russian.
		sourceRB = getSourceRB();
		// Matching is exact and case-sensitive, and a null nation throws NullPointerException.
		if(nation.equals("English")){
			setDestinationLang(ENG);
			destRB = ResourceBundle.getBundle(LANG_PROPERTIES_en_US, new Locale("en", "US"));
		}else if(nation.equals("Japanese")){
			setDestinationLang(JPN);
			destRB = ResourceBundle.getBundle(LANG_PROPERTIES_ja_JP, new Locale("ja", "JP"));
		}else if(nation.equals("Russian")){
			setDestinationLang(RUS);
			destRB = ResourceBundle.getBundle(LANG_PROPERTIES_ru_RU, new Locale("ru", "RU"));
		}else{
			setDestinationLang(ENG);
			destRB = ResourceBundle.getBundle(LANG_PROPERTIES_en_US, new Locale("en", "US"));
		}
		
		// change source
		// source becomes destination
		setSourceRB(destRB);
		
		transcribe();
		
	}
	
	
	/*
	 * Returns the nation name of the current destination language,
	 * or null if it is not known.
	 */
	public String getNation(){
		// Returns null only when dlang was set through setDestinationLang to a code other than
		// these three.
		if(dlang.equals(ENG)){
			return "English";
		}else if(dlang.equals(JPN)){
			return "Japanese";
		}else if(dlang.equals(RUS)){
			return "Russian";
		}
		return null;
	}
	
	
	/*
	 * Transcribes label name of each Action object to given language.
	 * 
	 * @param	obj		Object to be transcribed
	 * @param	i		index to be used to know where the labels and its icon should be put
	 * 
	 */
	private void transcribeAction(Object obj, int i) {
		// Each branch sends the old and new label for one key to the action at index i. getString
		// throws MissingResourceException if a bundle lacks the key, so every bundle needs every
		// key used here. Objects of other types are skipped.
		if (obj instanceof GRASP_MAIN.ExportAction) {
			((GRASP_MAIN.ExportAction) obj).doFirePropertyChange(sourceRB.getString("Export"), destRB.getString("Export"), i);
		} else if (obj instanceof GRASP_MAIN.ExitAction) {
			((GRASP_MAIN.ExitAction) obj).doFirePropertyChange(sourceRB.getString("Exit"), destRB.getString("Exit"), i);
		} else if (obj instanceof GRASP_MAIN.AboutAction) {
			((GRASP_MAIN.AboutAction) obj).doFirePropertyChange(sourceRB.getString("About"), destRB.getString("About"), i);
		} else if (obj instanceof GRASP_MAIN.AddSphereAction) {
			((GRASP_MAIN.AddSphereAction) obj).doFirePropertyChange(sourceRB.getString("AddSphere"), destRB.getString("AddSphere"), i);
		} else if (obj instanceof GRASP_MAIN.AddBoxAction) {
			((GRASP_MAIN.AddBoxAction) obj).doFirePropertyChange(sourceRB.getString("AddBox"), destRB.getString("AddBox"), i);
		} else if (obj instanceof GRASP_MAIN.AddTranslateAction) {
			((GRASP_MAIN.AddTranslateAction) obj).doFirePropertyChange(sourceRB.getString("AddTranslate"), destRB.getString("AddTranslate"), i);
		} else if (obj instanceof GRASP_MAIN.AddRotateAction) {
			((GRASP_MAIN.AddRotateAction) obj).doFirePropertyChange(sourceRB.getString("AddRotate"), destRB.getString("AddRotate"), i);
		} else if (obj instanceof GRASP_MAIN.AddScaleAction) {
			((GRASP_MAIN.AddScaleAction) obj).doFirePropertyChange(sourceRB.getString("AddScale"), destRB.getString("AddScale"), i);
		} else if (obj instanceof GRASP_MAIN.AddPlaneAction) {
			((GRASP_MAIN.AddPlaneAction) obj).doFirePropertyChange(sourceRB.getString("AddPlane"), destRB.getString("AddPlane"), i);
		} else if (obj instanceof GRASP_MAIN.AddCylinderAction) {
			((GRASP_MAIN.AddCylinderAction) obj).doFirePropertyChange(sourceRB.getString("AddCylinder"), destRB.getString("AddCylinder"), i);
		} else if (obj instanceof GRASP_MAIN.AddConeAction) {
			((GRASP_MAIN.AddConeAction) obj).doFirePropertyChange(sourceRB.getString("AddCone"), destRB.getString("AddCone"), i);
		} else if (obj instanceof GRASP_MAIN.AddTorusAction) {
			((GRASP_MAIN.AddTorusAction) obj).doFirePropertyChange(sourceRB.getString("AddTorus"), destRB.getString("AddTorus"), i);
		} else if (obj instanceof GRASP_MAIN.AddSuperEllipsoidBoxAction) {
			((GRASP_MAIN.AddSuperEllipsoidBoxAction) obj).doFirePropertyChange(sourceRB.getString("AddSuperEllipsoidBox"), destRB.getString("AddSuperEllipsoidBox"), i);
		} else if (obj instanceof GRASP_MAIN.AddDiscAction) {
			((GRASP_MAIN.AddDiscAction) obj).doFirePropertyChange(sourceRB.getString("AddDisc"), destRB.getString("AddDisc"), i);
		} else if (obj instanceof GRASP_MAIN.AddTriangleAction) {
			((GRASP_MAIN.AddTriangleAction) obj).doFirePropertyChange(sourceRB.getString("AddTriangle"), destRB.getString("AddTriangle"), i);
		} else if (obj instanceof GRASP_MAIN.RemoveAction) {
			((GRASP_MAIN.RemoveAction) obj).doFirePropertyChange(sourceRB.getString("Remove"), destRB.getString("Remove"), i);
		} else if (obj instanceof GRASP_MAIN.HelpAction) {
			((GRASP_MAIN.HelpAction) obj).doFirePropertyChange(sourceRB.getString("Help"), destRB.getString("Help"), i);
		} else if (obj instanceof GRASP_MAIN.UndoAction) {
			((GRASP_MAIN.UndoAction) obj).doFirePropertyChange(sourceRB.getString("Undo"), destRB.getString("Undo"), i);
		} else if (obj instanceof GRASP_MAIN.CutAction) {
			((GRASP_MAIN.CutAction) obj).doFirePropertyChange(sourceRB.getString("Cut"), destRB.getString("Cut"), i);
		} else if (obj instanceof GRASP_MAIN.CopyAction) {
			((GRASP_MAIN.CopyAction) obj).doFirePropertyChange(sourceRB.getString("Copy"), destRB.getString("Copy"), i);
		} else if (obj instanceof GRASP_MAIN.PasteAction) {
			((GRASP_MAIN.PasteAction) obj).doFirePropertyChange(sourceRB.getString("Paste"), destRB.getString("Paste"), i);
		} else if (obj instanceof GRASP_MAIN.NewAction) {
			((GRASP_MAIN.NewAction) obj).doFirePropertyChange(sourceRB.getString("New"), destRB.getString("New"), i);
		} else if (obj instanceof GRASP_MAIN.OpenAction) {
			((GRASP_MAIN.OpenAction) obj).doFirePropertyChange(sourceRB.getString("Open"), destRB.getString("Open"), i);
		} else if (obj instanceof GRASP_MAIN.SaveAction) {
			((GRASP_MAIN.SaveAction) obj).doFirePropertyChange(sourceRB.getString("Save"), destRB.getString("Save"), i);
		} else if (obj instanceof GRASP_MAIN.AddIntersectionAction) {
			((GRASP_MAIN.AddIntersectionAction) obj).doFirePropertyChange(sourceRB.getString("AddIntersection"), destRB.getString("AddIntersection"), i);
		} else if (obj instanceof GRASP_MAIN.AddDifferenceAction) {
			((GRASP_MAIN.AddDifferenceAction) obj).doFirePropertyChange(sourceRB.getString("AddDifference"), destRB.getString("AddDifference"), i);
		} else if (obj instanceof GRASP_MAIN.AddMergeAction) {
			((GRASP_MAIN.AddMergeAction) obj).doFirePropertyChange(sourceRB.getString("AddMerge"), destRB.getString("AddMerge"), i);
		} else if (obj instanceof GRASP_MAIN.OutputImageSizeAction) {
			((GRASP_MAIN.OutputImageSizeAction) obj).doFirePropertyChange(sourceRB.getString("OutputImageSize"), destRB.getString("OutputImageSize"), i);
		} else if (obj instanceof GRASP_MAIN.ShowXYZAction) {
			// The key depends on the stored state: false uses ShowXYZLabel and true uses
			// HideXYZLabel. The state must be updated before transcribing, or the source text will
			// not match.
			if(!getXYZActionState()){
				((GRASP_MAIN.ShowXYZAction) obj).doFirePropertyChange(sourceRB.getString("ShowXYZLabel"), destRB.getString("ShowXYZLabel"), i);
			}else{
				((GRASP_MAIN.ShowXYZAction) obj).doFirePropertyChange(sourceRB.getString("HideXYZLabel"), destRB.getString("HideXYZLabel"), i);
			}
		} else if (obj instanceof GRASP_MAIN.AddLabelAction) {
			((GRASP_MAIN.AddLabelAction) obj).doFirePropertyChange(sourceRB.getString("AddLabel"), destRB.getString("AddLabel"), i);
		} else if (obj instanceof GRASP_MAIN.GroundMeshAction) {
			((GRASP_MAIN.GroundMeshAction) obj).doFirePropertyChange(sourceRB.getString("GroundMesh"), destRB.getString("GroundMesh"), i);
		} else if (obj instanceof GRASP_MAIN.PolygonModeAction) {
			((GRASP_MAIN.PolygonModeAction) obj).doFirePropertyChange(sourceRB.getString("PolygonMode"), destRB.getString("PolygonMode"), i);
		} else if (obj instanceof GRASP_MAIN.PolygonModeFillAction) {
			((GRASP_MAIN.PolygonModeFillAction) obj).doFirePropertyChange(sourceRB.getString("Fill"), destRB.getString("Fill"), i);
		} else if (obj instanceof GRASP_MAIN.PolygonModeWireframeAction) {
			((GRASP_MAIN.PolygonModeWireframeAction) obj).doFirePropertyChange(sourceRB.getString("Wireframe"), destRB.getString("Wireframe"), i);
		} else if (obj instanceof GRASP_MAIN.PolygonModePointAction) {
			((GRASP_MAIN.PolygonModePointAction) obj).doFirePropertyChange(sourceRB.getString("Point"), destRB.getString("Point"), i);
		} else if (obj instanceof GRASP_MAIN.ArrowVisibleAction) {
			((GRASP_MAIN.ArrowVisibleAction) obj).doFirePropertyChange(sourceRB.getString("Visible"), destRB.getString("Visible"), i);
		} else if (obj instanceof GRASP_MAIN.ArrowInvisibleAction) {
			((GRASP_MAIN.ArrowInvisibleAction) obj).doFirePropertyChange(sourceRB.getString("Invisible"), destRB.getString("Invisible"), i);
		} else if (obj instanceof GRASP_MAIN.AddIfConditionAction) {
			((GRASP_MAIN.AddIfConditionAction) obj).doFirePropertyChange(sourceRB.getString("AddIfCondition"), destRB.getString("AddIfCondition"), i);
		} else if (obj instanceof GRASP_MAIN.ComboBoxCameraAction) {
			((GRASP_MAIN.ComboBoxCameraAction) obj).doFirePropertyChange(sourceRB.getString("CameraDirection"), destRB.getString("CameraDirection"), i);
		} else if (obj instanceof GRASP_MAIN.NumericPanelDistanceAction) {
			((GRASP_MAIN.NumericPanelDistanceAction) obj).doFirePropertyChange(sourceRB.getString("DistanceFromOrigin"), destRB.getString("DistanceFromOrigin"), i);
		} else if (obj instanceof GRASP_MAIN.FourPaneAction) {
			// Same rule as ShowXYZ. false uses ExtendFourPane and true uses GetBackInSingle.
			if(!getFourPainActionState()){
				((GRASP_MAIN.FourPaneAction) obj).doFirePropertyChange(sourceRB.getString("ExtendFourPane"), destRB.getString("ExtendFourPane"), i);
			}else{
				((GRASP_MAIN.FourPaneAction) obj).doFirePropertyChange(sourceRB.getString("GetBackInSingle"), destRB.getString("GetBackInSingle"), i);
			}
		} else if (obj instanceof GRASP_MAIN.MessengerAction) {
			((GRASP_MAIN.MessengerAction) obj).doFirePropertyChange(sourceRB.getString("Messenger"), destRB.getString("Messenger"), i);
		}
		
	}
	
	
	
	/*
	 * Transcribes label name of each Menu object to given language.
	 * 
	 * @param	menu	Menu to be transcribed.
	 */
	private void transcribeMenu(JMenu menu) {
		// The first matching key wins. Help and About are also action keys, so a menu titled with
		// either is renamed here as well.
		if (menu.getText().equals(sourceRB.getString("File"))) {
			menu.setText(destRB.getString("File"));
		} else if(menu.getText().equals(sourceRB.getString("Edit"))) {
			menu.setText(destRB.getString("Edit"));
		} else if(menu.getText().equals(sourceRB.getString("Help"))) {
			menu.setText(destRB.getString("Help"));
		} else if(menu.getText().equals(sourceRB.getString("About"))) {
			menu.setText(destRB.getString("About"));
		} else if(menu.getText().equals(sourceRB.getString("Setting"))) {
			menu.setText(destRB.getString("Setting"));
		} else if(menu.getText().equals(sourceRB.getString("Language"))) {
			menu.setText(destRB.getString("Language"));
		} else if(menu.getText().equals(sourceRB.getString("Add"))) {
			menu.setText(destRB.getString("Add"));
		} else if(menu.getText().equals(sourceRB.getString("Arrow"))) {
			menu.setText(destRB.getString("Arrow"));
		}
		
		
		
	}
	
	
	
	/*
	 * This class is internally used in Language class
	 * for the items of the Language menu.
	 * 
	 * @see Language
	 * @see Language.actionPerformed(ActionEvent)
	 */
	class TranscribeAction extends AbstractAction{
		/**
		 * Inner class, so it shares the outer sourceRB, destRB and srb fields and switches the
		 * labels for the outer Language.
		 */
		private static final long serialVersionUID = 1L;

		
		/*
		 * <Constructor>
		 * Call "AbstractAction" constructor to initialize
		 * given icon for this TranscribeAction.
		 * 
		 * @param	text	given label name.
		 * @param	icon	given label icon.
		 * @param	desc	given short description.
		 * @param	mnemonic	Key to be used in conjunction with short cut key.
		 */
		public TranscribeAction(String text, ImageIcon icon, String desc,
				Integer mnemonic) {
			super(text, icon);
			putValue(Action.SHORT_DESCRIPTION, desc);
			putValue(Action.MNEMONIC_KEY, mnemonic);
		}
		
		
		
		/*
		 * This should be implemented with actionPerformed method 
		 * defined in ActionListener interface.
		 * It is also a feature of "Action".
		 * 
		 */
		public void actionPerformed(ActionEvent e) {
			// Assumes the event source is a JMenuItem, or the cast throws ClassCastException. The
			// item's visible text decides the language.
			String selectedNation = ((JMenuItem)e.getSource()).getText();
			// Same order as setNation: the old bundle is read before srb is replaced.
			sourceRB = getSourceRB();
			if(selectedNation.equals("English")){
				setDestinationLang(ENG);
				destRB = ResourceBundle.getBundle(LANG_PROPERTIES_en_US, new Locale("en", "US"));
			}else if(selectedNation.equals("Japanese")){
				setDestinationLang(JPN);
				destRB = ResourceBundle.getBundle(LANG_PROPERTIES_ja_JP, new Locale("ja", "JP"));
			}else if(selectedNation.equals("Russian")){
				setDestinationLang(RUS);
				destRB = ResourceBundle.getBundle(LANG_PROPERTIES_ru_RU, new Locale("ru", "RU"));
			}else{
				setDestinationLang(ENG);
				destRB = ResourceBundle.getBundle(LANG_PROPERTIES_en_US, new Locale("en", "US"));
			}
			
			// change source
			// source becomes destination
			setSourceRB(destRB);
			
			transcribe();
			
		}
	}
	
	
	
}  // end of Language class
