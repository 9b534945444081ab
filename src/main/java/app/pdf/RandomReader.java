/*
 * Reads big-endian primitives and text lines either from a RandomAccessFile or from an in-memory
 * byte array with its own cursor; each method tests data == null to pick the source. Every typed
 * read goes through the single-byte read, combines the bytes and throws EOFException on a short
 * read. A file-backed reader can be closed and is reopened lazily when seek calls ensureOpen.
 */
package app.pdf;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;

/*  Big-endian DataInput over a file or an in-memory byte array
 * 
 */
public class RandomReader implements DataInput {
		RandomAccessFile file;
		String fileName;
		
		byte data[];
		/**
		 * Cursor into data; unused when reading from a file.
		 */
		int position;
		
		public RandomReader (String filename) throws FileNotFoundException { //reading from file
			this.fileName = filename;
			file = new RandomAccessFile(filename, "r");
		};
		
		public RandomReader (byte data[]) { //reading from byte array
			this.data = data;
		};
		
		/**
		 * The copy shares the array and file name but not the open file or the position: an array
		 * copy starts at 0, and a file copy has no open file until seek calls ensureOpen.
		 */
		public RandomReader (RandomReader reader) { //duplicating
			this.fileName = reader.fileName;
			this.data = reader.data;
		};
		
		public final int read() throws IOException {
			if (data == null)
				return file.read();
			// End of the array gives -1, as a stream does; & 0xff maps the signed byte to 0..255.
			if (position >= data.length)
				return -1;
			return data[position++] & 0xff;
		};
		
		public final int read(byte[] b, int off, int len) throws IOException {
			if (data == null)
				return file.read(b, off, len);
			// A zero-length request returns 0 even at the end of the data.
			if (len == 0) return 0;
			if (position >= data.length)
				return -1;
			// A request past the end is cut to the bytes remaining.
			if (position + len > data.length)
				len = data.length - position;
			System.arraycopy(data, position, b, off, len);
			position += len;
			return len;
		};

		public final int read (byte[] b) throws IOException {
			return read(b, 0, b.length);
		};
		
		public final void readFully(byte[] b) throws IOException {
			readFully(b, 0, b.length);
		};
		
		/**
		 * Loops because read may return fewer bytes than asked; reaching -1 before len bytes
		 * throws EOFException, leaving the bytes already read in b.
		 */
		public final void readFully(byte[] b, int off, int len) throws IOException {
			int n = 0;
			do {
				int count = read(b, off + n, len - n);
				if (count < 0)
					throw new EOFException();
				n += count;
			}
			while (n < len);
		};
		
		/**
		 * Moves forward by n, capped at the length, and returns the bytes actually skipped:
		 * position 90, length 100, n 20 seeks to 100 and returns 10.
		 */
		public final int skipBytes(int n) throws IOException {
			if (n <= 0) return 0;
			int pos = getPosition();
			int len = length();
			int newpos = pos + n;
			if (newpos > len) newpos = len;
			seek(newpos);
			return newpos - pos;
		};
		
		/**
		 * A file is closed and opened again, which starts it at offset 0; an array reader just
		 * rewinds.
		 */
		final void reopen() throws IOException {
			if (fileName != null) {
				closeFile();
				file = new RandomAccessFile(fileName, "r");
			} else {
				position = 0;
			}
		};
		
		/**
		 * Reopens only a file that was closed; seek is the caller.
		 */
		protected final void ensureOpen() throws IOException {
			if (fileName != null && file == null) {
				reopen();
			};
		};
		
		public final void closeFile() throws IOException {
			if (file != null) {
					file.close();
					file = null;
			};
		};
		
		public final int length() throws IOException {
			if (data == null)
				return (int)file.length();
			else
				return data.length;
		};
		
		/**
		 * In array mode the position is stored without a range check; reads past the end then
		 * return -1.
		 */
		public final void seek(int pos) throws IOException {
			if (data == null) {
				ensureOpen();
				file.seek(pos);
			} else {
				position = pos;
			}
		};
		
		public final int getPosition() throws IOException {
			if (data == null)
				return (int)file.getFilePointer();
			else
				return position;
		};
		
		public final boolean readBoolean() throws IOException {
			int ch = this.read();
			if (ch < 0)
					throw new EOFException();
			return (ch != 0);
		};
		
		public final byte readByte() throws IOException {
			int ch = this.read();
			if (ch < 0)
					throw new EOFException();
			return (byte)(ch);
		};
		
		public final int readUnsignedByte() throws IOException {
			int ch = this.read();
			if (ch < 0)
					throw new EOFException();
			return ch;
		};
		
		public final short readShort() throws IOException {
			int ch1 = this.read();
			int ch2 = this.read();
			// The OR is negative only if a read returned -1, since valid bytes are 0..255.
			if ((ch1 | ch2) < 0)
					throw new EOFException();
			return (short)((ch1 << 8) + (ch2));
		};
		
		public final int readUnsignedShort() throws IOException {
			int ch1 = this.read();
			int ch2 = this.read();
			if ((ch1 | ch2) < 0)
					throw new EOFException();
			return (ch1 << 8) + (ch2);
		};
	
		
		public final char readChar() throws IOException {
			int ch1 = this.read();
			int ch2 = this.read();
			if ((ch1 | ch2) < 0)
					throw new EOFException();
			return (char)((ch1 << 8) + (ch2));
		};
		
		public final int readInt() throws IOException {
			int ch1 = this.read();
			int ch2 = this.read();
			int ch3 = this.read();
			int ch4 = this.read();
			if ((ch1 | ch2 | ch3 | ch4) < 0)
					throw new EOFException();
			// High byte first: bytes 00 00 01 02 give 258.
			return ((ch1 << 24) + (ch2 << 16) + (ch3 << 8) + (ch4));
		};
		
		public final long readLong() throws IOException {
			// The low word is masked with 0xFFFFFFFFL so its sign bit does not subtract from the
			// high word.
			return ((long)readInt() << 32) + (readInt() & 0xFFFFFFFFL);
		};
		
		public final float readFloat() throws IOException {
			return Float.intBitsToFloat(readInt());
		};
		
		public final double readDouble() throws IOException {
			return Double.longBitsToDouble(readLong());
		};
		
		/**
		 * A line ends at \n, \r, \r\n or end of input, without the terminator. After \r one byte
		 * is read ahead and the position restored if it is not \n. Each byte becomes one char,
		 * with no charset decoding. Null comes back only at end of input with nothing read; an
		 * empty line gives "".
		 */
		public final String readLine() throws IOException {
			StringBuffer input = new StringBuffer();
			int c = -1;
			boolean eol = false;
			
			while (!eol) {
				switch (c = read()) {
					case -1:
					case '\n':
						eol = true;
						break;
					case '\r':
						eol = true;
						int cur = getPosition();
						if ((read()) != '\n') {
							seek(cur);
						};
						break;
					default:
						input.append((char)c);
						break;
				};
			};
			
			if ((c == -1) && (input.length() == 0)) {
				return null;
			};
			return input.toString();
		};
		
		public final String readUTF() throws IOException {
			// DataInputStream's static readUTF reads a two-byte length and then that many bytes of
			// modified UTF-8 through this reader.
			return DataInputStream.readUTF(this);
		};
};
