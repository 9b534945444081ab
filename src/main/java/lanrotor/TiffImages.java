/*
 * Reads the first image of a TIFF from a URL, file or stream, and writes a list of images as one
 * little-endian TIFF, with several pages when the list has more than one image. It uses the
 * jai-imageio TIFF reader and writer providers directly. Writing maps a compression name to an
 * integer code and dithers every image to 1-bit for the two CCITT codes. Page metadata is built
 * from the first image: fixed fax fields for code 3, 200 by 200 resolution otherwise. Readers
 * return null and writers return false instead of throwing on most failures.
 */
package lanrotor;

import com.github.jaiimageio.impl.plugins.tiff.TIFFStreamMetadata;
import com.github.jaiimageio.impl.plugins.tiff.TIFFT4Compressor;
import com.github.jaiimageio.impl.plugins.tiff.TIFFT6Compressor;
import com.github.jaiimageio.impl.plugins.tiff.TIFFImageReaderSpi;
import com.github.jaiimageio.impl.plugins.tiff.TIFFImageWriter;
import com.github.jaiimageio.impl.plugins.tiff.TIFFImageReader;
import com.github.jaiimageio.impl.plugins.tiff.TIFFImageWriterSpi;
import com.github.jaiimageio.impl.plugins.tiff.TIFFNullCompressor;
import com.github.jaiimageio.plugins.tiff.TIFFDirectory;
import com.github.jaiimageio.plugins.tiff.BaselineTIFFTagSet;
import com.github.jaiimageio.plugins.tiff.TIFFField;
import com.github.jaiimageio.plugins.tiff.TIFFImageWriteParam;
import com.github.jaiimageio.plugins.tiff.TIFFTag;

import java.awt.image.BufferedImage;
import java.awt.image.Raster;
import java.awt.image.RenderedImage;
import java.awt.image.WritableRaster;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.nio.ByteOrder;
import java.util.Vector;

import javax.imageio.IIOException;
import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.metadata.IIOInvalidTreeException;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.stream.ImageOutputStream;

public class TiffImages
{
   // Maps a compression name to the compression code used by save(); unknown names give PackBits (6).
   public static final int getCompressionCode(String compression) {
      // Matching ignores case, and a null name throws NullPointerException. Codes 3 and 4 are the
      // ones that save() dithers to bilevel.
      if (compression.equalsIgnoreCase("GROUP4") || compression.equalsIgnoreCase("CCITT_T6"))
       return  4;

      if (compression.equalsIgnoreCase("GROUP3_2D") || compression.equalsIgnoreCase("CCITT_T4"))
       return  3;

      if (compression.equalsIgnoreCase("PACKBITS"))
       return  6;

      if (compression.equalsIgnoreCase("JPEG_TTN2") || compression.equalsIgnoreCase("JPEG"))
       return  7;

      if (compression.equalsIgnoreCase("NONE"))
       return  1;

      if (compression.equalsIgnoreCase("LZW"))
       return  5;

      if (compression.equalsIgnoreCase("ZLIB"))
       return  8;

      if (compression.equalsIgnoreCase("DEFLATE"))
       return  9;

      return  6;
   }



   // Sets the X/Y resolution (tags 282/283) and removes the resolution unit (tag 296).
   public static final IIOMetadata setResolution(IIOMetadata metadata, int xres, int yres)
   throws IIOInvalidTreeException {
      TIFFDirectory rootIFD = TIFFDirectory.createFromMetadata(metadata);
      BaselineTIFFTagSet base = BaselineTIFFTagSet.getInstance();
      TIFFTag tagXRes = base.getTag(282);
      TIFFTag tagYRes = base.getTag(283);
      // Field type 5 is TIFF RATIONAL, so each resolution is stored as the fraction xres/1, for
      // example 200/1.
      TIFFField fieldXRes = new TIFFField(tagXRes, 5, 1, new long[][] { {
              (long) xres, 1L}});
      TIFFField fieldYRes = new TIFFField(tagYRes, 5, 1, new long[][] { {
              (long) yres, 1L}});
      rootIFD.addTIFFField(fieldXRes);
      rootIFD.addTIFFField(fieldYRes);
      // Without tag 296, a TIFF reader applies the standard default unit, inches.
      rootIFD.removeTIFFField(296);
      return rootIFD.getAsMetadata();
   }

