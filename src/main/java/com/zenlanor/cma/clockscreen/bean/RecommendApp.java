/*
 * Holds one recommended app as filled by RecommendAppParser, and turns it into a download request
 * or a list of preview image URLs. Previews are kept as raw JSON array text in mPreviews.
 * getPreviews decodes that text on demand, and createRequest passes it to the download request
 * unchanged.
 */
package com.zenlanor.cma.clockscreen.bean;

import com.zenlanor.cma.clockscreen.LockApplication;
import com.zenlanor.cma.clockscreen.R;
import com.zenlanor.cma.clockscreen.exception.BitmapLoadException;
import com.zenlanor.cma.downloadmanager.DownloadRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class RecommendApp implements EntityType {

    private static final long serialVersionUID = -7596291127548811574L;

    public static String previewPrefix;

    public int id;
    public int orderNum;
    public String name;
    public String description;
    public String url;
    public long size;
    public String sizeStr;
    public String versionName;
    public int versionCode;
    public String packageName;
    public int minSdkVersion;
    public String logo;

    /**
     * JSON array text of preview URLs, as written by RecommendAppParser; getPreviews parses it
     * back into a list.
     */
    public String mPreviews;

    /**
     * Asks for a temp file for url with the .temp suffix, then builds a download into it labelled
     * with this app's name, logo, version, description and previews; returns null if the temp file
     * can't be obtained.
     */
    public DownloadRequest createRequest() {
        File tmpFile;
        DownloadRequest request = null;
        try {
            tmpFile = LockApplication.getInstance().getDownloadTempFile(url, ".temp");
        } catch (BitmapLoadException e) {
            return request;
        }

        request = new DownloadRequest(url, tmpFile.getAbsolutePath());
        request.setSmallIcon(R.drawable.ic_launcher);
        request.setLargeIcon(R.drawable.ic_launcher);
        request.setTitle(name);
        request.allowScanningByMediaScanner();
        request.setLogoUrl(logo);
        request.setVersionName(versionName);
        request.setVersionCode(versionCode);
        request.setAppDescription(description);
        request.setSource("recommend");
        request.setPreviews(mPreviews);
        return request;
    }

    /**
     * 获取这个app的预览图
     * 
     * @return 预览图url地址列表
     */
    public List<String> getPreviews() {
        // Parse errors are logged, not thrown, so the caller gets a list holding only the URLs
        // added before the error.
        List<String> images = new ArrayList<String>();
        JSONArray imagesArray;
        try {
            imagesArray = new JSONArray(mPreviews);
            for (int i = 0; i < imagesArray.length(); i++) {
                String image = imagesArray.getString(i);
                images.add(image);
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        return images;
    }

    @Override
    public String toString() {
        // Leaves out mPreviews.
        return "RecommendApp [id=" + id + ", orderNum=" + orderNum + ", name=" + name + ", description="
                + description + ", url=" + url + ", size=" + size + ", sizeStr=" + sizeStr + ", versionName="
                + versionName + ", versionCode=" + versionCode + ", packageName=" + packageName + ", minSdkVersion="
                + minSdkVersion + ", logo=" + logo + "]";
    }

}
