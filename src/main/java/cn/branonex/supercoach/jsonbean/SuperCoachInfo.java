/*
 * A coach summary with display fields, status flags and two stored phone values that the getters
 * decrypt on read. getSuperCoachInfo builds an instance from six display values. getMobile and
 * getRealmobile share one rule: values longer than 11 characters go through
 * CidUtils.decryptMobile, and anything else is returned as stored.
 */
package cn.branonex.supercoach.jsonbean;

import android.text.TextUtils;

import cn.branonex.drivingtest.utils.CidUtils;

import java.io.Serializable;

public class SuperCoachInfo implements Serializable {

    /**
     * face :
     * name : 春字班
     * schoolname :
     * schoolid :
     * stuCount : 793
     * svip : 0
     * avatar :
     * status :  1
     * stars : 4
     */

    public String avatar;
    public String name;
    public String schoolname;
    public int stuCount;
    public int svip;
    public float stars;



    public String schoolid;
    public String face;
    public int status;

    /**
     * 认证状态 auth=1  已认证
     * 认证状态  auth=0      不认证
     */
    public int auth;

    public String cid;

    private String mobile;

    private String realmobile;

    public int frozen;



    /**
     * Fills only avatar, name, schoolname, stuCount, svip and stars. cid, both phone fields and
     * the rest keep Java defaults, such as null strings and 0 for status, auth and frozen.
     */
    public static SuperCoachInfo getSuperCoachInfo(String avatar, String name, String schoolname
            , int studentNumber, int svip, float stars){
        SuperCoachInfo superCoachInfo = new SuperCoachInfo();
        superCoachInfo.avatar = avatar;
        superCoachInfo.name = name;
        superCoachInfo.schoolname = schoolname;
        superCoachInfo.stuCount = studentNumber;
        superCoachInfo.svip = svip;
        superCoachInfo.stars = stars;
        return superCoachInfo;
    }

    /**
     * An 11-character value is returned unchanged, and a longer one is decrypted. Null, empty
     * input or a decrypt exception yields the stored value.
     */
    public String getMobile() {
        String phone = mobile;
        try {
            if (!TextUtils.isEmpty(mobile) && mobile.length() > 11) {
                phone = CidUtils.decryptMobile(mobile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phone;
    }

    /**
     * Applies the same length rule to realmobile. Both phone fields are private, so every read
     * passes this check.
     */
    public String getRealmobile() {
        String phone = realmobile;
        try {
            if (!TextUtils.isEmpty(realmobile) && realmobile.length() > 11) {
                phone = CidUtils.decryptMobile(realmobile);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phone;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setRealmobile(String realmobile) {
        this.realmobile = realmobile;
    }
}
