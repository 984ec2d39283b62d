package melrizo;

import java.awt.Desktop;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.swing.JOptionPane;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import midevia.excel.PduiZipWriter;

import zenderen.Gui;

public class WordGenerator
{
	/**
	 * Shared instance used here only to delete the unpacked folder; openWordDocument unzips
	 * through its own local instance.
	 */
	private static PduiZipWriter writer = 
			new PduiZipWriter(Gui.getOptions().tempdir +"valdatoWordZip");
	private static final String TMP_FOLDER = "valdatoWord";
	private static final String PATH_TO_WORD_DOC = "/word/document.xml";
	private static final String MERGEFIELD = " MERGEFIELD ";
	private static final String QUICK_TEXT_TAG = "w:instrText";
	private static final String BOOKMARK_START_TAG = "w:bookmarkStart";	
	private static final String BOOKMARK_NAME_ATTRIBUTE = "w:name";
	private static final String BOOKMARK_END_TAG = "w:bookmarkEnd";
	private static final String RUN_TAG = "w:r";
	private static final String TEXT_TAG = "w:t";
	
	/*
	 * Find the Node representing the quickText given as the String bookMarkName
	 * An existing quickText has this structure:
	 * w:instrText -> w:r -> w:t 
	 */
	private static Node findQuickTextNode(NodeList list, String bookMarkName)
	{
		// Scans every element in document order. The first w:instrText whose text contains "
		// MERGEFIELD " followed by the whole name wins.
		for(int i = 0; i < list.getLength(); i++)
		{
			if(list.item(i).getNodeName().equals(QUICK_TEXT_TAG) && 
					(list.item(i).getTextContent()+" ").contains(MERGEFIELD+bookMarkName+" "))
			{
				// Expects the run holding the shown value two siblings after the run of the
				// instruction. If either sibling is missing, this throws NullPointerException.
				NodeList nl = list.item(i).getParentNode().getNextSibling().getNextSibling().getChildNodes();
				for(int j = 0; j < nl.getLength(); j++)
				{
					// Takes the first w:t child. A match without one lets the scan go on to later
					// instructions.
					if(nl.item(j).getNodeName().equals(TEXT_TAG))
					{
						return nl.item(j);
					}
				}
			}
		}
		System.out.println("WordGenerator::findBookmark -> Could not find "+ bookMarkName);
		// Null tells setWordDocumentField to try the bookmark path instead.
		return null;
	}
	
	/*
	 * If the existing Bookmark is not a quickText, we need to create a new Node representing
	 * the quickText.
	 * A quickText can be Structured like this:
	 * w:bookmarkStart -> w:r -> w:t 
	 */
	private static Node createTextNodeToBookmark(NodeList list, String bookMarkName)
	{
		for(int i = 0; i < list.getLength(); i++)
		{
			Node nodeItem = list.item(i);
			if(!nodeItem.getNodeName().equals(BOOKMARK_START_TAG)) {continue;}
			Node attributeNode = nodeItem.getAttributes().getNamedItem(BOOKMARK_NAME_ATTRIBUTE);
			// The factory is not namespace aware, so names are compared and created with their
			// "w:" prefix as plain text.
			boolean hasAttributeName = attributeNode != null && attributeNode.getNodeValue().equals(bookMarkName);
			if(hasAttributeName)
			{
				Document document = nodeItem.getOwnerDocument();
				
				Node newRunElement = document.createElement(RUN_TAG);
				Node newTextElement = document.createElement(TEXT_TAG);
				newRunElement.appendChild(newTextElement);
				
				// The new run goes directly after bookmarkStart so its text lands inside the
				// bookmark. When bookmarkStart is the last child, the run is appended instead.
				Node nextSibling = nodeItem.getNextSibling();
				if(nextSibling == null)
				{
					nodeItem.getParentNode().appendChild(newRunElement);

					return newTextElement;
				}
				nextSibling.getParentNode().insertBefore(newRunElement, nextSibling);

				return newTextElement;
			}
		}
		
		System.out.println("WordGenerator::createTextNodeOfBookmark -> Could not find "+ bookMarkName);
		return null;
	}
	
