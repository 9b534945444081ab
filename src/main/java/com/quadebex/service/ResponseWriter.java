/*
 * Base class for request handlers. It provides parameter lookup with defaults, UTF-8 replies to
 * either a socket or a plain stream, and file readers that return their content as text. Two flags
 * record whether a handler has started and whether it has finished. Every write and read swallows
 * its errors, so callers get no signal of a failed reply.
 */
package com.quadebex.service;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.Socket;
import java.util.Hashtable;

public class ResponseWriter {
  /**
   * ready is set when a handler starts and done when it finishes, so outside code can poll a
   * handler's progress.
   */
  private boolean ready = false;
  private boolean done = false;

  public final boolean isReady() {
    return this.ready;
  }

  public final void setReady(boolean value) {
    this.ready = value;
  }

  public final boolean isDone() {
    return this.done;
  }

  public final void setDone(boolean value) {
    this.done = value;
  }

  public final String getParam(Hashtable requestParams, String key) {
    return getParamOr(requestParams, key, "");
  }

  /**
   * Only a missing key takes the default; a key present with "" is returned as "".
   */
  public final String getParamOr(Hashtable requestParams, String key, String defaultValue) {
    String value = (String)requestParams.get(key);
    if (value == null)
      value = defaultValue;
    return value;
  }

  /**
   * A null or empty value parses defaultValue instead, and any unparsable text gives 0: "abc"
   * gives 0, and null with default "7" gives 7.
   */
  public final int getIntParam(Hashtable requestParams, String key, String defaultValue) {
    String value = (String)requestParams.get(key);
    if ((value == null) || ("".equals(value))) {
      try {
        return new Integer(defaultValue).intValue();
      } catch (Exception e) {
      }
      return 0;
    }

    try {
      return new Integer(value).intValue();
    } catch (Exception e) {
    }
    return 0;
  }

  /**
   * The socket takes precedence when both are given, and nothing is written when both are null.
   */
  public final void sendResponse(Socket socket, OutputStream outputStream, String response) {
    if (socket != null)
      sendToSocket(socket, response);
    else if (outputStream != null)
      writeToStream(outputStream, response);
  }

  public final void sendToSocket(Socket socket, String response) {
    try {
      OutputStream s_out = socket.getOutputStream();
      writeToStream(s_out, response);
    } catch (Exception e) {
    }
  }

  /**
   * Closing the writer also closes the stream, and for a socket stream that closes the socket too,
   * so each call can send only one reply.
   */
  public final void writeToStream(OutputStream stream, String response) {
    BufferedWriter writer = null;
    try {
      writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF-8"));
      writer.write(response);
      writer.flush();
    } catch (Exception e) {
    } finally {
      if (writer != null)
        try {
          writer.close();
          writer = null;
        } catch (Exception e) {
        }
    }
  }

  /**
   * Behaves the same as sendResponse, including closing the stream after one write.
   */
  public final void sendBody(Socket socket, OutputStream outputStream, String response) {
    if (socket != null)
      writeBodyToSocket(socket, response);
    else if (outputStream != null)
      writeBodyToStream(outputStream, response);
  }

  public final void writeBodyToSocket(Socket socket, String response) {
    try {
      OutputStream s_out = socket.getOutputStream();
      writeBodyToStream(s_out, response);
    } catch (Exception e) {
    }
  }

  public final void writeBodyToStream(OutputStream stream, String response) {
    BufferedWriter writer = null;
    try {
      writer = new BufferedWriter(new OutputStreamWriter(stream, "UTF-8"));
      writer.write(response);
      writer.flush();
    } catch (Exception e) {
    } finally {
      if (writer != null)
        try {
          writer.close();
          writer = null;
        } catch (Exception e) {
        }
    }
  }

  /**
   * end is a byte count, not an offset: start=100 and end=50 return bytes 100 to 149 wrapped in
   * tags. "<Doc>" is added only when start is non-zero, while "</Doc>" is always added. The bytes
   * are decoded as UTF-8.
   */
  public final String readFileRange(String filePath, long start, long end) {
    ByteArrayOutputStream baos = new ByteArrayOutputStream();

    String result = "";

    FileInputStream fis = null;
    try {
      fis = new FileInputStream(new File(filePath));
      long mLength = end;
      fis.skip(start);

      byte[] buffer = null;
      int bufsize = 0;

      if (start != 0L) {
        baos.write("<Doc>".getBytes());
      }

      // Each read asks for at most the bytes still owed, so the loop stops once end bytes are read
      // or the file ends. With end=0 the first read asks for 0 bytes and nothing is copied.
      while ((bufsize = fis.read(buffer = new byte[1048576], 0, (int)Math.min(1048576L, mLength))) > 0) {
        baos.write(buffer, 0, bufsize);
        mLength -= bufsize;
        if (mLength == 0L)
          break;
      }
      baos.write("</Doc>".getBytes());
      result = baos.toString("UTF-8");
      baos.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fis != null)
        try {
          fis.close();
        } catch (Exception e) {
        }
    }
    return result;
  }

  /**
   * Reads the whole file as UTF-8 in 1 MiB chunks and returns it trimmed; after an error it
   * returns whatever was read before it.
   */
  public final String readFileText(String fileName) {
    StringBuffer sb = new StringBuffer();
    BufferedReader br = null;
    try {
      int maxReadSize = 1048576;
      int readCount = 0;
      br = new BufferedReader(new InputStreamReader(new FileInputStream(new File(fileName)), "UTF-8"));

      char[] buf = null;
      while ((readCount = br.read(buf = new char[1048576], 0, maxReadSize)) != -1)
        sb.append(buf, 0, readCount);
      br.close();
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (br != null)
        try {
          br.close();
          br = null;
        } catch (Exception e) {
        }
    }
    return sb.toString().trim();
  }

  /**
   * Uses plain substring checks for the three browser version tokens, and uastring must not be
   * null.
   */
  public final boolean isOldIe(String uastring) {
    if (uastring.indexOf("MSIE 6.0") != -1)
      return true;
    if (uastring.indexOf("MSIE 7.0") != -1)
      return true;
    if (uastring.indexOf("MSIE 8.0") != -1) {
      return true;
    }
    return false;
  }

  /**
   * 지정된 경로가 기준 디렉토리 하위에 있는지 확인한다.
   * @param baseDir String 기준 디렉토리
   * @param path String 확인할 경로
   * @return boolean 기준 디렉토리 하위이면 true
   */
  protected static boolean isInsideDir(String baseDir, String path) {
    // A null baseDir becomes "/". Only paths strictly under the base pass, so the base directory
    // itself gives false.
    try {
      String base = new File((baseDir == null ? "" : baseDir) + "/").getCanonicalPath();
      String target = new File(path).getCanonicalPath();
      String prefix = base.endsWith(File.separator) ? base : base + File.separator;
      return target.startsWith(prefix);
    }
    catch (IOException e) {
      return false;
    }
  }
}
