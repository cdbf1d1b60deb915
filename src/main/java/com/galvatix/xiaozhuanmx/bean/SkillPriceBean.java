/*
 * Maps eight JSON entries whose keys are numeric strings to int fields, using fastjson's JSONField
 * annotation because such keys cannot be Java identifiers. Each key appears three times, on the
 * field, the getter and the setter, so reading and writing through fastjson use the same key
 * whichever member it binds to. Renaming one of the three without the others can split one key
 * into two. Values hold whole numbers only, and a key absent from the input leaves its field at 0.
 */
package com.galvatix.xiaozhuanmx.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class SkillPriceBean {

    @JSONField(name = "2017001")
    public int skillPrice2017001;
    @JSONField(name = "2017002")
    public int skillPrice2017002;
    @JSONField(name = "2017003")
    public int skillPrice2017003;
    @JSONField(name = "2017004")
    public int skillPrice2017004;

    /**
     * The second group follows the same layout as the first; adding another key means adding a
     * matching annotated field, getter and setter the same way.
     */
    @JSONField(name = "2018001")
    public int skillPrice2018001;
    @JSONField(name = "2018002")
    public int skillPrice2018002;
    @JSONField(name = "2018003")
    public int skillPrice2018003;
    @JSONField(name = "2018004")
    public int skillPrice2018004;

    /**
     * The getters carry the same names as the fields so that output written from this object uses
     * the numeric keys rather than names derived from the method names.
     */
    @JSONField(name = "2017001")
    public int getSkillPrice2017001() {
        return skillPrice2017001;
    }

    @JSONField(name = "2017002")
    public int getSkillPrice2017002() {
        return skillPrice2017002;
    }

    @JSONField(name = "2017003")
    public int getSkillPrice2017003() {
        return skillPrice2017003;
    }

    @JSONField(name = "2017004")
    public int getSkillPrice2017004() {
        return skillPrice2017004;
    }

    @JSONField(name = "2018001")
    public int getSkillPrice2018001() {
        return skillPrice2018001;
    }

    @JSONField(name = "2018002")
    public int getSkillPrice2018002() {
        return skillPrice2018002;
    }

    @JSONField(name = "2018003")
    public int getSkillPrice2018003() {
        return skillPrice2018003;
    }

    @JSONField(name = "2018004")
    public int getSkillPrice2018004() {
        return skillPrice2018004;
    }

    @JSONField(name = "2017001")
    public void setSkillPrice2017001(int skillPrice2017001) {
        this.skillPrice2017001 = skillPrice2017001;
    }

    @JSONField(name = "2017002")
    public void setSkillPrice2017002(int skillPrice2017002) {
        this.skillPrice2017002 = skillPrice2017002;
    }

    @JSONField(name = "2017003")
    public void setSkillPrice2017003(int skillPrice2017003) {
        this.skillPrice2017003 = skillPrice2017003;
    }

    @JSONField(name = "2017004")
    public void setSkillPrice2017004(int skillPrice2017004) {
        this.skillPrice2017004 = skillPrice2017004;
    }

    @JSONField(name = "2018001")
    public void setSkillPrice2018001(int skillPrice2018001) {
        this.skillPrice2018001 = skillPrice2018001;
    }

    @JSONField(name = "2018002")
    public void setSkillPrice2018002(int skillPrice2018002) {
        this.skillPrice2018002 = skillPrice2018002;
    }

    @JSONField(name = "2018003")
    public void setSkillPrice2018003(int skillPrice2018003) {
        this.skillPrice2018003 = skillPrice2018003;
    }

    @JSONField(name = "2018004")
    public void setSkillPrice2018004(int skillPrice2018004) {
        this.skillPrice2018004 = skillPrice2018004;
    }
}
