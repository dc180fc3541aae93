/*
 * Declares one callback, screenOnClicked, which passes a type string to whoever implements it.
 */
package com.neusoft.mobilelearning.course.ui.adapter;

public interface ScreenTypeInterface {
	void screenOnClicked(String type);
}
