package com.galvatix.xiaozhuanmx.bean;

/**
 * A school from api/school/getAllSchool; area is the index header it is listed under.
 */
public class SchoolBean extends SchoolBase {
    public int id;
    public String name;
    public String area;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getArea() {
        return area;
    }
}
