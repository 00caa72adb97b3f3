/*
 * Maps a user's id, name, sex and portrait URL to the user_portrait table through ORMLite, keyed
 * by the string id. The recall and agree status fields have no DatabaseField annotation, so they
 * live only in memory. Both start at 0 and are still 0 on any object read back from the table.
 */
package com.evnonix.newpage.im.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 使用者信息
 */

@DatabaseTable(tableName = "user_portrait")
public class IMUserInfo {

    @DatabaseField(columnName = "id", id = true)
    private String id;

    @DatabaseField(columnName = "name")
    private String name;

    @DatabaseField(columnName = "sex")
    private String sex;

    /**
     * Stored in the portrait_url column even though the Java field is called headImgURL.
     */
    @DatabaseField(columnName = "portrait_url")
    private String headImgURL;

    /**
     * Not a column, so it is never saved; it changes only through setRecall_status.
     */
    private int recall_status = 0;


    private int agree_status = 0;

    /**
     * ormlite 要求建表对象需要无参构造器
     */
    public IMUserInfo(){

    }

    /**
     * Leaves both status fields at 0.
     */
    public IMUserInfo(String id,String name,String sex,String headImgURL){
        this.id = id;
        this.name = name;
        this.sex = sex;
        this.headImgURL = headImgURL;
    }


    public int getAgree_status() {
        return agree_status;
    }

    public String getHeadImgURL() {
        return headImgURL;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public int getRecall_status() {
        return recall_status;
    }

    public String getSex() {
        return sex;
    }

    public void setAgree_status(int agree_status) {
        this.agree_status = agree_status;
    }

    public void setHeadImgURL(String headImgURL) {
        this.headImgURL = headImgURL;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setRecall_status(int recall_status) {
        this.recall_status = recall_status;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }
}
