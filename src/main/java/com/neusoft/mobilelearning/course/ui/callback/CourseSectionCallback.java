/*
 * Callback that receives the list position whose rating bar should be updated.
 */
package com.neusoft.mobilelearning.course.ui.callback;

public interface CourseSectionCallback {

	void updateRatingBar(int position);
	
}
