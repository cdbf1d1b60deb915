/*
 * Pairs a package description with a list of image strings; OrderBean keeps a list of these in
 * listExpress.
 */
package com.galvatix.xiaozhuanmx.bean;

import java.util.List;

public class DeliveryInfo {
    public String packageDes;
    public List<String> imgs;

    public List<String> getImgs() {
        return imgs;
    }

    public String getPackageDes() {
        return packageDes;
    }

    public void setImgs(List<String> imgs) {
        this.imgs = imgs;
    }

    public void setPackageDes(String packageDes) {
        this.packageDes = packageDes;
    }

}
