/*
 * REST endpoints maintain report definitions: the main record, its chosen measures and dimensions,
 * and its header rows. Most handlers parse the body into a raw Map, pass it to ReportMainService
 * and wrap the outcome with AppHelper.onSuccess. The involved path is addReportHeader. convertData
 * turns a flat list of header cells (ROWINDEX, COLINDEX, COLSPAN) into a tree. addOrder flattens
 * that tree and numbers leaf cells from the instance field orderId. addCode then carries CODE
 * values over from the headers previously stored under the same ORDERID, and the report's headers
 * are replaced. Because orderId is shared controller state, addReportHeader is synchronized and
 * resets the counter after numbering.
 */
package com.velnenia.controller.bi.olap.report;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.velnenia.helper.AppHelper;
import com.velnenia.service.bi.olap.report.ReportMainService;
import com.velnenia.util.UuidUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestBody;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/bi/olap/report")
public class ReportController {

	@Autowired
	private ReportMainService reportMainService;

	// bi_report_main 增加报表主体
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/addReportMain")
	public Map addReportMain(@RequestBody String data) {
		// 接收参数
		Map map = (Map) JSON.parse(data);
		Map<String, String> result = new HashMap<String, String>();
		// 获取UUId
		String rptId = UuidUtil.get32UUID();
		// A new report starts with PROCESS_STATE 1, and its category_id is the same generated id
		// as RPT_ID; the id is returned so the client can use it in later calls.
		map.put("PROCESS_STATE", 1);
		map.put("RPT_ID", rptId);
		map.put("category_id", rptId);
		// 执行插入数据操作
		reportMainService.addReportMain(map);
		// 返回结果
		result.put("result", "true");
		result.put("rptId", rptId);
		return AppHelper.onSuccess(result);
	}

	// bi_report_msu 增加报表度量
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/addReportMsu")
	public Map addReportMsu(@RequestBody String data) {
		// 接收并处理参数：msuDimId，RPTID
		String msuResult = data.substring(1, data.length() - 1);
		// The body is not parsed as JSON but treated as a bracketed comma list whose last item is
		// the report id. For example, ["m1","m2","r9"] loses its outer brackets, splits into three
		// items with quotes stripped, and gives rptId r9 with measure ids m1 and m2.
		String[] info = msuResult.split(",");
		String rptId = info[info.length - 1].replace("\"", "");
		// 获取用户ID：demobi
		String userId = "demobi";

		// 首先删除此报表下所有的可选的度量数据
		if (info.length > 1) {
			// Only runs when at least one measure id precedes the report id; a body holding just
			// the report id changes nothing and still reports success.
			Map<String, Object> mapDic = new HashMap<String, Object>();
			mapDic.put("RPT_ID", rptId);
			mapDic.put("type", 1);

			List<String> msuDimId = new ArrayList<String>();
			for (int i = 0; i < info.length - 1; i++) {
				msuDimId.add(info[i].replace("\"", ""));
			}
			mapDic.put("msuDimId", msuDimId);
			// Dictionary entries of type 1 (measures) for this report are deleted, with the id
			// list passed along, before the new rows are inserted.
			reportMainService.deleteDictInfo(mapDic);
			// 循环作成指定的map进行插入
			for (int i = 0; i < info.length; i++) {
				// The last item is the report id, so it is skipped; each measure id gets its own
				// fresh row id.
				if (i != info.length - 1) {
					String id = UuidUtil.get32UUID();
					String msuId = info[i].replace("\"", "");
					// 表中暂无时间
					Map<String, String> map = new HashMap<String, String>();
					map.put("ID", id);
					map.put("RPT_ID", rptId);
					map.put("DIM_MSU_ID", msuId);
					map.put("CREATE_USERID", userId);
					reportMainService.addReportMsu(map);
				}
			}
		}

		// 返回结果
		Map<String, String> result = new HashMap<String, String>();
		result.put("result", "true");
		result.put("rptId", rptId);
		return AppHelper.onSuccess(result);
	}

