/*
 * Holds one image resource of the report together with its display settings and a storage mode
 * kept in loadType. When saved, mode 0 embeds the pixels as Base64 PNG in a src child, and mode 1
 * writes a PNG file under baseUrl and records its name in loadsrc. Mode 2 keeps an external source
 * reference, and mode 3 keeps inline data text in src. Passing saveExternal to a writer switches
 * the mode to 1 before writing, and the change stays on the object. fromXml reverses these steps
 * by reading the file relative to doc.baseUrl, fetching through the viewer's connection, or
 * decoding Base64.
 */
package app.barcode;

import org.jdom.Element;
import com.quadebex.common.util.StrUtil;
import com.quadebex.common.util.StringUtil;

import codec.Base64Decoder;
import codec.Base64Encoder;
import app.htmltext.ImageUtils;
import encoding.ImageEncoder2;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Writer;

import javax.imageio.ImageIO;

public class ImageObject extends IdElement
{

    @Override
    final boolean sameAs(BaseObject obj)
    {
        return false;
    }

    final void writeXml(org.jdom.Element element, boolean saveExternal, String baseUrl)
    {
        // This writer leaves only mode 2 untouched under saveExternal, so both mode 0 and mode 3
        // become 1. writeText and writeBytes leave both 2 and 3 alone. The new mode stays on the
        // object after the call.
        if(loadType != 2 && saveExternal)
            loadType = 1;
        org.jdom.Element imageElement = new Element("Imageobj");
        element.addContent(imageElement);
        super.writeXml(imageElement);
        XmlAttrs.setInt(imageElement, "width", width);
        XmlAttrs.setInt(imageElement, "height", height);
        XmlAttrs.setBoolean(imageElement, "originalsize", originalSize);
        XmlAttrs.setBoolean(imageElement, "fixedrate", fixedRate);
        XmlAttrs.setInt(imageElement, "brightness", brightness);
        XmlAttrs.setInt(imageElement, "loadtype", loadType);
        org.jdom.Element srcElement = new Element("src");
        imageElement.addContent(srcElement);
        if(loadType == 0)
        {
            ByteArrayOutputStream pngStream = null;
            try
            {
                pngStream = new ByteArrayOutputStream();
                // The canvas takes the image's own pixel size, not the stored width and height. If
                // image is null, getWidth throws a NullPointerException, which the catch below
                // handles.
                BufferedImage bufferedImage = new BufferedImage(image.getWidth(null), image.getHeight(null), BufferedImage.TYPE_INT_ARGB);
                java.awt.Graphics2D graphics = bufferedImage.createGraphics();
                graphics.drawImage(image, null, null);
                graphics.dispose();
                ImageIO.write(bufferedImage, "PNG", pngStream);
                byte bytes[] = pngStream.toByteArray();
                if(bytes != null)
                    srcElement.setText((new Base64Encoder()).encode(bytes));
            }
            catch(Exception e)
            {
                // A failure is only printed. The src child stays empty but remains in the element,
                // and loadType stays 0.
                System.out.println((new StringBuilder("Can't save Image[")).append(getObjectId()).append("]").toString());
            }
            finally
            {
                try
                {
                    if(pngStream != null)
                        pngStream.close();
                    pngStream = null;
                }
                catch(Exception ignored) { }
            }
        } else
        if(loadType == 1)
        {
            // With no image, no file is written and no loadsrc attribute is set, yet loadtype is
            // still written as 1.
            if(image != null)
            {
                FileOutputStream fileStream = null;
                try
                {
                    // The file name is the object id with "/" and ":" removed, so "img/a:1"
                    // becomes "imga1" and the file becomes "imga1.png". path is plain
                    // concatenation, so it lands inside baseUrl's directory only when baseUrl ends
                    // with a separator. The File(parent, child) branch inserts the separator
                    // itself.
                    loadSrc = StringUtil.replace(StringUtil.replace(getObjectId(), "/", ""), ":", "");
                    String path = (new StringBuilder(String.valueOf(baseUrl))).append(loadSrc).append(".png").toString();
                    loadSrc = (new StringBuilder(String.valueOf(loadSrc))).append(".png").toString();
                    // A BufferedImage is written by ImageIO. Any other Image goes through
                    // ImageEncoder2, and its bytes are written to path.
                    if(image instanceof BufferedImage)
                    {
                        File file = new File(baseUrl, loadSrc);
                        ImageIO.write((BufferedImage)image, "PNG", file);
                    } else
                    {
                        ImageEncoder2 encoder = new ImageEncoder2(image);
                        byte encoded[] = encoder.encode(encoder.getData());
                        fileStream = new FileOutputStream(path);
                        fileStream.write(encoded);
                    }
                    // The loadsrc attribute is set only after the file write succeeds. On an
                    // exception the element keeps loadtype 1 without a loadsrc attribute.
                    XmlAttrs.setString(imageElement, "loadsrc", loadSrc);
                }
                catch(Exception e)
                {
                    System.out.println((new StringBuilder("Can't save Image[")).append(getObjectId()).append("]").toString());
                }
                finally
                {
                    try
                    {
                        if(fileStream != null)
                            fileStream.close();
                    }
                    catch(Exception ignored) { }
                }
            }
        } else
        if(loadType == 2)
            XmlAttrs.setString(imageElement, "loadsrc", loadSrc);
        else
        if(loadType == 3)
            srcElement.setText(loadSrc);
    }

