/*
 * Imports knowledge entries from the first sheet of an Excel upload and saves them one at a time
 * through the mapper. Each data row supplies a name, content and comma-separated tag names. Tag
 * names are resolved to ids through a static cache that maps tag name paths to ids; it is built
 * from the mapper's tag tree and shared by all instances. Rows missing a name or content count
 * toward a limit that ends the scan. successCount and getTotal report the outcome afterwards.
 */
package com.velnenia.helper;

import com.velnenia.mapper.KmKnowledgeMapper;
import com.velnenia.model.KmKnowledge;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.springframework.web.multipart.MultipartFile;

public class KmExcelParser{
	
	public static final String PATH_SEPERATOR="-";

	/**
	 * Fixed sheet layout: row 0 is a header, data starts at row 1, with name in column 0, content
	 * in column 1 and tags in column 2.
	 */
	class Config{
		/**
		 * Counted over the whole scan, not only consecutive rows, because emptyRowCount is reset
		 * only once per call; three scattered blank rows anywhere end the scan.
		 */
		protected int maxEmptyRowcount = 3;
		protected int rowIndexOfDataStart = 1;
	
		protected int columnIndexOfDataStart = 0;
		protected int columnIndexOfDataEnd = 0;
		
		protected int index_name = 0;
		protected int index_content = 1;
		protected int index_tags = 2;
	}
	protected Config config = new Config();
	
	protected List<KmKnowledge> dataList;
	
	protected int emptyRowCount = 0;
	
	protected KmKnowledgeMapper dataInfo;

	public KmExcelParser(KmKnowledgeMapper dataInfo) {
		this.dataInfo = dataInfo;
	}

	/**
	 * Not reset by parseAndSave, so it accumulates across imports on the same instance.
	 */
	protected int successCount = 0;

	/**
	 * Template whose dir and kType are copied onto every imported entry.
	 */
	protected KmKnowledge formData = new KmKnowledge();
	
	/**
	 * Static maps: semClassifyCache maps a tag name path to its id, and idCNPathCache maps the
	 * reverse. Both are shared by every instance once loaded.
	 */
	static protected Map<String,String> semClassifyCache;
	
	static protected Map<String,String> idCNPathCache;
	
	public KmExcelParser() {
		super();
	}
	
	/**
	 * If a value fails to parse, the trace is printed and the rest of the block is skipped; dir
	 * "abc" leaves both dir and kType unset.
	 */
	public KmExcelParser(String dir, String kType) {
		super();
		try{
			if(! isEmpty(dir)){
				formData.setDir(Long.parseLong(dir));
			}
			
			if(! isEmpty(kType)){
				formData.setkType(Integer.parseInt(kType));
			}
		} catch(NumberFormatException e){
			e.printStackTrace();
		}
	}

	public KmKnowledgeMapper getDataInfo() {
		return dataInfo;
	}

	public void setDataInfo(KmKnowledgeMapper dataInfo) {
		this.dataInfo = dataInfo;
	}

	public void parseAndSave(MultipartFile file) throws IOException{

		InputStream inputStream=null;
		try {
			inputStream = file.getInputStream();
		
			String fileName=file.getOriginalFilename();
			// A name ending in XLS, in any case, is read as the binary format; any other name,
			// including null, is read as the XML-based format.
			parseAndSave(inputStream, fileName != null && fileName.toUpperCase().endsWith("XLS"));
		} finally{
			if(inputStream != null){
				inputStream.close();
			}
		}
	}
	
