/*
 * Gathers records that earlier failed to send (section progress, praise flags, star scores and
 * discussions) and merges them into one JSON object per course, then sends all those objects as
 * one JSON array inside the path of a GET request. The load methods must run before upload; a list
 * that was never loaded stays null and is skipped. Merging runs sections, praise, star, then
 * discussion, and each step adds its keys to the course object made by any earlier step.
 */
package com.neusoft.learning.bean.server;

import android.net.Uri;

import com.neusoft.learning.base.BaseServer;
import com.neusoft.mobilelearning.course.bean.courseware.section.SectionBean;
import com.neusoft.mobilelearning.course.bean.discussion.DiscussionBean;
import com.neusoft.mobilelearning.course.db.DiscussionDB;
import com.neusoft.mobilelearning.course.db.SectionDB;
import com.neusoft.mobilelearning.mine.bean.MineBean;
import com.neusoft.mobilelearning.mine.db.MineDB;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CacheServer extends BaseServer {

	/**
	 * The map is never cleared, so a second upload on the same instance merges into the objects
	 * left by the first.
	 */
	private Map<String , JSONObject> courseMap  = new HashMap<String , JSONObject>() ;
	private List<MineBean> starList = null; 
	private List<MineBean> praiseList= null; 
	private List<SectionBean> sectionList=null; 
	private List<DiscussionBean> discussionList=null;
	
	/**
	 * Each parse step overwrites cwId, so a course's cwId comes from the last step that saw that
	 * course. Any exception from building JSON or from the request is caught here and dropped, and
	 * an empty map sends nothing.
	 */
	public void upload(){
		try{
		
			//解析课程 
			parseCourse();
			
			//解析点赞
			parsePraise();
			
			//解析星成绩
			parseStar();
			
			//解析评论
			parseDiscussion();
			
			if(courseMap.size()>0){
				JSONArray ja = new JSONArray();
				Iterator<JSONObject> it = courseMap.values().iterator() ;
				while((it).hasNext()){
					ja.put(it.next());
				}
				
				// The whole array is sent as percent-encoded JSON text inside the GET path, e.g.
				// .../myCourseCommentSend/%5B%7B%22courseId%22...
				String paramStr = "/MobileCourse/myCourseCommentSend" +
									"/" +Uri.encode(ja.toString());
				httpClient.get(getHttpBaseUri() , paramStr);
			}
		}catch (Exception e) {
			
		}
	}
	
	/** 解析星成绩*/
	private void parseStar() throws JSONException{
		if(starList!=null){
			Iterator<MineBean> it = starList.iterator() ;
			while((it).hasNext()){
				MineBean starCache = it.next();
				String courseId=starCache.getCourseId() ;
				String cwid=starCache.getCourseWareId();
				int star = starCache.getStar();
				
				//合并至CouseMap
				JSONObject co = courseMap.get(courseId);
				if(co==null){
					co = new JSONObject();					
					co.put("courseId", courseId);
					co.put("cwId", cwid);
					co.put("star", star);
					courseMap.put(courseId,co);
				}else{
					co.put("cwId", cwid);
					co.put("star", star);
				}
			}
		}
		
	}
	
	/** 解析点赞*/
	private void parsePraise() throws JSONException{
		if(praiseList!=null){
			Iterator<MineBean> it = praiseList.iterator() ;
			while((it).hasNext()){
				MineBean praiseCache = it.next();
				String courseId=praiseCache.getCourseId() ;
				String cwid=praiseCache.getCourseWareId();
				
				// The boolean is sent as a number: 1 when praised, 0 otherwise.
				int praise =praiseCache.getPraise()?1:0;
				
				//合并至CouseMap
				JSONObject co = courseMap.get(courseId);
				if(co==null){
					JSONObject co1 = new JSONObject();					
					co1.put("courseId", courseId);
					co1.put("cwId", cwid);
					co1.put("praise", praise);
					courseMap.put(courseId,co1);
				}else{
					co.put("cwId", cwid);
					co.put("praise", praise);
				}
			}
		}
		
	}
	
	
	/**	解析课程 */
	private void parseCourse() throws JSONException{
		if(sectionList!=null){
			Iterator<SectionBean> it = sectionList.iterator() ;
			while((it).hasNext()){
				SectionBean sectionCache = it.next();
				String courseId=sectionCache.getCourseId() ;
				String cwid=sectionCache.getCourseWareId();
				String sid=sectionCache.getSectionId();
				// Progress is truncated toward zero, e.g. 45.8 is sent as 45; dividing by 1f
				// leaves the value as it is.
				int process =(int) (Float.valueOf(sectionCache.getProcess())/1f);
				
				//合并至CouseMap
				JSONObject co = courseMap.get(courseId);
				if(co==null){
					co = new JSONObject();
					co.put("courseId", courseId);
					co.put("cwId", cwid);
					co.put("sections", getSectionArr(sid, process));
					courseMap.put(courseId,co);
				}else{
					co.put("cwId", cwid);
					JSONArray sa = co.getJSONArray("sections");
					if(sa==null){
						sa = getSectionArr(sid, process);
						co.put("sections", sa);
					}else{
						// Each further section of the same course is appended, so that course's
						// array holds one entry per cached section.
						JSONObject so = getSectionObj(sid, process);
						sa.put(so);
					}
				}
			}
		}
		
	}
	private JSONObject getSectionObj(String sid , int process)throws JSONException{
		JSONObject so = new JSONObject();
		so.put("sectionId", sid);
		so.put("sectionprocess", process);	
		return so;
	}
	private JSONArray getSectionArr(String sid , int process )throws JSONException{
		JSONObject so = getSectionObj(sid, process);				
		JSONArray sa = new JSONArray();
		sa.put(so);	
		return sa;
	}
	
	/**	解析课件讨论*/
	private void parseDiscussion() throws JSONException{
		if(discussionList!=null){
			Iterator<DiscussionBean> it = discussionList.iterator() ;
			while((it).hasNext()){
				DiscussionBean disCache = it.next();
				String courseId=disCache.getCourseId() ;
				String content  = disCache.getContent();
				String rid= disCache.getReplyDiscId();
				//合并至CouseMap
				JSONObject co = courseMap.get(courseId);
				// A course object holds only one content and replyDiscId, so when several
				// discussions share a course the last one in the list is the one sent.
				if(co==null){
					co = new JSONObject();
					co.put("courseId", courseId);
					co.put("content", content);
					co.put("replyDiscId", rid);
					courseMap.put(courseId,co);
				}else{
					co.put("content", content);
					co.put("replyDiscId", rid);
				}
			}
		}
		
	}
	
	/**
	 * Each load method builds its own database helper and replaces the list with that table's
	 * records that failed to send.
	 */
	public void loadStarList(){
		MineDB mineDB = new MineDB();
		starList = mineDB.getStarSendFailureList();
	}
	
	public void loadPraiseList(){
		MineDB mineDB = new MineDB();
		praiseList = mineDB.getPraiseSendFailureList();
	}
	
	public void loadSectionList(){
		SectionDB sectionDB = new SectionDB();
		sectionList = sectionDB.getSectionSendFailureList();
	}
	
	public void loadDiscussionList(){
		DiscussionDB discussionDB = new DiscussionDB();
		discussionList = discussionDB.getDiscussionSendFailureList();
	}
}
