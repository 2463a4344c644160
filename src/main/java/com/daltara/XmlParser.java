package com.daltara;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/* Usage : XmlParser parser = new XmlParser();
 * 		  parser.parseDocument("/path/to/scene.xml");
 * 		  HashMap<String, ? super Object> hMap = parser.getResult();
 * Returns an HashMap tree Where each node can be a String (in case of character data) or a HashMap 
 * (in case of child nodes) or an ArrayList where each entry is a HashMap  (in case of sibling nodes)
 */
class XmlParser extends DefaultHandler {
	private HashMap<String, ? super Object> result;
	public HashMap<String, ? super Object> getResult() {
		return result;
	}

	public void setResult(HashMap<String, ? super Object> result) {
		this.result = result;
	}

	/**
	 * Children are always stored in a list under their tag, so repeated siblings append to the
	 * same list. A text or attribute value already under that tag is replaced by a new list.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void addHashMap(String key,HashMap<String, ? super Object> sourceHMap,HashMap<String, ? super Object> targetHMap)
	{
		if (sourceHMap.get(key) instanceof ArrayList) 
		{	
			((ArrayList)sourceHMap.get(key)).add(targetHMap);
		}
		else 
		{
			ArrayList<Object> arr = new ArrayList<Object>();
			arr.add(targetHMap);
			sourceHMap.put(key, arr);
		}
	}
	
	public void parseDocument(String uri){

		// get a factory
		SAXParserFactory spf = SAXParserFactory.newInstance();
		// Nothing is kept from an earlier parse, so a failed one leaves getResult null.
		result = null;
		list.clear();
		isCharField = false;
		// Called before the parser is created so the features apply to it.
		disableExternalEntities(spf);
		try {

			// get a new instance of parser
			SAXParser sp = spf.newSAXParser();

			// parse the file and also register this class for call backs
			sp.parse(uri, this);
		} catch (SAXException se) 
		{
			// Parse errors are only printed; getResult then stays null.
			se.printStackTrace();
		} catch (ParserConfigurationException pce) 
		{
			pce.printStackTrace();
		} catch (IOException ie) 
		{
			ie.printStackTrace();
		}
	}

	// Turns off resolving of external entities where the parser supports it
	private static void disableExternalEntities(SAXParserFactory spf)
	{
		String[] features = {
				"http://xml.org/sax/features/external-general-entities",
				"http://xml.org/sax/features/external-parameter-entities",
				"http://apache.org/xml/features/nonvalidating/load-external-dtd" };
		for (String feature : features)
		{
			try {
				spf.setFeature(feature, false);
			} catch (Exception e) 
			{
				// feature not supported by this parser
			}
		}
	}

	/**
	 * Stack of open elements; the last entry is the innermost one.
	 */
	private LinkedList<HashMapTreeTemplate> list = new LinkedList<HashMapTreeTemplate>();
	
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException 
	{
		
		HashMapTreeTemplate temp = new HashMapTreeTemplate();
		temp.setKey(qName);
	
		for (int i=0;i < attributes.getLength();i++)
		{
			temp.getH().put(attributes.getQName(i), attributes.getValue(i));
		}
		list.add(temp);
		// Text that came before this child belongs to the parent, not to the child's value.
		isCharField = false;
	}
	private String currentValue;
	private boolean isCharField = false;
	
	/**
	 * Only non-blank text starts a value; later chunks of the same element's text append to it.
	 */
	public void characters(char[] ch, int start, int length) throws SAXException
	{
		if (isCharField)
		{
			currentValue += new String(ch,start,length);
		}
		else if (!(new String(ch,start,length).trim().equals(""))) 
		{
			isCharField = true;
			currentValue = new String(ch,start,length);
		}
	}
	
	public void endElement(String uri, String localName, String qName) throws SAXException 
	{
		//Check if the current field is only of character data 
		if (isCharField) 
		{
			// A text element is folded into its parent as tag -> text, and its attributes are
			// merged into the parent map too, possibly overwriting keys. A root element with only
			// text is folded the same way into the result.
			HashMapTreeTemplate t = list.removeLast();
			HashMap<String, ? super Object> tL = list.isEmpty() ? (result = new HashMap<String, Object>()) : list.getLast().getH();
			tL.put(t.getKey(), currentValue);
			tL.putAll(t.getH());
			isCharField = false;
		}
		else //Continue for both child and sibling tags
		{ 	
			HashMapTreeTemplate t = list.removeLast();
			HashMap<String, ? super Object> hOld = t.getH();
			// An empty stack means the root just closed; result maps its tag to its map.
			if (list.size()>0) 
			{
				//Remove hashmap each time from list when tag has been closed and 
				//its corresponding key and details have been put in a hashmap
				//and add this hashmap to the last hashmap in the parents hashmap
				addHashMap(t.getKey(), list.getLast().getH(), hOld);
			}
			else 
			{
				//If LinkedList becomes empty it means that this tag is the last tag 
				//and parsing is about to be finished
				result = new HashMap<String, Object>();
				result.put(t.getKey(), hOld);
				System.out.println(result);
			}
		}
	}
}
