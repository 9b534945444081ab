/*
 * Loads, decodes and transforms AWT images. The format is taken from the first two bytes of the
 * data (decodeBytes, detectFormat) or from the file extension (loadImage); WMF, BMP and TIFF go to
 * dedicated decoders and everything else goes to the default Toolkit. fetchImage downloads http or
 * https paths in full and decodes the bytes, falling back to loadImage when the path is local or
 * the download throws. The loaders block on a MediaTracker until pixel data is ready, and they
 * treat a width or height of -1 as a failure, returning null. The transforms (rotate, brighten,
 * scale, crop, recolor) grab or draw pixels and build new images, except in their no-op cases.
 */
package app.htmltext;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.RenderingHints;
import java.awt.Toolkit;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;
import java.awt.image.ImageProducer;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import app.log.AppLog;
import imaging.BmpDecoder;
import imaging.WmfDecoder;
import lombok.SneakyThrows;
import lanrotor.TiffImages;

public class ImageUtils {

    /**
     * Connect and read timeout in milliseconds, applied only by fetchImage; detectFormat sets its
     * own 5000 ms read timeout.
     */
    private static int timeoutMillis = 3000;
    public static final MediaTracker placeholderTracker = new MediaTracker(new PlaceholderComponent());

    /**
     * Decodes an in-memory image, choosing the decoder from the first two bytes; bytes needs at
     * least two entries or the header checks throw an index exception. Returns null when decoding
     * yields no image or the image still reports a width or height of -1 after loading.
     */
    public static final Image decodeBytes(byte[] bytes) {
        // Detect file format: 1 JPEG, 2 PNG, 3 GIF, 4 BMP, 5 TIFF, 6 WMF, 0 unknown
        int fileFormat = 0;
        byte[] fileHeader = bytes;

        // Example: a buffer starting 0xFF 0xD8 fails the GIF, TIFF and BMP tests and sets
        // fileFormat to 1, so it reaches the default Toolkit branch below.
        if (((char) (fileHeader[0] & 0xFF) == 'G') && ((char) (fileHeader[1] & 0xFF) == 'I')) {
            fileFormat = 3;
        } else if (((char) (fileHeader[0] & 0xFF) == 'I') && ((char) (fileHeader[1] & 0xFF) == 'I')) {
            fileFormat = 5;
        } else if (((char) (fileHeader[0] & 0xFF) == 'M') && ((char) (fileHeader[1] & 0xFF) == 'M')) {
            fileFormat = 5;
        } else if (((char) (fileHeader[0] & 0xFF) == 'B') && ((char) (fileHeader[1] & 0xFF) == 'M')) {
            fileFormat = 4;
        } else if (((char) (fileHeader[0] & 0xFF) == (char) 0xFF) && ((char) (fileHeader[1] & 0xFF) == (char) 0xD8)) {
            fileFormat = 1;
        } else if (((char) (fileHeader[0] & 0xFF) == (char) 0x89) && ((char) (fileHeader[1] & 0xFF) == 'P')) {
            fileFormat = 2;
        } else if (((char) (fileHeader[0] & 0xFF) == (char) 0xD7) && ((char) (fileHeader[1] & 0xFF) == (char) 0xCD)) {
            fileFormat = 6;
        }

        // Read file format
        // -- Buffer input stream for processing
        ByteArrayInputStream input = null;
        // Only the three formats with dedicated decoders need a stream; the Toolkit path takes the
        // raw array, so input stays null for the other formats.
        if (fileFormat == 6
                || fileFormat == 4
                || fileFormat == 5) {
            input = new ByteArrayInputStream(bytes);
        }
        // -- Generate image from buffered input stream
        Image image = null;
        try {
            switch (fileFormat) {
                case 6: // WMF
                    // WmfDecoder is passed to Toolkit.createImage as an image producer, so Toolkit
                    // builds the Image from the decoder's output.
                    WmfDecoder wmf = new WmfDecoder(input);
                    // -- Create image from decoder
                    image = Toolkit.getDefaultToolkit().createImage(wmf);
                    wmf = null;
                    break;
                case 4: // BMP
                    image = new BmpDecoder().decode(input);
                    break;
                case 5: // TIFF
                    image = TiffImages.read(input);
                    break;
                default:
                    // JPEG, PNG, GIF and unrecognised headers all land here; Toolkit decodes
                    // asynchronously, which is why the tracker wait follows.
                    image = Toolkit.getDefaultToolkit().createImage(bytes);
            }
            if (image == null) { // Image generation failed
                AppLog.error("Image is null");
                return null;
            }
            // Image created, wait for image data to be read in
            MediaTracker mediaTracker = new MediaTracker(new Canvas());
            // Blocks until the image finishes loading or fails; an interrupt is only logged, and
            // the size check below still runs.
            mediaTracker.addImage(image, 0);
            try {
                mediaTracker.waitForAll();
            } catch (InterruptedException e) {
                AppLog.error("Error waiting for image !", e);
            }
        } catch (Exception e) {
            throw e;
        }
        // A width or height of -1 means the size is still unknown after the wait, and that is
        // treated as a failed load.
        if ((image.getWidth(null) == -1) || (image.getHeight(null) == -1)) {
            // Failed to load image
            AppLog.error("Image is null");
            return null;
        }

        return image;
    }