    final void writeText(Writer writer, boolean saveExternal, String baseUrl)
        throws IOException
    {
        if(loadType != 2 && loadType != 3 && saveExternal)
            loadType = 1;
        // The writer emits the same attributes as writeXml, but produces text. Modes 0 and 3 close
        // the opening tag and write a src child with an explicit closing tag. Modes 1 and 2 end as
        // a self-closing tag that carries loadsrc.
        writer.write("<Imageobj ");
        super.writeText(writer);
        writer.write((new StringBuilder("width=\"")).append(width).append("\" ").toString());
        writer.write((new StringBuilder("height=\"")).append(height).append("\" ").toString());
        writer.write((new StringBuilder("originalsize=\"")).append(originalSize).append("\" ").toString());
        // fixedrate is written as "1" or "0", while originalsize is written as "true" or "false".
        writer.write((new StringBuilder("fixedrate=\"")).append(fixedRate ? "1" : "0").append("\" ").toString());
        writer.write((new StringBuilder("brightness=\"")).append(brightness).append("\" ").toString());
        writer.write((new StringBuilder("loadtype=\"")).append(loadType).append("\" ").toString());
        if(loadType == 0 || loadType == 3)
        {
            writer.write(">\n");
            writer.write("<src>");
            if(loadType == 0)
            {
                ByteArrayOutputStream pngStream = null;
                try
                {
                    pngStream = new ByteArrayOutputStream();
                    // A failed encode is swallowed silently, which leaves an empty src element.
                    ImageIO.write(toBufferedImage(image), "PNG", pngStream);
                    byte bytes[] = pngStream.toByteArray();
                    if(bytes != null)
                        writer.write((new Base64Encoder()).encode(bytes));
                }
                catch(Exception e) { }
                finally
                {
                    try
                    {
                        if(pngStream != null)
                            pngStream.close();
                    }
                    catch(Exception ignored) { }
                }
            } else
            {
                writer.write(loadSrc);
            }
            writer.write("</src>\n");
            writer.write("</Imageobj>\n");
        } else
        if(loadType == 1)
        {
            if(image != null)
            {
                FileOutputStream fileStream = null;
                try
                {
                    // This writer strips more characters than writeXml does. For example, id
                    // "a/b:c?d=1.x" loses "/", ":", "?", "=" and "." in turn, becomes "abcd1x",
                    // and is saved as "abcd1x.png". Removing "." also keeps an extension in the id
                    // from doubling up.
                    loadSrc = StringUtil.replace(getObjectId(), "/", "");
                    loadSrc = StringUtil.replace(loadSrc, ":", "");
                    loadSrc = StringUtil.replace(loadSrc, "?", "");
                    loadSrc = StringUtil.replace(loadSrc, "&", "");
                    loadSrc = StringUtil.replace(loadSrc, "=", "");
                    loadSrc = StringUtil.replace(loadSrc, ".", "");
                    String path = (new StringBuilder(String.valueOf(baseUrl))).append(loadSrc).append(".png").toString();
                    loadSrc = (new StringBuilder(String.valueOf(loadSrc))).append(".png").toString();
                    if(image instanceof BufferedImage)
                    {
                        File file = new File(baseUrl, loadSrc);
                        ImageIO.write((BufferedImage)image, "PNG", file);
                    } else
                    {
                        ImageEncoder2 encoder = new ImageEncoder2(image);
                        byte encoded[] = encoder.encode(encoder.getData());
                        fileStream = new FileOutputStream(path);
                        fileStream.write(encoded);
                    }
                    writer.write((new StringBuilder("loadsrc=\"")).append(StrUtil.sanitizeXml(loadSrc)).append("\" />").toString());
                }
                catch(Exception e)
                {
                    System.out.println((new StringBuilder("Can't save Image[")).append(getObjectId()).append("]").toString());
                    // On failure the tag is closed without a loadsrc attribute, so the markup
                    // stays complete.
                    writer.write("/>\n");
                }
                finally
                {
                    try
                    {
                        if(fileStream != null)
                            fileStream.close();
                    }
                    catch(Exception ignored) { }
                }
            } else
            {
                // A null image in mode 1 closes the tag with no loadsrc attribute and writes no
                // file.
                writer.write("/>\n");
            }
        } else
        if(loadType == 2)
            writer.write((new StringBuilder("loadsrc=\"")).append(StrUtil.sanitizeXml(loadSrc)).append("\" />\n").toString());
    }

