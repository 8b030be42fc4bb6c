/*
 * Rewrites formula text whose operand names are wrapped in dollar or hash markers, replacing each
 * name with an id looked up in ManagementIndexMapper. Spring injects the mapper through an
 * instance setter into a static field, so the static test3 works only after the bean has been
 * created. test and getIdByName use fixed values and do not touch the mapper.
 */
package com.velnenia.service;

import com.velnenia.mapper.ManagementIndexMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class IndexService {

	public static ManagementIndexMapper mim;

	@Autowired
	public void setMim(ManagementIndexMapper mim) {
		// Stores the injected mapper in the static field that every static method here reads.
		IndexService.mim = mim;
	}

	// 将文本指标转换为ID标识
	public static void test() {
		// Runs the replacement on a fixed formula and prints the results. Names in "#...#" get one
		// fixed id string, or a different one when a bar is present, and names in "$...$" get a
		// third.
		String r = "($乐信贷-信用贷拖欠月数$+#测试-紧密联系人数量|adasdas#+$安徽省到静安寺的$)*0.34";
		String id = "";
		Pattern p = Pattern.compile("\\#[^\\#.*\\#]+\\#");
		Matcher matcher = p.matcher(r);
		while (matcher.find()) {
			String a = matcher.group();
			String[] b = a.split("\\#");
			if (b[1].indexOf("|") == -1) {
				id = "1111111111111111";
				r = r.replace(b[1], id);
			} else {
				id = "22222222222";
				r = r.replace(b[1].split("\\|")[0], id);
			}
		}

		p = Pattern.compile("\\$[^\\$.*\\$]+\\$");
		matcher = p.matcher(r);
		while (matcher.find()) {
			String a = matcher.group();
			String[] b = a.split("\\$");
			System.out.println(a);
			id = "3333333333333";
			r = r.replace(b[1], id);
		}

		System.out.println(r);
	}

	public static String test3(String r) throws Exception {
		// 正则表达式 筛选出符号#$中间中的数组,筛选出#$之外的非数字数组
		String reg = "\\$[^\\$]*\\$|#[^#]*#";
		// ops holds the text between tokens, and each matched token is rewritten, in order, into
		// tempList. E.g. "#op|5#" becomes "#" + the operator id of "op" + "|5#": only the part
		// before the bar is looked up.
		Pattern p1 = Pattern.compile(reg);
		Matcher matcher1 = p1.matcher(r);
		String[] ops = p1.split(r);
		List tempList = new ArrayList();
		int i = 0;
		int firstStart = 0;
		String temp = "";
		while (matcher1.find()) {
			if (i == 0) {
				firstStart = matcher1.start();
			}
			String group = matcher1.group();
			if (group.indexOf("#") == -1) {
				temp = "$" + mim.getIndexId(group.split("\\$")[1]) + "$";
			} else {
				if (group.indexOf("|") == -1) {
					temp = "#" + mim.getOperatorId(group.split("\\#")[1]) + "#";
				} else {
					temp = "#" + mim.getOperatorId(group.split("\\#")[1].split("\\|")[0]) + "|"
							+ group.split("\\#")[1].split("\\|")[1] + "#";
				}
			}
			tempList.add(temp);
		}
		String[] temps = new String[tempList.size()];
		tempList.toArray(temps);
		StringBuffer sb = new StringBuffer();
		// The two arrays are interleaved pair by pair up to the longer length. Comparing
		// firstStart with zero decides whether each pair starts with the rewritten token or with
		// the plain segment.
		int maxLength = ops.length > temps.length ? ops.length : temps.length;
		for (int j = 0; j < maxLength; j++) {
			if (firstStart == 0) {
				if (j < temps.length) {
					sb.append(temps[j]);
				}
				if (j < ops.length) {
					sb.append(ops[j]);
				}
			} else {
				if (j < ops.length) {
					sb.append(ops[j]);
				}
				if (j < temps.length) {
					sb.append(temps[j]);
				}
			}
		}
		System.out.println(sb.toString());
		return sb.toString();

	}

	public static String getIdByName(String name) {
		// Returns fixed placeholder strings chosen only by which marker characters name contains.
		// A name containing both "#" and "$" gets an empty string.
		String result = "";
		if (name.indexOf("#") == -1) {
			result = "$111111111111$";
		} else {
			if (name.indexOf("$") == -1 && name.indexOf("|") == -1) {
				result = "#333#";
			} else if (name.indexOf("$") == -1 && name.indexOf("|") != -1) {
				result = "#333|#";
			}
		}

		return result;
	}

	public static void main(String[] args) {
	}

}
