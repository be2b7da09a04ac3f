/*
 * Holds one user suggestion as a mutable record: an int id plus text for the submitting user,
 * date, content, phone model and phone number, each with its own getter and setter and no checks
 * on the values.
 */
package com.example.myapplicationhr.Model;

public class Feedback {
    private int feedbackId;

    public int getFeedbackId(){
        return feedbackId;
    }

    public void setFeedbackId(int feedbackId){
        this.feedbackId = feedbackId;
    }

    private String suggestUser;

    public String getSuggestUser(){
        return suggestUser;
    }

    public void setSuggestUser(String user){
        this.suggestUser = user;
    }

    /**
     * Kept as plain text, so no date format is parsed or enforced here.
     */
    private String suggestDate;

    public String getSuggestDate(){
        return suggestDate;
    }

    public void setSuggestDate(String date){
        this.suggestDate = date;
    }

    private String suggestContent;

    public String getSuggestContent(){
        return suggestContent;
    }

    public void setSuggestContent(String content){
        this.suggestContent = content;
    }

    private String suggestPhoneModel;

    public String getSuggestPhoneModel(){
        return suggestPhoneModel;
    }

    public void setSuggestPhoneModel(String model){
        this.suggestPhoneModel = model;
    }

    /**
     * Stored as a String, which keeps leading zeros and symbols such as a plus sign.
     */
    private String suggestPhoneNumber;

    public String getSuggestPhoneNumber(){
        return suggestPhoneNumber;
    }

    public void setSuggestPhoneNumber(String number){
        this.suggestPhoneNumber = number;
    }
}
