package RenlaRen.VShadow;

import java.io.DataInputStream;

/**
 * Reads files of a volume through a shadow copy, so that files locked by other programs can be read.
 */
public interface VShadowInterface {
    /**
     * @param fileName full path of the file, starting with its volume (e.g. "C:")
     * @param mode 0: start, 1: work, 2: finish
     * @return a stream of the file in the shadow copy, or null
     */
    public DataInputStream volumeShadow(String fileName, int mode) throws Exception;
}
