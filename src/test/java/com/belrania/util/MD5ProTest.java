/*
 * Checks that MD5Pro.getMD5Code returns known MD5 digests as 32 lower-case hex characters,
 * including a non-ASCII character hashed as UTF-8.
 */
package com.belrania.util;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class MD5ProTest {

	@Test
	public void digestIsLowerCaseHexOfUtf8() {
		assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Pro.getMD5Code("abc"));
		assertEquals("5788e74a30d3dcda37e46e0e1c1d844f", MD5Pro.getMD5Code("丝"));
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Pro.getMD5Code(""));
	}
}
