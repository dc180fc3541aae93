// Stand-in of the app's learning server, written for this project (not the real server).
// Surveys (MobileSurvey): list with year and "mine" filters, years, introduction, questions,
// the user's results, and the submit that stores the user's answers.
package learningserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

public class SurveyRoutes implements Routes {

	private static final String TIME = "yyyy-MM-dd HH:mm:ss";

	@Override
	public void register(LearningServer server) {
		// /surveyList/{page}/{rows}/{year|none}/{Y|N}/33: Y = only the surveys the user is a member of
		server.on("GET", "/mobile/MobileSurvey/surveyList/", call -> {
			String userId = call.userId();
			String year = call.arg(2);
			boolean mine = "Y".equals(call.arg(3));
			JSONArray out = new JSONArray();
			JSONArray surveys = call.server().list("surveys");
			for (int i = 0; i < surveys.length(); i++) {
				JSONObject s = surveys.getJSONObject(i);
				if (year != null && !"none".equals(year) && !s.getString("surveyStartTime").startsWith(year)) {
					continue;
				}
				if (mine && !LearningServer.contains(s.optJSONArray("members"), userId)) {
					continue;
				}
				out.put(new JSONObject().put("surveyId", s.getString("surveyId"))
						.put("surveyTitle", s.getString("surveyTitle"))
						.put("havePerson", String.valueOf(s.getInt("havePerson")))
						.put("surveyStartTime", s.getString("surveyStartTime"))
						.put("surveyEndTime", s.getString("surveyEndTime"))
						.put("serverTime", new SimpleDateFormat(TIME).format(new Date()))
						.put("surplusTime", surplus(s))
						.put("surveyStatus", String.valueOf(status(s, userId))));
			}
			call.json(new JSONObject().put("surveyList", out));
		});
		// years of the surveys' start times, newest first: "2016,2015"
		server.on("GET", "/mobile/MobileSurvey/getSurveyYears/", call -> {
			call.user();
			TreeSet<String> years = new TreeSet<String>();
			JSONArray surveys = call.server().list("surveys");
			for (int i = 0; i < surveys.length(); i++) {
				years.add(surveys.getJSONObject(i).getString("surveyStartTime").substring(0, 4));
			}
			call.json(new JSONObject().put("years", String.join(",", years.descendingSet())));
		});
		server.on("GET", "/mobile/MobileSurvey/surveyIntroduce/", call -> {
			call.user();
			JSONObject s = survey(call);
			call.json(new JSONObject().put("surveyIntroduce", new JSONObject().put("C_SUMMARY", s.getString("summary"))
					.put("C_RULES", s.getString("rules")).put("C_GRAY", s.getString("gray"))));
		});
		server.on("GET", "/mobile/MobileSurvey/surveyContent/", call -> {
			call.user();
			call.json(paper(survey(call), null));
		});
		// the questions with the user's answers: iAnswer Y/N per item, iEnter on the chosen item
		server.on("GET", "/mobile/MobileSurvey/surveyResult/", call -> {
			String userId = call.userId();
			JSONObject s = survey(call);
			JSONObject mine = s.getJSONObject("users").optJSONObject(userId);
			call.json(paper(s, mine == null ? new JSONObject() : mine.getJSONObject("answers")));
		});
		// form iAnswer = {"surveyId":..,"questions":[{"qId","iIds":"a,b","answer","iEnter"}]}; every
		// question needs an answer whose item ids belong to it; stores them and counts the participant
		server.on("POST", "/mobile/MobileSurvey/submitSurveyAnswer/", call -> {
			String userId = call.userId();
			Map<String, String> form = call.form();
			JSONObject answer = new JSONObject(form.get("iAnswer"));
			JSONObject s = LearningServer.find(call.server().list("surveys"), "surveyId", answer.getString("surveyId"));
			if (s == null || status(s, userId) != 1) {
				call.json(new JSONObject().put("isSuccess", "0"));
				return;
			}
			JSONObject answers = new JSONObject();
			JSONArray given = answer.getJSONArray("questions");
			for (int i = 0; i < given.length(); i++) {
				JSONObject a = given.getJSONObject(i);
				answers.put(a.getString("qId"), new JSONObject().put("iIds", a.getString("iIds"))
						.put("iEnter", a.optString("iEnter")));
			}
			JSONArray questions = s.getJSONArray("questions");
			for (int i = 0; i < questions.length(); i++) {
				JSONObject q = questions.getJSONObject(i);
				JSONObject a = answers.optJSONObject(String.valueOf(q.getInt("qId")));
				List<String> ids = a == null ? new ArrayList<String>() : Arrays.asList(a.getString("iIds").split(","));
				if (a == null || a.getString("iIds").isEmpty()) {
					call.json(new JSONObject().put("isSuccess", "0"));
					return;
				}
				for (String id : ids) {
					if (LearningServer.find(q.getJSONArray("items"), "iId", id) == null) {
						call.json(new JSONObject().put("isSuccess", "0"));
						return;
					}
				}
			}
			s.getJSONObject("users").put(userId, new JSONObject().put("answers", answers));
			s.put("havePerson", s.getInt("havePerson") + 1);
			call.json(new JSONObject().put("isSuccess", "1"));
		});
	}

