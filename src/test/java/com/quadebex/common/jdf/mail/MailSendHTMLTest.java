/*
 * Sends mails with MailSendHTML to a GreenMail SMTP server, then inspects what arrived. The server
 * starts on a free port before each test and stops after it. The mail helper fills the host, port,
 * sender and one receiver. The tests cover a plain HTML mail, a mail built only through setters
 * and sent to one receiver and to a list, and an attachment sent after an SMTP login.
 */
package com.quadebex.common.jdf.mail;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import jakarta.mail.internet.MimeMessage;
import jakarta.mail.internet.MimeMultipart;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetupTest;

class MailSendHTMLTest {
	private GreenMail smtp;

	@BeforeEach
	void start() {
		// The port is chosen at start and read back through getSmtp().
		smtp = new GreenMail(ServerSetupTest.SMTP.dynamicPort());
		smtp.start();
	}

	@AfterEach
	void stop() {
		smtp.stop();
	}

	private MailSendHTML mail(String subject) {
		// The third argument is the body text, whose newline the first test expects as <BR>.
		MailSendHTML mail = new MailSendHTML(subject, "Report", "line one\nline two");
		mail.setMailHost("127.0.0.1");
		mail.setPort(String.valueOf(smtp.getSmtp().getPort()));
		mail.setSenderEmail("reports@localhost");
		mail.setSender("reports@localhost", "Reports");
		mail.setReceiver("user@localhost");
		return mail;
	}

	@Test
	void sendsAnHtmlMail() throws Exception {
		mail("Monthly").sendMailHtml();

		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(1, received.length);
		assertEquals("Monthly", received[0].getSubject());
		assertTrue(received[0].getContentType().startsWith("text/html"));
		// The body's newline was turned into <BR> in the HTML.
		assertTrue(((String) received[0].getContent()).contains("line one<BR>"));
	}

	/** A mail built with the setters and no attachment, to one receiver and to a list. */
	@Test
	void sendsAMailWithoutAttachmentFromTheSetters() throws Exception {
		MailSendHTML mail = new MailSendHTML();
		mail.setMailHost("127.0.0.1");
		mail.setPort(String.valueOf(smtp.getSmtp().getPort()));
		mail.setSender("reports@localhost", "Reports");
		mail.setReceiver("user@localhost");
		mail.setReceivers(new String[] { "a@localhost", "b@localhost" });
		mail.setSubject("Plain");
		mail.setText("no file");
		mail.sendMailHtml();
		// One send to the single receiver plus one to each of the two listed receivers gives 3
		// received messages.
		mail.sendMultiMailHtml();

		MimeMessage[] received = smtp.getReceivedMessages();
		assertEquals(3, received.length);
		for (MimeMessage m : received) {
			assertEquals("Plain", m.getSubject());
			assertTrue(((String) m.getContent()).contains("no file"));
		}
	}

	@Test
	void sendsAnAttachmentAfterLoggingIn(@TempDir Path dir) throws Exception {
		// Creates a GreenMail account with password "secret", so a login with any other password
		// is refused.
		smtp.setUser("reports@localhost", "reports@localhost", "secret");
		Path file = Files.write(dir.resolve("result.pdf"), "%PDF-1.4".getBytes());
		MailSendHTML mail = mail("With file");
		mail.setPassword("secret");
		mail.setFile(file.toString());
		mail.sendMailHtml();

		MimeMultipart parts = (MimeMultipart) smtp.getReceivedMessages()[0].getContent();
		mail.setPassword("wrong");
		// A wrong password makes sending fail with javax.mail's AuthenticationFailedException, not
		// a jakarta one.
		assertThrows(javax.mail.AuthenticationFailedException.class, mail::sendMailHtml);
		// The HTML body comes first and the file second, named after the file and holding its
		// bytes.
		assertEquals(2, parts.getCount());
		assertTrue(parts.getBodyPart(0).getContentType().startsWith("text/html"));
		assertEquals("result.pdf", parts.getBodyPart(1).getFileName());
		assertEquals("%PDF-1.4", new String(parts.getBodyPart(1).getInputStream().readAllBytes()));
	}
}
