// Stand-in for the job runtime's interface of the same name, whose jars no public registry serves:
// a row that writes itself to a stream and reads itself back, so it can pass through a temp file.
package routines.system;

import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public interface IPersistableRow<R> {

    void writeData(ObjectOutputStream dos);

    void readData(ObjectInputStream dis);
}