   // Metadata for a fax page: 204x196 dpi, bilevel, 1728x2296 pixels.
   private static IIOMetadata createFaxMetadata(IIOMetadata metadata)
   throws IIOInvalidTreeException {
      TIFFDirectory rootIFD = TIFFDirectory.createFromMetadata(metadata);
      BaselineTIFFTagSet base = BaselineTIFFTagSet.getInstance();
      TIFFTag tagXRes = base.getTag(282);
      TIFFTag tagYRes = base.getTag(283);
      int xres = 204;
      int yres = 196;

      // The resolution is fixed at 204 by 196 whatever the image, stored as the RATIONAL values
      // 204/1 and 196/1.
      TIFFField fieldXRes = new TIFFField(tagXRes, 5, 1, new long[][] { {xres, 1L}});
      TIFFField fieldYRes = new TIFFField(tagYRes, 5, 1, new long[][] { {yres, 1L}});
      // Per TIFF 6.0, these values mean: unit 2 is inch, photometric 0 is WhiteIsZero, fill order
      // 1 is most significant bit first, and there is one sample per pixel.
      TIFFField fieldResUnit = new TIFFField(base.getTag(296), 2);
      TIFFField fieldPhotometric = new TIFFField(base.getTag(262), 0);
      TIFFField fieldFillOrder = new TIFFField(base.getTag(266), 1);
      TIFFField fieldSamplesPerPixel = new TIFFField(base.getTag(277), 1);
      // Width and length use field type 4 (LONG), with a single value each.
      TIFFField fieldImageWidth = new TIFFField(base.getTag(256), 4, 1, new long[] { 1728L });
      TIFFField fieldImageLength = new TIFFField(base.getTag(257), 4, 1, new long[] { 2296L });
      rootIFD.addTIFFField(fieldXRes);
      rootIFD.addTIFFField(fieldYRes);
      rootIFD.addTIFFField(fieldResUnit);
      rootIFD.addTIFFField(fieldPhotometric);
      rootIFD.addTIFFField(fieldFillOrder);
      rootIFD.addTIFFField(fieldSamplesPerPixel);
      rootIFD.addTIFFField(fieldImageWidth);
      rootIFD.addTIFFField(fieldImageLength);
      return rootIFD.getAsMetadata();

   }

   /**
    * Thresholds each pixel against a 4x4 ordered-dither matrix whose entries run from 0 to 240 in
    * steps of 16, tiled by x and y modulo 4. Only band 0 is read, so for RGB input only the red
    * channel decides. A pixel becomes 1, white in the default binary palette, when its sample
    * exceeds the threshold: sample 100 at (0,0) beats 0 and turns white, at (1,0) it loses to 128
    * and stays black, and 255 beats every entry.
    */
   public static final BufferedImage ditherToBinary(BufferedImage image) {
      int[][] dithering = { {0, 128, 32, 160},
                            {192, 64, 224, 96},
                            {48, 176, 16, 144},
                            {240, 112, 208, 80}};

      int width = image.getWidth();
      int height = image.getHeight();
      BufferedImage newImage = new BufferedImage(width, height, BufferedImage.TYPE_BYTE_BINARY);
      Raster srcRaster = image.getRaster();
      WritableRaster newRaster = newImage.getRaster();
      int ditherSize = dithering.length;
      for (int y = 0; y < height; y++) {
         for (int x = 0; x < width; x++) {
            int ditherValue = dithering[y % ditherSize][x % ditherSize];
            int sample = srcRaster.getSample(x, y, 0);
            if (sample > ditherValue) {
               newRaster.setSample(x, y, 0, 1);
            }
         }
      }

      return newImage;
   }


   /**
    * Opens the URL stream, reads it and closes it. A bad TIFF yields null rather than an
    * exception, because readTiff swallows errors.
    */
   public static final BufferedImage read(URL input) throws IOException {
      if (input == null) {
         throw new IllegalArgumentException("input == null!");
      }
      InputStream is = null;
      try {
         is = input.openStream();
      } catch (IOException e) {
         throw new IIOException("Can't get input stream from URL!", e);
      }

      BufferedImage b = readTiff(is);

      is.close();

      return b;
   }



   /**
    * Unreadable files are rejected before opening. The file stream is closed after reading, and a
    * corrupt TIFF returns null.
    */
   public static final BufferedImage read(File input) throws IOException {
      if (input == null) {
         throw new IllegalArgumentException("input == null!");
      }

      if (!input.canRead()) {
         throw new IIOException("Can't read input file!");
      }

      FileInputStream is = new FileInputStream(input);
      if (is == null) {
         throw new IIOException("Can't create an ImageInputStream!");
      }
      BufferedImage b = readTiff(is);

      is.close();

      return b;
   }


   /**
    * Unlike the URL and File variants, this one leaves the caller's stream open.
    */
   public static final BufferedImage read(InputStream is) {
      if (is == null) {
         throw new IllegalArgumentException("input == null!");
      }
      return readTiff(is);
   }

