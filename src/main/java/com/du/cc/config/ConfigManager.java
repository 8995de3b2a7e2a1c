package com.du.cc.config;

import com.isydc.ISYException;
import com.isydc.security.DatacomCrypt;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import com.du.cc.materialbuy.Chart3DFactory;

import org.apache.xerces.parsers.DOMParser;
import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * The ConfigManager class loads and stores the application associated XML configuration file.
 * 
 */
public final class ConfigManager {

	/** The object storing current configuration settings. */
	private HelpProject config = null;

	/** The user configuration directory below the working directory. */
	public final static String userConfigDir = System.getProperty("user.dir") + System.getProperty("file.separator") + ".purpurccuser";

	/**
	 * Loads data from an XML configuration file and returns the settings read from it.
	 * 
	 * @param fileName the file name
	 * @param validation flag that indicates if file should be validated while loading
	 * @param type the type from which file is loaded: 0 for classpath, 1 for file system
	 * @return the loaded configuration
	 * @see com.du.cc.config.HelpProject
	 */
	public final HelpProject load(String fileName, boolean validation, int type) {

		// Kept separate from fileName only for error messages; for type 0 it is a classpath name,
		// not a file system path.
		String filePath 				= fileName;
		FileNotFoundException fnfe 		= null;
		IOException ioe 				= null;
		SAXException se 				= null;
		XmlErrorCollector handler 		= new XmlErrorCollector();
		DOMParser parser 				= new DOMParser();

		try {							
			//a configuration loaded from classpath is never validated
			boolean toValidate 			= (type == 0) ? false : validation;
			
			//SAX validation
			parser.setFeature("http://xml.org/sax/features/validation", toValidate);
			// Parse errors are collected rather than thrown, and they are reported only after all
			// settings have been read.
			parser.setErrorHandler(handler);

			//schema validation
			parser.setFeature("http://apache.org/xml/features/validation/schema", toValidate);
			parser.setFeature("http://apache.org/xml/features/continue-after-fatal-error", true);
			
			// A type other than 0 or 1 parses nothing, so getDocument yields no document and every
			// getter below falls back to null, false or empty.
			switch (type) {
				//load from classpath
				case 0:
					ClassLoader cl 		= getClass().getClassLoader();
					InputStream input 	= cl.getResourceAsStream(fileName);
					
					if (input != null) {
						parser.parse(new InputSource(input));
						
					} else {
						// Thrown inside the try so the catch below wraps it in ChmLoadException
						// the same way as a missing file on disk.
						throw new FileNotFoundException(new StringBuilder().append("File ").append(fileName)
								.append(" not found found in classpath.").toString());
					}
					break;
					
				//load from file system
				case 1:
					// The stream is not closed here; it stays open after parsing.
					parser.parse(new InputSource(new FileInputStream(new File(filePath))));
					break;
				default:
					break;
			}

		} catch (FileNotFoundException exc) {
			fnfe = exc;
			throw new ChmLoadException(new StringBuilder ()
			.append ("Configuration file not found: ")
			.append (filePath).toString(), fnfe);

		} catch (IOException exc) {
			ioe = exc;
			throw new ChmLoadException(new StringBuilder ()
			.append ("Error reading configuration file: ")
			.append (filePath).toString(), ioe);

		} catch (SAXException exc) {
			se = exc;
			throw new ISYException ("Error in preparing SAX parser.", se);
		} 

		Document doc = parser.getDocument();

		config = new HelpProject();
		config.setType(type);
		config.setTitle(getUsername(doc));

		try {
			// The stored password is decoded; if decoding throws for any reason, including a
			// missing password, the raw stored text is kept instead.
			config.setSummary(DatacomCrypt.decode(getPassword(doc)));
		} catch (Exception exc) {
			//keep the stored value as it is
			config.setSummary(getPassword(doc));
		}

		config.setName(getDriver(doc));
		config.setPath(getUrl(doc));
		config.setEntries(getDatabaseProperties(doc));
		config.setProperties(getConnProperties(doc));

		try {
			// A missing or non-numeric look-and-feel value gives null or bad text, and both fall
			// back to level 0; parseInt(null) also throws NumberFormatException.
			config.setLevel(Integer.parseInt(getLookAndFeel(doc)));
		} catch (NumberFormatException exc) {
			//fall back to level 0
			config.setLevel(0);
		}

		config.setIndexed(isShowButtonText(doc));
		config.setSearchable(isShowRibbonMenu(doc));
		config.setTopic(getHelpLocation(doc));
		config.setLocale(getReportDesigner(doc));
		config.setFooter(getReportGenerator(doc));

		// Settings are filled in before this check, but a failed parse still throws, so the caller
		// never gets a partly valid config; the field config keeps it.
		if(handler.failed)
			throw new ChmMessageException(new StringBuilder().append("Error parsing config file '")
			.append(filePath).append("':\n").append(handler.messages).toString());
		
		return config;
	}

