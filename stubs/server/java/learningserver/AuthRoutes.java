// Stand-in of the app's learning server, written for this project (not the real server).
// Sign-in: a plain CAS-like flow (login page with lt/execution/_eventId, form POST, session cookie).
package learningserver;

import java.net.URLEncoder;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;

public class AuthRoutes implements Routes {

	@Override
	public void register(LearningServer server) {
		// /mobile/MobileCourse/getUserInfo/{userName}/{domainId}: the session's user, else sign-in
		server.on("GET", "/mobile/MobileCourse/getUserInfo/", call -> {
			JSONObject user = call.sessionUser();
			if (user == null || !user.getString("loginName").equals(call.arg(0))) {
				throw new Call.LoginRequired();
			}
			call.json(userInfo(call, user));
		});
		server.on("GET", LearningServer.LOGIN_PATH, call -> call.html(loginPage(call.query("service"), "")));
		server.on("POST", LearningServer.LOGIN_PATH, call -> {
			Map<String, String> form = call.form();
			JSONObject user = call.server().userByLogin(form.get("username"));
			if (user == null || !user.getString("password").equals(form.get("password"))) {
				call.html(loginPage(form.get("service"), "用户名或密码错误"));
				return;
			}
			call.setSessionCookie(call.server().newSession(user.getString("userId")));
			String service = form.get("service");
			call.redirect(service != null ? service
					: call.url("/mobile/MobileCourse/getUserInfo/" + user.getString("loginName") + "/33"));
		});
	}

	/** The keys AuthServer reads. */
	private static JSONObject userInfo(Call call, JSONObject user) throws Exception {
		return new JSONObject().put("userId", user.getString("userId")).put("name", user.getString("name"))
				.put("photoUrl", call.fileUrl(user.optString("photo"))).put("sex", user.getString("sex"))
				.put("monitorFlag", user.optBoolean("monitor") ? "yes" : "no");
	}

	private static String loginPage(String service, String message) throws Exception {
		String action = LearningServer.LOGIN_PATH + (service == null ? "" : "?service=" + URLEncoder.encode(service, "UTF-8"));
		String lt = "LT-" + UUID.randomUUID().toString().replace("-", "");
		return "<!DOCTYPE html>\n<html><head><meta charset=\"UTF-8\"><title>统一身份认证</title></head><body>\n"
				+ "<p>" + message + "</p>\n"
				+ "<form id=\"fm1\" action=\"" + action + "\" method=\"post\">\n"
				+ "<input id=\"username\" name=\"username\" type=\"text\"/>\n"
				+ "<input id=\"password\" name=\"password\" type=\"password\"/>\n"
				+ "<input type=\"hidden\" name=\"lt\" value=\"" + lt + "\"/>\n"
				+ "<input type=\"hidden\" name=\"execution\" value=\"e1s1\"/>\n"
				+ "<input type=\"hidden\" name=\"_eventId\" value=\"submit\"/>\n"
				+ "<input type=\"submit\" value=\"登录\"/>\n"
				+ "</form>\n</body></html>\n";
	}
}
