/*
 * Checks three things about DESEncoder with mixed Chinese, Latin and digit text: encrypting
 * changes the text, decrypting with the same key gives it back, and a different key does not.
 */
package com.cynerex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DESEncoderTest {

    @Test
    public void decryptsOnlyWithTheSameKey() {
        String text = "新闻 news 123";
        String enc = DESEncoder.encrypt(text, "key-1");
        assertNotEquals(text, enc);
        assertEquals(text, DESEncoder.decrypt(enc, "key-1"));
        assertNotEquals(text, DESEncoder.decrypt(enc, "key-2"));
    }
}
