CREATE TABLE DimDate (
    dayid INT PRIMARY KEY,
    displayDate VARCHAR(10) NOT NULL
);

CREATE TABLE FactAnalyticsIngestionStatus (
    storeId INT NOT NULL,
    daterangestartdayid INT NOT NULL,
    daterangeenddayid INT NOT NULL,
    downloaddate VARCHAR(10),
    PRIMARY KEY (storeId, daterangestartdayid, daterangeenddayid)
);
