// Stand-in of the app's learning server, written for this project (not the real server).
// Exams: list (per user status, attempts), status list, paper and instances, save/submit with
// scoring from the answer key, result list, forced submission flag.
package learningserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * State under data.json "exams": statuses (code, name), papers (sections, questions with the
 * answer key: letters of the right items, or the reference text of a subjective question),
 * list (the exams) and instances (one per attempt: examId, userId, times, state "0" open /
 * "1" finished, answers by question id in the shape the app posts).
 */
public class ExamRoutes implements Routes {

	private static final String BASE = "/mobile/MobileExamInfo/";
	private static final int SUBJECTIVE = 6;

	@Override
	public void register(LearningServer server) {
		// getExamList/{page}/{size}/none/none/none/{statusCsv|none}/{examType}/33
		server.on("GET", BASE + "getExamList/", call -> {
			JSONObject user = call.user();
			Set<String> statuses = csv(call.arg(5));
			String type = call.arg(6);
			JSONArray rows = new JSONArray();
			JSONArray exams = exams(call).getJSONArray("list");
			for (int i = 0; i < exams.length(); i++) {
				JSONObject exam = exams.getJSONObject(i);
				JSONObject row = listRow(call, exam, user.optString("userId"));
				if ((statuses.isEmpty() || statuses.contains(row.optString("examStatus")))
						&& (none(type) || type.equals(exam.optString("examType")))) {
					rows.put(row);
				}
			}
			call.json(new JSONObject().put("userName", user.optString("loginName"))
					.put("realName", user.optString("name")).put("exam-list", rows));
		});
		server.on("GET", BASE + "getExamStautsList", call -> {
			call.user();
			call.json(new JSONObject().put("exam-status-list", exams(call).getJSONArray("statuses")));
		});
		// getPaper/{examId|none}/{instanceId|none}/{fType}/{sType}/33
		server.on("GET", BASE + "getPaper/", call -> {
			String userId = call.userId();
			boolean answering = "0".equals(call.arg(2));
			JSONObject instance = none(call.arg(1)) ? null : instance(call, call.arg(1));
			if (instance != null && !userId.equals(instance.optString("userId"))) {
				instance = null;
			}
			if (instance == null && answering && !none(call.arg(0))) {
				instance = openInstance(call, call.arg(0), userId);
			}
			if (instance == null || (answering && !"0".equals(instance.optString("state")))) {
				call.json(new JSONObject().put("error", "no exam instance"));
				return;
			}
			call.json(new JSONObject().put("instance", instanceJson(call, instance, !answering)));
		});
		// form: type (0 keep a draft, 1 finish), domainId, submitAnswer
		server.on("POST", BASE + "SubmitOrSaveExam/", call -> {
			Map<String, String> form = call.form();
			String userId = call.userId();
			int type = Integer.parseInt(form.get("type"));
			JSONObject submit = new JSONObject(form.get("submitAnswer"));
			JSONObject instance = instance(call, submit.optString("instanceId"));
			JSONObject reply = new JSONObject().put("examOid", submit.optInt("examOid"))
					.put("instanceId", submit.optInt("instanceId")).put("paperOid", submit.optInt("paperOid"))
					.put("type", type);
			if (instance == null || !userId.equals(instance.optString("userId"))
					|| !"0".equals(instance.optString("state"))) {
				call.json(reply.put("isSuccess", "0").put("sorce", 0).put("totalSorce", 0).put("pass", -1));
				return;
			}
			JSONObject answers = new JSONObject();
			JSONObject sections = submit.optJSONObject("userAnswer");
			for (Iterator<String> s = sections == null ? new ArrayList<String>().iterator() : sections.keys(); s.hasNext();) {
				JSONObject questions = sections.getJSONObject(s.next());
				for (Iterator<String> q = questions.keys(); q.hasNext();) {
					String questionId = q.next();
					JSONObject answer = questions.getJSONObject(questionId).optJSONObject("answer");
					JSONObject kept = new JSONObject();
					for (Iterator<String> a = answer == null ? new ArrayList<String>().iterator() : answer.keys(); a.hasNext();) {
						String key = a.next();
						if (!key.isEmpty() && !answer.optString(key).trim().isEmpty()) {
							kept.put(key, answer.optString(key));
						}
					}
					if (kept.length() > 0) {
						answers.put(questionId, kept);
					}
				}
			}
			instance.put("answers", answers);
			JSONObject exam = exam(call, instance.optString("examId"));
			int[] score = score(paper(call, exam), answers);
			if (type == 1) {
				instance.put("state", "1").put("finishTime", now());
			}
			call.json(reply.put("isSuccess", "1").put("sorce", score[0] + score[1]).put("totalSorce", score[2])
					.put("pass", score[0] + score[1] >= exam.getInt("passScore") ? 1 : -1));
		});
		// getExamResultList/none/none/{examType|none}/33: the user's finished attempts
		server.on("GET", BASE + "getExamResultList/", call -> {
			String userId = call.userId();
			String type = call.arg(2);
			JSONArray rows = new JSONArray();
			JSONArray instances = exams(call).getJSONArray("instances");
			for (int i = 0; i < instances.length(); i++) {
				JSONObject instance = instances.getJSONObject(i);
				JSONObject exam = exam(call, instance.optString("examId"));
				if (!userId.equals(instance.optString("userId")) || !"1".equals(instance.optString("state"))
						|| !(none(type) || type.equals(exam.optString("examType")))) {
					continue;
				}
				int[] score = score(paper(call, exam), instance.optJSONObject("answers"));
				rows.put(new JSONObject().put("examId", exam.optString("examId"))
						.put("examName", exam.optString("examName"))
						.put("instanceId", instance.optString("instanceId"))
						.put("score", String.valueOf(score[0])).put("lineScore", String.valueOf(score[1]))
						.put("allScore", String.valueOf(score[0] + score[1]))
						.put("finishTime", instance.optString("finishTime")));
			}
			call.json(new JSONObject().put("exam-result-list", rows));
		});
		// getExamEnfor/{instanceId}/33
		server.on("GET", BASE + "getExamEnfor/", call -> {
			call.user();
			JSONObject instance = instance(call, call.arg(0));
			String enforce = instance == null ? "0"
					: exam(call, instance.optString("examId")).optString("enforceSubmit", "0");
			call.json(new JSONObject().put("enforceSubmit", enforce));
		});
	}

