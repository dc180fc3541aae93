// Stand-in of the app's learning server, written for this project (not the real server).
// Training classes (MobileTrainInfo): list with the user's status, years, class detail,
// registration, course detail, evaluation paper and its submit, QR sign-in and the user's sign-ins.
package learningserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State under data.json "trainClasses": each class has year, beginTime/endTime (yyyy-MM-dd HH:mm),
 * registEnd (registration deadline), place, description, "users" keyed by userId ({"status": 1
 * registered, "signs": [times]}) and courseList; a course has its teacher, an optional "paper"
 * (parts of sections; sectionType "3" = subjective) and "users" keyed by userId ({"answers":
 * {qId: answer}} once evaluated).
 */
public class TrainRoutes implements Routes {

	private static final String BASE = "/mobile/MobileTrainInfo/";
	private static final String TIME = "yyyy-MM-dd HH:mm";

	@Override
	public void register(LearningServer server) {
		// getTrainList/{year|none}/33
		server.on("GET", BASE + "getTrainList/", call -> {
			String userId = call.userId();
			String year = call.arg(0);
			JSONArray out = new JSONArray();
			JSONArray classes = call.server().list("trainClasses");
			for (int i = 0; i < classes.length(); i++) {
				JSONObject c = classes.getJSONObject(i);
				if ("none".equals(year) || year.equals(c.getString("year"))) {
					out.put(new JSONObject().put("trainClassId", c.getString("trainClassId"))
							.put("trainClassName", c.getString("trainClassName")).put("joinNum", String.valueOf(joinNum(c)))
							.put("endTime", c.getString("registEnd")).put("status", String.valueOf(status(c, userId))));
				}
			}
			call.json(new JSONObject().put("trainClassList", out));
		});
		// getTrainYears//33: the classes' years, newest first
		server.on("GET", BASE + "getTrainYears/", call -> {
			call.user();
			TreeSet<String> years = new TreeSet<String>();
			JSONArray classes = call.server().list("trainClasses");
			for (int i = 0; i < classes.length(); i++) {
				years.add(classes.getJSONObject(i).getString("year"));
			}
			call.json(new JSONObject().put("years", String.join(",", years.descendingSet())));
		});
		// getTrainClassDetail/{tcId}/33: visibleStatus 1 = the user may register, 0 = registered
		server.on("GET", BASE + "getTrainClassDetail/", call -> {
			String userId = call.userId();
			JSONObject c = trainClass(call, call.arg(0));
			if (c == null) {
				call.json(new JSONObject().put("error", "no such class"));
				return;
			}
			JSONArray courses = new JSONArray();
			JSONArray list = c.getJSONArray("courseList");
			for (int i = 0; i < list.length(); i++) {
				JSONObject course = list.getJSONObject(i);
				courses.put(new JSONObject().put("courseId", course.getString("courseId"))
						.put("courseName", course.getString("courseName"))
						.put("teacher", course.getJSONObject("teacher").getString("teacherName"))
						.put("courseTime", course.getString("courseTime"))
						.put("assessmentStatus", !course.has("paper") ? "" : evaluated(course, userId) ? "1" : "0"));
			}
			call.json(new JSONObject().put("trainClassId", c.getString("trainClassId"))
					.put("trainClassName", c.getString("trainClassName")).put("beginTime", c.getString("beginTime"))
					.put("endTime", c.getString("endTime")).put("trainPlace", c.getString("trainPlace"))
					.put("description", c.getString("description"))
					.put("visibleStatus", registered(c, userId) ? "0" : "1").put("courseList", courses));
		});
		// trainRegist/{tcId}/33: 1 registered, 2 past the deadline, 0 no such class
		server.on("GET", BASE + "trainRegist/", call -> {
			String userId = call.userId();
			JSONObject c = trainClass(call, call.arg(0));
			String result;
			if (c == null) {
				result = "0";
			} else if (!registered(c, userId) && now().compareTo(c.getString("registEnd")) > 0) {
				result = "2";
			} else {
				JSONObject user = users(c).optJSONObject(userId);
				users(c).put(userId, (user == null ? new JSONObject() : user).put("status", 1));
				result = "1";
			}
			call.json(new JSONObject().put("registResult", result));
		});
		// getClassDetail/{tcId}/{courseId}/33: visibleStatus 0 not evaluable, 1 evaluable, 2 evaluated
		server.on("GET", BASE + "getClassDetail/", call -> {
			String userId = call.userId();
			JSONObject c = trainClass(call, call.arg(0));
			JSONObject course = c == null ? null : LearningServer.find(c.getJSONArray("courseList"), "courseId", call.arg(1));
			if (course == null) {
				call.json(new JSONObject().put("error", "no such course"));
				return;
			}
			JSONObject t = course.getJSONObject("teacher");
			String visible = !course.has("paper") || !registered(c, userId) ? "0" : evaluated(course, userId) ? "2" : "1";
			call.json(new JSONObject().put("courseInfo", course.getString("courseInfo"))
					.put("trainClassId", c.getString("trainClassId")).put("visibleStatus", visible)
					.put("teacherId", t.getString("teacherId")).put("teacherName", t.getString("teacherName"))
					.put("teacherSex", t.getString("teacherSex"))
					.put("photoPath", call.fileUrl(t.optString("photo")))
					.put("teacherInfo", t.getString("teacherInfo")).put("department", t.getString("department"))
					.put("teacherType", t.getString("teacherType")).put("teacherLevel", t.getString("teacherLevel")));
		});
		// getAssessmentInfo/{tcId}/{courseId}/33: the paper with the user's answers ("-1" unanswered)
		server.on("GET", BASE + "getAssessmentInfo/", call -> {
			String userId = call.userId();
			JSONObject c = trainClass(call, call.arg(0));
			JSONObject course = c == null ? null : LearningServer.find(c.getJSONArray("courseList"), "courseId", call.arg(1));
			if (course == null || !course.has("paper")) {
				call.json(new JSONObject().put("error", "no such paper"));
				return;
			}
			JSONObject answers = answers(course, userId);
			JSONArray paper = new JSONArray(course.getJSONArray("paper").toString());
			for (JSONObject q : questions(paper)) {
				q.put("answer", answers == null ? "-1" : answers.optString(q.getString("qId"), "-1"));
			}
			call.json(new JSONObject().put("trainClassId", c.getString("trainClassId"))
					.put("trainCourseId", course.getString("courseId")).put("paper", paper));
		});
		// form trainClassId, trainCourseId, domainId, answer = [{"type", "userAnswer", "qId"}]: stored when
		// the user is registered and every question of the paper is answered (objective 1..5); no such
		// paper: an error reply without a result
		server.on("POST", BASE + "submitAssessment", call -> {
			String userId = call.userId();
			Map<String, String> form = call.form();
			JSONObject c = trainClass(call, form.get("trainClassId"));
			JSONObject course = c == null ? null
					: LearningServer.find(c.getJSONArray("courseList"), "courseId", form.get("trainCourseId"));
			if (course == null || !course.has("paper")) {
				call.json(new JSONObject().put("error", "no such paper"));
				return;
			}
			if (!registered(c, userId)) {
				call.json(new JSONObject().put("assessmentResult", "0"));
				return;
			}
			JSONArray submitted = new JSONArray(form.get("answer"));
			JSONObject answers = new JSONObject();
			for (int i = 0; i < submitted.length(); i++) {
				JSONObject a = submitted.getJSONObject(i);
				answers.put(a.getString("qId"), a.getString("userAnswer").trim());
			}
			JSONObject paperAnswers = new JSONObject();
			JSONArray paper = course.getJSONArray("paper");
			for (int p = 0; p < paper.length(); p++) {
				JSONArray sections = paper.getJSONObject(p).getJSONArray("sections");
				for (int s = 0; s < sections.length(); s++) {
					boolean subjective = "3".equals(sections.getJSONObject(s).getString("sectionType"));
					JSONArray qs = sections.getJSONObject(s).getJSONArray("questions");
					for (int q = 0; q < qs.length(); q++) {
						String qId = qs.getJSONObject(q).getString("qId");
						String answer = answers.optString(qId, "");
						if (subjective ? answer.isEmpty() : !answer.matches("[1-5]")) {
							call.json(new JSONObject().put("assessmentResult", "0"));
							return;
						}
						paperAnswers.put(qId, answer);
					}
				}
			}
			users(course).put(userId, new JSONObject().put("answers", paperAnswers));
			call.json(new JSONObject().put("assessmentResult", "1"));
		});
		// trainSign/{tcId}/33: 1 signed, 2 before the class begins, 3 not a class code, 4 already signed
		// today, 5 not registered
		server.on("GET", BASE + "trainSign/", call -> {
			String userId = call.userId();
			JSONObject c = trainClass(call, call.arg(0));
			String now = now();
			int result;
			String signTime = "";
			if (c == null) {
				result = 3;
			} else if (!registered(c, userId)) {
				result = 5;
			} else if (now.compareTo(c.getString("beginTime")) < 0) {
				result = 2;
			} else {
				JSONObject user = users(c).getJSONObject(userId);
				JSONArray signs = user.optJSONArray("signs");
				if (signs == null) {
					user.put("signs", signs = new JSONArray());
				}
				result = 1;
				for (int i = 0; i < signs.length(); i++) {
					if (signs.getString(i).startsWith(now.substring(0, 10))) {
						result = 4;
						signTime = signs.getString(i);
					}
				}
				if (result == 1) {
					signs.put(now);
					signTime = now;
				}
			}
			call.json(new JSONObject().put("signResult", String.valueOf(result))
					.put("trainClassName", c == null ? "" : c.getString("trainClassName")).put("signTime", signTime));
		});
		// getMyTrainSign/33: the user's sign-ins, newest first
		server.on("GET", BASE + "getMyTrainSign/", call -> {
			String userId = call.userId();
			List<JSONObject> rows = new ArrayList<JSONObject>();
			JSONArray classes = call.server().list("trainClasses");
			for (int i = 0; i < classes.length(); i++) {
				JSONObject c = classes.getJSONObject(i);
				JSONObject user = users(c).optJSONObject(userId);
				JSONArray signs = user == null ? null : user.optJSONArray("signs");
				for (int s = 0; signs != null && s < signs.length(); s++) {
					rows.add(new JSONObject().put("trainClassId", c.getString("trainClassId"))
							.put("trainClassName", c.getString("trainClassName")).put("signTime", signs.getString(s)));
				}
			}
			rows.sort((a, b) -> b.optString("signTime").compareTo(a.optString("signTime")));
			call.json(new JSONObject().put("mySignList", new JSONArray(rows)));
		});
	}

