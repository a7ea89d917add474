/*
 * Request body for creating or updating a user, with profile, consent and sign-up fields plus
 * optional social login data. The shorter constructors chain into the full one and fill the
 * remaining fields with null or false. The social token, service and secret are set later through
 * the add methods.
 */
package com.sylavel.api.supercoach.model;

import com.google.gson.annotations.SerializedName;

public class UserPost
{
    public String  occupation;
    public String  ad_question;
    public String  sex;
    /**
     * Unlike the other fields, this one is package-private, so only the full constructor or
     * classes in this package can set it.
     */
    String         state;
    public String  news;
    public String  host;
    public String  email;
    @SerializedName("first_name")
    public String  firstName;
    @SerializedName("last_name")
    public String  lastName;
    public String  global_mail;
    public String  password;
    public String  mitre10_store;
    public String  sponsor2;
    public String  phone;
    public String  yob;
    public String  postcode;
    public boolean tc;
    /**
     * These three social fields start null and are set only by the add methods; no constructor
     * touches them.
     */
    public String  token        = null;
    public String  service      = null;
    public String  token_secret = null;

    public UserPost()
    {
        super();
    }

    /**
     * Leaves password null and tc false, along with every optional field.
     */
    public UserPost(String email, String firstName, String lastName, String sex, String postcode, String phone,
            String yob)
    {
        this(email, firstName, lastName, sex, postcode, phone, yob, null, false);
    }

    /**
     * Passes null for state and for the seven optional fields that follow it.
     */
    public UserPost(String email, String firstName, String lastName, String sex, String postcode, String phone,
            String yob, String password, boolean tc)
    {
        this(email, firstName, lastName, sex, postcode, phone, yob, password, tc, null, null, null, null, null, null,
                null, null);
    }

    /**
     * The parameter order differs from the field order, so callers must follow this signature:
     * password and tc come right after yob, and state comes before the other optional fields.
     */
    public UserPost(String email, String firstName, String lastName, String sex, String postcode, String phone,
            String yob, String password, boolean tc, String state, String occupation, String host, String news,
            String global_mail, String sponsor2, String ad_question, String mitre10_store)
    {
        this.email = email;
        this.firstName = firstName;
        this.lastName = lastName;
        this.sex = sex;
        this.postcode = postcode;
        this.phone = phone;
        this.yob = yob;
        this.tc = tc;
        this.state = state;
        this.occupation = occupation;
        this.host = host;
        this.news = news;
        this.global_mail = global_mail;
        this.sponsor2 = sponsor2;
        this.ad_question = ad_question;
        this.mitre10_store = mitre10_store;
        this.password = password;
    }

    public void addSocialToken(String token)
    {
        this.token = token;
    }

    public void addSocialService(String service)
    {
        this.service = service;
    }

    public void addTokenSecret(String token_secret)
    {
        this.token_secret = token_secret;
    }
}
