/*
 * Exposes the report endpoints under /bi/olap/report, each a thin pass-through to
 * ReportCustomService. Every handler takes the raw request body as text, parses it with fastjson
 * into a Map and hands that map to the service method of the same name. The save, update and
 * delete calls return AppHelper.onSuccess(null), while the others wrap whatever the service
 * returns.
 */
package com.velnenia.controller.bi.olap.report;

import com.alibaba.fastjson.JSON;
import com.velnenia.helper.AppHelper;
import com.velnenia.service.bi.olap.report.ReportCustomService;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

// 报表数据：预览、筛选、导出与自定义设置
@SuppressWarnings({ "rawtypes", "unchecked" })
@RestController
@RequestMapping("/bi/olap/report")
public class ReportCustomController {

	// This is the only injected dependency, so everything an endpoint does beyond parsing the body
	// comes from this service.
	@Autowired
	private ReportCustomService reportCustomService;

	// A @RequestMapping with no method accepts GET, POST and the rest alike; the body is required,
	// so a request without one is rejected before this method runs.
	@RequestMapping("/saveCustomReport")
	public Map saveCustomReport(@RequestBody String data) {
		// JSON.parse returns a JSONObject for an object body, which is a Map; an array body gives
		// a JSONArray, and the cast then throws ClassCastException.
		reportCustomService.saveCustomReport((Map) JSON.parse(data));
		return AppHelper.onSuccess(null);
	}

	@RequestMapping("/getCustomReportInfo")
	public Map getCustomReportInfo(@RequestBody String data) {
		// The service result, whatever its type, is passed straight to AppHelper.onSuccess as its
		// payload.
		return AppHelper.onSuccess(reportCustomService.getCustomReportInfo((Map) JSON.parse(data)));
	}

	@RequestMapping("/updateCustomReport")
	public Map updateCustomReport(@RequestBody String data) {
		reportCustomService.updateCustomReport((Map) JSON.parse(data));
		return AppHelper.onSuccess(null);
	}

	@RequestMapping("/getTableTitleInfo")
	public Map getTableTitleInfo(@RequestBody String data) {
		return AppHelper.onSuccess(reportCustomService.getTableTitleInfo((Map) JSON.parse(data)));
	}

	@RequestMapping("/getExportTableTitle")
	public Map getExportTableTitle(@RequestBody String data) {
		return AppHelper.onSuccess(reportCustomService.getExportTableTitle((Map) JSON.parse(data)));
	}

	@RequestMapping("/getBasicReportInfo")
	public Map getBasicReportInfo(@RequestBody String data) {
		return AppHelper.onSuccess(reportCustomService.getBasicReportInfo((Map) JSON.parse(data)));
	}

	@RequestMapping("/getCustomReportData")
	public Map getCustomReportData(@RequestBody String data) {
		return AppHelper.onSuccess(reportCustomService.getCustomReportData((Map) JSON.parse(data)));
	}

	// Export data goes back in the same JSON wrapper as the preview data; no file or stream is
	// written here.
	@RequestMapping("/getExportReportData")
	public Map getExportReportData(@RequestBody String data) {
		return AppHelper.onSuccess(reportCustomService.getExportReportData((Map) JSON.parse(data)));
	}

	@RequestMapping("/getHeaderOrderByRowAndCol")
	public Map getHeaderOrderByRowAndCol(@RequestBody String data) {
		return AppHelper.onSuccess(reportCustomService.getHeaderOrderByRowAndCol((Map) JSON.parse(data)));
	}

	// Writes, like deleteTitle below, return no data, only the success wrapper with a null
	// payload.
	@RequestMapping("/saveToTitle")
	public Map saveToTitle(@RequestBody String data) {
		reportCustomService.saveToTitle((Map) JSON.parse(data));
		return AppHelper.onSuccess(null);
	}

	@RequestMapping("/deleteTitle")
	public Map deleteTitle(@RequestBody String data) {
		reportCustomService.deleteTitle((Map) JSON.parse(data));
		return AppHelper.onSuccess(null);
	}

	@RequestMapping("/getExportColumn")
	public Map getExportColumn(@RequestBody String data) {
		return AppHelper.onSuccess(reportCustomService.getExportColumn((Map) JSON.parse(data)));
	}

	@RequestMapping("/getDimConditions")
	public Map getDimConditions(@RequestBody String data) {
		return AppHelper.onSuccess(reportCustomService.getDimConditions((Map) JSON.parse(data)));
	}

	@RequestMapping("/getDimSelectInfo")
	public Map getDimSelectInfo(@RequestBody String data) {
		return AppHelper.onSuccess(reportCustomService.getDimSelectInfo((Map) JSON.parse(data)));
	}

	// Same write pattern: the parsed map goes to the service, and the reply carries no data.
	@RequestMapping("/saveRptDimValue")
	public Map saveRptDimValue(@RequestBody String data) {
		reportCustomService.saveRptDimValue((Map) JSON.parse(data));
		return AppHelper.onSuccess(null);
	}

	@RequestMapping("/queryHeaderForPDF")
	public Map queryHeaderForPDF(@RequestBody String data) {
		return AppHelper.onSuccess(reportCustomService.queryHeaderForPDF((Map) JSON.parse(data)));
	}

	// Like the other reads, this adds nothing to the service result beyond the wrapper.
	@RequestMapping("/querySealList")
	public Map querySealList(@RequestBody String data) {
		return AppHelper.onSuccess(reportCustomService.querySealList((Map) JSON.parse(data)));
	}
}
