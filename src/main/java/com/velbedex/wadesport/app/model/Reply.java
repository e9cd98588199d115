/*
 * Represents one reply as Gson reads it from JSON. Each of the seven string fields is bound by
 * @SerializedName to a key of the same name. Any key missing from the JSON leaves its field null.
 * Serializable lets whole instances go through Java serialization.
 */
package com.velbedex.wadesport.app.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Reply implements Serializable {
    @SerializedName("id")
    private String id;
    @SerializedName("uid")
    private String uid;
    @SerializedName("createTime")
    private String createTime;
    @SerializedName("ruserNick")
    private String ruserNick;
    @SerializedName("content")
    private String content;
    @SerializedName("cuserNick")
    private String cuserNick;
    @SerializedName("cid")
    private String cid;
    /**
     * The getters and setters neither copy nor check values, so a setter given null simply stores
     * null.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getRuserNick() {
        return ruserNick;
    }

    public void setRuserNick(String ruserNick) {
        this.ruserNick = ruserNick;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getCuserNick() {
        return cuserNick;
    }

    public void setCuserNick(String cuserNick) {
        this.cuserNick = cuserNick;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }
}
