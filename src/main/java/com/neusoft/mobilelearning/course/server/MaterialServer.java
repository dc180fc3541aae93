/*
 * Fetches the downloadable resources of one course from the MobileRes service and maps each entry
 * of "course-resource-list" to a MaterialBean. The request always uses the fixed trailing segments
 * 1 and 1000, and any missing key in any entry fails the whole call as a DataException.
 */
package com.neusoft.mobilelearning.course.server;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.BaseServer;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.exception.DataException;
import com.neusoft.learning.http.HttpClient;
import com.neusoft.mobilelearning.course.bean.material.MaterialBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MaterialServer extends BaseServer {

    private HttpClient httpClient = OnLineLearningApplication.getHttpClient();

    public List<MaterialBean> getMaterialList(String cid) throws BaseException {
        String paramStr = "/MobileRes/getRes/" + cid + "/1/1000";
        try {
            JSONArray mArray = httpClient.get(getHttpBaseUri(), getParams(paramStr)).getJSONArray("course-resource-list");
            List<MaterialBean> mList = new ArrayList<MaterialBean>();

            int i = 0;
            for (int size = mArray.length(); i < size; i++) {
                mList.add(toBean(cid, mArray.getJSONObject(i)));
            }

            return mList;
        } catch (JSONException e) {
            throw new DataException();
        }
    }

    /**
     * Copies the server's fields one to one. The course id comes from the caller, and the
     * "identifier" value becomes the material id.
     */
    private MaterialBean toBean(String cid, JSONObject json) throws JSONException {
        MaterialBean mb = new MaterialBean();
        mb.setCourseId(cid);
        mb.setMaterialId(json.getString("identifier"));
        mb.setType(json.getString("fileType"));
        mb.setDownloadUrl(json.getString("filePath"));
        mb.setContentSizeShow(json.getString("contentSizeShow"));
        mb.setName(json.getString("fileName"));
        mb.setTypeCode(json.getString("typeCode"));
        mb.setResDesc(json.getString("resDesc"));
        mb.setMimeType(json.getString("mimeType"));

        return mb;
    }
}
