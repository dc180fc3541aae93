/*
 * Models one exam paper with its sections, and also holds the answers collected for submission.
 * Paper identity fields are xUtils columns, while the section list and the answer map live only in
 * memory. getExamQuestionList turns the sections into numbered groups for display. submitAnswer
 * sends submitType, the answer map, examId, instanceId and paperId to ExamServer. getExamEnfor
 * also queries the server using instanceId, so instanceId and examId should be set before either
 * call.
 */
package com.neusoft.mobilelearning.exam.bean.exam;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.neusoft.mobilelearning.exam.server.ExamServer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 试卷
 */
@Table
public class ExamPaperBean{


    /**
     * String codes "0", "1" and "2" are exposed as shared constants for callers that pass an fType
     * string.
     */
    public static final String FTYPE_EXAM = "0" ;
    public static final String FTYPE_ANSWER = "1" ;
    public static final String FTYPE_SCORE_ANSWER = "2" ;

    /**
     * A static constant fixed at true, available to callers that need an isExercise flag.
     */
    public static final boolean isExercise = true ;

	// 试卷编号
    @Id
	private int id;

    public final int EXAM_ENFORCE_SUBMIT = 300000 ;

	// 试卷编号
    @Column
	private int paperId;

	// 试卷名称
    @Column
	private String title;

	// 试卷类型
    @Column
	private int type;

	// 试卷总分数
    @Column
	private String total;

	private List<ExamSectionBean> examSectionList;

    /**
     * Defaults to 0 and is sent as-is by submitAnswer unless a caller changes it with
     * setSubmitType.
     */
    private int submitType = 0 ;
    /**
     * Starts as an empty map, so submitAnswer sends an empty map rather than null unless
     * setExamAnswerMap replaces it.
     */
    private Map<String, ExamAnswerBean>  examAnswerMap = new HashMap<String, ExamAnswerBean>();
	private ExamServer examServer= new ExamServer();

    @Column
    protected String examId;
    
    protected String userId;

    
	
	/**
	 * 构造函数
	 */
	public ExamPaperBean() {
	}

	/**
	 * 试卷中的试题,按照sectionId分组
	 * @param instanceId
	 * @return
	 */
	public List<Map<String, List<ExamQuestionBean>>> getExamQuestionList(String instanceId){
	    // Returns null when no sections are set. Otherwise it returns one single-entry map per
	    // section, in section order, keyed "第N部分" with N counted from 1. For example, two sections
	    // give [{"第1部分": q1}, {"第2部分": q2}], with each value taken from getAllQuestionList.
	    List<Map<String, List<ExamQuestionBean>>> result = null;
	    
	    List<Map<String,List<ExamQuestionBean>>> examQuestionMapList = new ArrayList<Map<String,List<ExamQuestionBean>>>();
        if(examSectionList == null){
            return result;
        }
        
        int sectionSize = examSectionList== null?0:examSectionList.size();

        for(int i=0;i<sectionSize;i++){
            Map<String,List<ExamQuestionBean>> examQuestionMap = new HashMap<String,List<ExamQuestionBean>>();
            //分组后的部分部
            ExamSectionBean examSectionBean    = examSectionList.get(i);
            //分组后的部分部下试题
            List<ExamQuestionBean> examQuestionList    = examSectionBean.getAllQuestionList();

            examQuestionMap.put("第"+(i+1)+"部分", examQuestionList);

            examQuestionMapList.add(examQuestionMap);
        }

        
	    return examQuestionMapList;
	}

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
    private String instanceId;
	public String getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(String instanceId) {
        this.instanceId = instanceId;
    }

	/**
	 * 交卷
	 */
    public ExamSorceBean submitAnswer() {
        // paperId is converted to a string, and the final argument is always the literal "1".
        return examServer.submitAnswer(submitType, examAnswerMap, examId,instanceId,String.valueOf(paperId),"1");
    }

    public Map<String, ExamAnswerBean> getExamAnswerMap() {
        return examAnswerMap;
    }

    public void setExamAnswerMap(Map<String, ExamAnswerBean> examAnswerMap) {
        this.examAnswerMap = examAnswerMap;
    }

    public int getSubmitType() {
        return submitType;
    }

    public void setSubmitType(int submitType) {
        this.submitType = submitType;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getExamId() {
        return examId;
    }

    public void setExamId(String examId) {
        this.examId = examId;
    }

	public List<ExamSectionBean> getExamSectionList() {
		return examSectionList;
	}

	public void setExamSectionList(List<ExamSectionBean> examSectionList) {
		this.examSectionList = examSectionList;
	}

	public int getPaperId() {
		return paperId;
	}

	public void setPaperId(int paperId) {
		this.paperId = paperId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTotal() {
		return total;
	}

	public void setTotal(String total) {
		this.total = total;
	}

	public boolean getExamEnfor() {
	    // Asks the server every time for the current instanceId. Nothing is cached.
	    return examServer.getExamEnfor(instanceId);
	}

	
}