    /**
     * Returns the text after the last dot, upper-cased, so "a.b.png" gives "PNG"; a name without a
     * dot gives the empty string, which loadImage takes as the cue to inspect the bytes.
     */
    public static final String extensionOf(String fileName) {
        int pos = fileName.lastIndexOf(".");
        String extension = "";
        if (pos != -1) {
            extension = fileName.substring(pos + 1, fileName.length());
        }
        return extension.toUpperCase();
    }

    public static final String detectFormat(URLConnection urlc, String filePath, String jsessionId) throws IOException {
        String fileFormat = "";

        boolean remoteFile = false;
        // A path shorter than seven characters can hold neither prefix, so it stays local.
        if (filePath.length() >= 7) {
            if (filePath.substring(0, 7).equalsIgnoreCase("HTTP://")) {
                remoteFile = true;
            } else if (filePath.regionMatches(true, 0, "HTTPS://", 0, 8)) {
                remoteFile = true;
            }
        }

        // A connection is opened only when the caller passed none; a malformed URL is swallowed
        // and leaves urlc null, which skips the download.
        if (urlc == null && remoteFile) {
            try {
                urlc = new URL(filePath).openConnection();
                // The 5000 ms read timeout applies only to a connection opened here, not to one
                // passed in.
                urlc.setReadTimeout(5000);
            } catch (Exception e) {
            }
        }
        if (urlc != null && remoteFile) {
            // Download image data
            InputStream uis = null;
            try {
                urlc.setDoOutput(true);
                urlc.setUseCaches(false);
                // A non-empty session id is forwarded as a JSESSIONID cookie on the request.
                if (jsessionId != null && !"".equals(jsessionId)) {
                    urlc.setRequestProperty("Cookie", "JSESSIONID=" + jsessionId);
                }
                // Retrieve input stream
                uis = urlc.getInputStream();
                // Read file header
                int CHUNK_SIZE = 8;
                byte[] buffer = new byte[CHUNK_SIZE];
                int bytesRead = 0;
                ByteArrayOutputStream txtstream = new ByteArrayOutputStream();
                // This is a single read of at most 8 bytes, and the server may return fewer. An
                // empty or one-byte header makes the index checks below throw, and the catch turns
                // that into an empty result.
                if ((bytesRead = uis.read(buffer, 0, CHUNK_SIZE)) != -1) {
                    txtstream.write(buffer, 0, bytesRead);
                }
                txtstream.close();
                buffer = txtstream.toByteArray();
                uis.close();

                byte[] fileHeader = buffer;
                if (fileHeader != null) {
                    if (((char) (fileHeader[0] & 0xFF) == 'G') && ((char) (fileHeader[1] & 0xFF) == 'I')) {
                        fileFormat = "GIF";
                    } else if (((char) (fileHeader[0] & 0xFF) == 'I') && ((char) (fileHeader[1] & 0xFF) == 'I')) {
                        fileFormat = "TIFF";
                    } else if (((char) (fileHeader[0] & 0xFF) == 'M') && ((char) (fileHeader[1] & 0xFF) == 'M')) {
                        fileFormat = "TIFF";
                    } else if (((char) (fileHeader[0] & 0xFF) == 'B') && ((char) (fileHeader[1] & 0xFF) == 'M')) {
                        fileFormat = "BMP";
                    } else if (((char) (fileHeader[0] & 0xFF) == (char) 0xFF) && ((char) (fileHeader[1] & 0xFF) == (char) 0xD8)) {
                        fileFormat = "JPEG";
                    } else if (((char) (fileHeader[0] & 0xFF) == (char) 0x89) && ((char) (fileHeader[1] & 0xFF) == 'P')) {
                        fileFormat = "PNG";
                    } else if (((char) (fileHeader[0] & 0xFF) == (char) 0xD7) && ((char) (fileHeader[1] & 0xFF) == (char) 0xCD)) {
                        fileFormat = "WMF";
                    }
                }
            } catch (Exception e) {
                // Failures are not rethrown; the stream is closed and fileFormat stays empty,
                // because it is only assigned after the header checks succeed.
                if (uis != null) {
                    uis.close();
                    uis = null;
                }
            }
        }

        return fileFormat.toUpperCase();
    }