	private static JSONObject exams(Call call) throws Exception {
		return call.server().data().getJSONObject("exams");
	}

	private static JSONObject exam(Call call, String examId) throws Exception {
		return LearningServer.find(exams(call).getJSONArray("list"), "examId", examId);
	}

	private static JSONObject paper(Call call, JSONObject exam) throws Exception {
		return LearningServer.find(exams(call).getJSONArray("papers"), "paperId", exam.get("paperId"));
	}

	private static JSONObject instance(Call call, String instanceId) throws Exception {
		return LearningServer.find(exams(call).getJSONArray("instances"), "instanceId", instanceId);
	}

	private static List<JSONObject> attempts(Call call, String examId, String userId) throws Exception {
		List<JSONObject> list = new ArrayList<JSONObject>();
		JSONArray instances = exams(call).getJSONArray("instances");
		for (int i = 0; i < instances.length(); i++) {
			JSONObject instance = instances.getJSONObject(i);
			if (examId.equals(instance.optString("examId")) && userId.equals(instance.optString("userId"))) {
				list.add(instance);
			}
		}
		return list;
	}

	/** 1 not begun, 2 to take, 3 an attempt open, 4 over, 5 taken. */
	private static int status(JSONObject exam, List<JSONObject> attempts) throws Exception {
		long now = System.currentTimeMillis();
		if (now < time(exam.optString("startTime"))) {
			return 1;
		}
		if (now > time(exam.optString("endTime"))) {
			return 4;
		}
		boolean taken = false;
		for (JSONObject attempt : attempts) {
			if ("0".equals(attempt.optString("state"))) {
				return 3;
			}
			taken = true;
		}
		return taken ? 5 : 2;
	}

