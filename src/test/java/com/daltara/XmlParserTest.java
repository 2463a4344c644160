/*
 * Checks the map tree XmlParser builds, by writing each sample to a temporary file and parsing its
 * file uri. One parser is reused across documents, and getResult is read after each parse. The
 * cases cover attributes and child text as entries of an element's map, decoded entities, repeated
 * children gathered into a list, a text-only root, and children that share a name with an
 * attribute.
 */
package com.daltara;

import static org.junit.Assert.assertEquals;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileWriter;
import java.util.Map;

public class XmlParserTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Map<String, ?> parse(XmlParser parser, String xml) throws Exception {
		File f = folder.newFile();
		FileWriter w = new FileWriter(f);
		w.write(xml);
		w.close();
		parser.parseDocument(f.toURI().toString());
		return parser.getResult();
	}

	@Test
	public void parsesAttributesTextAndRepeatedChildrenIntoAMapTree() throws Exception {
		XmlParser parser = new XmlParser();
		// The &amp; entity must come back as a single ampersand.
		Map<?, ?> scene = (Map<?, ?>) parse(parser, "<scene id=\"s1\"><name>Night &amp; Day</name><item n=\"1\"/><item n=\"2\"/></scene>").get("scene");
		assertEquals("s1", scene.get("id"));
		assertEquals("Night & Day", scene.get("name"));
		assertEquals("[{n=1}, {n=2}]", scene.get("item").toString());
		// Exactly id, name and item: the two item elements share one key.
		assertEquals(3, scene.size());
		assertEquals("x", ((Map<?, ?>) parse(parser, "<a>text<b>x</b></a>").get("a")).get("b"));
	}

	@Test
	public void textOnlyRootAndSiblingsOfTwoKindsParse() throws Exception {
		XmlParser parser = new XmlParser();
		// A root holding only text maps its name straight to that text.
		assertEquals("Night", parse(parser, "<name>Night</name>").get("name"));
		Map<?, ?> scene = (Map<?, ?>) parse(parser, "<scene x=\"0\"><y>a</y><y><z>1</z></y><x><z>2</z></x></scene>").get("scene");
		// Of two y siblings, one text-only and one with a child, the list holds just the map.
		assertEquals("[{z=1}]", scene.get("y").toString());
		// The child x's list ends up under key x in place of the attribute x="0".
		assertEquals("[{z=2}]", scene.get("x").toString());
	}
}
