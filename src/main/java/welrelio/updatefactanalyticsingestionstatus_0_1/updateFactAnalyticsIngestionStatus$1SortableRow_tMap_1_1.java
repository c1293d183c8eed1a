package welrelio.updatefactanalyticsingestionstatus_0_1;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import routines.system.IPersistableRow;

/**
 * Struct for sorting/comparing tuples.
 */
class updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_1 implements Comparable<updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_1>, IPersistableRow<updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_1> {

    /**
     * Persisted by readData/writeData but left out of fillFrom, copyDataTo, toString and the
     * ordering, so it survives only a write/read round trip.
     */
    boolean is__rejectedInnerJoin;

    /**
     * The only sort key. compareTo looks at nothing else, so rows with equal keys compare as 0
     * whatever their other fields hold.
     */
    String exprKey_daterangestart__displayDate;

    String row1__downloaddate;

    String row1__daterangestart;

    String row1__daterangeend;

    Integer row1__storeId;

    final updateFactAnalyticsIngestionStatus this$0;

    updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_1(final updateFactAnalyticsIngestionStatus status) {
        this.this$0 = status;
    }

    /**
     * Fill from external struct.
     */
    public void fillFrom(final updateFactAnalyticsIngestionStatus.row1Struct _struct, final String exprKey_daterangestart__displayDate) {
        // The sort key comes from the caller, not from _struct, so it has to be worked out before
        // fillFrom is called.
        this.row1__downloaddate = _struct.downloaddate;
        this.row1__daterangestart = _struct.daterangestart;
        this.row1__daterangeend = _struct.daterangeend;
        this.row1__storeId = _struct.storeId;
        this.exprKey_daterangestart__displayDate = exprKey_daterangestart__displayDate;
    }

    /**
     * Write data to external Struct.
     */
    public void copyDataTo(final updateFactAnalyticsIngestionStatus.row1Struct _struct) {
        // Inverse of fillFrom for the row1 fields only. The sort key and the rejection flag are
        // not written back.
        _struct.downloaddate = this.row1__downloaddate;
        _struct.daterangestart = this.row1__daterangestart;
        _struct.daterangeend = this.row1__daterangeend;
        _struct.storeId = this.row1__storeId;
    }

    @Override
    public String toString() {
        // Lists only the row1 fields. The sort key and the flag are left out.
        StringBuilder sb = new StringBuilder();
        sb.append(super.toString());
        sb.append("[");
        sb.append("row1__downloaddate");
        sb.append("=");
        sb.append(String.valueOf(this.row1__downloaddate));
        sb.append(", ");
        sb.append("row1__daterangestart");
        sb.append("=");
        sb.append(String.valueOf(this.row1__daterangestart));
        sb.append(", ");
        sb.append("row1__daterangeend");
        sb.append("=");
        sb.append(String.valueOf(this.row1__daterangeend));
        sb.append(", ");
        sb.append("row1__storeId");
        sb.append("=");
        sb.append(String.valueOf(this.row1__storeId));
        sb.append("]");
        return sb.toString();
    }

    public int compareTo(final updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_1 other) {
        int returnValue = 0;
        returnValue = checkNullsAndCompare(this.exprKey_daterangestart__displayDate, other.exprKey_daterangestart__displayDate);
        if (returnValue != 0) {
            return returnValue;
        }
        return returnValue;
    }

    /**
     * Two Comparables use their own compareTo. Two non-null non-Comparables compare by toString. A
     * null sorts after any non-null, and two nulls are equal. For Strings: "a" < "b", and null >
     * "b".
     */
    private int checkNullsAndCompare(Object object1, Object object2) {
        int returnValue = 0;
        if (object1 instanceof Comparable && object2 instanceof Comparable) {
            returnValue = ((Comparable) object1).compareTo(object2);
        } else if (object1 != null && object2 != null) {
            returnValue = compareStrings(object1.toString(), object2.toString());
        } else if (object1 == null && object2 != null) {
            returnValue = 1;
        } else if (object1 != null && object2 == null) {
            returnValue = -1;
        } else {
            returnValue = 0;
        }
        return returnValue;
    }

    private int compareStrings(String string1, String string2) {
        return string1.compareTo(string2);
    }

