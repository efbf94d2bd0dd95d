/*
 * A version update reply that holds the update flag, description, download URL and new version,
 * all as strings. haveUpdate is text rather than a boolean, so readers compare its string value.
 */
package com.bridetra.coolreader.entity;

import com.bridetra.coolreader.model.Item;

// 版本更新应答 (tag 6)
public class RecommendEntity extends Item {

    public void setHaveUpdate(String haveUpdate) {
        this.haveUpdate = haveUpdate;
    }

    public void setUpdateDes(String updateDes) {
        this.updateDes = updateDes;
    }

    public void setUpdateUrl(String updateUrl) {
        this.updateUrl = updateUrl;
    }

    public void setNewVersion(String newVersion) {
        this.newVersion = newVersion;
    }

    private String haveUpdate;
    private String updateDes;
    private String updateUrl;
    private String newVersion;
}
