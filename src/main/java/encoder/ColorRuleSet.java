package encoder;

import java.nio.charset.StandardCharsets;
import java.util.EnumMap;
import java.util.Map;

import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.google.zxing.qrcode.encoder.ByteMatrix;
import com.google.zxing.qrcode.encoder.Encoder;
import com.google.zxing.qrcode.encoder.QRCode;

/**
 * Encodes a QR code input into its modules; the symbology is ZXing's encoder. The data bytes are
 * taken as UTF-8 text.
 */
public class ColorRuleSet {

	private static final ErrorCorrectionLevel[] LEVELS = { ErrorCorrectionLevel.L, ErrorCorrectionLevel.M,
			ErrorCorrectionLevel.Q, ErrorCorrectionLevel.H };

	/** mask -1 lets the encoder choose. Returns null when the data does not fit. */
	public ChartContext encode(GroupKey key, int mask) {
		Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
		hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
		if (key.version > 1) hints.put(EncodeHintType.QR_VERSION, key.version);
		if (mask >= 0 && mask < 8) hints.put(EncodeHintType.QR_MASK_PATTERN, mask);
		String text = new String(key.data.toByteArray(), StandardCharsets.UTF_8);
		QRCode qr;
		try {
			qr = Encoder.encode(text, LEVELS[key.level], hints);
		} catch (WriterException e) {
			if (!hints.containsKey(EncodeHintType.QR_VERSION)) return null;
			hints.remove(EncodeHintType.QR_VERSION);
			try {
				qr = Encoder.encode(text, LEVELS[key.level], hints);
			} catch (WriterException e2) {
				return null;
			}
		}
		ByteMatrix m = qr.getMatrix();
		int w = m.getWidth();
		char[] data = new char[w * w];
		for (int r = 0; r < w; r++)
			for (int c = 0; c < w; c++)
				data[r * w + c] = (char) (m.get(c, r) == 1 ? 1 : 0);
		return new ChartContext(qr.getVersion().getVersionNumber(), w, data);
	}
}
