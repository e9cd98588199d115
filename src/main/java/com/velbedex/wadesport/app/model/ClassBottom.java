/*
 * Holds one bookable slot as five plain strings: site number, shijianduan, reserve date, price and
 * changciid. The constructor sets all five at once, and each field also has its own getter and
 * setter. Nothing is parsed or checked, so null or any text is stored as given.
 */
package com.velbedex.wadesport.app.model;

public class ClassBottom {
    private String siteNumber;
    private String shijianduan,price,reserve_date;
    private String changciid;

    public String getChangciid() {
        return changciid;
    }

    public void setChangciid(String changciid) {
        this.changciid = changciid;
    }


    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getReserve_date() {
        return reserve_date;
    }

    public void setReserve_date(String reserve_date) {
        this.reserve_date = reserve_date;
    }

    public String getSiteNumber() {
        return siteNumber;
    }

    public void setSiteNumber(String siteNumber) {
        this.siteNumber = siteNumber;
    }

    public String getShijianduan() {
        return shijianduan;
    }

    public void setShijianduan(String shijianduan) {
        this.shijianduan = shijianduan;
    }

    /**
     * Argument order is siteNumber, shijianduan, reserve_date, price, changciid, which differs
     * from the field order. All of them are String, so swapping date and price at a call site
     * still compiles.
     */
    public ClassBottom(String siteNumber, String shijianduan, String reserve_date,String price,String changciid) {
        this.siteNumber = siteNumber;
        this.shijianduan = shijianduan;
        this.reserve_date = reserve_date;
        this.price = price;
        this.changciid=changciid;
    }
}