    final long writeBytes(OutputStream stream, boolean saveExternal, String baseUrl)
        throws IOException
    {
        // Same output as writeText, but written to a byte stream, and the return value is the
        // number of bytes written. Base64 and the attribute names are ASCII, so only non-ASCII
        // text inside attribute values makes the byte count larger than the character count.
        long length = 0L;
        if(loadType != 2 && loadType != 3 && saveExternal)
            loadType = 1;
        String header = "";
        header = (new StringBuilder(String.valueOf("<Imageobj "))).toString();
        byte bytes[] = header.getBytes("UTF-8");
        stream.write(bytes);
        length += bytes.length;
        // The base writes its attributes directly to the stream, so the "<Imageobj " header has to
        // be flushed first.
        length += super.writeTo(stream);
        // Everything after the base attributes is collected here and then encoded and written in a
        // single call.
        StringBuffer buffer = new StringBuffer();
        buffer.append((new StringBuilder("width=\"")).append(width).append("\" ").toString());
        buffer.append((new StringBuilder("height=\"")).append(height).append("\" ").toString());
        buffer.append((new StringBuilder("originalsize=\"")).append(originalSize).append("\" ").toString());
        buffer.append((new StringBuilder("fixedrate=\"")).append(fixedRate ? "1" : "0").append("\" ").toString());
        buffer.append((new StringBuilder("brightness=\"")).append(brightness).append("\" ").toString());
        buffer.append((new StringBuilder("loadtype=\"")).append(loadType).append("\" ").toString());
        if(loadType == 0 || loadType == 3)
        {
            buffer.append(">\n");
            buffer.append("<src>");
            if(loadType == 0)
            {
                ByteArrayOutputStream pngStream = null;
                try
                {
                    pngStream = new ByteArrayOutputStream();
                    ImageIO.write(toBufferedImage(image), "PNG", pngStream);
                    byte imageBytes[] = pngStream.toByteArray();
                    if(imageBytes != null)
                        buffer.append((new Base64Encoder()).encode(imageBytes));
                }
                catch(Exception e) { }
                finally
                {
                    try
                    {
                        if(pngStream != null)
                            pngStream.close();
                        pngStream = null;
                    }
                    catch(Exception ignored) { }
                }
            } else
            {
                buffer.append(loadSrc);
            }
            buffer.append("</src>\n");
            buffer.append("</Imageobj>\n");
        } else
        if(loadType == 1)
        {
            if(image != null)
            {
                FileOutputStream fileStream = null;
                try
                {
                    // The file name is derived from the object id exactly as in writeText, and the
                    // file is written the same way.
                    loadSrc = StringUtil.replace(getObjectId(), "/", "");
                    loadSrc = StringUtil.replace(loadSrc, ":", "");
                    loadSrc = StringUtil.replace(loadSrc, "?", "");
                    loadSrc = StringUtil.replace(loadSrc, "&", "");
                    loadSrc = StringUtil.replace(loadSrc, "=", "");
                    loadSrc = StringUtil.replace(loadSrc, ".", "");
                    String path = (new StringBuilder(String.valueOf(baseUrl))).append(loadSrc).append(".png").toString();
                    loadSrc = (new StringBuilder(String.valueOf(loadSrc))).append(".png").toString();
                    if(image instanceof BufferedImage)
                    {
                        File file = new File(baseUrl, loadSrc);
                        ImageIO.write((BufferedImage)image, "PNG", file);
                    } else
                    {
                        ImageEncoder2 encoder = new ImageEncoder2(image);
                        byte encoded[] = encoder.encode(encoder.getData());
                        fileStream = new FileOutputStream(path);
                        fileStream.write(encoded);
                    }
                    buffer.append((new StringBuilder("loadsrc=\"")).append(StrUtil.sanitizeXml(loadSrc)).append("\" />\n").toString());
                }
                catch(Exception e)
                {
                    System.out.println((new StringBuilder("Can't save Image[")).append(getObjectId()).append("]").toString());
                    // On failure the tag is closed without a loadsrc attribute, so the markup
                    // stays complete.
                    buffer.append("/>\n");
                }
                finally
                {
                    try
                    {
                        if(fileStream != null)
                            fileStream.close();
                    }
                    catch(Exception ignored) { }
                }
            } else
            {
                buffer.append("/>\n");
            }
        } else
        if(loadType == 2)
            buffer.append((new StringBuilder("loadsrc=\"")).append(StrUtil.sanitizeXml(loadSrc)).append("\" />\n").toString());
        bytes = buffer.toString().getBytes("UTF-8");
        stream.write(bytes);
        length += bytes.length;
        return length;
    }

