// Stand-in of the app's learning server, written for this project (not the real server).
// "Mine" module: update package, course counters, avatar upload; plus the server time.
package learningserver;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MineRoutes implements Routes {

	@Override
	public void register(LearningServer server) {
		// /mobile/MobileOnlineUpgrade/downloadUpdatePackage/{versionCode}/0
		server.on("GET", "/mobile/MobileOnlineUpgrade/downloadUpdatePackage/", call -> {
			JSONObject pkg = call.server().data().getJSONObject("package");
			boolean newer = pkg.getInt("versionCode") > Integer.parseInt(call.arg(0));
			call.json(new JSONObject().put("isUpdate", newer ? "1" : "0")
					.put("update_content", pkg.getString("update_content"))
					.put("url", call.fileUrl(pkg.getString("file"))));
		});
		// counters over the session user's courses: courses[i].users[userId].userStatus (4 = finished),
		// accessType 1 = elective, "mobile": true = course made for the phone
		server.on("GET", "/mobile/MobileCourseStatic/courseStaic/", call -> {
			String userId = call.userId();
			int[] n = new int[4];
			JSONArray courses = call.server().list("courses");
			for (int i = 0; i < courses.length(); i++) {
				JSONObject course = courses.getJSONObject(i);
				JSONObject mine = CourseRoutes.mine(course, userId);
				if (mine == null || course.optInt("accessType") != 1) {
					continue;
				}
				boolean finished = mine.optInt("userStatus") == 4;
				boolean mobile = course.optBoolean("mobile");
				n[0]++;
				n[1] += finished ? 1 : 0;
				n[2] += mobile ? 1 : 0;
				n[3] += mobile && finished ? 1 : 0;
			}
			call.json(new JSONObject().put("electiveCourseNum", n[0]).put("electiveCourseFinishNum", n[1])
					.put("electiveCourseNumMobile", n[2]).put("electiveCourseNumFinishMobile", n[3]));
		});
		// multipart upload of the new avatar (any field name); the user's photo then serves these bytes
		server.on("POST", "/mobile/MobileCourseStatic/myPictureEdit/", call -> {
			JSONObject user = call.user();
			byte[] bytes = call.file();
			if (bytes != null && bytes.length > 0) {
				String name = "photo-" + user.getString("userId") + "-" + System.currentTimeMillis() + ".png";
				call.server().putFile(name, bytes);
				user.put("photo", name);
			}
			call.json(new JSONObject().put("result", bytes != null && bytes.length > 0 ? "1" : "0")
					.put("photoUrl", call.fileUrl(user.optString("photo"))));
		});
		// read by the exam screens: "yyyy-MM-dd HH:mm:ss"
		server.on("GET", "/mobile/MobileBaseInfo/getServerTime", call -> call.json(
				new JSONObject().put("serverTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()))));
	}
}
