/*
 * Immutable holder of the signed-in user's details, filled once through the constructor and read
 * through getters. Every field except isTravel is a string, including createTime and age.
 */
package com.g.is;

/** The signed-in user, as the host app's ExtraInfoProvider gives it. */
public class UserInfo {
    private final String userId;
    private final String gender;
    private final String createTime;
    private final String yid;
    private final boolean isTravel;
    private final String age;

    /**
     * No argument is checked, so any string field may be null.
     */
    public UserInfo(String userId, String gender, String createTime, String yid, boolean isTravel, String age) {
        this.userId = userId;
        this.gender = gender;
        this.createTime = createTime;
        this.yid = yid;
        this.isTravel = isTravel;
        this.age = age;
    }

    public String getUserId() {
        return userId;
    }

    public String getGender() {
        return gender;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getYid() {
        return yid;
    }

    public boolean getIsTravel() {
        return isTravel;
    }

    public String getAge() {
        return age;
    }
}
