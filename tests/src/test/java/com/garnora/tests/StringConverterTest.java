package com.garnora.tests;

import static org.junit.Assert.assertEquals;

import com.garnora.tools.strings.StringConverter;

import org.junit.Test;

public class StringConverterTest {

	@Test
	public void encodeInHTMLKeepsRunsOfSpaces() {
		assertEquals("a &nbsp;b", StringConverter.encodeInHTML("a  b"));
	}
}
