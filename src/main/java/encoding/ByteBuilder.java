package encoding;

/**
 * Growable byte buffer whose first count bytes are in use.
 */
public class ByteBuilder{
    // default: 1000 byte buffer
    final int MAX_CAPACITY = Integer.MAX_VALUE;
    final int DEFAULT_CAPACITY = 1000;
    
    // internal objects
    private byte[] buffer;
    private int capacity = 0;
    private int count = 0;

    /**
     * Initializes a ByteBuilder with default capacity
     */
    public ByteBuilder(){
        capacity = DEFAULT_CAPACITY;
        buffer = new byte[capacity];    
    }

    /**
     * Initializes a ByteBuilder with specified capactiy
     * @param capacity
     */
    public ByteBuilder(int capacity){
        // A capacity below 1 falls back to the 1000-byte default.
        if(capacity < 1){
            this.capacity = DEFAULT_CAPACITY;
        }else{
            this.capacity = capacity;
        }
        buffer = new byte[this.capacity];    
    }

    /**
     * Appends bytes to buffer
     * @param source
     * @param count
     */
    public final void append(byte[] source, int count){
        // Copies the first count bytes of source. Growth is to the exact size needed with no
        // headroom, so every append past capacity copies the whole buffer.
        int bufferNeed = (this.count + count);

        // increase buffer size if needed 
        if(bufferNeed > capacity){
            grow(bufferNeed);
        }
        
        // do the copy
        System.arraycopy(source, 0, buffer, this.count, count);
        this.count = this.count + count;    
    }

    /**
     * Grows buffer capacity to newSize
     * @param newSize
     */
    private void grow(int newSize){
        byte[] temp = buffer;
        buffer = new byte[newSize];
        System.arraycopy(temp, 0, buffer, 0, count);
        capacity = newSize;
    }

    /**
     * Returns current buffer
     * @return
     */
    public final byte[] array(){
        // return null if empty
        if(count == 0) return null;
            
        // downsize if needed
        if(capacity > count){
            // Shrinking makes the returned array exactly count bytes long. It is the internal
            // buffer itself, but capacity now equals count, so the next non-empty append moves to
            // a new array and leaves this one unchanged.
            byte[] temp = buffer;
            buffer = new byte[count];
            System.arraycopy(temp, 0, buffer, 0, count);
            capacity = count;
        }
                
        // return buffer
        return buffer;
    }
        
}