    public void readData(ObjectInputStream dis) {
        // The byte buffer is static and shared by every reader going through row1Struct. Holding
        // this lock keeps another thread from overwriting the bytes between readFully and new
        // String.
        synchronized (updateFactAnalyticsIngestionStatus.row1Struct.commonByteArrayLock_WELRELIO_updateFactAnalyticsIngestionStatus) {
            try {
                int length = 0;
                // Fields must be read in exactly the order writeData writes them: flag,
                // downloaddate, daterangestart, daterangeend, storeId, key. A change on one side
                // only misaligns every later field.
                this.is__rejectedInnerJoin = dis.readBoolean();
                // -1 marks null. Any other value is the byte count that follows, and 0 yields an
                // empty string.
                length = dis.readInt();
                if (length == -1) {
                    this.row1__downloaddate = null;
                } else {
                    // The buffer only grows. If it is still empty and the field is under 1024
                    // bytes, it becomes 1024 bytes. Otherwise it becomes twice the needed length,
                    // so 1500 bytes gives 3000 and slightly longer later fields reuse it.
                    if (length > updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length) {
                        if (length < 1024 && updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length == 0) {
                            updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[1024];
                        } else {
                            updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[2 * length];
                        }
                    }
                    dis.readFully(updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                    // Decoded with the platform default charset, as getBytes encodes in writeData.
                    // Both ends must run with the same charset or non-ASCII text changes.
                    this.row1__downloaddate = new String(updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                }
                length = dis.readInt();
                if (length == -1) {
                    this.row1__daterangestart = null;
                } else {
                    if (length > updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length) {
                        if (length < 1024 && updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length == 0) {
                            updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[1024];
                        } else {
                            updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[2 * length];
                        }
                    }
                    dis.readFully(updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                    this.row1__daterangestart = new String(updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                }
                length = dis.readInt();
                if (length == -1) {
                    this.row1__daterangeend = null;
                } else {
                    if (length > updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length) {
                        if (length < 1024 && updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length == 0) {
                            updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[1024];
                        } else {
                            updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[2 * length];
                        }
                    }
                    dis.readFully(updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                    this.row1__daterangeend = new String(updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                }
                // storeId uses a one-byte marker instead of a length. -1 means null, and any other
                // byte means a four-byte int follows.
                length = dis.readByte();
                if (length == -1) {
                    this.row1__storeId = null;
                } else {
                    this.row1__storeId = dis.readInt();
                }
                length = dis.readInt();
                if (length == -1) {
                    this.exprKey_daterangestart__displayDate = null;
                } else {
                    if (length > updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length) {
                        if (length < 1024 && updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length == 0) {
                            updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[1024];
                        } else {
                            updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[2 * length];
                        }
                    }
                    dis.readFully(updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                    this.exprKey_daterangestart__displayDate = new String(updateFactAnalyticsIngestionStatus.row1Struct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                }
            } catch (IOException e) {
                // I/O failures surface unchecked. A truncated stream stops the read with only the
                // earlier fields filled.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * No lock here, because each string gets its own array from getBytes rather than the shared
     * buffer.
     */
    public void writeData(ObjectOutputStream dos) {
        try {
            dos.writeBoolean(this.is__rejectedInnerJoin);
            if (this.row1__downloaddate == null) {
                dos.writeInt(-1);
            } else {
                byte[] byteArray = this.row1__downloaddate.getBytes();
                dos.writeInt(byteArray.length);
                dos.write(byteArray);
            }
            if (this.row1__daterangestart == null) {
                dos.writeInt(-1);
            } else {
                byte[] byteArray = this.row1__daterangestart.getBytes();
                dos.writeInt(byteArray.length);
                dos.write(byteArray);
            }
            if (this.row1__daterangeend == null) {
                dos.writeInt(-1);
            } else {
                byte[] byteArray = this.row1__daterangeend.getBytes();
                dos.writeInt(byteArray.length);
                dos.write(byteArray);
            }
            if (this.row1__storeId == null) {
                // readData tests only for -1, so the null marker must stay -1 and the non-null
                // marker anything else.
                dos.writeByte(-1);
            } else {
                dos.writeByte(0);
                dos.writeInt(this.row1__storeId);
            }
            if (this.exprKey_daterangestart__displayDate == null) {
                dos.writeInt(-1);
            } else {
                byte[] byteArray = this.exprKey_daterangestart__displayDate.getBytes();
                dos.writeInt(byteArray.length);
                dos.write(byteArray);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
