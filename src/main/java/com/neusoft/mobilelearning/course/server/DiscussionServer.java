/*
 * Reads and posts course discussion posts through the MobileCourse service. It uses its own
 * httpClient field, taken from OnLineLearningApplication when the object is built. Both the fetch
 * and the post get back the whole "course-discuss-list" array, and each entry becomes a
 * DiscussionBean through the shared toBeanList/toBean pair, stamped with the course id the caller
 * gave.
 */
package com.neusoft.mobilelearning.course.server;

import android.net.Uri;

import com.neusoft.learning.base.BaseException;
import com.neusoft.learning.base.BaseServer;
import com.neusoft.learning.base.OnLineLearningApplication;
import com.neusoft.learning.exception.DataException;
import com.neusoft.learning.http.HttpClient;
import com.neusoft.mobilelearning.course.bean.discussion.DiscussionBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DiscussionServer extends BaseServer {

    private HttpClient httpClient = OnLineLearningApplication.getHttpClient();

    public List<DiscussionBean> getDiscussionList(String cid) throws BaseException {
        String paramStr = "/MobileCourse/getDiscussList/" + cid;
        JSONObject object = httpClient.get(getHttpBaseUri(), getParams(paramStr));
        try {
            JSONArray courseDiscussArray = object.getJSONArray("course-discuss-list");

            return toBeanList(cid, courseDiscussArray);
        } catch (JSONException e) {
            throw new DataException();
        }
    }

    private List<DiscussionBean> toBeanList(String cid, JSONArray courseDiscussArray) throws JSONException {
        List<DiscussionBean> discussionList = new ArrayList<DiscussionBean>();
        int i = 0;
        for (int size = courseDiscussArray.length(); i < size; i++) {
            discussionList.add(toBean(cid, courseDiscussArray.getJSONObject(i)));
        }

        return discussionList;
    }

    /**
     * The course id comes from the caller, not from the JSON. All six string keys must be present
     * or the whole list fails.
     */
    private DiscussionBean toBean(String cid, JSONObject json) throws JSONException {
        DiscussionBean discussionBean = new DiscussionBean();
        discussionBean.setCourseId(cid);
        discussionBean.setDiscId(json.getString("discId"));
        discussionBean.setContent(json.getString("content"));
        discussionBean.setUserName(json.getString("realName"));
        discussionBean.setTime(json.getString("createtime"));
        discussionBean.setUserId(json.getString("userId"));
        discussionBean.setReplyDiscId(json.getString("replyDiscId"));

        return discussionBean;
    }

    /**
     * Sends a new post, or a reply when replyDiscId is set; a null reply id is sent as "none". The
     * content is percent-encoded with Uri.encode so that slashes or spaces in the text stay inside
     * one path segment. The reply carries the refreshed discussion list, which is returned in
     * place of the single new post.
     */
    public List<DiscussionBean> addDiscussion(DiscussionBean discussionBean) throws BaseException {
        try {
            String contentStr = Uri.encode(discussionBean.getContent(), "UTF-8");
            String paramStr = new StringBuilder("/MobileCourse/sendDiscuss/").append(discussionBean.getCourseId()).append("/").append(contentStr).append("/").append(discussionBean.getReplyDiscId() == null ? "none" : discussionBean.getReplyDiscId()).toString();

            JSONArray courseDiscussArray = httpClient.get(getHttpBaseUri(), getParams(paramStr)).getJSONArray("course-discuss-list");

            return toBeanList(discussionBean.getCourseId(), courseDiscussArray);
        } catch (JSONException e) {
            throw new DataException();
        }
    }
}
