// Stand-in of the app's learning server, written for this project (not the real server).
// Rush courses (MobileCourse): the open list, the user's taken list, a course's introduction and
// the enrolment, which adds the course to the user's courses (data.json "courses", CourseRoutes).
package learningserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * State under data.json "rushCourses": each entry has places, enrolledBase (places taken by people
 * outside the data), deadline (yyyy-MM-dd HH:mm), courseIntroduce, teachers, "users" (ids of the
 * users who enrolled) and "course", the course in the shape of data.json "courses". Enrolling puts
 * that course into "courses" (once) with course.users[userId], so it is one of the user's courses.
 */
public class RushRoutes implements Routes {

	private static final String COURSE = "/mobile/MobileCourse/";
	private static final String TIME = "yyyy-MM-dd HH:mm";

	@Override
	public void register(LearningServer server) {
		// rushCourseList/33: the courses the user has not taken, with places left and time left
		server.on("GET", COURSE + "rushCourseList/", call -> {
			String userId = call.userId();
			JSONArray out = new JSONArray();
			JSONArray list = call.server().list("rushCourses");
			for (int i = 0; i < list.length(); i++) {
				JSONObject rush = list.getJSONObject(i);
				if (taken(rush, userId)) {
					continue;
				}
				JSONObject course = rush.getJSONObject("course");
				out.put(new JSONObject().put("courseId", course.getString("courseId"))
						.put("courseName", course.getString("courseName"))
						.put("coursePhoto", call.fileUrl(course.getString("photo")))
						.put("havePerson", String.valueOf(enrolled(rush)))
						.put("surplusPerson", String.valueOf(Math.max(0, rush.getInt("places") - enrolled(rush))))
						.put("surplusTime", surplusTime(rush)).put("courseStatus", String.valueOf(status(rush)))
						.put("credit", course.getString("credit")).put("starNum", String.valueOf(CourseRoutes.starNum(course))));
			}
			call.json(new JSONObject().put("rushCourseList", out));
		});
		// haveRushedCourseList/33: the user's rush courses in the full course shape
		server.on("GET", COURSE + "haveRushedCourseList/", call -> {
			String userId = call.userId();
			JSONArray out = new JSONArray();
			JSONArray list = call.server().list("rushCourses");
			for (int i = 0; i < list.length(); i++) {
				JSONObject rush = list.getJSONObject(i);
				if (taken(rush, userId)) {
					out.put(CourseRoutes.toCourse(call, userCourse(call, rush), userId));
				}
			}
			call.json(new JSONObject().put("haveRushedcourseList", out));
		});
		// rushCourseIntroduce/{courseId} (no domain segment)
		server.on("GET", COURSE + "rushCourseIntroduce/", call -> {
			call.user();
			JSONObject rush = rush(call, call.arg(0));
			if (rush == null) {
				call.json(new JSONObject().put("error", "no such rush course"));
				return;
			}
			JSONArray teachers = new JSONArray();
			JSONArray list = rush.getJSONArray("teachers");
			for (int i = 0; i < list.length(); i++) {
				JSONObject t = new JSONObject(list.getJSONObject(i).toString());
				teachers.put(t.put("teacherPhoto", call.fileUrl((String) t.remove("photo"))));
			}
			call.json(new JSONObject().put("courseIntroduce", rush.getString("courseIntroduce"))
					.put("courseStatus", String.valueOf(status(rush))).put("havePerson", String.valueOf(enrolled(rush)))
					.put("teachers", teachers));
		});
		// rushCourse/{courseId}/33: result "1" with the course, or "0" with failReason 1 (time over) / 2 (full);
		// handlers run one at a time, so the last place goes to one user only
		server.on("GET", COURSE + "rushCourse/", call -> {
			String userId = call.userId();
			JSONObject rush = rush(call, call.arg(0));
			if (rush == null) {
				call.json(new JSONObject().put("result", "0").put("failReason", "1"));
				return;
			}
			if (!taken(rush, userId)) {
				int status = status(rush);
				if (status != 0) {
					call.json(new JSONObject().put("result", "0").put("failReason", String.valueOf(status)));
					return;
				}
				rush.getJSONArray("users").put(userId);
			}
			call.json(new JSONObject().put("result", "1").put("course", CourseRoutes.toCourse(call, userCourse(call, rush), userId)));
		});
	}

	private static JSONObject rush(Call call, String courseId) throws JSONException {
		JSONArray list = call.server().list("rushCourses");
		for (int i = 0; i < list.length(); i++) {
			if (list.getJSONObject(i).getJSONObject("course").getString("courseId").equals(courseId)) {
				return list.getJSONObject(i);
			}
		}
		return null;
	}

	private static boolean taken(JSONObject rush, String userId) throws JSONException {
		return LearningServer.contains(rush.getJSONArray("users"), userId);
	}

	private static int enrolled(JSONObject rush) throws JSONException {
		return rush.optInt("enrolledBase") + rush.getJSONArray("users").length();
	}

	/** 1 time over, 2 full, 0 open. */
	private static int status(JSONObject rush) throws JSONException {
		if (now().compareTo(rush.getString("deadline")) > 0) {
			return 1;
		}
		return enrolled(rush) >= rush.getInt("places") ? 2 : 0;
	}

	/** "0" once over, else e.g. "3天4小时20分". */
	private static String surplusTime(JSONObject rush) throws JSONException, ParseException {
		long left = new SimpleDateFormat(TIME).parse(rush.getString("deadline")).getTime() - System.currentTimeMillis();
		if (left <= 0) {
			return "0";
		}
		long minutes = left / 60000;
		return (minutes / 1440) + "天" + (minutes / 60 % 24) + "小时" + (minutes % 60) + "分";
	}

	/** The course in data.json "courses" (put there on first enrolment) with the user's entry. */
	private static JSONObject userCourse(Call call, JSONObject rush) throws JSONException {
		String courseId = rush.getJSONObject("course").getString("courseId");
		JSONObject course = LearningServer.find(call.server().list("courses"), "courseId", courseId);
		if (course == null) {
			course = new JSONObject(rush.getJSONObject("course").toString());
			call.server().data().getJSONArray("courses").put(course);
		}
		JSONArray users = rush.getJSONArray("users");
		for (int i = 0; i < users.length(); i++) {
			CourseRoutes.mineOrNew(course, users.getString(i));
		}
		return course;
	}

	private static String now() {
		return new SimpleDateFormat(TIME).format(new Date());
	}
}
