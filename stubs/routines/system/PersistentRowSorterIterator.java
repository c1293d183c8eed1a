// Stand-in for the job runtime's sorter of rows whose temp data is stored on disk, whose jars no
// public registry serves. put collects rows; every bufferSize rows, and at endPut, they are sorted
// and written to a temp file of their own, named from the container path prefix. hasNext and next
// merge those files in key order, the earlier file first on equal keys; endGet deletes the files.
package routines.system;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

public abstract class PersistentRowSorterIterator<V extends Comparable<V> & IPersistableRow<V>> {

    private final String container;

    private final int bufferSize;

    private final List<V> buffer = new ArrayList<>();

    private final List<File> files = new ArrayList<>();

    private final List<Integer> rowsLeft = new ArrayList<>();

    private final List<ObjectInputStream> readers = new ArrayList<>();

    /** The next row of each file, null once the file is read through. */
    private final List<V> heads = new ArrayList<>();

    public PersistentRowSorterIterator(String container, int bufferSize) {
        this.container = container;
        this.bufferSize = bufferSize;
    }

    public abstract V createRowInstance();

    public void put(V row) throws IOException {
        buffer.add(row);
        if (buffer.size() == bufferSize) {
            writeBuffer();
        }
    }

    public void endPut() throws IOException {
        writeBuffer();
        for (int i = 0; i < files.size(); i++) {
            readers.add(new ObjectInputStream(new BufferedInputStream(new FileInputStream(files.get(i)))));
            heads.add(null);
            readHead(i);
        }
    }

    private void writeBuffer() throws IOException {
        // A stable sort, so rows with equal keys keep the order they were put in.
        Collections.sort(buffer);
        File file = new File(container + "_" + files.size() + ".bin");
        try (ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(file)))) {
            for (V row : buffer) {
                row.writeData(out);
            }
        }
        files.add(file);
        rowsLeft.add(buffer.size());
        buffer.clear();
    }

    private void readHead(int file) {
        V row = null;
        if (rowsLeft.get(file) > 0) {
            row = createRowInstance();
            row.readData(readers.get(file));
            rowsLeft.set(file, rowsLeft.get(file) - 1);
        }
        heads.set(file, row);
    }

    public boolean hasNext() {
        return heads.stream().anyMatch(Objects::nonNull);
    }

    public V next() {
        int first = -1;
        for (int i = 0; i < heads.size(); i++) {
            if (heads.get(i) != null && (first == -1 || heads.get(i).compareTo(heads.get(first)) < 0)) {
                first = i;
            }
        }
        V row = heads.get(first);
        readHead(first);
        return row;
    }

    public void endGet() throws IOException {
        for (ObjectInputStream reader : readers) {
            reader.close();
        }
        for (File file : files) {
            file.delete();
        }
    }
}