   /**
    * Reads only image index 0. Any exception, including non-TIFF input, leaves image null. The
    * reader and its ImageInputStream are released in finally on every path.
    */
   private static BufferedImage readTiff(InputStream is) {
      BufferedImage image = null;
      TIFFImageReader reader = null;
      javax.imageio.stream.ImageInputStream stream = null;
      try {
         reader = (TIFFImageReader)(new TIFFImageReaderSpi()).createReaderInstance();
         stream = ImageIO.createImageInputStream(is);
         reader.setInput(stream);
         // Read the image
         image = reader.read(0);
      } catch (Exception e) { /*NO OP*/  } finally {
         if (reader != null) {
            reader.dispose();
         }
         if (stream != null) {
            try { stream.close(); } catch (IOException e) { /*NO OP*/ }
         }
      }
      return image;
   }


   /**
    * Unknown compression names fall back to code 6 through getCompressionCode.
    */
   public static final boolean save(Vector images, FileOutputStream os, String compressionName) {
      return save(images, os, getCompressionCode(compressionName));
   }

   public static final boolean save(Vector images, FileOutputStream os, int compression) {
      TIFFImageWriter writer = null;
      ImageOutputStream ios = null;
      try {
         // compression group3 or group4이면 bitonal로 바꾸기.
         if (compression == 3 || compression == 4) {
            for (int i = 0; i < images.size(); i++) {
               images.set(i, TiffImages.ditherToBinary( (BufferedImage)images.get(i)));
            }
         }

         writer = (TIFFImageWriter) new TIFFImageWriterSpi().createWriterInstance("TIFF");
         ios = ImageIO.createImageOutputStream(os);
         ios.setByteOrder(ByteOrder.LITTLE_ENDIAN);
         writer.setOutput(ios);

         TIFFImageWriteParam param = (TIFFImageWriteParam)writer.getDefaultWriteParam();
         // Codes 3 and 4 install their CCITT compressor objects and take the type name from them.
         // Code 1 installs a null compressor without naming a type, and the remaining codes set
         // only a type name.
         param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);

         if (compression == 4) {
            TIFFT6Compressor codec = new TIFFT6Compressor();
            param.setCompressionType(codec.getCompressionType());
            param.setTIFFCompressor(codec);
         } else if (compression == 3) {
            TIFFT4Compressor codec = new TIFFT4Compressor();
            param.setCompressionType(codec.getCompressionType());
            param.setTIFFCompressor(codec);
         } else if (compression == 6) {
            param.setCompressionType("PackBits");
         } else if (compression == 7) {
            param.setCompressionType("JPEG");
         } else if (compression == 1) {
            param.setTIFFCompressor(new TIFFNullCompressor());
         } else if (compression == 5) {
            param.setCompressionType("LZW");
         } else if (compression == 8) {
            param.setCompressionType("ZLib");
         } else if (compression == 9) {
            param.setCompressionType("Deflate");
         }

         // Metadata is derived from the first image's type and reused for every page. An empty
         // Vector throws here, and the method returns false.
         ImageTypeSpecifier imageType = ImageTypeSpecifier.createFromRenderedImage((RenderedImage)images.get(0));
         IIOMetadata metadata = writer.getDefaultImageMetadata(imageType, null);
         IIOMetadata newData = null;

         // Code 3 gets the fixed fax directory; every other code gets 200 by 200 resolution.
         if (compression == 3) {
            newData = createFaxMetadata(metadata);
         } else {
            newData = setResolution(metadata, 200, 200);
         }

         // A single image is written in one call. Several images become successive pages of one
         // write sequence.
         if (images.size() == 1) {
            writer.write(null, new IIOImage((RenderedImage)images.get(0), null, newData), param);
         } else {
            if (compression == 3) {
               // For code 3, the sequence carries stream metadata that also declares little-endian
               // byte order, matching the output stream.
               TIFFStreamMetadata sm = new TIFFStreamMetadata();
               sm.byteOrder = ByteOrder.LITTLE_ENDIAN;
               writer.prepareWriteSequence(sm);
            } else {
               writer.prepareWriteSequence(null);
            }
            for (int i = 0; i < images.size(); i++) {
               writer.writeToSequence(new IIOImage((RenderedImage)images.get(i), null, newData), param);
            }
            writer.endWriteSequence();
         }
         writer.dispose();
         ios.close();
      } catch (Exception ex) {
         if (writer != null) {
            writer.dispose();
         }
         if (ios != null) {
            try { ios.close(); } catch (IOException e) { /*NO OP*/ }
         }
         return false;
      }

      return true;
   }

}
