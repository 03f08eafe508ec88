import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

/**
 * A collection of different helper window utilities.
 *
 */
public class HelpWindowUtilities {


	/**
	 * Reads help data from a XML configuration file
	 * @param lang The desired help language.
	 * @return The Help object that contains all menu/help information.
	 * @throws Exception Throws an exception if an error while parsing the xml document occurs.
	 */
	public static Help readHelpXML(String lang) 
		throws Exception
	{
		  // reading document
		  DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		  // turn on validation
		  factory.setValidating(true);

		  // turn on schema-support
		  factory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema");

		  DocumentBuilder builder = factory.newDocumentBuilder();

		  // DefaultHandler's error and warning methods do nothing, so validation errors are
		  // ignored; only fatal errors, which it rethrows, abort parsing.
		  builder.setErrorHandler(new DefaultHandler());

		  // Both paths are relative to the working directory. If the file for the requested
		  // language cannot be read, the ENG file is parsed instead. Only IOException falls back;
		  // a parse or validation failure in an existing language file propagates to the caller.
		  Document document = null;
		  // try to parse xml document for given language
		  try { document = builder.parse("help/" + lang + "/Help.xml"); }
		  // else parse default language (ENG)
		  catch (IOException e) { document = builder.parse("help/ENG/Help.xml"); }


		  // Help, Menu and SubMenu are inner classes, so an enclosing HelpWindowUtilities instance
		  // is needed to create them.
		  HelpWindowUtilities helpWindowMenu = new HelpWindowUtilities();
		  // create Help object
		  Help h = helpWindowMenu.new Help();

		  // process all nodes
		  NodeList roots = document.getChildNodes();
		  // Only a root element named "Help" is read. If no root element has that name, an empty
		  // Help with default fields is returned.
		  for (int i=0; i < roots.getLength(); i++) 
		  {
			  Node help = roots.item(i);
			  if (help.getNodeType() == Node.ELEMENT_NODE && help.getNodeName().equals("Help"))
			  {
				  NamedNodeMap hAttrs = help.getAttributes();
				  // Each of insertindex, orderindex, nodename and url must be present. A missing
				  // one makes getNamedItem return null and throws NullPointerException, and a
				  // non-numeric index throws NumberFormatException.
				  h.setInsertIndex(Integer.parseInt(hAttrs.getNamedItem("insertindex").getNodeValue()));
				  h.setOrderIndex(Integer.parseInt(hAttrs.getNamedItem("orderindex").getNodeValue()));
				  h.setNodeName(hAttrs.getNamedItem("nodename").getNodeValue());
				  h.setNodeURL(hAttrs.getNamedItem("url").getNodeValue());
				  
				  NodeList nodes = help.getChildNodes();
				  // Child nodes include whitespace text nodes, so the element-type and name checks
				  // skip everything but Menu elements. The Menu built for a skipped node is simply
				  // discarded.
				  for (int j=0; j<nodes.getLength(); j++)
				  {
					  // new menu
					  Menu m = helpWindowMenu.new Menu();
					  
					  Node menu = nodes.item(j);
					  if (menu.getNodeType() == Node.ELEMENT_NODE && menu.getNodeName().equals("Menu"))
					  {
						  NamedNodeMap mAttrs = menu.getAttributes();
						  m.setInsertIndex(Integer.parseInt(mAttrs.getNamedItem("insertindex").getNodeValue()));
						  m.setOrderIndex(Integer.parseInt(mAttrs.getNamedItem("orderindex").getNodeValue()));
						  m.setNodeName(mAttrs.getNamedItem("nodename").getNodeValue());
						  m.setNodeURL(mAttrs.getNamedItem("url").getNodeValue());
						  
						  NodeList subnodes = menu.getChildNodes();
						  // SubMenu elements are read only one level below a Menu. Deeper nesting
						  // is ignored.
						  for (int k=0; k<subnodes.getLength(); k++)
						  {
							  // new submenu
							  SubMenu sm = helpWindowMenu.new SubMenu();
							  
							  Node submenu = subnodes.item(k);
							  if (submenu.getNodeType() == Node.ELEMENT_NODE && submenu.getNodeName().equals("SubMenu"))
							  {
								  NamedNodeMap smAttrs = submenu.getAttributes();
								  sm.setInsertIndex(Integer.parseInt(smAttrs.getNamedItem("insertindex").getNodeValue()));
								  sm.setOrderIndex(Integer.parseInt(smAttrs.getNamedItem("orderindex").getNodeValue()));
								  sm.setNodeName(smAttrs.getNamedItem("nodename").getNodeValue());
								  sm.setNodeURL(smAttrs.getNamedItem("url").getNodeValue());

								  // Submenus and menus are kept in document order. The index
								  // attributes are stored but not used to sort here.
								  m.addSubMenu(sm);
							  }
						  }
						  h.addMenu(m);
					  }
				  }
			  }
		  }
		  return h;	
	}
	
