/*
 * Holds referral attribution values as strings, plus a boolean flag and a status string. Five of
 * these values can be rendered as one ampersand-joined key=value string.
 */
package com.fendara.sdk.bean;

public class AppsFlyerReferrerBean {
    private String mediaSource;
    private String campaign;
    private String siteId;
    private String subject;
    private String clickTime;
    private String adset_id;
    private String ad_id;
    private String af_siteid;
    private String af_sub1;
    /**
     * Read through isFaceBook() and written through setFaceBook(), the boolean bean pattern, not
     * getIsFaceBook.
     */
    private boolean isFaceBook;
    private String afStatus;

    public String getAfStatus(){
        return afStatus;
    }

    public void setAfStatus(String afStatus){
        this.afStatus = afStatus;
    }
    
    public boolean isFaceBook(){
        return isFaceBook;
    }

    public void setFaceBook(boolean isFaceBook){
        this.isFaceBook = isFaceBook;
    }
    
    public String getMediaSource() {
        return mediaSource;
    }

    public void setMediaSource(String mediaSource) {
        this.mediaSource = mediaSource;
    }

    public String getCampaign() {
        return campaign;
    }

    public void setCampaign(String campaign) {
        this.campaign = campaign;
    }
    
    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
    
    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getClickTime() {
        return clickTime;
    }

    public void setClickTime(String clickTime) {
        this.clickTime = clickTime;
    }

    public String getAdset_id() {
        return adset_id;
    }

    public void setAdset_id(String adset_id) {
        this.adset_id = adset_id;
    }

    public String getAd_id() {
        return ad_id;
    }

    public void setAd_id(String ad_id) {
        this.ad_id = ad_id;
    }

    public String getAf_siteid() {
        return af_siteid;
    }

    public void setAf_siteid(String af_siteid) {
        this.af_siteid = af_siteid;
    }

    public String getAf_sub1() {
        return af_sub1;
    }

    public void setAf_sub1(String af_sub1) {
        this.af_sub1 = af_sub1;
    }

    /**
     * The keys differ from the field names (media_source, site_id) and come in this fixed order,
     * and a null field gives an empty value. For example, only mediaSource set to "x" gives
     * media_source=x&campaign=&site_id=&subject=&clickTime=. Values are appended as they are,
     * without URL encoding. adset_id, ad_id, af_siteid, af_sub1, isFaceBook and afStatus never
     * appear in this string.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("media_source=").append(getMediaSource()!=null? getMediaSource() :"");
        sb.append("&campaign=").append(getCampaign()!=null? getCampaign() :"");
        sb.append("&site_id=").append(getSiteId()!=null? getSiteId() :"");
        sb.append("&subject=").append(getSubject()!=null? getSubject() :"");
        sb.append("&clickTime=").append(getClickTime()!=null? getClickTime() :"");
        return sb.toString();
    }
}
