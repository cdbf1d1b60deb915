package com.galvatix.xiaozhuanmx.bean;

import java.util.List;

/**
 * A province with its schools, for the student-auth school list. clone() is shallow, so a clone
 * shares the schools list until setSchools gives it another.
 */
public class AuthSchoolBean implements Cloneable {
    public String province;
    public List<SchoolsBean> schools;

    public String getProvince() {
        return province;
    }

    public List<SchoolsBean> getSchools() {
        return schools;
    }

    public void setSchools(List<SchoolsBean> schools) {
        this.schools = schools;
    }

    @Override
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    public static class SchoolsBean implements Cloneable {
        public String name;
        public String code;

        public String getName() {
            return name;
        }

        public String getCode() {
            return code;
        }

        @Override
        public Object clone() throws CloneNotSupportedException {
            return super.clone();
        }
    }
}
