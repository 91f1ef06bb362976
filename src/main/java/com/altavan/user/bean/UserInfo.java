/*
 * Room entity for the user_info table, with one row per user id, also used as the user object
 * passed around the app. Room reads and writes the private fields through their getters and
 * setters, so every stored field needs a matching pair, and renaming a field changes its column.
 */
package com.altavan.user.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * The signed-in user as the backend returns it and the local database keeps it.
 */
@Entity(tableName = "user_info")
public class UserInfo {
    /**
     * Primary key: one row per user id. It starts non-null, so Room's NOT NULL column holds even
     * before setUserId is called.
     */
    @PrimaryKey
    @NonNull
    private String userId = "";
    /**
     * Stored in the row along with the profile fields.
     */
    private String token;
    private String email;
    private String firstName;
    private String lastName;
    private String avatar;
    /**
     * An Integer, so the column allows null for an unset value.
     */
    private Integer sex;
    private String birthday;
    private String location;
    private String locationCode;
    /**
     * A plain int, so a user with no value set reads as 0.
     */
    private int isVerify;

    @NonNull
    public String getUserId() {
        return userId;
    }

    public void setUserId(@NonNull String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Integer getSex() {
        return sex;
    }

    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocationCode() {
        return locationCode;
    }

    public void setLocationCode(String locationCode) {
        this.locationCode = locationCode;
    }

    public int getIsVerify() {
        return isVerify;
    }

    public void setIsVerify(int isVerify) {
        this.isVerify = isVerify;
    }
}