	// helper methods for extracting data from the document
	
	/**
	 * Gets look and feel option value.
	 *
	 * @param doc the doc
	 * @return the look and feel
	 */
	private static String getLookAndFeel(Document doc) {
		String text = null;
		try {
			// Every getter reads only the first matching element and takes the text of its first
			// child; any missing link in the chain is caught and yields null.
			Element visual = (Element) doc.getElementsByTagName("visual").item(0);
			Node node = visual.getElementsByTagName("look-and-feel").item(0);
			text = node.getFirstChild().getNodeValue();
		} catch (Exception exc) {
			text = null;
		}
		return text;
	}

	/**
	 * Checks if is show button text.
	 * 
	 * @param doc the doc
	 * @return true, if is show button text
	 */
	private static boolean isShowButtonText(Document doc) {
		boolean flag = false;
		try {
			Element visual = (Element) doc.getElementsByTagName("visual").item(0);
			Node node = visual.getElementsByTagName("show-button-text").item(0);
			// An absent element gives false; only the text "true" in any case gives true, and
			// other text such as "yes" or "1" gives false.
			if (node == null) {
				flag = false;
			} else {
				String text = node.getFirstChild().getNodeValue();
				flag = text.equalsIgnoreCase("true");
			}
		} catch (Exception exc) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Checks if is show ribbon menu.
	 *
	 * @param doc the doc
	 * @return true, if is show ribbon menu
	 */
	private static boolean isShowRibbonMenu(Document doc) {
		boolean flag = false;
		try {
			Element visual = (Element) doc.getElementsByTagName("visual").item(0);
			Node node = visual.getElementsByTagName("show-ribbon-menu").item(0);
			if (node == null) {
				flag = false;
			} else {
				String text = node.getFirstChild().getNodeValue();
				flag = text.equalsIgnoreCase("true");
			}
		} catch (Exception exc) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Gets the username value.
	 *
	 * @param doc the doc
	 * @return the username
	 */
	private static String getUsername(Document doc) {
		String text = null;
		try {
			Element database = (Element) doc.getElementsByTagName("database").item(0);
			Node node = database.getElementsByTagName("username").item(0);
			text = node.getFirstChild().getNodeValue();
		} catch (Exception exc) {
			text = null;
		}
		return text;
	}

	/**
	 * Gets the password value.
	 *
	 * @param doc the doc
	 * @return the password
	 */
	private static String getPassword(Document doc) {
		String text = null;
		try {
			Element database = (Element) doc.getElementsByTagName("database").item(0);
			Node node = database.getElementsByTagName("password").item(0);
			text = node.getFirstChild().getNodeValue();
		} catch (Exception exc) {
			text = null;
		}
		return text;
	}

	/**
	 * Gets the driver value.
	 *
	 * @param doc the doc
	 * @return the driver
	 */
	private static String getDriver(Document doc) {
		String text = null;
		try {
			Element database = (Element) doc.getElementsByTagName("database").item(0);
			Element jdbc = (Element) database.getElementsByTagName("jdbc").item(0);
			Node node = jdbc.getElementsByTagName("driver").item(0);
			text = node.getFirstChild().getNodeValue();
		} catch (Exception exc) {
			text = null;
		}
		return text;
	}

	/**
	 * Gets the jdbc URL value.
	 *
	 * @param doc the doc
	 * @return the url
	 */
	private static String getUrl(Document doc) {
		String text = null;
		try {
			Element database = (Element) doc.getElementsByTagName("database").item(0);
			Element jdbc = (Element) database.getElementsByTagName("jdbc").item(0);
			Node node = jdbc.getElementsByTagName("url").item(0);
			text = node.getFirstChild().getNodeValue();
		} catch (Exception exc) {
			text = null;
		}
		return text;
	}

	/**
	 * Gets the help location.
	 *
	 * @param doc the doc
	 * @return the help location
	 */
	private static String getHelpLocation(Document doc) {
		String text = null;
		try {
			Element help = (Element) doc.getElementsByTagName("help").item(0);
			Node node = help.getElementsByTagName("help-location").item(0);
			text = node.getFirstChild().getNodeValue();
		} catch (Exception exc) {
			text = null;
		}
		return text;
	}

	/**
	 * Gets the report generator.
	 *
	 * @param doc the doc
	 * @return the report generator
	 */
	private static String getReportGenerator(Document doc) {
		String text = null;
		try {
			Element fileRefs = (Element) doc.getElementsByTagName("file-refs").item(0);
			Node node = fileRefs.getElementsByTagName("report-generator").item(0);
			text = node.getFirstChild().getNodeValue();
		} catch (Exception exc) {
			text = null;
		}
		return text;
	}

	/**
	 * Gets the report designer.
	 *
	 * @param doc the doc
	 * @return the report designer
	 */
	private static String getReportDesigner(Document doc) {
		String text = null;
		try {
			Element fileRefs = (Element) doc.getElementsByTagName("file-refs").item(0);
			Node node = fileRefs.getElementsByTagName("report-designer").item(0);
			text = node.getFirstChild().getNodeValue();
		} catch (Exception exc) {
			text = null;
		}
		return text;
	}

	/**
	 * Gets the database properties list.
	 *
	 * @param doc the doc
	 * @return the database properties
	 */
	private static ArrayList getDatabaseProperties(Document doc) {
		
		// Each property field is read on its own, so a bad id or missing name still adds the entry
		// with that field unset; a missing properties block gives an empty list.
		ArrayList arrt = new ArrayList();
		try {
			Element database = (Element) doc.getElementsByTagName("database").item(0);
			Element jdbc = (Element) database.getElementsByTagName("jdbc").item(0);
			Element properties = (Element) jdbc.getElementsByTagName("properties").item(0);
			NodeList nl = properties.getElementsByTagName("property");
			for (int i = 0; i < nl.getLength(); i++) {
				Chart3DFactory v = new Chart3DFactory();
				Element e = (Element) nl.item(i);
				try {
					Node xnode = e.getElementsByTagName("id").item(0);
					// A non-numeric id throws NumberFormatException, which leaves the index unset
					// without dropping the entry.
					v.setIndex (new Integer (xnode.getFirstChild()
							.getNodeValue()));
				}
				catch (Exception x) {}
				try {
					v.setCaption(e.getElementsByTagName("name").item(0)
							.getFirstChild().getNodeValue());
				}
				catch (Exception x) {}
				try {
					v.setComment(e.getElementsByTagName("value").item(0)
							.getFirstChild().getNodeValue());
				}
				catch (Exception x) {}

				arrt.add(v);
			}
		} catch (Exception exc) {}
		
		return arrt;
	}

	/**
	 * Gets the jdbc connection properties list.
	 *
	 * @param doc the doc
	 * @return the conn properties
	 */
	private static ArrayList getConnProperties(Document doc) {
		
		// Same per-field tolerance as getDatabaseProperties, but reads database/conn-properties
		// instead of database/jdbc/properties.
		ArrayList arrt = new ArrayList();
		try {
			Element database = (Element) doc.getElementsByTagName("database").item(0);
			Element properties = (Element) database.getElementsByTagName("conn-properties").item(0);
			NodeList nl = properties.getElementsByTagName("property");
			for (int i = 0; i < nl.getLength(); i++) {
				Chart3DFactory v = new Chart3DFactory();
				Element e = (Element) nl.item(i);
				try {
					Node xnode = e.getElementsByTagName("id").item(0);
					v.setIndex (new Integer (xnode.getFirstChild()
							.getNodeValue()));
				}
				catch (Exception x) {}
				try {
					v.setCaption(e.getElementsByTagName("name").item(0)
							.getFirstChild().getNodeValue());
				}
				catch (Exception x) {}
				try {
					v.setComment(e.getElementsByTagName("value").item(0)
							.getFirstChild().getNodeValue());
				}
				catch (Exception x) {}

				arrt.add(v);
			}
		} catch (Exception exc) {}
		
		return arrt;
	}

	// helper methods for saving data to XML and for writing the document to disk
	
	/**
	 * Saves the configuration to a file.
	 * 
	 * @param filePath the file path
	 * @param config the config
	 * @param validate the validate flag
	 */
	public final void save(String filePath, HelpProject config, boolean validate) {
		// Fails before anything is written, so an invalid config never replaces an existing file.
		if (config == null || !config.isValid())
			throw new ISYException("Input config data object is invalid!");

		org.w3c.dom.Document doc = null;

		// Step 1: create a DOM
		try {
			DocumentBuilder docBuilder = DocumentBuilderFactory.newInstance()
					.newDocumentBuilder();

			Document document = docBuilder.newDocument();
			doc = ConfigManager.toXmlElement(document, config);

		} catch (Exception exc) {
			throw new ISYException(new StringBuilder ()
				.append ("Error creating the XML configuration document: ")
				.append (exc.getMessage()).toString(), exc);
		}
		
		// Nothing registers this collector with the serializer, so its failed flag is never set
		// here and write errors take the second message.
		XmlErrorCollector handler = new XmlErrorCollector();
		try {
			OutputFormat format = new OutputFormat (doc, "UTF-8", false);      
			StringWriter stringOut = new StringWriter ();    
			XMLSerializer serial = new XMLSerializer (stringOut, format);
			serial.asDOMSerializer(); 
			serial.serialize(doc.getDocumentElement ());
			// The whole document is serialized into memory first, so a serialization error leaves
			// the target file untouched; the file is opened only afterwards.
			FileOutputStream fos = new FileOutputStream(filePath);
			fos.write(stringOut.toString().getBytes("UTF-8"));
			fos.flush();
			fos.close();
		}
		catch (ISYException exc) {
			//re-throw
			throw exc;
		}
		
		catch (Exception exc) {
			if (handler.failed)
				throw new ISYException(new StringBuilder ()
					.append ("There are errors on generated XML configuration document:\n")
					.append (handler.messages).toString());
			else 
				throw new ISYException(new StringBuilder ()
						.append ("Error writing to configuration file '")
						.append (filePath).append ("':\n")
						.append (exc.getMessage()).toString(), exc);
		}
	}

	/**
	 * Builds the XML configuration document.
	 *
	 * @param doc the doc
	 * @param config the config
	 * @return the document
	 */
	private static Document toXmlElement (Document doc, HelpProject config) {
		Element mainElem = doc.createElement ("purpurcc");
		Attr attrib = doc.createAttribute("xmlns:xsi");
		attrib.setValue("http://www.w3.org/2001/XMLSchema-instance");
		mainElem.setAttributeNode(attrib);
		attrib = doc.createAttribute("xsi:noNamespaceSchemaLocation");
		attrib.setValue("purpurcc.xsd");
		mainElem.setAttributeNode(attrib);       
		mainElem.appendChild(doc.createComment("Created by PURPURCC Application"));
		// Without the required fields the database section is left out entirely, so username,
		// password, driver and properties are not written and read back as null or empty.
		if (config.hasRequiredFields()) {
			mainElem.appendChild(buildDatabaseElement(doc, config));
		}
		{
			Element elem = doc.createElement ("visual");
			Element child = doc.createElement ("look-and-feel");
			// Written as decimal text so load can parse it back with Integer.parseInt; for example
			// level 3 is stored as 3.
			String text = Integer.toString(config.getLevel());
			Text textNode = doc.createTextNode (text);
			child.appendChild(textNode);
			elem.appendChild(child);
			
			child = doc.createElement ("show-button-text");
			// Boolean.toString gives true or false, which load compares ignoring case.
			text = Boolean.toString(config.isIndexed());
			textNode = doc.createTextNode (text);
			child.appendChild(textNode);
			elem.appendChild(child);
			
			child = doc.createElement ("show-ribbon-menu");
			text = Boolean.toString(config.isSearchable());
			textNode = doc.createTextNode (text);
			child.appendChild(textNode);
			elem.appendChild(child);
			
			mainElem.appendChild(elem);
		}
		{
			Element elem = doc.createElement ("help");
			Element child = doc.createElement ("help-location");
			String text = config.getTopic();
			// A null topic, footer or locale is passed straight to createTextNode, unlike the
			// database fields, which skip the text node when null.
			Text textNode = doc.createTextNode (text);
			child.appendChild(textNode);
			elem.appendChild(child);
			mainElem.appendChild(elem);
		}
		{
			Element elem = doc.createElement ("file-refs");
			Element child = doc.createElement ("report-generator");
			String text = config.getFooter();
			Text textNode = doc.createTextNode (text);
			child.appendChild(textNode);
			elem.appendChild(child);
			
			child = doc.createElement ("report-designer");
			text = config.getLocale();
			textNode = doc.createTextNode (text);
			child.appendChild (textNode);
			elem.appendChild (child);
			mainElem.appendChild(elem);
		}
		
		// The root is attached only after all children are built, and load reads back each element
		// by tag name, not by position.
		doc.appendChild(mainElem);
		return doc;
	}

	/**
	 * Builds the database element.
	 *
	 * @param doc the doc
	 * @param config the config
	 * @return the element
	 */
	private static Element buildDatabaseElement (Document doc, HelpProject config) {
		Element database = doc.createElement ("database");
		Element jdbc = doc.createElement ("jdbc");

		Element child1 = doc.createElement ("driver");
		if (config.getName() != null) {
			Text text1 = doc.createTextNode (config.getName());
			child1.appendChild(text1);
		}
		jdbc.appendChild(child1);

		child1 = doc.createElement ("url");
		if (config.getPath() != null) {
			Text text1 = doc.createTextNode (config.getPath());
			child1.appendChild(text1);
		}
		jdbc.appendChild(child1);

		// An empty properties list omits the element; load then finds no properties element and
		// returns an empty list, so the round trip keeps it empty.
		if (config.getEntries().size() > 0) {
			Element properties = doc.createElement ("properties");
			for (int i = 0; i < config.getEntries().size(); i++) {
				Chart3DFactory casePoint =
					(Chart3DFactory) config.getEntries().get (i);
				Element property = buildPropertyElement (doc, casePoint);
				properties.appendChild (property);
			}
			jdbc.appendChild (properties);
		}

		database.appendChild(jdbc);

		child1 = doc.createElement ("username");
		if (config.getTitle() != null) {
			Text text1 = doc.createTextNode (config.getTitle());
			child1.appendChild(text1);
		}
		database.appendChild(child1);

		child1 = doc.createElement ("password");
		if (config.getSummary() != null) {
			// If encoding throws, an empty password is written, and it reads back as null because
			// the element then has no text child.
			String encoded = "";
			try {
				encoded = DatacomCrypt.encode (config.getSummary());
			}
			catch (Exception x) {}
			Text text1 = doc.createTextNode (encoded);
			child1.appendChild(text1);
		}
		database.appendChild(child1);

		if (config.getProperties().size() > 0) {
			Element properties = doc.createElement ("conn-properties");
			for (int i = 0; i < config.getProperties().size(); i++) {
				Chart3DFactory casePoint =
					(Chart3DFactory) config.getProperties().get (i);
				Element property = buildPropertyElement (doc, casePoint);
				properties.appendChild (property);
			}
			database.appendChild (properties);
		}
		return database;
	}

	/**
	 * Builds the property element.
	 *
	 * @param doc the doc
	 * @param casePoint the property to write
	 * @return the element
	 */
	private static Element buildPropertyElement (Document doc, Chart3DFactory casePoint) {
		Element property = doc.createElement ("property");
		Element child2 = doc.createElement ("id");
		// An element is always written even when its value is null, but then left empty; load
		// reads an empty element as unset.
		if (casePoint.getIndex() != null) {
			Text text2 = doc.createTextNode (casePoint.getIndex().toString());
			child2.appendChild(text2);
		}
		property.appendChild(child2);

		child2 = doc.createElement ("name");
		if (casePoint.getCaption() != null) {
			Text text2 = doc.createTextNode (casePoint.getCaption());
			child2.appendChild(text2);
		}
		property.appendChild(child2);

		child2 = doc.createElement ("value");
		if (casePoint.getComment() != null) {
			Text text2 = doc.createTextNode (casePoint.getComment());
			child2.appendChild(text2);
		}
		property.appendChild(child2);
        return property;
	}
	
}
