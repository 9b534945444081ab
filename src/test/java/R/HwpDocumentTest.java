/*
 * Checks that a document saved to a temp folder starts with its fixed header and holds paragraph
 * text in the body's encoding; bodyText builds the expected bytes and indexOf finds them in the
 * file.
 */
package R;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class HwpDocumentTest
{
	/** The text as the body stores it: two bytes a character, low byte first, Hangul in Johab. */
	public static byte[] bodyText(String text)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (char c : text.toCharArray()) {
			// ASCII is written as the code and then a zero byte, so 'T' gives 0x54, 0x00.
			if (c < 0x80) {
				out.write(c);
				out.write(0);
			} else {
				// The x-Johab charset yields the code high byte first, and the two writes swap it
				// to low byte first.
				byte[] johab = String.valueOf(c).getBytes(Charset.forName("x-Johab"));
				out.write(johab[1]);
				out.write(johab[0]);
			}
		}
		return out.toByteArray();
	}

	/**
	 * Returns the first offset where part occurs in data, or -1; an empty part matches at 0.
	 */
	public static int indexOf(byte[] data, byte[] part)
	{
		outer:
		for (int i = 0; i + part.length <= data.length; i++) {
			for (int j = 0; j < part.length; j++)
				if (data[i + j] != part[j])
					continue outer;
			return i;
		}
		return -1;
	}

	/**
	 * A paragraph is started before the character shape is added. The file must begin with the
	 * 23-byte ASCII header, and the mixed Hangul and ASCII text must be found past offset 0, that
	 * is, after the header.
	 */
	@Test
	void savedFileHasTheHeaderAndTheTextInJohab(@TempDir Path dir) throws Exception
	{
		HwpDocument document = new HwpDocument();
		document.nextParagraph();
		document.addCharShape(0, 10, 20, 200, 30, "합계 Total 똠힣", 1, 0, new byte[] { 1, 1, 1, 1 }, (byte) 0, "굴림", 0, 10);
		Path file = dir.resolve("a.hwp");
		document.save(file.toString());

		byte[] data = Files.readAllBytes(file);
		assertEquals("HWP Document File V3.00", new String(data, 0, 23, StandardCharsets.US_ASCII));
		assertTrue(indexOf(data, bodyText("합계 Total 똠힣")) > 0);
	}
}
