// Stand-in of the app's learning server, written for this project (not the real server).
// Attendance (MobileRes): the user's classes, a class's students with their status, and the
// monitor's submit that stores the students' statuses.
package learningserver;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

public class SignRoutes implements Routes {

	@Override
	public void register(LearningServer server) {
		// the classes the user monitors or studies in; flag 1 where the user is the monitor
		server.on("GET", "/mobile/MobileRes/getUserClass/", call -> {
			String userId = call.userId();
			JSONArray out = new JSONArray();
			JSONArray classes = call.server().list("signClasses");
			for (int i = 0; i < classes.length(); i++) {
				JSONObject c = classes.getJSONObject(i);
				boolean monitor = userId.equals(c.getString("monitor"));
				if (monitor || LearningServer.find(c.getJSONArray("students"), "userId", userId) != null) {
					out.put(new JSONObject().put("orgid", c.getInt("orgid")).put("orgname", c.getString("orgname"))
							.put("flag", monitor ? 1 : 0));
				}
			}
			call.json(new JSONObject().put("orglist", out));
		});
		// /getuserSign/{loginName|none}/{realName|none}/{classId|none}/33: the class's students whose
		// login name and real name contain the given text; no class = the first class the user monitors
		server.on("GET", "/mobile/MobileRes/getuserSign/", call -> {
			String userId = call.userId();
			String login = call.arg(0);
			String name = call.arg(1);
			String classId = call.arg(2);
			JSONArray classes = call.server().list("signClasses");
			JSONObject c = "none".equals(classId) ? LearningServer.find(classes, "monitor", userId)
					: LearningServer.find(classes, "orgid", classId);
			JSONArray out = new JSONArray();
			JSONArray students = c == null ? new JSONArray() : c.getJSONArray("students");
			for (int i = 0; i < students.length(); i++) {
				JSONObject s = students.getJSONObject(i);
				if (("none".equals(login) || s.getString("userName").contains(login))
						&& ("none".equals(name) || s.getString("realName").contains(name))) {
					out.put(new JSONObject(s.toString()));
				}
			}
			call.json(new JSONObject().put("resultMap", out));
		});
		// form submituserSign = {"userId": "{\"signStatu\":\"2\",\"userId\":\"..\"}", ...}: each student
		// must be in a class the user monitors and the status one of 1..4; otherwise nothing is stored
		server.on("POST", "/mobile/MobileRes/submituserSign", call -> {
			String userId = call.userId();
			JSONObject submit = new JSONObject(call.form().get("submituserSign"));
			JSONArray classes = call.server().list("signClasses");
			JSONArray targets = new JSONArray();
			for (Iterator<String> keys = submit.keys(); keys.hasNext();) {
				JSONObject sign = new JSONObject(submit.getString(keys.next()));
				String statu = sign.optString("signStatu");
				boolean found = false;
				for (int i = 0; i < classes.length(); i++) {
					JSONObject c = classes.getJSONObject(i);
					JSONObject student = userId.equals(c.getString("monitor"))
							? LearningServer.find(c.getJSONArray("students"), "userId", sign.optString("userId")) : null;
					if (student != null) {
						targets.put(new JSONObject().put("student", student).put("signStatu", statu));
						found = true;
					}
				}
				if (!found || !statu.matches("[1-4]")) {
					call.json(new JSONObject().put("resultCode", "100001"));
					return;
				}
			}
			String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
			for (int i = 0; i < targets.length(); i++) {
				targets.getJSONObject(i).getJSONObject("student").put("signStatu", targets.getJSONObject(i).getString("signStatu"))
						.put("creatdate", today);
			}
			call.json(new JSONObject().put("resultCode", "000000"));
		});
	}
}
