/*
 * Checks that MessageConversationProvider files and returns conversation rows by the user who is
 * logged in at that moment. One row is inserted while user 68001 is logged in. It is not visible
 * to 68002, and it is visible again once 68001 logs back in. KeptPrefs.install runs before the
 * provider is set up, and UserPrefs.saveLogin switches the user between calls.
 */
package com.sohu.qianfan.im2.module.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.util.KeptPrefs;
import app.util.UserPrefs;

/** The conversations the messages screen reads belong to whoever is logged in now. */
@RunWith(RobolectricTestRunner.class)
public class MessageConversationProviderTest {

    @Test
    public void theNextUserSeesOnlyTheirOwnConversations() throws Exception {
        KeptPrefs.install();
        MessageConversationProvider provider = Robolectric.setupContentProvider(MessageConversationProvider.class);
        // The "from_customer" path segment picks the customer-service conversation.
        Uri customer = Uri.withAppendedPath(MessageConversationProvider.CONTENT_URI, "from_customer");
        UserPrefs.saveLogin("68001");
        ContentValues row = new ContentValues();
        row.put("send_id", "service");
        row.put("message_content", "hello A");
        // This insert is made while 68001 is the logged-in user.
        provider.insert(customer, row);

        UserPrefs.saveLogin("68002");
        // try-with-resources closes each cursor before the user changes again.
        try (Cursor rows = provider.query(customer, null, null, null, null)) {
            assertEquals(0, rows.getCount());
        }
        UserPrefs.saveLogin("68001");
        try (Cursor rows = provider.query(customer, null, null, null, null)) {
            // Reading the last row keeps the check valid however many rows 68001 already had
            // before this insert.
            assertTrue(rows.moveToLast());
            assertEquals("hello A", rows.getString(rows.getColumnIndexOrThrow("message_content")));
        }
    }
}