    /**
     * Returns an image for a remote or local path. A remote path is downloaded in full and decoded
     * by decodeBytes, and a null from decodeBytes is returned as it is. If the path is not http or
     * https, or opening, reading or decoding throws, the method falls back to loadImage(filePath).
     */
    public static final Image fetchImage(URLConnection urlc, String filePath, String jsessionId) throws IOException {
        // Detect file path type
        boolean remoteFile = false;
        if (filePath.length() >= 7) {
            if (filePath.substring(0, 7).equalsIgnoreCase("HTTP://")) {
                remoteFile = true;
            } else if (filePath.regionMatches(true, 0, "HTTPS://", 0, 8)) {
                remoteFile = true;
            }
        }

        if (urlc == null && remoteFile) {
            try {
                urlc = new URL(filePath).openConnection();
            } catch (Exception e) {
            }
        }
        if (urlc != null && remoteFile) {
            // Download image data
            InputStream uis = null;
            try {
                urlc.setDoOutput(true);
                urlc.setUseCaches(false);
                // Unlike detectFormat, both timeouts are set here, including on a connection the
                // caller supplied.
                urlc.setConnectTimeout(timeoutMillis);
                urlc.setReadTimeout(timeoutMillis);
                if (jsessionId != null && !"".equals(jsessionId)) {
                    urlc.setRequestProperty("Cookie", "JSESSIONID=" + jsessionId);
                }
                // Retrieve input stream
                uis = urlc.getInputStream();
                int CHUNK_SIZE = 8192;
                byte[] buffer = new byte[CHUNK_SIZE];
                int bytesRead = 0;
                ByteArrayOutputStream txtstream = new ByteArrayOutputStream();
                // Reads to the end of the stream in 8192-byte chunks, so the whole body is in
                // memory before decoding.
                while ((bytesRead = uis.read(buffer, 0, CHUNK_SIZE)) != -1) {
                    txtstream.write(buffer, 0, bytesRead);
                }
                txtstream.close();
                buffer = txtstream.toByteArray();
                uis.close();
                if (buffer != null) {
                    return decodeBytes(buffer);
                }

            } catch (Exception e) {
                // Swallowing the error lets control reach the loadImage fallback below, which
                // tries the same path again by its extension.
                if (uis != null) {
                    uis.close();
                    uis = null;
                }
            }
        }
        return loadImage(filePath);
    }

