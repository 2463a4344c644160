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

	@Test
	public void parsesAttributesTextAndRepeatedChildrenIntoAMapTree() throws Exception {
		File f = folder.newFile("scene.xml");
		FileWriter w = new FileWriter(f);
		w.write("<scene id=\"s1\"><name>Night &amp; Day</name><item n=\"1\"/><item n=\"2\"/></scene>");
		w.close();
		XmlParser parser = new XmlParser();
		parser.parseDocument(f.toURI().toString());
		Map<?, ?> scene = (Map<?, ?>) parser.getResult().get("scene");
		assertEquals("s1", scene.get("id"));
		assertEquals("Night & Day", scene.get("name"));
		assertEquals("[{n=1}, {n=2}]", scene.get("item").toString());
		assertEquals(3, scene.size());
	}
}
