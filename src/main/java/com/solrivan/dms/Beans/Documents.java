/*
 * Holds one document's serial number, label and URL as plain strings, filled either through the
 * three-argument constructor or the setters, with no checks on any value.
 */
package com.solrivan.dms.Beans;

public class Documents {

    private String siNo;
    private String documentLabel;

    private String documentURL;

    /**
     * Leaves all three fields null until the setters assign them.
     */
    public Documents() {}

    public Documents(String siNo, String documentLabel, String documentURL) {
        this.siNo = siNo;
        this.documentLabel = documentLabel;
        this.documentURL = documentURL;
    }

    public String getsiNo() {
        return siNo;
    }

    public void setsiNo(String siNo) {
        this.siNo = siNo;
    }

    public String getdocumentLabel() {
        return documentLabel;
    }

    public void setdocumentLabel(String documentLabel) {
        this.documentLabel = documentLabel;
    }

    public String getdocumentURL() {
        return documentURL;
    }

    public void setdocumentURL(String documentURL) {
        this.documentURL = documentURL;
    }
}