	private static JSONObject trainClass(Call call, String tcId) {
		return LearningServer.find(call.server().list("trainClasses"), "trainClassId", tcId);
	}

	/** The "users" object of a class or a course, added when missing. */
	private static JSONObject users(JSONObject owner) throws JSONException {
		JSONObject users = owner.optJSONObject("users");
		if (users == null) {
			owner.put("users", users = new JSONObject());
		}
		return users;
	}

	private static boolean registered(JSONObject trainClass, String userId) throws JSONException {
		JSONObject user = users(trainClass).optJSONObject(userId);
		return user != null && user.optInt("status") == 1;
	}

	private static int joinNum(JSONObject trainClass) throws JSONException {
		int n = 0;
		JSONObject users = users(trainClass);
		for (Iterator<String> it = users.keys(); it.hasNext();) {
			if (users.getJSONObject(it.next()).optInt("status") == 1) {
				n++;
			}
		}
		return n;
	}

	/** 0 not registered, 1 registered, 2 refused, 3 class over, 4 registration closed. */
	private static int status(JSONObject trainClass, String userId) throws JSONException {
		JSONObject user = users(trainClass).optJSONObject(userId);
		String now = now();
		if (user != null && user.optInt("status") == 1) {
			return now.compareTo(trainClass.getString("endTime")) > 0 ? 3 : 1;
		}
		if (user != null && user.optInt("status") == 2) {
			return 2;
		}
		return now.compareTo(trainClass.getString("registEnd")) > 0 ? 4 : 0;
	}

	private static JSONObject answers(JSONObject course, String userId) {
		JSONObject users = course.optJSONObject("users");
		JSONObject user = users == null ? null : users.optJSONObject(userId);
		return user == null ? null : user.optJSONObject("answers");
	}

	private static boolean evaluated(JSONObject course, String userId) {
		return answers(course, userId) != null;
	}

	private static List<JSONObject> questions(JSONArray paper) throws JSONException {
		List<JSONObject> out = new ArrayList<JSONObject>();
		for (int p = 0; p < paper.length(); p++) {
			JSONArray sections = paper.getJSONObject(p).getJSONArray("sections");
			for (int s = 0; s < sections.length(); s++) {
				JSONArray qs = sections.getJSONObject(s).getJSONArray("questions");
				for (int q = 0; q < qs.length(); q++) {
					out.add(qs.getJSONObject(q));
				}
			}
		}
		return out;
	}

	/** Times in the data are "yyyy-MM-dd HH:mm", so text order is time order. */
	private static String now() {
		return new SimpleDateFormat(TIME).format(new Date());
	}
}