    static final IdElement fromXml(org.jdom.Element element, ReportDocument doc)
    {
        ImageObject imageObject = new ImageObject();
        // The class name and id are read directly from the element before the image-specific
        // attributes.
        imageObject.setClassName(XmlAttrs.getString(element, "classname"));
        imageObject.setObjectId(XmlAttrs.getString(element, "id"));
        imageObject.width = XmlAttrs.getInt(element, "width");
        imageObject.height = XmlAttrs.getInt(element, "height");
        imageObject.originalSize = XmlAttrs.getBoolean(element, "originalsize");
        imageObject.fixedRate = XmlAttrs.getBoolean(element, "fixedrate");
        imageObject.brightness = XmlAttrs.getInt(element, "brightness");
        imageObject.loadType = XmlAttrs.getInt(element, "loadtype");
        // In mode 1 the path is doc.baseUrl followed by loadsrc. Loading is attempted only for a
        // non-empty name with no "/", "\" or ":" in it. If a viewer exists, the image is fetched
        // through the viewer's HTTP connection with its session id; otherwise ImageUtils loads it
        // from the path.
        if(imageObject.loadType == 1)
        {
            imageObject.loadSrc = XmlAttrs.getString(element, "loadsrc");
            String path = doc.baseUrl;
            path = (new StringBuilder(String.valueOf(path))).append(imageObject.loadSrc).toString();
            try
            {
                if(!imageObject.loadSrc.equals("") && isPlainFileName(imageObject.loadSrc))
                    if(doc.getViewer() != null)
                        imageObject.image = ImageUtils.fetchImage(doc.getViewer().getImageHttpConnection(path), path, doc.getViewer().sessionid);
                    else
                        imageObject.image = ImageUtils.loadImage(path);
            }
            catch(Exception e)
            {
                // Any load failure is only printed, and image stays null.
                System.out.println((new StringBuilder(" UbiImageObject: ")).append(e.getMessage()).toString());
            }
        } else
        if(imageObject.loadType == 2)
        {
            imageObject.loadSrc = XmlAttrs.getString(element, "loadsrc");
            String src = imageObject.loadSrc;
            try
            {
                // A mode 2 source is fetched only when it is non-empty, does not contain the
                // literal tested here, and a viewer is present. Otherwise image stays null and
                // only loadSrc is kept.
                if(!imageObject.loadSrc.equals("") && imageObject.loadSrc.indexOf("brivovik") < 0 && doc.getViewer() != null && doc.getViewer() != null)
                    imageObject.image = ImageUtils.fetchImage(doc.getViewer().getImageHttpConnection(src), src, doc.getViewer().sessionid);
            }
            catch(Exception e)
            {
                System.out.println((new StringBuilder(" UbiImageObject: ")).append(e.getMessage()).toString());
            }
        } else
        {
            // Modes 0 and 3, and any other mode value, read their data from the src child's text.
            String text = element.getChild("src").getText();
            // inline data: only the part after the first comma is Base64
            if(imageObject.loadType == 3)
            {
                imageObject.loadSrc = text;
                // If the text has no comma, indexOf returns -1, and the substring starts at 0, so
                // the whole text is decoded. With a comma, the full original text stays in loadSrc
                // for writing back.
                text = text.substring(text.indexOf(',') + 1);
            }
            byte data[] = null;
            // Empty text leaves data null, which skips decoding and leaves image null.
            if(text != null && !text.equals(""))
                data = (new Base64Decoder()).decode(text);
            if(data != null)
                try
                {
                    if(imageObject.loadType == 3)
                        imageObject.image = ImageUtils.decodeBytes(data);
                    else
                    {
                        ByteArrayInputStream dataStream = new ByteArrayInputStream(data);
                        // ImageIO.read returns null when no reader recognizes the bytes, so image
                        // can end up null without any exception.
                        imageObject.image = ImageIO.read(dataStream);
                        dataStream.close();
                    }
                }
                catch(Exception e)
                {
                    // A decode failure only prints the stack trace; the object is still returned,
                    // with a null image.
                    e.printStackTrace();
                }
        }
        return imageObject;
    }

