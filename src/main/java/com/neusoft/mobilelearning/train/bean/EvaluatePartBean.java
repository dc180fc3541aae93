/*
 * Groups the sections of one evaluation part under a part id; EvaluatePagerBean.toJson walks these
 * parts, then their sections, then each section's questions to build the array it submits.
 */
package com.neusoft.mobilelearning.train.bean;

import java.util.List;

public class EvaluatePartBean {
	private String partId;
	private List<EvaluateSectionBean> evaluateSectionBeanList;
	
	public List<EvaluateSectionBean> getEvaluateSectionBeanList() {
		return evaluateSectionBeanList;
	}
	public void setEvaluateSectionBeanList(
			List<EvaluateSectionBean> evaluateSectionBeanList) {
		this.evaluateSectionBeanList = evaluateSectionBeanList;
	}
	public String getPartId() {
		return partId;
	}
	public void setPartId(String partId) {
		this.partId = partId;
	}
	
	

}