	private static JSONObject survey(Call call) {
		JSONObject s = LearningServer.find(call.server().list("surveys"), "surveyId", call.arg(0));
		if (s == null) {
			throw new IllegalArgumentException("no survey " + call.arg(0));
		}
		return s;
	}

	/** 0 expired, 1 open, 2 answered by the user. */
	private static int status(JSONObject s, String userId) throws Exception {
		if (s.getJSONObject("users").has(userId)) {
			return 2;
		}
		return end(s) < System.currentTimeMillis() ? 0 : 1;
	}

	private static long end(JSONObject s) throws Exception {
		return new SimpleDateFormat(TIME).parse(s.getString("surveyEndTime")).getTime();
	}

	/** Time left as "N天" (or "N小时" under a day); "0" once the survey has ended. */
	private static String surplus(JSONObject s) throws Exception {
		long left = end(s) - System.currentTimeMillis();
		if (left <= 0) {
			return "0";
		}
		long hours = left / 3600000L;
		return hours >= 24 ? (hours / 24) + "天" : Math.max(hours, 1) + "小时";
	}

	/** The paper as SurveyServer parses it; with answers, each item also carries iAnswer and iEnter. */
	private static JSONObject paper(JSONObject s, JSONObject answers) throws Exception {
		JSONArray questions = new JSONArray();
		JSONArray qs = s.getJSONArray("questions");
		for (int i = 0; i < qs.length(); i++) {
			JSONObject q = qs.getJSONObject(i);
			JSONObject a = answers == null ? null : answers.optJSONObject(String.valueOf(q.getInt("qId")));
			List<String> chosen = a == null ? new ArrayList<String>() : Arrays.asList(a.getString("iIds").split(","));
			JSONArray items = new JSONArray();
			JSONArray is = q.getJSONArray("items");
			for (int j = 0; j < is.length(); j++) {
				JSONObject item = is.getJSONObject(j);
				JSONObject out = new JSONObject().put("iId", item.getString("iId")).put("iBody", item.getString("iBody"))
						.put("iNum", item.getString("iNum"));
				if (answers != null) {
					boolean yes = chosen.contains(item.getString("iId"));
					out.put("iAnswer", yes ? "Y" : "N").put("iEnter", yes ? a.optString("iEnter") : "");
				}
				items.put(out);
			}
			questions.put(new JSONObject().put("qId", q.getInt("qId")).put("qNum", q.getString("qNum"))
					.put("qBody", q.getString("qBody")).put("qtype", q.getString("qtype")).put("items", items));
		}
		return new JSONObject().put("surveyId", Integer.parseInt(s.getString("surveyId")))
				.put("surveyTitle", s.getString("surveyTitle")).put("joinPeoples", String.valueOf(s.getInt("havePerson")))
				.put("questions", questions);
	}
}