	/**
	 * dataList and emptyRowCount start fresh on each call.
	 */
	public void parseAndSave(InputStream inputStream, boolean isXls) throws IOException{

		dataList = new ArrayList<KmKnowledge>();
		emptyRowCount = 0;
		
		Workbook book; 
		if(isXls){ //Excel2003
			book = new HSSFWorkbook(inputStream);
		}else{ //Excel 2007
			book = new XSSFWorkbook(inputStream);
        }
		
		Sheet sheet=book.getSheetAt(0);
		// A header row at index 0 is required: if it is missing, row is null and the next call
		// throws NullPointerException.
		Row row=sheet.getRow(0);
		row.getPhysicalNumberOfCells();
		
		// getLastRowNum is an index, not a count, so <= is needed to reach the last row.
		for(int i=config.rowIndexOfDataStart;i<=sheet.getLastRowNum();i++){
			row=sheet.getRow(i);
			
			// A blank row has no row object and counts as empty.
			String name = row==null?null:getStringCellValue(row.getCell(config.index_name));
			String content=row==null?null:getStringCellValue(row.getCell(config.index_content));
			String tags=row==null?null:getStringCellValue(row.getCell(config.index_tags));
			
			// Tags are optional; only name and content are required for a row to be kept.
			if(isEmpty(name) || isEmpty(content) ){
				emptyRowCount ++;
			} else{

					// The raw tag text is stored together with the resolved id list.
					String idtags=parseTags(tags);
					KmKnowledge km=new KmKnowledge(name,content,tags,idtags);
					km.setDir(this.formData.getDir());
					km.setkType(this.formData.getkType());
					dataList.add(km);
			}
			
			// Checked after every row, so the scan stops as soon as the third empty row is seen.
			if(emptyRowCount >= config.maxEmptyRowcount){
				break;
			}
		}
		
		// Rows are saved only after the scan ends. A failed insert is printed and skipped, so
		// getSuccessCount can be lower than getTotal.
		for(int i=0;i<dataList.size();i++){
			try{
				KmKnowledge km=dataList.get(i);
				dataInfo.addBeanData(km);
				successCount++;
			} catch(Exception e){
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Splits on ASCII or full-width commas, trims each piece, and joins the ids of the known
	 * names; unknown names are dropped. With A→1 and B→2, "A, B，X" gives "1,2". Empty input gives
	 * null, and input with no match gives "".
	 */
	protected String parseTags(String tags){
		if(isEmpty(tags))
			return null;
		String[] ss=tags.split(",|，");
		StringBuffer buf=new StringBuffer();
		
		// Forces the cache to load before the static field is read below.
		this.getSemClassifyCache();
		for(int i=0;i<ss.length;i++){
			ss[i] = ss[i].trim();
			if(!isEmpty(ss[i])){
				String id= this.semClassifyCache.get(ss[i]);
				if(id != null)
					buf.append(',').append(id);
			}
		}
		if(buf.length()>0)
			buf.deleteCharAt(0);
		return buf.toString();
	}

	public static boolean isEmpty(String s) {
		// Whitespace-only strings do not count as empty.
		return s == null || s.length() == 0;
	}
	
	/**
	 * Reverse lookup: each comma-separated id is mapped to its name path, so with 5→"Root-Leaf",
	 * "5,9" gives "Root-Leaf" when 9 is unknown.
	 */
	public String getTagsString(String tags){
		if(isEmpty(tags))
			return null;
		String[] ss=tags.split(",|，");
		StringBuffer buf=new StringBuffer();
		
		// The reverse map is loaded only when semClassifyCache is null, so setting
		// semClassifyCache alone leaves idCNPathCache as it was.
		this.getSemClassifyCache();
		for(int i=0;i<ss.length;i++){
			ss[i] = ss[i].trim();
			if(!isEmpty(ss[i])){
				String id= this.idCNPathCache.get(ss[i]);
				if(id != null){
					buf.append(',').append(id);
					continue;
				}
			}
		}
		if(buf.length()>0)
			buf.deleteCharAt(0);
		return buf.toString();
	}

	protected String getStringCellValue(Cell cell){
		// POI throws IllegalStateException for a numeric cell, so the name, content and tags
		// columns must hold text.
		String v=cell==null?null:cell.getStringCellValue();
		return v==null?v:v.trim();
	}

	public int getSuccessCount(){
		return this.successCount;
	}

	public int getTotal(){
		return this.dataList==null?0:this.dataList.size();
	}

	/**
	 * The static field makes the load happen once for all instances; it requires dataInfo to be
	 * set.
	 */
	public Map<String,String> getSemClassifyCache() {
		if(semClassifyCache == null){
			this.loadSemClassifyCache();
		}
		return this.semClassifyCache;
	}

	/**
	 * Joins the arguments with "-", so ("a","b") gives "a-b", and no arguments gives "".
	 */
	public String concat(String... strings){
		StringBuffer buf = new StringBuffer();
		for(int i=0;i<strings.length;i++){
			buf.append(PATH_SEPERATOR).append(strings[i]);
		}
		
		if(buf.length()>0){
			buf.delete(0,PATH_SEPERATOR.length());
		}
		return buf.toString();
	}
	
	/**
	 * First maps each cls_id to its cls_name. Then each "->" path of ids is turned into a "-" path
	 * of names: with 1→Root and 5→Leaf, path "1->5" stores "Root-Leaf"→"5". Rows with no path are
	 * skipped, an id not found in the map shows up as "null", and each call replaces both caches.
	 */
	public void loadSemClassifyCache(){
		List<Map> raw=dataInfo.queryTagsTree();
		Map idmap=new HashMap(raw.size());
		semClassifyCache = new HashMap(raw.size());
		idCNPathCache = new HashMap(raw.size());
		for(Map map:raw){
			idmap.put(map.get("cls_id"), map.get("cls_name"));
		}
		
		for(Map map:raw){
			String cls_id_path = (String)map.get("cls_id_path");
			if(cls_id_path == null){
				continue;
			}
				
			// cls_id values must be strings: the path segments are strings, and putMap casts the
			// id to String.
			String[] ss = cls_id_path.split("->");
			if(ss.length>1){
				StringBuffer buf = new StringBuffer();
				for(int i=0;i<ss.length;i++){
					buf.append(PATH_SEPERATOR).append(idmap.get(ss[i]));
				}
				if(buf.length()>0){
					buf.delete(0,PATH_SEPERATOR.length());
					this.putMap(buf.toString(), (String)map.get("cls_id"));
				}
			} else if(ss.length == 1){
				this.putMap((String)map.get("cls_name"), (String)map.get("cls_id"));
			}
		}
		System.out.println("semClassifyCache: " + "\n\t" + semClassifyCache);
	}

	protected void putMap(String cnPath, String id){
		// Writes both directions; a repeated path overwrites the earlier id in the forward map.
		this.semClassifyCache.put(cnPath,id);
		this.idCNPathCache.put(id, cnPath);
	}
	
	/**
	 * Replaces only the forward map; idCNPathCache keeps its current contents.
	 */
	public static void setSemClassifyCache(Map<String, String> semClassifyCache) {
		KmExcelParser.semClassifyCache = semClassifyCache;
	}

	public KmKnowledge getFormData() {
		return formData;
	}

	public void setFormData(KmKnowledge formData) {
		this.formData = formData;
	}

	public static Map<String, String> getIdCNPathCache() {
		return idCNPathCache;
	}

	public static void setIdCNPathCache(Map<String, String> idCNPathCache) {
		KmExcelParser.idCNPathCache = idCNPathCache;
	}

}
