/*
 * Lets a custom radio row report its group index when tapped.
 */
package com.neusoft.mobilelearning.questionnaire.ui.callback;

public interface SurveyCustomCallback {
	void onChecked(int index);
}
