/*
 * Holder for one saved measurement: summary fields for the history list, plus the waveform,
 * questionnaire answers, remark and sampling rate needed to reopen a result, set through
 * setResultDetail. All values are strings stored exactly as given; nothing is parsed or checked.
 */
package com.example.myapplicationhr.Model;

/**
 * 一条心率检测记录（历史列表中的一行）
 */
public class HeartRate {

    private String testDate;   //检测时间
    private String heartvalue; //心率
    private String spo2Value;  //血氧
    private String kvalue;     //K值
    private int heartId;       //记录编号
    private String loadState;  //状态说明
    private String bvp, eating, sleeping, motion_state, remark, fs; //波形、问答、备注与采样率，供查看历史结果

    public String getTestDate() {
        return testDate;
    }

    public void setTestDate(String testDate) {
        this.testDate = testDate;
    }

    public String getHeartvalue() {
        return heartvalue;
    }

    public void setHeartvalue(String heartvalue) {
        this.heartvalue = heartvalue;
    }

    public void setSpo2Value(String spo2Value) {
        this.spo2Value = spo2Value;
    }

    public String getKvalue() {
        return kvalue;
    }

    public void setKvalue(String kvalue) {
        this.kvalue = kvalue;
    }

    public void setHeartId(int heartId) {
        this.heartId = heartId;
    }

    public String getLoadState() {
        return loadState;
    }

    public void setLoadState(String loadState) {
        this.loadState = loadState;
    }

    public String getBvp() {
        return bvp;
    }

    public String getEating() {
        return eating;
    }

    public String getSleeping() {
        return sleeping;
    }

    public String getMotion_state() {
        return motion_state;
    }

    public String getRemark() {
        return remark;
    }

    public String getFs() {
        return fs;
    }

    /**
     * Sets the six detail fields together; each is stored as passed, null included.
     */
    public void setResultDetail(String bvp, String eating, String sleeping, String motion_state, String remark, String fs) {
        this.bvp = bvp;
        this.eating = eating;
        this.sleeping = sleeping;
        this.motion_state = motion_state;
        this.remark = remark;
        this.fs = fs;
    }
}
