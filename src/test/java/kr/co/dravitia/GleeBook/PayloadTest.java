/*
 * Saves and then verifies a purchase payload through the local BookServer for the device's Google
 * account. The account is registered first so that getGoogleAccount has one to return. The server
 * keys payloads by account and book, so another book has none.
 */
package kr.co.dravitia.GleeBook;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;

import org.junit.Test;

public class PayloadTest extends AppTest {
	@Test
	public void savedPayloadIsVerifiedForItsAccountAndBookOnly() {
		shadowOf(AccountManager.get(main)).addAccount(new Account("reader@gmail.com", "com.google"));
		assertEquals("{\"result\":\"saved\"}", js().jspConnectionTest("payload_save", "book1"));
		// The saved payload must come back as exactly 32 ASCII letters.
		assertTrue(js().jspConnectionTest("verify", "book1").matches("\\{\"result\":\"ok\",\"payload\":\"[A-Za-z]{32}\"}"));
		assertEquals("{\"result\":\"none\"}", js().jspConnectionTest("verify", "book2"));
	}
}