	private static int today(List<JSONObject> attempts) throws Exception {
		String day = now().substring(0, 10);
		int n = 0;
		for (JSONObject attempt : attempts) {
			n += attempt.optString("startTime").startsWith(day) ? 1 : 0;
		}
		return n;
	}

	private static JSONObject listRow(Call call, JSONObject exam, String userId) throws Exception {
		List<JSONObject> attempts = attempts(call, exam.optString("examId"), userId);
		JSONObject paper = paper(call, exam);
		int score = 0;
		boolean finished = false;
		for (JSONObject attempt : attempts) {
			if ("1".equals(attempt.optString("state"))) {
				int[] s = score(paper, attempt.optJSONObject("answers"));
				score = s[0] + s[1];
				finished = true;
			}
		}
		int status = status(exam, attempts);
		return new JSONObject().put("examId", exam.optString("examId")).put("examName", exam.optString("examName"))
				.put("pass", finished ? (score >= exam.getInt("passScore") ? "1" : "0") : "")
				.put("status", String.valueOf(status)).put("examStatus", String.valueOf(status)).put("score", score)
				.put("passScore", exam.optString("passScore")).put("examTallScore", String.valueOf(total(paper)))
				.put("continueTime", exam.optString("continueTime")).put("answerNumber", exam.getInt("answerNumber"))
				.put("userAnswerNumber", attempts.size()).put("startTime", exam.optString("startTime"))
				.put("endTime", exam.optString("endTime")).put("examPassword", exam.optString("examPassword"))
				.put("isExplan", exam.getInt("isExplan")).put("description", exam.optString("description"))
				.put("questionType", exam.optString("questionType"))
				.put("changeuserpapercnt", exam.getInt("changeuserpapercnt")).put("todayexamtimes", today(attempts));
	}

	/** The user's open attempt, else a new one if the exam is open and attempts are left; else null. */
	private static JSONObject openInstance(Call call, String examId, String userId) throws Exception {
		JSONObject exam = exam(call, examId);
		if (exam == null) {
			return null;
		}
		List<JSONObject> attempts = attempts(call, examId, userId);
		for (JSONObject attempt : attempts) {
			if ("0".equals(attempt.optString("state"))) {
				return attempt;
			}
		}
		int status = status(exam, attempts);
		if (status == 1 || status == 4 || today(attempts) >= exam.getInt("changeuserpapercnt")
				|| attempts.size() >= Math.max(1, exam.getInt("answerNumber"))) {
			return null;
		}
		JSONArray instances = exams(call).getJSONArray("instances");
		int id = 9000;
		for (int i = 0; i < instances.length(); i++) {
			id = Math.max(id, instances.getJSONObject(i).getInt("instanceId"));
		}
		JSONObject instance = new JSONObject().put("instanceId", id + 1).put("examId", examId).put("userId", userId)
				.put("startTime", now()).put("finishTime", "").put("state", "0").put("answers", new JSONObject());
		instances.put(instance);
		return instance;
	}

