/*
 * Groups a user's health profile as private string fields: identity, birth date and body size,
 * save date and phone model, free input, and one field per heart condition.
 */
package com.example.myapplicationhr.Model;

/**
 * 用户健康档案
 */
public class UserInfo {

    private String userName;
    private String userGender;
    private String bornDate;
    private String height;
    private String weight;
    private String saveDate;
    private String phoneModel;
    private String userInput;
    private String atrialFibrillation;
    private String coronaryHeart;
    private String tachyCardia;
    private String bradyCardia;
    private String heartFailure;
    private String hypertension;
}