	// bi_report_dim 增加报表维度
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/addReportDim")
	public Map addReportDim(@RequestBody String data) {
		// 接收并处理参数：msuDimId，RPTID
		String msuResult = data.substring(1, data.length() - 1);
		System.out.println("===添加维度===" + msuResult);
		String[] info = msuResult.split(",");
		String rptId = info[info.length - 1].replace("\"", "");
		// 获取用户ID：demobi
		String userId = "demobi";

		// Same parsing and flow as addReportMsu, but dictionary type 2 and rows inserted through
		// addReportDim.
		if (info.length > 1) {
			// 首先删除此报表下所有的可选的维度数据
			Map<String, Object> mapDic = new HashMap<String, Object>();
			mapDic.put("RPT_ID", rptId);
			mapDic.put("type", 2);

			List<String> msuDimId = new ArrayList<String>();
			for (int i = 0; i < info.length - 1; i++) {
				msuDimId.add(info[i].replace("\"", ""));
			}
			mapDic.put("msuDimId", msuDimId);
			reportMainService.deleteDictInfo(mapDic);
			// 循环作成指定的map进行插入
			for (int i = 0; i < info.length; i++) {
				if (i != info.length - 1) {
					String id = UuidUtil.get32UUID();
					String msuId = info[i].replace("\"", "");
					// 表中暂无时间
					Map<String, String> map = new HashMap<String, String>();
					map.put("ID", id);
					map.put("RPT_ID", rptId);
					map.put("DIM_MSU_ID", msuId);
					map.put("CREATE_USERID", userId);
					reportMainService.addReportDim(map);
				}
			}
		}

		// 返回结果
		Map<String, String> result = new HashMap<String, String>();
		result.put("result", "true");
		result.put("rptId", rptId);
		return AppHelper.onSuccess(result);
	}

	// 获取所有的数据库数据
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/getDatabases")
	public Map getAllDatabases(@RequestBody String data) {
		// 接收参数
		Map map = (Map) JSON.parse(data);
		List databasesList = reportMainService.getAllDatabases();
		return AppHelper.onSuccess(databasesList);
	}

	// 根据指定的数据库的ID得到所有的表
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/getTables")
	public Map getAllTables(@RequestBody String data) {
		// 接收参数
		Map map = (Map) JSON.parse(data);
		// The parsed body is passed straight through as the query parameters.
		List tablesList = reportMainService.getAllTables(map);
		return AppHelper.onSuccess(tablesList);
	}

	// 根据指定的报表ID获得相关的可选的度量信息
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/getMsuInfo")
	public Map getMsuInfo(@RequestBody String data) {
		// 接收参数
		Map map = (Map) JSON.parse(data);
		List msuList = reportMainService.getMsuInfo(map);
		return AppHelper.onSuccess(msuList);
	}

