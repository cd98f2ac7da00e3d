package tordafen.cloner;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Makes deep copies of serializable objects: the whole object graph is written
 * out and read back in.
 */
public class ObjectCloner {

    /**
     * Only static use; there are no instances.
     */
    private ObjectCloner(){}

    /** Returns a deep copy of the given object. Throws if any object in its
     *  graph cannot be serialized.
     */
    public static Object deepCopy(Object oldObj) throws Exception {
        ByteArrayOutputStream bytesOut = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytesOut);
        out.writeObject(oldObj);
        // Closing flushes the object stream's buffered data, so toByteArray() then holds the whole
        // graph.
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytesOut.toByteArray()));
        return in.readObject();
    }
}