	/**
	 * Reads keywords. 
	 * @param lang The desired help language.
	 * @return The KeywordList object that contains all available keywords.
	 * @throws Exception Throws an exception if an error while parsing the xml document occurs.
	 */
	public static KeywordList readKeywordXML(String lang) 
		throws Exception
	{
		// reading document
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();

		// turn on validation
		factory.setValidating(true);

		// turn on schema-support
		factory.setAttribute("http://java.sun.com/xml/jaxp/properties/schemaLanguage", "http://www.w3.org/2001/XMLSchema");

		DocumentBuilder builder = factory.newDocumentBuilder();

		builder.setErrorHandler(new DefaultHandler());

		// Unlike readHelpXML there is no fallback to ENG, so a missing keyword file for this
		// language throws IOException.
		Document document = builder.parse("help/" + lang + "/Keyword.xml");

		HelpWindowUtilities helpWindowUtilities = new HelpWindowUtilities();
		// create keyword list
		KeywordList kl = helpWindowUtilities.new KeywordList();

		// process all nodes
		NodeList roots = document.getChildNodes();
		// Only a root element named "KeywordList" is read. Any other root yields an empty list.
		for (int i=0; i < roots.getLength(); i++) 
		{
			Node keywordList = roots.item(i);
			if (keywordList.getNodeType() == Node.ELEMENT_NODE && keywordList.getNodeName().equals("KeywordList"))
			{
				NodeList nodes = keywordList.getChildNodes();
				for (int j=0; j<nodes.getLength(); j++)
				{
					// new keyword
					Keyword k = helpWindowUtilities.new Keyword();

					Node keyword = nodes.item(j);
					if (keyword.getNodeType() == Node.ELEMENT_NODE && keyword.getNodeName().equals("Keyword"))
					{
						// The name and url attributes are required; if either is missing
						// getNamedItem returns null and a NullPointerException is thrown.
						NamedNodeMap mAttrs = keyword.getAttributes();
						k.setKeywordName(mAttrs.getNamedItem("name").getNodeValue());
						k.setKeywordURL(mAttrs.getNamedItem("url").getNodeValue());
						kl.addKeyword(k);
					}
				}
			}
		}
		return kl;
	}

	/**
	 * Describes the structure of a help menu entry.
	 *
	 */
	public class Help
	{
		/** MenuItem information. */
		private int index;
		private int order;
		private String name;
		private String url;

		/** List of menus */
		private List menus = new ArrayList();

		/**
		 * @return Returns the index.
		 */
		public int getInsertIndex() {
			return index;
		}
		/**
		 * @return Returns the order.
		 */
		public int getOrderIndex() {
			return order;
		}
		/**
		 * @return Returns the name.
		 */
		public String getNodeName() {
			return name;
		}
		/**
		 * @return Returns the url.
		 */
		public String getNodeURL() {
			return url;
		}
		/**
		 * @param index The index to set.
		 */
		public void setInsertIndex(int index) {
			this.index = index;
		}
		/**
		 * @param order The order to set.
		 */
		public void setOrderIndex(int order) {
			this.order = order;
		}
		/**
		 * @param name The name to set.
		 */
		public void setNodeName(String name) {
			this.name = name;
		}
		/**
		 * @param url The url to set.
		 */
		public void setNodeURL(String url) {
			this.url = url;
		}
		
		public void addMenu(Menu menu) 
		{ 
			menus.add(menu); 
		}

		public Menu getMenu(int i)
		{ 
			// Throws IndexOutOfBoundsException for i outside 0 to getMenuSize() - 1.
			return (Menu)menus.get(i); 
		}

		public int getMenuSize() 
		{ 
			return menus.size(); 
		}
		
		@Override
		public String toString()
		{
			// Menus append into this same buffer, so the whole tree is rendered as one indented
			// text block.
			StringBuffer sb = new StringBuffer();
			
			sb.append("[Help]\n");
			sb.append("   [insertindex]"); sb.append(this.index); sb.append("\n");
			sb.append("   [orderindex]"); sb.append(this.order); sb.append("\n");
			sb.append("   [NodeName]"); sb.append(this.name); sb.append("\n");
			sb.append("   [NodeURL]"); sb.append(this.url); sb.append("\n");

			for (int i=0; i<this.getMenuSize(); i++)
			{
				this.getMenu(i).toString(sb);
			}
			
			return sb.toString();
		}
	}
	
	/** 
	 * Describes the structure of a help menu entry.
	 *
	 */
	public class Menu
	{
		/** MenuItem information. */
		private int index;
		private int order;
		private String name;
		private String url;

		/** List of submenus */
		private List submenus = new ArrayList();

