/*
 * A plain value object for one family particulars row, with every field a String and no checks, so
 * null or empty values pass straight through to readers. isResiding holds the chosen answer as
 * text, such as Yes or No, and dob holds the date already formatted as text, as in 1961-3-9.
 */
package com.solrivan.dms.VO;

public class FamilyParticulars {

    private String name;
    private String dob;
    private String relationShip;
    /**
     * A String rather than a boolean, so the text is shown and stored exactly as the popup gave
     * it.
     */
    private String isResiding;
    private String placeOfResiding;
    private String adharNo;
    private String city;
    private String state;
    private String pinCode;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDob() {
        return dob;
    }

    public void setDob(String dob) {
        this.dob = dob;
    }

    public String getRelationShip() {
        return relationShip;
    }

    /**
     * The accessor is spelled RelationShip, unlike Nominee's getRelationship; callers must use
     * this spelling.
     */
    public void setRelationShip(String relationShip) {
        this.relationShip = relationShip;
    }

    public String getIsResiding() {
        return isResiding;
    }

    public void setIsResiding(String isResiding) {
        this.isResiding = isResiding;
    }

    public String getPlaceOfResiding() {
        return placeOfResiding;
    }

    public void setPlaceOfResiding(String placeOfResiding) {
        this.placeOfResiding = placeOfResiding;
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
