// Stand-in of the app's learning server, written for this project (not the real server).
// Courses (MobileCourse, MobileRes): the user's course page with filters, sort and paging, the
// filter data, rating, praise, progress submit, discussion, materials, course ids and the upload
// of records the app kept while offline. State: data.json "courses" and "catalogs"; the user's own
// facts sit in course.users[userId] (userStatus 4 = finished, 3 = in progress, star, praise,
// studyTimes, studyLength, sections{sectionId: process, bookmark, suspendData, finishTimes}).
package learningserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CourseRoutes implements Routes {

	private static final String COURSE = "/mobile/MobileCourse/";

	@Override
	public void register(LearningServer server) {
		// myCoursePage/{page}/{rows}/{catalogIds|none}/{sort|none}/none/{name|none}/{type|none}/{status|none}/{year|none}/33
		server.on("GET", COURSE + "myCoursePage/", call -> {
			String userId = call.userId();
			int page = Integer.parseInt(call.arg(0));
			int rows = Integer.parseInt(call.arg(1));
			List<String> catalogs = none(call.arg(2)) ? null : Arrays.asList(call.arg(2).split(","));
			String sort = call.arg(3);
			String name = call.arg(5);
			String type = call.arg(6);
			String status = call.arg(7);
			String year = call.arg(8);
			List<JSONObject> found = new ArrayList<JSONObject>();
			for (JSONObject course : courses(call)) {
				JSONObject mine = mine(course, userId);
				if (mine == null || catalogs != null && !catalogs.contains(course.getString("courseSortCur"))
						|| !none(name) && !course.getString("courseName").contains(name)
						|| !none(type) && !type.equals(String.valueOf(course.getInt("accessType")))
						|| !none(status) && "1".equals(status) != (mine.optInt("userStatus") == 4)
						|| !none(year) && !course.getString("uploadTime").startsWith(year)) {
					continue;
				}
				found.add(course);
			}
			if ("studyUserCountDown".equals(sort)) {
				found.sort((a, b) -> Integer.parseInt(b.optString("studentNum", "0")) - Integer.parseInt(a.optString("studentNum", "0")));
			} else if ("createDateDown".equals(sort)) {
				found.sort((a, b) -> b.optString("uploadTime").compareTo(a.optString("uploadTime")));
			}
			JSONArray out = new JSONArray();
			for (int i = (page - 1) * rows; i < Math.min(found.size(), page * rows); i++) {
				out.put(toCourse(call, found.get(i), mine(found.get(i), userId)));
			}
			call.json(new JSONObject().put("courseTotal", found.size()).put("course", out));
		});
		// catalogs, and the years of the user's courses, oldest first: "2014,2015,2016"
		server.on("GET", COURSE + "myCourseSort/", call -> {
			String userId = call.userId();
			TreeSet<String> years = new TreeSet<String>();
			for (JSONObject course : courses(call)) {
				if (mine(course, userId) != null) {
					years.add(course.getString("uploadTime").substring(0, 4));
				}
			}
			call.json(new JSONObject().put("catalogs", call.server().list("catalogs")).put("years", String.join(",", years)));
		});
		// myCourseCommentSend/{courseId}/{star}/33 rates the course; myCourseCommentSend/{json array}
		// uploads what the app kept offline (CacheServer)
		server.on("GET", COURSE + "myCourseCommentSend/", call -> {
			JSONObject user = call.user();
			String whole = join(call, 0, argCount(call) - 1);
			if (whole.startsWith("[")) {
				upload(call, user, new JSONArray(whole));
				call.json(new JSONObject().put("result", "1"));
				return;
			}
			JSONObject course = course(call, call.arg(0));
			mineOrNew(course, user.getString("userId")).put("star", Integer.parseInt(call.arg(1)));
			call.json(new JSONObject().put("commentResult", String.valueOf(starNum(course))));
		});
		// sendHitZan/{courseId}/{1|0}/33
		server.on("GET", COURSE + "sendHitZan/", call -> {
			JSONObject course = course(call, call.arg(0));
			mineOrNew(course, call.userId()).put("praise", "1".equals(call.arg(1)));
			call.json(new JSONObject().put("praiseResult", String.valueOf(zanNum(course))));
		});
		// form courses = [{courseId, studyTimes, studyLength, cwId, sections: [{sectionId, sectionprocess,
		// suspendData, bookmark, resType, finishTimes}]}]; stored progress never goes down: a section the
		// server knows further along comes back under hasNew "1"
		server.on("POST", COURSE + "myCWProcessSubmit/", call -> {
			String userId = call.userId();
			JSONArray submitted = new JSONArray(call.form().get("courses"));
			JSONArray newer = new JSONArray();
			JSONArray statuses = new JSONArray();
			JSONObject mine = null;
			for (int i = 0; i < submitted.length(); i++) {
				JSONObject sent = submitted.getJSONObject(i);
				JSONObject course = course(call, sent.getString("courseId"));
				mine = mineOrNew(course, userId);
				mine.put("studyTimes", Integer.parseInt(sent.getString("studyTimes")));
				mine.put("studyLength", Long.parseLong(sent.getString("studyLength")));
				JSONArray back = new JSONArray();
				JSONArray sections = sent.getJSONArray("sections");
				for (int j = 0; j < sections.length(); j++) {
					JSONObject s = sections.getJSONObject(j);
					JSONObject stored = section(mine, s.getString("sectionId"));
					if (number(stored.optString("process")) > number(s.optString("sectionprocess"))) {
						back.put(new JSONObject().put("sectionId", s.getString("sectionId"))
								.put("sectionprocess", stored.getString("process")).put("bookmark", stored.optString("bookmark", "0")));
						continue;
					}
					stored.put("process", s.optString("sectionprocess")).put("bookmark", s.optString("bookmark"))
							.put("suspendData", s.optString("suspendData")).put("finishTimes", s.optString("finishTimes"));
				}
				if (back.length() > 0) {
					newer.put(new JSONObject().put("courseId", sent.getString("courseId")).put("sections", back));
				}
				statuses.put(new JSONObject().put("courseId", sent.getString("courseId")).put("userStatus", status(course, mine)));
			}
			JSONObject out = new JSONObject().put("hasNew", newer.length() > 0 ? "1" : "0").put("courses", newer)
					.put("userStatus", statuses);
			if (mine != null) {
				out.put("studyTimes", mine.optInt("studyTimes")).put("studyLength", mine.optLong("studyLength"));
			}
			call.json(out);
		});
		// getDiscussList/{courseId}/33
		server.on("GET", COURSE + "getDiscussList/", call -> {
			call.user();
			call.json(new JSONObject().put("course-discuss-list", discussions(course(call, call.arg(0)))));
		});
		// sendDiscuss/{courseId}/{content}/{replyDiscId|none}/33 (the content may hold a decoded "/")
		server.on("GET", COURSE + "sendDiscuss/", call -> {
			JSONObject user = call.user();
			JSONObject course = course(call, call.arg(0));
			int n = argCount(call);
			addDiscussion(course, user, join(call, 1, n - 3), call.arg(n - 2));
			call.json(new JSONObject().put("course-discuss-list", discussions(course)));
		});
		// the ids of the user's courses: "1001,1002"
		server.on("GET", COURSE + "getCourseIds/", call -> {
			String userId = call.userId();
			List<String> ids = new ArrayList<String>();
			for (JSONObject course : courses(call)) {
				if (mine(course, userId) != null) {
					ids.add(course.getString("courseId"));
				}
			}
			call.json(new JSONObject().put("courseIds", String.join(",", ids)));
		});
		// /mobile/MobileRes/getRes/{courseId}/{page}/{rows}/33
		server.on("GET", "/mobile/MobileRes/getRes/", call -> {
			call.user();
			JSONArray resources = course(call, call.arg(0)).optJSONArray("resources");
			int page = Integer.parseInt(call.arg(1));
			int rows = Integer.parseInt(call.arg(2));
			JSONArray out = new JSONArray();
			for (int i = (page - 1) * rows; resources != null && i < Math.min(resources.length(), page * rows); i++) {
				JSONObject r = resources.getJSONObject(i);
				out.put(new JSONObject(r.toString()).put("filePath", call.fileUrl(r.getString("file"))));
			}
			call.json(new JSONObject().put("course-resource-list", out));
		});
	}

	/**
	 * For tests: n copies of a course, ids 2001.., named prefix + 1.., uploaded on 2013-01-10.. (one
	 * day apart), so the user's list grows past a page. Only strings cross the class loaders.
	 */
	public static void copyCourse(LearningServer server, String courseId, int n, String namePrefix) throws JSONException {
		synchronized (server) {
			JSONArray courses = server.list("courses");
			String model = LearningServer.find(courses, "courseId", courseId).toString();
			for (int i = 0; i < n; i++) {
				courses.put(new JSONObject(model).put("courseId", String.valueOf(2001 + i)).put("courseName", namePrefix + (i + 1))
						.put("uploadTime", String.format("2013-01-%02d 09:00:00", 10 + i % 18)));
			}
		}
	}

	/** The app's offline records: per course cwId, sections[{sectionId, sectionprocess}], star, praise, content and replyDiscId. */
	private static void upload(Call call, JSONObject user, JSONArray records) throws JSONException {
		String userId = user.getString("userId");
		for (int i = 0; i < records.length(); i++) {
			JSONObject r = records.getJSONObject(i);
			JSONObject course = course(call, r.getString("courseId"));
			JSONObject mine = mineOrNew(course, userId);
			JSONArray sections = r.optJSONArray("sections");
			for (int j = 0; sections != null && j < sections.length(); j++) {
				JSONObject s = sections.getJSONObject(j);
				JSONObject stored = section(mine, s.getString("sectionId"));
				if (number(s.optString("sectionprocess")) > number(stored.optString("process"))) {
					stored.put("process", s.optString("sectionprocess"));
				}
			}
			if (sections != null) {
				mine.put("userStatus", status(course, mine));
			}
			if (r.has("star")) {
				mine.put("star", r.getInt("star"));
			}
			if (r.has("praise")) {
				mine.put("praise", r.getInt("praise") == 1);
			}
			if (r.has("content")) {
				String reply = r.optString("replyDiscId", "");
				reply = reply.isEmpty() || "null".equals(reply) ? "none" : reply;
				if (!posted(course, userId, r.getString("content"), reply)) {
					addDiscussion(course, user, r.getString("content"), reply);
				}
			}
		}
	}

	/** The app re-sends what it kept offline on each upload; a post the user already made counts once. */
	private static boolean posted(JSONObject course, String userId, String content, String replyDiscId) throws JSONException {
		JSONArray list = course.optJSONArray("discussions");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject d = list.getJSONObject(i);
			if (userId.equals(d.getString("userId")) && content.equals(d.getString("content"))
					&& (none(replyDiscId) ? "" : replyDiscId).equals(d.optString("replyDiscId", ""))) {
				return true;
			}
		}
		return false;
	}

	private static void addDiscussion(JSONObject course, JSONObject user, String content, String replyDiscId) throws JSONException {
		if (!course.has("discussions")) {
			course.put("discussions", new JSONArray());
		}
		JSONArray list = course.getJSONArray("discussions");
		list.put(new JSONObject().put("discId", course.getString("courseId") + (list.length() + 1))
				.put("userId", user.getString("userId")).put("realName", user.getString("name")).put("content", content)
				.put("createtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))
				.put("replyDiscId", none(replyDiscId) ? "" : replyDiscId));
	}

	private static JSONArray discussions(JSONObject course) throws JSONException {
		JSONArray list = course.optJSONArray("discussions");
		JSONArray out = new JSONArray();
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject d = list.getJSONObject(i);
			out.put(new JSONObject().put("discId", d.getString("discId")).put("content", d.getString("content"))
					.put("realName", d.getString("realName")).put("createtime", d.getString("createtime"))
					.put("userId", d.getString("userId")).put("replyDiscId", d.optString("replyDiscId", "")));
		}
		return out;
	}

	/** A course row with every key CourseServer reads (RushRoutes answers enrolled courses with it too). */
	static JSONObject toCourse(Call call, JSONObject course, String userId) throws JSONException {
		return toCourse(call, course, mine(course, userId));
	}

	private static JSONObject toCourse(Call call, JSONObject course, JSONObject mine) throws JSONException {
		JSONArray wares = new JSONArray();
		JSONArray courseware = course.getJSONArray("courseware");
		for (int i = 0; i < courseware.length(); i++) {
			JSONObject cw = courseware.getJSONObject(i);
			JSONArray sections = new JSONArray();
			for (int j = 0; j < cw.getJSONArray("sections").length(); j++) {
				JSONObject s = cw.getJSONArray("sections").getJSONObject(j);
				JSONObject stored = mine.optJSONObject("sections") == null ? null
						: mine.getJSONObject("sections").optJSONObject(s.getString("id"));
				sections.put(new JSONObject(s.toString())
						.put("process", stored == null ? "0" : stored.optString("process", "0"))
						.put("finishTimes", stored == null ? "0" : stored.optString("finishTimes", "0"))
						.put("bookmark", stored == null ? "0" : stored.optString("bookmark", "0"))
						.put("suspendData", stored == null ? "0" : stored.optString("suspendData", "0")));
			}
			wares.put(new JSONObject().put("coursewareId", cw.getString("coursewareId"))
					.put("coursewareTitle", cw.getString("coursewareTitle"))
					.put("coursewarePath", call.url(LearningServer.FILES_PATH)).put("cwSize", cw.getString("cwSize"))
					.put("status", cw.getString("status")).put("techType", cw.getString("techType")).put("sections", sections));
		}
		return new JSONObject().put("courseId", course.getString("courseId")).put("courseName", course.getString("courseName"))
				.put("coursePhoto", call.fileUrl(course.getString("photo")))
				.put("courseSortCur", course.getString("courseSortCur")).put("credit", course.getString("credit"))
				.put("studentNum", course.getString("studentNum")).put("summary", course.getString("summary"))
				.put("uploadTime", course.getString("uploadTime")).put("courseType", course.getInt("courseType"))
				.put("accessType", course.getInt("accessType")).put("starNum", starNum(course))
				.put("userStatus", mine.optInt("userStatus")).put("zanNum", zanNum(course))
				.put("studyLength", mine.optLong("studyLength")).put("studyTimes", mine.optInt("studyTimes"))
				.put("courseware-list", wares);
	}

	/** Rounded mean of the other learners' ratings and the users' own stars (0 = not rated). */
	static int starNum(JSONObject course) throws JSONException {
		int sum = 0;
		int count = 0;
		JSONArray ratings = course.optJSONArray("ratings");
		for (int i = 0; ratings != null && i < ratings.length(); i++) {
			sum += ratings.getInt(i);
			count++;
		}
		JSONObject users = course.optJSONObject("users");
		for (Iterator<String> ids = users == null ? Collections.<String>emptyIterator() : users.keys(); ids.hasNext();) {
			int star = users.getJSONObject(ids.next()).optInt("star");
			if (star > 0) {
				sum += star;
				count++;
			}
		}
		return count == 0 ? 0 : Math.round((float) sum / count);
	}

	/** Praise from others (zanBase) plus the users who praise it now. */
	private static int zanNum(JSONObject course) throws JSONException {
		int n = course.optInt("zanBase");
		JSONObject users = course.optJSONObject("users");
		for (Iterator<String> ids = users == null ? Collections.<String>emptyIterator() : users.keys(); ids.hasNext();) {
			n += users.getJSONObject(ids.next()).optBoolean("praise") ? 1 : 0;
		}
		return n;
	}

	/** 4 when every section is at 100, 3 once any has progress, else as it was. */
	private static int status(JSONObject course, JSONObject mine) throws JSONException {
		int all = 0;
		int done = 0;
		int started = 0;
		JSONArray courseware = course.getJSONArray("courseware");
		for (int i = 0; i < courseware.length(); i++) {
			JSONArray sections = courseware.getJSONObject(i).getJSONArray("sections");
			for (int j = 0; j < sections.length(); j++) {
				double process = number(section(mine, sections.getJSONObject(j).getString("id")).optString("process"));
				all++;
				done += process >= 100 ? 1 : 0;
				started += process > 0 ? 1 : 0;
			}
		}
		int status = all > 0 && done == all ? 4 : started > 0 ? 3 : mine.optInt("userStatus", 1);
		mine.put("userStatus", status);
		return status;
	}

	private static JSONObject section(JSONObject mine, String sectionId) throws JSONException {
		if (!mine.has("sections")) {
			mine.put("sections", new JSONObject());
		}
		JSONObject sections = mine.getJSONObject("sections");
		if (!sections.has(sectionId)) {
			sections.put(sectionId, new JSONObject().put("process", "0"));
		}
		return sections.getJSONObject(sectionId);
	}

	private static List<JSONObject> courses(Call call) throws JSONException {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray courses = call.server().list("courses");
		for (int i = 0; i < courses.length(); i++) {
			list.add(courses.getJSONObject(i));
		}
		return list;
	}

	private static JSONObject course(Call call, String courseId) throws JSONException {
		JSONObject course = LearningServer.find(call.server().list("courses"), "courseId", courseId);
		if (course == null) {
			throw new IllegalArgumentException("no course " + courseId);
		}
		return course;
	}

	/** The user's entry in course.users, or null. */
	static JSONObject mine(JSONObject course, String userId) throws JSONException {
		return course.optJSONObject("users") == null ? null : course.getJSONObject("users").optJSONObject(userId);
	}

	/** The user's entry in course.users, added as userStatus 1 when missing. */
	static JSONObject mineOrNew(JSONObject course, String userId) throws JSONException {
		if (!course.has("users")) {
			course.put("users", new JSONObject());
		}
		if (mine(course, userId) == null) {
			course.getJSONObject("users").put(userId, new JSONObject().put("userStatus", 1));
		}
		return mine(course, userId);
	}

	private static int argCount(Call call) {
		int n = 0;
		while (call.arg(n) != null) {
			n++;
		}
		return n;
	}

	/** The path segments from..to (both included), joined by "/". */
	private static String join(Call call, int from, int to) throws JSONException {
		List<String> parts = new ArrayList<String>();
		for (int i = from; i <= to; i++) {
			parts.add(call.arg(i));
		}
		return String.join("/", parts);
	}

	private static boolean none(String value) {
		return value == null || "none".equals(value);
	}

	private static double number(String value) {
		try {
			return Double.parseDouble(value);
		} catch (NumberFormatException | NullPointerException e) {
			return 0;
		}
	}
}