		/**
		 * @return Returns the index.
		 */
		public int getInsertIndex() {
			return index;
		}
		/**
		 * @return Returns the order.
		 */
		public int getOrderIndex() {
			return order;
		}
		/**
		 * @return Returns the name.
		 */
		public String getNodeName() {
			return name;
		}
		/**
		 * @return Returns the url.
		 */
		public String getNodeURL() {
			return url;
		}
		/**
		 * @param index The index to set.
		 */
		public void setInsertIndex(int index) {
			this.index = index;
		}
		/**
		 * @param order The order to set.
		 */
		public void setOrderIndex(int order) {
			this.order = order;
		}
		/**
		 * @param name The name to set.
		 */
		public void setNodeName(String name) {
			this.name = name;
		}
		/**
		 * @param url The url to set.
		 */
		public void setNodeURL(String url) {
			this.url = url;
		}

		public void addSubMenu(SubMenu sub) 
		{ 
			submenus.add(sub); 
		}

		public SubMenu getSubMenu(int i) 
		{ 
			return (SubMenu)submenus.get(i); 
		}

		public int getSubMenuSize() 
		{ 
			return submenus.size(); 
		}


		/**
		 * Appends to the caller's buffer and returns that same buffer so nesting shares one
		 * output.
		 */
		public StringBuffer toString(StringBuffer sb)
		{
			sb.append("   [Menu]\n");
			sb.append("      [insertindex]"); sb.append(this.getInsertIndex()); sb.append("\n");
			sb.append("      [orderindex]"); sb.append(this.getOrderIndex()); sb.append("\n");
			sb.append("      [NodeName]"); sb.append(this.getNodeName()); sb.append("\n");
			sb.append("      [NodeURL]"); sb.append(this.getNodeURL()); sb.append("\n");

			for (int i=0; i<this.getSubMenuSize(); i++)
			{
				this.getSubMenu(i).toString(sb);
			}
			
			return sb;
		}
	}
	
	
	/**
	 * Describes the structure of a help menu entry.
	 *
	 */
	public class SubMenu
	{
		/** SubMenuItem information. */
		private int index;
		private int order;
		private String name;
		private String url;

		/**
		 * @return Returns the index.
		 */
		public int getInsertIndex() {
			return index;
		}
		/**
		 * @return Returns the order.
		 */
		public int getOrderIndex() {
			return order;
		}
		/**
		 * @return Returns the name.
		 */
		public String getNodeName() {
			return name;
		}
		/**
		 * @return Returns the url.
		 */
		public String getNodeURL() {
			return url;
		}
		/**
		 * @param index The index to set.
		 */
		public void setInsertIndex(int index) {
			this.index = index;
		}
		/**
		 * @param order The order to set.
		 */
		public void setOrderIndex(int order) {
			this.order = order;
		}
		/**
		 * @param name The name to set.
		 */
		public void setNodeName(String name) {
			this.name = name;
		}
		/**
		 * @param url The url to set.
		 */
		public void setNodeURL(String url) {
			this.url = url;
		}

		public StringBuffer toString(StringBuffer sb)
		{
			sb.append("      [SubMenu]\n");
			sb.append("         [insertindex]"); sb.append(this.getInsertIndex()); sb.append("\n");
			sb.append("         [orderindex]"); sb.append(this.getOrderIndex()); sb.append("\n");
			sb.append("         [NodeName]"); sb.append(this.getNodeName()); sb.append("\n");
			sb.append("         [NodeURL]"); sb.append(this.getNodeURL()); sb.append("\n");

			return sb;
		}

	}
	
	/**
	 * Describes a List of Keywords.
	 *
	 */
	public class KeywordList
	{
		private List keywords = new ArrayList();
		
		public void addKeyword(Keyword keyword)
		{
			this.keywords.add(keyword);
		}
		
		public Keyword getKeyword(int i)
		{
			return (Keyword)keywords.get(i);
		}
		
		public int getKeywordSize()
		{
			return keywords.size();
		}
		
		@Override
		public String toString()
		{
			StringBuffer sb = new StringBuffer();
			sb.append("[KeywordList]\n");
			for (int i=0; i<getKeywordSize(); i++)
			{
				getKeyword(i).toString(sb);
			}
			return sb.toString();
		}
	}
	
	/**
	 * Describes a Keyword.
	 *
	 */
	public class Keyword
	{
		String name;
		String url;
		
        /**
         * @return Returns the name.
         */
        public String getKeywordName() {
            return name;
        }
        /**
         * @return Returns the url.
         */
        public String getKeywordURL() {
            return url;
        }
        /**
         * @param name The name to set.
         */
        public void setKeywordName(String name) {
            this.name = name;
        }
        /**
         * @param url The url to set.
         */
        public void setKeywordURL(String url) {
            this.url = url;
        }
        
        /**
         * Appends to the shared buffer but returns the whole buffer content so far, not just this
         * keyword.
         */
        public String toString(StringBuffer sb)
		{
			sb.append("   [keyword name]"); sb.append(this.name); sb.append("\n");
			sb.append("   [keyword URL]"); sb.append(this.url); sb.append("\n\n");

			return sb.toString();
		}
	}
}
