/*
 * Exposes HTTP endpoints under /algorConfig for listing, searching and saving algorithm
 * configurations, each delegating to AlgorConfigMapper and returning its rows or a small result
 * map. Every handler first passes the response to ResponseUtil.setResp before doing its work. The
 * upload endpoint stages an uploaded archive in the JVM temp directory, sends it through
 * SftpHelper to a remote folder named by the index and algorithm ids, then deletes the local copy.
 */
package com.velnenia.controller;

import com.velnenia.helper.SftpHelper;
import com.velnenia.mapper.AlgorConfigMapper;
import com.velnenia.util.FileUpload;
import com.velnenia.util.Get8uuid;
import com.velnenia.util.ResponseUtil;

import java.io.File;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestParam;
import org.springframework.web.bind.annotation.ResponseBody;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.multipart.MultipartFile;

@RestController
@RequestMapping("/algorConfig")
public class AlgorConfigController {
	
	@Autowired
	private AlgorConfigMapper acm;
	@Autowired
	private SftpHelper sftpHelper;
	
	@RequestMapping("/getAlgorList")
	public List<Map> getAlgorList(HttpServletResponse response){
	    ResponseUtil.setResp(response);
		List<Map> result = acm.getAlgorList();
		return result;
	}
	
	@RequestMapping("/get8uuid")
	public Map get8uuid(HttpServletResponse response) {
		ResponseUtil.setResp(response);
		Map result = new HashMap();
		result.put("algor_id", Get8uuid.generateShortUuid());
		return result;
	}
	
	@RequestMapping("/searchParams")
	public Map searchParams(HttpServletRequest req, HttpServletResponse response) {
	    ResponseUtil.setResp(response);
		String algor_type = req.getParameter("algor_type");
		String algor_name = req.getParameter("algor_name");
		String app_scene = req.getParameter("app_scene");
		// An absent, empty or "通用" scene falls back to the type-and-name query; any other scene
		// ignores type and name and queries by scene alone.
		if(app_scene==null||app_scene.equals("")||app_scene.equals("通用")) {
			return acm.searchParams(algor_type, algor_name);
		}else {
			return acm.searchParamsByScene(app_scene);
		}
		
	}
	
	@RequestMapping("/saveAlgorConfig")
	public Map saveConfig(HttpServletRequest req, HttpServletResponse response) throws NumberFormatException, Exception {
		ResponseUtil.setResp(response);
		String algor_type = req.getParameter("algor_type");
		String algor_name = req.getParameter("algor_name");
		String algor_id = req.getParameter("algor_id");
		// Integer.valueOf throws NumberFormatException on a missing or non-numeric index_id, so
		// nothing is saved in that case.
		int index_id = Integer.valueOf(req.getParameter("index_id"));
		String algor_params = req.getParameter("algor_params");
		acm.saveConfigInfo(algor_id, index_id, algor_type, algor_name, algor_params);
		acm.saveConfigTask(index_id, algor_id);
		Map result = new HashMap();
		result.put("保存成功", "true");
		return result;
	}
	
	@RequestMapping("/sceneSearch")
	public List<Map> sceneSearch(HttpServletRequest req, HttpServletResponse response){
		ResponseUtil.setResp(response);
		String keyword = req.getParameter("keyword");
		List<Map> result = acm.sceneSearch(keyword);
		return result;
	}
	@RequestMapping("/algorSearch")
	public List<Map> algorSearch(HttpServletRequest req, HttpServletResponse response){
		ResponseUtil.setResp(response);
		String app_scene = req.getParameter("app_scene");
		List<Map> result = null;
		// Unlike searchParams, an empty app_scene is not treated as general here and is passed on
		// to algorSearch.
		if(app_scene==null||app_scene.equals("通用")){
			result = acm.getAlgorList();
		}else{
			result = acm.algorSearch(app_scene);
		}
		return result;
	}
	@ResponseBody
	@RequestMapping("/fileUpload")
	public Object fileUpload(@RequestParam(required = false) MultipartFile file, HttpServletRequest req, HttpServletResponse response) throws Exception {
		ResponseUtil.setResp(response);
		String index_id = req.getParameter("index_id");
		String algor_id = req.getParameter("algor_id");
		// 上传文件路径
        String filePath = "";
        // 上传文件名
        String fileName = "";
		if (null == file || file.isEmpty()) {
			return "error";
		}else {
			// Everything from the first ".zip" onward is dropped to name the staging folder:
			// "model.zip" gives "model", and a name without ".zip" is used whole.
			String ffile = file.getOriginalFilename().split("\\.zip")[0];
			try {

		           String tmpDir = System.getProperty("java.io.tmpdir");
		           File baseDir = new File(tmpDir).getCanonicalFile();
		           File uploadDir = new File(tmpDir, ffile).getCanonicalFile();
		           // Canonical paths resolve any ".." segments, so a name such as "../x" lands
		           // beside the temp directory rather than under it and the request returns
		           // "error".
		           if (!uploadDir.toPath().startsWith(baseDir.toPath())) {
		               return "error";
		           }
		           // Rejects ids that climb above the remote root after normalization; for example
		           // index_id ".." with algor_id "a" gives "../a", which starts with "..".
		           if (Paths.get("./"+index_id+"/"+algor_id).normalize().startsWith("..")) {
		               return "error";
		           }
		           filePath = tmpDir + File.separator+ffile;
		           fileName = FileUpload.fileUp(file, filePath, ffile);
		           // The remote target is /index_id/algor_id/, so the two ids decide where the
		           // archive lands on the SFTP server.
		           sftpHelper.sendFile(filePath+File.separator+fileName,"/"+index_id+"/"+algor_id+"/");
		           File oldFile = new File(filePath+File.separator+fileName);
			       // Runs only after sendFile returns without throwing; any exception while
			       // staging or sending is printed and turns the result into "error".
			       oldFile.delete();
		        } catch (Exception e) {
		            e.printStackTrace();
		            return "error";
		        }
			return "ok";
		}
	}
}
