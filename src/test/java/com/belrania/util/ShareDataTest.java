/*
 * Checks that ShareData reads a key that was never written as an empty string and as false.
 */
package com.belrania.util;

import com.belrania.haomesh.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

public class ShareDataTest extends AppTest {

	@Test
	public void missingKeysReadAsEmptyAndFalse() {
		assertEquals("", ShareData.getShareStringData("never-set"));
		assertFalse(ShareData.getShareBooleanData("never-set"));
	}
}
