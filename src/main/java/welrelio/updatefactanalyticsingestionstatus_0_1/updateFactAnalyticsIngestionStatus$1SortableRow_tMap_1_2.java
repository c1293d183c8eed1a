package welrelio.updatefactanalyticsingestionstatus_0_1;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import routines.system.IPersistableRow;

/**
 * Struct for sorting/comparing tuples.
 */
class updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_2 implements Comparable<updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_2>, IPersistableRow<updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_2> {

    /**
     * Persisted by readData/writeData but left out of fillFrom, copyDataTo, toString and the
     * ordering.
     */
    boolean is__rejectedInnerJoin;

    /**
     * The only sort key. Rows with equal keys compare as 0 regardless of their row1 or
     * daterangestart values.
     */
    String exprKey_daterangeend__displayDate;

    String row1__downloaddate;

    String row1__daterangestart;

    String row1__daterangeend;

    Integer row1__storeId;

    /**
     * These two fields come from the daterangestart struct, not row1, and travel with the row
     * through the sort.
     */
    Integer daterangestart__dayid;

    String daterangestart__displayDate;

    final updateFactAnalyticsIngestionStatus this$0;

    updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_2(final updateFactAnalyticsIngestionStatus status) {
        this.this$0 = status;
    }

    /**
     * Fill from external struct.
     */
    public void fillFrom(final updateFactAnalyticsIngestionStatus.row1Struct _struct, final updateFactAnalyticsIngestionStatus.daterangestartStruct daterangestart, final String exprKey_daterangeend__displayDate) {
        // Copies from two structs. The sort key is supplied by the caller and must be ready before
        // the call.
        this.row1__downloaddate = _struct.downloaddate;
        this.row1__daterangestart = _struct.daterangestart;
        this.row1__daterangeend = _struct.daterangeend;
        this.row1__storeId = _struct.storeId;
        this.daterangestart__dayid = daterangestart.dayid;
        this.daterangestart__displayDate = daterangestart.displayDate;
        this.exprKey_daterangeend__displayDate = exprKey_daterangeend__displayDate;
    }

    /**
     * Write data to external Struct.
     */
    public void copyDataTo(final updateFactAnalyticsIngestionStatus.row1Struct _struct, final updateFactAnalyticsIngestionStatus.daterangestartStruct daterangestart) {
        // Restores both structs from this row. The key and the flag are not written back.
        _struct.downloaddate = this.row1__downloaddate;
        _struct.daterangestart = this.row1__daterangestart;
        _struct.daterangeend = this.row1__daterangeend;
        _struct.storeId = this.row1__storeId;
        daterangestart.dayid = this.daterangestart__dayid;
        daterangestart.displayDate = this.daterangestart__displayDate;
    }

    @Override
    public String toString() {
        // Lists the row1 and daterangestart fields. The sort key and the flag are left out.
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
        sb.append(", ");
        sb.append("daterangestart__dayid");
        sb.append("=");
        sb.append(String.valueOf(this.daterangestart__dayid));
        sb.append(", ");
        sb.append("daterangestart__displayDate");
        sb.append("=");
        sb.append(String.valueOf(this.daterangestart__displayDate));
        sb.append("]");
        return sb.toString();
    }

