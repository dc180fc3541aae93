// Stand-in of the app's learning server, written for this project (not the real server).
// One class per module implements Routes and is listed in LearningServer.routes().
package learningserver;

/**
 * A module's endpoints. register() calls server.on(method, pathPrefix, handler) once per
 * endpoint; the path segments after the prefix reach the handler as call.arg(0), call.arg(1)...
 */
public interface Routes {

	void register(LearningServer server);

	/** Answers one request through the Call (reads state, writes state, sends the reply). */
	interface Handler {
		void handle(Call call) throws Exception;
	}
}