    @SneakyThrows
    public static final Image loadImage(String filePath) {
        Image image = null;
        try {
            String fileExtension = extensionOf(filePath);
            // With no extension, the whole content is read into memory so the header, not the
            // name, decides the format.
            if ("".equals(fileExtension)) {
                // Detect file path type
                InputStream urlInputStream = null;
                if (filePath.length() >= 7) {
                    if (filePath.substring(0, 7).equalsIgnoreCase("HTTP://")) {
                        urlInputStream = new URL(filePath).openStream();
                    } else if (filePath.regionMatches(true, 0, "HTTPS://", 0, 8)) {
                        // Download image data
                        urlInputStream = new URL(filePath).openStream();
                    } else {
                        urlInputStream = new FileInputStream(filePath);
                    }
                } else {
                    urlInputStream = new FileInputStream(filePath);
                }
                ByteArrayOutputStream urlOutputStream = new ByteArrayOutputStream();
                byte[] byteChunk = new byte[8192];
                int bytesRead = 0;
                try {
                    // The loop stops on a read of 0 or -1, and the finally block closes the source
                    // stream even if a read throws.
                    while ((bytesRead = urlInputStream.read(byteChunk)) > 0) {
                        urlOutputStream.write(byteChunk, 0, bytesRead);
                    }
                } finally {
                    urlInputStream.close();
                }
                byte[] bytes = urlOutputStream.toByteArray();
                urlOutputStream.close();
                image = decodeBytes(bytes);
            } else if (filePath.length() >= 7) {
                if (filePath.substring(0, 7).equalsIgnoreCase("HTTP://")) {
                    // isReachable opens and closes the URL first, so each load makes an extra
                    // request; an unreachable URL leaves image null and leads to the exception
                    // below.
                    if (isReachable(filePath)) {
                        if (fileExtension.equals("WMF")) {
                            DataInputStream in = new DataInputStream(new URL(filePath).openStream());
                            WmfDecoder wmf = new WmfDecoder(in);
                            // -- Create image from decoder
                            image = Toolkit.getDefaultToolkit().createImage(wmf);
                            wmf = null;
                        } else if (fileExtension.equals("BMP")) {
                            image = new BmpDecoder().decode(new URL(filePath).openStream());
                        } else if (fileExtension.equals("TIF") || fileExtension.equals("TIFF")) {
                            image = TiffImages.read(new URL(filePath));
                        } else {
                            // JPG, PNG, GIF and any other extension go to Toolkit.getImage, which
                            // loads asynchronously; the tracker wait below covers that.
                            image = Toolkit.getDefaultToolkit().getImage(new URL(filePath));
                        }
                    }
                } else if (filePath.regionMatches(true, 0, "HTTPS://", 0, 8)) {
                    if (isReachable(filePath)) {
                        if (fileExtension.equals("WMF")) {
                            DataInputStream in = new DataInputStream(new URL(filePath).openStream());
                            WmfDecoder wmf = new WmfDecoder(in);
                            // -- Create image from decoder
                            image = Toolkit.getDefaultToolkit().createImage(wmf);
                            wmf = null;
                        } else if (fileExtension.equals("BMP")) {
                            image = new BmpDecoder().decode(new URL(filePath).openStream());
                        } else if (fileExtension.equals("TIF") || fileExtension.equals("TIFF")) {
                            image = TiffImages.read(new URL(filePath));
                        } else {
                            image = Toolkit.getDefaultToolkit().getImage(new URL(filePath));
                        }
                    }
                } else if (fileExtension.equals("WMF")) {
                    WmfDecoder wmf = new WmfDecoder(filePath);
                    // -- Create image from decoder
                    image = Toolkit.getDefaultToolkit().createImage(wmf);
                    wmf = null;
                } else if (fileExtension.equals("BMP")) {
                    image = new BmpDecoder().decode(filePath);
                } else if (fileExtension.equals("TIF") || fileExtension.equals("TIFF")) {
                    image = TiffImages.read(new File(filePath));
                } else {
                    image = Toolkit.getDefaultToolkit().createImage(filePath);
                }
            } else if (fileExtension.equals("WMF")) {
                WmfDecoder wmf = new WmfDecoder(filePath);
                // -- Create image from decoder
                image = Toolkit.getDefaultToolkit().createImage(wmf);
                wmf = null;
            } else if (fileExtension.equals("BMP")) {
                image = new BmpDecoder().decode(filePath);
            } else if (fileExtension.equals("TIF") || fileExtension.equals("TIFF")) {
                image = TiffImages.read(new File(filePath));
            } else {
                image = Toolkit.getDefaultToolkit().createImage(filePath);
            }
            // A null here comes from an unreachable URL or from a decoder that produced nothing;
            // unlike decodeBytes, this method throws instead of returning null.
            if (image == null) { // Image generation failed
                AppLog.error("Image is null [" + filePath + "]");
                throw new Exception("Image is null [" + filePath + "]");
            }
            // Image created, wait for image data to be read in
            MediaTracker mediaTracker = new MediaTracker(new Canvas());
            mediaTracker.addImage(image, 0);
            try {
                mediaTracker.waitForAll();
            } catch (Exception e) {
                AppLog.error("Error waiting for image !", e);
            }
        } catch (Exception e) {
            throw e;
        }

        // As in decodeBytes, a size that is still unknown after the wait returns null rather than
        // throwing.
        if ((image.getWidth(null) == -1) || (image.getHeight(null) == -1)) {
            // Failed to load image
            AppLog.error("Image is null [" + filePath + "]");
            return null;
        }

        return image;
    }

