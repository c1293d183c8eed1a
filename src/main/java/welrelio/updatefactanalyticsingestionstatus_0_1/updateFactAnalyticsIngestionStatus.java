package welrelio.updatefactanalyticsingestionstatus_0_1;

/**
 * Job updateFactAnalyticsIngestionStatus.
 */
public class updateFactAnalyticsIngestionStatus {

    public static class row1Struct {
        static final byte[] commonByteArrayLock_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[0];
        static byte[] commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[0];

        public String downloaddate;

        public String daterangestart;

        public String daterangeend;

        public Integer storeId;
    }

    public static class daterangestartStruct {
        static final byte[] commonByteArrayLock_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[0];
        static byte[] commonByteArray_WELRELIO_updateFactAnalyticsIngestionStatus = new byte[0];

        public Integer dayid;

        public String displayDate;
    }
}
