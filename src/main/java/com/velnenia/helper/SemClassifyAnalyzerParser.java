/*
 * Reads a JSON reply and collects, as comma-separated strings, the concept names and class ids
 * whose score reaches scoreLine, which defaults to 0.5. parse must be called before the getters.
 * The concept and classify subtrees are walked recursively. A concept is recorded by the key
 * holding its array, while each classify array element supplies its own clas_id.
 */
package com.velnenia.helper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Iterator;
import java.util.Map;

public class SemClassifyAnalyzerParser {

	public static final String K_000 = "000";

	public static final String K_RESULTCODE = "resultcode";
	
	public static final String K_CLASSIFY = "classify";
	public static final String K_CONCEPT = "concept";
	
	public static final String K_CLAS_ID = "clas_id";
	public static final String K_SCORE = "score";
	
	protected String json;
	
	/**
	 * The comparison is inclusive, so a score of exactly 0.5 passes; change this before calling
	 * parse.
	 */
	protected float scoreLine = 0.5f;
	
	StringBuffer conceptids;
	
	StringBuffer classids;

	public SemClassifyAnalyzerParser(String json) {
		super();
		this.json = json;
	}
	
	public void parse(){
		JSONObject jo = JSON.parseObject(json);
		// A missing or different resultcode returns before the buffers are created, so the getters
		// keep their earlier values, null on a new instance.
		if(!K_000.equals(jo.getString(K_RESULTCODE)))
			return;	
		
		this.conceptids = new StringBuffer();
		this.classids = new StringBuffer();
		
		this.parseConcept(jo.get(K_CONCEPT),K_CONCEPT);
		this.parseClassify(jo.get(K_CLASSIFY), K_CLASSIFY);
		
		// Removes the leading comma left by the comma-then-value appends, so ",a,b" becomes "a,b".
		if(this.conceptids.length() > 0){
			this.conceptids.deleteCharAt(0);
		}
		if(this.classids.length() > 0){
			this.classids.deleteCharAt(0);
		}
		return  ;
	}
 
	/**
	 * Objects are walked with each key passed as the name. An array is scored, and if it passes,
	 * the key holding it is recorded. For {"c1":[{"score":0.7}],"c2":[{"score":0.3}]}, only "c1"
	 * is recorded. Scalars are ignored.
	 */
	protected void parseConcept(Object node, String name) {
		if(node==null)
			return;
		
		if(node instanceof JSONObject){
			JSONObject jo = (JSONObject) node;
			Iterator<Map.Entry<String,Object>> it = jo.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<String,Object> en = it.next();
				parseConcept(en.getValue(), en.getKey());
			}
		} else if(node instanceof JSONArray){
			JSONArray ja = (JSONArray)node;
			if(this.getConceptScore(ja) >= scoreLine){
				this.conceptids.append(',').append(name);
			}
		}
	}
	
	/**
	 * null gives 0. A Number gives its float value, and any other value's text is parsed; "0.8"
	 * gives 0.8, while "n/a" prints a trace and gives 0.
	 */
	public float parseFloat(Object o){
		if(o == null){
			return 0.0f;
		}
		try{
			if(o instanceof Number)
				return ((Number)o).floatValue();
			else
				return Float.parseFloat(o.toString());
		} catch(NumberFormatException e){
			e.printStackTrace();
		}
		return 0.0f;
	}
	
	
	/**
	 * Only the first object element with a score key counts, so [{"score":0.2},{"score":0.9}]
	 * scores 0.2.
	 */
	protected float getConceptScore(JSONArray nodeArray){
		if(nodeArray==null || nodeArray.size()<=0)
			return 0.0f;
		
		for(Object v:nodeArray){
			if(v instanceof JSONObject){
				JSONObject jo = (JSONObject)v;
				if(jo.containsKey(K_SCORE)){
					return this.parseFloat(jo.get(K_SCORE));
				}
			}
		}
		return 0.0f;
	}

	
	
	/**
	 * Unlike concepts, key names are not recorded here; each array is handed to getClassifyScore,
	 * which reads the ids from its elements.
	 */
	protected void parseClassify(Object node, String name) {
		if(node==null)
			return;
		
		if(node instanceof JSONObject){
			JSONObject jo = (JSONObject) node;
			Iterator<Map.Entry<String,Object>> it = jo.entrySet().iterator();
			while(it.hasNext()){
				Map.Entry<String,Object> en = it.next();
				parseClassify(en.getValue(), en.getKey());
			}
		} else if(node instanceof JSONArray){
			JSONArray ja = (JSONArray)node;
			this.getClassifyScore(ja);
		}
	}
	
	
	/**
	 * Every passing element adds its clas_id, so one array can add several. For
	 * [{"clas_id":"7","score":0.6},{"clas_id":"8","score":0.4}], only 7 is added, and an element
	 * without clas_id adds "null".
	 */
	protected void getClassifyScore(JSONArray nodeArray){
		if(nodeArray==null || nodeArray.size()<=0)
			return;
		
		for(Object v:nodeArray){
			if(v instanceof JSONObject){
				JSONObject jo = (JSONObject)v;
				if(jo.containsKey(K_SCORE)){
					float score = this.parseFloat(jo.get(K_SCORE));
					if(score >= scoreLine){
						this.classids.append(',').append(jo.get(K_CLAS_ID));
					}
				}
			}
		}
	}

	public float getScoreLine() {
		return scoreLine;
	}

	public void setScoreLine(float scoreLine) {
		this.scoreLine = scoreLine;
	}

	/**
	 * Returns the live buffer, so changes made through it affect this parser.
	 */
	public StringBuffer getConceptids() {
		return conceptids;
	}

	public void setConceptids(StringBuffer conceptids) {
		this.conceptids = conceptids;
	}

	public StringBuffer getClassids() {
		return classids;
	}

	public void setClassids(StringBuffer classids) {
		this.classids = classids;
	}
	
}