	// 根据指定的报表ID获得相关的可选的维度信息
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/getDimInfo")
	public Map getDimInfo(@RequestBody String data) {
		// 接收参数
		Map map = (Map) JSON.parse(data);
		List dimList = reportMainService.getDimInfo(map);
		return AppHelper.onSuccess(dimList);
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// 报表主体的API
	// 获取报表的分类信息
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/getCategaryList")
	public Map getCategaryList(@RequestBody String data) {
		// 接收参数
		Map map = (Map) JSON.parse(data);
		List categoryList = reportMainService.getCategrayList();
		return AppHelper.onSuccess(categoryList);
	}

	// 获取报表根据过滤信息
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/getReportList")
	public Map getReportList(@RequestBody String data) {
		// 接收参数
		Map map = (Map) JSON.parse(data);
		List reportList = reportMainService.getReportList(map);
		return AppHelper.onSuccess(reportList);

	}

	// 获取单独的报表信息
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/getReportInfo")
	public Map getReporInfo(@RequestBody String data) {
		// 接收参数
		Map map = (Map) JSON.parse(data);
		List reportList = reportMainService.getReportInfo(map);
		return AppHelper.onSuccess(reportList);
	}

	// 删除报表信息
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/deleteReport")
	public Map deleteReportMain(@RequestBody String data) {
		// 接收状态参数
		Map map = (Map) JSON.parse(data);
		// 删除指定的报表主体信息
		Map<String, String> result = new HashMap<String, String>();
		reportMainService.deleteReportMain(map);
		result.put("result", "true");
		return AppHelper.onSuccess(result);
	}

	// 获取指定报表ID下的的维度数据
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/getDimByRptId")
	public Map getDimByRptId(@RequestBody String data) {
		// 接收状态参数
		Map map = (Map) JSON.parse(data);
		System.out.println("=getDimByRptId=报表ID===" + map);
		List<Map> dimList = reportMainService.getDimByRptId(map);
		// 返回结果
		return AppHelper.onSuccess(dimList);
	}

	// 获取指定报表ID下的的度量数据
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/getMsuByRptId")
	public Map getMsuByRptId(@RequestBody String data) {
		// 接收状态参数
		Map map = (Map) JSON.parse(data);
		List<Map> dimList = reportMainService.getMsuByRptId(map);
		// 返回结果
		return AppHelper.onSuccess(dimList);
	}

	// 更新报表
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/updateReportMain")
	public Map updateReportMain(@RequestBody String data) {
		// 接收状态参数
		Map map = (Map) JSON.parse(data);
		// TURN_PAGE must be present and hold an integer string or number; a missing key throws
		// NullPointerException and non-numeric text throws NumberFormatException. The value is
		// stored back as an int.
		String turnPage = map.get("TURN_PAGE").toString();
		// 此处必须增加逻辑：将Json自定义的toString（）方法上变会String,需要转化为int。
		int turnPagetoInt = Integer.parseInt(turnPage);
		map.put("TURN_PAGE", turnPagetoInt);
		// 更新指定的报表主体信息
		Map<String, String> result = new HashMap<String, String>();
		reportMainService.updateReportMain(map);
		result.put("result", "true");
		return AppHelper.onSuccess(result);
	}

	// 删除指定的报表的度量信息
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/deleteMsuInfo")
	public Map deleteMsuInfo(@RequestBody String data) {
		// 接收状态参数
		Map map = (Map) JSON.parse(data);
		// 删除指定的报表度量信息
		Map<String, String> result = new HashMap<String, String>();
		reportMainService.deleteMsuInfo(map);
		result.put("result", "true");
		return AppHelper.onSuccess(result);
	}

	// 删除指定的报表的维度信息
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/deleteDimInfo")
	public Map deleteDimInfo(@RequestBody String data) {
		// 接收状态参数
		Map map = (Map) JSON.parse(data);
		// 删除指定的报表维度信息
		Map<String, String> result = new HashMap<String, String>();
		reportMainService.deleteDimInfo(map);
		result.put("result", "true");
		return AppHelper.onSuccess(result);
	}

	// 删除可选的度量/维度信息的API（参数类型type 1:msu;2:dim）
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/deleteDictInfo")
	public Map deleteDictInfo(@RequestBody String data) {
		// 接收参数
		Map map = (Map) JSON.parse(data);
		// 删除指定的报表注释项目信息
		Map<String, String> result = new HashMap<String, String>();
		reportMainService.deleteDictInfo(map);
		result.put("result", "true");
		return AppHelper.onSuccess(result);

	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// 报表Header的API
	//////////////////////////////////////////////////////////////////////////////////////////////
	private int orderId = 0;

	// 添加报表Header
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/addReportHeader")
	public synchronized Map addReportHeader(@RequestBody String data) {
		// 接收参数
		Map map = (Map) JSON.parse(data);
		// 获取Table中的数据
		List tableList = (List) map.get("tableList");
		// Without tableList nothing is changed, but the reply still says success.
		if (tableList != null) {
			// 请注意，虽然进来的是List类型，但是还是需要转换一下参数。不用封装为HashMap。
			Map tableMap = (Map) JSON.parse(tableList.get(0).toString());
			// The report id comes from the first cell only, so every cell in the list is taken to
			// belong to that report.
			String rptId = tableMap.get("RPT_ID").toString();
			Map<String, String> search = new HashMap<String, String>();
			search.put("RPT_ID", rptId);
			// Existing headers are read before the delete so their CODE values can be copied onto
			// the new rows by matching ORDERID.
			List existHeaderList = reportMainService.getHeaderByRptId(search);
			// 首先全部删除
			reportMainService.deleteHeader(search);
			// convertData returns the row-0 cells, with lower rows nested under them as children.
			List result = convertData(tableList);
			List<Map> getResult = new ArrayList<Map>();
			// addOrder fills getResult with every cell in depth-first order, giving leaf cells
			// ORDERID values from orderId.
			addOrder(result, getResult);
			// The reset makes each call number leaves from 0, which is what lets ORDERID match
			// rows stored by an earlier call.
			orderId = 0;
			addCode(existHeaderList, getResult);
			for (int i = 0; i < getResult.size(); i++) {
				// Each result map is re-parsed from its text before a fresh ID is added and it is
				// inserted.
				Map headerMap = (Map) JSON.parse(getResult.get(i).toString());
				String id = UuidUtil.get32UUID();
				headerMap.put("ID", id);
				reportMainService.addReportHeader(headerMap);
			}
		}

		// 返回结果
		Map<String, String> result = new HashMap<String, String>();
		result.put("result", "true");
		return AppHelper.onSuccess(result);
	}

	// 根据指定的报表ID获得相关的Header信息
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/getHeaderByRptId")
	public Map getHeaderByRptId(@RequestBody String data) {
		// 接收参数
		Map map = (Map) JSON.parse(data);
		List reportList = reportMainService.getHeaderByRptId(map);
		return AppHelper.onSuccess(reportList);

	}

	// 根据指定条件删除Header信息
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/deleteHeader")
	public Map deleteHeader(@RequestBody String data) {
		// 获取参数
		Map map = (Map) JSON.parse(data);
		reportMainService.deleteHeader(map);
		Map<String, String> result = new HashMap<String, String>();
		result.put("result", "true");
		return AppHelper.onSuccess(result);
	}

	// 更新报表状态
	@SuppressWarnings({ "rawtypes", "unchecked" })
	@RequestMapping("/updateReportState")
	public Map updateReportState(@RequestBody String data) {
		Map map = (Map) JSON.parse(data);
		reportMainService.updateReportState(map);
		Map<String, String> result = new HashMap<String, String>();
		result.put("result", "true");
		return AppHelper.onSuccess(result);
	}

	/**
	 * Sorts ascending by COLINDEX as a number; each cell must have a COLINDEX parseable as an
	 * integer.
	 */
	private void listSort(List<Map<String, Object>> resultList) throws Exception {
		Collections.sort(resultList, new Comparator<Map<String, Object>>() {
			@Override
			public int compare(Map<String, Object> o1, Map<String, Object> o2) {
				Integer s1 = Integer.valueOf(o1.get("COLINDEX").toString());
				Integer s2 = Integer.valueOf(o2.get("COLINDEX").toString());
				if (s1 > s2) {
					return 1;
				}
				return s1.equals(s2) ? 0 : -1;
			}
		});
	}

	/**
	 * Example: row 0 holds A (COLSPAN 2) and B (no COLSPAN), and row 1 holds a1 and a2. A claims
	 * a1 and a2 as children. B has no COLSPAN, so it gets none. The result is
	 * [A{children:[a1,a2]}, B]. A null or empty input returns null.
	 */
	private List convertData(List<Map> titleList) {

		if (null == titleList || titleList.isEmpty()) {
			return null;
		}

		// 步骤1、遍历titleList每条数据，找到rowindex最大值
		int maxRowIndex = 0;
		for (int i = 0; !titleList.isEmpty() && i < titleList.size(); i++) {
			// ROWINDEX must be an integer; rows are treated as numbered from 0 up to the largest
			// value found.
			if (maxRowIndex < Integer.valueOf(titleList.get(i).get("ROWINDEX").toString())) {
				maxRowIndex = Integer.valueOf(titleList.get(i).get("ROWINDEX").toString());
			}
		}
		// 步骤2、遍历titleList每条数据，找到与rowindex相同行的colindex最大值
		// 步骤2-1、以rowindex为键值,把相同的titleMap相同放到Map<Integer,Object>中
		// 注意：这里循环是正序
		Map<Integer, Object> rowListMap = new LinkedHashMap();
		// Every index from 0 to the maximum gets a list, even an empty one, so the lookups of k
		// and k+1 below always find one.
		for (int i = 0; i <= maxRowIndex; i++) {
			List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
			for (int j = 0; !titleList.isEmpty() && j < titleList.size(); j++) {
				if (i == Integer.valueOf(titleList.get(j).get("ROWINDEX").toString())) {
					list.add(titleList.get(j));
				}
			}
			// A sort failure is only printed, and the row is kept in its incoming order.
			try {
				listSort(list);
			} catch (Exception e) {
				e.printStackTrace();
			}

			rowListMap.put(i, list);
		}

		// 步骤2-2、倒序遍历rowListMap，找到每个节点的下一个节点，将符合条件的节点放入map中
		// 注意：这里循环是倒序
		for (int k = maxRowIndex - 1; k >= 0; k--) {
			// Row k's cells claim children from row k+1, starting at the deepest parent row and
			// moving up.
			List<Map> currentRowList = (List<Map>) rowListMap.get(k);
			List<Map> nextRowList = (List<Map>) rowListMap.get(k + 1);
			for (int m = 0; m < currentRowList.size(); m++) {
				// 当前集合的每一个节点
				// currentNode={COLSPAN=2, TITLE=A photo, ROWSPAN=1, COLINDEX=2, ROWINDEX=1}
				Map currentNode = currentRowList.get(m);
				// Cells without COLSPAN never receive children, although such cells in the next
				// row count as width 1.
				if (currentNode.get("COLSPAN") != null) {
					// 当前节点所占列
					int currentNodeColspan = Integer.valueOf(currentNode.get("COLSPAN").toString());
					// markIndex is the first cell in the next row not yet claimed; if all are
					// claimed it equals the size, and no children are taken.
					int markIndex = nextRowList.size(); // 标记偏移量
					for (int n = 0; n < nextRowList.size(); n++) {
						if (nextRowList.get(n).get("mark") == null) {
							markIndex = n;
							break;
						}
					}
					// 初始化用于存放子节点的集合
					List<Map> childrenList = new ArrayList<Map>();

					// 重点说明：为什么要定义parentColspan这个变量？主要考虑到COLSPAN要大于等于2的情况。
					// 当前节点的colspan = 2
					// 情况A下一个子集合（每一个子集合中的父节点的node都可以有N个children）的colspan = [1,2,3,4...]
					// 情况B下一个子集合（每一个子集合中的父节点的node都可以有N个children）的colspan = [1]、[]情况与情况A类型.
					// 所以没有办法通过简单的循环就能达到效果
					// 只能 通过人工来遍历看下一个子集合可以有多少个node可以对的上父节点的colspan
					// 而且还必须增加两边double验证，必须作为循环的终结条件，否则会出现bug
					int parentColspan = 0;
					// forTimes counts how many next-row cells fit under this parent. The scan
					// stops once their widths reach the parent's COLSPAN or once COLSPAN cells
					// have been examined. For example, parent width 3 over next widths [2,1,1]
					// gives sums 2, then 3, so forTimes is 2.
					int forTimes = 0;
					int w = markIndex;
					while (w < nextRowList.size()) {
						if (w >= markIndex + currentNodeColspan || parentColspan >= currentNodeColspan) {
							break;
						}
						if (nextRowList.get(w).get("COLSPAN") != null) {
							parentColspan += Integer.valueOf(nextRowList.get(w).get("COLSPAN").toString());
						} else {
							parentColspan++;
						}
						w++;
						forTimes++;
					}

					// 开始遍历nextRowList,将符合要求的子节点插入children中,并且标记为已插入状态（即：增加mark=true标记）
					int x = markIndex;
					// The counted cells become children and are marked, so the next parent in this
					// row starts after them.
					while (x < nextRowList.size()) {
						if (x >= markIndex + forTimes) {
							break;
						}
						// 存放子节点
						childrenList.add(nextRowList.get(x));
						// 增加标记,下次外循环不在下一个集合中寻祖点使用。
						nextRowList.get(x).put("mark", true);
						x++;
					}
					// 加入到当前节点下
					if (!childrenList.isEmpty()) {
						// The children key is set only when something was claimed, so leaf cells
						// have no children entry.
						currentNode.put("children", childrenList);
					}
				}
			}
		}
		// 最后数据结果处理
		JSONObject jsonObject = (JSONObject) JSON.toJSON(rowListMap);
		// 返回根结点
		List rootList = (List) jsonObject.get("0");
		// JSON.toJSON turns the integer keys into strings, so row 0 is read back with "0"; its
		// cells are the roots that carry the whole tree.
		return rootList;

	}

	/**
	 * 递归 填充orderId序号
	 */
	public void addOrder(List<Map> list, List getResult) {
		// Depth-first walk: a cell with children has its subtree added first, then loses the
		// children key and is added itself without an ORDERID. A leaf takes the next orderId. For
		// [A{a1,a2}, B], getResult becomes a1(0), a2(1), A, B(2).
		List<Map> childrenList = new ArrayList();
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).get("children") != null) {
				childrenList = (List<Map>) list.get(i).get("children");
				addOrder(childrenList, getResult);
				list.get(i).remove("children");
			} else {
				list.get(i).put("ORDERID", orderId++);
			}
			// The mark flag from convertData is dropped so it does not reach the insert.
			if (list.get(i).containsKey("mark")) {
				list.get(i).remove("mark");
			}
			getResult.add(list.get(i));
		}

	}

	/**
	 * 循环遍历 填充CODE
	 */
	private void addCode(List<Map> fromList, List<Map> toList) {
		// Does nothing when there are no old headers or no new ones.
		if (fromList.isEmpty() || toList.isEmpty()) {
			return;
		}
		for (int i = 0; i < fromList.size(); i++) {
			// ORDERID values are compared as strings, so numbers read from storage match the ints
			// set by addOrder. Each matching new row takes the old CODE, and parent cells without
			// ORDERID never receive one.
			if (fromList.get(i).get("ORDERID") != null) {
				for (int j = 0; j < toList.size(); j++) {
					if (toList.get(j).get("ORDERID") != null
							&& toList.get(j).get("ORDERID").toString().equals(fromList.get(i).get("ORDERID").toString())) {
						toList.get(j).put("CODE", fromList.get(i).get("CODE"));
					}
				}
			}
		}
	}

}