	/*
	 * Get the document.xml file out of .docx or .dotx and edit a bookmark field
	 */
	public static void setWordDocumentField(String bookmarkName, String bookmarkValue) throws Exception
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Reads the folder unpacked by openWordDocument. A missing file is caught below and only
		// printed.
		try (InputStream is = new FileInputStream(Gui.getOptions().tempdir+TMP_FOLDER+PATH_TO_WORD_DOC))
		{
			//Get an xml document out of the .docx or .dotx file
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
						
			/*
			 *  Prefix field instructions without MERGEFIELD with it,
			 *  stopping at the first one that already contains MERGEFIELD
			 */ 
			NodeList nodes = doc.getElementsByTagName(QUICK_TEXT_TAG);
			// The element list is fixed before edits, since only text changes. Each instruction
			// before the first one holding " MERGEFIELD " is prefixed, e.g. "Name " becomes "
			// MERGEFIELD Name".
			for (int i = 0; i < nodes.getLength(); i++) 
			{
                if (nodes.item(i).getTextContent().contains(MERGEFIELD)) 
                {
                    break;
                }
                nodes.item(i).setTextContent(MERGEFIELD + nodes.item(i).getTextContent().trim());
            }
			
			NodeList list = doc.getElementsByTagName("*");
			
			/*
			 * Check if the desired BookmarkName is already existing.
			 * If not, create a new text node with the 
			 * quicktext node (w:r) and set the textcontent to bookmarkvalue
			 */ 
			Node node = findQuickTextNode(list, bookmarkName);
			
			// Falls back to a bookmark when no merge field carries the name.
			if(node == null)
			{
				node = createTextNodeToBookmark(list, bookmarkName);
			}
			
			// With neither found, the value is dropped but the file is still rewritten, keeping
			// the prefixes added above.
			if(node != null)
			{
				node.setTextContent(bookmarkValue);
			}
			
			/* 
			 * Change and write the edited xdoc to the file 
			 * from which the xml was extracted
			 */
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(new File(Gui.getOptions().tempdir+TMP_FOLDER+ PATH_TO_WORD_DOC));
			// Overwrites document.xml in the unpacked folder; closeWordDocument zips it back.
			transformer.transform(source, result);
		}
        catch (ParserConfigurationException|SAXException|IOException|TransformerException e)
        {
			// Failures are printed and rethrown, so the caller does not take them for success.
			e.printStackTrace();
			throw e;
		}
	}
	
	/*
	 * Open the Word document under the given path
	 * @param	filename	The path and name of the file
	 * @return	The filename of the opened Word Document
	 */
	public static String openWordDocument(String filename) throws Exception
	{
		// The check is case sensitive, so ".DOCX" is rejected and "" returned.
		if(!filename.endsWith(".docx") && !filename.endsWith(".dotx"))
		{
			JOptionPane.showMessageDialog(null, "File is not .dotx or .docx.", "", JOptionPane.INFORMATION_MESSAGE);
			System.err.println("WordGenerator::openWordDocument -> File is not .dotx or .docx.");
			return "";
		}
		
		File file = new File(filename);
		// Removes a same-named file left in the temp folder by an earlier run.
		File oldFile = new File (Gui.getOptions().tempdir + file.getName()); 
		if(oldFile.delete()) 
        {
			System.out.println("Old file deleted.");
        }
		
		//If a directory with the name "valdatoWord" already exists, delete it
		if(new File(Gui.getOptions().tempdir +TMP_FOLDER).isDirectory())
		{
			// Clears the previous unpacked folder so the unzip starts empty.
			writer.deleteDirectory(new File(Gui.getOptions().tempdir +TMP_FOLDER));
		}
		
		//Unzip the document
		PduiZipWriter writer = new PduiZipWriter(Gui.getOptions().tempdir +"valdatoWordZip");
		writer.unzipFile(filename);
		
		if(filename.endsWith(".dotx"))
		{
			// A template must carry the document content type before it can be zipped as .docx.
			changeContentType();
		}
		
		return filename;
	}
	
	public static String openDocument(String filename)
	{
		/*
		 * Open the documant in the os default application
		 */
		if(Desktop.isDesktopSupported())
		{
            try
            {
                // Does nothing when the platform has no desktop support; the name is still
                // returned.
                Desktop.getDesktop().open(new File(filename)); 
            }
            catch (IOException e)
            {
                System.err.println("WordGenerator::openDocument -> Couldn't find document.");
            }
		}
        return filename;
	}
	
	
	/*
	 * Close the Word document given by the string filename by rezipping the edited document
	 * into a docx in the temp folder and opening it
	 * 
	 * @return	boolean if the compression was succesfull
	 */
	public static boolean closeWordDocument(String filename)
	{
		//Strip the extension from the file name
		File file = new File(filename);
		filename = file.getName();
		// Index 0 is rejected too, so a name like ".docx" has no base. Example: "C:/a/report.dotx"
		// gives "report".
		if(filename.lastIndexOf('.') > 0)
		{
			filename = filename.substring(0, filename.lastIndexOf('.'));
		}
		else
		{
			JOptionPane.showMessageDialog(null, "Something went wrong. Please make sure the file is a dotx or docx file.", "", JOptionPane.INFORMATION_MESSAGE);
			throw new StringIndexOutOfBoundsException(filename.lastIndexOf('.'));
		}
		
		try
		{
			// The result is always .docx, even for a .dotx source, matching changeContentType.
			PduiZipWriter writer = new PduiZipWriter(Gui.getOptions().tempdir +filename+".docx");
			writer.addDirToZipArchive(new File (Gui.getOptions().tempdir +TMP_FOLDER+"/"), null);
			writer.closeAndCreateFile();
			
			openDocument(Gui.getOptions().tempdir  +filename + ".docx");

		}
		catch(IOException e)
		{
			e.printStackTrace();
			return false;
		}
		
		return true;
		
	}
	
	/*
	 * If a document.dotx is edited the content type of /word/document.xml in
	 * [Content_Types].xml is changed to the one of a docx document.
	 */
	public static void changeContentType()
	{
		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		try(InputStream is = new FileInputStream(Gui.getOptions().tempdir +TMP_FOLDER+"/[Content_Types].xml")) 
		{
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			Document doc = db.parse(is);
			
			NodeList list = doc.getElementsByTagName("*");
			for(int i = 0; i < list.getLength(); i++)
			{
				Node node = list.item(i);
				if(node.getNodeName().equals("Override") && 
						node.getAttributes().getNamedItem("PartName").getTextContent().equals("/word/document.xml"))
				{
					String content = "application/vnd.openxmlformats-officedocument.wordprocessingml.document.main+xml";
					// Only the first Override for /word/document.xml is changed.
					node.getAttributes().getNamedItem("ContentType").setTextContent(content);
					break;
				}
			}
			
			TransformerFactory transformerFactory = TransformerFactory.newInstance();
			Transformer transformer = transformerFactory.newTransformer();
			
			DOMSource source = new DOMSource(doc);
			StreamResult result = new StreamResult(new File(Gui.getOptions().tempdir +TMP_FOLDER+"/[Content_Types].xml"));
			transformer.transform(source, result);
			
		} 
        catch (ParserConfigurationException|SAXException|IOException|TransformerException e)
        {
            e.printStackTrace();
        }
	}
	
	public static String changeExtension(String fileToChange, String newExtension)
	{
	    File file = new File(fileToChange);
	    File newFile = new File(newExtension);
	    // newExtension is used as the whole target path and is returned whether or not the rename
	    // succeeded.
	    file.renameTo(newFile);
	    return newExtension;
	}
}