	/** The instance with its paper; the key, the marks and the right/wrong flags only when reviewing. */
	private static JSONObject instanceJson(Call call, JSONObject instance, boolean review) throws Exception {
		JSONObject exam = exam(call, instance.optString("examId"));
		JSONObject paper = paper(call, exam);
		JSONObject answers = instance.optJSONObject("answers");
		int[] score = score(paper, answers);
		JSONArray sections = new JSONArray();
		int count = 0;
		JSONArray paperSections = paper.getJSONArray("sections");
		for (int i = 0; i < paperSections.length(); i++) {
			JSONObject section = paperSections.getJSONObject(i);
			JSONArray questions = new JSONArray();
			JSONArray paperQuestions = section.getJSONArray("questions");
			for (int j = 0; j < paperQuestions.length(); j++) {
				JSONObject question = paperQuestions.getJSONObject(j);
				JSONObject answer = answers == null ? null : answers.optJSONObject(question.optString("questionId"));
				questions.put(new JSONObject().put("questionId", question.getInt("questionId"))
						.put("body", question.optString("body")).put("order", question.getInt("order"))
						.put("qtype", question.getInt("qtype")).put("score", question.getInt("score"))
						.put("useranswer", answer == null || answer.length() == 0 ? "" : answer.toString())
						.put("isranswer", review ? question.optString("key") : "")
						.put("yesOrNo", review && right(question, answer) ? "1" : "0")
						.put("items", question.getJSONArray("items")));
			}
			count += questions.length();
			sections.put(new JSONObject().put("sectionId", section.getInt("sectionId"))
					.put("title", section.optString("title")).put("sqTotal", String.valueOf(questions.length()))
					.put("questions", questions));
		}
		return new JSONObject().put("examOid", Integer.parseInt(exam.optString("examId")))
				.put("instanceId", instance.getInt("instanceId")).put("userId", instance.optString("userId"))
				.put("serverTime", now()).put("startTime", instance.optString("startTime"))
				.put("finishTime", instance.optString("finishTime"))
				.put("score", "1".equals(instance.optString("state")) ? score[0] + score[1] : 0)
				.put("state", instance.optString("state")).put("examPassword", exam.optString("examPassword"))
				.put("paper", new JSONObject().put("paperType", paper.getInt("paperType"))
						.put("paperId", paper.getInt("paperId")).put("title", paper.optString("title"))
						.put("pqTotal", String.valueOf(count)).put("sections", sections));
	}

	/** {objective points, subjective points, paper total} of the answers by question id. */
	private static int[] score(JSONObject paper, JSONObject answers) throws Exception {
		int[] score = new int[3];
		JSONArray sections = paper.getJSONArray("sections");
		for (int i = 0; i < sections.length(); i++) {
			JSONArray questions = sections.getJSONObject(i).getJSONArray("questions");
			for (int j = 0; j < questions.length(); j++) {
				JSONObject question = questions.getJSONObject(j);
				JSONObject answer = answers == null ? null : answers.optJSONObject(question.optString("questionId"));
				if (right(question, answer)) {
					score[question.getInt("qtype") == SUBJECTIVE ? 1 : 0] += question.getInt("score");
				}
				score[2] += question.getInt("score");
			}
		}
		return score;
	}

	private static int total(JSONObject paper) throws Exception {
		return score(paper, null)[2];
	}

	/**
	 * Choices: the set of chosen item ids equals the items the key's letters name (A = first).
	 * Subjective: the trimmed text equals the reference text.
	 */
	private static boolean right(JSONObject question, JSONObject answer) throws Exception {
		if (answer == null) {
			return false;
		}
		String key = question.optString("key");
		if (question.getInt("qtype") == SUBJECTIVE) {
			String text = answer.optString("SubjectiveItem").trim();
			return !text.isEmpty() && text.equals(key.trim());
		}
		Set<String> chosen = new HashSet<String>();
		for (Iterator<String> it = answer.keys(); it.hasNext();) {
			String itemId = it.next();
			if (!itemId.isEmpty() && !answer.optString(itemId).isEmpty()) {
				chosen.add(itemId);
			}
		}
		Set<String> expected = new HashSet<String>();
		JSONArray items = question.getJSONArray("items");
		for (String letter : key.split(",")) {
			expected.add(items.getJSONObject(letter.trim().charAt(0) - 'A').optString("itemId"));
		}
		return chosen.equals(expected);
	}

	private static boolean none(String value) {
		return value == null || value.isEmpty() || "none".equals(value);
	}

	private static Set<String> csv(String value) {
		return none(value) ? new HashSet<String>() : new HashSet<String>(Arrays.asList(value.split(",")));
	}

	private static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	private static long time(String text) throws Exception {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(text).getTime();
	}
}
