/*
 * Loads the colors.xml asset and appends the text of each element other than colors to the shared
 * Constants colors list. parse() registers this handler on a SAX adapter: startElement resets the
 * buffer, characters fills it and endElement commits it, so values are added in document order.
 */
package com.solvafen.parsers;

import android.content.Context;

import com.solvafen.utils.Constants;

import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.ParserAdapter;

public class ColorsParser extends DefaultHandler {

	Context context;
	StringBuffer currentValue = null;

	public ColorsParser(Context context) {
		this.context = context;
	}

	public void startElement(String namespaceURI, String localName,
			String qName, Attributes attr) {
		// A fresh buffer per element keeps one value's text from running into the next.
		currentValue = new StringBuffer();

	}

	public void endElement(String namespaceURI, String localName, String qName) {
		// The colors element itself is skipped, and nothing clears the list, so parsing twice adds
		// every value again.
		if (!localName.equals("colors")) {
			Constants.getInstance().colors.add(currentValue.toString());
		}
	}

	public void characters(char ch[], int start, int length) {
		currentValue.append(ch, start, length);
	}

	public void parse() throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		SAXParser parser = factory.newSAXParser();
		ParserAdapter myParserAdapter = new ParserAdapter(parser.getParser());
		myParserAdapter.setContentHandler(this);
		try (InputStream in = context.getResources().getAssets().open("colors.xml")) {
			InputSource source = new InputSource(in);
			source.setEncoding("UTF-8");
			myParserAdapter.parse(source);
		}
	}
}