    private static boolean isPlainFileName(String name)
    {
        // "logo.png" passes. "../logo.png" fails because of "/", "C:logo.png" fails because of
        // ":", and "a\b.png" fails because of "\".
        return name.indexOf('/') < 0 && name.indexOf('\\') < 0 && name.indexOf(':') < 0;
    }

    private static BufferedImage toBufferedImage(Image img)
    {
        // A BufferedImage is returned as the same instance, without copying. Any other image is
        // redrawn at 0,0 onto a new ARGB buffer of its own size.
        if(img instanceof BufferedImage)
            return (BufferedImage)img;
        // getWidth(null) and getHeight(null) return -1 for an image whose size is not yet known,
        // and BufferedImage rejects non-positive sizes with an IllegalArgumentException.
        BufferedImage bufferedImage = new BufferedImage(img.getWidth(null), img.getHeight(null), BufferedImage.TYPE_INT_ARGB);
        java.awt.Graphics2D graphics = bufferedImage.createGraphics();
        graphics.drawImage(img, 0, 0, null);
        graphics.dispose();
        return bufferedImage;
    }

    public final void setImage(Image image)
    {
        this.image = image;
    }

    public final Image getImage()
    {
        return image;
    }

    public final int getWidth()
    {
        return width;
    }

    public final int getHeight()
    {
        return height;
    }

    public final boolean isOriginalSize()
    {
        return originalSize;
    }

    public final boolean isFixedRate()
    {
        return fixedRate;
    }

    public final int getLoadType()
    {
        return loadType;
    }

    public final void setLoadType(int value)
    {
        loadType = value;
    }

    public final int getBrightness()
    {
        return brightness;
    }

    public final String getLoadSrc()
    {
        return loadSrc;
    }

    public final void setLoadSrc(String value)
    {
        loadSrc = value;
    }

    ImageObject()
    {
        // Starts in mode 0 with an empty loadSrc and no image.
        super("UbiImageObject");
        image = null;
        brightness = 0;
        loadType = 0;
        loadSrc = "";
        loaded = false;
    }

    /**
     * Starts in mode 0 holding the given image, so a save embeds it as PNG unless saveExternal is
     * passed.
     */
    ImageObject(String id, Image image, int width, int height, boolean originalSize, boolean fixedRate)
    {
        super("UbiImageObject", id);
        this.image = null;
        brightness = 0;
        loadType = 0;
        loadSrc = "";
        loaded = false;
        this.image = image;
        this.width = width;
        this.height = height;
        this.originalSize = originalSize;
        this.fixedRate = fixedRate;
    }

    /**
     * Ends in mode 2 with the given source and no image in memory, so a save writes only the
     * loadsrc reference. brightness is kept only by this constructor.
     */
    ImageObject(String id, String loadSrc, int width, int height, boolean originalSize, boolean fixedRate, int brightness)
    {
        super("UbiImageObject", id);
        image = null;
        this.brightness = 0;
        loadType = 0;
        this.loadSrc = "";
        loaded = false;
        image = null;
        this.width = width;
        this.height = height;
        this.originalSize = originalSize;
        this.fixedRate = fixedRate;
        this.brightness = brightness;
        loadType = 2;
        this.loadSrc = loadSrc;
    }

    private Image image;
    /**
     * width and height are the stored display size. They are written and read back, but they are
     * independent of the image's pixel size.
     */
    private int width;
    private int height;
    private boolean originalSize;
    private boolean fixedRate;
    private int brightness;
    // 0 = embedded PNG, 1 = PNG file written beside the report, 2 = external source, 3 = inline data after a comma
    private int loadType;
    /**
     * Holds the file name in mode 1, the source reference in mode 2 and the full inline text in
     * mode 3. It stays empty in mode 0.
     */
    private String loadSrc;
    private boolean loaded;
}