    public int compareTo(final updateFactAnalyticsIngestionStatus$1SortableRow_tMap_1_2 other) {
        int returnValue = 0;
        returnValue = checkNullsAndCompare(this.exprKey_daterangeend__displayDate, other.exprKey_daterangeend__displayDate);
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
        // This lock and buffer belong to daterangestartStruct, not row1Struct, so they are
        // separate from those of SortableRow_tMap_1_1. Any reader of this buffer must hold this
        // lock, or another thread can overwrite the bytes between readFully and new String.
        synchronized (updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArrayLock_WELRELIO_updateFactAnalyticsIngestionStatus) {
            try {
                int length = 0;
                // Read order must mirror writeData: flag, downloaddate, daterangestart,
                // daterangeend, storeId, dayid, displayDate, key. A mismatch shifts every
                // following field.
                this.is__rejectedInnerJoin = dis.readBoolean();
                // -1 marks null. Any other value is the byte count that follows, and 0 yields an
                // empty string.
                length = dis.readInt();
                if (length == -1) {
                    this.row1__downloaddate = null;
                } else {
                    // The buffer only grows. If it is still empty and the field is under 1024
                    // bytes, it becomes 1024 bytes. Otherwise it becomes twice the needed length,
                    // so 1500 bytes gives 3000 and near-sized later fields need no new allocation.
                    if (length > updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length) {
                        if (length < 1024 && updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length == 0) {
                            updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[1024];
                        } else {
                            updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[2 * length];
                        }
                    }
                    dis.readFully(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                    // Uses the platform default charset, matching getBytes in writeData. Writer
                    // and reader must share that charset or non-ASCII dates change.
                    this.row1__downloaddate = new String(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                }
                length = dis.readInt();
                if (length == -1) {
                    this.row1__daterangestart = null;
                } else {
                    if (length > updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length) {
                        if (length < 1024 && updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length == 0) {
                            updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[1024];
                        } else {
                            updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[2 * length];
                        }
                    }
                    dis.readFully(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                    this.row1__daterangestart = new String(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                }
                length = dis.readInt();
                if (length == -1) {
                    this.row1__daterangeend = null;
                } else {
                    if (length > updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length) {
                        if (length < 1024 && updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length == 0) {
                            updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[1024];
                        } else {
                            updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[2 * length];
                        }
                    }
                    dis.readFully(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                    this.row1__daterangeend = new String(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                }
                // Integers use a one-byte marker rather than a length. -1 means null, and any
                // other byte means a four-byte int follows.
                length = dis.readByte();
                if (length == -1) {
                    this.row1__storeId = null;
                } else {
                    this.row1__storeId = dis.readInt();
                }
                // Same marker scheme as storeId. Dropping the marker on either side makes the next
                // readInt consume the wrong bytes.
                length = dis.readByte();
                if (length == -1) {
                    this.daterangestart__dayid = null;
                } else {
                    this.daterangestart__dayid = dis.readInt();
                }
                length = dis.readInt();
                if (length == -1) {
                    this.daterangestart__displayDate = null;
                } else {
                    if (length > updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length) {
                        if (length < 1024 && updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length == 0) {
                            updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[1024];
                        } else {
                            updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[2 * length];
                        }
                    }
                    dis.readFully(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                    this.daterangestart__displayDate = new String(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                }
                // The sort key is written and read last, after all payload fields.
                length = dis.readInt();
                if (length == -1) {
                    this.exprKey_daterangeend__displayDate = null;
                } else {
                    if (length > updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length) {
                        if (length < 1024 && updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus.length == 0) {
                            updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[1024];
                        } else {
                            updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[2 * length];
                        }
                    }
                    dis.readFully(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                    this.exprKey_daterangeend__displayDate = new String(updateFactAnalyticsIngestionStatus.daterangestartStruct.commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus, 0, length);
                }
            } catch (IOException e) {
                // I/O failures surface unchecked. A truncated stream stops the read with only the
                // earlier fields filled.
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * No lock here, because each string is encoded into its own array by getBytes instead of the
     * shared buffer.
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
                dos.writeByte(-1);
            } else {
                dos.writeByte(0);
                dos.writeInt(this.row1__storeId);
            }
            if (this.daterangestart__dayid == null) {
                // readData tests only for -1, so the null marker must stay -1 and the non-null
                // marker anything else.
                dos.writeByte(-1);
            } else {
                dos.writeByte(0);
                dos.writeInt(this.daterangestart__dayid);
            }
            if (this.daterangestart__displayDate == null) {
                dos.writeInt(-1);
            } else {
                byte[] byteArray = this.daterangestart__displayDate.getBytes();
                dos.writeInt(byteArray.length);
                dos.write(byteArray);
            }
            if (this.exprKey_daterangeend__displayDate == null) {
                dos.writeInt(-1);
            } else {
                byte[] byteArray = this.exprKey_daterangeend__displayDate.getBytes();
                dos.writeInt(byteArray.length);
                dos.write(byteArray);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
