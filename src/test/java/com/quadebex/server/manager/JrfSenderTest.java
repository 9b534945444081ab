/*
 * Tests how JrfSender answers a form request. The body is a byte 1 and the form's bytes prefixed
 * by their length. Then, only when the common file lies in the form's folder, that file deflated
 * and prefixed by its length. Each test reads the body field by field and checks that nothing
 * follows. A missing form gives false, an error message and an empty body.
 */
package com.quadebex.server.manager;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.zip.InflaterInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class JrfSenderTest {
	private static String b64(String s) {
		return Base64.getEncoder().encodeToString(s.getBytes());
	}

	@Test
	void formAnswersTheFormAndTheDeflatedCommonFile(@TempDir Path dir) throws Exception {
		byte[] form = "<Report name=\"sample\"/>".getBytes();
		// The common file sits beside the form, in the same folder.
		Path formFile = Files.write(dir.resolve("sample.jrf"), form);
		Path common = Files.write(dir.resolve("common.xml"), "<Common/>".getBytes());
		ByteArrayOutputStream body = new ByteArrayOutputStream();

		JrfSender sender = new JrfSender(FakeHttp.shippedConfig(), formFile.toString(), "key_1");
		// The common file is named by its full path, Base64 encoded like every name and value.
		assertTrue(sender.responseData(FakeHttp.request(FakeHttp.session(), b64("commonFileName"), b64(common.toString())),
				FakeHttp.response(body)));
		assertTrue(sender.isSent());

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(body.toByteArray()));
		// The body's leading byte, 1.
		assertEquals(1, in.readByte());
		byte[] read = new byte[in.readInt()];
		in.readFully(read);
		// The form is sent as stored, not deflated.
		assertArrayEquals(form, read);
		byte[] deflated = new byte[in.readInt()];
		in.readFully(deflated);
		// -1 shows the common file's section is the last thing in the body.
		assertEquals(-1, in.read());
		// The common file's section alone is deflated and inflates back to its text.
		assertEquals("<Common/>", new String(new InflaterInputStream(new ByteArrayInputStream(deflated)).readAllBytes()));
	}

	@Test
	void aCommonFileOutsideTheFormsFolderIsNotSent(@TempDir Path dir) throws Exception {
		byte[] form = "<Report name=\"sample\"/>".getBytes();
		// The form lies in dir/forms and the common file in dir, outside the form's folder.
		Path formFile = Files.write(Files.createDirectory(dir.resolve("forms")).resolve("sample.jrf"), form);
		Path common = Files.write(dir.resolve("common.xml"), "<Common/>".getBytes());
		ByteArrayOutputStream body = new ByteArrayOutputStream();

		JrfSender sender = new JrfSender(FakeHttp.shippedConfig(), formFile.toString(), "key_3");
		// The answer still succeeds; only the common file's section is left out.
		assertTrue(sender.responseData(FakeHttp.request(FakeHttp.session(), b64("commonFileName"), b64(common.toString())),
				FakeHttp.response(body)));

		DataInputStream in = new DataInputStream(new ByteArrayInputStream(body.toByteArray()));
		assertEquals(1, in.readByte());
		// Skips the form's bytes, reading them by their length.
		in.readFully(new byte[in.readInt()]);
		assertEquals(-1, in.read());
	}

	@Test
	void aMissingFormIsAnErrorAndSendsNothing(@TempDir Path dir) throws Exception {
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		JrfSender sender = new JrfSender(FakeHttp.shippedConfig(), dir.resolve("none.jrf").toString(), "key_2");
		assertFalse(sender.responseData(FakeHttp.request(FakeHttp.session()), FakeHttp.response(body)));
		// The message names the form by its file name, not its full path.
		assertEquals("ER0201#Jrf file not found [none.jrf]", sender.getStatusMessage());
		assertFalse(sender.isSent());
		assertEquals(0, body.size());
	}
}
