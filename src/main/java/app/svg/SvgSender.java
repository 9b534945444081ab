package app.svg;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * Sends an SVG page to a client connection as UTF-8 text, the way the service writes its text
 * responses. The stream stays open for the caller.
 */
public final class SvgSender {

	private SvgSender() {
	}

	public static void send(OutputStream out, String svg) throws IOException {
		out.write(svg.getBytes(StandardCharsets.UTF_8));
		out.flush();
	}
}