    /**
     * Turns the image a quarter turn; only 90 and -90 are acted on, and any other angle returns
     * img itself. Relies on getWidth and getHeight already holding real sizes.
     */
    public static final Image rotate(Image img, int angle) {
        if ((angle == 0) || ((angle != 90) && (angle != -90))) {
            return img;
        }
        final int w = img.getWidth(null);
        final int h = img.getHeight(null);
        final int[] pixels = new int[w * h];
        final PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pixels, 0, w);
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
            AppLog.error("ImageSupporter: " + e.getMessage());
        }
        // The output is h wide and w tall, so output row x starts at index x * h.
        final int[] pixels2 = new int[h * w];
        // Output row x, column y takes source row h-1-y, column x. Example with w=2 and h=3:
        // output (0,0) reads source index 2*2+0=4, the bottom-left pixel, so that pixel moves to
        // the top-left, which is a clockwise turn.
        if (angle == 90) {
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    pixels2[(x * h) + y] = pixels[(((h - y) - 1) * w) + x];
                }
            }
        } else if (angle == -90) {
            for (int x = 0; x < w; x++) {
                for (int y = 0; y < h; y++) {
                    pixels2[(x * h) + y] = pixels[(y * w) + ((w - x) - 1)];
                }
            }
        }
        // MemoryImageSource is given width h, height w and scan width h to match the swapped
        // layout.
        final Image j = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(h, w, pixels2, 0, h));
        return j;
    }

    /**
     * Shifts the RGB of each visible, non-white pixel by desired/50 of its distance from 255:
     * positive values lighten and negative values darken, with results clamped to 0..255. When
     * desired is 0, img is returned unchanged; a null img returns null.
     */
    public static final Image brighten(Image img, int desired) {
        if (desired == 0) {
            return img;
        }
        if (img == null) {
            return null;
        }
        final int w = img.getWidth(null);
        final int h = img.getHeight(null);
        final int[] pixels = new int[w * h];
        final PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, pixels, 0, w);
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
            AppLog.error("ImageSupporter: " + e.getMessage());
        }

        // The index x * h + y covers 0..w*h-1 once each, and the change depends only on the pixel
        // value, so every pixel is processed exactly once even though the walk is not in row
        // order.
        for (int x = 0; x < w; x++) {
            for (int y = 0; y < h; y++) {
                final int a = (pixels[x * h + y] >> 24) & 0xff;
                final int r = (pixels[x * h + y] >> 16) & 0xff;
                final int g = (pixels[x * h + y] >> 8) & 0xff;
                final int b = pixels[x * h + y] & 0xff;
                // Pure white pixels and fully transparent pixels are left as they are; the rest
                // keep their alpha.
                if ((r == 255) && (g == 255) && (b == 255)) {
                } else if (a == 0) {
                } else {
                    // The arithmetic is integer. For example, r=100 with desired 25 gives 100 +
                    // 155*25/50 = 177; desired 100 gives 410, clamped to 255; desired -25 gives
                    // 100 - 77 = 23.
                    int newR = r + ((255 - r) * desired / 50);
                    int newG = g + ((255 - g) * desired / 50);
                    int newB = b + ((255 - b) * desired / 50);
                    if (newR > 255) {
                        newR = 255;
                    }
                    if (newG > 255) {
                        newG = 255;
                    }
                    if (newB > 255) {
                        newB = 255;
                    }
                    if (newR < 0) {
                        newR = 0;
                    }
                    if (newG < 0) {
                        newG = 0;
                    }
                    if (newB < 0) {
                        newB = 0;
                    }
                    // Repacks the pixel as ARGB; the channels are already clamped to 0..255, so
                    // the additions cannot carry into a neighbouring channel.
                    pixels[x * h + y] = ((a << 24) + (newR << 16) + (newG << 8) + (newB << 0));
                }
            }
        }

        final Image i = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(w, h, pixels, 0, w));
        // Image is ready.
        // Wait for image data to be read in.
        final MediaTracker mt = new MediaTracker(new Canvas());
        mt.addImage(i, 0);
        try {
            mt.waitForAll();
        } catch (InterruptedException e) {
            System.out.println("Error waiting for image !");
        }
        return i;
    }

    /**
     * Resizes to exactly width by height with bilinear interpolation and returns a TYPE_INT_ARGB
     * BufferedImage; a null image or a zero target size returns null.
     */
    public static final Image scale(Image image, int width, int height) {
        if (image == null || width == 0 || height == 0) {
            return null;
        }
        int imageWidth = image.getWidth(null);
        int imageHeight = image.getHeight(null);
        // The float cast keeps 100/200 from truncating to 0. The two factors are independent, so
        // the aspect ratio can change: 200x100 scaled to 100x100 gives scx 0.5 and scy 1.0.
        float scx = (float) width / imageWidth;
        float scy = (float) height / imageHeight;

        // Paint scaled version of image to new image
        Object interpolation = RenderingHints.VALUE_INTERPOLATION_BILINEAR;
        BufferedImage tempImg = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2 = tempImg.createGraphics();
        g2.setRenderingHint(RenderingHints.KEY_INTERPOLATION, interpolation);
        g2.drawImage(image, AffineTransform.getScaleInstance(scx, scy), null);
        g2.dispose();
        image = null;
        Image i = tempImg;

        // Image is ready. Wait for image data to be read in.
        final MediaTracker mt = new MediaTracker(new Canvas());
        mt.addImage(i, 0);
        try {
            mt.waitForAll();
        } catch (InterruptedException e) {
            System.out.println("Error waiting for image !");
        }

        return i;
    }

    /**
     * Keeps the top-left width by height region, clamping each requested size to the image size;
     * for example, a 100x50 image cropped to 80x70 becomes 80x50. If both requested sizes cover
     * the image, the same object is returned.
     */
    public static final Image crop(Image image, int width, int height) {
        if (image == null) {
            return null;
        }
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        if (width >= w && height >= h) {
            return image;
        }
        // A size of -1 means the image's dimensions are not yet known, so no pixels can be
        // grabbed.
        if (w == -1 || h == -1) {
            return null;
        }
        final int[] pixels = new int[w * h];
        final PixelGrabber pg = new PixelGrabber(image, 0, 0, w, h, pixels, 0, w);
        try {
            pg.grabPixels();
        } catch (InterruptedException e) {
            AppLog.error("ImageSupporter: " + e.getMessage());
        }

        if (height > h) {
            height = h;
        }
        if (width > w) {
            width = w;
        }

        final int[] pixels2 = new int[width * height];
        // Both arrays are row-major: source rows are w wide and destination rows are width wide.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                pixels2[y * width + x] = pixels[y * w + x];
            }
        }

        final Image j = Toolkit.getDefaultToolkit().createImage(new MemoryImageSource(width, height, pixels2, 0, width));
        return j;
    }

    /**
     * Shortcut for recolor with one color as both the start and the end of the range.
     */
    public static final BufferedImage tint(BufferedImage loadedImg, Color tint) {
        return recolor(loadedImg, tint, tint);
    }

    /**
     * Runs applyColorFilter and draws the filtered result into a new TYPE_INT_ARGB image the size
     * of loadedImg, so callers get a BufferedImage back.
     */
    public static final BufferedImage recolor(BufferedImage loadedImg, Color startColor, Color endColor) {
        Image img = applyColorFilter(loadedImg, startColor, endColor);
        BufferedImage dimg = new BufferedImage(loadedImg.getWidth(), loadedImg.getHeight(), BufferedImage.TYPE_INT_ARGB);
        Graphics2D g2d = dimg.createGraphics();
        g2d.drawImage(img, 0, 0, null);
        g2d.dispose();
        return dimg;
    }

    /**
     * Splits both colors into red, green and blue and passes them to ColorRangeFilter as start and
     * end pairs per channel; the colors' alpha is not passed. The filter runs when the returned
     * Image's producer is consumed.
     */
    public static final Image applyColorFilter(BufferedImage img, Color startColor, Color endColor) {
        int startr = startColor.getRed();
        int startg = startColor.getGreen();
        int startb = startColor.getBlue();
        int endr = endColor.getRed();
        int endg = endColor.getGreen();
        int endb = endColor.getBlue();
        ImageFilter colorFilter = new ColorRangeFilter(startr, endr, startg, endg, startb, endb);
        ImageProducer producer = new FilteredImageSource(img.getSource(), colorFilter);
        return Toolkit.getDefaultToolkit().createImage(producer);
    }

    /**
     * Returns true when the URL parses and a stream to it opens; any exception, from a malformed
     * URL or from the connection, yields false. The stream is closed at once, so the check costs
     * one full request.
     */
    public static final boolean isReachable(String urlstr) {
        try {
            URL url = new URL(urlstr);
            url.openStream().close();
            return true;
        } catch (Exception e) {
        }
        return false;
    }

}
