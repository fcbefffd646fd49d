/*
 * Holds version details for one build: a version name, an optional numeric version code, release
 * notes and a download URL. Each constructor fills a different subset of these and leaves the rest
 * null. The getters and setters expose the same fields under "latest version" names.
 * getVersionNameInteger turns the name into a number for comparisons, and toString joins the
 * fields that are not null.
 */
package com.minobex.appupdater;

import java.net.URL;

public class AppUpdateModal {


	private String version;
    private Integer versionCode;
    private String releaseNotes;
    /**
     * Download location, read and written through getUrlToDownload and setUrlToDownload.
     */
    private URL apk;


    public  AppUpdateModal(){}
    /** The store's reply carries just the version name of the published build. */
    public AppUpdateModal(String version){
        this.version = version;
    }
    public AppUpdateModal(String version,Integer versionCode){
        this.version= version;
        this.versionCode= versionCode;
    }

    public AppUpdateModal(String version,String releaseNotes,URL file){
        this.version = version;
        this.apk = file;
        this.releaseNotes = releaseNotes;

    }

    /**
     * Delegates to the three-argument constructor, then adds the version code.
     */
    public AppUpdateModal(String version, Integer versionCode, String releaseNotes, URL file){

        this(version,releaseNotes,file);
        this.versionCode = versionCode;
    }


    public String getLatestVersion() {
        return version;
    }

    public void setLatestVersion(String version) {
        this.version = version;
    }

    public Integer getLatestVersionCode() {
        return versionCode;
    }

    public void setLatestVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    /** The digits of the version name as one number ("1.2" gives 12), or null when it has none. */
    public Integer getVersionNameInteger() {
        // Every non-digit is dropped, so "v2.0-beta3" gives 203. A digit run beyond int range
        // makes Integer.valueOf throw NumberFormatException.
        String digits = version == null ? "" : version.replaceAll("[^0-9]", "");
        return digits.isEmpty() ? null : Integer.valueOf(digits);
    }

    public String getFormatedVersionName() {
        return version;
    }

    public String getReleaseNotes() {
        return releaseNotes;
    }

    public void setReleaseNotes(String releaseNotes) {
        this.releaseNotes = releaseNotes;
    }

    public URL getUrlToDownload() {
        return apk;
    }

    public void setUrlToDownload(URL apk) {
        this.apk = apk;
    }

    @Override
    public String toString() {
        // Fields are appended with no separator, for example "Version=1.2Versioncode=5". A modal
        // with every field null gives an empty string.
        StringBuffer sb = new StringBuffer();

        if (null != version) {
            sb.append("Version="+version);
        }

        if (null != versionCode) {
            sb.append("Versioncode="+versionCode);
        }
        if(null!=this.releaseNotes){
            sb.append("ReleaseNotes="+releaseNotes);
        }
        return sb.toString();
    }
}
