/*
 * A plain value object for one nominee, with every field a String and no checks. address holds
 * only the street part, while city, state and pinCode are kept apart and joined back into one line
 * by NomineeAdapter.
 */
package com.solrivan.dms.VO;

public class Nominee {

    private String name;
    private String relationship;
    private String address;
    private String adharNo;
    private String city;
    private String state;
    /**
     * Kept as text, not a number, so a leading zero stays exactly as typed.
     */
    private String pinCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRelationship() {
        return relationship;
    }

    public void setRelationship(String relationship) {
        this.relationship = relationship;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAdharNo() {
        return adharNo;
    }

    public void setAdharNo(String adharNo) {
        this.adharNo = adharNo;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void setPinCode(String pinCode) {
        this.pinCode = pinCode;
    }
}
